/*
 * Column model that also keeps the top-level ColumnGroup trees, which the header layout queries
 * for each column to know which group labels to draw above it. Removing a column also takes it out
 * of these trees.
 */
package org.brametro.tools.table.groupableheader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model whose columns can be grouped under {@link ColumnGroup} headers.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel
{
  private static final long serialVersionUID = 5350643909130537284L;

  /** top level groups */
  private final List columnGroups = new ArrayList();

  public GroupableTableColumnModel()
  {
    super();
  }

  public void addColumnGroup(ColumnGroup group)
  {
    columnGroups.add(group);
  }

  /**
   * @return the groups holding the column, from the top level one down; empty if it is in none.
   */
  public List getColumnGroups(TableColumn column)
  {
    // The first top-level group holding the column gives the path; later groups are not searched.
    List path = new ArrayList();
    for (Iterator it = columnGroups.iterator(); it.hasNext();)
    {
      if (((ColumnGroup) it.next()).buildPath(column, path))
      {
        break;
      }
    }
    return path;
  }

  /**
   * The column leaves its groups too; the top level groups left without any column are dropped.
   */
  public void removeColumn(TableColumn column)
  {
    // The column leaves the model first. Each top-level tree then drops it, and trees left without
    // columns are removed through the iterator, which avoids a ConcurrentModificationException.
    super.removeColumn(column);
    for (Iterator it = columnGroups.iterator(); it.hasNext();)
    {
      ColumnGroup group = (ColumnGroup) it.next();
      group.remove(column);
      if (group.isEmpty())
      {
        it.remove();
      }
    }
  }
}
