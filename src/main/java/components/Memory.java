/*
 * Word-addressed memory whose Word16 cells are created once and afterwards only changed in place,
 * with a loader that fills consecutive cells from a text file of hex words. The constructor
 * registers the instance with the shared EventDispatcher, and addLogListener depends on that
 * because the dispatcher throws for keys it has not registered. reset zeroes every cell without
 * replacing any of them.
 */
package components;

import baseTypes.Word16;

import event.EventDispatcher;
import event.LogEvent;
import event.LogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;

public class Memory {
	private Word16[] memory;
	EventDispatcher dispatcher;
	
	public Memory(int size){
		memory=new Word16[size];
		for (int i = 0; i < memory.length; i++) {
			memory[i] = new Word16(0);
		}
		
		dispatcher = EventDispatcher.getInstance();
		dispatcher.registerInstance(this);
	}
	
	public Word16 getWord(Word16 addr){
		// Returns the stored cell itself, not a copy, so callers that change it change memory; an
		// address at or past the size throws ArrayIndexOutOfBoundsException.
		return memory[addr.getValue()];
	}

	public void setWord(Word16 addr, Word16 data){
		memory[addr.getValue()].setValue(data);
	}

	public void loadFromFile(File f) throws FileNotFoundException, IOException {
		loadFromFile(f, new Word16(0));
	}
	
	public void loadFromFile(File f, Word16 start) throws FileNotFoundException, IOException {

		StreamTokenizer sr=null;
		FileReader reader=null;
		Word16 current = start;
		
		try{
			reader= new FileReader(f);
			sr= new StreamTokenizer(reader);
			sr.resetSyntax();
	
			// After resetSyntax, marking 0–255 as word characters and then these four as
			// whitespace makes each whitespace-separated run a single word token, so a token such
			// as 0A1F is read as text and parsed as hex.
			sr.wordChars(0, 255);
			sr.whitespaceChars(' ', ' ');
			sr.whitespaceChars('\t', '\t');
			sr.whitespaceChars('\n', '\n');
			sr.whitespaceChars('\r', '\r');
				
		
			while (sr.nextToken() != StreamTokenizer.TT_EOF){
				if (sr.ttype==StreamTokenizer.TT_WORD)
					setWord(current, Word16.fromHexString(sr.sval));
				else
					setWord(current, Word16.fromHexString(Integer.toString((int)sr.nval)));
				
				// current is the caller's start object, not a copy. For start 0010 and the file
				// text "0A01 FFFF", cell 0010 receives 0A01 and cell 0011 receives FFFF.
				current.inc();
			}
		} catch (FileNotFoundException e1) {
			System.err.println("Can't read file: "+f.getName());
			// The reader is still closed by the finally block before the exception leaves.
			throw e1;
		} finally {
			if (reader!=null) reader.close();
		}
	}
	
	public void addLogListener(LogListener listener){
		dispatcher.addListener(this,listener);
	}
	
	private void dispatchEvent(LogEvent event){
		dispatcher.dispatchEvent(this, event);
	}
	
	public void reset(){
		for(int i = 0; i < memory.length; i++){
			memory[i].setValue(0);
		}
	}

	
}
