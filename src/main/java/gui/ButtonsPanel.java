/*
 * Control panel of the main window: a fetch/decode/execute stepper above a button for a whole
 * cycle, beside a log area with reset and two load buttons. Every button reports to
 * actionPerformed, which tells the buttons apart by component name, drives the model through
 * FullGUI and then refreshes the view with gui.update. The panel also listens to the model's log
 * events and appends each one to the log area, stamped with the time.
 */
package gui;

import baseTypes.Word16;

import event.LogEvent;
import event.LogListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class ButtonsPanel extends JPanel implements ActionListener, LogListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Component names set on the buttons. actionPerformed compares against these, so a button's
	 * name and its branch must use the same constant.
	 */
	private static final String loadFromFileName="loadFromFile";
	private static final String loadFromFileNameSource="loadFromFileSource";
	private static final String nextStepName="nextStep";
	private static final String resetName="reset";
	
	JButton next, reset, load, loadSource;
	
	JTextArea logArea;
	
	JScrollPane logAreaScroll;
	
	CyclePanel cyclePanel;
	
	FullGUI gui;
	
	public ButtonsPanel(FullGUI gui){
		JPanel aux;
		this.gui=gui;
		
		next=new JButton("Fetch->Decode->Execute");
		next.setName(nextStepName);
		next.addActionListener(this);
		
		reset=new JButton("Reset");
		reset.setName(resetName);
		reset.addActionListener(this);
		
		load=new JButton("Cargar");
		load.setName(loadFromFileName);
		load.addActionListener(this);
		
		loadSource=new JButton("Cargar fuente");
		loadSource.setName(loadFromFileNameSource);
		loadSource.addActionListener(this);
		
		logArea=new JTextArea();
		logArea.setLineWrap(true);
		logArea.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		logArea.setWrapStyleWord(true);
		
		cyclePanel=new CyclePanel(gui);
		
		logAreaScroll=new JScrollPane(logArea);
		logAreaScroll.setPreferredSize(new Dimension(200,100));
		logAreaScroll.setMinimumSize(new Dimension(200,100));
		
		aux=new JPanel(new GridLayout(2,1));

		aux.add(cyclePanel);
		aux.add(next);
		
		JPanel logAuxPanel=new JPanel(new BorderLayout());
		
		logAuxPanel.add(logAreaScroll, BorderLayout.CENTER);
		
		// Panel inicial para la linea de botones y acomodar mejor en el BorderLayout south
		JPanel buttonsLine=new JPanel(new GridLayout(1,3));
		buttonsLine.add(reset);
		buttonsLine.add(load);
		buttonsLine.add(loadSource);
		logAuxPanel.add(buttonsLine, BorderLayout.SOUTH);
		
		setLayout(new GridBagLayout());
		GridBagConstraints gc=new GridBagConstraints();
		gc.gridx=0;gc.gridy=0;
		// The left column gets weight 1 and the log column weight 2, so extra width splits one
		// third to two thirds.
		gc.weightx=1;
		gc.fill = GridBagConstraints.BOTH;
		add(aux,gc);
		
		gc.gridx=1;gc.gridy=0;
		gc.weightx=2;
		add(logAuxPanel,gc);
		
		// Requires gui.getModel() to return the model already; from here on the model's log events
		// reach logPerformed.
		gui.getModel().addLogListener(this);
	}
	
	
	
	public void actionPerformed(ActionEvent arg0) {
		// Created on every click but only used by the source-loading branch.
		JFileChooser fc=new JFileChooser();

		String name=((Component)arg0.getSource()).getName();
		
		if (name.equals(loadFromFileName)){
			// Loading resets the model, then hides this window and the device windows and hands
			// over to the assembler window.
			gui.getModel().reset();
			
			gui.setVisible(false);
			gui.setVisibleDeviceWindows(false);
			gui.getAssemblerGUI().setVisible(true);
		}

		if (name.equals(loadFromFileNameSource)){
			fc.setMultiSelectionEnabled(true);
			if (fc.showOpenDialog(null)==JFileChooser.APPROVE_OPTION){
				try {
					// Several selected files are passed together and loaded from address 0. Any
					// failure is shown in a dialog, and the view is then not refreshed.
					gui.getModel().loadConfigFromSource(fc.getSelectedFiles(), new Word16(0));
					gui.update();
				} catch (Exception e) {
					new JExceptionDialog(gui,e);
				}
			}
		}

		if (name.equals(nextStepName)){
			gui.clockCycle();
			
			gui.update();
		}

		if (name.equals(resetName)){
			gui.getModel().reset();
			gui.update();
		}
	}

	public void initialize() {
		cyclePanel.initialize();
	}

	public void logPerformed(LogEvent e) {
		logMessage(e.getTimestamp(),e.getLogMessage());
	}
	
	public void update() {
		cyclePanel.update();
	}
	
	public void logMessage(Date dateTime, String msg){
		// Prefixes the message with the time only, in the form [HH:mm:ss] message, one line per
		// call.
		DateFormat timeOnlyFormat=new SimpleDateFormat("HH:mm:ss");
		logArea.append("["+timeOnlyFormat.format(dateTime)+"] "+msg+"\n");
	}
}
