package sourceParser;

import java.util.Hashtable;

/**
 * This class contains a Hashtable of resource equivalencies between mnemonic name of an instruction, and the opcode bit sequence.
 *
 */
public class InstructionsMap {
	
	public static class InstructionDescription{
		private String bitsSequence;
		private int operandsNumber;
		//This bool indicates that this instruction has right padded zeros up to 16 bits, before concatenating the components of the instruction.
		private boolean needsPadRight=false;
		//This bool indicates that this instruction has the target address as first operand (conditional jump), meaning that it will have an opcode, and a single byte address (the offset from the jump).
		private boolean needsOffsetCalculation=false;
		private boolean hasOperandBitsSequence=true;
		
		public String getBitsSequence() {
			return bitsSequence;
		}
		public void setBitsSequence(String bitsSequence) {
			this.bitsSequence = bitsSequence;
		}
		public int getOperandsNumber() {
			return operandsNumber;
		}
		public void setOperandsNumber(int operandsNumber) {
			this.operandsNumber = operandsNumber;
		}
		
		public boolean getNeedsOffsetCalculation() {
			return needsOffsetCalculation;
		}
		public void setNeedsOffsetCalculation(boolean needsOffsetCalculation) {
			this.needsOffsetCalculation = needsOffsetCalculation;
		}
		
		public boolean getNeedsPadRight() {
			return needsPadRight;
		}
		public void setNeedsPadRight(boolean needsPadRight) {
			this.needsPadRight = needsPadRight;
		}
		
		public boolean getHasOperandBitsSequence() {
			return hasOperandBitsSequence;
		}
		public void setHasOperandBitsSequence(boolean hasOperandBitsSequence) {
			this.hasOperandBitsSequence = hasOperandBitsSequence;
		}
		
		public InstructionDescription(String bitsSequence, int operandsNumber) {
			this.bitsSequence = bitsSequence;
			this.operandsNumber = operandsNumber;
		}	
		
		public InstructionDescription(String bitsSequence, int operandsNumber, boolean needsPadRight, boolean needsOffsetCalculation, boolean hasOperandBitsSequence) {
			this.bitsSequence = bitsSequence;
			this.operandsNumber = operandsNumber;
			this.needsPadRight = needsPadRight;
			this.needsOffsetCalculation = needsOffsetCalculation;
			this.hasOperandBitsSequence = hasOperandBitsSequence;
		}
	}
	
	private static Hashtable<String,InstructionDescription> map=new Hashtable<String,InstructionDescription>();
	
	static {
		//First build the data structure for binary operations dictionary.
		//From operation mnemonic, to opcode, that is the first 4 bits of the 16 bits instruction.
		map.put("DW", new InstructionDescription("", 1,false,false,false));	//This 4 bits sequence doesn't actually exist, but the parser takes it to know that this keyword is not an instruction.
		
		//Two-operand instructions
		map.put("MOV", new InstructionDescription("0001",2));
		map.put("ADD", new InstructionDescription("0010",2));
		map.put("SUB", new InstructionDescription("0011",2));
		map.put("AND", new InstructionDescription("0100",2));
		map.put("OR", new InstructionDescription("0101",2));
		map.put("CMP", new InstructionDescription("0110",2));
		//Single-operand instructions.
		map.put("NEG", new InstructionDescription("1000",1,true,false,true));
		map.put("NOT", new InstructionDescription("1001",1,true,false,true));
		//Branching instructions.
		map.put("JMP", new InstructionDescription("1010000000",1));	//First repeat the 4 opcode, and then complete with 6 zeros.
		map.put("CALL", new InstructionDescription("1011000000",1));
		//Conditional jump instructions. Only the target address (a word).
		map.put("JE", new InstructionDescription("11110001",1,false,true,true));
		map.put("JNE", new InstructionDescription("11111001",1,false,true,true));
		map.put("JLE", new InstructionDescription("11110010",1,false,true,true));
		map.put("JG", new InstructionDescription("11111010",1,false,true,true));
		map.put("JL", new InstructionDescription("11110011",1,false,true,true));
		map.put("JGE", new InstructionDescription("11111011",1,false,true,true));
		map.put("JLEU", new InstructionDescription("11110100",1,false,true,true));
		map.put("JGU", new InstructionDescription("11111100",1,false,true,true));
		map.put("JCS", new InstructionDescription("11110101",1,false,true,true));
		map.put("JNEG", new InstructionDescription("11110110",1,false,true,true));
		map.put("JVS", new InstructionDescription("11110111",1,false,true,true));
		//Zero-operand subroutine return instructions
		map.put("RET", new InstructionDescription("1100000000000000",0));
	}
	
	/**
	 * Returns the description of the instruction that is indicated by the givent mnemonic name
	 * @param mnemonic Mnemonic name of the instruction
	 * @return The instruction description, or null if the mnemonic is unknown
	 */
	public static InstructionDescription getInstruction(String mnemonic) {
		if(!map.containsKey(mnemonic)) return null;
		return map.get(mnemonic);
	}
}
