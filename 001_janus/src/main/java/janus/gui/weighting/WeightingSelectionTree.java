package janus.gui.weighting;

import janus.gui.module.selection.tree.SelectionTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * WeightingSelection is a {@link janus.gui.module.selection.tree.SelectionTree} that enables
 * to see which {@link janus.db.AbsoluteRefs AbsoluteRefs} have been selected for weighting
 * with the GUI.
 *
 * @see WeightingSelectionTreeModel
 * @see WeightingDialog
 */

public class WeightingSelectionTree extends SelectionTree {

    /**
     * The menu item used to unselect all refs.
     */
    private JMenuItem menuItemUnselectAll = null;


    /**
     * Create a new WeightingSelectionTree with a <code>TreeModel</code> already set.
     */
    public WeightingSelectionTree() {
	// The model is created here, and the cast in getWeightingSelectionTreeModel relies on it being
	// this class.
	super(new WeightingSelectionTreeModel());
    }

    /**
     * @return the <code>WeightingSelectionTreeModel</code> that is used by this tree.
     */
    public WeightingSelectionTreeModel getWeightingSelectionTreeModel() {
	return (WeightingSelectionTreeModel)getSelectionTreeModel();
    }

    /**
     *  Customize the popup menu for the table (after it has been created by <code>SelectionTreeTable</code>.
     *  It is highly recommended to call this method in subclasses.
     */
    protected void customizePopupMenu(JPopupMenu popupMenu) {
	// Both entries go in at index 0, so the later insert lands on top: "Unselect all" first, then
	// the separator. Swapping the two calls would put the separator at the top of the menu.
	popupMenu.insert(new JPopupMenu.Separator(),0);
	popupMenu.insert(getMenuItemUnselectAll(),0);
    }

    /**
     * This method initializes menuItemUnselectAll
     *
     * @return JMenuItem
     */
    private JMenuItem getMenuItemUnselectAll() {
	// The item and its listener are created once and then reused on later calls.
	if (menuItemUnselectAll == null) {
	    menuItemUnselectAll = new JMenuItem();
	    menuItemUnselectAll.setText("Unselect all");
	    menuItemUnselectAll.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			getWeightingSelectionTreeModel().unselectAll();
		    }
		});
	}
	return menuItemUnselectAll;
    }
}
