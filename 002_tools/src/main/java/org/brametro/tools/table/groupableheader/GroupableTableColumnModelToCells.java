/*
 * Builds a grid description of a grouped header from each column's group path, so a painter can
 * size and draw the header without walking the group trees. Adjacent columns that share the same
 * group object at the same level are merged into one spanning cell.
 */
package org.brametro.tools.table.groupableheader;

import java.util.List;

import javax.swing.table.TableColumn;

/**
 * Lays out the header of a {@link GroupableTableColumnModel} as a grid: one row per group level
 * plus one for the column headers, one cell per column. A group cell spans its columns; a column
 * header spans the rows below its groups. Only the top left cell of a span has a label and spans,
 * the cells it covers have an empty label and no span.
 */
public class GroupableTableColumnModelToCells
{
  /**
   * One cell of the header grid.
   */
  public static class Cell
  {
    private final String label;
    private final int colSpan;
    private final int rowSpan;

    Cell(String label, int colSpan, int rowSpan)
    {
      this.label = label;
      this.colSpan = colSpan;
      this.rowSpan = rowSpan;
    }

    public String getLabel()
    {
      return label;
    }

    /**
     * @return the number of columns spanned, 0 for a covered cell.
     */
    public int getColSpan()
    {
      return colSpan;
    }

    /**
     * @return the number of rows spanned, 0 for a covered cell.
     */
    public int getRowSpan()
    {
      return rowSpan;
    }
  }

  /**
   * A shared marker for cells inside another cell's span; callers recognise it by its zero spans.
   */
  private static final Cell COVERED = new Cell("", 0, 0);

  private GroupableTableColumnModelToCells()
  {
    // not constructible
  }

  /**
   * @return cells[row][column], the group rows first, the column headers in the last row.
   */
  public static Cell[][] convert(GroupableTableColumnModel model)
  {
    int nbColumns = model.getColumnCount();
    List[] paths = new List[nbColumns];
    // The depth is the longest group path; the grid has one extra row for the column headers.
    int depth = 0;
    for (int c = 0; c < nbColumns; c++)
    {
      paths[c] = model.getColumnGroups(model.getColumn(c));
      depth = Math.max(depth, paths[c].size());
    }
    Cell[][] cells = new Cell[depth + 1][nbColumns];
    for (int c = 0; c < nbColumns; c++)
    {
      int level = 0;
      for (; level < paths[c].size(); level++)
      {
        Object group = paths[c].get(level);
        // The left neighbour already started a cell for this group at this level, so this cell is
        // covered.
        if (c > 0 && level < paths[c - 1].size() && paths[c - 1].get(level) == group)
        {
          cells[level][c] = COVERED;
          continue;
        }
        int span = 1;
        // Counts the following columns sharing this group at this level: paths [A], [A], [B] give
        // A a span of 2 at column 0 and B a span of 1 at column 2.
        while (c + span < nbColumns && level < paths[c + span].size() && paths[c + span].get(level) == group)
        {
          span++;
        }
        cells[level][c] = new Cell(((ColumnGroup) group).getText(), span, 1);
      }
      TableColumn column = model.getColumn(c);
      // The column header sits right below its last group and spans to the bottom: with depth 2
      // and one group, it is at row 1 with a row span of 2.
      cells[level][c] = new Cell(String.valueOf(column.getHeaderValue()), 1, depth + 1 - level);
      for (level++; level <= depth; level++)
      {
        // Rows below the column header are covered by its row span.
        cells[level][c] = COVERED;
      }
    }
    return cells;
  }
}
