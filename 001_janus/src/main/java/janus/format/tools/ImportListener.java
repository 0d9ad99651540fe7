/*
 * Called on the importing thread for each event, before the import goes on.
 */
package janus.format.tools;

/**
 * Receives the events of an {@link Import}.
 */
public interface ImportListener {
	void onImportEvent(ImportEvent e);
}
