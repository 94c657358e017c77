/*
 * Base window for device views plus a factory that picks the view by the device's exact class, so
 * a subclass of a listed device gets null. Each view implements update, and updateInstances calls
 * it on every view the factory has made.
 */
package gui;

import components.Consumer;
import components.Device;
import components.InOut;
import components.PrinterLX810;
import components.Producer;

import java.util.Vector;

import javax.swing.JFrame;

public abstract class DeviceGUI extends JFrame {
	private static final long serialVersionUID = 1L;
	
	private static DeviceGUI instance=null;

	/**
	 * Every window the factory has made; each getInstance call adds a new one, even for a device
	 * it has already seen.
	 */
	private static Vector<DeviceGUI> guis=new Vector<DeviceGUI>();
	
	public static DeviceGUI getInstance(Device dev){
		if (dev.getClass().equals(PrinterLX810.class)){
			instance=new PrinterLX810Panel((PrinterLX810)dev);
			guis.add(instance);
		}
		else if (dev.getClass().equals(Producer.class)){
			instance=new ProducerGUI((Producer)dev);
			guis.add(instance);
		}
		else if (dev.getClass().equals(Consumer.class)){
			instance=new ConsumerGUI((Consumer)dev);
			guis.add(instance);
		}
		else if (dev.getClass().equals(InOut.class)){
			instance=new InOutGUI((InOut)dev);
			guis.add(instance);
		}
		else
			instance = null;
		
		return instance;
	}
	
	protected DeviceGUI(){
	}

	public abstract void update();

	public static void updateInstances() {
		for (DeviceGUI aux : guis) {
			aux.update();
		}
	}
	
}
