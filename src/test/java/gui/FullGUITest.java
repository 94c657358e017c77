/*
 * Tests the simulator window on a four-instruction program assembled at 0000: stepping phase by
 * phase and by whole instructions, Reset, the memory table and its cell renderer, the register
 * display modes and the I/O ports window. The program is MOV R0, 0x0005 at 0000, CMP R0, 0x0005 at
 * 0002, a store to port 0xFFF0 at 0004 and a load from port 0xFFF1 at 0006. The window, its panels
 * and the CPU share one Computer, so a click changes the CPU and the panels' text shows the
 * result.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import assembly.Computer;
import assembly.Sources;

import baseTypes.Word16;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sourceParser.FilesParser;

public class FullGUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Computer computer = new Computer();
	private FullGUI gui;
	private RegistersPanel registers;

	/** The simulator started alone on an assembled program, as its main does. */
	@Before
	public void start() throws Exception {
		File source = Sources.write(tmp.getRoot(), "prog.pep",
				"main: MOV R0, 0x0005\nCMP R0, 0x0005\nMOV [0xFFF0], R0\nMOV R1, [0xFFF1]\n");
		gui = new FullGUI(computer, FilesParser.Parse(new File[] { source }, new Word16(0)));
		// Fills the panels from the model before any click.
		gui.update();
		registers = SwingSearch.first(gui, RegistersPanel.class);
	}

	@After
	public void close() {
		gui.dispose();
	}

	private boolean[] enabledPhases() {
		CyclePanel cycle = SwingSearch.first(gui, CyclePanel.class);
		// Only the next phase's button is enabled, so the three values show which phase comes
		// next.
		return new boolean[] { cycle.fetch.isEnabled(), cycle.decode.isEnabled(), cycle.execute.isEnabled() };
	}

	private String flag(String name) {
		// Picks the FlagPanel holding exactly one button labelled with the flag's name and returns
		// its text field, which reads T or F.
		FlagPanel flag = SwingSearch.all(gui, FlagPanel.class, f -> SwingSearch.all(f, JButton.class,
				b -> b.getText().equals(name)).size() == 1).get(0);
		return SwingSearch.first(flag, JTextField.class).getText();
	}

	@Test
	public void stepsPhasesAndWholeInstructionsThenResets() {
		assertEquals("[true, false, false]", Arrays.toString(enabledPhases()));
		SwingSearch.button(gui, "Fetch").doClick();
		// Fetch loads IR with the instruction word and moves PC one word, to 0001, though the
		// instruction has a second word.
		assertEquals("1800", registers.IR.regValue.getText());
		assertEquals("0001", registers.PC.regValue.getText());
		assertEquals("[false, true, false]", Arrays.toString(enabledPhases()));
		SwingSearch.button(gui, "Decode").doClick();
		assertEquals("[false, false, true]", Arrays.toString(enabledPhases()));
		SwingSearch.button(gui, "Execute").doClick();
		assertEquals("0005", registers.regs[0].regValue.getText());
		assertEquals("F", flag("Z"));

		// Runs CMP R0, 0x0005 in one click: 5 - 5 = 0 sets Z and clears N, PC moves past both
		// words to 0004, and the cycle returns to Fetch.
		SwingSearch.button(gui, "Fetch->Decode->Execute").doClick();
		assertEquals("[true, false, false]", Arrays.toString(enabledPhases()));
		assertEquals("0004", registers.PC.regValue.getText());
		assertEquals("T", flag("Z"));
		assertEquals("F", flag("N"));
		// The memory view's focus cell follows PC.
		assertEquals(4, SwingSearch.first(gui, MemoryPanel.class).getMemoryFocusCell());
		assertTrue(SwingSearch.first(gui, JTextArea.class).getText().contains("Decoding...OK! CMP R0 0005"));

		SwingSearch.button(gui, "Reset").doClick();
		assertEquals("0000", registers.PC.regValue.getText());
		assertEquals("0000", registers.regs[0].regValue.getText());
		assertEquals("F", flag("Z"));
		// Reset zeroes the registers, the flags and the CPU status.
		assertEquals(0, computer.getCpu().getStatus());
	}

	@Test
	public void memoryViewFollowsTheProgram() {
		JTable table = SwingSearch.first(gui, MemoryPanel.class).memoryTable;
		// 4096 rows of 16 words each; the table's columns omit model column 0, the row address, so
		// view column 0 is model column 1.
		assertEquals(4096, table.getRowCount());
		assertEquals(16, table.getColumnCount());
		assertEquals("F", table.getColumnName(15));
		assertEquals("0010", table.getModel().getValueAt(1, 0)); // row address
		// View column c is word c of the row: row 0, column 0 is address 0x0000, which holds 1800.
		assertEquals("1800", table.getValueAt(0, 0));
		assertEquals("0005", table.getValueAt(0, 1));

		JComponent pcCell = (JComponent) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
		// The renderer puts the disassembled instruction in the tooltip and colours the PC's cell
		// green; other instruction cells stay white.
		assertEquals("MOV R0 0005", pcCell.getToolTipText());
		assertEquals(Color.green, pcCell.getBackground());
		JComponent cmpCell = (JComponent) table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2);
		assertEquals("CMP R0 0005", cmpCell.getToolTipText());
		assertEquals(Color.white, cmpCell.getBackground());

		computer.getMem().setWord(new Word16(0x0123), new Word16(0xBEEF));
		// The model reads memory on every call, so the write shows at once: view column 3 is model
		// column 4, giving address 0x12 * 16 + 4 - 1 = 0x123.
		assertEquals("BEEF", table.getValueAt(0x12, 3));
	}

	@Test
	public void registerBoxRendersEachMode() {
		RegisterPanel box = new RegisterPanel("R0", "Register 0", new Word16(0));
		box.setValue(new Word16(0xFFC1));
		// One reading per display mode, indexed by the mode constants.
		String[] shown = new String[RegisterPanel.base.length];
		for (int mode = 0; mode < shown.length; mode++) {
			box.modeBox.setSelectedIndex(mode);
			shown[mode] = box.regValue.getText();
		}
		assertEquals("FFC1", shown[RegisterPanel.HEX]);
		// 0xFFC1 is 65473, read as a signed 16-bit value: 65473 - 65536 = -63.
		assertEquals("-63", shown[RegisterPanel.DEC]);
		// Two ISO-8859-1 characters, low byte 0xC1 first, then 0xFF.
		assertEquals("\u00C1\u00FF", shown[RegisterPanel.ISO8859_1]);
		assertEquals("1111111111000001", shown[RegisterPanel.BIN]);
		// The whole word as one UTF-16 character.
		assertEquals("\uFFC1", shown[RegisterPanel.UNICODE]);
	}

	@Test
	public void ioPortsWindowShowsAndWritesPorts() {
		InOutGUI io = (InOutGUI) DeviceGUI.getInstance(computer.getDevs()[0]);
		assertEquals("Registros E/S", io.getTitle());
		JTextField[] ports = SwingSearch.all(io, JTextField.class, f -> true).toArray(new JTextField[0]);
		// Three instructions: MOV R0, CMP, then the store of R0 to port 0xFFF0, which the first
		// port field shows.
		for (int i = 0; i < 3; i++)
			SwingSearch.button(gui, "Fetch->Decode->Execute").doClick();
		assertEquals("0005", ports[0].getText());

		ports[1].setText("12ab");
		// The second Actualizar button writes the second field to its port; the field is then
		// shown in uppercase.
		SwingSearch.all(io, JButton.class, b -> b.getText().equals("Actualizar")).get(1).doClick();
		assertEquals("12AB", ports[1].getText());
		SwingSearch.button(gui, "Fetch->Decode->Execute").doClick();
		// The next instruction, MOV R1, [0xFFF1], reads the port just written.
		assertEquals(0x12AB, computer.getCpu().getR()[1].getValue());
		io.dispose();
	}
}
