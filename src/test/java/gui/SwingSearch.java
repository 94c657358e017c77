/*
 * Depth-first, pre-order search of a Swing component tree: all collects every match, first and
 * button take the first one, and the children of a matching container are searched as well.
 */
package gui;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;

/** Finds the components of a window, in the order they were added. */
public class SwingSearch {

	/**
	 * Each child is tested before its own children are searched, which gives the order the tests
	 * rely on when they index the result.
	 */
	public static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type, test));
		}
		return found;
	}

	public static <T extends Component> T first(Container root, Class<T> type) {
		// get(0) throws IndexOutOfBoundsException when nothing matches.
		return all(root, type, c -> true).get(0);
	}

	public static AbstractButton button(Container root, String text) {
		// Matches the exact button text; AbstractButton also covers toggle buttons and check
		// boxes.
		return all(root, AbstractButton.class, b -> text.equals(b.getText())).get(0);
	}
}
