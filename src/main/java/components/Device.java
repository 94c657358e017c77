package components;

import baseTypes.Word16;

/**
 * Contract for components reached through the bus by port number; ports run from 0 to
 * getPortCount() minus one.
 */
public interface Device {
	/**
	 * Returns the number of ports or components in the device.
	 * 
	 * @return a number indicating the ports in the device.
	 */
	int getPortCount();

	/**
	 * Modifies the value of the <i>port</i> state.
	 * 
	 * @param port the port or position in the bus addressable space.
	 * @param val the new value of the state <i>port</i>.
	 */
	void write(int port, Word16 val);

	/**
	 * Obtains the value of the state <i>port</i>.
	 * 
	 * @param port the port or position in the bus addressable space.
	 * @return the value of the state <i>port</i>.
	 */
	Word16 read(int port);
}
