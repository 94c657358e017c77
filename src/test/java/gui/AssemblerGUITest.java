/*
 * Tests the assembler window's buttons and how it hands control to the simulator: Ensamblar logs
 * errors, Cargar+Encender hides the assembler and shows a FullGUI over the same Computer together
 * with the I/O window, and the simulator's Cargar button or closing the simulator brings the
 * assembler back. It also checks the file chooser's filter.
 */
package gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import assembler.AssemblerGUI;
import assembler.InputFileFilter;

import assembly.Computer;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class AssemblerGUITest {

	private Computer computer = new Computer();
	private AssemblerGUI assembler = new AssemblerGUI(computer);

	/**
	 * Disposes every window after each test so the next test's searches find none of them.
	 */
	@After
	public void close() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Returns the first visible frame of the given type, or null, so hidden frames of that type
	 * are skipped.
	 */
	private <T extends Frame> T visible(Class<T> type) {
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isVisible())
				return type.cast(f);
		return null;
	}

	@Test
	public void assemblesAndTurnsOnTheSimulator() {
		assembler.setVisible(true);
		SwingSearch.button(assembler, "Ensamblar").doClick();
		// no file listed yet: the error is logged in the messages area
		assertTrue(SwingSearch.first(assembler, JTextArea.class).getText().contains("must contain a label 'main'"));

		// Clicked before loading so that the I/O window, InOutGUI, appears with the simulator.
		SwingSearch.button(assembler, "Ver Dispositivos E/S").doClick();
		SwingSearch.button(assembler, "Cargar+Encender").doClick();
		assertFalse(assembler.isVisible());
		FullGUI simulator = visible(FullGUI.class);
		assertSame(computer, simulator.getModel());
		assertTrue(visible(InOutGUI.class) != null);

		// back to the assembler: the simulator and its devices are hidden
		SwingSearch.button(simulator, "Cargar").doClick();
		assertTrue(assembler.isVisible());
		assertFalse(simulator.isVisible());
		assertTrue(visible(InOutGUI.class) == null);

		// closing the simulator shows the assembler again
		SwingSearch.button(assembler, "Cargar+Encender").doClick();
		simulator = visible(FullGUI.class);
		// Sends the closing event the window system sends when the user closes the frame.
		simulator.dispatchEvent(new WindowEvent(simulator, WindowEvent.WINDOW_CLOSING));
		assertTrue(assembler.isVisible());
		assertFalse(simulator.isVisible());
	}

	@Test
	public void fileChooserTakesSourcesAndFolders() {
		InputFileFilter filter = new InputFileFilter();
		assertTrue(filter.accept(new File("prog.pep")));
		// The temporary directory is a folder, so it is accepted whatever its name.
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(filter.accept(new File("prog_Mem.dat")));
	}
}
