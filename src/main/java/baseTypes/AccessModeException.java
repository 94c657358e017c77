/*
 * Decode error for an invalid access mode, showing the instruction in binary.
 */
package baseTypes;

public class AccessModeException extends DecodeException {
	
	private static final long serialVersionUID = 1L;
	
	public AccessModeException(Word16 instr){
		super(instr, "Invalid access mode: " + instr.toBinString());
	}

}
