/*
 * Carries the instruction word that failed to decode, with either a default invalid-opcode message
 * or a caller-given one.
 */
package baseTypes;

public class DecodeException extends Exception {

	private static final long serialVersionUID = 1L;
	private Word16 instr;

	public DecodeException(Word16 instr) {
		super("Invalid opcode: " + instr.toBinString());
		this.instr = instr;
		
	}
	
	
	public DecodeException(Word16 instr, String s){
		super(s);
		this.instr = instr;
	}
	
	public Word16 getInstr() {
		return instr;
	}

}
