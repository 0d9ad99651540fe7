/*
 * Checks that TableSorter orders rows by a column of mixed Double, Integer and null values, keeps
 * its order when the model grows, and passes sorted-row edits through to the model.
 */
package org.brametro.tools.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest
{
  @Test
  public void sortsNumbersByValueNullsFirstAndFollowsTheModel()
  {
    DefaultTableModel model = new DefaultTableModel(new Object[][] { { new Double(10.0), "a" }, { null, "b" },
        { new Integer(9), "c" }, { new Double(2.5), "d" } }, new Object[] { "E", "name" });
    TableSorter sorter = new TableSorter(model);
    sorter.sortByColumn(0, true);
    // Numbers compare by value across types: ascending order puts null first, then 2.5, 9 and
    // 10.0, which gives rows b, d, c, a.
    assertEquals("b,d,c,a", column1(sorter));
    sorter.sortByColumn(0, false);
    assertEquals("a,c,d,b", column1(sorter));

    model.addRow(new Object[] { new Double(5.0), "e" });
    // The new row with 5.0 falls between 9 and 2.5 in the descending order, with no new call to
    // sortByColumn.
    assertEquals("a,c,e,d,b", column1(sorter));
    sorter.setValueAt("z", 0, 1);
    // Sorted row 0 is "a", which is also model row 0, so the write lands on model row 0.
    assertEquals("z", model.getValueAt(0, 1));
    // In descending order the null row b is last, at index 4.
    assertNull(sorter.getValueAt(4, 0));
  }

  private static String column1(TableSorter sorter)
  {
    StringBuffer sb = new StringBuffer();
    for (int row = 0; row < sorter.getRowCount(); row++)
    {
      sb.append(row > 0 ? "," : "").append(sorter.getValueAt(row, 1));
    }
    return sb.toString();
  }
}
