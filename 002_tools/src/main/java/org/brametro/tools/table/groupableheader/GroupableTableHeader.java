/*
 * Table header that draws nested group labels above the usual column headers. On every size query
 * and paint, its UI rebuilds the cell grid from the column model and measures renderer components
 * to get one height shared by all group rows and another for the column header row. It then paints
 * each spanning cell once, with the renderer a header cell would use. The header needs a
 * GroupableTableColumnModel, because the UI casts its column model to that type.
 */
package org.brametro.tools.table.groupableheader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.brametro.tools.table.groupableheader.GroupableTableColumnModelToCells.Cell;

/**
 * Table header drawing the {@link ColumnGroup}s of its {@link GroupableTableColumnModel} above the
 * column headers. Columns cannot be dragged, which would break the groups.
 */
public class GroupableTableHeader extends JTableHeader
{
  private static final long serialVersionUID = 5350643909130537284L;

  public GroupableTableHeader(GroupableTableColumnModel model)
  {
    super(model);
    // Groups rely on adjacent columns, so dragging a column could split a group.
    setReorderingAllowed(false);
  }

  /**
   * Keeps the group painting UI when the look and feel changes.
   */
  public void updateUI()
  {
    // Installs this UI every time updateUI is called, replacing the look and feel's header UI.
    setUI(new GroupableTableHeaderUI());
  }

  /**
   * Paints the cells of {@link GroupableTableColumnModelToCells}: group rows as high as a one line
   * label, the column header row as high as the highest column header.
   */
  private static class GroupableTableHeaderUI extends BasicTableHeaderUI
  {
    /**
     * @return { group row height, column header row height }
     */
    private int[] getRowHeights(Cell[][] cells)
    {
      int groupHeight = 0;
      int headerHeight = 0;
      for (int r = 0; r < cells.length; r++)
      {
        for (int c = 0; c < cells[r].length; c++)
        {
          // Only cells that start a span are measured; covered cells have zero spans.
          if (cells[r][c].getColSpan() > 0)
          {
            boolean columnHeader = isColumnHeader(cells, r, c);
            // Each label is measured by its renderer's preferred height, so the tallest group
            // label sets the height of every group row.
            int h = getRendererComponent(cells[r][c], c, columnHeader).getPreferredSize().height;
            if (columnHeader)
            {
              headerHeight = Math.max(headerHeight, h);
            }
            else
            {
              groupHeight = Math.max(groupHeight, h);
            }
          }
        }
      }
      return new int[] { groupHeight, headerHeight };
    }

    /**
     * @return true if the cell is a column header: it reaches the last row.
     */
    private static boolean isColumnHeader(Cell[][] cells, int r, int c)
    {
      // Example: in a 3-row grid, a column header at row 1 with a row span of 2 reaches 3, the
      // grid length.
      return r + cells[r][c].getRowSpan() == cells.length;
    }

    private Component getRendererComponent(Cell cell, int column, boolean columnHeader)
    {
      TableCellRenderer renderer = null;
      if (columnHeader)
      {
        // Only column headers use the column's own renderer; group cells always take the header's
        // default renderer.
        renderer = header.getColumnModel().getColumn(column).getHeaderRenderer();
      }
      if (renderer == null)
      {
        renderer = header.getDefaultRenderer();
      }
      // Row -1 is passed, as for header cells.
      return renderer.getTableCellRendererComponent(header.getTable(), cell.getLabel(), false, false, -1, column);
    }

    public Dimension getPreferredSize(JComponent c)
    {
      Cell[][] cells = GroupableTableColumnModelToCells.convert((GroupableTableColumnModel) header.getColumnModel());
      int[] heights = getRowHeights(cells);
      // Every row but the last takes the group height and the last takes the header height: 2
      // group rows of 18 and a header of 24 give 60.
      return new Dimension(header.getColumnModel().getTotalColumnWidth(), (cells.length - 1) * heights[0]
          + heights[1]);
    }

    public void paint(Graphics g, JComponent c)
    {
      TableColumnModel columnModel = header.getColumnModel();
      Cell[][] cells = GroupableTableColumnModelToCells.convert((GroupableTableColumnModel) columnModel);
      int[] heights = getRowHeights(cells);
      // The clip may be null; every cell is then painted.
      Rectangle clip = g.getClipBounds();
      int lastRow = cells.length - 1;
      int x = 0;
      for (int col = 0; col < columnModel.getColumnCount(); col++)
      {
        int y = 0;
        for (int r = 0; r < cells.length; r++)
        {
          Cell cell = cells[r][col];
          // y moves down for every row, covered ones included, so each cell is drawn at its row's
          // position.
          int rowHeight = (r == lastRow) ? heights[1] : heights[0];
          if (cell.getColSpan() > 0)
          {
            int width = 0;
            // The width sums the widths of the spanned columns, starting at this one.
            for (int i = 0; i < cell.getColSpan(); i++)
            {
              width += columnModel.getColumn(col + i).getWidth();
            }
            int height = 0;
            // The height sums the rows the cell covers, using the header height for the last row.
            for (int i = r; i < r + cell.getRowSpan(); i++)
            {
              height += (i == lastRow) ? heights[1] : heights[0];
            }
            Rectangle bounds = new Rectangle(x, y, width, height);
            // Cells outside the clip are not painted.
            if (clip == null || bounds.intersects(clip))
            {
              Component comp = getRendererComponent(cell, col, isColumnHeader(cells, r, col));
              rendererPane.paintComponent(g, comp, header, bounds.x, bounds.y, bounds.width, bounds.height, true);
            }
          }
          y += rowHeight;
        }
        x += columnModel.getColumn(col).getWidth();
      }
      // Once the header is painted, the renderer components are detached from the renderer pane.
      rendererPane.removeAll();
    }
  }
}
