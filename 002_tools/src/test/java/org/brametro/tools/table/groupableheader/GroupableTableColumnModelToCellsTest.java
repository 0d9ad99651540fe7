/*
 * Checks GroupableTableColumnModelToCells.convert, which turns a column model with nested
 * ColumnGroups into a grid of header cells with row and column spans. Each header row becomes a
 * "|"-joined line of labels. The model is then rebuilt with other groups, to check that converting
 * it again reflects only the new layout.
 */
package org.brametro.tools.table.groupableheader;

import static org.junit.Assert.assertEquals;

import javax.swing.table.TableColumn;

import org.brametro.tools.table.groupableheader.GroupableTableColumnModelToCells.Cell;
import org.junit.Test;

public class GroupableTableColumnModelToCellsTest
{
  private static TableColumn column(GroupableTableColumnModel model, int index, String header)
  {
    TableColumn tc = new TableColumn(index);
    tc.setHeaderValue(header);
    model.addColumn(tc);
    return tc;
  }

  private static String labels(Cell[][] cells)
  {
    StringBuffer sb = new StringBuffer();
    for (int r = 0; r < cells.length; r++)
    {
      for (int c = 0; c < cells[r].length; c++)
      {
        sb.append(c > 0 ? "|" : "").append(cells[r][c].getLabel());
      }
      sb.append('\n');
    }
    return sb.toString();
  }

  /** the layout of a Tabler: a key column, then a group per data holding a group per layer */
  @Test
  public void nestedGroupsAndRefresh()
  {
    GroupableTableColumnModel model = new GroupableTableColumnModel();
    column(model, 0, "E");
    ColumnGroup data = new ColumnGroup("U235");
    ColumnGroup layer = new ColumnGroup("MT=18");
    layer.add(column(model, 1, "sigma"));
    layer.add(column(model, 2, "err"));
    data.add(layer);
    model.addColumnGroup(data);

    Cell[][] cells = GroupableTableColumnModelToCells.convert(model);
    // Two nested groups give three header rows. E takes the top cell of the first column, and
    // cells covered by a span have empty labels: the one right of U235, the ones under E, and the
    // one right of MT=18.
    assertEquals("E|U235|\n|MT=18|\n|sigma|err\n", labels(cells));
    // U235 spans its two leaf columns, sigma and err.
    assertEquals(2, cells[0][1].getColSpan());
    assertEquals(3, cells[0][0].getRowSpan());
    // A cell covered by E's three-row span reports a row span of 0.
    assertEquals(0, cells[1][0].getRowSpan());

    // the columns are rebuilt: the old groups go with their columns
    while (model.getColumnCount() > 0)
    {
      model.removeColumn(model.getColumn(0));
    }
    column(model, 0, "E");
    ColumnGroup other = new ColumnGroup("Fe56");
    other.add(column(model, 1, "sigma"));
    model.addColumnGroup(other);
    // With a single group, the header has only two rows, and nothing of U235 or MT=18 is left.
    assertEquals("E|Fe56\n|sigma\n", labels(GroupableTableColumnModelToCells.convert(model)));
  }
}
