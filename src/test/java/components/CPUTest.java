/*
 * Tests of the CPU's instruction semantics through assembled programs: addressing modes, the Z, C,
 * N and V flags after arithmetic, which conditional jumps each flag state takes, ADDC, CALL and
 * RET on the stack, and decode errors. Every test shares one Computer; run reassembles t.pep at
 * 0000 and advances by whole instructions with clockCycle, while cpu.step in the last test
 * advances by single phases.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import assembly.Computer;
import assembly.Sources;

import baseTypes.AccessModeException;
import baseTypes.DecodeException;
import baseTypes.Word16;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CPUTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Computer computer = new Computer();
	private CPU cpu = computer.getCpu();

	/** Assembles the source at 0000 and runs the given number of instructions. */
	private void run(String source, int instructions) throws Exception {
		computer.loadConfigFromSource(new File[] { Sources.write(tmp.getRoot(), "t.pep", source) }, new Word16(0));
		for (int i = 0; i < instructions; i++)
			computer.clockCycle();
	}

	private int reg(int i) {
		return cpu.getR()[i].getValue();
	}

	private String flags() {
		// Lists the set flags in the fixed order Z, C, N, V, so "" means all are clear.
		return (cpu.getZ() ? "Z" : "") + (cpu.getC() ? "C" : "") + (cpu.getN() ? "N" : "") + (cpu.getV() ? "V" : "");
	}

	@Test
	public void addressingModes() throws Exception {
		run("main: MOV R1, 0x0010\n"
				+ "MOV R2, [data]\n"
				+ "MOV R3, [[ptr]]\n"
				+ "MOV R4, data\n"
				+ "MOV R5, [R4]\n"
				+ "MOV R6, [R4+0x0001]\n"
				+ "MOV [R4 + 0x0001], R1\n"
				+ "MOV R7, R6\n"
				+ "data: DW 0x1234\n"
				+ "DW 0x5678\n"
				+ "ptr: DW data\n", 8);
		// R6 was read before the store to [R4+1], so it keeps the old 0x5678 while memory now
		// holds R1's 0x0010.
		assertEquals(0x0010, reg(1));
		assertEquals(0x1234, reg(2));
		assertEquals(0x1234, reg(3));
		assertEquals(0x1234, reg(5));
		assertEquals(0x5678, reg(6));
		assertEquals(0x5678, reg(7));
		assertEquals(0x0010, computer.getMem().getWord(new Word16(reg(4) + 1)).getValue());
	}

	@Test
	public void flagsAfterAddSubAndCmp() throws Exception {
		String[] steps = { "MOV R0, 0x7FFF", "ADD R0, 0x0001", "MOV R1, 0xFFFF", "ADD R1, 0x0001",
				"MOV R2, 0x0003", "SUB R2, 0x0005", "CMP R2, 0xFFFE", "MOV R3, 0x8000", "SUB R3, 0x0001" };
		// MOV leaves the flags unchanged, so each MOV repeats the previous entry; 0x7FFF + 1 =
		// 0x8000 sets N and V, 0xFFFF + 1 wraps to 0 with Z and C, 3 - 5 = 0xFFFE borrows with C
		// and N, and 0x8000 - 1 = 0x7FFF sets only V.
		String[] expected = { "", "NV", "NV", "ZC", "ZC", "CN", "Z", "Z", "V" };
		// Zero instructions: only the load, so each step below can be checked on its own.
		run("main: " + String.join("\n", steps) + "\n", 0);
		for (int i = 0; i < steps.length; i++) {
			computer.clockCycle();
			assertEquals(steps[i], expected[i], flags());
		}
		assertEquals(0xFFFE, reg(2));
		assertEquals(0x7FFF, reg(3));
	}

	@Test
	public void conditionalJumpsReadTheFlags() throws Exception {
		String[] jumps = { "JE", "JNE", "JLE", "JG", "JL", "JGE", "JLEU", "JGU", "JCS", "JNEG", "JVS" };
		// R0, R1 compared, and which jumps are taken ('1') after CMP R0, R1
		String[][] cases = {
				{ "0xFFFF", "0x0001", "01101001010" }, // -1 < 1 signed, above unsigned: N
				{ "0x0001", "0xFFFF", "01010110100" }, // borrow: C
				{ "0x8000", "0x0001", "01101001001" }, // overflow: V
				{ "0x0005", "0x0005", "10100110000" } }; // equal: Z
		for (String[] c : cases) {
			for (int j = 0; j < jumps.length; j++) {
				// Five instructions: two MOVs, CMP, the jump, then MOV R7 if it fell through or
				// MOV R6 at taken if it jumped, in which case R7 is never written.
				run("main: MOV R0, " + c[0] + "\nMOV R1, " + c[1] + "\nCMP R0, R1\n" + jumps[j] + " taken\n"
						+ "MOV R7, 0x0002\ntaken: MOV R6, 0x0001\n", 5);
				// A taken jump leaves R7 at 0; this relies on each load starting with R7 cleared,
				// since an earlier case may have set it to 2.
				assertEquals(c[0] + " " + jumps[j], c[2].charAt(j) == '1', reg(7) == 0);
			}
		}
	}

	@Test
	public void addcAddsTheCarry() throws Exception {
		List<String> log = new ArrayList<String>();
		computer.addLogListener(e -> log.add(e.getLogMessage()));
		// ADDC R1, 0x0005 is written as words: the assembler has no mnemonic for it
		run("main: MOV R0, 0xFFFF\nADD R0, 0x0001\nDW 0xD840\nDW 0x0005\n", 3);
		// ADD left C set from 0xFFFF + 1, so ADDC puts 0 + 5 + 1 = 6 in R1.
		assertEquals(6, reg(1));
		assertTrue(log.contains("Decoding...OK! ADDC R1 0005"));
	}

	@Test
	public void callAndRetUseTheStack() throws Exception {
		// CALL sub takes words 0000-0001 and MOV R1, R0 one word at 0002, so sub is at 0003 and
		// 0002 is the return address.
		run("main: CALL sub\nMOV R1, R0\nsub: MOV R0, 0x0007\nRET\n", 1);
		assertEquals(0x0003, cpu.getPC().getValue());
		// SP went from 0xFFEF to 0xFFEE, and the return address sits at 0xFFEF, the slot SP
		// pointed at before the call.
		assertEquals(0xFFEE, cpu.getSP().getValue());
		assertEquals(0x0002, computer.getMem().getWord(new Word16(0xFFEF)).getValue());
		// MOV R0, then RET back to 0002, then MOV R1, R0.
		for (int i = 0; i < 3; i++)
			computer.clockCycle();
		assertEquals(0xFFEF, cpu.getSP().getValue());
		assertEquals(7, reg(1));
	}

	@Test
	public void invalidInstructionsThrowOnDecode() throws Exception {
		run("main: DW 0x7000\n", 0);
		// step runs one phase: this one fetches, and the next decodes the invalid word and throws.
		cpu.step();
		try {
			cpu.step();
			fail();
		} catch (DecodeException e) {
			// The message gives the word in binary without leading zeros: 0x7000 is
			// 0111000000000000.
			assertEquals("Invalid opcode: 111000000000000", e.getMessage());
		}
		try {
			// decode takes an instruction word and its operand word directly; the exception keeps
			// the instruction word.
			cpu.decode(new Word16(0x1400), new Word16(0)); // MOV with access mode 010000
			fail();
		} catch (AccessModeException e) {
			assertEquals(0x1400, e.getInstr().getValue());
		}
	}
}
