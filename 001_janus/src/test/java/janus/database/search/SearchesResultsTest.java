/*
 * Tests SearchesResults on its own and as built by the connections pool. Two test classes stand in
 * for a base: a connection id whose dummy connection offers the ENDF search only when it holds
 * results, and results with no rows that record whether they were closed. One test shows that the
 * pool searches only the bases that offer the search; the other shows that close carries on after
 * a failure and then rethrows it. Settings are replaced once for the class by a map kept in
 * memory.
 */
package janus.database.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.connection.DummyReadConnection;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.endf.ENDFSearchParameters;

import java.util.Properties;

import org.brametro.settings.Settings;
import org.junit.BeforeClass;
import org.junit.Test;

public class SearchesResultsTest {

	/** Results with no row, which record their closing. */
	private static class TestResults implements SearchResults {
		/**
		 * When set, close throws a SearchException after it has marked itself closed.
		 */
		private final boolean failOnClose;
		boolean closed = false;

		TestResults(boolean failOnClose) {
			this.failOnClose = failOnClose;
		}

		public void close() throws SearchException {
			// closed is set before any exception, so a test can see that a failing close was
			// attempted.
			closed = true;
			if (failOnClose) {
				throw new SearchException("cannot close");
			}
		}

		public int getColumnCount() {
			return 0;
		}

		public Class getColumnClass(int columnIndex) {
			return Object.class;
		}

		public String getColumnName(int columnIndex) {
			return null;
		}

		public boolean hasNext() {
			return false;
		}

		public SearchResult next() {
			return null;
		}
	}

	/** An id whose connection offers the ENDF search when it has results to give. */
	private static class TestConnectionId extends JanisConnectionId {
		public static final long serialVersionUID = 5350643909130537284L;
		/**
		 * The results are transient, so they are left out when the id itself is serialized.
		 */
		final transient SearchResults results;

		TestConnectionId(String label, SearchResults results) {
			setLabel(label);
			this.results = results;
		}

		public String getExternalFormPrefix() {
			return "SEARCHESRESULTSTEST";
		}

		public Properties getProperties() {
			return new Properties();
		}

		/**
		 * Each call returns a new dummy connection whose search returns the id's results;
		 * getConnectionId hands back this id.
		 */
		public JanisReadConnection openConnection() {
			final TestConnectionId id = this;
			return new DummyReadConnection() {
				public JanisConnectionId getConnectionId() {
					return id;
				}

				public boolean isSearchPresent(SearchType searchType) {
					// A null results field makes the base decline every search, including ENDF.
					return results != null && SearchType.ENDF.equals(searchType);
				}

				public SearchResults search(SearchParameters searchParameters) {
					return results;
				}
			};
		}

		public void accept(JanisConnectionIdVisitor visitor) {
		}
	}

	@BeforeClass
	public static void settingsInMemory() {
		// Values written through Settings for the rest of the class go into this Properties map
		// and are read back from it.
		Settings.initialize(new Settings() {
			private final Properties values = new Properties();

			protected String getLocalValue(String key) {
				return values.getProperty(key);
			}

			protected void setLocalValue(String key, String value) {
				values.setProperty(key, value);
			}
		});
	}

	@Test
	public void poolSearchesOnlyTheBasesOfferingTheSearch() throws Exception {
		TestResults results = new TestResults(false);
		TestConnectionId offering = new TestConnectionId("offering", results);
		TestConnectionId other = new TestConnectionId("other", null);
		// The pool is static, so both ids are removed in the finally block to keep them out of
		// other tests.
		JanisConnectionsPool.add(offering, true, false);
		JanisConnectionsPool.add(other, true, false);
		try {
			// The other base is connected but declines the search, so it must not appear among the
			// results.
			assertEquals(JanisConnectionsPool.STATE_CONNECTED, JanisConnectionsPool.getState(other));
			SearchesResults searchesResults = JanisConnectionsPool.getInstance().search(new ENDFSearchParameters());
			assertEquals(1, searchesResults.getResultsCount());
			assertEquals(offering, searchesResults.getConnectionId(0));
			// The results are the same object the connection returned, and closing the whole set
			// closes them.
			assertSame(results, searchesResults.getResults(0));
			searchesResults.close();
			assertTrue(results.closed);
		} finally {
			JanisConnectionsPool.remove(offering);
			JanisConnectionsPool.remove(other);
		}
	}

	@Test
	public void closeGoesOnAfterAFailureAndThrowsIt() {
		TestResults failing = new TestResults(true);
		TestResults next = new TestResults(false);
		// A set built directly, without the pool, so the order of the two results is known.
		SearchesResults searchesResults = new SearchesResults();
		searchesResults.addResults(new TestConnectionId("a", failing), failing);
		searchesResults.addResults(new TestConnectionId("b", next), next);
		try {
			// The first results fail to close, yet the second are still closed before the
			// exception comes out.
			searchesResults.close();
			fail();
		} catch (SearchException e) {
			assertTrue(next.closed);
		}
	}
}
