/*
 * Adapts a History to a Swing combo box model. Size and elements are read from the history's
 * content on every call, while the selected item is kept here apart from it.
 */
package janus.tools.history;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The entries of a History, most recent first, as the model of a combo box. It follows the
 * changes of the history.
 */
public class HistoryComboBoxModel extends AbstractListModel implements ComboBoxModel, HistoryListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final History history;
	private Object selectedItem = null;

	public HistoryComboBoxModel(History history) {
		this.history = history;
		history.addHistoryListener(this);
	}

	public int getSize() {
		return history.getContent().size();
	}

	public Object getElementAt(int index) {
		return history.getContent().get(index);
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object item) {
		selectedItem = item;
		// The indices -1, -1 tell the combo box that only the selection changed, not the entries.
		fireContentsChanged(this, -1, -1);
	}

	public void onHistoryChanged(History source) {
		// Math.max keeps the range valid for an empty history: a size of 0 gives the range 0 to 0.
		fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
	}
}
