/*
 * Wires a memory of MEMORY_SIZE words, a bus with one InOut device and a CPU into one machine. The
 * machine can be loaded from a register-and-memory config file or by assembling source files.
 * loadConfigFromSource resets every component, lets FilesParser turn the sources into a config
 * file, and reads that file with loadFullConfig. It reports success or a SourceException's message
 * as a LogEvent through the shared EventDispatcher. Stepping and status calls delegate to the CPU.
 */
package assembly;

import baseTypes.DecodeException;
import baseTypes.Word16;

import components.Bus;
import components.CPU;
import components.Device;
import components.InOut;
import components.Memory;

import event.EventDispatcher;
import event.LogEvent;
import event.LogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Date;

import sourceParser.FilesParser;
import sourceParser.SourceException;

public class Computer {

	//Memory Size
	public static final int MEMORY_SIZE = 65536;
	
	//Components
	private CPU cpu;
	private Memory mem;
	private Bus bus;
	/**
	 * The same array is given to the Bus and returned by getDevs.
	 */
	private Device[] devs = { new InOut() };

	private EventDispatcher dispatcher;
	
	public Computer() {
		mem = new Memory(MEMORY_SIZE);
		bus = new Bus(mem, devs);
		
		cpu = new CPU(bus);
		dispatcher = EventDispatcher.getInstance();
		// Registers with the singleton dispatcher so that listeners can later be added and events
		// dispatched for this instance.
		dispatcher.registerInstance(this);
	}

	/**
	 * Expects CPU.NUM_REG register values in hex, then PC, IR, SP, the memory load address and
	 * finally a memory file name, which is resolved against the config file's directory.
	 */
	public void loadFullConfig(File inputFile) throws FileNotFoundException,
			IOException {
		// initialize streamToken
		StreamTokenizer st = null;
		FileReader reader = null;
		Word16[] registers = new Word16[CPU.NUM_REG];
		try {
			reader = new FileReader(inputFile);
			st = new StreamTokenizer(reader);
			st.resetSyntax();

			// After resetSyntax, every character is a word character except space, tab, newline
			// and carriage return, and # starts a comment that runs to the end of the line. Any
			// run of non-blank text, such as 00FF, is therefore one word token in sval.
			st.wordChars(0, 255);
			st.whitespaceChars(' ', ' ');
			st.whitespaceChars('\t', '\t');
			st.whitespaceChars('\n', '\n');
			st.whitespaceChars('\r', '\r');
			st.commentChar('#');

			// Read the eight general registers
			for (int i = 0; i < CPU.NUM_REG; i++) {
				st.nextToken();
				registers[i] = Word16.fromHexString(st.sval);
			}
			cpu.setR(registers);

			st.nextToken();
			cpu.setPC(Word16.fromHexString(st.sval));

			st.nextToken();
			cpu.setIR(Word16.fromHexString(st.sval));

			st.nextToken();
			cpu.setSP(Word16.fromHexString(st.sval));

			st.nextToken();
			Word16 offsetAddress = Word16.fromHexString(st.sval);

			st.nextToken();
			// For /a/b/prog.conf the path length is 14 and the name length is 9, so the prefix is
			// /a/b/ and a token prog.mem resolves to /a/b/prog.mem.
			int lengthOfFileName = inputFile.getAbsolutePath().length()
					- inputFile.getName().length();
			String memoryFileLocation = inputFile.getAbsolutePath().substring(0,
					lengthOfFileName).concat(st.sval);
			// Load contents of the memory file
			File file = new File(memoryFileLocation);
			mem.loadFromFile(file, offsetAddress);
		} catch (FileNotFoundException e1) {
			System.err.println("Can't read file: " + inputFile.getName());
			throw e1;
		} finally {
			// The reader is closed on both success and failure.
			if (reader != null) reader.close();
		}
	}

	
	public void loadConfigFromSource(File[] files, Word16 offset)
			throws IOException, SourceException {
		try {
			// Resetting first clears the memory and registers of any earlier load before the new
			// configuration is written.
			reset();
			loadFullConfig(FilesParser.Parse(files, offset));
			LogEvent event = new LogEvent(this,
					"Loading... OK!\r\n"+"Memory was loaded and assembled files were generated.",
					new Date( System.currentTimeMillis() ) 
					);
			
			dispatcher.dispatchEvent(this, event);
			
		} catch (SourceException e) {
			LogEvent event = new LogEvent(this,
					e.getMessage(),
					new Date( System.currentTimeMillis() ) 
					);
			
			dispatcher.dispatchEvent(this, event);
		}
	}
	
	public void clockCycle() throws DecodeException {
		cpu.fullStep();
	}
	
	public void step() throws DecodeException {
		cpu.step();
	}

	public void loadMemoryFromFile(File memoryFile)
			throws FileNotFoundException, IOException {
		mem.loadFromFile(memoryFile);
	}

	/**
	 * Memory, bus and CPU are reset in that order, and then the reset is logged.
	 */
	public void reset() {
		mem.reset();
		bus.reset();
		cpu.reset();
		LogEvent event = new LogEvent(this,
				"Computer RESET... OK!",
				new Date( System.currentTimeMillis() ) 
				);
		dispatcher.dispatchEvent(this, event);
	}

	public int getStatus() {
		return cpu.getStatus();
	}
	
	/**
	 * One listener is attached to four sources: the computer's own dispatcher entry, the CPU, the
	 * bus and the memory.
	 */
	public void addLogListener( LogListener l ){
		dispatcher.addListener(this, l);
		cpu.addLogListener(l);
		bus.addLogListener(l);
		mem.addLogListener(l);
	}
	
	private void dispatchEvent( LogEvent e ){
		dispatcher.dispatchEvent(this, e);
	}
	
	public Device[] getDevs() {
		return devs;
	}

	public CPU getCpu() {
		return cpu;
	}

	public Bus getBus() {
		return bus;
	}

	public Memory getMem() {
		return mem;
	}
	
}
