/*
 * Window for the sixteen-port InOut device: row i, labelled FFF0 plus i in hex, shows port i's
 * value as hex next to an 'Actualizar' button. Pressing a row's button parses that field as hex
 * and writes it to the matching port; update reloads all sixteen fields.
 */
package gui;

import baseTypes.Word16;

import components.InOut;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class InOutGUI extends DeviceGUI{
	private static final long serialVersionUID = 1L;

	private InOut inOut;
	
	private JTextField[] textFields;
	private JButton[] buttons;
	
	public InOutGUI(InOut dev) {
		this.inOut=dev;
		
		// Label order must match port order. numPairs comes from this array, so its length also
		// sets how many ports are shown.
		String[] labels={"FFF0","FFF1","FFF2","FFF3","FFF4","FFF5","FFF6","FFF7","FFF8","FFF9","FFFA","FFFB","FFFC","FFFD","FFFE","FFFF"};
		
		int i;
		int numPairs=labels.length;
		
		textFields=new JTextField[numPairs];
		buttons=new JButton[numPairs];

		JPanel contents=new JPanel();
		contents.setName("Registros E/S");
		contents.setLayout(new SpringLayout());
		
		for(i=0;i<numPairs;i++){
			JLabel l=new JLabel(labels[i]);
			l.setHorizontalAlignment(JLabel.TRAILING);
			contents.add(l);
			
			textFields[i]=new JTextField(4);
			textFields[i].setText(dev.read(i).toHexString());
			
			buttons[i]=new JButton("Actualizar");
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

		SpringUtilities.makeCompactGrid(contents, numPairs, 3, 6, 6, 6, 6);
		
		setLayout(new BorderLayout());
		add(contents, BorderLayout.CENTER);
		this.pack();
		this.setTitle(contents.getName());
	
	}
	
	public void update() {
		for(int i=0;i<textFields.length;i++){
			textFields[i].setText(inOut.read(i).toHexString());
		}
	}

	private void changePortValue(int port) {
		String text;
		
		text=textFields[port].getText();
		try{
			// Typing 00FF in the FFF3 row writes 255 to port 3. Bad hex shows a dialog and
			// restores the field from the port.
			int value=Integer.parseInt(text, 16);
			
			inOut.write(port, new Word16(value));
			
			// Rewrites every field, discarding pending edits in other rows.
			update();
		} catch(NumberFormatException ex){
			new JExceptionDialog(this, ex);
			textFields[port].setText(inOut.read(port).toHexString());
		}
	}
}
