package gui;

import baseTypes.Word16;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Present a visual representation of a single register in the CPU.
 */
public class RegisterPanel extends JPanel {

  private static final long serialVersionUID = 4660201000487617621L;

  /** Names of the rendering modes, indexed by mode. */
  public static final String[] base = { "Hex", "Dec", "ISO8859-1", "BIN", "UNICODE" };

  /** Show value in hex formatted string. */
  public static final int HEX = 0;

  /** Show value in decimal notation. */
  public static final int DEC = 1;

  /** Show characters in 8859 latin notation. */
  public static final int ISO8859_1 = 2;

  /** Show value in bin formatted string. */
  public static final int BIN = 3;

  /** Show characters in unicode notation. */
  public static final int UNICODE = 4;

  /** Rendered text of the value. */
  String rendering;

  /** Value in this register. */
  Word16 value = new Word16(0);

  /** Rendering mode of the register. */
  int mode = HEX;

  /** GUI elements. */
  JButton regLabel = new JButton();
  JTextField regValue = new JTextField();
  JComboBox modeBox = new JComboBox(base);

  /**
   * Create a new Register panel for the given register. Setup is same formatted.
   * 
   * @param label label for the new panel
   * @param tip tooltip to give explanation
   * @param regValue contents of the given register
   */
  public RegisterPanel(String label, String tip, Word16 regValue) {

    setPreferredSize(new Dimension(172, 35));
    setBorder(BorderFactory.createRaisedBevelBorder());

    setLayout(new FlowLayout());

    // Fixed sizes keep label, value and mode box on one FlowLayout line inside the 172-pixel
    // panel.
    regLabel.setPreferredSize(new Dimension(55, 20));
    regLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    regLabel.setText(label);
    regLabel.setToolTipText(tip);

    this.regValue.setPreferredSize(new Dimension(52, 20));
    this.regValue.setBorder(BorderFactory.createLoweredBevelBorder());
    this.regValue.setFont(new Font("Monospaced", Font.PLAIN, 14));
    // Hex here matches the default mode.
    this.regValue.setText(regValue.toHexString());
    this.regValue.setEditable(false);
    this.regValue.setBackground(Color.WHITE);

    modeBox.setPreferredSize(new Dimension(57, 20));
    modeBox.setFont(new Font("Dialog", Font.PLAIN, 11));
    modeBox.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The index maps straight to HEX..UNICODE. An index of -1, when nothing is selected, falls
        // back to HEX in setMode.
        int newMode = modeBox.getSelectedIndex();

        setMode(newMode);
      }
    });

    add(regLabel);
    add(this.regValue);
    add(modeBox);
  }

  /**
   * Set how we will render the cell.
   * 
   * @param mode mode of the this register panel
   */
  public void setMode(int mode) {
    // Any value other than the known modes, including negatives, becomes HEX, so the switch in
    // setValue always matches a case.
    if (mode == UNICODE || mode == DEC || mode == ISO8859_1 || mode == BIN) {
      this.mode = mode;
    } else
      this.mode = HEX;

    // Force redraw
    setValue(value);
  }

  /**
   * Show the value of this register.
   * 
   * @param v value of the register
   */
  public void setValue(Word16 v) {
    // Kept so a later mode change can redraw without a new value.
    this.value = v;
    switch (mode) {
      case HEX:
        rendering = value.toHexString();
        break;
      case DEC:
        rendering = value.toDecString();
        break;
      case ISO8859_1:
        rendering = value.toISO8859_1String();
        break;
      case BIN:
        rendering = value.toBinString();
        break;
      case UNICODE:
        rendering = value.toUnicodeString();
        break;
    }

    this.regValue.setText(rendering);
  }

  /**
   * Parses decimal text. Non-numeric input throws NumberFormatException to the caller, and the
   * display stays unchanged.
   */
  public void setValue(String valueStr) {
    Word16 w16 = new Word16(Integer.parseInt(valueStr));
    setValue(w16);
  }
}
