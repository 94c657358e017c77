/*
 * Simulates a 16-bit processor that runs each instruction in three phases, fetch, decode and
 * execute, tracking the phase in status and logging each phase through the shared event
 * dispatcher. Memory is reached only through the external bus. The program counter addresses the
 * next word, decode turns the instruction register into an Instruction subclass chosen by the top
 * four bits, and execute lets that object read and write registers or memory through Operand
 * objects. Operand extension words follow the opcode word, target first, and are consumed by
 * advancing the program counter during execution. The inner ALU sets the Z, N, C and V flags that
 * conditional jumps later test.
 */
package components;

import baseTypes.AccessModeException;
import baseTypes.DecodeException;
import baseTypes.Word16;

import event.EventDispatcher;
import event.LogEvent;
import event.LogListener;

import java.text.DecimalFormat;
import java.util.Date;

public class CPU {
	public static final int FETCH = 0;
	public static final int DECODE = 1;
	public static final int EXECUTE = 2;

	/**
	 * Phase to run on the next step, cycling FETCH, DECODE, EXECUTE as the three phase methods
	 * advance it.
	 */
	private int status;

	public static final int NUM_REG = 8;

	/**
	 * General registers R0 to R7; instructions select one with the low three bits of an operand
	 * code, so indexes stay within 0 to 7.
	 */
	private Word16[] R;
	private Word16 PC;

	private String jump;
	/**
	 * Stack pointer. CALL stores at SP then decrements it, and RET increments it then reads, so
	 * the stack grows toward lower addresses and SP names the next free word.
	 */
	private Word16 SP;

	private Word16 IR;
	/**
	 * Result of the last decode phase, run by the next execute phase, so execute needs a decode
	 * before it.
	 */
	private Instruction decodedInstr;

	private ALU alu;
	private boolean Z;
	private boolean N;
	private boolean C;
	private boolean V;
	private Bus extBus;

	private EventDispatcher dispatcher;

	/**
	 * Zeroes the registers, puts SP at 0xFFEF and starts in the fetch phase, matching reset, then
	 * registers with the shared dispatcher so log listeners can be attached.
	 */
	public CPU(Bus extBus) {
		this.extBus = extBus;
		R = new Word16[NUM_REG];

		for (int i = 0; i < R.length; i++) {
			R[i] = new Word16(0x0);
		}
		PC = new Word16(0x0);
		SP = new Word16(0xFFEF);
		IR = new Word16(0x0);
		alu = new ALU();
		C = false;
		Z = false;
		N = false;
		V = false;
		status = FETCH;

		dispatcher = EventDispatcher.getInstance();
		dispatcher.registerInstance(this);
	}

	/**
	 * Reads one word through the bus; the address must be set before read so the value returned is
	 * the one at addr.
	 */
	private Word16 getMemoryPosition(Word16 addr) {
		extBus.setAddr(addr);
		extBus.read();
		return extBus.getValue();
	}

	/**
	 * Writes one word through the bus, setting address and value before triggering the write.
	 */
	private void setMemoryPosition(Word16 addr, Word16 val) {
		extBus.setAddr(addr);
		extBus.setValue(val);
		extBus.write();
	}

	/**
	 * Loads the word at PC into IR and moves PC to the following word, so during decode and
	 * execute PC already points past the opcode word, at the first extension word or the next
	 * instruction.
	 */
	public void fetch() {
		IR.setValue(getMemoryPosition(PC));
		PC.inc();
		status = DECODE;
	}

	/**
	 * Chooses the instruction class from the operation code in the top four bits; for example
	 * 0x2A41 gives 0x2 and an ADD. Codes 0x0, 0x7 and 0xE have no case and raise DecodeException.
	 * PC here is the address of the opcode word, used by the formats to locate extension words for
	 * the text form.
	 */
	public Instruction decode(Word16 IR, Word16 PC) throws DecodeException {
		Instruction res;
		switch (getCodop(IR)) {
		case 0x1:
			res = new InstrMOV(IR, PC);
			break;
		case 0x2:
			res = new InstrADD(IR, PC);
			break;
		case 0x3:
			res = new InstrSUB(IR, PC);
			break;
		case 0x4:
			res = new InstrAND(IR, PC);
			break;
		case 0x5:
			res = new InstrOR(IR, PC);
			break;
		case 0x6:
			res = new InstrCMP(IR, PC);
			break;
		case 0x8:
			res = new InstrNEG(IR, PC);
			break;
		case 0x9:
			res = new InstrNOT(IR, PC);
			break;
		case 0xA:
			res = new InstrJMP(IR, PC);
			break;
		case 0xB:
			res = new InstrCALL(IR, PC);
			break;
		case 0xC:
			res = new InstrRET(IR, PC);
			break;
		case 0xD:
			res = new InstrADDC(IR, PC);
			break;
		case 0xF:
			res = new InstrJXX(IR, PC);
			break;
		default:
			throw (new DecodeException(IR));
		}
		return res;

	}

	public void decode() throws DecodeException {
		// Fetch already advanced PC, so subtracting one gives the address of the word just loaded
		// into IR.
		decodedInstr = decode(IR, PC.add(-1));
		status = EXECUTE;
	}

	/**
	 * Passes the live PC so operand resolution can advance it past extension words; afterwards PC
	 * points at the next instruction or at a jump destination.
	 */
	public void execute() throws AccessModeException {
		decodedInstr.execute(PC);
		status = FETCH;
	}

	/**
	 * Isolates bits 15 to 12: the mask keeps them and the shift brings them down to a value from 0
	 * to 15.
	 */
	public static int getCodop(Word16 w) {
		return (w.getValue() & Instruction.CODOP) >> 12;
	}

	public Word16 getIR() {
		return IR;
	}

	public void setIR(Word16 value) {
		IR.setValue(value);
	}

	/**
	 * Returns the live register object, so changes made through it affect the CPU; setPC and setSP
	 * copy a value in instead of replacing the object.
	 */
	public Word16 getPC() {
		return PC;
	}

	public Word16 getSP() {
		return SP;
	}

	public void setPC(Word16 value) {
		PC.setValue(value);
	}

	public void setSP(Word16 value) {
		SP.setValue(value);
	}

	public Word16[] getR() {
		return R;
	}

	/**
	 * Copies values into the existing register objects; value may be shorter than NUM_REG, leaving
	 * the rest unchanged, but not longer.
	 */
	public void setR(Word16[] value) {
		for (int i = 0; i < value.length; i++) {
			R[i].setValue(value[i]);
		}
	}

	public boolean getZ() {
		return Z;
	}

	public boolean getC() {
		return C;
	}

	public boolean getN() {
		return N;
	}

	public boolean getV() {
		return V;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Runs exactly one phase chosen by status and sends a LogEvent describing it; after decode the
	 * message includes the instruction text, which may read operand words through the bus.
	 */
	public void step() throws DecodeException {
		String txt = "";
		if (status == FETCH) {
			txt = "Fetching instruction...";
			fetch();
			txt += "OK! " + IR.toHexString();
		} else if (status == DECODE) {
			txt = "Decoding...";
			decode();
			txt += "OK! " + decodedInstr.toString();
		} else {
			txt = "Executing...";
			execute();
			txt += "OK!";
		}
		LogEvent ev = new LogEvent(this, txt, new Date(System.currentTimeMillis()));
		dispatcher.dispatchEvent(this, ev);
	}

	/**
	 * Steps until the cycle is back at FETCH, so from FETCH it runs three phases, and from DECODE
	 * it only completes the current instruction in two.
	 */
	public void fullStep() throws DecodeException {
		step();
		while (status != FETCH) {
			step();
		}
	}

	public void addLogListener(LogListener ll) {
		dispatcher.addListener(this, ll);
	}

	private void dispatchEvent(LogEvent le) {
		dispatcher.dispatchEvent(this, le);
	}

	/**
	 * Restores the constructor's state in place, keeping the same register objects so references
	 * handed out by the getters stay attached; memory and the decoded instruction are left as they
	 * are.
	 */
	public void reset() {
		for (int i = 0; i < R.length; i++) {
			R[i].setValue(0x0);
		}
		IR.setValue(0x0);
		PC.setValue(0x0);
		SP.setValue(0xFFEF);
		Z = false;
		N = false;
		V = false;
		C = false;
		status = FETCH;
	}

	// Clase no estática que requiere instanciación para utilizarla.
	private class ALU {
		public static final int CARRY_BIT = 65536; // An integer having the 17th-right
													// bit on (2^16)

		public Word16 add(Word16 a, Word16 b) {
			Word16 result = new Word16(0);
			int res = a.getValue() + b.getValue();
			result.setValue(res);             
			C = ((res & CARRY_BIT) != 0);              
			Z = result.isZero();              
			N = result.bit(15);                  
			// Signed overflow occurs only when both operands share a sign and the result's sign
			// differs; for 0x7FFF plus 0x0001 both signs are 0 and the result 0x8000 has sign 1,
			// so V is set.
			if (a.bit(15) == b.bit(15)) {
				V = (a.bit(15) != result.bit(15));
			} else {
				V = false;
			}            
			return (result);
		}

		/**
		 * Same as add but includes the carry left by the previous operation, so a wide sum can be
		 * built word by word: add the low words, then addc the high words.
		 */
		public Word16 addc(Word16 a, Word16 b) {
			Word16 result = new Word16(0);
			int res = a.getValue() + b.getValue() + (C ? 1 : 0);
			result.setValue(res);	
			C = ((res & CARRY_BIT) != 0);	
			Z = result.isZero();	
			N = result.bit(15);
			if (a.bit(15) == b.bit(15)) {
				V = (a.bit(15) != result.bit(15));
			} else {
				V = false;
			}
			return (result);
		}

		/**
		 * Two's complement: inverts every bit and adds one, giving the value that sub adds in
		 * place of b.
		 */
		private Word16 complement2(Word16 val) {
			Word16 result = new Word16(val);                  
			result.setValue(~result.getValue());
			result.setValue(result.getValue() + 0x0001);
			return result;
		}

		/**
		 * Subtracts by adding the two's complement of b, then corrects C and V for subtraction.
		 */
		public Word16 sub(Word16 a, Word16 b) {
			Word16 result = add(a, complement2(b));
			// Inverting C turns the adder's carry into a borrow flag: 3 minus 5 adds 0xFFFB to 3,
			// giving 0xFFFE with no carry, so C becomes true; 5 minus 3 carries out, so C becomes
			// false. For b equal to zero, C is kept as add left it.
			if (!b.equals(new Word16(0))) {
				C = !C;
			}
			// Subtraction overflows only when the operands differ in sign and the result's sign
			// differs from a; 0x8000 minus 0x0001 gives 0x7FFF, so V is set.
			if (a.bit(15) != b.bit(15)) {
				V = (a.bit(15) != result.bit(15));
			} else {
				V = false;
			}
			return (result);
		}

		public Word16 and(Word16 a, Word16 b) {
			C = false;
			V = false;
			Word16 result = new Word16(a.getValue() & b.getValue());
			Z = result.isZero();
			N = result.bit(15);
			return (result);
		}

		public Word16 or(Word16 a, Word16 b) {
			C = false;
			V = false;
			Word16 result = new Word16(a.getValue() | b.getValue());
			Z = result.isZero();
			N = result.bit(15);
			return (result);
		}

		/**
		 * Computes a minus b only for its flags; the difference is discarded, so neither operand
		 * changes.
		 */
		public void cmp(Word16 a, Word16 b) {
			sub(a, b);
		}

		/**
		 * Negation is zero minus a, so its flags follow the subtraction rules.
		 */
		public Word16 neg(Word16 a) {
			return sub(new Word16(0x0000), a);
		}

		/**
		 * Bitwise complement; C and V are cleared as for AND and OR, while Z and N come from the
		 * result.
		 */
		public Word16 not(Word16 a) {
			Word16 result = new Word16(~a.getValue());
			C = false;
			V = false;
			Z = result.isZero();
			N = result.bit(15);
			return (result);
		}
	}

	/**
	 * Common view of an instruction operand, whether a register or a memory word, so instructions
	 * read and write without knowing the addressing mode.
	 */
	private abstract class Operand {
		public abstract void write(Word16 value);

		public abstract Word16 read();
	}

	/**
	 * Operand at a memory address fixed at creation; each read or write goes through the bus.
	 */
	private class TargetMemory extends Operand {
		Word16 memAddr;

		public TargetMemory(Word16 memAddr) {
			this.memAddr = new Word16(memAddr);
		}

		@Override
		public void write(Word16 value) {
			setMemoryPosition(memAddr, value);
		}

		@Override
		public Word16 read() {
			return new Word16(getMemoryPosition(memAddr));
		}

	}

	/**
	 * Operand naming a register; read returns a copy, and write changes the register object in
	 * place.
	 */
	private class TargetRegister extends Operand {
		int idReg;

		public TargetRegister(int idReg) {
			this.idReg = idReg;
		}

		@Override
		public void write(Word16 value) {
			R[idReg].setValue(value);
		}

		@Override
		public Word16 read() {
			return new Word16(R[idReg]);
		}

		public String toString() {
			return "R" + idReg;
		}
	}

	private class InstrRET extends InstructionFormat4 {
		public InstrRET(Word16 instr, Word16 instrPos) {
			super(instr, instrPos);
		}

		/**
		 * Increments SP first, since CALL leaves SP on the free word below the saved address, then
		 * loads that address into PC.
		 */
		public void execute(Word16 PC) {
			SP.inc();
			PC.setValue(getMemoryPosition(SP));
		}

		public String toString() {
			return "RET";
		}
	}

	/**
	 * Conditional relative jump whose condition code selects which flags to test, using the flags
	 * left by the previous ALU operation.
	 */
	private class InstrJXX extends InstructionFormat3 {
		public InstrJXX(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}
		private String getJumpKind() {
			String result = null;
			switch (cond) {
			case 0x1:
				result = "JE";
				break;

			case 0x2:
				result = "JLE";
				break;

			case 0x3:
				result = "JL";
				break;

			case 0x4:
				result = "JLEU";
				break;

			case 0x5:
				result = "JCS";
				break;

			case 0x6:
				result = "JNEG";
				break;

			case 0x7:
				result = "JVS";
				break;

			case 0x9:
				result = "JNE";
				break;

			case 0xA:
				result = "JG";
				break;

			case 0xB:
				result = "JGE";
				break;

			case 0xC:
				result = "JGU";
				break;
			}
			return result;
		}

		/**
		 * The offset is added to PC as it stands after fetch, which is the address after this
		 * one-word instruction; for example, offset -2 stored at 0x0010 sends PC from 0x0011 to
		 * 0x000F. Codes 0x0, 0x8 and 0xD to 0xF throw AccessModeException.
		 */
		public void execute(Word16 PC) throws AccessModeException {
			switch (cond) {
			case 0x1:
				if (Z) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x2:
				// Signed less or equal: equal, or N differs from V, which after CMP means the
				// destination is below the source.
				if (Z || (N ^ V)) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x3:
				if ((N ^ V)) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x4:
				// Unsigned less or equal, using C as the borrow that subtraction sets.
				if ((C || Z)) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x5:
				if (C) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x6:
				if (N) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x7:
				if (V) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0x9:
				if (!Z) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0xA:
				if (!(Z || (N ^ V))) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0xB:
				if (!(N ^ V)) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			case 0xC:
				if (!(C || Z)) {
					PC.setValue(PC.getValue() + offset);
				}
				break;

			default:
				throw (new AccessModeException(instr));
			}
		}

		public String toString() {
			DecimalFormat dc = new DecimalFormat("+000;-000");
			return (getJumpKind() + " " + dc.format(offset));
		}
	}

	private class InstrCALL extends InstructionFormat2b {
		public InstrCALL(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		/**
		 * The target is read before PC is saved, because reading the operand advances PC past its
		 * extension word; the saved value is then the return address.
		 */
		public void execute(Word16 PC) throws AccessModeException {
			Word16 addrTarget = getSource(PC).read();
			// Stores the return address at SP and then decrements, matching RET's
			// increment-then-read order.
			setMemoryPosition(SP, PC);
			SP.dec();
			PC.setValue(addrTarget);
		}

		public String toString() {
			return ("CALL " + strTarget);
		}
	}

	private class InstrJMP extends InstructionFormat2b {
		public InstrJMP(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		/**
		 * Reading the operand can advance PC past an extension word, but the read value then
		 * replaces PC, so only the target counts.
		 */
		public void execute(Word16 PC) throws AccessModeException {
			PC.setValue(getSource(PC).read());
		}

		public String toString() {
			return ("JMP " + strTarget);
		}
	}

	private class InstrNOT extends InstructionFormat2a {
		public InstrNOT(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		/**
		 * Reads the operand, complements it and writes the result back to the same resolved
		 * location.
		 */
		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Word16 valDest = dest.read();
			dest.write(alu.not(valDest));
		}

		public String toString() {
			return ("NOT " + strTarget);
		}
	}

	private class InstrNEG extends InstructionFormat2a {
		public InstrNEG(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Word16 valDest = dest.read();
			dest.write(alu.neg(valDest));
		}

		public String toString() {
			return ("NEG " + strTarget);
		}
	}

	private class InstrCMP extends InstructionFormat1 {
		public InstrCMP(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);

		}

		/**
		 * Target must be resolved before source, since each consumes its extension word from PC in
		 * layout order; only the flags change.
		 */
		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valSrc = src.read();
			Word16 valDest = dest.read();
			alu.cmp(valDest, valSrc);
		}

		public String toString() {
			return ("CMP " + strTarget + " " + strSource);
		}
	}

	private class InstrOR extends InstructionFormat1 {
		public InstrOR(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valSrc = src.read();
			Word16 valDest = dest.read();
			dest.write(alu.or(valDest, valSrc));
		}

		public String toString() {
			return ("OR " + strTarget + " " + strSource);
		}
	}

	private class InstrAND extends InstructionFormat1 {
		public InstrAND(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valSrc = src.read();
			Word16 valDest = dest.read();
			dest.write(alu.and(valDest, valSrc));
		}

		public String toString() {
			return ("AND " + strTarget + " " + strSource);
		}
	}

	private class InstrSUB extends InstructionFormat1 {
		public InstrSUB(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valSrc = src.read();
			Word16 valDest = dest.read();
			dest.write(alu.sub(valDest, valSrc));
		}

		public String toString() {
			return ("SUB " + strTarget + " " + strSource);
		}
	}

	private class InstrADDC extends InstructionFormat1 {
		public InstrADDC(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valDest = dest.read();
			Word16 valSrc = src.read();
			dest.write(alu.addc(valDest, valSrc));
		}

		public String toString() {
			return ("ADDC " + strTarget + " " + strSource);
		}
	}

	private class InstrADD extends InstructionFormat1 {
		public InstrADD(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			Operand dest = getTarget(PC);
			Operand src = getSource(PC);
			Word16 valDest = dest.read();
			Word16 valSrc = src.read();
			dest.write(alu.add(valDest, valSrc));
		}

		public String toString() {
			return ("ADD " + strTarget + " " + strSource);
		}
	}
	
	private class InstrMOV extends InstructionFormat1 {
		private Operand target;
		private Operand source;

		public InstrMOV(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
		}

		public void execute(Word16 PC) throws AccessModeException {
			// Java evaluates getTarget before the argument, so extension words are consumed target
			// first, as in the other two-operand instructions; the value is copied unchanged and
			// flags are not touched.
			getTarget(PC).write(getSource(PC).read());
		}


		public String toString() {

			return ("MOV " + strTarget + " " + strSource);
		}
	}

	/**
	 * One-word format with no operands.
	 */
	private abstract class InstructionFormat4 extends Instruction {

		public int size() {
			return 1;
		}

		public InstructionFormat4(Word16 instr, Word16 instrPos) {
			super(instr, instrPos);
		}
	}

	/**
	 * One-word jump format, with the condition in bits 11 to 8 and a signed 8-bit offset in the
	 * low byte.
	 */
	private abstract class InstructionFormat3 extends Instruction {
		protected int offset;
		protected int cond;

		public int size() {
			return 1;
		}

		public InstructionFormat3(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
			offset = complement2_8bits(instr.getValue() & LAST8BITS);
			cond = (instr.getValue() & JXX_COND) >> 8;
		}

		/**
		 * Sign-extends a byte: values above 0x7F stand for negatives, so 0xFE becomes 254 minus
		 * 256, which is -2, and 0x05 stays 5.
		 */
		private int complement2_8bits(int val) {
			int result;
			if (val > LAST7BITS) {
				result = val - (LAST8BITS + 1);
			} else {
				result = val;
			}
			return result;
		}

	}

	/**
	 * Single-operand format that uses the second operand code, bits 5 to 0, as JMP and CALL do.
	 */
	private abstract class InstructionFormat2b extends Instruction {
		private int size;

		public InstructionFormat2b(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
			Word16 pos = instrPos.add(1);
			strTarget = operandString(getSecondCond(), pos);
			int sec3bits = getSecondCond() & FIRST3BITS_ON;
			size = 1;
			// Register and register-indirect modes keep the operand inside the opcode word; every
			// other mode adds one extension word, making the instruction two words.
			if (sec3bits != REGISTER_ACCESS && sec3bits != INDIRECT_REGISTER_ACCESS) {
				size++;
			}
		}

		public int size() {
			return size;
		}

	}

	/**
	 * Single-operand format that uses the first operand code, bits 11 to 6, as NOT and NEG do.
	 */
	private abstract class InstructionFormat2a extends Instruction {
		private int size;
		public InstructionFormat2a(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
			Word16 pos = instrPos.add(1);
			strTarget = operandString(getFirstCond(), pos);
			int first3bits = getFirstCond() & FIRST3BITS_ON;
			size = 1;
			if (first3bits != REGISTER_ACCESS && first3bits != INDIRECT_REGISTER_ACCESS) {
				size++;
			}

		}

		public int size() {
			return size;
		}
	}

	/**
	 * Two-operand format: target from bits 11 to 6 and source from bits 5 to 0, each possibly
	 * followed by an extension word, the target's first.
	 */
	private abstract class InstructionFormat1 extends Instruction {
		protected String strSource;
		private int size;

		public InstructionFormat1(Word16 instr, Word16 instrPos) throws AccessModeException {
			super(instr, instrPos);
			strSource = "";
			Word16 pos = instrPos.add(1);
			int firstCond = getFirstCond();
			strTarget = operandString(firstCond, pos);
			int f3b = firstCond & FIRST3BITS_ON;
			// The source's extension word comes after the target's, so its text is read one word
			// further on when the target uses one.
			if (f3b != REGISTER_ACCESS && f3b != INDIRECT_REGISTER_ACCESS) {
				strSource = operandString(getSecondCond(), pos.add(1));
			} else {
				strSource = operandString(getSecondCond(), pos);
			}
			size = 1;
			if (f3b != REGISTER_ACCESS && f3b != INDIRECT_REGISTER_ACCESS) {
				size++;
			}
			// Size is one plus one for each operand with an extension word, so it ranges from 1 to
			// 3 words.
			int s3b = getSecondCond() & FIRST3BITS_ON;
			if (s3b != REGISTER_ACCESS && s3b != INDIRECT_REGISTER_ACCESS) {
				size++;
			}
		}

		public int size() {
			return size;
		}

	}

	/**
	 * Base for decoded instructions, holding copies of the instruction word and its address, plus
	 * the masks that split the word into operation code and operand codes.
	 */
	public abstract class Instruction {
		public final static int CODOP = 0xF000;
		public final static int FIRST_COND = 0x0FC0;
		public final static int SECOND_COND = 0x003F;
		public final static int REGISTER_ACCESS = 0x20;
		public final static int INDIRECT_REGISTER_ACCESS = 0x30;
		/**
		 * Masks bits 5 to 3 of a six-bit operand code, the addressing mode, while LAST3BITS masks
		 * bits 2 to 0, the register number.
		 */
		public final static int FIRST3BITS_ON = 0x38;
		public final static int FIRST3BITS = 0x38;
		public final static int LAST3BITS = 0x07;
		public final static int JXX_COND = 0x0F00;
		protected Word16 instr; // the instruction itself
		protected Word16 instrPos; // position of the instruction in the
									// memory.
		protected String strTarget="";

		public Instruction(Word16 value, Word16 position) {
			instr = new Word16(value);
			instrPos = new Word16(position);
		}

		public abstract int size();

		public abstract String toString();

		public abstract void execute(Word16 PC) throws AccessModeException;

		public final static int LAST7BITS = 0x007F;
		public final static int LAST8BITS = 0x00FF;

		/**
		 * Bits 11 to 6, shifted down into a six-bit operand code.
		 */
		public int getFirstCond() {
			return ((instr.getValue() & FIRST_COND) >> 6);
		}

		public int getSecondCond() {
			return (instr.getValue() & SECOND_COND);
		}

		/**
		 * Builds the destination from the first operand code. Register mode needs no memory; the
		 * other modes resolve an address from the word at addrNextInst and, except
		 * register-indirect, advance that counter past the extension word, so the caller's PC
		 * moves.
		 */
		protected Operand getTarget(Word16 addrNextInst) throws AccessModeException {
			Operand dest;
			int condCode = getFirstCond();
			if ((condCode & FIRST3BITS_ON) == REGISTER_ACCESS) {
				dest = new TargetRegister(condCode & LAST3BITS);
			} else {
				dest = new TargetMemory(solveMemoryAddr(condCode, addrNextInst));
				int accessMode = condCode & FIRST3BITS_ON;
				if (accessMode != REGISTER_ACCESS && accessMode != INDIRECT_REGISTER_ACCESS) {
					addrNextInst.inc();
				}
			}
			return dest;
		}

		/**
		 * Same as getTarget for the second operand code; when both operands are used, call
		 * getTarget first so addrNextInst points at the right extension word.
		 */
		public Operand getSource(Word16 addrNextInst) throws AccessModeException {
			Operand source;
			int condCode = getSecondCond();
			if ((condCode & FIRST3BITS_ON) == REGISTER_ACCESS) {
				source = new TargetRegister(condCode & LAST3BITS);
			} else {
				source = new TargetMemory(solveMemoryAddr(condCode, addrNextInst));
				int accessMode = condCode & FIRST3BITS_ON;
				if (accessMode != REGISTER_ACCESS && accessMode != INDIRECT_REGISTER_ACCESS) {
					addrNextInst.inc();
				}
			}
			return source;
		}

		/**
		 * Text form of an operand for the log, reading any extension word at addrNextInst through
		 * the bus; for example, code 0x23 gives R3 and 0x33 gives [R3]. Mode values 0x10 and 0x28
		 * throw AccessModeException.
		 */
		protected String operandString(int cond_code, Word16 addrNextInst) throws AccessModeException {
			String s = "";
			switch (cond_code & FIRST3BITS) {
			case 0x0:// Pos
				s += getMemoryPosition(addrNextInst).toHexString();
				break;
			case 0x8:// ()
				s += "[" + getMemoryPosition(addrNextInst).toHexString() + "]";
				break;
			case 0x18:// (())
				s += "[[" + getMemoryPosition(addrNextInst).toHexString() + "]]";
				break;
			case REGISTER_ACCESS: // Register
				s += "R" + (cond_code & LAST3BITS);
				break;
			case INDIRECT_REGISTER_ACCESS: // (R<d>)
				s += "[R" + (cond_code & LAST3BITS) + "]";
				break;
			case 0x38: // Pos(R<d>)
				s += "[R" + (cond_code & LAST3BITS) + " + " + getMemoryPosition(addrNextInst).toHexString() + "]";
				break;
			default:
				throw (new AccessModeException(instr));
			}
			return s;
		}

		/**
		 * Effective address for the memory modes; register mode 0x20 has no case here and throws,
		 * so callers handle it first.
		 */
		protected Word16 solveMemoryAddr(int cond_code, Word16 addrNextInst) throws AccessModeException {
			Word16 finalAddr = new Word16(0x0000);
			switch (cond_code & FIRST3BITS) {
			case 0x0:// Pos
				// Address of the extension word itself, so reading the operand yields that word's
				// value.
				finalAddr.setValue(addrNextInst);
				break;
			case 0x8:// ()
				finalAddr.setValue(getMemoryPosition(addrNextInst));
				break;
			case 0x18:// (())
				finalAddr.setValue(getMemoryPosition(addrNextInst));
				finalAddr.setValue(getMemoryPosition(finalAddr));
				break;
			case INDIRECT_REGISTER_ACCESS: // (R<d>)
				finalAddr.setValue(R[(cond_code & LAST3BITS)]);
				break;
			case 0x38: // Pos(R<d>)
				finalAddr.setValue(getMemoryPosition(addrNextInst));
				// Indexed mode adds the extension word to the register; for example, 0x0004 with
				// R2 holding 0x0100 gives 0x0104.
				finalAddr.setValue(R[(cond_code & LAST3BITS)].add(finalAddr));
				break;
			default:
				throw (new AccessModeException(instr));
			}
			return finalAddr;
		}

	}
}
