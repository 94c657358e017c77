/*
 * Window for a Consumer device with three rows, one per port 0 to 2, each holding a label, a hex
 * text field with the port's value and a '+' button. Pressing a row's button parses that row's
 * field as hex and writes it to the matching port; update reloads every field from the device.
 */
package gui;

import baseTypes.Word16;

import components.Consumer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class ConsumerGUI extends DeviceGUI{
	private static final long serialVersionUID = 1L;

	private Consumer consumer;
	
	private JTextField[] textFields;
	private JButton[] buttons;
	
	public ConsumerGUI(Consumer consumer) {
		this.consumer=consumer;
		
		// Label i names port i; numPairs must not exceed the length of this array.
		String[] labels={"VENT_POW_HIGH","VENT_POW_LOW","VENT_CTRL"};
		
		int i;
		int numPairs=3;
		
		textFields=new JTextField[numPairs];
		buttons=new JButton[numPairs];

		JPanel contents=new JPanel();
		contents.setName("Controlador Ventilador");
		contents.setLayout(new SpringLayout());
		
		for(i=0;i<numPairs;i++){
			JLabel l=new JLabel(labels[i]);
			l.setHorizontalAlignment(JLabel.TRAILING);
			contents.add(l);
			
			textFields[i]=new JTextField(4);
			textFields[i].setText(consumer.read(i).toHexString());
			
			buttons[i]=new JButton("+");
			buttons[i].addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The outer loop variable cannot be captured by the listener, so the port is
					// found by matching the event source against the buttons array.
					int port=-1;
					
					for(int i=0;i<buttons.length;i++){
						if (e.getSource()==buttons[i]){
							port=i;
							break;
						}
					}
					
					changePortValue(port);
				}});
			
			
			l.setLabelFor(textFields[i]);
			contents.add(textFields[i]);
			contents.add(buttons[i]);
		}

		// Lays out 3 rows by 3 columns (label, field and button) with 6-pixel margins and gaps.
		SpringUtilities.makeCompactGrid(contents, numPairs, 3, 6, 6, 6, 6);
		
		setLayout(new BorderLayout());
		add(contents, BorderLayout.CENTER);
		this.pack();
		this.setTitle(contents.getName());
	
	}
	
	public void update() {
		for(int i=0;i<textFields.length;i++){
			textFields[i].setText(consumer.read(i).toHexString());
		}
	}

	private void changePortValue(int port) {
		String text;
		
		text=textFields[port].getText();
		try{
			// For example, the text 1F gives 31. Text that is not hex throws, and the field is
			// then put back to the port's current value.
			int value=Integer.parseInt(text, 16);
			
			consumer.write(port, new Word16(value));
			
			// Refreshes all three fields, so unsubmitted edits in other rows are lost.
			update();
		} catch(NumberFormatException ex){
			new JExceptionDialog(this, ex);
			textFields[port].setText(consumer.read(port).toHexString());
		}
	}
}
