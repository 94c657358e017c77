package gui;

import baseTypes.Word16;

import components.Producer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Shows a changeable port of the producer with gui.
 */
public class ProducerGUI extends DeviceGUI {

	/**
	 * Instance of the observed producer.
	 */
	private Producer producer;

	/**
	 * Text element that shows the value.
	 */
	private JTextField textField;

	/**
	 * Creates a new producer GUI which shows the current port.
	 * 
	 * @param producer
	 *            - instance of the producer.
	 */
	public ProducerGUI(Producer producer) {
		this.producer = producer;
		// init gui
		JPanel pan = new JPanel();
		pan.setName("Sensor Temperatura");

		// Each label yields one grid row of label, text field and button; makeCompactGrid below
		// assumes exactly three columns per row.
		String[] labelStrings = { "TEMP_VAL" };
		int numPairs = labelStrings.length;
		// Set up layout
		pan.setLayout(new SpringLayout());
		for (int i = 0; i < numPairs; ++i) {

			JLabel label = new JLabel(labelStrings[i], JLabel.TRAILING);
			pan.add(label);
			// Reassigned on every pass, so only the last row's field is kept. With a single label,
			// that is the one field.
			textField = new JTextField(4);

			textField.setEditable(true);
			textField.setText(producer.read(0).toHexString());
			label.setLabelFor(textField);
			// Despite its caption, the button writes whatever hex value is typed, rather than
			// adding to the port.
			JButton btn = new JButton("+");
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changePortValue();
				}
			});

			pan.add(textField);
			pan.add(btn);
		}

		// Lay out the pan.
		SpringUtilities
				.makeCompactGrid(pan, numPairs, 3, // rows, cols
						6, 6, // initX, initY
						6, 6); // xPad, yPad

		setLayout(new BorderLayout());

		add(pan, BorderLayout.CENTER);

		pack();

		setTitle(pan.getName());
	}

	/**
	 * Updates the port of the producer.
	 */
	public void update() {
		String value = producer.read(0).toHexString();

		textField.setText(value);
	}

	/**
	 * Button action which writes the hex value of the text field to the port.
	 * An invalid value is replaced by the current port value.
	 */
	private void changePortValue() {
		String txt = textField.getText();
		
		try {
			// Radix 16 also accepts a leading sign, so "-1" parses. Empty or non-hex text throws
			// and restores the port value.
			int converted = Integer.parseInt(txt, 16);
			producer.write(0, new Word16(converted));
			
			// Re-reads the port so the field shows the value as it was stored.
			update();
		}
		catch(NumberFormatException e) {
			textField.setText(producer.read(0).toHexString());
		}
		
	}
}
