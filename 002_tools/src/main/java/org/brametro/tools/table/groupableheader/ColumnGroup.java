/*
 * A node of a grouped header tree: a label with an ordered list of columns and nested groups. The
 * package-private methods let the column model find the chain of groups above a column, detach a
 * column from the tree and detect groups left without any column.
 */
package org.brametro.tools.table.groupableheader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A header cell spanning several columns, drawn above their own headers by
 * {@link GroupableTableHeader}. A group holds columns and sub-groups; the columns under a group
 * should be next to each other.
 */
public class ColumnGroup
{
  private final String text;
  /** TableColumn or ColumnGroup elements */
  private final List children = new ArrayList();

  public ColumnGroup(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void add(TableColumn column)
  {
    children.add(column);
  }

  public void add(ColumnGroup group)
  {
    children.add(group);
  }

  /**
   * Adds to path the groups from this one down to the one holding the column.
   * 
   * @return true if the column is under this group; path is left unchanged otherwise.
   */
  boolean buildPath(TableColumn column, List path)
  {
    // Pushes itself first and pops itself on failure, so after a true result path lists the groups
    // from the top down to the column's direct parent.
    path.add(this);
    for (Iterator it = children.iterator(); it.hasNext();)
    {
      Object child = it.next();
      // Columns are matched by identity, and the first branch holding the column ends the search.
      if (child == column || (child instanceof ColumnGroup && ((ColumnGroup) child).buildPath(column, path)))
      {
        return true;
      }
    }
    path.remove(path.size() - 1);
    return false;
  }

  /**
   * Takes the column out of this group and its sub-groups.
   */
  void remove(TableColumn column)
  {
    // Removes one occurrence from this level before descending into the sub-groups.
    children.remove(column);
    for (Iterator it = children.iterator(); it.hasNext();)
    {
      Object child = it.next();
      if (child instanceof ColumnGroup)
      {
        ((ColumnGroup) child).remove(column);
      }
    }
  }

  /**
   * @return true if no column is under this group.
   */
  boolean isEmpty()
  {
    for (Iterator it = children.iterator(); it.hasNext();)
    {
      Object child = it.next();
      // A direct column makes the group non-empty; a sub-group counts only if some column lies
      // below it, so a tree of empty sub-groups is empty.
      if (!(child instanceof ColumnGroup) || !((ColumnGroup) child).isEmpty())
      {
        return false;
      }
    }
    return true;
  }
}
