package baseTypes;

/** Par de valores, usado por el bus para ubicar (dispositivo, puerto) */

public class Pair<A, B> {

	public A first;
	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

}
