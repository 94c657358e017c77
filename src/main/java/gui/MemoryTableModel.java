package gui;

import assembly.Computer;

import baseTypes.Word16;

import components.Memory;

import javax.swing.table.AbstractTableModel;

/**
 * Modelo de la tabla de memoria: la columna 0 es la direccion de la fila y
 * las columnas 1..16 las palabras de la fila, en hexadecimal.
 */
public class MemoryTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  /** Column names of the memory words in a row. */
  public static String[] headers = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

  private Memory memory;

  public MemoryTableModel(Memory memory) {
    this.memory = memory;
  }

  @Override
  public int getRowCount() {
    return Computer.MEMORY_SIZE / headers.length;
  }

  @Override
  public int getColumnCount() {
    return headers.length + 1;
  }

  @Override
  public String getColumnName(int column) {
    return column == 0 ? "" : headers[column - 1];
  }

  @Override
  public Object getValueAt(int row, int column) {
    Word16 addr = new Word16(row * headers.length);
    if (column == 0) {
      return addr.toHexString();
    }
    return memory.getWord(addr.add(column - 1)).toHexString();
  }
}
