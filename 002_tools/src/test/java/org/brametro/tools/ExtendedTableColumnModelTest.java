/*
 * Checks that ExtendedTableColumnModel can hide columns and later restore them in the positions
 * they held next to the visible ones, even after the visible columns were moved.
 */
package org.brametro.tools;

import static org.junit.Assert.assertEquals;

import javax.swing.table.TableColumn;

import org.junit.Test;

public class ExtendedTableColumnModelTest
{
  private static String identifiers(ExtendedTableColumnModel model)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < model.getColumnCount(); i++)
    {
      sb.append(model.getColumn(i).getIdentifier());
    }
    return sb.toString();
  }

  @Test
  public void hiddenColumnsComeBackInPlace()
  {
    ExtendedTableColumnModel model = new ExtendedTableColumnModel();
    String[] ids = { "a", "b", "c", "d" };
    for (int i = 0; i < ids.length; i++)
    {
      TableColumn tc = new TableColumn(i);
      tc.setIdentifier(ids[i]);
      model.addColumn(tc);
    }
    model.setColumnVisible(model.getColumn(model.getColumnIndex("b")), false);
    model.setColumnVisible(model.getColumn(model.getColumnIndex("d")), false);
    assertEquals("ac", identifiers(model));
    model.moveColumn(1, 0);
    assertEquals("ca", identifiers(model));
    model.setAllColumnsVisible();
    // Trace: a b c d; hiding b and d leaves "ac"; the move gives "ca". Restoring puts b back after
    // a, its old left neighbour, and d after b, which gives "cabd".
    assertEquals("cabd", identifiers(model));
  }
}
