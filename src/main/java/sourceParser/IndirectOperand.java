package sourceParser;

import baseTypes.Word16;

/**
 * This class represents an indirect operand. It has a directly-addressed 16 bits word that is a pointer to the real
 * operand value, that is the value given by this pointer.
 */
public class IndirectOperand extends Operand {
	
	private Word16 constant;
	
	public Word16 getConstant() {
		return constant;
	}
	public void setConstant(Word16 constant) {
		this.constant = constant;
	}
	public IndirectOperand(Word16 constant) {
		this.constant = constant;
	}
	
	@Override
	public int memorySize() {
		return 1;
	}
	
	@Override
	public String getInlineBits() {
		return "011000";
	}
	
	@Override
	public String getExternalBits() {
		return padLeftWith(constant.toBinString(), '0', 16);
	}

}
