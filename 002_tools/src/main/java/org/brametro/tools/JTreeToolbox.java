/*
 * Expansion helpers that walk the tree model directly, so nodes not yet shown as rows are reached
 * too; expandAll hands the root to the recursive expandTreePath.
 */
package org.brametro.tools;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * JTree expansion helpers.
 */
public class JTreeToolbox
{
  private JTreeToolbox()
  {
    // not constructible
  }

  /**
   * Expands every node of the tree.
   */
  public static void expandAll(JTree tree)
  {
    Object root = tree.getModel().getRoot();
    if (root != null)
    {
      expandTreePath(tree, new TreePath(root), -1);
    }
  }

  /**
   * Collapses every row, leaving the root's children visible when the root is shown.
   */
  public static void collapseAll(JTree tree)
  {
    // from the bottom up, so collapsing a row does not move the rows still to collapse
    for (int row = tree.getRowCount() - 1; row >= 0; row--)
    {
      tree.collapseRow(row);
    }
    // With a hidden root and root handles shown, the root's children are already rows; in the
    // other cases the root is expanded again so that its children show.
    if (tree.isRootVisible() || !tree.getShowsRootHandles())
    {
      Object root = tree.getModel().getRoot();
      if (root != null)
      {
        tree.expandPath(new TreePath(root));
      }
    }
  }

  /**
   * Expands the path and its descendants.
   * 
   * @param depth
   *          number of levels below the path to expand, -1 for all.
   */
  public static void expandTreePath(JTree tree, TreePath path, int depth)
  {
    TreeModel model = tree.getModel();
    Object node = path.getLastPathComponent();
    if (model.isLeaf(node))
    {
      return;
    }
    tree.expandPath(path);
    if (depth == 0)
    {
      return;
    }
    int childCount = model.getChildCount(node);
    for (int i = 0; i < childCount; i++)
    {
      // A depth of -1 stays -1 at every level; with depth 1, the path and its children are
      // expanded but not the grandchildren.
      expandTreePath(tree, path.pathByAddingChild(model.getChild(node, i)), depth < 0 ? -1 : depth - 1);
    }
  }
}
