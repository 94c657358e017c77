/*
 * Shows the CPU's general registers followed by IR, PC and SP as a single column of RegisterPanel
 * rows. update copies the CPU's current values into each panel, which re-renders them in its own
 * chosen display mode.
 */
package gui;

import components.CPU;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RegistersPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  CPU cpu;

  RegisterPanel[] regs;

  RegisterPanel IR;
  RegisterPanel PC;
  RegisterPanel SP;

  public RegistersPanel(CPU cpu) {
    this.cpu = cpu;
    setBorder(BorderFactory.createEtchedBorder());
    setPreferredSize(new Dimension(194, 462));

    // The eleven grid rows are meant for the CPU.NUM_REG general register panels plus the three
    // special ones added below.
    setLayout(new GridLayout(11, 1));
    regs = new RegisterPanel[CPU.NUM_REG];

    for (int i = 0; i < regs.length; i++) {
      regs[i] = new RegisterPanel("R" + i, "Register " + i, this.cpu.getR()[i]);
      add(regs[i]);
    }

    IR = new RegisterPanel("IR", "Instruction Register", cpu.getIR());
    PC = new RegisterPanel("PC", "Program Counter", cpu.getPC());
    SP = new RegisterPanel("SP", "Stack Pointer", cpu.getSP());

    add(IR);
    add(PC);
    add(SP);
  }

  public void update() {
    for (int i = 0; i < cpu.getR().length; i++) {
      regs[i].setValue(cpu.getR()[i]);
    }
    
    IR.setValue(cpu.getIR());
    PC.setValue(cpu.getPC());
    SP.setValue(cpu.getSP());
  }
}
