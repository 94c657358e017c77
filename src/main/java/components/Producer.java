/*
 * Single-word device that ignores the port number; reads return the one stored word, and writes
 * overwrite its value in place.
 */
package components;

import baseTypes.Word16;

public class Producer implements Device {
	private Word16 myWord = new Word16(0);

	public int getPortCount() {
		return 1;
	}

	public Word16 read(int port) {
		return myWord;
	}

	public void write(int port, Word16 value) {
		myWord.setValue(value);
	}
	
}
