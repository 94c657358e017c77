package sourceParser;

import baseTypes.Word16;

/**
 * This class represents a generic operand. This class is abstract and has several derived classes, each one represents
 * an operand type.
 *
 */
public abstract class Operand {
	
	private String tempLabelName=null;

	public String getTempLabelName() {
		return tempLabelName;
	}
	public void setTempLabelName(String tempLabelName) {
		this.tempLabelName = tempLabelName;
	}

	/**
	 * Returns the number of memory positions needed to hold the value of the operand.
	 */
	public int memorySize(){
		return 0;
	}
	
	/**
	 * Returns the bits of the operand that can be inline with the instruction.
	 * That are not all the operands, but only those that are not pure 16 bits.
	 */
	public String getInlineBits(){
		return "";
	}
	
	/**
	 * Returns the whole representation of the operands value as 16 bits binary.
	 * That are not all the operands, but only those that are NOT inline-with-instruction. Returns an empty string
	 * if the operand was inline only. Also returns an empty string if the operand was inline and external, to prevent duplicates.
	 */
	public String getExternalBits() {
		return "";
	}
	
	// Utility methods
	protected String padLeftWith(String string, char padChar, int padLength){
		while(string.length()<padLength){
			string=padChar+string;
		}
		return string;
	}
	
	
	/**
	 * Detect the address mode based only on the assembly operand string.
	 */
	public static Operand identifyOperand(String operandStr) throws SourceException{
		if(betweenBoxBrackets(operandStr)){	//Direct, Indirect, Indexed or Indirect register address mode
			String operandBetween = removeOuterBoxBrackets(operandStr);
			if(betweenBoxBrackets(operandBetween)){	//Indirect address mode
				String operandBetween2 = removeOuterBoxBrackets(operandBetween);
				if(isHexa(operandBetween2))
					return new IndirectOperand(Word16.fromHexString(getHexNum(operandBetween2)));
				else {
					IndirectOperand res = new IndirectOperand(null);
					res.setTempLabelName(operandBetween2);
					return res;
				}
			}
			else {	//Indirect register, indexed or direct address mode
				if(isRegister(operandBetween))	//Indirect register address mode
					return new IndirectRegisterOperand(getRegNum(operandBetween));
				else if(isHexa(operandBetween)) {	//Direct address mode
					return new DirectOperand(Word16.fromHexString(getHexNum(operandBetween)));
				} 
				else if (isIndexed(operandBetween)) {	//Indexed address mode
					return new IndexedOperand(indexedGetReg(operandBetween), Word16.fromHexString(indexedGetConst(operandBetween)));
				}
				else {
					DirectOperand res = new DirectOperand(null);	//Resued the DirectOperand class. The constant will be the address which the label indicates
					res.setTempLabelName(operandBetween);
					return res;
				}
			}
		}
		else if(isRegister(operandStr))
			return new RegisterOperand(getRegNum(operandStr));
		else if(isHexa(operandStr))
			return new InmediateOperand(Word16.fromHexString(operandStr.substring(2)));
		else {
			InmediateOperand res = new InmediateOperand(null);	//Resued the InmediateOperand class. The constant will be the address which the label indicates
			res.setTempLabelName(operandStr);
			return res;
		}
	}
	
	
	//Internal functions to identify an operand.
	private static boolean betweenBoxBrackets(String str){
		return str.startsWith("[") && str.endsWith("]"); 
	}
	
	private static String removeOuterBoxBrackets(String str){
		return str.substring(1, str.length()-1);
	}
	
	private static boolean isRegister(String str){
		if(str.length()!=2) return false;
		char char1=str.charAt(0);
		char char2=str.charAt(1);
		return (char1=='r' || char1=='R') && (char2>='0' && char2<='7');
	}
	private static int getRegNum(String str){
		return Integer.parseInt(String.valueOf(str.charAt(1)));
	}
	 
	private static String getHexNum(String str){
		//Return without the 0x part.
		return str.substring(2);
	}
	
	private static boolean isHexa(String str){
		if(!str.toLowerCase().startsWith("0x")) return false;
		String res=str.substring(2);	//Discard the 0x part of the string
		// Validate that it is a hexa number
		if(1>res.length() || res.length()>4 || !res.matches("[0-9a-fA-F]{1,}"))
			return false;
		return true;
	}
	
	private static boolean isIndexed(String str) {
		String[] split = str.split("[+]");
		//Validate that the string has only 2 operands and the first is a register and the second is a hexa number
		return split.length == 2 && isRegister(split[0]) && isHexa(split[1]);
	}
	
	private static int indexedGetReg(String indexedStr) {
		String[] split = indexedStr.split("[+]");
		return getRegNum(split[0]);
	}
	
	private static String indexedGetConst(String indexedStr) {
		String[] split = indexedStr.split("[+]");
		return getHexNum(split[1]);
	}
}
