package sourceParser;

import baseTypes.Word16;

/**
 * This class represents an immediate operand. The value is just
 * de number written in two bytes hex on the same instruction.
 */
public class InmediateOperand extends Operand {
	
	private Word16 constant;
	
	public Word16 getConstant() {
		return constant;
	}
	public void setConstant(Word16 constant) {
		this.constant = constant;
	}
	public InmediateOperand(Word16 constant) {
		this.constant = constant;
	}
	
	@Override
	public int memorySize() {
		return 1;
	}
	
	@Override
	public String getInlineBits() {
		return "000000";
	}
	
	@Override
	public String getExternalBits() {
		return padLeftWith(constant.toBinString(), '0', 16);
	}

}
