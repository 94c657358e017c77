package gui;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 *
 * The Program panel is a part of the user interface with a textual area
 * meant to show the assembly language version of the program.
 */
public class ProgramPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  JTextArea text = new JTextArea(40, 20);

  public ProgramPanel() {
    add(text);
    text.append("Alex");

  }

}
