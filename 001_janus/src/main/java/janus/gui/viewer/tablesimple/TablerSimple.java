package janus.gui.viewer.tablesimple;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ExportTableAdapter;
import janus.filters.ExportTableAdapterColumnModel;
import janus.filters.TableExportable;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.tools.renderers.MaterialIdRenderer;
import janus.gui.tools.renderers.ValueRenderer;
import janus.gui.viewer.common.Viewer;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.table.TablerStringsManager;
import janus.gui.viewer.table.settings.TablerSettings;
import janus.help.HelpBroker;
import janus.printing.Printing;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.brametro.tools.ClipboardToolbox;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.table.DoubleRenderer;
import org.brametro.tools.table.TableSorter;
import org.brametro.tools.table.groupableheader.GroupableTableHeader;

/**
 * This class display textual results in table format.
 */
public class TablerSimple extends JPanel implements Viewer, TableExportable, HelpBroker, Printable {

    /** For logging */
    private static final Logger logger =Logger.getLogger(TablerSimple.class);

  private EventHandler eventHandler = new EventHandler();
    private javax.swing.JScrollPane ivjJScrollPane = null;
    private javax.swing.JTable ivjScrollPaneTable = null;

    /**This object sends events to all the registered TabbedComponentListeners.*/
    private TabbedComponentEventSender tabbedComponentEventSender;
    

    private TablerStringsManager stringsManager;

    /**The producer of the TableDisplayed*/
    private TableSimpleProducer tableSimpleProducer;
    
    /**The table currently displayed*/
    private Table table;
    
    /**The absolute references of the table*/
    private AbsoluteRefs refs;

    private TablerSettings settings;

    private javax.swing.JTextArea ivjJTextAreaTitle = null;
    private TablerSimpleTableModel tableModel = null;
    private TablerSimpleTableColumnModel columnModel = null;

    private static final String ACTION_CLIPBOARD_COPY ="clipboard_copy";
    private Action actionClipboardCopy;

    ClipboardToolbox clipboardToolbox;

    

/**
* Creates a new TablerSimple with a given tableSimpleProducer and an Absolute Refs: it throws an exception if something goes
* wrong with the producer.
* 
*/

public TablerSimple(TableSimpleProducer tableSimpleProducer0, AbsoluteRefs refs0) throws TableSimpleException {
	tableSimpleProducer=tableSimpleProducer0;
	// A failing producer makes the constructor throw TableSimpleException.
	table=tableSimpleProducer.getTable();
	refs=refs0;
	tabbedComponentEventSender=new TabbedComponentEventSender(this);
  
	//Strings manager
	stringsManager=new TablerStringsManager();
	stringsManager.addProducer(refs, tableSimpleProducer.getTitle());
  
    settings = new TablerSettings();
    try {
      // If loading the "default" settings fails, only the trace is printed and the freshly built
      // settings stay in use.
      settings.initializeFromSettings("default");
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
    
    // This must come before initialize, which reads the settings for the title, and before any
    // change that needs to refresh the title.
    settings.addPropertyChangeListener(eventHandler);

  clipboardToolbox = new ClipboardToolbox();
  
    initialize();

    
    setupRenderers();
    // Columns are sized once, after the table and its renderers are set up.
    JTableToolbox.sizeAllColumnsWidthToFit(getScrollPaneTable(), -1, -1);

    // The tab string comes from the title registered with the refs above.
    tabbedComponentEventSender.fireTabTitleChange(stringsManager.getTabString()
    );
}
/**
 * Adds a TabbedComponentListener.
 */
public void addTabbedComponentListener(TabbedComponentListener listenerToAdd)
{
	tabbedComponentEventSender.addListener(listenerToAdd);
}
/**
 * Removes a TabbedComponentListener.
 */
public void removeTabbedComponentListener(TabbedComponentListener listenerToRemove) {
	tabbedComponentEventSender.removeListener(listenerToRemove);
}


    /**
     * Each call returns a new set holding only this viewer's refs.
     */
    public AbsoluteRefsSet getDisplayedRefs() {
        return new AbsoluteRefsHashSet(refs);
    }

    

    public String[][] getExportTableHeaders() {
        // The export adapter is built from the unsorted model and the column model.
        ExportTableAdapter adapter = new ExportTableAdapterColumnModel(
            getTableModel(), getTableColumnModel());
        return adapter.getExportTableHeaders();
    }

    public String[][] getExportTableCells(boolean keepUnits) {
        ExportTableAdapter adapter = new ExportTableAdapterColumnModel(
            getTableModel(), getTableColumnModel());
        return adapter.getExportTableCells(keepUnits);
    }

    public String getHashString() {
        return "TableSimple viewer";
    }

    public String getPrintSettingsString() {
        return "tabler";
    }

/**
 * Return the HelpID property value.
 * @return String
 */
public String getHelpId() {
    return "tabler";
}
/**
 * Return the JScrollPane property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getJScrollPane() {
    if (ivjJScrollPane == null) {
        try {
            ivjJScrollPane = new javax.swing.JScrollPane();
            ivjJScrollPane.setName("JScrollPane");
            ivjJScrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            ivjJScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The field is already set, so this call returns it instead of recursing.
            getJScrollPane().setViewportView(getScrollPaneTable());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJScrollPane;
}

/**
 * Return the JTextAreaTitle property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getJTextAreaTitle() {
    if (ivjJTextAreaTitle == null) {
        try {
            ivjJTextAreaTitle = new javax.swing.JTextArea();
            ivjJTextAreaTitle.setName("JTextAreaTitle");
            ivjJTextAreaTitle.setLineWrap(true);
            ivjJTextAreaTitle.setWrapStyleWord(true);
            ivjJTextAreaTitle.setMinimumSize(new Dimension(100, 1));
            ivjJTextAreaTitle.setEditable(false);
            ivjJTextAreaTitle.setVisible(settings.getStrings().getTitle().isDisplay()
            );
            // The field is already set, so refreshTitle reuses this text area; it also sets
            // visibility again from the settings.
            refreshTitle();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjJTextAreaTitle;
}
/**
 * This method does nothing since TablerSimple does not support property editing.
 */
public javax.swing.JPanel getPropertyEditor() {
	return null;
}
/**
 * Return the ScrollPaneTable property value.
 * @return javax.swing.JTable
 */
final javax.swing.JTable getScrollPaneTable() {
    if (ivjScrollPaneTable == null) {
        try {
            ivjScrollPaneTable = new javax.swing.JTable();
            ivjScrollPaneTable.setName("TablerTable");
            // Without this, setModel with the sorter below would rebuild the columns and drop the
            // custom column model and its grouped header.
            ivjScrollPaneTable.setAutoCreateColumnsFromModel(false);
            
            TablerSimpleTableColumnModel myTableColumnModel = getTableColumnModel();
            ivjScrollPaneTable.setColumnModel(myTableColumnModel);

            ivjScrollPaneTable.setTableHeader(
                new GroupableTableHeader(myTableColumnModel)
            );

            // Columns keep their own widths and scroll horizontally; print relies on the total
            // column width.
            ivjScrollPaneTable.setAutoResizeMode(
                javax.swing.JTable.AUTO_RESIZE_OFF
            );
            // The scroll pane field is assigned before it calls back here, so this mutual call
            // returns the existing table instead of looping.
            getJScrollPane().setColumnHeaderView(
                ivjScrollPaneTable.getTableHeader()
            );

            org.brametro.tools.Frames.scrollModeHelper(
                getJScrollPane().getViewport()
            );
        

            // Set the table model
            TablerSimpleTableModel myTableModel = getTableModel();
            // The view shows rows through the sorter; export works on the underlying model, not
            // the sorter.
            TableSorter sorter = new TableSorter(myTableModel);
            ivjScrollPaneTable.setModel(sorter);

            // Activate the TableHeader listener on the scrollpanetable
            sorter.addTableHeaderMouseListener(ivjScrollPaneTable);

            InputMap im = ivjScrollPaneTable.getInputMap();
            ActionMap am = ivjScrollPaneTable.getActionMap();

            // Ctrl+Insert and Ctrl+C both go to the same key in the focused input map, which is
            // bound to the copy action below.
            im.put(
                KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_DOWN_MASK),
                ACTION_CLIPBOARD_COPY
            );
            im.put(
                KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
                ACTION_CLIPBOARD_COPY
            );
            am.put(ACTION_CLIPBOARD_COPY, getActionClipboardCopy());

        
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjScrollPaneTable;
}
/**
 * Return this viewer tab icon for this viewer.
 * @return javax.swing.Icon
 */
public javax.swing.Icon getTabIcon() {
    return
        new javax.swing.ImageIcon(this.getClass().getResource(
            "/images/tabler.gif"
        ));
}
/**
 * Return the text to display on this viewer tab.
 * @return java.lang.String
 */
public String getTabName() {
    return tableSimpleProducer.getTitle();
}
/**
 * Return the ToolTip property value.
 * @return java.lang.String
 */
public String getTabTip() {
    return null;
}
/**
 * Handles the supplied <code>Throwable</code> instance by passing it
 * to the <code>JanisErrorHandler</code>.
 * @param throwable The <code>Throwable</code> to handle.
 */
final void handleException(Throwable throwable) {
    JanisErrorHandler.catchError(throwable);
}
/**
 *
 * @return TablerSimpleTableModel
 */
private TablerSimpleTableModel getTableModel() {
    if (tableModel == null) {
        tableModel = new TablerSimpleTableModel(table);
    }
    return tableModel;
}
/**
 *
 * @return TablerSimpleTableColumnModel
 */
private TablerSimpleTableColumnModel getTableColumnModel() {
    if (columnModel == null) {
        columnModel = new TablerSimpleTableColumnModel(table);
    }
    return columnModel;
}
/**
 * Initialize the class.
 */
private void initialize() {
    try {
        this.setName("Tabler");
        this.setLayout(new java.awt.BorderLayout());
        this.add(getJScrollPane(), "Center");
        this.add(getJTextAreaTitle(), "North");
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}

private void setupRenderers() {
    // Renderers are chosen by cell class; each class is looked up once and cached in the static
    // fields.
    getScrollPaneTable().setDefaultRenderer(
            classDouble==null ? (classDouble=classForName("java.lang.Double")) : classDouble,
        new DoubleRenderer()
    );
    getScrollPaneTable().setDefaultRenderer(
            classMaterialId==null ? (classMaterialId=classForName("janus.database.MaterialId")) : classMaterialId,
        new MaterialIdRenderer()
    );
    getScrollPaneTable().setDefaultRenderer(
            classAbstractValue==null ? (classAbstractValue=classForName("janus.math.units.AbstractValue")) : classAbstractValue,
        new ValueRenderer(null)
    );

    clipboardToolbox.setupClassRenderer(
            classDouble==null ? (classDouble=classForName("java.lang.Double")) : classDouble,
        new DoubleRenderer()
    );
    clipboardToolbox.setupClassRenderer(
            classMaterialId==null ? (classMaterialId=classForName("janus.database.MaterialId")) : classMaterialId,
        new MaterialIdRenderer()
    );

    // Clipboard numbers have no grouping and up to 9 decimals in the default locale, so 12345.6789
    // copies as 12345.6789 and not as 12,345.679.
    DecimalFormat df = new DecimalFormat();
    df.setDecimalFormatSymbols(new DecimalFormatSymbols());
    df.setGroupingUsed(false);
    df.setMaximumFractionDigits(9);
    clipboardToolbox.setupClassRenderer(
            classAbstractValue==null ? (classAbstractValue=classForName("janus.math.units.AbstractValue")) : classAbstractValue,
        new ValueRenderer(df)
    );
}
public boolean isDisplaying(AbsoluteRefs refs) {
    return this.refs.equals(refs);
}

  /**
   * The printable interface implementation
   *
   * @return int
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    // Give informations to  Graphics2D parameter
    Graphics2D g2 = Printing.getGraphics2D(graphics, pageFormat);

    // Set text color
    g2.setColor(Color.black);

    // Get the page height and width
    int fontHeight = g2.getFontMetrics().getHeight();
    int fontDesent = g2.getFontMetrics().getDescent();
    // One font line is kept free at the bottom of the page for the page number.
    double pageHeight = pageFormat.getImageableHeight() - fontHeight;
    double pageWidth = pageFormat.getImageableWidth();
    //The table columns have widths set by the user (they update width of the JTable)!
    double tableWidth = getScrollPaneTable().getColumnModel().getTotalColumnWidth();
    double scale = 1.0;

    //Reduce the size is the page is too small
    if (tableWidth >= pageWidth)
      scale = pageWidth / tableWidth;

    double headerHeightOnPage = getScrollPaneTable().getTableHeader().getHeight() * scale;
    double tableWidthOnPage = tableWidth * scale;
    double oneRowHeight = (getScrollPaneTable().getRowHeight() + getScrollPaneTable().getRowMargin()) * scale;
    // Worked example: a 720 high page with a 12 high font leaves 708; a 20 high header at scale
    // 0.5 takes 10; rows of 16+1 become 8.5, so (708-10)/8.5 gives 82 rows per page, and 200 rows
    // need ceil(200/82)=3 pages.
    int numRowsOnAPage = (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
    double pageHeightForTable = oneRowHeight * numRowsOnAPage;
    int totalNumPages = (int) Math.ceil(getScrollPaneTable().getRowCount() / (double) numRowsOnAPage);

    // Check for bad pageIndex
    if (pageIndex >= totalNumPages) {
      //No such page
      return Printable.NO_SUCH_PAGE;
    }

    // User (0,0) is typically outside the imageable area, so we must
    // translate by the X and Y values in the pageFormat to avoid clipping
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

    // Indicate page number
    g2.drawString("Page: " + (pageIndex + 1) + "/" + totalNumPages, (int) (pageWidth) / 2 - 35, (int) (pageHeight + fontHeight - fontDesent));

    //Translate down the table header
    g2.translate(0f, headerHeightOnPage);

    //Translate the graphics up
    g2.translate(0f, -pageIndex * pageHeightForTable);

    //Set the clip
    if (pageIndex + 1 == totalNumPages) {
      //Last page, the length of the clip is different
      int lastRowPrinted = numRowsOnAPage * pageIndex;
      int numRowsLeft = getScrollPaneTable().getRowCount() - lastRowPrinted;
      g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(oneRowHeight * numRowsLeft));
    } else {
      //An ordinary page
      g2.setClip(0, (int) (pageHeightForTable * pageIndex), (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(pageHeightForTable));
    }

    // Scaling comes after the clip so the clip stays in page units while the table paints at the
    // reduced size.
    g2.scale(scale, scale);

    getScrollPaneTable().paint(g2);

    //Take the scale off for other prints
    g2.scale(1 / scale, 1 / scale);
    //Translate back the graphics
    g2.translate(0f, pageIndex * pageHeightForTable);
    //Translate up the table header
    g2.translate(0f, -headerHeightOnPage);

    //Print also the header of the table
    //Set the clip
    g2.setClip(0, 0, (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(headerHeightOnPage));

    //Set the scale
    g2.scale(scale, scale);
    getScrollPaneTable().getTableHeader().paint(g2);
    // Page printing is ended

    return Printable.PAGE_EXISTS;
  }
/**
 * Refresh the Title displayed on top of the table.
 */
public void refreshTitle() {
    //Find the settings to use
    TextSettings titleTextSettings = settings.getStrings().getTitle();

    //Get the strings to display from the string manager
    String[] lines = stringsManager.getTitle(titleTextSettings);

    //Modify the JTextArea title
    if (titleTextSettings.isDisplay()) {
        getJTextAreaTitle().setVisible(true);
        StringBuffer sb = new StringBuffer();

        // Lines are joined with newlines and no trailing one; ["A","B"] gives "A\nB", and an empty
        // array gives empty text.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0)
                sb.append("\n");
            sb.append(line);
        }
        getJTextAreaTitle().setText(sb.toString());
    } else {
        getJTextAreaTitle().setVisible(false);
    }
}
/**
 * Get the TablerSettings
 */
public TablerSettings getTablerSettings() {
    return settings;
}
/**
 * Set the TablerSettings and refresh the title.
 */
public void setTablerSettings(TablerSettings settings) {
    this.settings = settings;

    //Reattach the property listener
    this.settings.addPropertyChangeListener(eventHandler);

    //Apply the settings in cascade
    refreshTitle();
}
  /**
   * Returns the action copying the table to the system clipboard.
   * @return javax.swing.Action
   */
  private Action getActionClipboardCopy()
  {
    if (actionClipboardCopy == null)
    {
      // Created once and shared by both copy keystrokes.
      actionClipboardCopy = new AbstractAction("Copy to clipboard")
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            clipboardToolbox.setSystemClipboardTable(getScrollPaneTable());
          }
          catch (Throwable t)
          {
        handleException(t);
          }
        }
      };
    }

    return actionClipboardCopy;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
  
  private class EventHandler implements PropertyChangeListener {
      /**
       * Every property change refreshes the title, whatever the property name.
       */
      public void propertyChange(PropertyChangeEvent evt) {
          refreshTitle();
      }
  }
  /**
   * Filled on first use by setupRenderers.
   */
  static Class classDouble, classMaterialId, classAbstractValue;

}
