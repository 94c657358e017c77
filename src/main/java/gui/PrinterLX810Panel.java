package gui;

import components.PrinterLX810;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 *
 * The Printer Panel shows state of the buffer printer.
 */
public class PrinterLX810Panel extends DeviceGUI {

  private static final long serialVersionUID = 1L;

  /**
   * References to the printer, which is simulated.
   */
  private PrinterLX810 printer;

  /**
   * Text area for printer output.
   */
  private JTextArea text;

  /**
   * Create a printer Panel.
   * 
   * @param printer printer whose buffer is shown
   */
  protected PrinterLX810Panel(PrinterLX810 printer) {
    // The panel only reads the printer; update pulls its buffer.
    this.printer = printer;
    JPanel pan = new JPanel();
    text = new JTextArea(20, 20);
    text.setEditable(false);
    pan.setLayout(new BorderLayout());
    pan.add(text, BorderLayout.CENTER);
    pan.setName("Printer LX810");
    add(pan);
    pack();
    setTitle(pan.getName());
  }

  @Override
  public void update() {
    // Replaces the whole text with the current buffer on every call, so the area never holds more
    // than the buffer.
    text.setText(printer.getBuffer().toString());
  }

}
