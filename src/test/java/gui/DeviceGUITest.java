/*
 * Tests device windows against a Bus that maps addresses to memory or to device ports: writes
 * through the bus must show in each window after DeviceGUI.updateInstances, a value typed in the
 * sensor window must be read back through the bus, and an address with no port goes to memory.
 * getInstance gives the window of each device.
 */
package gui;

import static org.junit.Assert.assertEquals;

import assembly.Computer;

import baseTypes.Word16;

import components.Bus;
import components.Consumer;
import components.Device;
import components.Memory;
import components.PrinterLX810;
import components.Producer;

import java.util.Arrays;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class DeviceGUITest {

	private Producer sensor = new Producer();
	private Consumer fan = new Consumer();
	private PrinterLX810 printer = new PrinterLX810();
	// ports: FFF0 sensor, FFF1-FFF3 fan, FFF4 printer
	private Bus bus = new Bus(new Memory(Computer.MEMORY_SIZE), new Device[] { sensor, fan, printer });

	/**
	 * Address and value are set before write, which sends the value to whatever the address maps
	 * to.
	 */
	private void write(int addr, int value) {
		bus.setAddr(new Word16(addr));
		bus.setValue(new Word16(value));
		bus.write();
	}

	private String[] fields(DeviceGUI window) {
		// Texts of all the window's text fields, in the order they were added.
		return SwingSearch.all(window, JTextField.class, f -> true).stream().map(JTextField::getText).toArray(String[]::new);
	}

	@Test
	public void deviceWindowsShowWhatTheBusWritesAndReads() {
		DeviceGUI sensorWindow = DeviceGUI.getInstance(sensor);
		DeviceGUI fanWindow = DeviceGUI.getInstance(fan);
		DeviceGUI printerWindow = DeviceGUI.getInstance(printer);
		assertEquals("Sensor Temperatura", sensorWindow.getTitle());
		assertEquals("Controlador Ventilador", fanWindow.getTitle());
		assertEquals("Printer LX810", printerWindow.getTitle());

		write(0xFFF0, 0x0019);
		write(0xFFF1, 0x0001);
		write(0xFFF2, 0x0002);
		write(0xFFF3, 0x00FF);
		// Each write to the printer port adds one character, so 'H' then 'i' print Hi.
		write(0xFFF4, 'H');
		write(0xFFF4, 'i');
		// The windows show the new values only after this refresh.
		DeviceGUI.updateInstances();

		assertEquals("0019", fields(sensorWindow)[0]);
		assertEquals("[0001, 0002, 00FF]", Arrays.toString(fields(fanWindow)));
		assertEquals("Hi", SwingSearch.first(printerWindow, JTextArea.class).getText());

		SwingSearch.first(sensorWindow, JTextField.class).setText("21");
		// Typed text is read as hex: "21" comes back as 0x21.
		SwingSearch.button(sensorWindow, "+").doClick();
		bus.setAddr(new Word16(0xFFF0));
		bus.read();
		assertEquals(0x21, bus.getValue().getValue());

		write(0xFFF5, 0x00AB); // no port there: memory
		// read uses the address left by the write, 0xFFF5.
		bus.read();
		assertEquals(0xAB, bus.getValue().getValue());
	}
}
