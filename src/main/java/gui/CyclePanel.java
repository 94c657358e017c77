/*
 * Three step buttons for the phases of one instruction, of which update enables only the one
 * matching the CPU's status. All three share one handler that runs a single model step, so the
 * model's status decides what happens, not the button that was clicked.
 */
package gui;

import baseTypes.DecodeException;

import components.CPU;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CyclePanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	JButton fetch, decode, execute;
	
	public JButton[] buttons;
	
	FullGUI gui;
	
	public CyclePanel(FullGUI gui){
		this.gui=gui;
		
		fetch=new JButton("Fetch");
		fetch.addActionListener(this);
		fetch.setEnabled(true);
		
		decode=new JButton("Decode");
		decode.addActionListener(this);
		decode.setEnabled(false);
		
		execute=new JButton("Execute");
		execute.addActionListener(this);
		execute.setEnabled(false);

		buttons=new JButton[]{fetch,decode,execute};

		setLayout(new GridLayout(1,3));
		add(fetch);
		add(decode);
		add(execute);
	}
	
	/**
	 * Back to the start of a cycle: only Fetch is enabled.
	 */
	public void initialize(){
		buttons[0].setEnabled(true);
		buttons[1].setEnabled(false);
		buttons[2].setEnabled(false);
	}
	
	public void update(){
		buttons[0].setEnabled(gui.getModel().getCpu().getStatus()==CPU.FETCH);
		buttons[1].setEnabled(gui.getModel().getCpu().getStatus()==CPU.DECODE);
		buttons[2].setEnabled(gui.getModel().getCpu().getStatus()==CPU.EXECUTE);
	}

	public void actionPerformed(ActionEvent arg0) {
		// Uses the model's status as an index into buttons, so the status must be 0, 1 or 2, in
		// fetch, decode, execute order.
		buttons[gui.getModel().getStatus()].setEnabled(false);
		
		try {
			gui.getModel().step();
			
			gui.update();
		} catch (DecodeException e) {
			gui.getButtonsPanel().logMessage(new Date(System.currentTimeMillis()), e.getMessage());
			new JExceptionDialog(gui, e);
		} finally {
			// Runs even after a DecodeException, so the button for the current status is clickable
			// again.
			buttons[gui.getModel().getStatus()].setEnabled(true);
		}
	}

}
