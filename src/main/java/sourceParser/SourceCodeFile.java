package sourceParser;

import baseTypes.Word16;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * This class represents a source file that is open in the code, and is also represented in hard disk.
 *
 */
public class SourceCodeFile {
	private String filePath;
	private ArrayList<Label> labels;
	private ArrayList<AsmInstruction> instructions;
	private Word16 initAddr;
	private Word16 endAddr;

	/**
	 * This constructor for SourceCodeFile takes a File and creates the internal list of AsmInstruction and Label.
	 * @param file		The input file
	 * @param initAddr	The address were the instructions will start...
	 */
	public SourceCodeFile(File file, Word16 initAddr) throws FileNotFoundException, IOException, SourceException {
		//Process the file
		//Extract operands and labels
		this.filePath=file.getAbsolutePath();
		this.initAddr=initAddr;
		labels=new ArrayList<Label>();
		instructions=new ArrayList<AsmInstruction>();
		
		BufferedReader bufferedReader=null;
		try{
			bufferedReader=new BufferedReader(new FileReader(file.getAbsolutePath()));
			String currLine;
			
			Word16 addrCursor=this.initAddr;
			
			int nLine=1;
			
			while((currLine=bufferedReader.readLine())!=null){
				
				String instruction="";
				ArrayList<Operand> operands=new ArrayList<Operand>();
				
				int nToken=0;
				boolean symbolFound=false;
				
				currLine=currLine.replace('\t', ' ').replace(", ", ",").replace(" +", "+").replace("+ ", "+").replace("[ ", "[").replace(" ]", "]").trim();	//Replace tabulations, and delete all the spaces except the ones separating the instruction and the operands.
				int comentStart;
				if((comentStart=currLine.indexOf('#'))>-1){
					//Currently allows only the '#' comment style
					currLine=currLine.subSequence(0, comentStart).toString();
				}
				if(currLine.length()==0) {	//If this line had nothing but a comment, then it must be ignored
					++nLine;
					continue;
				}
				
				for(String item : currLine.split(" ")) {
					if(item.length()==0) continue;	//Empty strings are ignored.
					if(item.endsWith(":")){	//This is a label
						if(nToken!=0) throw new SourceException(file.getAbsolutePath(), "The labels can only be declared at the begining of the line.", nLine);
						String nameLabel = item.subSequence(0, item.length()-1).toString();	//Gets the text minus the ':'
						if(Arrays.binarySearch(Label.invalidLabelNames, nameLabel)>=0) throw new SourceException(file.getAbsolutePath(), String.format("The label name %s is invalid.", nameLabel), nLine);
						if(!Pattern.matches(Label.validLabelCharacters, nameLabel)) throw new SourceException(file.getAbsolutePath(), String.format("The label name %s is invalid, a label must only contain letters, numbers and the '_' character.", nameLabel), nLine);
						Label symbol = new Label(nameLabel,addrCursor);
						labels.add(symbol);
						symbolFound = true;
					}
					else if(
							(nToken==1 && symbolFound) ||
							(nToken==0 && !symbolFound)){	// This is this instruction
						instruction=item.toUpperCase();
					}
					else if((nToken==2 && symbolFound) || (nToken==1 && !symbolFound)) {	// They are the operands
						for (String str : item.split(",")) {
							operands.add(Operand.identifyOperand(str));
						}
					}
					else throw new SourceException(file.getAbsolutePath(), String.format("Unexpected token: '%s'.", item), nLine);
					++nToken;
				}
				
				InstructionsMap.InstructionDescription instructionDescription = InstructionsMap.getInstruction(instruction);
				if(instructionDescription==null){
					throw new SourceException(file.getAbsolutePath(), String.format("Instruction %s is invalid.", instruction), nLine);
				}
				
				// Check integrity of the instruction and operands
				int neededOperands=instructionDescription.getOperandsNumber();
				if(neededOperands!=operands.size()){
					throw new SourceException(file.getAbsolutePath(), String.format("The instruction %s expects %d operands, %d given.", instruction, neededOperands, operands.size()), nLine);
				}
				
				++nLine;
				AsmInstruction instructionObj=new AsmInstruction(instruction, operands, addrCursor);
				instructions.add(instructionObj);
				//Advance addrCursor. If it is a conditional jump, advance just one position. Be aware to update this array every time a new jump is added.
				String[] condJumps = new String[] {"JE","JNE","JLE","JG","JL","JGE","JLEU","JGU","JCS","JNEG","JVS"};
				int advance = Arrays.asList(condJumps).indexOf(instructionObj.getName())!=-1 ? 1 : instructionObj.getMemorySize(instructionDescription.getHasOperandBitsSequence());
				addrCursor=addrCursor.add(advance);
			}
			this.endAddr=addrCursor.add(-1);
		}
		catch(FileNotFoundException fnfEx){
			System.err.println("Can't read file: "+file.getName());
			throw fnfEx;
		}
		finally{
			if(bufferedReader!=null) bufferedReader.close();
		}
	}
	
	/**
	 * Returns the full name of the source file.
	 */
	public String getFilePath(){
		return filePath;
	}
	
	public ArrayList<AsmInstruction> getInstructions() {
		return instructions;
	}
	
	public ArrayList<Label> getLabels() {
		return labels;
	}
	
	public Word16 getEndAddr() {
		return endAddr;
	}

	public Word16 getInitAddr() {
		return initAddr;
	}
}
