/*
 * One flag shown as a button carrying its name and tooltip, next to a read-only field that reads T
 * or F. setValue keeps the stored boolean and the field's text in step.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Display de una bandera
 *
 */
public class FlagPanel extends JPanel{
	private static final long serialVersionUID = 4660201000487617621L;
	
	private JButton regLabel;
	private JTextField regValue;
	boolean value=false;
	
	public FlagPanel(String name, String tooltip, boolean value){
		super();
		
		regLabel=new JButton();
		regValue=new JTextField();
		
		// Fixed preferred sizes keep every flag in the same 80 by 35 box within its grid.
		this.setPreferredSize(new Dimension(80,35));
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		this.setLayout(new FlowLayout());

		regLabel.setPreferredSize(new Dimension(50,20));
		regLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		regLabel.setText(name);
		regLabel.setToolTipText(tooltip);
		
		regValue.setPreferredSize(new Dimension(20,20));
		regValue.setBorder(BorderFactory.createLoweredBevelBorder());
		regValue.setFont(new Font("Monospaced", Font.PLAIN, 14));
		regValue.setText(value?"T":"F");
		regValue.setEditable(false);
		regValue.setBackground(Color.WHITE);
		
		add(regLabel);
		add(regValue);
	}

	public void setValue(boolean value){
		this.value=value;
		regValue.setText(value?"T":"F");
	}
}
