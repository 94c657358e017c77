package sourceParser;

import baseTypes.Word16;

/**
 * This class represents a label declared in a source file, with the address it stands for.
 * Two labels are equal when their names are equal.
 */
public class Label {
	
	//Names that an operand reads as a register. Kept sorted, since it is searched with Arrays.binarySearch.
	public static String[] invalidLabelNames = {"R0","R1","R2","R3","R4","R5","R6","R7","r0","r1","r2","r3","r4","r5","r6","r7"};
	
	//Letters, numbers and the '_' character.
	public static String validLabelCharacters = "[a-zA-Z0-9_]+";
	
	private String name;
	private Word16 address;
	
	public Label(String name, Word16 address) {
		this.name = name;
		this.address = address;
	}
	
	public String getName() {
		return name;
	}
	
	public Word16 getAddress() {
		return address;
	}
	
	/**
	 * Private labels start with '_', and can only be referenced from the file that declares them.
	 */
	public boolean isPrivate() {
		return name.startsWith("_");
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Label && ((Label) obj).getName().equals(name);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
