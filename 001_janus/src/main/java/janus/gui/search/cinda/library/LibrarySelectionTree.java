/*
 * Tree table of libraries backed by a LibrarySelectionTreeModel. It adds an "Unselect all" entry
 * to the popup menu inherited from SelectionTree, and that entry clears every check in the model.
 */
package janus.gui.search.cinda.library;

import janus.gui.module.selection.tree.SelectionTree;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class LibrarySelectionTree extends SelectionTree {

    private JMenuItem menuItemUnselectAll = null;
	public LibrarySelectionTree() {
		super(new LibrarySelectionTreeModel());
	}

	public LibrarySelectionTreeModel getLibrarySelectionTreeModel() {
		return (LibrarySelectionTreeModel) getSelectionTreeModel();
	}

protected void customizePopupMenu(JPopupMenu popupMenu) {
    // Both inserts use index 0, so the item ends up first with the separator directly below it,
    // above the inherited entries.
    popupMenu.insert(new JPopupMenu.Separator(), 0);
    popupMenu.insert(getMenuItemUnselectAll(), 0);
}
    /**
     * Created once and reused on every call; its listener calls the model's unselectAll.
     */
    private JMenuItem getMenuItemUnselectAll() {
        if (menuItemUnselectAll == null) {
            menuItemUnselectAll = new JMenuItem();
            menuItemUnselectAll.setText("Unselect all");
            menuItemUnselectAll.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    getLibrarySelectionTreeModel().unselectAll();
                }
            });
        }
        return menuItemUnselectAll;
    }
}
