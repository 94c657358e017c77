package sourceParser;

import baseTypes.Word16;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Esta clase permite parsear códigode máquina de una o varias archivos fuente de assembler. Se
 * puede definir una dirección de inicio a partir de la cual se situará el código.
 */
public class FilesParser {
	/**
	 * Parsea los archivos de código fuente de assembler PepSMaster, que se le pasaron como referencia. Se ubican
	 * en memoria a partir de la dirección de inicio indicada.
	 * Se pueden utilizar labels con ':' entre varios archivos, y se pueden referenciar internamente si se usan labels
	 * privados (comienzan con '_').
	 *
	 * @param files	Array con los archivos a partir de los cuales se generará el código.
	 * @param startAddress	Dirección de inicio a partir de la cuál se ubicará el código en memoria
	 * @return	El archivo completo generado.
	 * @throws IOException
	 * @throws SourceException
	 */
	public static File Parse(File[] files, Word16 startAddress) throws IOException, SourceException {
		ArrayList<SourceCodeFile> sourceFiles=new ArrayList<SourceCodeFile>();
		Word16 initAddressAux=new Word16();
		initAddressAux.setValue(startAddress);
		for(File file:files) {
			sourceFiles.add(new SourceCodeFile(file, initAddressAux));
			initAddressAux=sourceFiles.get(sourceFiles.size()-1).getEndAddr().add(1);
		}
		
		//Check if labels are repeated
		ArrayList<Label> labels = new ArrayList<Label>();
		for(SourceCodeFile sourceFile:sourceFiles) {
			ArrayList<Label> fileLabels=sourceFile.getLabels();
			for(Label label:fileLabels) {
				if(!labels.contains(label)) {
					labels.add(label);
				}
				else throw new SourceException(sourceFile.getFilePath(), String.format("The label '%s' is defined more than one time.", label.getName()), 0);
			}
		}
		
		//Check the existance of label 'main'
		Word16 mainAddress;
		if(labels.contains(new Label("main", null))) {
			mainAddress = labels.get(labels.indexOf(new Label("main", null))).getAddress();
		}
		else throw new SourceException(null, "One of the files must contain a label 'main', from which the program may start.", 0);
		
		// Validate the private labels usage
		for (SourceCodeFile sourceFile : sourceFiles) {
			ArrayList<AsmInstruction> instructions = sourceFile.getInstructions();
			for(AsmInstruction asmInstruction:instructions) {
				ArrayList<Operand> operands = asmInstruction.getOperands();
				for(Operand operand:operands) {
					if(operand.getTempLabelName()!=null) {	//The operand contains a label name. This label must exist.
						//Check also if the label is private and, if so, it must be defined in the current scope
						if(labels.contains(new Label(operand.getTempLabelName(), null))) {
							Label operandLabel = new Label(operand.getTempLabelName(), null);
							if(operandLabel.isPrivate() && !sourceFile.getLabels().contains(operandLabel)) {
								throw new SourceException(sourceFile.getFilePath(), String.format("The label %s is private, and it isn't accessible into the current scope.", operandLabel.getName()), 0);
							}
						}
						else throw new SourceException(sourceFile.getFilePath(), String.format("The label %s is not defined.", operand.getTempLabelName()), 0);
					}
				}
			}
		}
		
		for(SourceCodeFile sourceFile:sourceFiles) {
			ArrayList<AsmInstruction> instructions = sourceFile.getInstructions();
			for(AsmInstruction asmInstruction:instructions) {
				ArrayList<Operand> operands = asmInstruction.getOperands();
				for(Operand operand:operands) {
					if(operand.getTempLabelName()!=null) {
						//The operand contains a label name. Replace with the address that the label represents.
						Word16 resolvedAddr = labels.get(labels.indexOf(new Label(operand.getTempLabelName(), null))).getAddress();
						if(operand instanceof IndirectOperand)
							((IndirectOperand)operand).setConstant(resolvedAddr);
						if(operand instanceof DirectOperand)
							((DirectOperand)operand).setConstant(resolvedAddr);
						if(operand instanceof InmediateOperand)
							((InmediateOperand)operand).setConstant(resolvedAddr);
					}
				}
			}
		}
		
		//Parse to binary
		ArrayList<String> bitLines = new ArrayList<String>();
		for(SourceCodeFile sourceFile:sourceFiles) {
			ArrayList<AsmInstruction> instructions = sourceFile.getInstructions();
			for(AsmInstruction asmInstruction:instructions) {
				//Use the map of text-opcode to get the instruction binary opcode
				InstructionsMap.InstructionDescription instructionDescription = InstructionsMap.getInstruction(asmInstruction.getName());
				String opcodeString=instructionDescription.getBitsSequence();
				if(instructionDescription.getHasOperandBitsSequence()) {	//Some instructions has an opcode only, or fixed value opcode
					//Append the bits for the operands
					//If the operand is conditional jump, it needs to be process later, and it will be the last thing to add, before the one byte offset.
					if(!instructionDescription.getNeedsOffsetCalculation()) {
						for (Operand operand : asmInstruction.getOperands()) {
							opcodeString+=operand.getInlineBits();
						}
					}
					
					//Check if it needs pad right, to have 16 bits of length, beforing adding the other elements.
					if(instructionDescription.getNeedsPadRight())
						while(opcodeString.length()<16)
							opcodeString+="0";

					if(instructionDescription.getNeedsOffsetCalculation()) {
						// Calculate the offset
						Operand operand = asmInstruction.getOperands().get(0);	//The first operand must be the target instruction address
						if(operand instanceof InmediateOperand) {

							InmediateOperand op = (InmediateOperand) operand;
							int offset;
							Word16 value = op.getConstant();
							if(operand.getTempLabelName() == null){		// If the jump is direct, the offset can be calculated with its value
								offset = (value.getValue() > 127) ? -(255 - value.getValue() + 1) : value.getValue();
							}
							else {
								offset = value.getValue() - (asmInstruction.getAddress().getValue() + 1);	//The jump offset
							}
							
							//Check if jump offset is not greater than 8 bits can hold. If so, jump is too far and cannot be reached
							if(offset < -128 || offset > 127) {
								throw new SourceException(sourceFile.getFilePath(), "The offset for the conditional jump can't be resolved. Try placing jump instruction and destination address closer each other.", 0);
							}
							
							String offsetString = (new Word16(offset)).toBinString();
							while(offsetString.length() < 16) offsetString = "0" + offsetString;
							
							//Keep only the least significant 8 bits of the offset
							offsetString = offsetString.substring(8,16);	
							while(offsetString.length() < 8) offsetString = "0" + offsetString;
							opcodeString += offsetString;
						}
						else {	//If it is not a inmediate operand, adds an empty space
							opcodeString += "00000000";
						}
					}

					bitLines.add(opcodeString);
				}
				if(!instructionDescription.getNeedsOffsetCalculation()) {	//If this instruction doesn't need a offset calculation...
					// Each of the operands has to be on separate bytes.
					for (Operand operand : asmInstruction.getOperands()) {
		
						String opBits=operand.getExternalBits();
						if(opBits.length()>0)	//If it's the empty string, nothing has to be added
							bitLines.add(opBits);
					}
				}
			}
			
			//Check that the program is not too large to be loaded into memory.
			if(startAddress.getValue()+bitLines.size()>65535) {
				throw new SourceException(sourceFile.getFilePath(), "The offset for the program is too large for the program to fit in memory, please reduce it.", 0);
			}
		}
		
		//Build base file name for .dat and _Mem.dat files (i.e. myILA.pep => myILA_Mem.dat)
		String baseFileName="";
		for(File sourceFile:files){
			String fileName=sourceFile.getName();
			if(fileName.lastIndexOf('.')>0) fileName=fileName.substring(0, fileName.lastIndexOf('.'));
			baseFileName+=fileName+"_";
		}
		baseFileName=baseFileName.substring(0, baseFileName.length()-1);
		
		File firstFile = files[0];
		String parentDir = firstFile.getParent();
		String fullProgramFilePath = parentDir+File.separatorChar+baseFileName+"_Full.dat";
		String memProgramFileName = baseFileName+"_Mem.dat";
		String memProgramFilePath = parentDir+File.separatorChar+memProgramFileName;
		
		//Creation of the .dat file
		// Register values
		StringBuilder fullProgramString = new StringBuilder("");
		for (int i = 0; i < 8; i++) {
			fullProgramString.append("0000 # R" + Integer.toString(i) + "\r\n");
		}
		//PC initial value
		fullProgramString.append(mainAddress.toHexString() + " # PC\r\n");
		//IR value
		fullProgramString.append("0000 # IR\r\n");
		//SP
		fullProgramString.append("FFEF # SP\r\n");
		
		// Start address
		fullProgramString.append(startAddress.toHexString() + " # Start mem position\r\n");
		
		// .dat file name
		fullProgramString.append(memProgramFileName + " # Memory file");
		
		//Creation of the _Mem.dat file
		StringBuilder memProgramString = new StringBuilder("");
		for (int i = 0; i < bitLines.size(); i++) {
			//Append the binary representation as hex value
			String linestring = Integer.toHexString(Integer.parseInt(bitLines.get(i),2));	//Parse to hex
			while(linestring.length()<4) linestring = "0" + linestring;	// Add left part to fill the hex (i.e. 1A => 001A)
			memProgramString.append(linestring.toUpperCase()+"\r\n");
		}
		FileWriter fileWriter = new FileWriter(fullProgramFilePath);
		fileWriter.write(fullProgramString.toString());
		fileWriter.close();
		fileWriter = new FileWriter(memProgramFilePath);
		fileWriter.write(memProgramString.toString());
		fileWriter.close();
		
		return new File(fullProgramFilePath);	//Return the created .dat file.
		
	}
}
