/*
 * Tests of Computer's loading paths and program runs: assembling source files at a start address,
 * loading a full register configuration with its memory file, loading a bare memory image, and the
 * assembler's error messages reaching the log. Each test works in its own temporary folder through
 * Sources.write and reads results back through the computer's CPU, memory and devices; word reads
 * one memory word as an int. openFiles checks, after loading, that no file in that folder is left
 * open.
 */
package assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import baseTypes.Word16;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComputerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Computer computer = new Computer();

	private int word(int addr) {
		return computer.getMem().getWord(new Word16(addr)).getValue();
	}

	// the files in the test's folder that are still open
	private List<String> openFiles() throws IOException {
		// Each entry of /proc/self/fd is a link to a file this process holds open; the canonical
		// path resolves the link, so only files under the temporary folder are kept, and an empty
		// result means loading closed everything it opened there.
		List<String> open = new ArrayList<String>();
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().startsWith(tmp.getRoot().getCanonicalPath()))
				open.add(fd.getCanonicalPath());
		return open;
	}

	@Test
	public void assemblesTwoFilesAtAStartAddressAndRunsThem() throws Exception {
		// Layout from 0x0100, counting two words for an instruction with an immediate or address
		// operand and one for JNE and RET: main 0100, _loop 0104, JNE 0108, CALL 0109, end 010B,
		// step 010D; b.pep then follows with store at 010E and result at 0113.
		File a = Sources.write(tmp.getRoot(), "a.pep",
				"# R0 = 3 * 4, stored by the other file\n"
				+ "main: MOV R0, 0x0000\n"
				+ "      MOV R1, 0x0003\n"
				+ "_loop: ADD R0, [step]\n"
				+ "      SUB R1, 0x0001\n"
				+ "      JNE _loop\n"
				+ "      CALL store\n"
				+ "end:  JMP end\n"
				+ "step: DW 0x0004\n");
		File b = Sources.write(tmp.getRoot(), "b.pep",
				"store: MOV [0xFFF0], R0\n"
				+ "\tMOV [result], R0\n"
				+ "\tRET\n"
				+ "result: DW 0x0000\n");
		List<String> log = new ArrayList<String>();
		computer.addLogListener(e -> log.add(e.getLogMessage()));

		// Output files are named from the source names joined by '_', as the next asserts check: a
		// and b give a_b_Full.dat and a_b_Mem.dat.
		computer.loadConfigFromSource(new File[] { a, b }, new Word16(0x0100));
		assertTrue(log.get(log.size() - 1).startsWith("Loading... OK!"));
		assertTrue(new File(tmp.getRoot(), "a_b_Full.dat").isFile());
		assertTrue(new File(tmp.getRoot(), "a_b_Mem.dat").isFile());
		assertEquals(new ArrayList<String>(), openFiles());
		assertEquals(0x0100, computer.getCpu().getPC().getValue());

		// Fifteen cycles, one instruction each: two MOVs, three passes of ADD, SUB and JNE, then
		// CALL, the two stores in b.pep and RET, which leaves PC at end.
		for (int i = 0; i < 15; i++)
			computer.clockCycle();

		assertEquals(0x010B, computer.getCpu().getPC().getValue()); // end
		assertEquals(12, computer.getCpu().getR()[0].getValue());
		assertEquals(12, word(0x0113)); // result
		assertEquals(12, computer.getDevs()[0].read(0).getValue()); // port FFF0
		// CALL pushed the return address and RET popped it, so SP is back at its starting value.
		assertEquals(0xFFEF, computer.getCpu().getSP().getValue());
	}

	@Test
	public void loadsAFullConfigWithItsMemoryFile() throws Exception {
		StringBuilder full = new StringBuilder();
		for (int i = 0; i < 8; i++)
			full.append(String.format("%04X # R%d\n", i + 1, i));
		// After R0..R7, which get the values 1..8, the lines give PC, IR, SP, the address where
		// the memory file is loaded, and that file's name, each followed by a '#' note.
		full.append("0100 # PC\n1234 # IR\nFF00 # SP\n0100 # Start mem position\nprog_Mem.dat # Memory file");
		Sources.write(tmp.getRoot(), "prog_Mem.dat", "1800\n0005\n");

		computer.loadFullConfig(Sources.write(tmp.getRoot(), "prog_Full.dat", full.toString()));

		assertEquals(8, computer.getCpu().getR()[7].getValue());
		assertEquals(0x1234, computer.getCpu().getIR().getValue());
		assertEquals(0xFF00, computer.getCpu().getSP().getValue());
		assertEquals(0x1800, word(0x0100));
		assertEquals(0x0005, word(0x0101));
		// The words 1800 0005 at 0x0100 are MOV R0, 0x0005, so one cycle from PC 0100 sets R0 to
		// 5.
		computer.clockCycle();
		assertEquals(5, computer.getCpu().getR()[0].getValue());
	}

	@Test
	public void loadsAMemoryImageAtAddressZero() throws Exception {
		// Words may be split by spaces or CRLF line ends and written in either letter case; they
		// fill memory from address 0.
		computer.loadMemoryFromFile(Sources.write(tmp.getRoot(), "image.dat", "ABCD 0012\r\nffff\n"));
		assertEquals(0xABCD, word(0));
		assertEquals(0x0012, word(1));
		assertEquals(0xFFFF, word(2));
	}

	/**
	 * Writes each source as f0.pep, f1.pep, ... and assembles them with a fresh Computer, so one
	 * case leaves no state for the next; the last log line is the error the load reported.
	 */
	private String errorOf(int start, String... sources) throws Exception {
		File[] files = new File[sources.length];
		for (int i = 0; i < sources.length; i++)
			files[i] = Sources.write(tmp.getRoot(), "f" + i + ".pep", sources[i]);
		List<String> log = new ArrayList<String>();
		Computer c = new Computer();
		c.addLogListener(e -> log.add(e.getLogMessage()));
		c.loadConfigFromSource(files, new Word16(start));
		return log.get(log.size() - 1);
	}

	@Test
	public void sourceErrorsReachTheLog() throws Exception {
		assertTrue(errorOf(0, "start: RET\n").contains("must contain a label 'main'"));
		assertTrue(errorOf(0, "main: JMP nowhere\n").contains("The label nowhere is not defined."));
		assertTrue(errorOf(0, "main: JMP _hidden\n", "_hidden: RET\n").contains("The label _hidden is private"));
		assertTrue(errorOf(0, "main: RET\n", "main: RET\n").contains("The label 'main' is defined more than one time."));
		assertTrue(errorOf(0, "main: FOO R0\n").contains("Instruction FOO is invalid."));
		// Placed after several failing loads, so files opened before an error must also have been
		// closed.
		assertEquals(new ArrayList<String>(), openFiles());
		// Errors found on a given line carry its 1-based number.
		assertTrue(errorOf(0, "main: MOV R0\n").contains("line number 1, description: The instruction MOV expects 2 operands, 1 given."));
		assertTrue(errorOf(0, "main: RET\nR3: RET\n").contains("line number 2, description: The label name R3 is invalid."));
		assertTrue(errorOf(0, "main: RET\nx-y: RET\n").contains("a label must only contain letters"));
		StringBuilder far = new StringBuilder("main: JE far\n");
		for (int i = 0; i < 130; i++)
			far.append("DW 0x0000\n");
		// JE sits at 0000 and far comes after 130 data words, too far past the jump for its
		// offset.
		assertTrue(errorOf(0, far + "far: RET\n").contains("The offset for the conditional jump can't be resolved."));
		// From 0xFFFE, MOV with an immediate takes FFFE-FFFF and RET would need 0x10000, past the
		// last address.
		assertTrue(errorOf(0xFFFE, "main: MOV R0, 0x0001\nRET\n").contains("too large for the program to fit in memory"));
	}
}
