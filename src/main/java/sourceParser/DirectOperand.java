package sourceParser;

import baseTypes.Word16;

/**
 * This class represents a direct operand. The value of the direct operand is the value stored in the memory position
 * that contains a 16 bits value as operand.
 */
public class DirectOperand extends Operand {
	
	private Word16 constant;
	
	public Word16 getConstant() {
		return constant;
	}
	public void setConstant(Word16 constant) {
		this.constant = constant;
	}
	public DirectOperand(Word16 constant) {
		this.constant = constant;
	}
	
	@Override
	public int memorySize() {
		return 1;
	}
	
	@Override
	public String getInlineBits() {		
		return "001000";
	}
	
	@Override
	public String getExternalBits() {
		return padLeftWith(constant.toBinString(), '0', 16);
	}

}
