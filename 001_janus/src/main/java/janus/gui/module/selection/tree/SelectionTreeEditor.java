/*
 * Modal dialog that reorders the levels of a SelectionTree. linkTo copies the tree's current order
 * into the list model, and Up and Down move the selected level within that model. OK builds a new
 * SelectionTreeOrder from the model and sets it on the linked tree, so linkTo must be called
 * before OK is pressed. Cancel, or closing the window, only hides the dialog and leaves the tree's
 * order unchanged.
 */
package janus.gui.module.selection.tree;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.brametro.bugreport.Trace;
import org.brametro.tools.Frames;

/**
 * Settings of a selection tree: the order of its levels (base, evaluation, material...), changed
 * with Up and Down and applied with OK.
 */
public class SelectionTreeEditor extends JDialog implements ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private SelectionTree selectionTree;

	private final DefaultListModel levelsModel = new DefaultListModel();
	private final JList levelsList = new JList(levelsModel);
	private final JButton jButtonUp = new JButton("Up");
	private final JButton jButtonDown = new JButton("Down");
	private final JButton jButtonOK = new JButton("OK");
	private final JButton jButtonCancel = new JButton("Cancel");

	public SelectionTreeEditor() {
		setTitle("Selection tree settings");
		setModal(true);
		// The dialog is hidden rather than disposed, so it can be linked to a tree and shown
		// again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		// move() works on the single selected index.
		levelsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel moves = new JPanel(new GridLayout(2, 1, 0, 4));
		moves.add(jButtonUp);
		moves.add(jButtonDown);
		JPanel movesTop = new JPanel(new BorderLayout());
		movesTop.add(moves, BorderLayout.NORTH);

		JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		actions.add(jButtonCancel);
		actions.add(jButtonOK);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.add(new JLabel("Order of the tree levels :"), BorderLayout.NORTH);
		content.add(new JScrollPane(levelsList), BorderLayout.CENTER);
		content.add(movesTop, BorderLayout.EAST);
		content.add(actions, BorderLayout.SOUTH);
		setContentPane(content);

		jButtonUp.addActionListener(this);
		jButtonDown.addActionListener(this);
		jButtonOK.addActionListener(this);
		jButtonCancel.addActionListener(this);
		// Pressing Enter acts as OK.
		getRootPane().setDefaultButton(jButtonOK);

		setSize(350, 300);
		Frames.initializeJDialog(this);
	}

	/**
	 * Edits the order of this tree.
	 */
	public void linkTo(SelectionTree tree) {
		this.selectionTree = tree;
		// The model is cleared so that no levels from a previously linked tree remain.
		levelsModel.clear();
		Object[] levels = tree.getOrder().asList().toArray();
		for (int i = 0; i < levels.length; i++) {
			levelsModel.addElement(levels[i]);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonUp) {
			move(-1);
		}
		else if (e.getSource() == jButtonDown) {
			move(+1);
		}
		else if (e.getSource() == jButtonOK) {
			Trace.user.info("SelectionTreeEditor : OK");
			// The levels are taken in their current list order, top first.
			selectionTree.setOrder(new SelectionTreeOrder(Collections.list(levelsModel.elements())));
			setVisible(false);
		}
		else if (e.getSource() == jButtonCancel) {
			setVisible(false);
		}
	}

	/**
	 * Moves the selected level up (-1) or down (+1).
	 */
	private void move(int shift) {
		int index = levelsList.getSelectedIndex();
		int target = index + shift;
		// An index of -1 means nothing is selected. With 3 levels and index 2, Down gives target 3
		// >= size 3, so nothing moves.
		if (index < 0 || target < 0 || target >= levelsModel.size()) {
			return;
		}
		// With [A,B,C] and B selected, Up removes index 1, giving [A,C], then inserts B at 0,
		// giving [B,A,C]. The selection follows the level, so repeated clicks keep moving it.
		Object level = levelsModel.remove(index);
		levelsModel.add(target, level);
		levelsList.setSelectedIndex(target);
	}
}
