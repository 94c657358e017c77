package sourceParser;

/**
 * This class represents a register operand. Where the value of the operand is the value in a register.
 * The register specified by the operand.
 */
public class RegisterOperand extends Operand {
	
	private int register;
	
	public int getRegister() {
		return register;
	}
	public void setRegister(int register) {
		this.register = register;
	}
	
	public RegisterOperand(int register) {
		this.register = register;
	}
	
	@Override
	public int memorySize() {
		return 0;
	}
	
	@Override
	public String getInlineBits() {
		return "100"+padLeftWith(Integer.toBinaryString(register), '0', 3);
	}
	
	@Override
	public String getExternalBits() {
		return "";
	}

}
