/*
 * Checks that SearchReportFactory refuses to report on results that are still being retrieved.
 * Once the filling of SearchesResultsTableModel ends, the report's HTML must carry the criteria,
 * the row count, the column name and every value. TestResults blocks its reader after the first
 * row until release is called. This keeps the model's filling open, so the first generateReport
 * call must throw SearchException.
 */
package janus.gui.search;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.database.dummy.DummyBaseId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.search.SearchException;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchesResults;
import janus.view.text.InfoHTML;

import org.junit.Test;

public class SearchReportFactoryTest {

	/** Two rows of one column ("U235", "Fe56"), the second given only once released. */
	private static class TestResults implements SearchResults {
		private final String[] rows = { "U235", "Fe56" };
		private int next = 0;
		private boolean released = false;

		/**
		 * Opens the gate and wakes any reader blocked in hasNext.
		 */
		synchronized void release() {
			released = true;
			notifyAll();
		}

		public void close() {
		}

		public int getColumnCount() {
			return 1;
		}

		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public String getColumnName(int columnIndex) {
			return "Material";
		}

		/**
		 * Blocks only while one row has been handed out and release has not been called. An
		 * interrupt ends the results early by reporting no further rows.
		 */
		public synchronized boolean hasNext() {
			while (next == 1 && !released) {
				try {
					wait();
				} catch (InterruptedException e) {
					return false;
				}
			}
			return next < rows.length;
		}

		/**
		 * Each result captures its row's string and returns it for every column. Results have no
		 * open object and no editable cell.
		 */
		public SearchResult next() {
			final String value = rows[next++];
			return new SearchResult() {
				public SearchOpenObject getOpenObject() {
					return null;
				}

				public Object getValueAt(int columnIndex) {
					return value;
				}

				public boolean isCellEditable(int columnIndex) {
					return false;
				}
			};
		}
	}

	/** The report waits for the end of the filling, which each results model tells by event. */
	@Test
	public void reportOfFullyRetrievedResults() throws Exception {
		TestResults results = new TestResults();
		SearchesResults searchesResults = new SearchesResults();
		searchesResults.addResults(new DummyBaseId("base", null, null, false), results);
		SearchesResultsTableModel model = new SearchesResultsTableModel(searchesResults);
		ENDFSearchParameters parameters = new ENDFSearchParameters();
		parameters.getMtCriteria().addPoint(102);
		try {
			// The filling cannot have ended here, because hasNext waits on release before it can
			// report the end of the rows.
			new SearchReportFactory().generateReport(parameters, model);
			fail("results still being retrieved");
		} catch (SearchException e) {
			// expected
		}

		results.release();
		// Polls up to 100 times at 50 ms, about five seconds, for the model to report that filling
		// has terminated once release lets the second row and the end through.
		for (int i = 0; i < 100 && !model.isFillingTerminated(); i++)
			Thread.sleep(50);
		String html = ((InfoHTML) new SearchReportFactory().generateReport(parameters, model)).getHtml();
		// The MT point added to the parameters must appear as "MT=102", and the two rows must be
		// counted.
		assertTrue(html, html.indexOf("MT=102") >= 0);
		assertTrue(html, html.indexOf("2 rows") >= 0);
		assertTrue(html, html.indexOf("Material") >= 0 && html.indexOf("U235") >= 0 && html.indexOf("Fe56") >= 0);
	}
}
