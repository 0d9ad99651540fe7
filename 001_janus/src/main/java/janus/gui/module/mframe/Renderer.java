/*
 * Runs a main window where the user collects data references in a selection tree and views each
 * shown data in tabs of six viewer kinds: plots, tables, simple tables, info text, decay paths and
 * maps. A right-hand bar holds the selected tab's property card above a card for the selected
 * data. The selection tree reports show and unshow events with producer bits. For each set bit,
 * the frame fetches the Data node through the writable connection pool, then finds or creates a
 * viewer tab and records the refs in that viewer's Vector inside a per-kind HashMap. A tab is
 * removed when its Vector empties. At construction a temporary base is opened beside the given
 * read connections; when the window closes it is deleted if it is a serialized base.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.connection.pool.GetAllMatchingRoots;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisReadConnections;
import janus.connection.pool.JanisReadConnectionsMux;
import janus.connection.pool.JanisWritableConnectionsPool;
import janus.data.Data;
import janus.data.DataLeaf;
import janus.data.calculus.EquationsPool;
import janus.database.Base;
import janus.database.BaseId;
import janus.database.BaseIdFactory;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.local.LocalBaseId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsSet;
import janus.debug.Assertion;
import janus.filters.ExportImage;
import janus.filters.ExportTable;
import janus.filters.ExportText;
import janus.filters.ImageExportable;
import janus.filters.TableExportable;
import janus.filters.TextExportable;
import janus.format.tools.OpenFile;
import janus.format.tools.OpenFileException;
import janus.gui.HelpMenu;
import janus.gui.computation.EquationsPoolAutoApplier;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.filters.ExportFamilyAccessory;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;
import janus.gui.settings.SettingsFrame;
import janus.gui.tools.RendererSelectionComponentToolsMenuBuilder;
import janus.gui.tools.RendererToolsMenuBuilder;
import janus.gui.viewer.common.RenderData;
import janus.gui.viewer.decaypath.DecayPathViewer;
import janus.gui.viewer.map.MapViewer;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.table.Tabler;
import janus.gui.viewer.tablesimple.TablerSimple;
import janus.gui.viewer.text.InfoViewer;
import janus.help.HelpBroker;
import janus.printing.Printing;
import janus.view.ProducerBit;
import janus.view.decaypath.DecayPathProducer;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotType;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingException;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.InfoException;
import janus.view.text.InfoProducer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.settings.Settings;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.Frames;
import org.brametro.tools.Java13Helper;
import org.brametro.tools.WindowToolbox;

/**
 * Janis general use main window
 */
public class Renderer extends JFrame implements RendererSelectionListener, TabbedComponentListener,
SelectionListener, HelpBroker {
    private static final Logger logger = Logger
    .getLogger(Renderer.class);

    // User interface elements
    private javax.swing.JPanel ivjJFrameContentPane = null;
    /**
     * Each Swing field below stays null until its getJ... getter builds and configures it on first
     * call. Other methods reach the components only through those getters, so they are always
     * created before use.
     */
    private javax.swing.JPanel ivjJPanelRightBar = null;
    private javax.swing.JScrollPane ivjJScrollPaneCards = null;
    private javax.swing.JSplitPane ivjJSplitPaneHorizontal = null;
    private javax.swing.JSplitPane ivjJSplitPaneVertical = null;
    private javax.swing.JTabbedPane ivjJTabbedPane = null;
    private javax.swing.JScrollPane ivjJScrollPaneSelectionComponent = null;
    private javax.swing.JPanel ivjJPanelCards = null;
    private javax.swing.JPanel ivjJPanelDataCards = null;
    private javax.swing.JPanel ivjJPanelTabCards = null;
    private javax.swing.JPanel ivjJPanelCardsTop = null;
    private javax.swing.JMenuBar ivjRendererJMenuBar = null;
    private javax.swing.JMenu ivjJMenuFile = null;
    private javax.swing.JMenuItem ivjJMenuItemClose = null;
    private javax.swing.JMenuItem ivjJMenuItemFileOpen = null;
    private javax.swing.JMenuItem ivjJMenuItemExport = null;
    private javax.swing.JMenuItem ivjJMenuItemPrint = null;
    private javax.swing.JMenuItem ivjJMenuItemSettings = null;
    private javax.swing.JMenuItem ivjJMenuItemPrintSetup = null;
    private javax.swing.JMenu ivjJMenuSelected = null;
    private javax.swing.JMenu ivjJMenuTools = null;

    // GUI main elements
    private static final int INITIAL_SELECTION_TREE_HEIGHT = 150;
    private static final int INITIAL_RIGHT_PANE_WIDTH = 200;
    /**
     * Created lazily by getSelectionTree. The same object is also returned as the selection
     * component, and it is the source of both selection and show/unshow events.
     */
    private RendererSelectionTree selectionTree;
    /**
     * Registered on the singleton EquationsPool in the constructor and removed again in dispose.
     */
    private EquationsPoolAutoApplier equationsPoolAutoApplier;

    // Mappings
    private HashMap plottersMap;
    private HashMap tablersMap;
    private HashMap tablersSimpleMap;
    private HashMap infoviewersMap;
    private HashMap decaypathviewersMap;
    private HashMap mapViewersMap;
    /**
     * Keyed by a tab's print settings string, with one Printing per string. Tabs that return the
     * same string share page setup and print dialog state.
     */
    private HashMap printingsMap;

    // Dynamic Cards management
    private HashMap dataCards;
    /**
     * Card name of the blank panel shown when the selection is empty, holds several items, or has
     * no data id.
     */
    private String EMPTY_DATA_PANEL_HASHSTRING = "EMPTY PANEL";
    /**
     * Maps a TabbedComponent to its property card. The card is registered in the tab cards panel
     * under Integer.toString(hashCode()), and showTabCard must use the same name.
     */
    private HashMap tabCards;

    // Connections management
    private JanisWritableConnectionsPool rwConnections; // writable connection
    /**
     * Set only by the two temporary base getters. windowClosed checks its kind to decide whether
     * to delete files.
     */
    private BaseId temporaryBaseId;
    private JanisReadConnectionsMux rConnectionsMux; // only for read connection pool

    // Miscellaneous
    private IvjEventHandler ivjEventHandler = new IvjEventHandler(this);


    /** Renderer on the default connections pool */

    public Renderer ()
    {
        // Opens the frame on the singleton connections pool.
        this (JanisConnectionsPool.getInstance());
    }

    /**
     * Construct a Renderer with the given read connections.
     * The given connections are added to an internal read connections multiplexer,
     * on which the internal writable connection pool is built.
     * @param rConnections readable connections
     */
    public Renderer (JanisReadConnections rConnections)
    {
        // The multiplexer is built first because both the temporary connection and the writable
        // pool are attached to it.
        rConnectionsMux = new JanisReadConnectionsMux();
        try {
            // A failure is reported, but construction goes on, so the frame still opens with the
            // temporary base connection and an empty tree.
            rConnectionsMux.addReadConnections (rConnections);
        }
        catch (JanisConnectionException e) {
            JanisErrorHandler.catchError (e);
        }

        // The result is null when the temporary base cannot be created or opened; the frame then
        // runs without a temporary base.
        JanisReadConnection tempConnection = getTemporaryReadConnection();
        if (tempConnection!=null)
            rConnectionsMux.addReadConnection (tempConnection);

        // The writable pool must exist before initialize, since building the menus creates the
        // selection tree over rwConnections.
        rwConnections = new JanisWritableConnectionsPool (rConnectionsMux);
        // All maps are created before initialize so that event callbacks fired while the UI is
        // built never see a null map.
        printingsMap = new HashMap();
        plottersMap = new HashMap();
        tablersMap = new HashMap();
        tablersSimpleMap = new HashMap();
        infoviewersMap = new HashMap();
        decaypathviewersMap = new HashMap();
        mapViewersMap = new HashMap();
        dataCards = new HashMap();
        tabCards = new HashMap();

        // Builds the frame. The Tools and Selected menus call getRendererToolsContext, which
        // constructs the selection tree over rwConnections.
        initialize();

        // When equations pool change, re-apply them on current selection
        equationsPoolAutoApplier = new EquationsPoolAutoApplier (rwConnections, getSelectionTree());
        // The applier receives the tree that initialize already built. The listener stays on the
        // singleton pool until dispose removes it.
        EquationsPool.getInstance().addEquationsPoolListener (equationsPoolAutoApplier);
    }


    // Connection management

    public BaseId getTemporaryBaseId ()
    {
        // The id is built on the first call and cached afterwards. If creation failed, the field
        // stays null, so each later call tries again.
        if (temporaryBaseId==null) {
            File temporaryBaseFile = null;
            try {
                // createTempFile reserves a unique name, and the delete frees the path so the
                // SerializedBaseId gets a name that does not exist yet. deleteTemporaryBase later
                // treats that path as a directory holding base.dat.
                temporaryBaseFile = File.createTempFile ("janis", "base");
                temporaryBaseFile.delete();
                temporaryBaseId = new SerializedBaseId (temporaryBaseFile);

                // The label marks this base as temporary wherever the id is displayed.
                temporaryBaseId.setLabel ("TEMP");
            }
            catch (IOException e) {
                // temporaryBaseId stays null. Callers read null as "no temporary base" and skip
                // it.
                logger.error ("Cannot create temporary base",e);
                temporaryBaseFile = null;
            }
        }

        return temporaryBaseId;
    }

    /**
     * Variant that builds the temporary base as an in-memory H2 database instead of a serialized
     * one. It shares the temporaryBaseId cache with getTemporaryBaseId, so whichever getter runs
     * first decides the kind. DB_CLOSE_DELAY=-1 is the H2 setting that keeps the in-memory
     * database alive until the JVM ends, even after its last connection closes.
     */
    public BaseId getTemporaryBaseId_H2_IN_MEMORY ()
    {
        if (temporaryBaseId==null) {
            DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
            dbConnProps.setProperty ("label", "H2InMemory");
            dbConnProps.setProperty ("keep_connection", "true");
            dbConnProps.setProperty ("log_sql", "false");
            dbConnProps.setProperty ("url", "jdbc:h2:mem:FileOpen;DB_CLOSE_DELAY=-1");
            dbConnProps.setProperty ("user", "janis");
            dbConnProps.setProperty ("password", "janis");

            // A base of this kind is not a SerializedBaseId, so windowClosed only logs a warning
            // for it instead of deleting anything.
            temporaryBaseId = new LocalBaseId (dbConnProps, "");
            temporaryBaseId.setLabel ("TEMP");
        }

        return temporaryBaseId;
    }

    // Open a new connection on the temporary base
    public JanisReadConnection getTemporaryReadConnection ()
    {
        // Each call opens a new connection. It returns null when no temporary base exists or when
        // opening fails; the failure is logged and not thrown.
        BaseId tempId = getTemporaryBaseId();
        if (tempId==null)
            return null;

        try {
            return tempId.openConnection();
        }
        catch (JanisConnectionException e) {
            logger.error ("Cannot open temporary base",e);
            return null;
        }
    }

    /**
     * Replaces the multiplexer's connection to the temporary base: it removes the connection by
     * base id and adds a newly opened one. If the reopen returns null, the multiplexer is left
     * without the temporary base.
     */
    public void refreshTemporaryBase ()
    {
        BaseId tempId = getTemporaryBaseId();
        if (tempId==null)
            return;

        try {
            rConnectionsMux.removeReadConnection (tempId);
            JanisReadConnection tempConnection = getTemporaryReadConnection();
            if (tempConnection!=null)
                rConnectionsMux.addReadConnection (tempConnection);
        } catch (JanisConnectionException e) {
            // A failure in either removal or addition lands here, so the multiplexer may end up
            // with the old connection removed and no new one.
            JanisErrorHandler.catchError (e);
        }
    }

    /**
     * Static so the nested event handler can call it with the renderer's id when the window
     * closes.
     */
    private static void deleteTemporaryBase (SerializedBaseId baseId)
    {
        File baseDirectory = baseId.getFile();
        // A null file means there is nothing to delete, so the method only logs.
        if (baseDirectory==null) {
            logger.error ("deleteBase : no file in SerializedBaseId ?");
            return;
        }

        File baseFile = new File (baseDirectory, "base.dat");
        // Deletes the directory only when it holds base.dat. If the base was never written to
        // disk, nothing is removed.
        if (!baseFile.exists()) {
            logger.error ("No base.dat in "+baseDirectory);
            return;
        }

        logger.info ("Delete temporary SerializedBase directory");

        // Removes the whole directory tree; the result only decides whether a failure is logged.
        boolean ok = FileToolbox.deleteDirectoryRecursively (baseDirectory);

        if (!ok) logger.error ("Temporary SerializedBase directory delete has failed");
    }

    // Data management

    /**
     * Add a card for the given data
     *
     * @param dataToAdd references of the new card
     */
    protected void addDataCard (AbsoluteRefs dataToAdd)
    {
        // Builds the right-bar card for one data. The node is fetched through rwConnections,
        // wrapped in a DataCard, and stored in dataCards. It is then added to the CardLayout panel
        // under the refs' hash string, which showDataCard uses to display it.
        logger.debug ("addDataCard("+dataToAdd.toShortString()+")");

        try {
            Data addedData = (Data)rwConnections.getJanisNode (dataToAdd);

            DataCard associatedCard = new DataCard (addedData);
            // A DataLeaf notifies the selection component of its changes, so the tree stays in
            // step with the data.
            if (addedData instanceof DataLeaf) {
                DataLeaf dataLeaf = (DataLeaf)addedData;
                dataLeaf.addListener (getSelectionComponent());
            }
            // The map key and the CardLayout name must match the same refs; removeDataCard finds
            // the card through the map and removes it from the panel as a component.
            dataCards.put (dataToAdd, associatedCard);

            getJPanelDataCards().add (associatedCard, dataToAdd.getHashString());
            // validate lays out the panel so the new card can be shown at once.
            getJPanelDataCards().validate();
        }
        catch (JanisConnectionException e) {
            // On a connection error no card is registered. addRenderData's assertion and
            // showDataCard's lookup then find none.
            ConnectionExceptionDialog.showConnectionException (this, e, getTitle());
        }
    }

    private void addDecayPathProducer (DecayPathProducer decayPathProducer, AbsoluteRefs refs)
    {
        // Each call opens a separate decay path tab for one data; the refs are tracked so the tab
        // closes when that data is unshown.
        logger.debug ("addDecayPathProducer(.., "+refs.toShortString()+")");

        DecayPathViewer decaypathviewer = createDecayPathViewer (decayPathProducer, refs);
        if (decaypathviewer==null) {
            logger.error ("no decaypathviewer displayed");
            return;
        }

        // createDecayPathViewer makes a new tab with an empty Vector, so each shown data gets its
        // own decay path tab. A null viewer means the decay path could not be built.
        Vector dataVect = (Vector) decaypathviewersMap.get (decaypathviewer);
        if (dataVect.contains (refs)) {
            logger.error ("decaypathviewer  already has decayPathProducer "+refs+" in is data vector !");
            return;
        }

        // Recording the refs lets removeDecayPathProducer find this tab; with its single entry
        // removed, the tab is closed.
        dataVect.add (refs);
        decaypathviewersMap.put (decaypathviewer, dataVect);

        // The explicit call updates the tab card and data cards even when setSelectedComponent
        // fires no change event, which happens when that tab was already selected.
        if (Settings.getBoolean("renderer.select_added_tab")) {
            getJTabbedPane().setSelectedComponent (decaypathviewer);
            jTabbedPane_ChangeEvents();
        }
    }

    private void addInfoProducer (InfoProducer infoProducer, AbsoluteRefs refs)
    {
        // Opens a new InfoViewer tab for each shown data, the same way as decay paths.
        logger.debug ("addInfoProducer(.., "+refs.toShortString()+")");

        // Null means the InfoException was already shown to the user by createInfoViewer.
        InfoViewer infoviewer = createInfoViewer (infoProducer, refs);
        if (infoviewer==null) {
            logger.error ("no infoviewer displayed");
            return;
        }

        Vector dataVect = (Vector) infoviewersMap.get (infoviewer);
        if (dataVect.contains (refs)) {
            logger.error ("infoviewer already has infoproducer "+refs+" in is data vector !");
            return;
        }

        // The single refs entry lets removeInfoProducer find this tab, and removing it closes the
        // tab.
        dataVect.add (refs);
        infoviewersMap.put (infoviewer, dataVect);

        if (Settings.getBoolean("renderer.select_added_tab")) {
            getJTabbedPane().setSelectedComponent (infoviewer);
            jTabbedPane_ChangeEvents();
        }
    }

    private void addTableSimpleProducer (TableSimpleProducer tableSimpleProducer, AbsoluteRefs refs)
    {
        // Opens a new TablerSimple tab for each shown data, the same way as info viewers.
        logger.debug ("addTableSimpleProducer(.., "+refs.toShortString()+")");

        TablerSimple tablerSimple = createTablerSimple (tableSimpleProducer, refs);

        // Null means createTablerSimple already reported the TableSimpleException.
        if (tablerSimple==null) {
            logger.error ("no tablersimple displayed");
            return;
        }

        Vector dataVect = (Vector) tablersSimpleMap.get (tablerSimple);
        if (dataVect.contains (refs)) {
            logger.error ("tablersimple already has tablesimpleproducer "+refs+" in is data vector !");
            return;
        }

        dataVect.add (refs);
        tablersSimpleMap.put (tablerSimple, dataVect);

        if (Settings.getBoolean("renderer.select_added_tab")) {
            getJTabbedPane().setSelectedComponent (tablerSimple);
            jTabbedPane_ChangeEvents();
        }
    }

    /**
     * Adds a data to a plot tab, sharing tabs where possible. The first existing plotter whose
     * PlotType isCompatible with the needed type is reused; otherwise a new plotter tab is
     * created. Example: data A and B with compatible types end in one Plotter whose Vector is [A,
     * B], while an incompatible C gets a second Plotter.
     */
    private void addPlotProducer (PlotProducer plotProducer, AbsoluteRefs refs)
    {
        logger.debug ("addPlotProducer(.., "+refs.toShortString()+")");

        try {
            PlotType plotTypeNeeded = plotProducer.getPlotTypeNeeded();

            // HashMap iteration order is not insertion order, so when several plotters are
            // compatible, which one is picked does not depend on which was created first.
            Iterator it = plottersMap.keySet().iterator();
            Plotter plotter = null;
            while (it.hasNext() && plotter==null) {
                Plotter p = (Plotter)it.next();
                if (p.getPlotType().isCompatible (plotTypeNeeded))
                    plotter = p;
            }

            if (plotter==null) {
                plotter = createPlotter (plotTypeNeeded);
            }

            Vector dataVect = (Vector) plottersMap.get (plotter);
            // The same refs on the same plotter is logged and ignored, so a producer is never
            // added to a plotter twice.
            if (dataVect.contains (refs)) {
                logger.error ("plotter already have plotproducer "+refs+" in is data vector !");
                return;
            }

            dataVect.add (refs);
            plottersMap.put (plotter, dataVect);

            // The plotter draws this producer's data under the refs that removePlotProducer later
            // uses to take it off.
            plotter.addPlotProducer (refs, plotProducer);

            if (Settings.getBoolean("renderer.select_added_tab")) {
                getJTabbedPane().setSelectedComponent (plotter);
                jTabbedPane_ChangeEvents();
            }
        }
        catch (PlottingException e) {
            // The dialog names the data and appends the exception message on a new line when there
            // is one.
            StringBuffer sb = new StringBuffer ("Can't plot "+refs.toShortString());
            if (e.getMessage()!=null)
                sb.append ("\n" + e.getMessage());
            JOptionPane.showMessageDialog (this,sb.toString(),getTitle(),JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Every call opens a new MapViewer tab. createMapViewer has no null return path, so unlike the
     * other viewer kinds there is no null check here.
     */
    private void addMapPlotProducer (MapPlotProducer mapPlotProducer, AbsoluteRefs refs)
    {
        logger.debug ("addMapPlotProducer(.., "+refs.toShortString()+")");

        MapViewer mapViewer = createMapViewer (mapPlotProducer, refs);

        Vector dataVect = (Vector) mapViewersMap.get (mapViewer);
        if (dataVect.contains (refs)) {
            logger.error ("MapViewer already has MapPlotProducer "+refs+" in is data vector !");
            return;
        }

        dataVect.add (refs);
        mapViewersMap.put (mapViewer, dataVect);

        if (Settings.getBoolean("renderer.select_added_tab")) {
            getJTabbedPane().setSelectedComponent (mapViewer);
            jTabbedPane_ChangeEvents();
        }
    }

    private void addRenderData (RenderData renderData, TabbedComponent tabbedComponent)
    {
        // Handles event type 3 from a tab. It adds the tab's render data to the card of the data
        // it belongs to, creating that card if needed.
        logger.debug ("addRenderData("+renderData.getDataRefs().toShortString()+", "+tabbedComponent.getHashString()+")");

        AbsoluteRefs refs = renderData.getDataRefs();

        // The render data may arrive before the data was ever selected, so the card is created on
        // demand.
        if (dataCards.get (refs)==null) // no data card for this renderdata?
            addDataCard (refs); // add it

        DataCard dataCard = (DataCard) dataCards.get (refs);
        Assertion.verify (dataCard!=null, "dataCard == null");

        // The render data is filed under the tab's hash string; showRenderingPane later picks it
        // by the same string when that tab is selected.
        dataCard.addRenderData (renderData, tabbedComponent.getHashString());
    }

    protected void addTabbedComponent (TabbedComponent tc)
    {
        // Registers a new tab. Its property card is added first, this frame starts listening to
        // its title, tooltip and render data events, and the tab is inserted at index 0, so the
        // newest tab is leftmost.
        logger.debug ("addTabbedComponent(" + tc.getHashString() + ")");

        addTabCard (tc);
        tc.addTabbedComponentListener (this);
        // The cast requires every TabbedComponent passed here to be a JPanel; any other class
        // throws ClassCastException.
        getJTabbedPane().insertTab (tc.getTabName(), tc.getTabIcon(), (javax.swing.JPanel)tc, tc.getTabTip(), 0);
        // With at least one tab present, Print, Print setup and Save are enabled.
        // jTabbedPane_ChangeEvents then narrows Print to Printable tabs when the selection
        // changes.
        getJMenuItemPrint().setEnabled (true);
        getJMenuItemPrintSetup().setEnabled (true);
        getJMenuItemExport().setEnabled (true);
    }

    protected void addTabCard (TabbedComponent newComponent)
    {
        logger.debug ("addTabCard(" + newComponent.getHashString() + ")");

        // Verify card for data not alreay present
        if (tabCards.containsKey (newComponent)) {
            logger.error ("Card for data [" + newComponent + "] already present !");
            return;
        }

        // Every tab gets a card, blank if it has no property editor, so showTabCard always finds a
        // card under the tab's name.
        JPanel associatedCard = newComponent.getPropertyEditor();
        if (associatedCard == null)
            associatedCard = new JPanel();
        tabCards.put (newComponent, associatedCard);
        // The card name is the hashCode string; showTabCard builds the same string to select it.
        getJPanelTabCards().add (associatedCard, Integer.toString(newComponent.hashCode()));
    }

    private void addTableProducer (TableProducer tableProducer, AbsoluteRefs refs)
    {
        // Same reuse scheme as addPlotProducer, applied to tablers: the first Tabler whose
        // TableType isCompatible is reused, otherwise a new table tab is created.
        logger.debug ("addTableProducer(.., "+refs.toShortString()+")");

        try {
            TableType tableTypeNeeded = tableProducer.getTableTypeNeeded();

            Iterator it = tablersMap.keySet().iterator();
            Tabler tabler = null;
            while (it.hasNext() && tabler==null) {
                Tabler t = (Tabler)it.next();
                if (t.getTableType().isCompatible (tableTypeNeeded))
                    tabler = t;
            }
            if (tabler==null) {
                tabler = createTabler (tableTypeNeeded);
            }

            Vector dataVect = (Vector) tablersMap.get (tabler);
            // The same refs on the same tabler is logged and ignored.
            if (dataVect.contains (refs)) {
                logger.error ("tabler already have tableproducer "+refs+" in is data vector !");
                return;
            }

            dataVect.add (refs);
            tablersMap.put (tabler, dataVect);

            tabler.addTableProducer (refs, tableProducer);

            if (Settings.getBoolean("renderer.select_added_tab")) {
                getJTabbedPane().setSelectedComponent (tabler);
                jTabbedPane_ChangeEvents();
            }
        }
        catch (TablingException e) {
            // The dialog names the data and appends the exception message on a new line when there
            // is one.
            StringBuffer sb = new StringBuffer ("Can't tabulate "+refs.toShortString());
            if (e.getMessage()!=null)
                sb.append ("\n" + e.getMessage());
            JOptionPane.showMessageDialog (this,sb.toString(),getTitle(),JOptionPane.ERROR_MESSAGE);
        }
    }

    protected void closeTabbedComponent (TabbedComponent tabbedComponent)
    {
        // Closes a tab by unshowing every data it displays. Each unshow removes one refs from the
        // viewer's Vector, and the remove method drops the tab once the Vector is empty. Example:
        // a Plotter showing A and B: unshowing A leaves [B], and unshowing B empties the Vector
        // and removes the tab.
        Trace.user.info ("Renderer : Close tab "+tabbedComponent.getTabName());

        // Unshow this tabbedComponent for all datas
        ProducerBit producerBit;
        // The tab's class picks the one producer bit it handles; any class outside the six viewer
        // kinds throws a RuntimeException.
        if (tabbedComponent instanceof Plotter)
            producerBit = ProducerBit.PLOT_PRODUCER_BIT;
        else if (tabbedComponent instanceof Tabler)
            producerBit = ProducerBit.TABLE_PRODUCER_BIT;
        else if (tabbedComponent instanceof TablerSimple)
            producerBit = ProducerBit.TABLESIMPLE_PRODUCER_BIT;
        else if (tabbedComponent instanceof InfoViewer)
            producerBit = ProducerBit.INFO_PRODUCER_BIT;
        else if (tabbedComponent instanceof DecayPathViewer)
            producerBit = ProducerBit.DECAYPATH_PRODUCER_BIT;
        else if (tabbedComponent instanceof MapViewer)
            producerBit = ProducerBit.MAPPLOT_PRODUCER_BIT;
        else
            throw new RuntimeException ("Unkown producer!");

        // A BitSet holding only this bit makes onDataUnShowed touch this viewer kind and leave the
        // data's other tabs open.
        BitSet producerBitSet = new BitSet();
        producerBitSet.set (producerBit.getBit());

        AbsoluteRefsSet displayedRefs = tabbedComponent.getDisplayedRefs();
        Trace.user.info ("Unshow "+tabbedComponent.getClass().toString()+", unshow :");
        AbsoluteRefsSet.AbsoluteRefsIterator it = displayedRefs.iteratorAbsoluteRefs();
        while (it.hasNext()) {
            AbsoluteRefs refs = it.nextAbsoluteRefs();
            Trace.user.info ("  "+refs.toShortString());
            onDataUnShowed (refs, producerBitSet);

            // Clearing the bit in the tree keeps its shown state in step with the tabs that
            // remain.
            getSelectionTree().producerBitsClear (refs, producerBit);
        }

        // A tab with no refs would never be removed by the unshow path, so it is removed directly.
        if (displayedRefs.isEmpty()) {
            Trace.user.info ("  no refs (special tab)");
            removeTabbedComponent (tabbedComponent);
        }
    }

    private void onFileSettings (java.awt.event.ActionEvent event)
    {
        try {
            // A new SettingsFrame opens on each use of the menu item; any Throwable goes to the
            // central error handler.
            Trace.user.info ("Renderer : File Settings");

            SettingsFrame f = new SettingsFrame();
            f.setVisible (true);

        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    private void onFileExport (java.awt.event.ActionEvent event)
    {
        // The exporter is chosen by the interface the selected tab implements, checked in the
        // order table, image, text. A tab implementing several interfaces gets the first match.
        try {
            Trace.user.info ("Renderer : File Save");
            java.awt.Component selectedComponent = getJTabbedPane().getSelectedComponent();

            if (selectedComponent instanceof TableExportable) {
                JFileChooser fileChooser = ExportFamilyAccessory.createExportFamilyDialog (new ExportTable(), (TableExportable)selectedComponent);
                fileChooser.showDialog(this, "Export");
            }
            else if (selectedComponent instanceof ImageExportable) {
                JFileChooser fileChooser = ExportFamilyAccessory.createExportFamilyDialog (new ExportImage(), (ImageExportable)selectedComponent);
                fileChooser.showDialog(this, "Export");
            }
            else if (selectedComponent instanceof TextExportable) {
                JFileChooser fileChooser = ExportFamilyAccessory.createExportFamilyDialog (new ExportText(), (TextExportable)selectedComponent);
                fileChooser.showDialog(this, "Export");
            }
            else
                JOptionPane.showMessageDialog (null, "Can't save current pane : don't known how to save a "+selectedComponent.getClass());
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    private void onFilePrint (java.awt.event.ActionEvent event)
    {
        try {
            Trace.user.info ("Renderer : File Print");
            // Printing itself runs on a separate thread started by printCurrentTabContent.
            printCurrentTabContent();
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    private void onFileClose (java.awt.event.ActionEvent event)
    {
        try {
            Trace.user.info ("Renderer : File Close");
            // dispose saves the frame layout and removes the equations listener. The resulting
            // windowClosed event then deletes a serialized temporary base.
            dispose();
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    private void onFilePrintSetup (java.awt.event.ActionEvent event)
    {
        try {
            Trace.user.info ("Renderer : File Print setup");
            // The Printing is shared by all tabs with the same print settings string, so the page
            // setup chosen here applies to each of them.
            this.getPrintingForCurrentTab().pageDialog();
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    /**
     * connEtoC6:  (JTabbedPane.change.stateChanged(javax.swing.event.ChangeEvent) --> Renderer.jTabbedPane_ChangeEvents()V)
     */
    private void connEtoC6 ()
    {
        try {
            // Wraps the tab change handling so that any Throwable is reported through the error
            // handler and does not propagate into the Swing change event.
            jTabbedPane_ChangeEvents();
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    private DecayPathViewer createDecayPathViewer (DecayPathProducer decayPathProducer, AbsoluteRefs refs)
    {
        // A producer without a decay path gets a message and no tab; callers read null as "nothing
        // shown".
        if (decayPathProducer.getDecayPath()==null) {
            JOptionPane.showMessageDialog (this, "Cannot display decay path");
            return null;
        }
        DecayPathViewer decaypathviewer = new DecayPathViewer (decayPathProducer, refs);

        // The tab is added and registered with an empty Vector that addDecayPathProducer fills
        // with the refs.
        addTabbedComponent (decaypathviewer);

        decaypathviewersMap.put (decaypathviewer, new Vector());

        return decaypathviewer;
    }

    private InfoViewer createInfoViewer (InfoProducer infoProducer, AbsoluteRefs refs)
    {
        try {
            // The InfoViewer constructor may throw InfoException; in that case no tab is added and
            // null is returned after the message.
            InfoViewer infoviewer = new InfoViewer (infoProducer, refs);

            addTabbedComponent (infoviewer);
            // Registered with an empty Vector; addInfoProducer adds the refs.
            infoviewersMap.put (infoviewer, new Vector());

            return infoviewer;
        }
        catch (InfoException e) {
            JOptionPane.showMessageDialog (this, "Cannot display panel :\n" + e.getMessage());
            return null;
        }
    }

    private TablerSimple createTablerSimple (TableSimpleProducer tablerSimpleProducer, AbsoluteRefs refs)
    {
        try {
            // A TableSimpleException from the constructor means no tab is added and null is
            // returned after the message.
            TablerSimple tablerSimple = new TablerSimple (tablerSimpleProducer, refs);

            addTabbedComponent (tablerSimple);
            tablersSimpleMap.put (tablerSimple, new Vector());

            return tablerSimple;
        } catch (TableSimpleException e)
        {
            JOptionPane.showMessageDialog (this, "Cannot display table :\n" + e.getMessage());
            return null;
        }
    }

    private Plotter createPlotter (PlotType plotType)
    {
        // The plotter's state reports to the selection component, so plot state changes reach the
        // tree.
        Plotter plotter = new Plotter (plotType);
        plotter.getState().addPlotterListener (getSelectionComponent());

        addTabbedComponent (plotter);

        // The empty Vector lets addPlotProducer find this plotter in its compatibility scan and
        // record the first refs.
        plottersMap.put (plotter, new Vector());

        return plotter;
    }

    private MapViewer createMapViewer (MapPlotProducer mapPlotProducer, AbsoluteRefs refs)
    {
        // The viewer is built for the producer's map plot type, and the producer is attached right
        // after the tab is registered.
        MapPlotType mapPlotType = mapPlotProducer.getMapPlotTypeNeeded();
        MapViewer mapViewer = new MapViewer (mapPlotType);

        addTabbedComponent (mapViewer);
        mapViewersMap.put (mapViewer, new Vector());

        // Unlike plotters and tablers, the map viewer receives its producer here and not in the
        // add method.
        mapViewer.addMapPlotProducer (refs, mapPlotProducer);

        return mapViewer;
    }

    private Tabler createTabler (TableType tableType)
    {
        // The tabler's state reports to the selection component, the same way plotter state does.
        Tabler tabler = new Tabler (tableType);
        tabler.getState().addTablerListener (getSelectionComponent());

        addTabbedComponent (tabler);
        tablersMap.put (tabler, new Vector());

        return tabler;
    }

    public String getHelpId ()
    {
        // Help topic id used by the help system for this window.
        return "renderer";
    }

    /**
     * Return via ContentPane property value.
     * @return javax.swing.JPanel
     */
    private JPanel getJFrameContentPane()
    {
        if (ivjJFrameContentPane == null) {
            try {
                ivjJFrameContentPane = new javax.swing.JPanel();
                ivjJFrameContentPane.setName ("JFrameContentPane");
                ivjJFrameContentPane.setLayout (new java.awt.BorderLayout());

                // Calling the getter here returns the panel being built, because the field is
                // already assigned and the null test fails.
                getJFrameContentPane().add (getJSplitPaneVertical(), "Center");
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJFrameContentPane;
    }

    /**
     * Return via File property value.
     * @return javax.swing.JMenu
     */
    private javax.swing.JMenu getJMenuFile()
    {
        // File menu order: Open, Save, Print, Print setup, Settings, Close, with separators around
        // Settings.
        if (ivjJMenuFile == null) {
            try {
                ivjJMenuFile = new javax.swing.JMenu();
                ivjJMenuFile.setName ("JMenuFile");
                ivjJMenuFile.setMnemonic ('F');
                ivjJMenuFile.setText ("File");
                ivjJMenuFile.add (getJMenuItemFileOpen());
                ivjJMenuFile.add (getJMenuItemExport());
                ivjJMenuFile.add (getJMenuItemPrint());
                ivjJMenuFile.add (getJMenuItemPrintSetup());
                ivjJMenuFile.add (new javax.swing.JSeparator());
                ivjJMenuFile.add (getJMenuItemSettings());
                ivjJMenuFile.add (new javax.swing.JSeparator());
                ivjJMenuFile.add (getJMenuItemClose());
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuFile;
    }

    /**
     * Return via FileClose property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemClose()
    {
        // The Close action is wired in initConnections and ends in onFileClose.
        if (ivjJMenuItemClose == null) {
            try {
                ivjJMenuItemClose = new javax.swing.JMenuItem();
                ivjJMenuItemClose.setName ("JMenuItemClose");
                ivjJMenuItemClose.setMnemonic ('C');
                ivjJMenuItemClose.setText ("Close");
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemClose;
    }

    /**
     * Return via FileOpen property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemFileOpen()
    {
        if (ivjJMenuItemFileOpen == null) {
            try {
                ivjJMenuItemFileOpen = new javax.swing.JMenuItem();
                ivjJMenuItemFileOpen.setName ("JMenuItemFileOpen");
                ivjJMenuItemFileOpen.setMnemonic ('0');
                ivjJMenuItemFileOpen.setText ("Open...");
                // Ctrl+O opens the file chooser through onFileOpen.
                ivjJMenuItemFileOpen.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemFileOpen;
    }

    /**
     * Return via FileExport property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemExport()
    {
        if (ivjJMenuItemExport == null) {
            try {
                ivjJMenuItemExport = new javax.swing.JMenuItem();
                ivjJMenuItemExport.setName ("JMenuItemExport");
                ivjJMenuItemExport.setMnemonic ('S');
                ivjJMenuItemExport.setText ("Save...");
                // Save starts disabled and is enabled by addTabbedComponent once a tab exists.
                ivjJMenuItemExport.setEnabled (false);
                ivjJMenuItemExport.setAccelerator (KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemExport;
    }

    /**
     * Return via FilePrint property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemPrint()
    {
        if (ivjJMenuItemPrint == null) {
            try {
                ivjJMenuItemPrint = new javax.swing.JMenuItem();
                ivjJMenuItemPrint.setName ("JMenuItemPrint");
                ivjJMenuItemPrint.setMnemonic ('P');
                ivjJMenuItemPrint.setText ("Print");
                // Print starts disabled; jTabbedPane_ChangeEvents enables it only for a Printable
                // tab.
                ivjJMenuItemPrint.setEnabled (false);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemPrint;
    }

    /**
     * Return via FilePrintSetup property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemPrintSetup()
    {
        if (ivjJMenuItemPrintSetup == null) {
            try {
                ivjJMenuItemPrintSetup = new javax.swing.JMenuItem();
                ivjJMenuItemPrintSetup.setName ("JMenuItemPrintSetup");
                ivjJMenuItemPrintSetup.setMnemonic ('R');
                ivjJMenuItemPrintSetup.setText ("Print setup...");
                // Print setup starts disabled and is enabled together with Save when a tab is
                // added.
                ivjJMenuItemPrintSetup.setEnabled (false);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemPrintSetup;
    }

    /**
     * Return via FileSettings property value.
     * @return javax.swing.JMenuItem
     */
    private javax.swing.JMenuItem getJMenuItemSettings()
    {
        if (ivjJMenuItemSettings == null) {
            try {
                ivjJMenuItemSettings = new javax.swing.JMenuItem();
                ivjJMenuItemSettings.setName ("JMenuItemSettings");
                ivjJMenuItemSettings.setMnemonic ('T');
                ivjJMenuItemSettings.setText ("Settings...");
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuItemSettings;
    }

    /**
     * Return via Selected property value.
     * @return javax.swing.JMenu
     */
    private javax.swing.JMenu getJMenuSelected()
    {
        if (ivjJMenuSelected == null) {
            try {
                ivjJMenuSelected = new javax.swing.JMenu();
                ivjJMenuSelected.setName ("JMenuSelected");
                ivjJMenuSelected.setMnemonic ('S');
                ivjJMenuSelected.setText ("Selected");

                // getRendererToolsContext creates the selection tree on first use, which is why
                // rwConnections must be set before initialize runs.
                RendererSelectionComponentToolsMenuBuilder menuBuilder = new RendererSelectionComponentToolsMenuBuilder (getRendererToolsContext());
                menuBuilder.insertMenuItems (ivjJMenuSelected, 0, true, true);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuSelected;
    }

    /**
     * Return via Tools property value.
     * @return javax.swing.JMenu
     */
    private javax.swing.JMenu getJMenuTools()
    {
        if (ivjJMenuTools == null) {
            try {
                ivjJMenuTools = new javax.swing.JMenu();
                ivjJMenuTools.setName ("JMenuTools");
                ivjJMenuTools.setMnemonic ('T');
                ivjJMenuTools.setText ("Tools");

                // The Tools menu is filled from a context built on the same connections and
                // selection tree as the Selected menu.
                RendererToolsMenuBuilder menuBuilder = new RendererToolsMenuBuilder (getRendererToolsContext());
                menuBuilder.insertMenuItems (ivjJMenuTools, 0, false, false);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJMenuTools;
    }

    /**
     * Return via JPanelCards property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanelCards()
    {
        // BorderLayout NORTH gives the stacked cards their preferred height inside the scroll pane
        // instead of stretching them to the viewport.
        if (ivjJPanelCards == null) {
            try {
                ivjJPanelCards = new javax.swing.JPanel();
                ivjJPanelCards.setName ("JPanelCards");
                ivjJPanelCards.setLayout (new java.awt.BorderLayout());
                ivjJPanelCards.setBounds (0, 0, 160, 120);

                getJPanelCards().add (getJPanelCardsTop(), "North");
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJPanelCards;
    }

    /**
     * Return via JPanelDataCards property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanelDataCards()
    {
        // The blank card is added first, and CardLayout shows its first component initially, so
        // the right bar is blank until a data card is selected.
        if (ivjJPanelDataCards == null) {
            try {
                ivjJPanelDataCards = new javax.swing.JPanel();
                ivjJPanelDataCards.setName ("JPanelDataCards");
                ivjJPanelDataCards.setLayout (new java.awt.CardLayout());
                ivjJPanelDataCards.add (new JPanel(), EMPTY_DATA_PANEL_HASHSTRING);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJPanelDataCards;
    }

    /**
     * Return via JPanelTabCards property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanelTabCards()
    {
        // Starts with no cards; addTabCard adds one per tab under the tab's hashCode string.
        if (ivjJPanelTabCards == null) {
            try {
                ivjJPanelTabCards = new javax.swing.JPanel();
                ivjJPanelTabCards.setName ("JPanelTabCards");
                ivjJPanelTabCards.setLayout (new java.awt.CardLayout());
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJPanelTabCards;
    }

    /**
     * Return via JPanelRightBar property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanelRightBar()
    {
        // Holds the scrolling card area; the preferred width sets the right bar's starting share
        // of the frame.
        if (ivjJPanelRightBar == null) {
            try {
                ivjJPanelRightBar = new javax.swing.JPanel();
                ivjJPanelRightBar.setName ("JPanelRightBar");
                ivjJPanelRightBar.setLayout (new java.awt.BorderLayout (0, 0));
                ivjJPanelRightBar.setPreferredSize (new java.awt.Dimension (280, 500));
                getJPanelRightBar().add (getJScrollPaneCards(), "Center");
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJPanelRightBar;
    }

    /**
     * Return via JPanelCardsTop property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanelCardsTop()
    {
        // BoxLayout along the Y axis stacks the tab property card above the data card. BoxLayout
        // ignores the name given to add, so the names passed have no effect on layout.
        if (ivjJPanelCardsTop == null) {
            try {
                ivjJPanelCardsTop = new javax.swing.JPanel();
                ivjJPanelCardsTop.setName ("JPanelCardsTop");
                ivjJPanelCardsTop.setLayout (new javax.swing.BoxLayout (getJPanelCardsTop(), javax.swing.BoxLayout.Y_AXIS));

                getJPanelCardsTop().add (getJPanelTabCards(), getJPanelTabCards().getName());
                getJPanelCardsTop().add (getJPanelDataCards(), getJPanelDataCards().getName());
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJPanelCardsTop;
    }

    /**
     * Return via ScrollPaneCards property value.
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getJScrollPaneCards()
    {
        // With no horizontal scrollbar, cards wider than the bar are clipped instead of scrolled.
        if (ivjJScrollPaneCards == null) {
            try {
                ivjJScrollPaneCards = new javax.swing.JScrollPane();
                ivjJScrollPaneCards.setName ("JScrollPaneCards");
                ivjJScrollPaneCards.setHorizontalScrollBarPolicy (javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                getJScrollPaneCards().setViewportView (getJPanelCards());
                ivjJScrollPaneCards.setPreferredSize (new java.awt.Dimension (200, 200));
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJScrollPaneCards;
    }

    /**
     * Return via ScrollPaneSelectionComponent property value.
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getJScrollPaneSelectionComponent()
    {
        if (ivjJScrollPaneSelectionComponent == null) {
            try {
                ivjJScrollPaneSelectionComponent = new javax.swing.JScrollPane();
                ivjJScrollPaneSelectionComponent.setName ("JScrollPaneSelectionComponent");
                ivjJScrollPaneSelectionComponent.setHorizontalScrollBarPolicy (javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                // getSelectionComponent returns an interface type, so the cast is needed to place
                // the tree in the viewport.
                getJScrollPaneSelectionComponent().setViewportView ((Component)getSelectionComponent());
                ivjJScrollPaneSelectionComponent.setPreferredSize (new java.awt.Dimension (150, 150));
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJScrollPaneSelectionComponent;
    }

    /**
     * Return via SplitPaneHorizontal property value.
     * @return javax.swing.JSplitPane
     */
    private javax.swing.JSplitPane getJSplitPaneHorizontal()
    {
        if (ivjJSplitPaneHorizontal == null) {
            try {
                // Stacks the tab pane above the selection component, one over the other.
                ivjJSplitPaneHorizontal = new javax.swing.JSplitPane (javax.swing.JSplitPane.VERTICAL_SPLIT);
                ivjJSplitPaneHorizontal.setName ("JSplitPaneHorizontal");
                ivjJSplitPaneHorizontal.setDividerSize (10);
                ivjJSplitPaneHorizontal.setOneTouchExpandable (true);
                getJSplitPaneHorizontal().add (getJTabbedPane(), "top");
                getJSplitPaneHorizontal().add (getJScrollPaneSelectionComponent(), "bottom");
                // A resize weight of 1.0 means, in JSplitPane terms, that all extra space on
                // resize goes to the top, the tab pane.
                Java13Helper.JSplitPane_setResizeWeigth (ivjJSplitPaneHorizontal, 1.0);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJSplitPaneHorizontal;
    }

    /**
     * Return via SplitPaneVertical property value.
     * @return javax.swing.JSplitPane
     */
    private javax.swing.JSplitPane getJSplitPaneVertical()
    {
        if (ivjJSplitPaneVertical == null) {
            try {
                // Puts the tabs and selection stack on the left and the right bar of cards on the
                // right.
                ivjJSplitPaneVertical = new javax.swing.JSplitPane (javax.swing.JSplitPane.HORIZONTAL_SPLIT);
                ivjJSplitPaneVertical.setName ("JSplitPaneVertical");
                getJSplitPaneVertical().add (getJSplitPaneHorizontal(), "left");
                getJSplitPaneVertical().add (getJPanelRightBar(), "right");
                // With weight 1.0, resizing the frame grows the left side and keeps the right
                // bar's width.
                Java13Helper.JSplitPane_setResizeWeigth (ivjJSplitPaneVertical, 1.0);
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJSplitPaneVertical;
    }

    /**
     * Return via JTabbedPane property value.
     * @return javax.swing.JTabbedPane
     */
    private javax.swing.JTabbedPane getJTabbedPane()
    {
        if (ivjJTabbedPane == null) {
            try {
                ivjJTabbedPane = new javax.swing.JTabbedPane();
                ivjJTabbedPane.setName ("JTabbedPane");

                // The mouse listener receives this frame and the pane so it can act on tabs in
                // response to clicks.
                ivjJTabbedPane.addMouseListener (new TabsPopupMenu (this, ivjJTabbedPane));
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjJTabbedPane;
    }

    /**
     * Return via RendererJMenuBar property value.
     * @return javax.swing.JMenuBar
     */
    private javax.swing.JMenuBar getRendererJMenuBar()
    {
        if (ivjRendererJMenuBar == null) {
            try {
                ivjRendererJMenuBar = new javax.swing.JMenuBar();
                ivjRendererJMenuBar.setName ("RendererJMenuBar");
                // Menu bar order: File, Tools, Selected, then Help.
                ivjRendererJMenuBar.add (getJMenuFile());
                ivjRendererJMenuBar.add (getJMenuTools());
                ivjRendererJMenuBar.add (getJMenuSelected());
                ivjRendererJMenuBar.add (new HelpMenu());
            } catch (java.lang.Throwable ivjExc) {
                handleException (ivjExc);
            }
        }
        return ivjRendererJMenuBar;
    }

    /**
     * Return renderer rendering tools context
     * @return a RendererToolsContext
     * @see RendererToolsContext
     */
    public RendererToolsContext getRendererToolsContext()
    {
        // Each call builds a new context object over the shared writable pool and selection tree.
        return new RendererToolsContext (this, rwConnections, getSelectionTree());
    }

    /**
     * Return the RendererSelectionComponent
     * @return a RendererSelectionComponent
     * @see RendererSelectionComponent
     */
    public RendererSelectionComponent getSelectionComponent()
    {
        // The selection component is the same object as the selection tree.
        return getSelectionTree();
    }


    /**
     * Return the SelectionTree property value.
     * @return RendererSelectionTree the selection tree
     */
    protected RendererSelectionTree getSelectionTree()
    {
        // Builds the tree once. This frame is registered twice on it: as a SelectionListener for
        // selection, tree and removal events in onSelectionEvent, and on the model as a
        // RendererSelectionListener for show and unshow events in onRendererSelectionEvent.
        if (selectionTree==null) {
            try {
                selectionTree = new RendererSelectionTree (this, rwConnections);
                selectionTree.addSelectionListener (this);
                selectionTree.getRendererSelectionTreeModel().addRendererSelectionListener (this);

                // Set default columns width
                TableColumn column = null;
                // Sets preferred widths 450, 20 and 20 for the first three columns, so the tree
                // needs at least three columns.
                column = selectionTree.getColumnModel().getColumn (0);
                column.setPreferredWidth (450);
                column = selectionTree.getColumnModel().getColumn (1);
                column.setPreferredWidth (20);
                column = selectionTree.getColumnModel().getColumn (2);
                column.setPreferredWidth (20);
            } catch (Throwable e) {
                handleException (e);
            }
        }

        return selectionTree;
    }

    private void handleException (Throwable exception)
    {
        // Passes every caught Throwable from the UI builders and actions to the shared error
        // handler.
        JanisErrorHandler.catchError (exception);
    }

    private void initConnections () throws Exception {
        // One handler receives the tab change events, the six File menu actions and the window
        // events; this is called once from initialize.
        getJTabbedPane().addChangeListener (ivjEventHandler);
        getJMenuItemFileOpen().addActionListener (ivjEventHandler);
        getJMenuItemExport().addActionListener (ivjEventHandler);
        getJMenuItemPrint().addActionListener (ivjEventHandler);
        getJMenuItemClose().addActionListener (ivjEventHandler);
        getJMenuItemSettings().addActionListener (ivjEventHandler);
        getJMenuItemPrintSetup().addActionListener (ivjEventHandler);
        addWindowListener (ivjEventHandler);
    }

    private void initialize()
    {
        // One try block covers all the steps, so a Throwable at any step skips the ones after it.
        // For example, a missing icon resource stops the menu bar, content pane and listeners from
        // being set.
        try {
            setName ("Renderer");

            // With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose and then
            // fires windowClosed, where the temporary base is deleted.
            setDefaultCloseOperation (javax.swing.JFrame.DISPOSE_ON_CLOSE);

            setIconImage (new ImageIcon(getClass().getResource("/images/icon.gif")).getImage());
            // Default size, used only until Frames restores a saved size or the screen fill below
            // replaces it.
            setSize (909, 600);
            setJMenuBar (getRendererJMenuBar());
            setContentPane (getJFrameContentPane());
            initConnections();

            // Position and shape
            boolean sizeAndOrPositionRestored = Frames.initializeJFrame (Renderer.class, this, "/images/nea_32x32x32.png", getJSplitPaneVertical(), getJSplitPaneHorizontal());
            if (!sizeAndOrPositionRestored)
                WindowToolbox.fillScreen (this, 0.8);
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    /**
     * Save the frame settings, unregister the equations pool listener and dispose the frame.
     */
    public void dispose()
    {
        // Runs for both File Close and the window close button. The layout is saved before the
        // frame is disposed, and the equations listener is removed from the singleton pool.
        logger.debug ("dispose");

        // save settings
        Frames.saveValues (this, getJSplitPaneVertical(), getJSplitPaneHorizontal());

        // unregister auto apply equations pool listener
        EquationsPool.getInstance().removeEquationsPoolListener (equationsPoolAutoApplier);

        // super.dispose fires windowClosed, which triggers deletion of a serialized temporary
        // base.
        super.dispose();
    }

    private void jTabbedPane_ChangeEvents()
    {
        // Null means the last tab was removed: Print and Save are disabled, and the cards keep
        // what they last showed.
        if (getJTabbedPane().getSelectedComponent()!=null) {
            // Every tab in this pane is expected to be a TabbedComponent, because
            // addTabbedComponent is the only way tabs are inserted here.
            TabbedComponent selectedComponent = (TabbedComponent)getJTabbedPane().getSelectedComponent();
            Trace.user.info ("Renderer : tab "+selectedComponent.getTabName() + " now visible");

            // The property card is switched first, then every data card shows the render data that
            // belongs to the selected tab.
            showTabCard (selectedComponent);
            showRenderingPane (selectedComponent);

            // Dynamic menu items
            getJMenuItemPrint().setEnabled (selectedComponent instanceof Printable);
        }
        else {
            getJMenuItemPrint().setEnabled (false);
            getJMenuItemExport().setEnabled (false);
        }
    }

    /**
     * Starts the application.
     * @param args an array of command-line arguments
     */
    public static void main (java.lang.String[] args)
    {
        // Launches the frame directly: a base is opened from a descriptor string, two refs are
        // built, and both are opened in a new Renderer.
        try {
            AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
            BaseId baseId = BaseIdFactory.buildFromString ("EVA:label=EVAro;url=jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(HOST=dbhost.example)(PROTOCOL=tcp)(PORT=1521))(CONNECT_DATA=(SID=DBSID)));driver=oracle.jdbc.driver.OracleDriver;user=USERNAME;password=PASSWORD;evafilesroot=X:");

            System.out.println ("[base]");
            // openBase connects to the base; its id becomes the connection id of the refs below.
            Base base = baseId.openBase();
            System.out.println (base+" loaded");

            //  INTER_NEUTRON JEF 2.2 CROSS 5_6
            AbsoluteRefs refs = new AbsoluteRefs();
            refs.setConnectionId (base.getBaseId());
            refs.setDatatypeId (DataTypeId.INTER_NEUTRON);
            refs.setDatasetId (new DataSetId ("JEF 2.2"));
            refs.setCategoryId (CategoryId.CROSS);
            refs.setMaterialId (new IsotopeMaterialId (5, 6, 0));
            refsSet.add (refs);

            // The copy shares every field and only the category is changed, so the set holds two
            // distinct refs for the same material.
            AbsoluteRefs refs2 = new AbsoluteRefs (refs);
            refs2.setCategoryId (CategoryId.ENERGYANGLE);
            refsSet.add (refs2);

            Renderer aRenderer = new Renderer();
            // The demo frame is the whole application, so closing it ends the JVM.
            aRenderer.addWindowListener (new java.awt.event.WindowAdapter() {
                public void windowClosing (WindowEvent e)
                {
                    System.exit(0);
                }
            });

            aRenderer.openRefs (refsSet);
            aRenderer.setVisible (true);

        } catch (java.lang.Throwable exception) {
            // Any startup failure prints its stack trace and exits with status 1.
            exception.printStackTrace();
            System.exit (1);
        }
    }

    /**
     * A data has just been shown
     */
    private void onDataShowed (AbsoluteRefs selectionReferences, BitSet producerBits)
    {
        // Fetches the node once and tests each producer bit on its own, so one event can open
        // several viewers. Order: info, table, simple table, plot, map, decay path. With
        // renderer.select_added_tab set, the last one added stays selected. Example: bits INFO and
        // PLOT open an info tab, then a plot tab, and the plot tab ends selected.
        try {
            Data dataShowed = (Data)rwConnections.getJanisNode (selectionReferences);
            Assertion.verifyReference (dataShowed, "dataShowed");

            if (producerBits.get (ProducerBit.INFO_PRODUCER_BIT.getBit())) {
                // Each cast requires the data to implement the interface matching its bit;
                // otherwise a ClassCastException propagates.
                InfoProducer infoProducer = (InfoProducer) dataShowed;
                addInfoProducer (infoProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.TABLE_PRODUCER_BIT.getBit())) {
                TableProducer tableProducer = (TableProducer) dataShowed;
                addTableProducer (tableProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.TABLESIMPLE_PRODUCER_BIT.getBit())) {
                TableSimpleProducer tableSimpleProducer = (TableSimpleProducer) dataShowed;
                addTableSimpleProducer (tableSimpleProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.PLOT_PRODUCER_BIT.getBit())) {
                PlotProducer plotProducer = (PlotProducer) dataShowed;
                addPlotProducer (plotProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.MAPPLOT_PRODUCER_BIT.getBit())) {
                MapPlotProducer mapPlotProducer = (MapPlotProducer) dataShowed;
                addMapPlotProducer (mapPlotProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.DECAYPATH_PRODUCER_BIT.getBit())) {
                DecayPathProducer decaypathProducer = (DecayPathProducer) dataShowed;
                addDecayPathProducer (decaypathProducer, selectionReferences);
            }
        }
        catch (JanisConnectionException e) {
            ConnectionExceptionDialog.showConnectionException (this, e, getTitle());
        }
    }

    private void onDatasRemoved (AbsoluteRefsProducerBitsSet removedRefs)
    {
        // Only the data cards are dropped here; viewer tabs are closed through unshow events, not
        // through this removal.
        Iterator it = removedRefs.iterator();
        while (it.hasNext()) {
            AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)it.next();
            AbsoluteRefs refs = arpb.getAbsRefs();

            // remove data card
            removeDataCard (refs);
        }
    }

    private void onDataUnShowed (AbsoluteRefs selectionReferences, BitSet producerBits)
    {
        try {
            // Mirrors onDataShowed: each set bit sends the refs to the matching remove method,
            // which closes the tab once its Vector is empty.
            Data dataUnShowed = (Data)rwConnections.getJanisNode (selectionReferences);

            if (producerBits.get (ProducerBit.INFO_PRODUCER_BIT.getBit())) {
                InfoProducer infoProducer = (InfoProducer)dataUnShowed;
                removeInfoProducer (infoProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.PLOT_PRODUCER_BIT.getBit())) {
                PlotProducer plotProducer = (PlotProducer)dataUnShowed;
                removePlotProducer (plotProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.MAPPLOT_PRODUCER_BIT.getBit())) {
                MapPlotProducer mapPlotProducer = (MapPlotProducer)dataUnShowed;
                removeMapPlotProducer (mapPlotProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.TABLE_PRODUCER_BIT.getBit())) {
                TableProducer tableProducer = (TableProducer)dataUnShowed;
                removeTableProducer (tableProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.TABLESIMPLE_PRODUCER_BIT.getBit())) {
                TableSimpleProducer tableSimpleProducer = (TableSimpleProducer)dataUnShowed;
                removeTableSimpleProducer (tableSimpleProducer, selectionReferences);
            }

            if (producerBits.get (ProducerBit.DECAYPATH_PRODUCER_BIT.getBit())) {
                DecayPathProducer decaypathProducer = (DecayPathProducer)dataUnShowed;
                removeDecayPathProducer (decaypathProducer, selectionReferences);
            }
        }
        catch (JanisConnectionException e) {
            ConnectionExceptionDialog.showConnectionException (this, e, getTitle());
        }
    }

    /**
     * Return printing for current tab or null
     *
     * @return printing for current tab or null if no can print current tab
     */
    private Printing getPrintingForCurrentTab ()
    {
        // Returns null when no tab is selected or the selected component is not a TabbedComponent.
        Printing result = null;
        java.awt.Component selectedComponent = getJTabbedPane().getSelectedComponent();

        // This tab can be printed ?
        if (selectedComponent instanceof TabbedComponent) {
            String printSettingsStr = ((TabbedComponent)selectedComponent).getPrintSettingsString();

            // Example: two plotters that return the same print settings string get one shared
            // Printing, so a page setup made on either applies to both.
            if (printingsMap.containsKey (printSettingsStr))
                result = (Printing)printingsMap.get (printSettingsStr);
            else {
                result = new Printing (printSettingsStr);
                printingsMap.put (printSettingsStr, result);
            }
        }

        return result;
    }

    private void onFileOpen()
    {
        try {
            Trace.user.info ("Renderer : File Open");

            // Multi-file selection is turned off when the java.vm.name property contains
            // "VisualAge".
            boolean multiSelectionEnabled = true;
            final String osName = System.getProperty("java.vm.name");
            if (osName.indexOf("VisualAge") >= 0)
                multiSelectionEnabled = false;

            // The strategy receives this frame, so the chosen files are opened through it.
            OpenFile of = new OpenFile (this, new OpenFile.ExistingRendererStrategy (this));
            of.chooseAndOpen (multiSelectionEnabled);
        } catch (OpenFileException e) {
            // An OpenFileException is shown as an error dialog carrying its message, while any
            // other Throwable goes to the error handler.
            JOptionPane.showMessageDialog (this, e.getMessage(), "Can't open file...", JOptionPane.ERROR_MESSAGE);
        } catch (java.lang.Throwable ivjExc) {
            handleException (ivjExc);
        }
    }

    public void onRendererSelectionEvent (RendererSelectionEvent e)
    {
        // Only the show (2) and unshow (3) types are handled; any other type is ignored.
        switch (e.getType()) {
            case 2 : // data shown
                Trace.user.info ("Renderer : show "+e.getProducerBits()+" for "+e.getReferences().toShortString());
                onDataShowed (e.getReferences(), e.getProducerBits());
                break;
            case 3 : // data unshown
                Trace.user.info ("Renderer : unshow "+e.getProducerBits()+" for "+e.getReferences().toShortString());
                onDataUnShowed (e.getReferences(), e.getProducerBits());
                break;
            default: break;
        }
    }

    private void onSelectedDatasChanged (AbsoluteRefsProducerBitsSet newSelection)
    {
        // Activate data card of the new selection
        if (newSelection.size()!=1) { // multiple selection or empty selection
            // For zero or several selected items, the blank card is shown and the tabs are left as
            // they are.
            CardLayout cardLayout = (CardLayout)getJPanelDataCards().getLayout();
            cardLayout.show (getJPanelDataCards(), EMPTY_DATA_PANEL_HASHSTRING);
        }
        else { // one selection
            // With exactly one item, a refs with a data id gets its card shown and the tab
            // selection moved to a tab showing it. An item without a data id, for example a
            // grouping node, shows the blank card.
            AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)newSelection.iterator().next();
            AbsoluteRefs refs = arpb.getAbsRefs();
            if (refs!=null && refs.getDataId()!=null) {
                showDataCard (refs);
                showTabbedComponent (refs);
            }
            else {
                CardLayout cardLayout = (CardLayout)getJPanelDataCards().getLayout();
                cardLayout.show (getJPanelDataCards(), EMPTY_DATA_PANEL_HASHSTRING);
            }
        }
    }

    /**
     * Receives an event from the SelectionTree and synchronize it with the Panel selection
     */
    public void onSelectionEvent (SelectionEvent e)
    {
        // Handles selection change (1), tree change (4) and data removal (5); other types are
        // ignored.
        switch (e.getType()) {
            case 1: // selection content changed
                onSelectedDatasChanged (e.getRefsSet());
                break;

            case 4: // tree changed
                updateTitle();
                break;

            case 5: // datas removed
                onDatasRemoved (e.getRefsSet());
                break;

            default: break;
        }
    }

    public void onTabbedComponentEvent (TabbedComponentEvent e)
    {
        // Types: 1 sets the tab title, 2 the tooltip, 3 adds render data, 4 removes it. The
        // message is cast to the matching type for each.
        switch (e.getType()) {
            case 1 : setTabTitle ((TabbedComponent)e.getSource(), (String)e.getMessage()); break;
            case 2 : setTabToolTip ((TabbedComponent)e.getSource(), (String)e.getMessage()); break;
            case 3 : addRenderData ((RenderData)e.getMessage(), e.getSourceTabbedComponent()); break;
            case 4 : removeRenderData ((RenderData)e.getMessage(), e.getSourceTabbedComponent()); break;
            default: break;
        }
    }

    public void openRefs (AbsoluteRefs absoluteRefs)
    {
        // A single refs is wrapped in a one-element set.
        AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet (absoluteRefs);
        openRefs (refsSet);
    }

    public void openRefs (AbsoluteRefsSet absoluteRefsSet, ProducerBit producerBit)
    {
        // After the refs are added to the tree, the selection component is asked to show them with
        // the given producer bit.
        openRefs (absoluteRefsSet);
        getSelectionComponent().show (absoluteRefsSet, producerBit);
    }

    public void openRefs (AbsoluteRefsSet absoluteRefsSet)
    {
        // Each refs is added to the tree and explored. The roots are expanded once after the loop,
        // and the title is recomputed from all refs.
        AbsoluteRefsSet.AbsoluteRefsIterator it = absoluteRefsSet.iteratorAbsoluteRefs();
        while (it.hasNext()) {
            AbsoluteRefs r = it.nextAbsoluteRefs();
            getSelectionTree().addAndExploreRefs (r);
        }

        getSelectionTree().expandRoots();

        updateTitle();
    }

    public void openRefs (RelativesRefsSet relativeRefsSet)
    {
        try {
            // Each relative refs is resolved into all matching roots through rwConnections. A
            // connection failure on any of them aborts the call before anything is opened.
            AbsoluteRefsSet refsSet = new AbsoluteRefsHashSet();
            Iterator it = relativeRefsSet.iterator();
            while (it.hasNext()) {
                RelativesRefs relRefs = (RelativesRefs)it.next();
                refsSet.addAll (GetAllMatchingRoots.getAllRoots (rwConnections, relRefs));
            }

            openRefs (refsSet);
        }
        catch (JanisConnectionException e) {
            JanisErrorHandler.catchError (e);
        }
    }

    /**
     * Update window title
     * Should be called when selection tree change
     */
    private void updateTitle()
    {
        // The title is the short form of the relative refs common to every refs in the tree. It is
        // recomputed on tree change events and after each openRefs.
        AbsoluteRefsProducerBitsSet allArpbs = getSelectionComponent().getAllRefs();
        AbsoluteRefsSet allRefs = allArpbs.getAbsRefsSet();

        RelativesRefs commonRelRefs = allRefs.getCommonRelativesRefs();
        setTitle (commonRelRefs.toShortString());
    }

    /**
     * Print current tab content
     */
    private void printCurrentTabContent ()
    {
        java.awt.Component selectedComponent = getJTabbedPane().getSelectedComponent();

        // This tab can be printed ?
        java.awt.print.Printable printable = null;
        // A non-Printable tab gets an error dialog and nothing is printed.
        if (selectedComponent instanceof java.awt.print.Printable)
            printable = (java.awt.print.Printable)selectedComponent;

        if (printable==null) {
            JOptionPane.showMessageDialog (null, "Can't print current pane : don't known how to print a "+selectedComponent.getClass(), "Janis - printing", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Print this tabbed component
        Printing printing = getPrintingForCurrentTab();

        // Local Runnable holding the printable and its Printing for the printing thread.
        class PrintingRunnable implements Runnable {
            private java.awt.print.Printable printable;
            private Printing printing;

            public PrintingRunnable (java.awt.print.Printable printable, Printing printing)
            {
                this.printable = printable;
                this.printing = printing;
            }

            public void run()
            {
                try {
                    // Printing happens only when the user confirms the print dialog, and a
                    // PrinterAbortException ends the job without a message.
                    if (printing.printDialog())
                        printing.print (printable);
                }
                catch (java.awt.print.PrinterAbortException e) {
                    // stop printing
                }
            }
        }

        // Dialog and printing run on a separate thread named RendererPrinting, not on the thread
        // that handled the menu action.
        Thread printingThread = new Thread (new PrintingRunnable (printable, printing), "RendererPrinting");
        printingThread.start();
    }

    protected void removeDataCard (AbsoluteRefs selectionToRemove)
    {
        logger.debug ("removeDataCard("+selectionToRemove+")");

        // Verify card for data is registered
        Assertion.verify (dataCards.containsKey (selectionToRemove), "Card for data ["+selectionToRemove+"] not registered, can't remove it !");

        DataCard cardRemoved = (DataCard)dataCards.get (selectionToRemove);
        dataCards.remove (selectionToRemove);

        Assertion.verify (cardRemoved!=null, "No card to remove");
        // The card is removed from the CardLayout panel by component, so its registered name is
        // not needed.
        getJPanelDataCards().remove (cardRemoved);
    }

    private void removeDecayPathProducer (DecayPathProducer decaypathProducer, AbsoluteRefs refs)
    {
        // Finds the first decay path viewer whose Vector contains the refs. It removes the refs
        // and closes the tab once the Vector is empty; since each decay tab holds one refs,
        // unshowing it closes the tab.
        logger.debug ("removeDecayPathProducer(..., "+refs.getHashString()+")");

        DecayPathViewer decaypathviewer = null;
        Iterator it = decaypathviewersMap.keySet().iterator();
        while (it.hasNext() && decaypathviewer==null) {
            DecayPathViewer v = (DecayPathViewer)it.next();
            Vector dataVect = (Vector) decaypathviewersMap.get (v);

            if (dataVect.contains (refs))
                decaypathviewer = v;
        }

        // Refs that no viewer holds are logged, and the method returns without changes.
        if (decaypathviewer==null) {
            logger.error ("decaypathviewer for decay path producer "+refs+" not found !");
            return;
        }

        Vector dataVect = (Vector) decaypathviewersMap.get (decaypathviewer);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            decaypathviewersMap.remove (decaypathviewer);
            removeTabbedComponent (decaypathviewer);
        }
    }

    private void removeInfoProducer (InfoProducer infoProducer, AbsoluteRefs refs)
    {
        // Same lookup and removal as for decay paths, applied to info viewers.
        logger.debug ("removeInfoProducer(..., "+refs.getHashString()+")");

        InfoViewer infoviewer = null;
        Iterator it = infoviewersMap.keySet().iterator();
        while (it.hasNext() && infoviewer==null) {
            InfoViewer i = (InfoViewer)it.next();
            Vector dataVect = (Vector) infoviewersMap.get (i);

            if (dataVect.contains (refs))
                infoviewer = i;
        }

        if (infoviewer==null) {
            logger.error ("infoviewer for info producer "+refs+" not found !");
            return;
        }

        Vector dataVect = (Vector) infoviewersMap.get (infoviewer);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            infoviewersMap.remove (infoviewer);
            removeTabbedComponent (infoviewer);
        }
    }

    private void removeTableSimpleProducer (TableSimpleProducer tableSimpleProducer, AbsoluteRefs refs)
    {
        // Same lookup and removal, applied to simple tablers.
        logger.debug ("removeTableSimpleProducer(..., "+refs.getHashString()+")");

        TablerSimple tablerSimple = null;
        Iterator it = tablersSimpleMap.keySet().iterator();
        while (it.hasNext() && tablerSimple==null) {
            TablerSimple i = (TablerSimple)it.next();
            Vector dataVect = (Vector) tablersSimpleMap.get (i);

            if (dataVect.contains (refs))
                tablerSimple = i;
        }

        if (tablerSimple==null) {
            logger.error ("TablerSimple for TableSimpleProducer "+refs+" not found !");
            return;
        }

        Vector dataVect = (Vector) tablersSimpleMap.get (tablerSimple);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            tablersSimpleMap.remove (tablerSimple);
            removeTabbedComponent (tablerSimple);
        }
    }

    private void removePlotProducer (PlotProducer plotProducer, AbsoluteRefs refs)
    {
        // Unlike the one-data viewers, the plotter is told to drop the producer before the
        // bookkeeping. Example: a plotter with [A, B]: removing A leaves [B] and the tab stays;
        // removing B empties it and the tab closes.
        logger.debug ("removePlotProducer(..., "+refs.getHashString()+")");

        Plotter plotter = null;
        Iterator it = plottersMap.keySet().iterator();
        while (it.hasNext() && plotter==null) {
            Plotter p = (Plotter)it.next();
            Vector dataVect = (Vector) plottersMap.get (p);

            if (dataVect.contains (refs))
                plotter = p;
        }

        if (plotter==null) {
            logger.error ("plotter for plot producer "+refs+" not found !");
            return;
        }

        try {
            plotter.removePlotProducer (refs);
        } catch (PlottingException e) {
            logger.error (e);
        }

        Vector dataVect = (Vector) plottersMap.get (plotter);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            plottersMap.remove (plotter);
            removeTabbedComponent (plotter);
        }
    }

    private void removeMapPlotProducer (MapPlotProducer mapPlotProducer, AbsoluteRefs refs)
    {
        // The map viewer drops the producer first; the refs are then removed and an empty viewer
        // is closed.
        logger.debug ("removeMapPlotProducer(..., "+refs.getHashString()+")");

        MapViewer mapViewer = null;
        Iterator it = mapViewersMap.keySet().iterator();
        while (it.hasNext() && mapViewer==null) {
            MapViewer v = (MapViewer)it.next();
            Vector dataVect = (Vector) mapViewersMap.get (v);

            if (dataVect.contains (refs))
                mapViewer = v;
        }

        if (mapViewer==null) {
            logger.error ("MapViewer for MapPlotProducer "+refs+" not found !");
            return;
        }

        mapViewer.removeMapPlotProducer (refs);

        Vector dataVect = (Vector) mapViewersMap.get (mapViewer);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            mapViewersMap.remove (mapViewer);
            removeTabbedComponent (mapViewer);
        }
    }

    private void removeRenderData (RenderData renderData, TabbedComponent tabbedComponent)
    {
        // Handles event type 4 from a tab: the data card of the render data's refs drops the
        // render data filed under the tab's hash string.
        logger.debug ("removeRenderingData("+renderData.getDataRefs().toShortString()+", "+tabbedComponent.getHashString()+")");

        AbsoluteRefs refs = renderData.getDataRefs();

        Assertion.verify (dataCards.containsKey (refs), "No data card for "+refs);

        DataCard dataCard = (DataCard) dataCards.get (refs);
        Assertion.verify (dataCard!=null, "dataCard == null");

        dataCard.removeRenderData (tabbedComponent.getHashString());
    }

    protected void removeTabbedComponent (TabbedComponent componentToRemove)
    {
        // The listener is removed first so the closing tab sends no further events. Its property
        // card is removed next, then the tab itself.
        logger.debug ("removeTabbedComponent(" + componentToRemove.getHashString() + ")");

        componentToRemove.removeTabbedComponentListener (this);
        removeTabCard (componentToRemove);

        // Removing the tab can change the selection, which reaches jTabbedPane_ChangeEvents
        // through the change listener.
        getJTabbedPane().remove ((java.awt.Component)componentToRemove);

        // With no tab left selected, Print, Print setup and Save are disabled.
        if (getJTabbedPane().getSelectedComponent()==null) {
            getJMenuItemPrint().setEnabled (false);
            getJMenuItemPrintSetup().setEnabled (false);
            getJMenuItemExport().setEnabled (false);
        }
    }

    protected void removeTabCard (TabbedComponent tabToRemove)
    {
        logger.debug ("removeTabCard(" + tabToRemove.getHashString() + ")");

        // Verify card for tab is present
        if (! tabCards.containsKey (tabToRemove)) {
            logger.error ("Card for tab [" + tabToRemove + "] not present, can't remove it !");
            return;
        }
        JPanel associatedCard = (JPanel)tabCards.get (tabToRemove);
        tabCards.remove (tabToRemove);

        if (associatedCard == null) {
            logger.info ("No card to remove");
            return;
        }
        getJPanelTabCards().remove (associatedCard);
        // Revalidation updates the card panel's layout after the removal.
        getJPanelTabCards().revalidate();
    }

    private void removeTableProducer (TableProducer tableProducer, AbsoluteRefs refs)
    {
        // Same scheme as removePlotProducer: the tabler drops the producer, a TablingException is
        // only logged, and an empty tabler is closed.
        logger.debug ("removeTableProducer(..., "+refs.getHashString()+")");

        Tabler tabler = null;
        Iterator it = tablersMap.keySet().iterator();
        while (it.hasNext() && tabler==null) {
            Tabler t = (Tabler)it.next();
            Vector dataVect = (Vector) tablersMap.get (t);

            if (dataVect.contains (refs))
                tabler = t;
        }

        if (tabler==null) {
            logger.error ("tabler for table producer "+refs+" not found !");
            return;
        }

        try {
            tabler.removeTableProducer (refs);
        } catch (TablingException e) {
            logger.error (e);
        }

        Vector dataVect = (Vector) tablersMap.get (tabler);
        dataVect.remove (refs);

        if (dataVect.isEmpty()) {
            tablersMap.remove (tabler);
            removeTabbedComponent (tabler);
        }
    }

    private void setTabTitle (TabbedComponent component, String newTitle)
    {
        // indexOfComponent returns -1 for a component not in the pane, and setTitleAt then throws
        // IndexOutOfBoundsException.
        getJTabbedPane().setTitleAt (getJTabbedPane().indexOfComponent ((java.awt.Component)component), newTitle);
    }

    /**
     * The body is empty, so tooltip events (type 2) are accepted with no visible effect.
     */
    private void setTabToolTip (TabbedComponent component, String toolTip)
    {
    }

    /**
     * Show card for data
     * Data cards are registered into the data cards panel
     * If no data card for this data exist, it's created and added into the data cards panel
     *
     * @param refs references of the data card to show
     */
    protected void showDataCard (AbsoluteRefs refs)
    {
        // If addDataCard fails, no card has the refs' name. CardLayout.show then ignores the
        // unknown name and the current card stays visible.
        logger.debug ("showDataCard(" + refs + ")");

        CardLayout cardLayout = (CardLayout) getJPanelDataCards().getLayout();

        // Create data card if necessary
        if (dataCards.get (refs)==null) // no data card for this renderdata?
            addDataCard (refs); // add it

        // Show card
        String hashString = refs.getHashString();
        cardLayout.show (getJPanelDataCards(), hashString);

        // Both containers are validated so the scroll area resizes to the newly shown card.
        getJScrollPaneCards().validate();
        getJPanelCards().validate();
    }

    /**
     * Show rendering data of selectedComponent in each data Cards
     *
     * @param selectedComponent
     */
    protected void showRenderingPane (TabbedComponent selectedComponent)
    {
        // Every data card, not only the visible one, switches to the render data of this tab, so
        // any card shown later already matches the tab.
        logger.debug ("showRenderingPane(" + selectedComponent.getTabName() + ")");

        String selectedComponentHashString = selectedComponent.getHashString();

        Iterator it = dataCards.keySet().iterator();
        while (it.hasNext()) {
            DataCard dataCard = (DataCard)dataCards.get (it.next());
            dataCard.showRenderData (selectedComponentHashString);
        }
    }

    protected void showTabbedComponent (AbsoluteRefs refs)
    {
        // Moves the tab selection to a tab that shows the given refs. Each viewer map is scanned;
        // for each kind the last matching entry found in HashMap order wins. A tab of the same
        // kind as the current one is preferred, then the fixed order plotter, map, decay path,
        // info, tabler, simple tabler.
        logger.debug ("showTabbedComponent(" + refs + ")");

        // With no tab selected, the selection is left alone.
        if (getJTabbedPane().getSelectedComponent()==null) return;

        // Nothing to do if the tab is already really selected
        TabbedComponent currentlyVisibleTab = (TabbedComponent)getJTabbedPane().getSelectedComponent();

        // If the current tab already displays the data, no switch is made.
        if (currentlyVisibleTab!=null && currentlyVisibleTab.isDisplaying (refs)) {
            return; // Already the good component show
        }

        // Find good tab
        Plotter plotter = null;
        Iterator it = plottersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Plotter p = (Plotter) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                plotter = p;
        }

        MapViewer mapViewer = null;
        it = mapViewersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            MapViewer mv = (MapViewer) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                mapViewer = mv;
        }

        DecayPathViewer decayPathViewer = null;
        it = decaypathviewersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            DecayPathViewer dp = (DecayPathViewer) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                decayPathViewer = dp;
        }

        Tabler tabler = null;
        it = tablersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Tabler t = (Tabler) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                tabler = t;
        }

        TablerSimple tablerSimple = null;
        it = tablersSimpleMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            TablerSimple ts = (TablerSimple) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                tablerSimple = ts;
        }

        InfoViewer infoViewer = null;
        it = infoviewersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            InfoViewer i = (InfoViewer) entry.getKey();
            Vector v = (Vector) entry.getValue();

            if (v.contains (refs))
                infoViewer = i;
        }

        // Take the same type if possible
        if (currentlyVisibleTab!=null) {
            // Example: the current tab is a Tabler and the refs appear in both a Plotter and a
            // Tabler, so the Tabler is selected and the user keeps the same kind of view.
            if (currentlyVisibleTab instanceof Plotter && plotter!=null) {
                getJTabbedPane().setSelectedComponent (plotter);
                return;
            }
            else if (currentlyVisibleTab instanceof MapViewer && mapViewer!=null) {
                getJTabbedPane().setSelectedComponent (mapViewer);
                return;
            }
            else if (currentlyVisibleTab instanceof Tabler && tabler!=null) {
                getJTabbedPane().setSelectedComponent (tabler);
                return;
            }
            else if (currentlyVisibleTab instanceof TablerSimple && tablerSimple!=null) {
                getJTabbedPane().setSelectedComponent (tablerSimple);
                return;
            }
            else if (currentlyVisibleTab instanceof DecayPathViewer && decayPathViewer!=null) {
                getJTabbedPane().setSelectedComponent (decayPathViewer);
                return;
            }
            else if (currentlyVisibleTab instanceof InfoViewer && infoViewer!=null) {
                getJTabbedPane().setSelectedComponent (infoViewer);
                return;
            }
        }

        // Take the first we found
        if (plotter!=null) getJTabbedPane().setSelectedComponent (plotter);
        else if (mapViewer!=null) getJTabbedPane().setSelectedComponent (mapViewer);
        else if (decayPathViewer!=null) getJTabbedPane().setSelectedComponent (decayPathViewer);
        else if (infoViewer!=null) getJTabbedPane().setSelectedComponent (infoViewer);
        else if (tabler!=null) getJTabbedPane().setSelectedComponent (tabler);
        else if (tablerSimple!=null) getJTabbedPane().setSelectedComponent (tablerSimple);
    }

    protected void showTabCard (TabbedComponent selectedComponent)
    {
        // Shows the property card named by the tab's hashCode string, the same name addTabCard
        // used.
        logger.debug ("showTabCard(" + selectedComponent.getTabName() + ")");

        LayoutManager layout = getJPanelTabCards().getLayout();
        // The layout is checked before the cast, so a non-CardLayout panel is logged instead of
        // throwing.
        if (! (layout instanceof CardLayout)) {
            logger.error ("Layout for data cards is not CardLayout ! ");
            return;
        }
        CardLayout cardLayout = (CardLayout) layout;

        cardLayout.show (getJPanelTabCards(), Integer.toString (selectedComponent.hashCode()));

        getJPanelTabCards().revalidate();
    }

    /**
     * Maximize or normalize panel state
     * Put the component in maximized state if it is in normal state
     * Or put the component in normal state if it is in maximized state
     */
    public void toggleMaximizedStateSelectionComponent()
    {
        // The tab pane sits above the selection component. A divider at 1 pixel hides the tabs and
        // gives the selection component the whole height, which this method treats as maximized.
        try {
            JSplitPane splitPane = getJSplitPaneHorizontal();
            int loc = splitPane.getDividerLocation();
            int min = 1;
            if (loc == min) { // restore saved size
                // JSplitPane stores the previous location whenever the divider moves. Example:
                // divider at 400, then toggled to 1, then toggled again restores 400.
                int last = splitPane.getLastDividerLocation();
                splitPane.setDividerLocation(last);
            }
            else { // maximize
                splitPane.setDividerLocation(min);
            }
        } catch (Throwable t) {
            handleException (t);
        }
    }

    /**
     * Static so it holds the frame only through the explicit reference. Events are routed by
     * comparing their source with the lazily built components.
     */
    private static class IvjEventHandler extends java.awt.event.WindowAdapter implements java.awt.event.ActionListener, javax.swing.event.ChangeListener {
        private final Renderer renderer;
        private IvjEventHandler (Renderer renderer)
        {
            this.renderer = renderer;
        }

        public void actionPerformed (java.awt.event.ActionEvent e)
        {
            // Each getter returns the same cached item, so identity comparison picks exactly the
            // handler for the clicked item.
            if (e.getSource() == renderer.getJMenuItemFileOpen()) renderer.onFileOpen();
            if (e.getSource() == renderer.getJMenuItemExport()) renderer.onFileExport (e);
            if (e.getSource() == renderer.getJMenuItemPrint()) renderer.onFilePrint (e);
            if (e.getSource() == renderer.getJMenuItemClose()) renderer.onFileClose (e);
            if (e.getSource() == renderer.getJMenuItemSettings()) renderer.onFileSettings (e);
            if (e.getSource() == renderer.getJMenuItemPrintSetup()) renderer.onFilePrintSetup (e);
        }

        public void stateChanged (javax.swing.event.ChangeEvent e)
        {
            // Only tab pane changes are forwarded, through the exception-catching wrapper.
            if (e.getSource() == renderer.getJTabbedPane()) renderer.connEtoC6();
        }

        public void windowClosed (java.awt.event.WindowEvent e)
        {
            // Runs after the frame is disposed. A serialized temporary base has its directory
            // deleted, any other kind is only logged, and null means no temporary base was ever
            // created.
            if (renderer.temporaryBaseId!=null) {
                if (renderer.temporaryBaseId instanceof SerializedBaseId) {
                    logger.info ("DELETE "+renderer.temporaryBaseId);
                    deleteTemporaryBase ((SerializedBaseId)renderer.temporaryBaseId);
                }
                else {
                    logger.warn ("Temporary base is a "+renderer.temporaryBaseId.getClass().toString());
                }
            }
        }
    }
}
