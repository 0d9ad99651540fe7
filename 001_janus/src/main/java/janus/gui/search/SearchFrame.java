/*
 * Runs one kind of database search in a Swing window. A parameters panel built for the search type
 * produces SearchParameters; a SearchThread runs the query while a WaiterThread polls it, updates
 * a spinning status and hands the results to the event thread, after which the results table can
 * be opened, exported or printed. The event thread and the two worker threads share the
 * waiterThread and searchThread fields, and setting waiterThread to null is how the user's
 * interrupt reaches the waiter. Lookup values for the panel are fetched on a separate thread
 * started by setReadConnections. Non-empty parameter sets are kept in a per-search-type history
 * file in the user's home directory and offered in a combo box.
 */
package janus.gui.search;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.data.IntCode;
import janus.data.StringCode;
import janus.database.MaterialId;
import janus.database.endf.HalfLifeBound;
import janus.database.endf.MTCode;
import janus.database.endf.ResonanceMaterialId;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefsSet;
import janus.error.JanisException;
import janus.filters.ExportTable;
import janus.filters.ExportTableAdapterDefault;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.reference.CINDA_Reference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.filters.ExportFamilyAccessory;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.search.decaylines.HalfLifeCellRenderer;
import janus.gui.tools.renderers.CINDA_EnergyRenderer;
import janus.gui.tools.renderers.CINDA_ReferenceRenderer;
import janus.gui.tools.renderers.CodeRenderer;
import janus.gui.tools.renderers.EXFOR_ReferenceRenderer;
import janus.gui.tools.renderers.LongString;
import janus.gui.tools.renderers.LongStringRenderer;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.ResonanceMaterialIdRenderer;
import janus.gui.tools.renderers.ValueCellRenderer;
import janus.gui.viewer.text.InfoViewer;
import janus.math.units.Value;
import janus.printing.Printing;
import janus.tools.history.History;
import janus.tools.history.HistoryComboBoxModel;
import janus.view.text.Info;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.SwingToolbox;
import org.brametro.tools.WindowToolbox;
import org.brametro.tools.table.DoubleRenderer;
import org.brametro.tools.table.MultilineHeaderRenderer;

/**
 * Search frame.
 * Handles various type of search @see janus.database.search
 * <br>Allows :
 * <li>searching for a given set of parameters
 * <li>open results
 * <li>save results
 * <li>print results
 */
public class SearchFrame extends JFrame
	implements Printable
{
/**
 * Used by the lookup thread and the invokeAndWait helpers to log failures that are not shown in a
 * dialog.
 */
private static final Logger logger = Logger.getLogger(SearchFrame.class);


/**
 * Fixed for the frame's life; it selects the parameters panel, the history file name and which
 * lookup values are fetched.
 */
private final SearchType searchType;
/**
 * Passed to SearchOpenResults each time rows are opened.
 */
private final SearchesResultsOpenStrategy openResultsStrategy;
/**
 * Read only by LookupValuesThread, so it has to be assigned before that thread starts, as
 * setReadConnections does.
 */
private JanisReadConnections rConnections;
private RendererSelectionComponent selectionComponent;

/** from the factory */
private final SearchParametersPanel parametersPanel;

private JPanel ivjJFrameContentPane = null;
private JPanel ivjJPanelParametersActions = null;
private JPanel ivjJPanelParametersHistory = null;
private JPanel ivjJPanelActions = null;
private JPanel ivjJPanelHistory = null;
private JLabel ivjJLabelHistory = null;
private JComboBox ivjJComboBoxHistory = null; // of SearchParameters
private JPanel ivjJPanelResults = null;
private JScrollPane ivjJScrollPane = null;
private JTable ivjJTable = null; // of SearchesValues
private JPanel ivjJPanelResultsTop = null;
private JLabel ivjJLabelResults = null;
private JPanel ivjJPanelResultsActions = null;
private JPanel ivjJPanelStatus = null;
private JLabel ivjJLabelStatusMessage = null;

private Action actionSearch;
private Action actionOpen;
private Action actionSave;
private Action actionPrint;
private Action actionReset;
private Action actionCloseInterrupt;
private Action actionMaximizeRestore;

/** The waiter thread is responsible of refreshing GUI display
  * while the search thread is running
  * Once no more search is in progress, it continues refreshing
  * until the results arrives. As soon as the result thread ends,
  * the waiter thread stops.
  * The user can stop the whole thing by interrupting it.
  */
private volatile WaiterThread waiterThread = null;

/** The lookup values thread is responsible of retrieving lookup
  * values from server and installing them. */
private LookupValuesThread lookupValuesThread = null;

/** The search thread launches the search.
 * The waiter thread is used to display status messages while waiter
 * for the search thread and the getting results thread to terminate.
 */
private volatile SearchThread searchThread = null;

/** Requested search parameters */
private SearchParameters searchParameters = null;

/** Results model */
private SearchesResultsTableModel searchesResultsTableModel = null;

/** Printing tools */
private Printing printing;

/** History */
private History parametersHistory = null;
/**
 * Toggled by toggleResultsMaximized; true while the parameters area is removed from the content
 * pane and the export buttons in the results header are visible.
 */
private boolean resultsMaximized = false;

public SearchFrame(SearchType searchType,
		SearchesResultsOpenStrategy openResultsStrategy)
{
	super(searchType.getName()+" search");
	this.searchType = searchType;
	this.openResultsStrategy = openResultsStrategy;

	// The search type visits the builder, which picks the parameters panel for that type; the
	// panel must exist before initialize() lays the frame out around it.
	SearchParametersPanelsBuilder builder = new SearchParametersPanelsBuilder();
	this.searchType.accept(builder);
	this.parametersPanel = builder.getResult();
	int historySize = Settings.getInt("search.history_size");
	// The History is created before initialize() because getJComboBoxHistory wraps it in the combo
	// box model; saved entries are loaded only once that combo box exists.
	this.parametersHistory = new History(historySize);
	initialize();
	parametersHistory.load(buildHistoryFileName(searchType));
}

public void setReadConnections(JanisReadConnections rConnections)
{
	this.rConnections = rConnections;
	// Starts a lookup fetch each time connections are set; the thread reads rConnections from the
	// frame, so the assignment above has to come first.
	new LookupValuesThread(this).start();
}

public void setSelectionComponent(RendererSelectionComponent newSelectionComponent)
{
	this.selectionComponent = newSelectionComponent;
}

/**
 * Initialize parameters (reset previous parameters and launch a search if needed)
 */
public void initParametersWith(AbsoluteRefsSet absRefsSet)
{
	final SearchParameters searchParameters = parametersPanel.newSearchParametersInstance();
	// initializeWith reports whether the references suffice to search at once; the panel is filled
	// first because launchSearch builds its parameters from the panel, not from this instance.
	final boolean shouldLaunchSearch = searchParameters.initializeWith(absRefsSet);
	parametersPanel.initParametersWith(searchParameters);
	Trace.user.info("SearchFrame : initialized with "+searchParameters);
	if (shouldLaunchSearch) {
		launchSearch();
		}
}

/* Helpers to execute on GUI thread */

private void threadInstallLookupValues(final SearchLookupValues lookupValues)
{
	try {
		// Blocks the calling worker thread until the panel holds the values; invokeAndWait refuses
		// to run on the event thread, so this helper is for worker threads only.
		SwingUtilities.invokeAndWait
		(new Runnable()
		{
			public void run() {
				parametersPanel.setLookupValues(lookupValues);
				}
		});
		}
	catch (InterruptedException ie) {
		// An interrupted wait or an exception thrown by the panel is only logged, and the caller
		// goes on normally.
		logger.error(ie);
		}
	catch (InvocationTargetException ite) {
		logger.error(ite);
		}
}

private void threadSearchAchieved(final boolean wasInterrupted)
{
	try {
		// Called by WaiterThread as its last step, so the waiter ends only after the event thread
		// has left the in-progress state.
		SwingUtilities.invokeAndWait
		(new Runnable()
		{
			public void run() {
				searchAchieved(wasInterrupted);
				}
		});
		}
	catch (InterruptedException ie) {
		logger.error(ie);
		}
	catch (InvocationTargetException ite) {
		logger.error(ite);
		}
}

private void threadDisplayStatusMessage(final String message)
{
	try {
		// The status label is changed on the event thread; the waiter calls this about every 100
		// ms while it polls.
		SwingUtilities.invokeAndWait
		(new Runnable()
		{
			public void run() {
				getJLabelStatusMessage().setText(message);
				}
		});
		}
	catch (InterruptedException ie) {
		logger.error(ie);
		}
	catch (InvocationTargetException ite) {
		logger.error(ite);
		}
}

/**
 * Builds the parameters and starts the search and waiter threads
 */
final void launchSearch()
{
try {
	// A waiter that is still alive means a previous search or its result retrieval has not ended;
	// only one run is allowed because both threads live in single fields.
	if ((this.waiterThread != null) && this.waiterThread.isAlive()) {
		JOptionPane.showMessageDialog(
			this, "A search is already in progress ??",
			getTitle(), JOptionPane.ERROR_MESSAGE);
		return;
		}

	// get parameters
	SearchParameters searchParameters = null;
	try {
		// Invalid input comes back as SearchParametersException, whose message is shown to the
		// user as it is.
		searchParameters = parametersPanel.buildParameters();
		}
	catch (SearchParametersException spe) {
		JOptionPane.showMessageDialog(
			this, spe.getMessage(),
			getTitle(), JOptionPane.ERROR_MESSAGE);
		return;
		}
		
	// A null result ends the launch here without any message from this frame.
	if (searchParameters == null)
		return;

	// Empty parameters would match everything, so the user must answer Yes; No or closing the
	// dialog cancels the search.
	if (searchParameters.isEmpty()) {
		int choice
			= JOptionPane.showConfirmDialog(
				this,
				"This will return the full content !\nAre you sure ?",
				getTitle(),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (choice != JOptionPane.YES_OPTION)
			return;
		}

	Trace.user.info("SearchFrame : launch "+this.searchType
		+" search : "+searchParameters);

	// Both fields are set before either thread starts, because the waiter reads frame.searchThread
	// at once and would otherwise see null or an older, finished thread.
	this.searchThread = new SearchThread(
		this.searchType, searchParameters);
	this.waiterThread = new WaiterThread(this);
	
	// exportOn is false here, so Open, Save and Print stay disabled until searchAchieved decides
	// from the new model.
	setSearchInProgress(true, false);
	
	this.searchThread.start();
	this.waiterThread.start();
	}
catch (Throwable exc) {
	// Any unexpected throwable, including one from the dialogs, goes to the Janis error handler
	// instead of escaping to the event thread.
	handleException(exc);
	}
}

private void setSearchInProgress(boolean inProgress, boolean exportOn)
{
	// Open, Save and Print need both an idle frame and results (exportOn); Search and Reset need
	// only an idle frame.
	getActionSearch().setEnabled(!inProgress);
	getActionOpen().setEnabled(!inProgress && exportOn);
	getActionSave().setEnabled(!inProgress && exportOn);
	getActionPrint().setEnabled(!inProgress && exportOn);
	getActionReset().setEnabled(!inProgress);
	getJScrollPane().setEnabled(!inProgress);
	if (inProgress) {
		// One action serves as both Close and Interrupt; its name and mnemonic follow the state,
		// while closeInterrupt decides by checking the waiter thread, not the label.
		getActionCloseInterrupt().putValue("Name", "Interrupt");
		getActionCloseInterrupt().putValue(
			Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
		}
	else {
		getActionCloseInterrupt().putValue("Name", "Close");
		getActionCloseInterrupt().putValue(
			Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
		}
	
	// The whole parameters panel tree is disabled during a search so it cannot be edited until
	// searchAchieved re-enables it.
	SwingToolbox.setEnabledComponentTree((Component)parametersPanel, !inProgress);
}

/**
 * Polls the search thread, then the result filling, every 100 ms and updates the status label;
 * finally it hands results, errors and the end of the run to the event thread. It reads
 * frame.searchThread and frame.waiterThread every time instead of keeping copies, so those fields
 * are its input and its stop signal.
 */
static class WaiterThread extends Thread
{
	/**
	 * Counts status updates; iBlinker % 4 picks the spinner character, so counts 0, 1, 2, 3, 4
	 * show -, \, |, / and then - again.
	 */
	volatile int iBlinker;
	final String[] blinker;
	final SearchFrame frame;
	public WaiterThread(SearchFrame frame)
	{
		super("SearchFrame.WaiterThread");
		this.frame = frame;
		iBlinker = 0;
		blinker = new String[]{"-", "\\", "|", "/"};
	}

	/**
	 * Interruptions and exceptions from the runnable are printed rather than rethrown, so a
	 * failing display step does not stop run() before its final threadSearchAchieved call.
	 */
	private void safeInvokeAndWait(Runnable r)
	{
		try {
			SwingUtilities.invokeAndWait(r);
			}
		catch (InterruptedException e) {
			e.printStackTrace();
			}
		catch (InvocationTargetException e) {
			e.printStackTrace();
			}
	}

	/**
	 * An interrupted sleep just ends early; this thread is stopped through frame.waiterThread, not
	 * through Thread.interrupt.
	 */
	private void safeSleep(long ms)
	{
		try {
			Thread.sleep(ms);
			}
		catch (InterruptedException e) {
			e.printStackTrace();
			}
	}

	public void run()
	{
		// Kept for the later identity test: once frame.waiterThread no longer holds this thread,
		// the user has interrupted.
		final Thread thisThread = Thread.currentThread();
		// This first loop does not look at frame.waiterThread, so it keeps polling until the
		// search thread ends even after Interrupt was pressed; the interrupt is acted on just
		// after.
		while ((frame.searchThread != null)
		&& frame.searchThread.isAlive()) {
			safeSleep(100);
			frame.threadDisplayStatusMessage("Searching "+blinker[iBlinker%blinker.length]);
			iBlinker++;
			}
	
		/* The search thread has ended: get its results or its error. */
		final SearchesResults searchesResults = frame.searchThread.getSearchesResults();
		final JanisException exception = frame.searchThread.getException();
	
		// Null means closeInterrupt ran during the search; the results are then closed instead of
		// shown, and the frame is reset as interrupted.
		if (frame.waiterThread == null) {
			// interrupted
			if (searchesResults != null) {
				// the results won't be displayed, close them
				try {
					searchesResults.close();
					}
				catch (SearchException closingException) {
					final SearchException se1 = closingException;
					// The close error is shown on the event thread because displayException may
					// open a dialog.
					safeInvokeAndWait
					(new Runnable()
					{
						public void run() {
							frame.displayException(se1);
							}
					});
					}
				}
	
			frame.threadSearchAchieved(true);
			return;
			}
	
		// Not interrupted
	
		frame.searchParameters = frame.searchThread.getSearchParameters();
	
		// The parameters were stored on the frame just above, before displayResults runs, because
		// displayResults reads them to decide whether they enter the history.
		final boolean successfull = (searchesResults != null);
	
		// display the results and the error on the GUI thread
		safeInvokeAndWait
		(new Runnable()
		{
			public void run() {
				// Results and exception are handled independently, so both are shown if the search
				// thread reported both.
				if (searchesResults != null) {
					frame.displayResults(searchesResults);
					}
				if (exception != null) {
					frame.displayException(exception);
					}
				}
		});
	
		if (successfull) {
			// Rows keep arriving in the model after it is displayed; polling stops when filling
			// ends or when closeInterrupt sets the field to null, which makes the identity test
			// fail.
			while ((frame.waiterThread == thisThread)
			&& !frame.searchesResultsTableModel.isFillingTerminated()) {
				safeSleep(100);
				frame.threadDisplayStatusMessage(
					"Getting results "+blinker[iBlinker%blinker.length]);
				iBlinker++;
				}
			// On interrupt the model is told to stop filling, so the table keeps only the rows
			// retrieved so far.
			if (frame.waiterThread == null) {
				// interrupted
				// Notify the model that we give up...
				frame.searchesResultsTableModel.interruptFilling();
				frame.threadSearchAchieved(true);
				return;
				}
			}
	
		// Reached when the search returned no results object, or when every row has arrived.
		frame.threadSearchAchieved(false);
		}
}

final void displayException(JanisException exc)
{
	// Connection failures get the dedicated connection dialog; every other JanisException goes to
	// the general error handler.
	if (exc instanceof JanisConnectionException)
		ConnectionExceptionDialog.showConnectionException(
			this, (JanisConnectionException)exc, "Error");
	else
		JanisErrorHandler.catchError(exc);
}

/**
 * Display results of a search
 */
final void displayResults(SearchesResults newSearchesResults)
{
	// Called on the event thread as soon as the search returns, before all rows arrive; the model
	// is shown unsorted while it fills.
	this.searchesResultsTableModel
		= new SearchesResultsTableModel(newSearchesResults);
	getJTable().setModel(this.searchesResultsTableModel);
	// setting up header renderers to display multi lines headers
	MultilineHeaderRenderer renderer = new MultilineHeaderRenderer();
	// setModel rebuilds the table's columns from the new model, so the multi-line header renderer
	// has to be set again on every column.
	Enumeration tableColumns = getJTable().getColumnModel().getColumns();  
	while (tableColumns.hasMoreElements()) {
		TableColumn column = (TableColumn)tableColumns.nextElement();  
		column.setHeaderRenderer(renderer);  
		}
	getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	JTableToolbox.sizeAllColumnsWidthToFit(getJTable(), -1, 100);
	// Keeps the results label's row count current while the model fills; searchAchieved later
	// replaces the text with its final wording.
	this.searchesResultsTableModel.addTableModelListener(
		new NbRowsListener());

	// Only non-empty parameter sets enter the history, and the file is rewritten after each
	// addition; a failed write is logged and the results are still shown.
	if (!searchParameters.isEmpty()) {
		parametersHistory.add(searchParameters);
		try {
			parametersHistory.save(buildHistoryFileName(searchType));
			}
		catch (IOException ioe) {
			logger.warn("Can't save history : "+ioe.toString());
			}
		}
}

/** Called once the search and the results retrieval have ended
 * or were interrupted. */
private void searchAchieved(boolean wasInterrupted)
{
	// The sorter is installed only here, after retrieval ended or was interrupted, so the visible
	// table is sorted only once its rows are final.
	if (this.searchesResultsTableModel != null) {
		// sorting the results after having retrieved them
		SearchesResultsSorter sorter
			= new SearchesResultsSorter(this.searchesResultsTableModel);
		getJTable().setModel(sorter);
		// setting up header renderers to display multi lines headers
		MultilineHeaderRenderer renderer = new MultilineHeaderRenderer();
		Enumeration tableColumns = getJTable().getColumnModel().getColumns();  
		while (tableColumns.hasMoreElements()) {
			TableColumn column = (TableColumn)tableColumns.nextElement();  
			column.setHeaderRenderer(renderer);  
			}
		// Header clicks go to the sorter; the header renderers above are renewed first because
		// setModel replaced the columns again.
		sorter.addTableHeaderMouseListener(getJTable());
		getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JTableToolbox.sizeAllColumnsWidthToFit(getJTable(), -1, 100);

		// Worked example: counts 0, 1 and 42 read "No row", "1 row" and "42 rows"; the count comes
		// from the unsorted results model.
		int rowCount = this.searchesResultsTableModel.getRowCount();
		if (rowCount == 0)
			getJLabelResults().setText("No row");
		else if (rowCount == 1)
			getJLabelResults().setText("1 row");
		else
			getJLabelResults().setText(""+rowCount+" rows");
		}
	
	// Export actions are enabled whenever a results model exists, even an empty or interrupted
	// one; a search that produced no results leaves the previous model, and its table, in place.
	boolean exportOn = (this.searchesResultsTableModel != null);
	
	setSearchInProgress(false, exportOn);

	// display
	if (wasInterrupted)
		getJLabelStatusMessage().setText("Ready (not all results were retrieved)");
	else
		getJLabelStatusMessage().setText("Ready");
}

final void openSelectedRows()
{
try {
	if (this.searchesResultsTableModel == null) {
		logger.warn("Open results while no current results displayed");
		return;
		}

	// Rows are turned into open objects first, so the threshold and the empty check count distinct
	// objects rather than rows.
	Set openObjects = getObjectsToOpen();
	
	// With search.ask_user on, opening more objects than search.open_threshold asks first; with a
	// threshold of 20, 25 objects prompt and 20 do not.
	boolean askUserIsSet = Settings.getBoolean("search.ask_user");
	if (askUserIsSet) {
		int openThreshold = Settings.getInt("search.open_threshold");
		if (openObjects.size() > openThreshold) {
			int choice = JOptionPane.showConfirmDialog(
				this,
				"Open all results ?\n"
					+openObjects.size()+" rows",
				"Search results",
				JOptionPane.OK_CANCEL_OPTION);
			// The dialog is OK/Cancel but is compared with YES_OPTION; both constants are 0 in
			// JOptionPane, so OK goes on and Cancel or closing stops.
			if (choice != JOptionPane.YES_OPTION)
				return;
			}
		}

	if (openObjects.isEmpty()) {
		JOptionPane.showMessageDialog(
			this, "Nothing to open",
			getTitle(), JOptionPane.INFORMATION_MESSAGE);
		return;
		}

	// Opening is delegated to SearchOpenResults with the strategy given at construction and this
	// frame as parent.
	SearchOpenResults searchOpenResults
		= new SearchOpenResults(this.openResultsStrategy, this);
	searchOpenResults.open(openObjects);
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

private Set getObjectsToOpen()
{
	Set result = new HashSet();
	int[] selectedRows = getJTable().getSelectedRows();
	// The current model is used through SearchTableModel, whether it is the results model still
	// filling or the sorter set by searchAchieved; selected indices are passed to it as view rows.
	SearchTableModel searchTableModel
		= (SearchTableModel)getJTable().getModel();
	// With no selection every row is opened; rows without an open object are skipped, and the set
	// keeps one entry for rows whose open objects are equal.
	if (selectedRows.length <= 0) {
		for (int i=0; i<searchTableModel.getRowCount(); i++) {
			SearchOpenObject openObject
				= searchTableModel.getOpenObject(i);
			if (openObject != null)
				result.add(openObject);
			}
		}
	else {
		for (int i=0; i<selectedRows.length; i++) {
			SearchOpenObject openObject
				= searchTableModel.getOpenObject(selectedRows[i]);
			if (openObject != null)
				result.add(openObject);
			}
		}
	return result;
}

/**
 * Export results in text files
 */
final void saveResults()
{
try {
	if (this.searchesResultsTableModel == null) {
		logger.error("No search results, button should be grayed");
		return;
		}

	// The export reads the underlying results model, not the sorter, so the file keeps retrieval
	// order rather than the sorted order on screen.
	TableModel tableModel = this.searchesResultsTableModel;

	ExportTable exportTable = new ExportTable();
	ExportTableAdapterDefault exportTableAdapter
		= new ExportTableAdapterDefault(tableModel);
	JFileChooser fileChooser = ExportFamilyAccessory.createExportFamilyDialog(
		exportTable, exportTableAdapter);
	
	fileChooser.showDialog(this, "Save");
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

/**
 * Emptied the parameters (set to default)
 * and deselect history (and does nothing else)
 */
final void resetParameters()
{
try {
	this.parametersPanel.reset();
	
	// Index -1 clears the combo selection and fires only a deselection event, which
	// onHistoryChoice ignores, so the freshly reset panel is not refilled.
	getJComboBoxHistory().setSelectedIndex(-1);
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

/**
 * Hide or show the parameters panels
 */
final void toggleResultsMaximized()
{
try {
	resultsMaximized = !resultsMaximized;
	// show the export buttons only when maximized
	getJPanelResultsActions().setVisible(resultsMaximized);
	if (resultsMaximized) {
		// hide the parameters and the parameters action buttons
		getJFrameContentPane().remove(getJPanelParametersActions());
		// validate() recomputes the layout after a child is removed or added; without it the
		// removed panel's space would stay until the next layout.
		getJFrameContentPane().validate();
		getActionMaximizeRestore().putValue("Name", "Restore");
		}
	else {
		// show the parameters and the parameters action buttons
		getJFrameContentPane().add(
			getJPanelParametersActions(), BorderLayout.NORTH);
		getJFrameContentPane().validate();
		getActionMaximizeRestore().putValue("Name", "Maximize");
		}
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

/**
 * Close the frame if not currently querying search
 */
final void closeInterrupt()
{
	// Clearing the field is the entire interrupt: the waiter notices it at its next check and
	// closes or abandons the results; the search thread itself is not stopped here.
	if ((this.waiterThread != null) && this.waiterThread.isAlive()) {
		// interrupt the search thread
		Trace.user.info("SearchFrame : interrupt");
		this.waiterThread = null;
		}
	else {
		Trace.user.info("SearchFrame : close");
		// dispose() also saves the frame values through Frames.saveValues.
		dispose();
		}
}

/**
 * Print results
 */
final void printResults()
{
try {
	// Double buffering is turned off for the whole RepaintManager before printing, so components
	// paint straight onto the printer graphics.
	RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);
		
	PrinterJob pj = PrinterJob.getPrinterJob();
	pj.setPrintable(this);
	// Cancelling the print dialog returns without printing; otherwise the job calls
	// print(Graphics, PageFormat, int) for page after page until it returns NO_SUCH_PAGE.
	if (!pj.printDialog())
		return;
	try {
		pj.print();
		}
	catch (PrinterException err) {
		/* printing error */
		JanisErrorHandler.catchError(err);
		}
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

/**
 * Lays the table out in whole rows per page: page 0 carries the wrapped search parameters above
 * the table, later pages only the table, and each page gets the column header and a centred page
 * number at the bottom. The table is scaled down to the page width when wider, and each page
 * paints the whole table through a clip that shows only its own rows.
 */
public int print(Graphics g, PageFormat pageFormat, int pageIndex)
	throws PrinterException
{
	Graphics2D g2 = (Graphics2D) g;
	g2.setColor(Color.black);  
	// A fixed 8-point font; its height sets the spacing of the parameter lines and the room kept
	// for the page number.
	Font font = new Font("Dialog", Font.PLAIN, 8);
	g2.setFont(font);  
	int fontHeight = g2.getFontMetrics().getHeight();
	int fontDesent = g2.getFontMetrics().getDescent();
	
	if (pageIndex == 0)
	{
		List paramLines = new LinkedList();
		
		paramLines.add("JANIS SEARCH RESULTS FOR:");
		String params = searchParameters.toString();
		// Worked wrap: in a 100-character string whose last comma within the first 80 characters
		// is at index 70, the line is characters 0 to 70 with the comma, and the rest starts at
		// index 72, after the character following the comma. Without a comma, charIndex is 80 and
		// the line takes 81 characters.
		int lineSize = 80;
		int charIndex;
		while (params.length() > lineSize) {
			charIndex = params.substring(0, lineSize).lastIndexOf(',', lineSize);
			if (charIndex == -1)
				charIndex = lineSize;
			paramLines.add(params.substring(0, charIndex + 1));
			params = params.substring(charIndex + 2);
			}
		paramLines.add(params);
	
		// One line is kept free at the bottom for the page number, then the parameter lines plus
		// one blank line are taken off the top.
		double pageHeight = pageFormat.getImageableHeight() - fontHeight /* so has not to cut */;
		pageHeight = pageHeight - ((paramLines.size() + 1) * fontHeight);

		double pageWidth = pageFormat.getImageableWidth();
		double tableWidth =  (double) getJTable().getColumnModel().getTotalColumnWidth();
		double scale = 1;
		// Example: a 1200 px wide table on a 600 px imageable width gives scale 0.5, halving
		// header, rows and widths; narrower tables keep scale 1.
		if (tableWidth >= pageWidth) {
			scale =  pageWidth / tableWidth;
			}

		double headerHeightOnPage = getJTable().getTableHeader().getHeight() * scale;
		double tableWidthOnPage = tableWidth * scale;

		double oneRowHeight = (getJTable().getRowHeight() + getJTable().getRowMargin()) * scale;
		// Rows per page are whole rows only, and pageHeightForTable is the height they take, so no
		// row is split across pages.
		int numRowsOnAPage = (int)((pageHeight - headerHeightOnPage) / oneRowHeight);
		double pageHeightForTable = oneRowHeight * numRowsOnAPage;
		// Only pageIndex 0 reaches this branch, so NO_SUCH_PAGE comes here only when the table has
		// no rows and totalNumPages is 0, and then nothing is printed.
		int totalNumPages = (int)Math.ceil( ((double) getJTable().getRowCount()) / numRowsOnAPage);
		if (pageIndex >= totalNumPages) {
			return NO_SUCH_PAGE;
			}

		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// Each parameter line is drawn with its baseline at (i+1)*fontHeight, so the title sits on
		// the first line.
		for (int i = 0; i < paramLines.size(); ++i) {
			g2.drawString((String)paramLines.get(i), 0, (i+1) * fontHeight);
			}

		// pageHeight plus (n + 2) lines equals the full imageable height, so with the descent
		// removed the page number's text ends at the bottom edge; the x offset of 35 roughly
		// centres it.
		g2.drawString("Page: " + ( pageIndex + 1 ), (int) pageWidth / 2 - 35, (int)(pageHeight + (paramLines.size() + 2 ) * fontHeight - fontDesent));

		// Moves the origin below the parameter lines and the blank line, then below the header
		// strip, so the table's row 0 starts there.
		g2.translate(0, (paramLines.size() + 1) * fontHeight);

		g2.translate(0, headerHeightOnPage);
		// pageIndex is 0 in this branch, so this shift is zero.
		g2.translate(0, -pageIndex * pageHeightForTable);

		// If this piece of the table is smaller than the size available, clip to the appropriate bounds.
		if (pageIndex + 1 == totalNumPages) {
			// On page 0 lastRowPrinted is 0, so the clip covers the full row count; 12 rows clip
			// to 12 row heights and the area below them stays blank.
			int lastRowPrinted = numRowsOnAPage * pageIndex;
			int numRowsLeft = getJTable().getRowCount() - lastRowPrinted;
			g2.setClip(0, (int)(pageHeightForTable * pageIndex), (int) Math.ceil( tableWidthOnPage ), (int) Math.ceil(oneRowHeight * numRowsLeft));
		}
		// else clip to the entire area available.
		else {
			g2.setClip(0, (int)(pageHeightForTable * pageIndex), (int) Math.ceil( tableWidthOnPage ), (int) Math.ceil(pageHeightForTable));
		}

		// The clip and translations are in page units with the scaled row heights; scaling
		// afterwards makes the table paint in its own pixels and still land inside them.
		g2.scale(scale, scale);
		getJTable().paint(g2);
		// The scale is undone before translating back, since the following translations are in
		// page units.
		g2.scale(1/scale, 1/scale);

		// Undoes the row offset and steps back up to the header strip, then paints only the header
		// inside its own clip at the top of the table area.
		g2.translate(0, pageIndex * pageHeightForTable);
		g2.translate(0, -headerHeightOnPage);
		g2.setClip(0, 0, (int)Math.ceil( tableWidthOnPage ), (int)Math.ceil(headerHeightOnPage));
		g2.scale(scale, scale);
		getJTable().getTableHeader().paint(g2); //paint header at top
	
		return Printable.PAGE_EXISTS;
	}
	else {
		// Later pages have no parameter block: only the page-number line is reserved.
		double pageHeight = pageFormat.getImageableHeight() - fontHeight;
		double pageWidth = pageFormat.getImageableWidth();
		double tableWidth =  (double) getJTable().getColumnModel().getTotalColumnWidth();
		double scale = 1;
		if (tableWidth >= pageWidth) {
			scale =  pageWidth / tableWidth;
			}
	
		double headerHeightOnPage = getJTable().getTableHeader().getHeight() * scale;
		double tableWidthOnPage = tableWidth * scale;
	
		double oneRowHeight = (getJTable().getRowHeight() + getJTable().getRowMargin()) * scale;
		// Worked example at scale 1 with rowHeight 16 and margin 1: one row is 17. With 690 left
		// after the page number and a 20 px header, (690 - 20) / 17 gives 39 rows, which is 663 px
		// of table. Page 0 holds fewer rows because of the parameter block above its table.
		int numRowsOnAPage = (int)((pageHeight - headerHeightOnPage) / oneRowHeight);
		double pageHeightForTable = oneRowHeight * numRowsOnAPage;
		// The row count of page 0 is recomputed with page 0's formula through countParamLines,
		// because each call to print knows only its own page index.
		int numRowsOnFirstPage = (int)((pageHeight - ((countParamLines() + 1) * fontHeight) - headerHeightOnPage) / oneRowHeight);
		// Example: 34 rows on page 0 and 39 on each later page put rows 34 to 72 on page 1 and
		// start page 2 at row 73.
		int rowsBefore = numRowsOnFirstPage + (pageIndex - 1) * numRowsOnAPage;
		// Continuing the example with 100 rows: 1 + ceil(66 / 39) = 3 pages, so index 3 returns
		// NO_SUCH_PAGE and page 2 holds the last 100 - 73 = 27 rows.
		int totalNumPages = 1 + (int)Math.ceil( ((double) (getJTable().getRowCount() - numRowsOnFirstPage)) / numRowsOnAPage);
		if (pageIndex >= totalNumPages) {
			return NO_SUCH_PAGE;
			}
	
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.drawString("Page: " + ( pageIndex + 1 ), (int) pageWidth / 2 - 35, (int)(pageHeight + fontHeight - fontDesent));
		g2.translate(0, headerHeightOnPage);
		// Shifting up by rowsBefore rows brings this page's first row just under the header strip.
		g2.translate(0, -rowsBefore * oneRowHeight);
	
		// If this piece of the table is smaller than the size available, clip to the appropriate bounds.
		if (pageIndex + 1 == totalNumPages) {
			// On the last page, the clip covers only the rows left after the earlier pages.
			int lastRowPrinted = rowsBefore;
			int numRowsLeft = getJTable().getRowCount() - lastRowPrinted;
			g2.setClip(0, (int)(oneRowHeight * rowsBefore), (int) Math.ceil( tableWidthOnPage ), (int) Math.ceil(oneRowHeight * numRowsLeft));
		}
		// else clip to the entire area available.
		else {
			// A page that is not the last shows exactly numRowsOnAPage rows.
			g2.setClip(0, (int)(oneRowHeight * rowsBefore), (int) Math.ceil( tableWidthOnPage ), (int) Math.ceil(pageHeightForTable));
		}
	
		g2.scale(scale, scale);
		getJTable().paint(g2);
		g2.scale(1/scale, 1/scale);
	
		// Undoes the row offset and steps back up to the header strip before the header is painted
		// in its own clip.
		g2.translate(0, rowsBefore * oneRowHeight);
		g2.translate(0, -headerHeightOnPage);
		g2.setClip(0, 0, (int)Math.ceil( tableWidthOnPage ), (int)Math.ceil(headerHeightOnPage));
		g2.scale(scale, scale);
		getJTable().getTableHeader().paint(g2); //paint header at top
	
		return Printable.PAGE_EXISTS;
	}
}

/**
 * Has to give the same count as paramLines on page 0; if the two wrappings disagreed, later pages
 * would start at the wrong row and repeat or skip rows.
 */
private int countParamLines()
{
	// Same wrapping as page 0: title line, each wrapped line, then the rest.
	String params = searchParameters.toString();
	int lineSize = 80;
	// Example: a 150-character string with its comma at index 70 wraps once and leaves 78
	// characters, giving 3 lines: title, one wrapped line and the rest.
	int count = 2;
	while (params.length() > lineSize) {
		int charIndex = params.substring(0, lineSize).lastIndexOf(',', lineSize);
		if (charIndex == -1)
			charIndex = lineSize;
		count++;
		params = params.substring(charIndex + 2);
		}
	return count;
}

/**
 * One history file per search type, named from its code string, in the user's home directory; the
 * constructor loads and displayResults saves the same name.
 */
private File buildHistoryFileName(SearchType searchType)
{
	File f = new File(System.getProperty("user.home"));
	f = new File(f, "janis_search_history_"+searchType.getCodeString()+".bin");
	return f;
}

private void onHistoryChoice(ItemEvent ev)
{
try {
	// Choosing a new entry also fires a DESELECTED event for the old one; only the SELECTED event
	// is acted on.
	if (ev.getStateChange() != ItemEvent.SELECTED)
		return;
	
	SearchParameters historyParameters
		= (SearchParameters) this.getJComboBoxHistory().getSelectedItem();
	
	Trace.user.info("SearchFrame : history choice : "
		+ historyParameters);
	
	// The panel is refilled but no search is started; the user still presses Search.
	this.parametersPanel.initParametersWith(historyParameters);
	}
catch (Throwable exc) {
	handleException(exc);
	}
}

/**
 * Actions are created on first request and then reused, so every button built on one of them
 * shares its enabled state and name, and setSearchInProgress updates them all at once.
 */
private Action getActionSearch()
{
	if (this.actionSearch == null) {
		this.actionSearch = new AbstractAction("Search")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button search");
				launchSearch();
				}
		};
		this.actionSearch.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
	}
	return this.actionSearch;
}

private Action getActionOpen()
{
	if (this.actionOpen == null) {
		this.actionOpen = new AbstractAction("Open results")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button open");
				openSelectedRows();
				}
		};
		this.actionOpen.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
	}
	return this.actionOpen;
}

private Action getActionSave()
{
	if (this.actionSave == null) {
		this.actionSave = new AbstractAction("Save results")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button save");
				saveResults();
				}
		};
		this.actionSave.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
	}
	return this.actionSave;
}

private Action getActionPrint()
{
	if (this.actionPrint == null) {
		this.actionPrint = new AbstractAction("Print")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button print");
				printResults();
				}
		};
		this.actionPrint.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
	}
	return this.actionPrint;
}

private Action getActionReset()
{
	if (this.actionReset == null) {
		this.actionReset = new AbstractAction("Reset")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button reset");
				resetParameters();
				}
		};
		this.actionReset.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
	}
	return this.actionReset;
}

private Action getActionCloseInterrupt()
{
	if (this.actionCloseInterrupt == null) {
		// Starts as Close; setSearchInProgress renames it Interrupt while a search runs.
		this.actionCloseInterrupt = new AbstractAction("Close")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button close/interrupt");
				closeInterrupt();
				}
		};
		this.actionCloseInterrupt.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
	}
	return this.actionCloseInterrupt;
}

private Action getActionMaximizeRestore()
{
	if (this.actionMaximizeRestore == null) {
		// The name switches to Restore while maximized; the mnemonic stays M.
		this.actionMaximizeRestore = new AbstractAction("Maximize")
		{
			public void actionPerformed(ActionEvent e) {
				Trace.user.info("SearchFrame : button maximize/restore");
				toggleResultsMaximized();
				}
		};
		this.actionMaximizeRestore.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
	}
	return this.actionMaximizeRestore;
}

/** Sets up the frame and its content
  */
private void initialize()
{

try {
	setName("SearchFrame");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	this.setIconImage(new ImageIcon(this.getClass()
		.getResource("/images/icon.gif")).getImage());
	setSize(694, 550);
	setContentPane(getJFrameContentPane());

	// The frame starts idle with no results, so Open, Save and Print are disabled until a search
	// finishes.
	setSearchInProgress(false, false);
	
	// hide the export buttons
	getJPanelResultsActions().setVisible(false);
	
	Frames.initializeJFrame(
		SearchFrame.class,
		this,
		"/images/nea_32x32x32.png");
	
	// Close on escape
	WindowToolbox.addESCHandler(this);
	}
catch (Throwable exc) {
	// A failure while building the frame goes to the error handler, and the constructor still goes
	// on to load the history.
	handleException(exc);
	}
}

public void dispose()
{
	super.dispose();
	// Frame values are saved after disposal, both for the Close button and for the window's own
	// close, which DISPOSE_ON_CLOSE routes to this overridden dispose().
	Frames.saveValues(this);
}

/**
 * Handle an exception thrown from event-handler methods,
 * by calling the Janis error handler.
 */
private void handleException(Throwable exception)
{
	JanisErrorHandler.catchError(exception);
}

/**
  * Handles history choices and double clicks on the results table
  */
private class IvjEventHandler
	implements ItemListener, MouseListener
{
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == SearchFrame.this.getJComboBoxHistory())
			onHistoryChoice(e);
	}

	public void mouseClicked(MouseEvent evt) {
		if (evt.getSource() == SearchFrame.this.getJTable()) {
			// A double click opens the rows selected at that moment, or every row if none is
			// selected, through the same path as the Open button.
			if (evt.getClickCount() == 2) {
				// simulate the press open
				SearchFrame.this.openSelectedRows();
				}
		}
	}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
};

/**
 * Instance field initializers run before the constructor body, so this handler exists when
 * initialize() registers it on the combo box and the table.
 */
private IvjEventHandler ivjEventHandler = new IvjEventHandler();
private JPanel getJFrameContentPane()
{
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new BorderLayout());
			// Built once; toggleResultsMaximized later removes and re-adds the panel placed in
			// NORTH here.
			getJFrameContentPane().add(getJPanelParametersActions(), BorderLayout.NORTH);
			getJFrameContentPane().add(getJPanelResults(), BorderLayout.CENTER);
			getJFrameContentPane().add(getJPanelStatus(), BorderLayout.SOUTH);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJFrameContentPane;
}

private JPanel getJPanelParametersActions()
{
	if (ivjJPanelParametersActions == null) {
		try {
			ivjJPanelParametersActions = new JPanel();
			ivjJPanelParametersActions.setName("JPanelParametersActions");
			ivjJPanelParametersActions.setLayout(new BorderLayout());
			ivjJPanelParametersActions.add(getJPanelParametersHistory(),BorderLayout.CENTER);
			ivjJPanelParametersActions.add(getJPanelActions(),BorderLayout.EAST);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelParametersActions;
}

private JPanel getJPanelParametersHistory()
{
	if (ivjJPanelParametersHistory == null) {
		try {
			ivjJPanelParametersHistory = new JPanel();
			ivjJPanelParametersHistory.setName("JPanelParametersHistory");
			ivjJPanelParametersHistory.setLayout(new BorderLayout());
			// The factory-built panel is added as a Component, so the panel for every search type
			// has to be one; setSearchInProgress relies on the same cast.
			ivjJPanelParametersHistory.add((Component)this.parametersPanel,BorderLayout.CENTER);
			ivjJPanelParametersHistory.add(getJPanelHistory(),BorderLayout.SOUTH);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelParametersHistory;
}

private JPanel getJPanelActions()
{
	if (ivjJPanelActions == null) {
		try {
			ivjJPanelActions = new JPanel();
			ivjJPanelActions.setName("JPanelActions");
			ivjJPanelActions.setLayout(new GridBagLayout());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.insets = new Insets(4, 4, 4, 4);
			ivjJPanelActions.add(new JButton(getActionSearch()), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			ivjJPanelActions.add(new JButton(getActionOpen()), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 2;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			ivjJPanelActions.add(new JButton(getActionSave()), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			ivjJPanelActions.add(new JButton(getActionPrint()), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			ivjJPanelActions.add(new JButton(getActionReset()), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 5;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(4, 4, 4, 4);
			// weighty 1 gives the last button's cell the column's spare height, and anchor NORTH
			// keeps that button, and the ones above it, at the top.
			constraints.weighty = 1.0;
			constraints.anchor = GridBagConstraints.NORTH;
			ivjJPanelActions.add(new JButton(getActionCloseInterrupt()), constraints);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelActions;
}

private JPanel getJPanelHistory()
{
	if (ivjJPanelHistory == null) {
		try {
			ivjJPanelHistory = new JPanel(new GridBagLayout());
			ivjJPanelHistory.setName("JPanelHistory");

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.insets = new Insets(4, 8, 0, 4);
			ivjJPanelHistory.add(getJLabelHistory(), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// weightx 1 lets the combo box take the rest of the row's width after the label.
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 0, 4);
			ivjJPanelHistory.add(getJComboBoxHistory(), constraints);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelHistory;
}

private JLabel getJLabelHistory()
{
	if (ivjJLabelHistory == null) {
		try {
			ivjJLabelHistory = new JLabel();
			ivjJLabelHistory.setName("JLabelHistory");
			ivjJLabelHistory.setText("History :");
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJLabelHistory;
}

@SuppressWarnings("unchecked")
private JComboBox getJComboBoxHistory()
{
	if (ivjJComboBoxHistory == null) {
		try {
			ivjJComboBoxHistory = new JComboBox();
			ivjJComboBoxHistory.setName("JComboBoxHistory");
			// The model is built over parametersHistory, so the History has to exist before
			// initialize() makes this first call.
			ivjJComboBoxHistory.setModel(new HistoryComboBoxModel(this.parametersHistory));
			ivjJComboBoxHistory.addItemListener(ivjEventHandler);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJComboBoxHistory;
}

private JPanel getJPanelResults()
{
	if (ivjJPanelResults == null) {
		try {
			ivjJPanelResults = new JPanel(new BorderLayout());
			ivjJPanelResults.setName("JPanelResults");
			ivjJPanelResults.setBorder(new TitledBorder("Results"));
			ivjJPanelResults.add(getJPanelResultsTop(), BorderLayout.NORTH);
			ivjJPanelResults.add(getJScrollPane(), BorderLayout.CENTER);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelResults;
}

private JScrollPane getJScrollPane()
{
	if (ivjJScrollPane == null) {
		try {
			ivjJScrollPane = new JScrollPane(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			ivjJScrollPane.setName("JScrollPane");
			// Each getter assigns its field before calling the other, so getJScrollPane and
			// getJTable can call each other without looping or building a second instance.
			ivjJScrollPane.setViewportView(getJTable());
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJScrollPane;
}

private JTable getJTable()
{
	if (ivjJTable == null) {
		try {
			ivjJTable = new JTable();
			ivjJTable.setName("JTable");
			// The header is set as the scroll pane's column header view, so it stays in place
			// while rows scroll.
			getJScrollPane().setColumnHeaderView(ivjJTable.getTableHeader());
			Frames.scrollModeHelper(getJScrollPane().getViewport());
			ivjJTable.setBounds(0, 0, 200, 200);
			ivjJTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Renderers are chosen by the class each column reports from the results model, so
			// cells of these types use the matching renderer whatever search type produced them.
			ivjJTable.setDefaultRenderer(Value.class, new ValueCellRenderer());
			ivjJTable.setDefaultRenderer(Double.class, new DoubleRenderer());
			ivjJTable.setDefaultRenderer(MaterialId.class, new MaterialIdRenderer());
			ivjJTable.setDefaultRenderer(ResonanceMaterialId.class, new ResonanceMaterialIdRenderer());
			ivjJTable.setDefaultRenderer(MTCode.class, new CodeRenderer(false));
			ivjJTable.setDefaultRenderer(IntCode.class, new CodeRenderer(true));
			ivjJTable.setDefaultRenderer(StringCode.class, new CodeRenderer(true));
			ivjJTable.setDefaultRenderer(LongString.class, new LongStringRenderer());
			ivjJTable.setDefaultRenderer(EXFOR_Reference.class, new EXFOR_ReferenceRenderer());
			ivjJTable.setDefaultRenderer(CINDA_Reference.class, new CINDA_ReferenceRenderer());
			ivjJTable.setDefaultRenderer(CINDA_Energy.class, new CINDA_EnergyRenderer());
			ivjJTable.setDefaultRenderer(HalfLifeBound.class, new HalfLifeCellRenderer());
			ivjJTable.addMouseListener(ivjEventHandler);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJTable;
}

private JPanel getJPanelResultsTop()
{
	if (ivjJPanelResultsTop == null) {
		try {
			ivjJPanelResultsTop = new JPanel(new GridBagLayout());
			ivjJPanelResultsTop.setName("JPanelResultsTop");

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// weightx 1 lets the row-count label take the free width, pushing the export and
			// maximize buttons to the right.
			constraints.weightx = 1.0;
			ivjJPanelResultsTop.add(getJLabelResults(), constraints);
			
			constraints = new GridBagConstraints();
			constraints.gridx = 1;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			ivjJPanelResultsTop.add(getJPanelResultsActions(), constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 2;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			ivjJPanelResultsTop.add(new JButton(getActionMaximizeRestore()), constraints);
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelResultsTop;
}

private JLabel getJLabelResults()
{
	if (ivjJLabelResults == null) {
		try {
			ivjJLabelResults = new JLabel();
			ivjJLabelResults.setName("JLabelResults");
			ivjJLabelResults.setText("Fill parameters and click Search");
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJLabelResults;
}

private JPanel getJPanelResultsActions()
{
	if (ivjJPanelResultsActions == null) {
		try {
			// Right-aligned with no gaps, so the three export buttons sit tightly before the
			// maximize button.
			ivjJPanelResultsActions = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			ivjJPanelResultsActions.setName("JPanelResultsActions");
			ivjJPanelResultsActions.add(new JButton(getActionOpen()));
			ivjJPanelResultsActions.add(new JButton(getActionSave()));
			ivjJPanelResultsActions.add(new JButton(getActionPrint()));
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelResultsActions;
}

private JPanel getJPanelStatus()
{
	if (ivjJPanelStatus == null) {
		try {
			ivjJPanelStatus = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ivjJPanelStatus.setName("JPanelStatus");
			// The recursive call returns the panel being built, since the field was assigned just
			// above.
			getJPanelStatus().add(getJLabelStatusMessage(), getJLabelStatusMessage().getName());
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJPanelStatus;
}

private JLabel getJLabelStatusMessage()
{
	if (ivjJLabelStatusMessage == null) {
		try {
			ivjJLabelStatusMessage = new JLabel(".");
			ivjJLabelStatusMessage.setName("JLabelStatusMessage");
			ivjJLabelStatusMessage.setText(".");
			}
		catch (Throwable ivjExc) {
			handleException(ivjExc);
			}
		}
	return ivjJLabelStatusMessage;
}

/** Printing tools */
private Printing getPrinting()
{
// Created on first use and reused, so later report prints reuse the same Printing object and its
// page format.
if (printing==null)
	printing=new Printing("search");
return printing;
}

/**
  * Prints a report of the current search parameters and results
  */
public void onButtonPrintResults2() {
	Trace.user.info("SearchFrame : button print2");
	// Does nothing until a search has stored both its parameters and its results model.
	if ((searchParameters != null) && (searchesResultsTableModel != null))  {
	
		Info info = null;	 	
		try{
			// A report that cannot be built is shown through the error handler and nothing is
			// printed.
			SearchReportFactory searchReportFactory = new SearchReportFactory();
			info = searchReportFactory.generateReport(searchParameters, searchesResultsTableModel);
			} catch (SearchException e) {
				janus.JanisErrorHandler.catchError(e);
				return;
				}

		InfoViewer infoViewer = new InfoViewer(info);
		
		// The viewer is put in a frame that is never made visible; it is later sized to the paper
		// and made displayable with addNotify, so the viewer has a real size when it is printed.
		JFrame invisibleFrame = new JFrame();
		invisibleFrame.setSize(1000,1000);
		invisibleFrame.setVisible(false);
		invisibleFrame.getContentPane().add(infoViewer);
		Printable printable = infoViewer;
		
		class PrintingRunnable implements Runnable {
			private JFrame invisibleFrame;
			private InfoViewer infoViewer;
			
			public PrintingRunnable(JFrame invisibleFrame, InfoViewer infoViewer) {
				this.invisibleFrame = invisibleFrame;
				this.infoViewer = infoViewer;
				}
				
			public void run() {
		try {
			if (getPrinting().printDialog()) {
				PageFormat pf = getPrinting().getPageFormat();
				// The paper size from the page format, cast to int, becomes the hidden frame's
				// size.
				Dimension dim = new Dimension((int)pf.getWidth(),(int)pf.getHeight());
				invisibleFrame.setSize(dim);
				invisibleFrame.addNotify();
				
				getPrinting().print(infoViewer);
			}
		} catch (PrinterAbortException e) {
			// the user cancelled the printing
			return;
		} 
		catch (Throwable t) {
			JanisErrorHandler.catchError(t);
			}
		}
	}
	
	// The dialog and the print job run on a new thread, so this method returns at once.
	Thread printingThread = new Thread(new PrintingRunnable(invisibleFrame, infoViewer));
	printingThread.start();
	}

}

/**
 * Fires on every change of the results model while rows arrive; with one row it reads "1 rows"
 * until searchAchieved sets the final text.
 */
private class NbRowsListener implements TableModelListener
{
	public void tableChanged(TableModelEvent e)
	{
		getJLabelResults().setText(
			""+((TableModel)e.getSource()).getRowCount()+" rows");
	}
}

/**
 * Fetches the lookup values for the frame's search type through the read connections off the event
 * thread, reports progress in the status label and installs the values on the panel. A failure
 * only updates the status and the log, and the panel stays without lookup values.
 */
static private class LookupValuesThread extends Thread
{
	private final SearchFrame frame;
	public LookupValuesThread(SearchFrame frame)
	{
		super("SearchFrame.LookupValuesThread");
		this.frame = frame;
	}
	public void run()
	{
		try {
			frame.threadDisplayStatusMessage(
				"Retrieving lookup values...");
			// rConnections has to be non-null here; setReadConnections assigns it before starting
			// this thread.
			final SearchLookupValues lookupValues
				= frame.rConnections.getSearchLookupValues(
					frame.searchType);
			frame.threadDisplayStatusMessage("Lookup values retrieved");
			frame.threadInstallLookupValues(lookupValues);
			}
		catch (JanisConnectionException jce) {
			frame.threadDisplayStatusMessage(
				"Retrieving lookup values failed ! "+jce.getMessage());
			logger.error(jce);
			}
		catch (Throwable exc) {
			// For any other failure the status shows only the exception's class, while the full
			// exception is logged.
			frame.threadDisplayStatusMessage(
				"Retrieving lookup values failed ! ("+exc.getClass().toString()+")");
			logger.error(exc);
			}
	}
}
}
