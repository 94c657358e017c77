package sourceParser;

import baseTypes.Word16;

/**
 * This class represents an indexed operand. The value of the operand is a direct operand value, where the address of
 * this value is the sum of a constant and a register value.
 */
public class IndexedOperand extends Operand {
	
	private int register;
	private Word16 constant;
	
	public int getRegister() {
		return register;
	}
	public void setRegister(int register) {
		this.register = register;
	}
	public Word16 getConstant() {
		return constant;
	}
	public void setConstant(Word16 constant) {
		this.constant = constant;
	}
	public IndexedOperand(int register, Word16 constant) {
		this.register = register;
		this.constant = constant;
	}
	
	@Override
	public int memorySize() {
		return 1;
	}
	
	@Override
	public String getInlineBits() {
		return "111"+padLeftWith(Integer.toBinaryString(register), '0', 3);
	}
	
	@Override
	public String getExternalBits() {
		return padLeftWith(constant.toBinString(), '0', 16);
	}
}
