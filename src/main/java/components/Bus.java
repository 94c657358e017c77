/*
 * Routes single-word reads and writes between an address register and a value register on one side
 * and memory or device ports on the other. Callers set the address, and also the value for a
 * write, then call read or write; read leaves its result in the value register. Device ports take
 * consecutive addresses from 0xFFF0 in the order of the devices array. Every other address,
 * including an unmapped one at or above 0xFFF0, goes to memory.
 */
package components;

import baseTypes.Pair;
import baseTypes.Word16;

import event.EventDispatcher;
import event.LogEvent;
import event.LogListener;

import java.util.HashMap;

public class Bus {
	
	// device ports are mapped to the addresses from $FFF0 upward; the unmapped ones stay memory
	private static int START_DEV_MAPPING = 0xFFF0 - 0x0001;
	
	private Word16 addr;
	private Word16 val;
	
	private Memory mem;
	
	private HashMap<Word16, Pair<Device,Integer>> devices;
	
	private EventDispatcher dispatcher;
	
	public Bus(Memory mem, Device[] devices){
		
		 this.mem = mem;
		
		this.devices = new HashMap<Word16, Pair<Device,Integer>>();
		// Example: devices with 2 and 3 ports get 0xFFF0–0xFFF1 and 0xFFF2–0xFFF4, each mapped to
		// its local port index.
		int devCounter = START_DEV_MAPPING+1;
		for (int d=0; d<devices.length; ++d){
			for (int dd=0; dd<devices[d].getPortCount(); ++dd){
				this.devices.put(new Word16(devCounter), new Pair<Device,Integer>(devices[d], dd));
				++devCounter;
			}
		}
		
		val = new Word16(0);
		addr = new Word16(0);
		
		dispatcher = EventDispatcher.getInstance();
		dispatcher.registerInstance(this);
		
	}
	
	public void addLogListener(LogListener listener){
		dispatcher.addListener(this, listener);
	}
	
	@SuppressWarnings("unused")
	private void dispatchEvent(LogEvent ev){
		dispatcher.dispatchEvent(this, ev);
	}
	
	
	public void setAddr(Word16 addr){
		// Copies into the existing register, so the caller's object is not shared.
		this.addr.setValue(addr);
	}
	
	public void setValue(Word16 val){
		this.val.setValue(val);
	}
	
	public Word16 getValue(){
		// Returns the register itself, not a copy, so a later read changes it.
		return this.val;
	}
	
	public void write(){
		if (addr.greater(START_DEV_MAPPING) && selectDevice(addr) != null){
			Pair<Device,Integer> p = selectDevice(addr);
			p.first.write (p.second, val);
			
		} else {
			mem.setWord(addr, val);
		}
	}
	
	public void read(){
		if (addr.greater(START_DEV_MAPPING) && selectDevice(addr) != null){
			Pair<Device,Integer> p = selectDevice(addr);
			val.setValue(p.first.read(p.second));
		} else {
			val.setValue(mem.getWord(addr));
		}
	}
	
	private Pair<Device,Integer> selectDevice(Word16 addr){
		return devices.get(addr);
	}
	
	public void reset(){
		val.setValue(0);
		addr.setValue(0);
	}

}
