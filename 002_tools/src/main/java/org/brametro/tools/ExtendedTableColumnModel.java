/*
 * Column model that keeps a second list, allColumns, holding every column in display order beside
 * the inherited list of visible ones. addColumn and removeColumn update both lists. Hiding and
 * showing call the superclass methods directly, so only the visible list changes, and moveColumn
 * reorders allColumns to match each move.
 */
package org.brametro.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model whose columns can be hidden and shown again in their place. The inherited methods
 * (getColumnCount, getColumn, getColumnIndex...) see the visible columns only.
 */
public class ExtendedTableColumnModel extends DefaultTableColumnModel
{
  private static final long serialVersionUID = 5350643909130537284L;

  /** every column, visible or not, in display order */
  private List allColumns = new ArrayList();

  public void addColumn(TableColumn column)
  {
    allColumns.add(column);
    super.addColumn(column);
  }

  public void removeColumn(TableColumn column)
  {
    allColumns.remove(column);
    super.removeColumn(column);
  }

  /**
   * Keeps the hidden columns in place relative to the visible ones.
   */
  public void moveColumn(int columnIndex, int newIndex)
  {
    if (columnIndex != newIndex)
    {
      TableColumn moved = (TableColumn) tableColumns.get(columnIndex);
      TableColumn target = (TableColumn) tableColumns.get(newIndex);
      allColumns.remove(moved);
      int targetIndex = allColumns.indexOf(target);
      // Both columns are read before super.moveColumn changes the visible list. Example: all [A,
      // B, C, D] with B hidden and visible [A, C, D]; moveColumn(0, 1) puts A just after C, giving
      // all [B, C, A, D].
      allColumns.add(columnIndex < newIndex ? targetIndex + 1 : targetIndex, moved);
    }
    super.moveColumn(columnIndex, newIndex);
  }

  /**
   * Hides or shows the column. A column shown again goes back after the visible columns that
   * preceded it.
   */
  public void setColumnVisible(TableColumn column, boolean visible)
  {
    if (!visible)
    {
      // The column stays in allColumns, which is how it finds its place again when shown.
      super.removeColumn(column);
      return;
    }
    if (tableColumns.contains(column))
    {
      return;
    }
    // count the visible columns placed before it
    int visibleIndex = 0;
    for (Iterator it = allColumns.iterator(); it.hasNext();)
    {
      TableColumn c = (TableColumn) it.next();
      if (c == column)
      {
        break;
      }
      if (tableColumns.contains(c))
      {
        visibleIndex++;
      }
    }
    super.addColumn(column);
    // With all [A, B, C, D] and only A and D visible, showing C counts one visible column before
    // it, so C is appended and then moved to index 1, giving [A, C, D].
    super.moveColumn(tableColumns.size() - 1, visibleIndex);
  }

  public void setAllColumnsVisible()
  {
    // setColumnVisible never changes allColumns, so iterating over it here is safe from concurrent
    // modification.
    for (Iterator it = allColumns.iterator(); it.hasNext();)
    {
      setColumnVisible((TableColumn) it.next(), true);
    }
  }
}
