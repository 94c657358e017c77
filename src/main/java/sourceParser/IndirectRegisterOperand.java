package sourceParser;

/**
 * This class represents an indirect-register operand. The register given has an operand, its value is used as address
 * of the value that it represents.
 */
public class IndirectRegisterOperand extends Operand {

	private int register;
	
	public int getRegister() {
		return register;
	}
	public void setRegister(int register) {
		this.register = register;
	}
	
	public IndirectRegisterOperand(int register) {
		this.register = register;
	}
	
	@Override
	public int memorySize() {
		return 0;
	}
	
	@Override
	public String getInlineBits() {
		return "110"+padLeftWith(Integer.toBinaryString(register), '0', 3);
	}
	
	@Override
	public String getExternalBits() {
		return "";
	}

}
