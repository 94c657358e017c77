/*
 * Main simulator window: registers and flags in the left column, memory above the control panel in
 * the right, and a separate window for each device of the model. All panels read the shared
 * Computer and its CPU. After any change, update refreshes the control buttons, memory focus,
 * registers, flags and every device window, in that order. Closing the frame hands control back to
 * the assembler window, or ends the program if that fails.
 */
package gui;

import assembler.AssemblerGUI;

import assembly.Computer;

import baseTypes.DecodeException;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Clase principal que muestra todos los datos de la arquitectura en la GUI.
 *
 */

public class FullGUI extends JFrame {
	private static final long serialVersionUID = 1L;

	private Computer model;

	private MemoryPanel memoryPanel;
	private RegistersPanel registersPanel;
	private FlagsPanel flagsPanel;
	private ButtonsPanel buttonsPanel;

	private AssemblerGUI assemblerGUI;

	private List<JFrame> deviceWindows;

	/**
	 * Creates new form FullGUI
	 */
	public FullGUI(Computer model){
		// Must be set before ButtonsPanel is built, because its constructor calls getModel.
		this.model = model;

		deviceWindows= new LinkedList<JFrame>();

		this.setTitle("Simulador Maquina ORGA1");

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				try {
					assemblerGUI.setVisible(true);
				} catch (Exception ex) {
					System.exit(0);
				}
			}
		});

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));

		// primera columna (regs, flags)
		JPanel registersAux = new JPanel();

		//crear gui's hijas
		registersPanel = new RegistersPanel(model.getCpu());
		flagsPanel = new FlagsPanel(model.getCpu());

		//setear leyout interno de la primera columna
		registersAux.setLayout(new BoxLayout(registersAux, BoxLayout.Y_AXIS));

		registersAux.add(registersPanel);
		registersAux.add(flagsPanel);

		JPanel memoryAux = new JPanel();
		memoryAux.setLayout(new BoxLayout(memoryAux, BoxLayout.PAGE_AXIS));

		memoryPanel = new MemoryPanel(model.getMem(), model.getCpu());
		buttonsPanel = new ButtonsPanel(this);
		buttonsPanel.setPreferredSize(new Dimension(500,30));

		memoryAux.add(memoryPanel);
		memoryAux.add(buttonsPanel);

		contentPanel.add(registersAux);
		contentPanel.add(memoryAux);

		this.setContentPane(contentPanel);

		this.setSize(new Dimension(900,650));

		createDevicesWindows();
	}

	private void createDevicesWindows(){
		//para cada device, crear su GUI correspondiente
		for (int i = 0; i < model.getDevs().length; i++) {
			// One window per device, in the order the model lists them; these are the frames
			// setVisibleDeviceWindows shows and hides.
			deviceWindows.add(DeviceGUI.getInstance(model.getDevs()[i]));
		}		
	}

	public FullGUI(Computer model, File f){
		this(model);
		try {
			// Loads a saved configuration and then refreshes; read errors only show a dialog and
			// leave the window open.
			model.loadFullConfig(f);
			update();
		} catch (FileNotFoundException e) {
			new JExceptionDialog(this,e);
		} catch (IOException e) {
			new JExceptionDialog(this,e);
		}
	}

	public void clockCycle() {
		try {
			model.clockCycle();

			// A whole cycle ends back at fetch, so the step buttons are reset; this is skipped
			// when decoding fails.
			buttonsPanel.initialize();

		} catch (DecodeException e1) {
			getButtonsPanel().logMessage(new Date(System.currentTimeMillis()), e1.getMessage());
			new JExceptionDialog(this, e1);
		}
	}


	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		Computer comp=new Computer();
		FullGUI gui;
		// The first argument, if given, names a configuration file to load at start.
		if (args.length==0)
			gui=new FullGUI(comp);
		else
			gui=new FullGUI(comp, new File(args[0]));

		gui.update();
		gui.setVisible(true);
	}


	/**
	 * Hace update de la memoria y de sus referencias.
	 */
	public void updateMem() {
		// Points the memory view at the cell whose address is the current PC.
		memoryPanel.setMemoryFocusCell(model.getCpu().getPC().getValue());
		
		memoryPanel.repaint();
	}

	/**
	 * Hace update del panel de registros
	 */
	public void updateRegs() {
		registersPanel.update();
	}

	/**
	 * Hace update de los flags
	 */
	public void updateFlags() {
		flagsPanel.update();
	}

	public void update() {
		buttonsPanel.update();
		updateMem();
		updateRegs();
		updateFlags();
		
		DeviceGUI.updateInstances();
	}

	public Computer getModel() {
		return model;
	}

	public ButtonsPanel getButtonsPanel() {
		return buttonsPanel;
	}
	
	public void setAssemblerGUI(AssemblerGUI gui){
		assemblerGUI=gui;
	}
	
	public AssemblerGUI getAssemblerGUI(){
		return assemblerGUI;
	}
	
	/**
	 * Mostrar/Ocultar las ventanas de los dispositivos
	 * @param visible
	 */
	public void setVisibleDeviceWindows(boolean visible){
		for(JFrame frame:deviceWindows)
			frame.setVisible(visible);
	}
}
