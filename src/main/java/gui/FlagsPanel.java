/*
 * The CPU's Z, C, N and V flags in a 2 by 2 grid, with Z and C on top and N and V below. The
 * constructor shows each flag's current value, and update rereads all four from the CPU.
 */
package gui;

import components.CPU;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class FlagsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private FlagPanel zPanel, cPanel, vPanel, nPanel;
	
	private CPU cpu;
	
	public FlagsPanel(CPU cpu){
		zPanel=new FlagPanel("Z","Zero Flag",cpu.getZ());
		cPanel=new FlagPanel("C","Carry Flag",cpu.getC());
		nPanel=new FlagPanel("N","Negative Flag",cpu.getN());
		vPanel=new FlagPanel("V","oVerflow Flag",cpu.getV());
		
		this.cpu=cpu;
		setLayout(new GridLayout(2,2));
		add(zPanel);
		add(cPanel);
		add(nPanel);
		add(vPanel);
	}
	
	public void update(){
		zPanel.setValue(cpu.getZ());
		nPanel.setValue(cpu.getN());
		cPanel.setValue(cpu.getC());
		vPanel.setValue(cpu.getV());
	}
}
