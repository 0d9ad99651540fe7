package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.database.MaterialId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportTableAdapter;
import janus.filters.ExportTableAdapterGroupableColumnModel;
import janus.filters.TableExportable;
import janus.format.endf.data.resonances.Spin;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.SpinRenderer;
import janus.gui.tools.renderers.ValueRenderer;
import janus.gui.viewer.common.settings.TextSettings;
import janus.help.HelpBroker;
import janus.math.units.AbstractValue;
import janus.printing.Printing;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.brametro.tools.ClipboardToolbox;
import org.brametro.tools.table.TableSorter;
import org.brametro.tools.table.groupableheader.GroupableTableHeader;

public class Tabler extends JPanel
implements TablerListener, TabbedComponent, TableExportable, HelpBroker, Printable{
	private static final Logger logger = Logger.getLogger(Tabler.class);
	
	private Tabler.EventHandler eventHandler = new Tabler.EventHandler();
	private TablerState state;
	
	private TabbedComponentEventSender tabbedComponentEventSender;
	
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JTextArea jTextAreaTitle = null;

	// clipboard-related
	private final static String ACTION_CLIPBOARD_COPY = "clipboard_copy";
	private Action actionClipboardCopy;
	ClipboardToolbox clipboardToolbox;

	/**
	 *  The constructor.
	 */
	public Tabler(TableType tableType) {
		// State is created and this viewer listens to it.
		this.state = new TablerState(tableType);
		// The state must exist before initialize(), because the table, its models and the title
		// all read from it.
		this.state.addTablerListener(this);
		// TabbedComponent
		this.tabbedComponentEventSender = new TabbedComponentEventSender(this);
		this.state.getStringsManager().addListener(this.eventHandler);
		// clipboard
		this.clipboardToolbox  = new ClipboardToolbox();
		// GUI
		initialize();
	}
	/**
	 * Returns the private <code>state</code> property.
	 */
	public TablerState getState(){
		return this.state;
	}
	/**
	 * Simple forward.
	 * @return the type of handled <code>Table</code>.
	 */
	public TableType getTableType(){
		return this.state.getTableType();
	}
	/**
	 * Returns the Help topic id.
	 */
	public String getHelpId(){
		return "tabler";
	}
	/**
	 * Adds data to the viewer.
	 * 
	 * @param refs the identification of the data
	 * @param tableProducer the object which will produce the table from the data
	 * 
	 * @throws TablingException if there are data errors.
	 */
	public void addTableProducer(AbsoluteRefs refs, TableProducer tableProducer) throws TablingException{
		logger.debug("addTableProducer("+refs.toShortString()+")");
		// adding the table to the state.
		TableData newTableData = this.state.addTableProducer(refs, tableProducer);
		// signaling to whoever wants to know
		this.tabbedComponentEventSender.fireRenderDataAdded(newTableData);
		// signaling that tab title has changed
		this.tabbedComponentEventSender.fireTabTitleChange(this.state.getStringsManager().getTabString());
		// refresh the title as it be to take account of the new table data.
		refreshTitle();
	}
	/**
	 * Removes data from the viewer.
	 * 
	 * @param refs
	 * @throws TablingException
	 */
	public void removeTableProducer(AbsoluteRefs refs) throws TablingException{
		logger.debug("removeTableProducer("+refs.toShortString()+")");
		// The events and the title refresh run only after the state has removed the data without
		// throwing.
		TableData tableDataRemoved = this.state.removeTableProducer(refs);
		// signaling to whoever wants to know
		this.tabbedComponentEventSender.fireRenderDataRemoved(tableDataRemoved);
		// signaling that tab title has changed
		this.tabbedComponentEventSender.fireTabTitleChange(this.state.getStringsManager().getTabString());
		// refresh the title as it be to take account of the removal of a table source
		refreshTitle();
	}
	/**
	 * Implement TablerListener
	 * 
	 * @see janus.gui.viewer.table.TablerListener#onTablerEvent(janus.gui.viewer.table.TablerEvent)
	 */
	public void onTablerEvent(TablerEvent e){
		switch(e.getType()){
			// Only this event type changes the title; every other type is ignored.
			case 6:{
				refreshTitle();
			}
			break;
		}
	}
	
	// TabbedComponent Implementation
	
	/**
	 * 
	 * @return a small icon for the tab. 
	 */
	public Icon getTabIcon(){
		return new ImageIcon(getClass().getResource("/images/tabler.gif"));
	}
	/**
	 * 
	 * @return the tab name
	 */
	public String getTabName(){
		return "Tabler";
	}
	/**
	 * 
	 * @return always <code>null</code>
	 */
	public String getTabTip(){
		return null;
	}
	/**
	 * Adds a listener
	 */
	public void addTabbedComponentListener(TabbedComponentListener aListener){
		this.tabbedComponentEventSender.addListener(aListener);
	}
	/**
	 * Removes the listener
	 */
	public void removeTabbedComponentListener(TabbedComponentListener aListener){
		this.tabbedComponentEventSender.removeListener(aListener);
	}
	/**
	 * @return a human-readable - not necessarily unique - identifier of the instance.
	 */
	public String getHashString(){
		return "Table viewer";
	}
	/**
	 * used to store print settings.
	 */
	public String getPrintSettingsString() {
		return "tabler";
	}
	/**
	 * The <code>Tabler</code>'s property editor.
	 * 
	 * @return a Property editor.
	 */
	public JPanel getPropertyEditor(){
		// Each call makes a new editor and registers it with the state, so that editor follows
		// state changes.
		TablerPropertyEditor result = new TablerPropertyEditor(this);
		this.state.addTablerListener(result);
		return result;
	}
	/**
	 * @param refs the AbsoluteRefs instace to test
	 * 
	 * @return <code>true</code> only if such is displayed.
	 */
	public boolean isDisplaying(AbsoluteRefs refs){
		return this.state.isDisplaying(refs);
	}
	/**
	 * Returns a copy of the displayed <code>AbsoluteRefs</code>.
	 */
	public AbsoluteRefsSet getDisplayedRefs(){
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		// The set is new, so adding to it or removing from it leaves the state's own set
		// unchanged. The refs themselves are the same objects.
		Iterator it = this.state.getDisplayedRefs().iterator();
		while(it.hasNext()) result.add((AbsoluteRefs)it.next());
		return result;
	}
	
	//Inner Classes
	
	/**
	 * Listener of the strings manager; it takes no action.
	 */
	private class EventHandler
	implements TabbedComponentStringsManagerListener{

		public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e){
		}
	}	
	// GUI 


	/**
	 * Builds the UI.
	 */
	private void initialize() {
		// Any failure while building the UI goes to the application error handler, so the
		// constructor still returns.
		try {
			setName("Tabler");
			setLayout(new java.awt.BorderLayout());
			add(getJScrollPane(), java.awt.BorderLayout.CENTER);
			add(getJTextAreaTitle(), java.awt.BorderLayout.NORTH);
			
			setupRenderers();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Forwards errors to the application error handler.
	 */
	final void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}
	/**
	 * Renders the table's classes.
	 */
	private void setupRenderers(){
		getJTable().setDefaultRenderer(Double.class,new org.brametro.tools.table.DoubleRenderer());
		getJTable().setDefaultRenderer(MaterialId.class, new MaterialIdRenderer());
		getJTable().setDefaultRenderer(AbstractValue.class, new ValueRenderer(null));
		getJTable().setDefaultRenderer(Spin.class, new SpinRenderer());
		// clipboard-related renderers
		clipboardToolbox.setupClassRenderer(Double.class,new org.brametro.tools.table.DoubleRenderer());
		clipboardToolbox.setupClassRenderer(MaterialId.class, new MaterialIdRenderer());
		// Copied values use their own format, with no grouping separators and at most 9 fraction
		// digits. This keeps them plain numbers for pasting, while the screen renderer is built
		// with null instead.
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(new DecimalFormatSymbols());
		df.setGroupingUsed(false);
		df.setMaximumFractionDigits(9);
		clipboardToolbox.setupClassRenderer(AbstractValue.class, new ValueRenderer(df));
		clipboardToolbox.setupClassRenderer(Spin.class, new SpinRenderer());
	}
	/**
	 * This method initializes jTextAreaTitle	
	 * 	
	 * @return javax.swing.JTextArea	
	 */    
	private JTextArea getJTextAreaTitle() {
		if (jTextAreaTitle == null) {
			try {
				jTextAreaTitle = new JTextArea();
				jTextAreaTitle.setName("JTextAreaTitle");
				jTextAreaTitle.setLineWrap(true);
				jTextAreaTitle.setWrapStyleWord(true);
				jTextAreaTitle.setMinimumSize(new Dimension(100,1));
				jTextAreaTitle.setEditable(false);
				jTextAreaTitle.setVisible(state.getSettings().getStrings().getTitle().isDisplay());
				// refreshTitle calls back into this getter. That works because the field was
				// already assigned above.
				refreshTitle();
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jTextAreaTitle;
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */    
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			try {
				jScrollPane = new JScrollPane();
				jScrollPane.setName("JScrollPane");
				jScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				jScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				getJScrollPane().setViewportView(getJTable());
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jScrollPane;
	}
	/**
	 * This method initializes jTable, which is made with
	 *	a group header
	 * 	
	 * @return javax.swing.JTable	
	 */    
	final JTable getJTable() {
		if (jTable == null) {
			try {
				jTable = new JTable();
				jTable.setName("JTable");
				// The columns come from the state's groupable column model. Without this setting,
				// setModel would rebuild plain columns and drop that model and the group header.
				jTable.setAutoCreateColumnsFromModel(false);
				// columns model is a TablerTableColumnModel
				TablerTableColumnModel myTableColumnModel = state.getColumnModel();
				jTable.setColumnModel(myTableColumnModel);
				// the header is a GroupableTableHeader
				jTable.setTableHeader(new GroupableTableHeader(myTableColumnModel));
				// Columns keep their own widths, so a wide table scrolls sideways. Printing scales
				// by the total column width.
				jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// getJScrollPane returns the pane already being built here, because its field is
				// set before it calls getJTable.
				this.getJScrollPane().setColumnHeaderView(jTable.getTableHeader());
				org.brametro.tools.Frames.scrollModeHelper(getJScrollPane().getViewport());
				TablerTableModel myTableModel = state.getTableModel();
				// The view shows the sorter. Models taken from the state stay in unsorted order.
				TableSorter sorter = new TableSorter(myTableModel);
				jTable.setModel(sorter);
				sorter.addTableHeaderMouseListener(jTable);

				InputMap im = jTable.getInputMap();
				ActionMap am = jTable.getActionMap();
				// Ctrl+Insert and Ctrl+C both start the same copy action.
				im.put(KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK), ACTION_CLIPBOARD_COPY);
				im.put(KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), ACTION_CLIPBOARD_COPY);
				am.put(ACTION_CLIPBOARD_COPY, this.getActionClipboardCopy());
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jTable;
	}
	/**
	 * Updates the title display
	 */
	public void refreshTitle(){
		TextSettings titleTextSettings = this.state.getSettings().getStrings().getTitle();
		String[] lines = this.state.getStringsManager().getTitle(titleTextSettings);
		// When the title is hidden, its text is not updated. The next refresh with display on
		// rebuilds it.
		if(titleTextSettings.isDisplay()){
			getJTextAreaTitle().setVisible(true);
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<lines.length; i++){
				String line = lines[i];
				// Lines are joined with newlines and there is no trailing newline.
				if(i>0) sb.append("\n");
				sb.append(line);
			}
			getJTextAreaTitle().setText(sb.toString());
		}else{
			getJTextAreaTitle().setVisible(false);
		}
	}
	/**
	 * Printing: the table is scaled to the page width and split into pages of rows,
	 * with the header repeated on each page.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException{
		Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);
		g2.setColor(Color.black); 
		int fontHeight = g2.getFontMetrics().getHeight();
		int fontDescent = g2.getFontMetrics().getDescent();
		double pageHeight = pageFormat.getImageableHeight() - fontHeight;
		double pageWidth = pageFormat.getImageableWidth();
		double tableWidth = (double) this.getJTable().getColumnModel().getTotalColumnWidth();
		double scale = 1;
		if(tableWidth >= pageWidth)	scale =  pageWidth / tableWidth;
		double headerHeightOnPage = this.getJTable().getTableHeader().getHeight() * scale;
		double tableWidthOnPage = tableWidth * scale;
		double oneRowHeight = (this.getJTable().getRowHeight() + this.getJTable().getRowMargin()) * scale;
		// Only whole rows are counted. For example, 700 of space left under the header with 17.5
		// per row gives 40 rows per page.
		int numRowsOnAPage = (int)((pageHeight - headerHeightOnPage) / oneRowHeight);
		double pageHeightForTable = oneRowHeight * numRowsOnAPage;
		// For example, 95 rows at 40 per page gives ceil(2.375) = 3 pages, so indexes 0 to 2
		// exist.
		int totalNumPages = (int)Math.ceil((double)this.getJTable().getRowCount() / numRowsOnAPage);
		if(pageIndex >= totalNumPages) return NO_SUCH_PAGE;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// The baseline sits in the reserved font line under the table area.
		g2.drawString("Page: "+(pageIndex+1)+"/"+totalNumPages, (int)pageWidth/2-35, (int)(pageHeight+fontHeight-fontDescent));
		// creating table clip
		g2.translate(0f,headerHeightOnPage);
		g2.translate(0f,-pageIndex*pageHeightForTable);
		// if this is the last page paint only the rest of the table
		if (pageIndex + 1 == totalNumPages){
			// This holds the count of rows on earlier pages. For example, on page index 2 with 40
			// per page it is 80, and with 95 rows 15 are left. The clip is then cut to those rows
			// so the page does not show empty space below them.
			int lastRowPrinted = numRowsOnAPage * pageIndex;
			int numRowsLeft = this.getJTable().getRowCount() - lastRowPrinted;
			g2.setClip(0, 
					(int)(pageHeightForTable*pageIndex), 
					(int) Math.ceil(tableWidthOnPage),
					(int) Math.ceil(oneRowHeight * numRowsLeft));
		}else{
			g2.setClip(0, 
					(int)(pageHeightForTable*pageIndex), 
					(int) Math.ceil(tableWidthOnPage), 
					(int) Math.ceil(pageHeightForTable));
		}
		// paint
		g2.scale(scale, scale);
		this.getJTable().paint(g2);
		// The scale is undone before translating back, so the reverse shifts are in the same page
		// units as the forward ones.
		g2.scale(1/scale, 1/scale);
		// re-translate the context
		g2.translate(0f, pageIndex*pageHeightForTable);
		// The context returns to the imageable origin, and the header is clipped to its own scaled
		// band at the top of the page.
		g2.translate(0f, -headerHeightOnPage);
		g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage), (int) Math.ceil(headerHeightOnPage));
		// paint header at top
		g2.scale(scale, scale);
		this.getJTable().getTableHeader().paint(g2);
		
		return Printable.PAGE_EXISTS;
	}

	// === Interface TableExportable ===

	/**
	 *	Returns the table header data.
	 *
	 * @return a bidimensional array of Strings.
	*/
    public String[][] getExportTableHeaders(){
    	// A new adapter is built on each call, so it always reflects the current models. Rows come
    	// in model order, not in the sorted view order.
    	ExportTableAdapter adapter =
    		new ExportTableAdapterGroupableColumnModel(this.state.getTableModel(), this.state.getColumnModel());
    	return adapter.getExportTableHeaders();
    }

    /**
     * Returns the table data as a bidimensional array of Strings.
     *
     * @param keepUnits passed on to the export adapter.
     * @return a bidimensional array of Strings.
     */
    public String[][] getExportTableCells(boolean keepUnits){
       	ExportTableAdapter adapter =
    		new ExportTableAdapterGroupableColumnModel(this.state.getTableModel(), this.state.getColumnModel());
       	return adapter.getExportTableCells(keepUnits);
    }	
    
     // === Clipboard-related ===
    
    /**
	 * Creates the clipboard copy Action (if not yet created)
	 * and returns it.
	 */
	private Action getActionClipboardCopy(){
		if(this.actionClipboardCopy == null){
			this.actionClipboardCopy = new AbstractAction("Copy to clipboard"){
				public void actionPerformed(ActionEvent e){
					try{
						// The copy reads the JTable, so it follows the sorted view order on
						// screen.
						clipboardToolbox.setSystemClipboardTable(Tabler.this.getJTable());
					}catch(Throwable t){
						Tabler.this.handleException(t);
					}
				}
			};
		}
		return this.actionClipboardCopy;
	}
}
