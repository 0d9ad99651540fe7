/*
 * Shows AbsoluteRefsProducerBits entries from a SelectionTreeTableModel as a tree table and
 * reports added data, selection changes and double clicks to SelectionListeners through one
 * SelectionEventSender. Once a row selection settles, MySelectionTreeListener maps the selected
 * rows to nodes and keeps only nodes whose relative refs are absolute. It stores the result in
 * fieldCurrentSelection and fires events only when that set differs from the previous one. Adding
 * refs or changing the order records the refs of the rows shown beforehand and reveals them again
 * afterwards. A lazily built popup menu toggles horizontal grid lines, saved in Settings, and
 * opens a settings editor.
 */
package janus.gui.module.selection.tree;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.db.AbstractRefs;
import janus.gui.module.selection.SelectionComponent;
import janus.gui.module.selection.SelectionEventSender;
import janus.gui.module.selection.SelectionListener;
import janus.view.ProducerBits;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.JTreeToolbox;
import org.brametro.tools.PopupMenuToolbox;

public class SelectionTree extends JTreeTable implements SelectionComponent {

	private static final Logger logger = Logger.getLogger(SelectionTree.class);
	
	public static final boolean SHORTER_SELECTION_TREE = true;

	private MyMouseListener myMouseListener = new MyMouseListener(this);
	private IvjEventHandler ivjEventHandler = new IvjEventHandler();

	private SelectionEventSender selectionEventSender;

	private MySelectionTreeListener mySelectionTreeListener; // For the tree

	/**
	 * Replaced by a new set, not changed in place, each time the settled selection differs;
	 * getCurrentSelection hands out this same object.
	 */
	private AbsoluteRefsSet fieldCurrentSelection = new AbsoluteRefsHashSet(); // the current selection

	private JPopupMenu jPopupMenu;
	private JMenuItem jMenuItemSettings;
	private JCheckBoxMenuItem jCheckBoxMenuItemHorizLines;

	private SelectionTreeEditor editor;
	
	private final SelectionTreeTableModel model;

	/**
	 * A constructor.
	 */
	public SelectionTree(SelectionTreeTableModel model) {

		super(model);
		
		this.model = model;

		initialize();
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {

		// Any failure during setup goes to the shared error handler, so the constructor itself
		// does not throw.
		try {
			// user-defined properties
			setName("SelectionTree");
			setSize(160, 120);
			
			// With the root hidden, the top rows are the root's children.
			getTree().setRootVisible(false);
			
			// No horizontal gap between cells and one pixel between rows, which leaves room for
			// the optional horizontal lines.
			setIntercellSpacing(new Dimension(0, 1));
			// Reads the same setting key that the check box item shows and writes back.
			setVisibleHorizontalLines(Settings.getBoolean("selection_tree.horizontal_lines"));
			
			selectionEventSender = new SelectionEventSender(this);
			
			getTree().setCellRenderer(new SelectionTreeCellRenderer());

			setupSelectionHandler();
						
			addMouseListener(myMouseListener);

			// One handler serves both menu items and dispatches on the event source.
			getJMenuItemSettings().addActionListener(ivjEventHandler);
			getJCheckBoxMenuItemHorizontalLines().addItemListener(ivjEventHandler);
		}
		catch (Throwable t) {
			handleException(t);
		}
	}

	private void setupSelectionHandler() {

		mySelectionTreeListener = new MySelectionTreeListener();

		// set selection Model
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		getSelectionModel().addListSelectionListener(mySelectionTreeListener);

	}

	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	// -----------------------------------------------------------
	// Properties and methods

	/**
	 * Returns the selection tree model.
	 */
	public SelectionTreeTableModel getSelectionTreeModel() {
		return model;
	}

	/**
	 * Returns the selected indices.
	 * 
	 */
	private int[] getSelectedIndices() {

		ListSelectionModel sm = getSelectionModel();
		// Example: with rows 2, 3 and 7 selected, iMin is 2 and iMax is 7, so the temporary array
		// has 6 slots, n ends at 3 and the result is [2, 3, 7].
		int iMin = sm.getMinSelectionIndex();
		int iMax = sm.getMaxSelectionIndex();

		// A negative bound means nothing is selected.
		if ((iMin < 0) || (iMax < 0)) {
			return new int[0];
		}

		// Collects the selected indices in a temporary array, then trims it to the exact length.
		int[] rvTmp = new int[1 + (iMax - iMin)];
		int n = 0;
		for (int i = iMin; i <= iMax; i++) {
			if (sm.isSelectedIndex(i)) {
				rvTmp[n++] = i;
			}
		}
		int[] rv = new int[n];
		System.arraycopy(rvTmp, 0, rv, 0, n);
		return rv;

	}

	public void addRefs(AbsoluteRefsProducerBits arpb) {
		// Captured before the model changes, so the rows shown now can be found again afterwards.
		List visibleRefs = getVisibleRefs();
		// Visibility is restored and listeners are told only when the model reports a change, so
		// adding an entry that is already present fires nothing.
		boolean changed = model.add(arpb);
		if(changed) {
			makeVisible(visibleRefs);
			// The single entry is wrapped in a set because fireDatasAdded takes a set.
			AbsoluteRefsProducerBitsSet arpbSet = new AbsoluteRefsProducerBitsSet();
			arpbSet.add(arpb);
			selectionEventSender.fireDatasAdded(arpbSet);
		}
	}	
	
	public void addRefs(AbsoluteRefsProducerBitsSet arpbSet) {
		List visibleRefs = getVisibleRefs();
		boolean changed = model.add(arpbSet);
		if(changed) {
			makeVisible(visibleRefs);
			selectionEventSender.fireDatasAdded(arpbSet);
		}
	}

	public AbsoluteRefsProducerBitsSet getAllRefs() {
		return model.getAllRefs();
	}
	
	public AbsoluteRefsSet getCurrentSelection() {
		return fieldCurrentSelection;
	}

	public void addSelectionListener(SelectionListener aListener) {
		selectionEventSender.addListener(aListener);
	}

	public void removeSelectionListener(SelectionListener aListener) {
		selectionEventSender.removeListener(aListener);
	}

	/**
	 * getRowCount counts only rows whose parent paths are expanded, so this collects the refs of
	 * the rows currently shown.
	 */
	private List getVisibleRefs() {
		List result = new ArrayList();
		int nbRows = getTree().getRowCount();
		for (int i = 0; i < nbRows; i++) {
			TreePath tp = getTree().getPathForRow(i);
			if (getTree().isVisible(tp)) {
				// Stored as refs rather than tree paths so that refsToPath can locate them again
				// once the model has changed.
				AbstractRefs refs = model.nodeToRefs((SelectionTreeTableNode)tp.getLastPathComponent());
				result.add(refs);
			}
		}
		return result;		
	}

	public void makeVisible(List refsList) {
		Iterator it = refsList.iterator();
		while (it.hasNext()) {
			AbstractRefs refs = (AbstractRefs)it.next();
			TreePath tp = model.refsToPath(refs);
			// Refs that no longer map to a path are skipped.
			if(tp != null) {
				getTree().makeVisible(tp);
			}
		}
	}

	public SelectionTreeOrder getOrder() {
		// Returns a new SelectionTreeOrder with its own level array, so changing it does not
		// change the model's order.
		return new SelectionTreeOrder(model.getOrder());
	}

	public void setOrder(SelectionTreeOrder newOrder) {
		List visibleRefs = getVisibleRefs();
		model.setOrder(newOrder);
		makeVisible(visibleRefs);
	}

	public void expandAll() {
		JTreeToolbox.expandAll(getTree());
	}

	public void collapseAll() {
		JTreeToolbox.collapseAll(getTree());		
	}
	
	public void expandRoots() {
		int nbVisibleRows = getTree().getRowCount();
		// Opens the top row only when it is the only row shown, for example when a single
		// top-level node exists.
		if(nbVisibleRows == 1) {
			getTree().expandRow(0);
		}
	}

	/**
	 * Expands the selection subtree.
	 * 
	 */
	public void expandSelectedRows() {
	
			int[] selectedRows = getSelectedIndices();
			// Goes from the last selected row to the first because expanding a row inserts rows
			// below it and would shift the indices of later rows.
			for (int i = selectedRows.length - 1; i >= 0 ; i--) {
					int row = selectedRows[i];
	
					TreePath tp = getTree().getPathForRow(row);
	
					// Expands the whole subtree under each selected row, as the method's comment
					// says.
					JTreeToolbox.expandTreePath(getTree(),tp,-1);
			}		
	}
			
	/**
	 * Returns the popup menu of the tree.
	 * 
	 */
	protected JPopupMenu getJPopupMenuSelectionTree() {
		if (jPopupMenu == null) {
			try {
				jPopupMenu = new JPopupMenu();
				jPopupMenu.setName("JPopupMenu");

				jPopupMenu.add(getJMenuItemSettings());
				jPopupMenu.add(getJCheckBoxMenuItemHorizontalLines());

				// Runs once, because the menu is cached, and lets subclasses add their own items.
				customizePopupMenu(jPopupMenu);

			}
			catch (Throwable t) {
				handleException(t);
			}
		}
		return jPopupMenu;
	}

	protected void customizePopupMenu(JPopupMenu popupMenu) {
	}

	/**
	 * Returns the settings menu item.
	 * 
	 */
	private JMenuItem getJMenuItemSettings() {
		if (jMenuItemSettings == null) {
			try {
				jMenuItemSettings = new JMenuItem();
				jMenuItemSettings.setName("JMenuItemSettings");
				jMenuItemSettings.setText("Settings...");
			}
			catch (Throwable t) {
				handleException(t);
			}
		}
		return jMenuItemSettings;
	}

	/**
	 * Returns the horizontal lines check box menu item.
	 * 
	 */
	private JCheckBoxMenuItem getJCheckBoxMenuItemHorizontalLines() {
		if (jCheckBoxMenuItemHorizLines == null) {
			try {
				jCheckBoxMenuItemHorizLines = new JCheckBoxMenuItem();
				jCheckBoxMenuItemHorizLines.setName("JCheckBoxMenuItemHorizLines");
				jCheckBoxMenuItemHorizLines.setText("Show horizontal lines");
				// The initial check state matches the setting used by initialize.
				jCheckBoxMenuItemHorizLines.setSelected(Settings.getBoolean("selection_tree.horizontal_lines"));
			}
			catch (Throwable t) {
				handleException(t);
			}
		}
		return jCheckBoxMenuItemHorizLines;
	}

	/**
	 * Applies and saves the horizontal lines setting.
	 */
	private void onCheckBoxMenuItemHorizontalLines() {
	
		try {
			// Applies the new state, repaints, and saves the setting at once so it holds for later
			// sessions.
			boolean newState = getJCheckBoxMenuItemHorizontalLines().isSelected();
			setVisibleHorizontalLines(newState);
			repaint();
			Settings.setBoolean("selection_tree.horizontal_lines",newState);
			Settings.save();
		}
		catch (Throwable t) {
			handleException(t);
		}
	}
	

	/**
	 * Shows the settings editor linked to this tree.
	 */
	private void onMenuItemSettings() {

		try {
			// The editor is created once and reused; it is linked to this tree before each
			// showing.
			getEditor().linkTo(this);
			getEditor().setVisible(true);
		}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

		
	private SelectionTreeEditor getEditor() {
		if (editor == null) {
			editor = new SelectionTreeEditor();
		}
		return editor;
	}

	/**
	 * A interface event listener class.
	 */
	private class IvjEventHandler implements ActionListener, ItemListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == getJMenuItemSettings()) onMenuItemSettings();
		};
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == getJCheckBoxMenuItemHorizontalLines()) onCheckBoxMenuItemHorizontalLines();
		};
	}

	
	private static class MyMouseListener extends MouseAdapter {
		
		private final SelectionTree selectionTree;
		
		private MyMouseListener(SelectionTree selectionTree) {
			super();
			this.selectionTree = selectionTree;
		}

		public void mouseClicked(MouseEvent e) {
		
			// Ignores clicks that another listener has already consumed.
			if(e.isConsumed()) return;
		
			if (e.getClickCount() == 2) {
		
				// getRowForLocation returns -1 when the click is not on a row, so a double click
				// on empty space does nothing.
				int selRow = selectionTree.tree.getRowForLocation(e.getX(), e.getY());
				if (selRow >= 0) {
					TreeTableModelAdapter myModel = (TreeTableModelAdapter)selectionTree.getModel();
		
					// Column 0 holds the node itself, which is cast to SelectionTreeTableNode.
					SelectionTreeTableNode stn = (SelectionTreeTableNode)myModel.getValueAt(selRow, 0);
					// Uses the same absolute-refs filter as the selection listener, so only
					// entries that can be selected are reported.
					if(stn.getRelRefs().isAbsolute()) {
						AbsoluteRefs refs = stn.getRelRefs().getDefinedRootPart();
						ProducerBits pb = stn.getProducerBits();
						AbsoluteRefsProducerBitsSet arpbSet = new AbsoluteRefsProducerBitsSet();
						arpbSet.add(new AbsoluteRefsProducerBits(refs, pb));
						selectionTree.selectionEventSender.fireDoubleClick(arpbSet);
					}
				}	
			}
		}
		
		/**
		 * Swing marks the popup trigger on press on some platforms and on release on others, so
		 * both events are checked.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}
		
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}
		
		private void maybeShowPopup(MouseEvent e) {
			try {
				if (e.isPopupTrigger()) {
					// any selection over the nodes ?
					int selectRow = selectionTree.getTree().getClosestRowForLocation(e.getX(), e.getY());
					logger.debug("MyMouseListener.maybeShowPopup : row="+selectRow);
		
					// A right click on a row outside the selection replaces the selection with
					// that row, while a click inside a multi-row selection keeps it, so the menu
					// applies to the whole selection.
					if ((selectRow != -1) && (!selectionTree.getSelectionModel().isSelectedIndex(selectRow))) {
						selectionTree.getSelectionModel().setSelectionInterval(selectRow, selectRow);
					}
		
					Trace.user.info("SelectionTree : show popup");
					PopupMenuToolbox.showEnsureVisible(selectionTree.getJPopupMenuSelectionTree(), e);
				}
		
			}
			catch (Throwable ivjExc) {
				selectionTree.handleException(ivjExc);
			}
		
		}

	}
		
		
	/**
	 * A list selection listener class.
	 */
	private class MySelectionTreeListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {

			if (e == null) { 
				return;
			}

			if (e.getValueIsAdjusting()) {
				// Intermediate events during a drag are ignored, and only the final selection is
				// handled.
				return; // we want to selection to settle before doing something
			}

			TableModel tableModel = getModel();
			int[] selectedRows = getSelectedIndices();

			AbsoluteRefsProducerBitsSet newSelectionwithBits = new AbsoluteRefsProducerBitsSet();
			AbsoluteRefsSet newSelection = new AbsoluteRefsHashSet();

			for (int i = 0; i < selectedRows.length; i++) {
				int row = selectedRows[i];

				SelectionTreeTableNode stn = (SelectionTreeTableNode)tableModel.getValueAt(row, 0);
				if(stn.getRelRefs().isAbsolute()) {
					AbsoluteRefs refs = stn.getRelRefs().getDefinedRootPart();
					ProducerBits pb = stn.getProducerBits();
					newSelectionwithBits.add(new AbsoluteRefsProducerBits(refs, pb));
					newSelection.add(refs);
				}
			}

			// Compares by set equality, so a repeated event with the same refs fires neither the
			// property change nor the selection event.
			if (!newSelection.equals(fieldCurrentSelection)) {
				if(newSelection.isEmpty()) {
					Trace.user.info("SelectionTree : selection cleared");
				} else {
					Trace.user.info("SelectionTree : new selection : "+newSelection.toShortString());
				}
				AbsoluteRefsSet oldSelection = fieldCurrentSelection;
				fieldCurrentSelection = newSelection;
				// The property change carries both the old and new sets, and then the selection
				// event is sent with the producer bits.
				firePropertyChange("currentSelection", oldSelection, newSelection);
				selectionEventSender.fireSelectedDatasChanged(newSelectionwithBits);
			}
		}
	}
}
