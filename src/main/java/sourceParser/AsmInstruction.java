package sourceParser;

import baseTypes.Word16;

import java.util.ArrayList;

/**
 * This class represents a instruction. It has a mnemonic name, and an arraylist of operands.
 *
 */
public class AsmInstruction {
	
	private String name;
	private ArrayList<Operand> operands;
	private Word16 address;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Operand> getOperands() {
		return operands;
	}
	public void setOperands(ArrayList<Operand> operands) {
		this.operands = operands;
	}
	
	public Word16 getAddress() {
		return address;
	}
	public void setAddress(Word16 address) {
		this.address = address;
	}
	
	/**
	 * This constructor creates the assembly instruction with the mnemonic name and the operands given,
	 * of the instruction in the address given.
	 * @param mnemonic Mnemonic name of the instruction
	 * @param operands ArrayList with the operands
	 * @param address Address of the instruction
	 */
	public AsmInstruction(String mnemonic, ArrayList<Operand> operands, Word16 address) {
		this.name = mnemonic;
		this.operands = operands;
		this.address = address;
	}
	
	/**
	 * This method calculates the number of memory positions needed for the representation of the instruction in binary
	 * @param hasOperandBitsSequence	Indicates if the instruction takes an opcode word of its own.
	 * @return The number of memory positions used by the instruction
	 */
	public int getMemorySize(boolean hasOperandBitsSequence) {
		int res = 0;
		if(hasOperandBitsSequence) {
			res++;	//The opcode word itself.
		}
		for (Operand operand : operands) {
			res += operand.memorySize();
		}
		return res;
	}

}
