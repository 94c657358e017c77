/*
 * Sixteen 16-bit ports, each a Word16 object kept for the life of the device. read hands out a
 * port's stored word, and write overwrites that word's value in place, so a word returned earlier
 * by read shows the new value.
 */
package components;

import baseTypes.Word16;

public class InOut implements Device {
	private Word16 io0 = new Word16(0);
	private Word16 io1 = new Word16(0);
	private Word16 io2 = new Word16(0);
	private Word16 io3 = new Word16(0);
	private Word16 io4 = new Word16(0);
	private Word16 io5 = new Word16(0);
	private Word16 io6 = new Word16(0);
	private Word16 io7 = new Word16(0);
	private Word16 io8 = new Word16(0);
	private Word16 io9 = new Word16(0);
	private Word16 ioA = new Word16(0);
	private Word16 ioB = new Word16(0);
	private Word16 ioC = new Word16(0);
	private Word16 ioD = new Word16(0);
	private Word16 ioE = new Word16(0);
	private Word16 ioF = new Word16(0);

	
	/**
	 * Built from the fields above, which are already set because field initializers run in
	 * declaration order. Index i is port i, valid from 0 to 15; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Word16[] ports = {io0, io1, io2, io3, io4, io5, io6, io7, 
									io8, io9, ioA, ioB, ioC, ioD, ioE, ioF};

	
	public int getPortCount(){
		return ports.length;
	}


	public Word16 read(int port) {
		return ports[port];
	}


	public void write(int port, Word16 value) {
		ports[port].setValue(value);
		
	}
}
