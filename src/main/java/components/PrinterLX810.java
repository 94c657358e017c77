/*
 * Output-only device that ignores the port number: each write appends the value's low 16 bits as
 * one char to a growing buffer, and every read returns a fresh zero word.
 */
package components;

import baseTypes.Word16;

public class PrinterLX810 implements Device{
	StringBuffer buffer;
	
	public PrinterLX810(){
		buffer = new StringBuffer();
	}
	
	public StringBuffer getBuffer(){
		return buffer;
	}


	public int getPortCount() {
		return 1;
	}

	public void write(int port, Word16 value) {
		buffer.append((char)value.getValue());
	}


	public Word16 read(int port) {
		return new Word16(0x0000);
	}
}
