/*
 * Shows memory as a grid of text cells beside a separate row-header table, with both tables
 * reading the same model. Two custom column models split that model's columns: the memory table
 * drops the first column and the header table keeps only that column. The cell renderer paints the
 * focus cell green and decodes each cell as an instruction at its address to make its tooltip.
 * setMemoryFocusCell stores the focus index the renderer compares against and scrolls the view
 * toward that cell's row.
 */
package gui;

import baseTypes.AccessModeException;
import baseTypes.DecodeException;
import baseTypes.Word16;

import components.CPU;
import components.Memory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 
 * MemoryPanel shows contents of the memory. Every cell has a tooltip with an
 * assembler code representation.
 */
public class MemoryPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /** Color for table headers, used every where. */
  public final static Color tableHeaderColor = new Color(65, 80, 150);

  /** Default row height in memory window in pixels. */
  final static int MEMORY_TABLE_ROW_HEIGHT = 15;

  /**
   * The focus cell in the memory, used for showing program counter position.
   */
  int memoryFocusCell = 0x0;

  /** Memory table itself. */
  JTable memoryTable;

  /** Scroll pane with memory and row headers. */
  JScrollPane scrollPane;

  /**
   * Create a MemoryPanel with given memory.
   * 
   * @param m - memory to show in this panel
   * @param cpu - cpu used to decode the cell tooltips
   */
  public MemoryPanel(Memory m, CPU cpu) {
    // One model backs both tables, so row headers and memory rows stay aligned.
    MemoryTableModel memoryModel = new MemoryTableModel(m);
    // Columns arrive in model order, so the first addColumn call receives model column 0; it is
    // skipped, and every later column is fixed at 40 pixels. The flag lives in this instance, so
    // only its first call is skipped.
    DefaultTableColumnModel memoryTableColumnModel = new DefaultTableColumnModel() {

      private static final long serialVersionUID = 1L;
      boolean first = true;

      @Override
      public void addColumn(TableColumn tc) {
        if (first) {
          first = false;
          return;
        }
        tc.setMinWidth(40);
        tc.setMaxWidth(40);
        tc.setPreferredWidth(40);

        super.addColumn(tc);
      }
    };

    // Accepts only the first column it is given and ignores every later one, so this table shows
    // just model column 0.
    DefaultTableColumnModel rowHeaderColumnModel = new DefaultTableColumnModel() {

      private static final long serialVersionUID = 1L;
      boolean first = true;

      @Override
      public void addColumn(TableColumn tc) {
        if (first) {
          tc.setMaxWidth(40);
          super.addColumn(tc);
          first = false;
        }
      }
    };

    // Because a column model is passed in, JTable does not build columns itself;
    // createDefaultColumnsFromModel below fills them.
    memoryTable = new JTable(memoryModel, memoryTableColumnModel);

    memoryTable.setRowSelectionAllowed(false);
    memoryTable.setCellSelectionEnabled(false);
    memoryTable.setSelectionBackground(Color.white);
    memoryTable.setShowHorizontalLines(true);
    memoryTable.setShowVerticalLines(true);
    memoryTable.setRowHeight(MEMORY_TABLE_ROW_HEIGHT);
    // With auto resize off, the fixed 40-pixel widths are kept instead of being stretched to the
    // viewport.
    memoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // One renderer instance paints every cell, so each property is set again on every call rather
    // than carried over from the previous cell.
    class MemoryTableCellRenderer extends JLabel implements TableCellRenderer {

      private static final long serialVersionUID = 1L;

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {

        setText((String) value);
        setFont(new Font("Monospaced", Font.PLAIN, 11));
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
        setBorder(new EmptyBorder(0, 0, 0, 0));
        String toolTip = "";

        // The column here is the view column, which starts at the first data column because the
        // column model dropped model column 0.
        int pos = row * MemoryTableModel.headers.length + column;
        // The background is reset to white for every other cell because the reused label would
        // otherwise stay green.
        if (pos == memoryFocusCell) {
          setBackground(Color.green);
        } else {
          setBackground(Color.white);
        }

        try {
          // The cell text is parsed as a hex word and decoded as if it sat at address pos. A bad
          // access mode or an undecodable word gives fixed tooltip text instead.
          toolTip = cpu.decode(Word16.fromHexString((String) value), new Word16(pos)).toString();
        } catch (AccessModeException e) {
          toolTip = "Invalid access mode";
        } catch (DecodeException e) {
          toolTip = "Invalid instruction";
        }

        setToolTipText(toolTip);

        return this;
      }
    }

    MemoryTableCellRenderer cellRenderer = new MemoryTableCellRenderer();
    cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

    memoryTable.setDefaultRenderer(Object.class, cellRenderer);

    JTableHeader header = memoryTable.getTableHeader();
    header.setForeground(tableHeaderColor);
    header.setFont(new Font("Dialog", Font.PLAIN, 11));
    header.setReorderingAllowed(false);
    header.setResizingAllowed(false);
    header.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // Called explicitly because the table will not create its columns from the model when given
    // its own column model.
    memoryTable.createDefaultColumnsFromModel();

    final JTable rowHeadersTable = new JTable(memoryModel, rowHeaderColumnModel);
    // Same reason as for the memory table; only model column 0 survives here.
    rowHeadersTable.createDefaultColumnsFromModel();

    rowHeadersTable.setMaximumSize(new Dimension(40, 150));
    rowHeadersTable.setBackground(Color.lightGray);
    rowHeadersTable.setOpaque(false);
    rowHeadersTable.setShowVerticalLines(false);
    rowHeadersTable.setSelectionBackground(Color.lightGray);
    rowHeadersTable.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    rowHeadersTable.setColumnSelectionAllowed(false);
    rowHeadersTable.setCellSelectionEnabled(false);

    class RowHeaderTableCellRenderer extends JLabel implements TableCellRenderer {

      private static final long serialVersionUID = 1L;

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {

        setText((String) value);
        setFont(new Font("Dialog", Font.PLAIN, 11));

        setForeground(MemoryPanel.tableHeaderColor);

        return this;
      }
    }

    RowHeaderTableCellRenderer rowHeaderTableCellRenderer = new RowHeaderTableCellRenderer();
    rowHeaderTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    rowHeadersTable.setDefaultRenderer(Object.class, rowHeaderTableCellRenderer);

    rowHeadersTable.setRowHeight(MEMORY_TABLE_ROW_HEIGHT);

    // memory table shares the selection model of the row headers
    memoryTable.setSelectionModel(rowHeadersTable.getSelectionModel());

    JViewport rowHeaderViewPort = new JViewport();
    rowHeaderViewPort.setView(rowHeadersTable);
    // Sizing the viewport from the table's preferred size makes the header column exactly as wide
    // as the table.
    rowHeaderViewPort.setPreferredSize(rowHeadersTable.getPreferredSize());

    JViewport columnHeaderViewPort = new JViewport();
    columnHeaderViewPort.setView(header);

    JViewport viewPort = new JViewport();
    viewPort.setView(memoryTable);
    viewPort.setPreferredSize(memoryTable.getPreferredSize());

    scrollPane = new JScrollPane();
    scrollPane.setRowHeaderView(rowHeaderViewPort);
    scrollPane.setViewportView(viewPort);
    scrollPane.setColumnHeaderView(columnHeaderViewPort);

    scrollPane.setPreferredSize(memoryTable.getPreferredScrollableViewportSize());

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
  }

  public int getMemoryFocusCell() {
    return memoryFocusCell;
  }

  public void setMemoryFocusCell(int memoryFocusCell) {
    this.memoryFocusCell = memoryFocusCell;

    // Only the height of this rectangle is used below.
    Rectangle cellR = memoryTable.getCellRect(memoryFocusCell / MemoryTableModel.headers.length,
        memoryFocusCell % MemoryTableModel.headers.length, true);

    // Each row holds MemoryTableModel.headers.length cells, so integer division gives the row.
    int memFocusRow = memoryFocusCell / MemoryTableModel.headers.length;

    // keep the focus row ten rows below the top of the view
    Point viewPosition = null;
    // With 15-pixel rows and a focus row of 25, the view starts at 25*15 - 10*15 = 225, leaving
    // ten rows above the focus row. Rows up to 10 just scroll to the top.
    if (memFocusRow > 10) {
      viewPosition = new Point(0, memFocusRow * cellR.height - 10 * cellR.height);
    } else {
      viewPosition = new Point(0, 0);
    }

    scrollPane.getViewport().setViewPosition(viewPosition);
  }
}
