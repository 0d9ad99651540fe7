/*
 * Checks that a HistoryComboBoxModel mirrors its History. Each add fires one contentsChanged
 * event, and the model lists the entries newest first, capped at the history's capacity.
 */
package janus.tools.history;

import static org.junit.Assert.assertEquals;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class HistoryComboBoxModelTest {

	/**
	 * Counts contentsChanged events. JUnit makes a new instance for each test, so the count starts
	 * at 0.
	 */
	private int changes = 0;

	@Test
	public void modelFollowsTheHistory() {
		History history = new History(2);
		HistoryComboBoxModel model = new HistoryComboBoxModel(history);
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {}
			public void intervalRemoved(ListDataEvent e) {}
			public void contentsChanged(ListDataEvent e) { changes++; }
		});

		history.add("a");
		history.add("b");
		history.add("c");

		assertEquals(3, changes);
		// With capacity 2, after a, b and c only c and b remain.
		assertEquals(2, model.getSize());
		assertEquals("c", model.getElementAt(0));
		assertEquals("b", model.getElementAt(1));
	}
}
