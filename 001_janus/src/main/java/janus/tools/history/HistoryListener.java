/*
 * Callback interface that a History calls after its content changes, as HistoryComboBoxModel does.
 */
package janus.tools.history;

import janus.events.JanusListener;

/**
 * Told when the content of a History changes.
 */
public interface HistoryListener extends JanusListener {

	public void onHistoryChanged(History history);

}
