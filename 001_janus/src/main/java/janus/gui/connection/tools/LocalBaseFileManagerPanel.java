/*
 * Shows the files of one local file manager as a tree next to a column of action buttons. The tree
 * model is filled from getFilesList the first time it is accessed. Delete and Check act on the
 * selected subtrees, which getSelectedTopPaths first reduces so that no file is handled twice.
 * Clear calls clearTables after the user confirms. Delete also removes the deleted nodes from the
 * model and fires removal events so the JTree redraws. Extra buttons come from the manager's
 * getActions labels, and each one runs execute with its own label. Components are built lazily by
 * getter methods, created once and then reused.
 */
package janus.gui.connection.tools;

import janus.JanisErrorHandler;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

public class LocalBaseFileManagerPanel extends JPanel {

	private JScrollPane jScrollPaneTree = null;

	private JTree jTree = null;

	private JPanel jPanelActions = null;

	private JButton jButtonDelete = null;

	private JButton jButtonClear = null;

	private JButton jButtonCheck = null;

	private Action actionDelete = null;

	private Action actionClear = null;

	private Action actionCheck = null;

	/**
	 * Set in the constructor before initialize runs, because initialize needs it to build the tree
	 * model and the extra buttons.
	 */
	LocalFileManager fileManager;

	LocalBaseFilesTreeModel treeModel;

	/**
	 * This method initializes
	 *  
	 */
	public LocalBaseFileManagerPanel(LocalFileManager fileManager) {
		super();
		this.fileManager = fileManager;
		initialize();
	}

	/**
	 * This method initializes this
	 * 	
	 */
	private void initialize() {
		try {
			this.setName("LocalBaseFileManagerPanel");
			this.setLayout(new BorderLayout());
			this.add(getJScrollPaneTree(), "Center");
			this.add(getJPanelActions(), "East");
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	private JScrollPane getJScrollPaneTree() {
		if (jScrollPaneTree == null) {
			jScrollPaneTree = new JScrollPane(
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jScrollPaneTree.setViewportView(getJTree());
		}
		return jScrollPaneTree;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	final JTree getJTree() {
		if (jTree == null) {
			jTree = new JTree();
			jTree.setModel(getLocalBaseFilesTreeModel());
		}
		return jTree;
	}

	/**
	 * If reading the file list fails, the error is reported and the partly filled model is still
	 * cached and returned, so the list is never read again.
	 */
	private LocalBaseFilesTreeModel getLocalBaseFilesTreeModel() {
		if (treeModel == null) {
			treeModel = new LocalBaseFilesTreeModel(fileManager);
			try {
				treeModel.addFileEntries(fileManager.getFilesList());
			} catch (LocalBaseException e) {
				JanisErrorHandler.catchError(e);
			}
		}
		return treeModel;
	}

	/**
	 * This method initializes jPanelActions
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelActions() {
		// Rows are numbered through iY: Check goes in row 0, Delete in row 1, Clear in row 2, then
		// one row per extra action label. Example: two labels go to rows 3 and 4.
		if (jPanelActions == null) {
			jPanelActions = new JPanel();
			jPanelActions.setLayout(new GridBagLayout());
			int iY = 0;
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = iY++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			jPanelActions.add(getJButtonCheck(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = iY++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			jPanelActions.add(getJButtonDelete(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = iY++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			jPanelActions.add(getJButtonClear(), gbc);
			List actions = fileManager.getActions();
			// The last constraints object is reused for the extra buttons. This works because
			// GridBagLayout stores its own copy of the constraints on each add.
			for (Iterator it = actions.iterator(); it.hasNext();) {
				// The label serves both as the button text and as the argument passed to execute
				// when the button is pressed.
				final String actionLabel = (String)it.next();
				Action action = new AbstractAction(actionLabel) {

					public void actionPerformed(ActionEvent e) {
						try {
							fileManager.execute(actionLabel);
						} catch (LocalBaseException ex) {
							JanisErrorHandler.catchError(ex);
						}
					}};
				JButton jButton = new JButton(action);
				gbc.gridx = 0;
				gbc.gridy = iY++;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				jPanelActions.add(jButton, gbc);
			}
		}
		return jPanelActions;
	}

	/**
	 * Keeps only the selected paths that do not lie under another selected path, so a selected
	 * folder and a file inside it are not processed twice. A path is kept if no kept path contains
	 * or equals it. Once kept, it nulls out any kept paths it contains, and nbTmp counts the
	 * survivors. Example: [/r/a/x, /r/a, /r/a] keeps /r/a/x, then keeps /r/a and drops /r/a/x,
	 * then skips the duplicate /r/a, returning [/r/a]. A null selection gives an empty array.
	 */
	final TreePath[] getSelectedTopPaths(TreePath[] selectedPaths) {
		if (selectedPaths == null) {
			return new TreePath[0];
		}
		TreePath[] tmp = new TreePath[selectedPaths.length];
		int iTmp = 0;
		int nbTmp = 0;
		for (int i = 0; i < selectedPaths.length; i++) {
			TreePath p1 = selectedPaths[i];
			boolean add = true;
			for (int j = 0; j < iTmp; j++) {
				TreePath p2 = tmp[j];
				if (p2 != null) {
					if (p2.isDescendant(p1)) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				tmp[iTmp++] = p1;
				nbTmp++;
				// drop kept paths that contain p1
				for (int j = 0; j < iTmp - 1; j++) {
					if (tmp[j] != null && p1.isDescendant(tmp[j])) {
						tmp[j] = null;
						nbTmp--;
					}
				}
			}
		}
		// Compacts the non-null survivors, in selection order, into an array of exactly nbTmp
		// entries.
		TreePath[] result = new TreePath[nbTmp];
		int iResult = 0;
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i] != null) {
				result[iResult++] = tmp[i];
			}
		}
		return result;
	}

	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new JButton(getActionDelete());
		}
		return jButtonDelete;
	}

	private Action getActionDelete() {
		if (actionDelete == null) {
			actionDelete = new AbstractAction("Delete") {

				public void actionPerformed(ActionEvent e) {
					TreePath[] selectedPaths = getSelectedTopPaths(getJTree()
							.getSelectionPaths());
					if (selectedPaths.length <= 0) {
						JOptionPane.showMessageDialog(
								LocalBaseFileManagerPanel.this,
								"Select a file node first", "Delete",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					int choice = JOptionPane
							.showConfirmDialog(LocalBaseFileManagerPanel.this,
									"Delete " + selectedPaths.length
											+ " node(s) ?", "Clear",
									JOptionPane.YES_NO_OPTION);
					if (choice != JOptionPane.YES_OPTION) {
						return;
					}
					try {
						for (int i = 0; i < selectedPaths.length; i++) {
							LocalBaseFilesTreeNode node = (LocalBaseFilesTreeNode) selectedPaths[i]
									.getLastPathComponent();
							Set fileEntriesToDelete = node
									.getSubtreeFileEntries();
							// Files are deleted through the manager first, and the node is removed
							// from the model only if that call returns without an exception.
							fileManager.deleteFiles(fileEntriesToDelete);
							// Update tree model
							LocalBaseFilesTreeNode parentNode = (LocalBaseFilesTreeNode) node
									.getParent();
							// The root has no parent to be removed from, so its children are
							// removed instead. They go from the last index down, which keeps the
							// indexes still to be removed valid.
							if (parentNode == null) {
								// The root stays in the tree; only its children are removed.
								for (int c = node.getChildCount() - 1; c >= 0; c--) {
									Object child = node.getChildAt(c);
									node.remove(c);
									treeModel.nodesWereRemoved(node,
											new int[] { c },
											new Object[] { child });
								}
								continue;
							}
							// The index must be read before remove, because the removal event
							// reports the node's old position.
							int nodeIndex = parentNode.getIndex(node);
							parentNode.remove(node);
							treeModel.nodesWereRemoved(parentNode,
									new int[] { nodeIndex },
									new Object[] { node });
						}
					} catch (LocalBaseException ex) {
						// A failed delete stops the loop, and the nodes handled before it stay
						// deleted and out of the tree.
						JanisErrorHandler.catchError(ex);
					}
				}
			};
		}
		return actionDelete;
	}

	private JButton getJButtonClear() {
		if (jButtonClear == null) {
			jButtonClear = new JButton(getActionClear());
		}
		return jButtonClear;
	}

	private Action getActionClear() {
		if (actionClear == null) {
			actionClear = new AbstractAction("Clear") {

				public void actionPerformed(ActionEvent e) {
					// Any answer other than Yes, including closing the dialog, cancels the clear.
					int choice = JOptionPane.showConfirmDialog(
							LocalBaseFileManagerPanel.this,
							"Delete all nodes ?", "Clear",
							JOptionPane.YES_NO_OPTION);
					if (choice != JOptionPane.YES_OPTION) {
						return;
					}
					try {
						fileManager.clearTables();
					} catch (LocalBaseException ex) {
						JanisErrorHandler.catchError(ex);
					}
				}
			};
		}
		return actionClear;
	}

	private JButton getJButtonCheck() {
		if (jButtonCheck == null) {
			jButtonCheck = new JButton(getActionCheck());
		}
		return jButtonCheck;
	}

	private Action getActionCheck() {
		if (actionCheck == null) {
			actionCheck = new AbstractAction("Check") {

				public void actionPerformed(ActionEvent e) {
					TreePath[] selectedPaths = getSelectedTopPaths(getJTree()
							.getSelectionPaths());
					if (selectedPaths == null || selectedPaths.length <= 0) {
						JOptionPane.showMessageDialog(
								LocalBaseFileManagerPanel.this,
								"Select a file node first", "Check",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					try {
						int nbTested = 0;
						int nbFailed = 0;
						for (int i = 0; i < selectedPaths.length; i++) {
							LocalBaseFilesTreeNode node = (LocalBaseFilesTreeNode) selectedPaths[i]
									.getLastPathComponent();
							Set fileEntriesToCheck = node
									.getSubtreeFileEntries();
							// nbTested adds the number of file entries in each selected subtree,
							// and nbFailed adds the count that checkFiles returns for the same
							// set. Example: subtrees of 3 and 2 files with 1 failure report
							// "Tested 5 files, 1 failed".
							nbTested += fileEntriesToCheck.size();
							nbFailed += fileManager
									.checkFiles(fileEntriesToCheck);
						}
						// The summary appears only when every checkFiles call returned normally,
						// because an exception jumps past it to the error handler.
						JOptionPane
								.showMessageDialog(
										LocalBaseFileManagerPanel.this,
										"Tested " + nbTested + " files, "
												+ nbFailed + " failed",
										"Check results",
										JOptionPane.INFORMATION_MESSAGE);
					} catch (LocalBaseException ex) {
						JanisErrorHandler.catchError(ex);
					}
				}
			};
		}
		return actionCheck;
	}

}
