/*
 * Table model whose rows are loaded from a SearchResults cursor on a background FillingThread
 * while Swing reads them. The thread appends each result to rows and, about every 200 ms, posts
 * onto the event dispatch thread a rows-inserted event covering the rows added since the previous
 * event. When the cursor ends or filling is stopped, it closes the results, posts a structure
 * change and notifies listeners through eventSender. startFilling is meant to follow listener
 * registration. interruptFilling clears the volatile fillingThread field, which the loop checks
 * before each row.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.database.search.SearchException;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * TableModel which fill in a separate Thread
 * from the SearchResults object.
 */
public class SearchResultsTableModel extends AbstractTableModel implements SearchTableModel {

	private SearchResults searchResults;
	/**
	 * A Vector, so each add on the filling thread and each get or size on the Swing side is
	 * synchronized per call.
	 */
	private Vector rows;
			
	static class FillingThread extends Thread {
		final SearchResultsTableModel owner;

		private long lastEventTimestamp;
		private int lastEventLastRow;
		private static final long eventEveryMs = 200;
		
		
		public FillingThread(SearchResultsTableModel model)
		{
			super("FillingThread");
			this.owner = model;
			// MIN_PRIORITY is 1, so this is 4, just below NORM_PRIORITY, which favours the Swing
			// thread's painting.
			setPriority(Thread.MIN_PRIORITY+3);
			
			this.lastEventTimestamp = 0;
			this.lastEventLastRow = 0;
		}
		
		public void run()
		{
			try {
				final Thread thisThread = Thread.currentThread();
				
				while (this.owner.searchResults.hasNext()) {
					// Throw out from the loop if must finish
					if (thisThread != this.owner.fillingThread) break;
					
					this.owner.rows.add(this.owner.searchResults.next());
					
					// Generate an event every 200 ms (5 times/second)
					long timestamp = System.currentTimeMillis();
					// lastEventTimestamp starts at 0, so the first row fires at once: rows (0,0),
					// then lastEventLastRow becomes 1; if 42 rows exist at the next event, it
					// covers (1,41).
					if (timestamp - this.lastEventTimestamp > eventEveryMs) {
						// Copied into finals because the Runnable runs later on the Swing thread.
						// Rows added after the last timed event get no insertion event; the
						// structure change posted at the end makes the table reread them.
						final int firstRow = this.lastEventLastRow;
						final int lastRow = this.owner.rows.size()-1;
						SwingUtilities.invokeLater(new Runnable() {
							
							public void run()
							{
								FillingThread.this.owner.fireTableRowsInserted(firstRow, lastRow);
							}
						});
						this.lastEventLastRow = lastRow + 1;
						this.lastEventTimestamp = timestamp;
					}

					// Let's give a chance to the main thread to draw table
					try {
						// A 1 ms pause per row; an interrupt is ignored and the loop carries on.
						sleep(1);
					} catch (InterruptedException ie) {
					}
				}
				
				this.owner.searchResults.close();
				SwingUtilities.invokeLater(new Runnable() {
					
					public void run()
					{
						FillingThread.this.owner.fireTableStructureChanged();
					}
				});
				// Runs on the filling thread, not the Swing thread. On the SearchException path
				// below this terminated event is not sent.
				this.owner.eventSender.fireFillingTerminated(this.owner);
			} catch (SearchException e) {
				try {
					this.owner.searchResults.close();
				} catch (SearchException e2) {
					JanisErrorHandler.catchError(e2);
				}
				JanisErrorHandler.catchError(e);
			}
		}
	}
	
	/**
	* This variable must be volatile to not be cached in registers
	* This is VERY IMPORTANT in a multi-threaded program that acts on
	* the same object.
	*/
	private volatile FillingThread fillingThread = null;
	private SearchTableModelEventSender eventSender;
	
	public SearchResultsTableModel(SearchResults searchResults)
	{
		this.eventSender = new SearchTableModelEventSender(this);
		this.searchResults = searchResults;
		this.rows = new Vector();
		// Created here but not started until startFilling.
		this.fillingThread = new FillingThread(this);
	}
	
	public void startFilling()
	{
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		this.fillingThread.start();
	}
	
	public void interruptFilling()
	{
		// Only clears the field; the thread is not interrupted and stops at its next loop check.
		if (this.fillingThread != null) {
			this.fillingThread = null;
		}
	}
	
	private SearchResult getSearchResult(int rowIndex)
	{
		return (SearchResult) this.rows.get(rowIndex);
	}
	
	/******** TableModel **********************************************************/
	
	public int getColumnCount()
	{
		return this.searchResults.getColumnCount();
	}
	
	public String getColumnName(int columnIndex)
	{
		return this.searchResults.getColumnName(columnIndex);
	}
	
	public Class getColumnClass(int columnIndex)
	{
		return this.searchResults.getColumnClass(columnIndex);
	}
	
	/**
	 * Counts only the rows loaded so far, so it grows while filling runs.
	 */
	public int getRowCount()
	{
		return this.rows.size();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getSearchResult(rowIndex).getValueAt(columnIndex);
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return getSearchResult(rowIndex).isCellEditable(columnIndex);
	}
	
	/******** SearchTableModel ***************************************************/
	
	public SearchOpenObject getOpenObject(int rowIndex)
	{
		return getSearchResult(rowIndex).getOpenObject();
	}
	
	public void addSearchTableModelListener(SearchTableModelListener listener)
	{
		this.eventSender.addListener(listener);
	}
	
	public void removeSearchTableModelListener(SearchTableModelListener listener)
	{
		this.eventSender.removeListener(listener);
	}
	
}
