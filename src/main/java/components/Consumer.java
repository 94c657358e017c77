/*
 * Device with three word-sized ports, 0 to 2, holding low, high and status; read returns the
 * stored object itself, write copies a value into it, and other port numbers are out of range.
 */
package components;

import baseTypes.Word16;

public class Consumer implements Device {
	private Word16 low;
	private Word16 high;
	private Word16 status;
	private Word16[] ports;

	public Consumer() {
		low = new Word16(0x0000);
		high = new Word16(0x0000);
		status = new Word16(0x0000);
		ports = new Word16[3];
		ports[0] = low;
		ports[1] = high;
		ports[2] = status;
	}

	public int getPortCount() {
		return ports.length;
	}

	public Word16 read(int port) {
		return ports[port];
	}

	public void write(int port, Word16 val) {
		ports[port].setValue(val);
	}
}
