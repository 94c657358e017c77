package gui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Popup that will show us the exception message.
 */
public class JExceptionDialog extends JOptionPane {

  private static final long serialVersionUID = 1L;

  /**
   * Create and show an error dialog.
   * 
   * @param parentFrame parent frame
   * @param e exception to display
   */
  public JExceptionDialog(JFrame parentFrame, Exception e){
    // The dialog title is always "Decode error", whatever the exception type.
    super(e.getMessage(), JOptionPane.ERROR_MESSAGE);
    
    // The dialog from createDialog is modal, so setVisible blocks and the constructor returns only
    // after the user closes it.
    JDialog dlg = createDialog(parentFrame, "Decode error");
    dlg.setVisible(true);
  }
}
