/*
 * A bordered label showing the status text given at construction.
 */
package gui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StatusPanel extends JLabel {

  private static final long serialVersionUID = 1L;

  public StatusPanel(String status) {
    setBorder(BorderFactory.createEtchedBorder());
    setText(status);
  }

}
