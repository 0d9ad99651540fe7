/*
 * Builds and drives the main window: a bases tree from the connections pool above a nuclide list
 * and a colour pane, beside a zoomable chart of nuclides. Choosing a category node loads its
 * MiniMaterialMatrix from the pool and hands it, with a fresh filter model, to the chart, the
 * bubble, the colour pane and the title through setMiniMaterialMatrix; loading a chart file takes
 * the same path without a category. One inner EventHandler receives every menu action, tree
 * selection, property change, filter change and chart mouse event and routes it to the on*
 * methods. The class also listens to the pool so the shown category is cleared when its base goes,
 * and exit saves the layout, shuts the pool down and ends the process.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.Versions;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.connection.pool.JanisConnectionsPoolEvent;
import janus.connection.pool.JanisConnectionsPoolListener;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.local.LocalBaseId;
import janus.database.minimaterials.MiniMaterial;
import janus.database.pool.BasesTreeModel;
import janus.database.pool.BasesTreeModelExceptionHandler;
import janus.database.pool.BasesTreeNode;
import janus.db.AbsoluteRefs;
import janus.format.tools.OpenFile;
import janus.format.tools.OpenFileException;
import janus.gui.HelpMenu;
import janus.gui.chart.chartview.BubbleComponent;
import janus.gui.chart.chartview.ChartView;
import janus.gui.chart.chartview.ScrollPaneCorner;
import janus.gui.chart.colors.MiniMaterialFilterModel;
import janus.gui.chart.colors.MiniMaterialFilterPane;
import janus.gui.chart.tools.ChartParser;
import janus.gui.chart.tools.ChartParserException;
import janus.gui.chart.tools.MemoryMonitorDialog;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.connection.tools.ConnectionIdToolsBuilder;
import janus.gui.jdbc.JDBCConnectionPropertiesEditor;
import janus.gui.jdbc.JDBCConnectionPropertiesEditorException;
import janus.gui.search.SearchesMenu;
import janus.gui.settings.SettingsFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;
import org.brametro.tools.directorychooser.PathEditor;

import update.UpdateInformations;
import update.starter.UpdateThreadedConfirmDialog;

/**
 * The main window: the bases of the connections pool, down to their categories; the chart of
 * nuclides of the category chosen, with its zoom, colour modes and the bubble of the nuclide under
 * the mouse; the list of its nuclides, whose double click opens the data in a Renderer.
 */
public class Browser implements JanisConnectionsPoolListener, BasesTreeModelExceptionHandler {

	private static final Logger logger = Logger.getLogger(Browser.class);

	/** Settings key of the URL of the update informations */
	public static final String SETTINGS_UPDATE_URL = "update.url";
	/** Settings radical of the values of the "Add base" dialog */
	private static final String SETTINGS_ADD_BASE = "browser.add_base";
	/** Settings key of the folder of chart files */
	private static final String SETTINGS_CHART_DIR = "browser.chart_dir";

	/** Distance from the mouse to the bubble, in pixels */
	private static final int BUBBLE_OFFSET = 16;

	/**
	 * Components are set once by initialize, and the other methods use them without null checks.
	 */
	private JFrame frame;
	private JSplitPane jSplitPaneHorizontal;
	private JSplitPane jSplitPaneVertical;
	private JTree jTreeBases;
	private NucleusMapTree nucleusMapTree;
	private MiniMaterialFilterPane filterPane;
	private ZoomPanel zoomPanel;
	private ChartView chartView;
	private BubbleComponent bubble;

	/**
	 * Menu items are kept so EventHandler.actionPerformed can tell by identity which one fired.
	 */
	private JMenuItem jMenuItemOpen;
	private JMenuItem jMenuItemSettings;
	private JMenuItem jMenuItemCheckUpdate;
	private JMenuItem jMenuItemExit;
	private JMenuItem jMenuItemAddBase;
	private JMenuItem jMenuItemConnect;
	private JMenuItem jMenuItemDisconnect;
	private JMenuItem jMenuItemRemove;
	private JMenuItem jMenuItemBaseTools;
	private JMenuItem jMenuItemGoto;
	private JMenuItem jMenuItemLoadChart;
	private JMenuItem jMenuItemMemory;

	/** Category shown, null for none */
	private AbsoluteRefs currentCategoryRefs;
	/**
	 * Filter model of the chart shown. It is replaced for every new matrix, and the EventHandler
	 * is moved from the old model to the new one, so only the current model triggers repaints.
	 */
	private MiniMaterialFilterModel filterModel;

	/**
	 * A single listener instance serves every source; its identity matters because the same object
	 * is removed from the old filter model before being added to the new one.
	 */
	private final EventHandler eventHandler = new EventHandler();

	/**
	 * All building is done in initialize, which reports failures to the error handler instead of
	 * throwing.
	 */
	public Browser() {
		initialize();
	}

	public JFrame getFrame() {
		return frame;
	}

	public ChartView getChartView() {
		return chartView;
	}

	public AbsoluteRefs getCurrentCategoryRefs() {
		return currentCategoryRefs;
	}

	/**
	 * Shows the chart and the nuclides of a category of a connected base, or the empty chart for
	 * null.
	 */
	public void setCurrentCategoryRefs(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		Trace.user.info("Browser : category " + (categoryRefs == null ? "none" : categoryRefs.toShortString()));
		// For null the shared empty matrix is kept and the pool is not queried.
		MiniMaterialMatrix matrix = MiniMaterialMatrix.EMPTY_MATRIX;
		if (categoryRefs != null)
			matrix = JanisConnectionsPool.getInstance().getMiniMaterialMatrix(categoryRefs);
		nucleusMapTree.setCurrentCategoryRefs(categoryRefs);
		currentCategoryRefs = categoryRefs;
		// The filter model is built from the matrix's own colour modes, so colour choices do not
		// carry over from one category to the next.
		setMiniMaterialMatrix(matrix, new MiniMaterialFilterModel(matrix.getColorModes()),
				categoryRefs == null ? null : categoryRefs.toShortString());
	}

	/**
	 * Order matters. The listener moves before the model is handed out, and the chart gets the
	 * filter before the matrix, so the renderer it builds for the matrix already has the current
	 * filter.
	 */
	private void setMiniMaterialMatrix(MiniMaterialMatrix matrix, MiniMaterialFilterModel newFilterModel, String title)
			throws JanisConnectionException {
		if (filterModel != null)
			filterModel.removeChangeListener(eventHandler);
		filterModel = newFilterModel;
		filterModel.addChangeListener(eventHandler);
		chartView.setFilter(filterModel);
		chartView.setMiniMaterialMatrix(matrix);
		bubble.setFilter(filterModel);
		filterPane.setFilterModel(filterModel);
		// The title is the program string alone, or that string followed by " - " and the category
		// or file name.
		frame.setTitle(title == null ? Versions.getJanisString() : Versions.getJanisString() + " - " + title);
	}

	/**
	 * The category shown goes when its base is removed or no longer connected.
	 */
	public void onConnectionsPoolEvent(JanisConnectionsPoolEvent e) {
		// Events about other bases are ignored, and with no category shown there is nothing to
		// clear.
		if (currentCategoryRefs == null || !e.getConnectionId().equals(currentCategoryRefs.getConnectionId()))
			return;
		// Either a removal or any state other than connected clears the chart, for example a
		// disconnect of the base shown.
		if (e.getType() == JanisConnectionsPoolEvent.CONNECTION_REMOVED
				|| JanisConnectionsPool.getState(e.getConnectionId()) != JanisConnectionsPool.STATE_CONNECTED) {
			try {
				// Failures are reported here instead of being thrown back to the pool that fired
				// the event.
				setCurrentCategoryRefs(null);
			} catch (Throwable t) {
				handleException(t);
			}
		}
	}

	/**
	 * Called by the bases tree model, as its exception handler, and by EventHandler; the error is
	 * shown over the main frame.
	 */
	public void handleConnectionException(JanisConnectionException e) {
		ConnectionExceptionDialog.showConnectionException(frame, e, "Base error");
	}

	private void handleException(Throwable t) {
		JanisErrorHandler.catchError(t);
	}

	// ----------------------------------------------------------------------------
	// ACTIONS
	// ----------------------------------------------------------------------------

	private void onFileOpen() throws OpenFileException {
		Trace.user.info("Browser : File Open");
		OpenFile of = new OpenFile(frame, new OpenFile.NewRendererStrategy());
		of.chooseAndOpen(true);
	}

	private void onFileCheckUpdate() {
		Trace.user.info("Browser : Check update");
		// A malformed URL throws MalformedURLException, which is an IOException, so it reaches the
		// same error dialog as a read failure.
		String url = Settings.getString(SETTINGS_UPDATE_URL);
		try {
			// A false result is taken to mean up to date; otherwise the confirm dialog passed in
			// takes over.
			if (!UpdateInformations.check(new URL(url), Versions.getVersionSource(), new UpdateThreadedConfirmDialog()))
				JOptionPane.showMessageDialog(frame, Versions.getJanisString() + " is up to date", "Check update",
						JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			logger.error("Check update from " + url, e);
			JOptionPane.showMessageDialog(frame, "Cannot read the update informations at " + url + " : " + e.getMessage(),
					"Check update", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Closing the main window ends the program.
	 */
	private void onExit() {
		Trace.user.info("Browser : Exit");
		// The window and divider values are saved first, while the frame and split panes still
		// hold their sizes.
		Frames.saveValues(frame, jSplitPaneHorizontal, jSplitPaneVertical);
		try {
			// A shutdown failure is only logged, so the exit still goes on.
			JanisConnectionsPool.getInstance().shutdown();
		} catch (JanisConnectionException e) {
			logger.error("Shutdown of the bases", e);
		}
		frame.dispose();
		// Ends the whole process, whatever other windows are open.
		System.exit(0);
	}

	/**
	 * Asks for a local base (label, JDBC connection and root folder of its data files) and adds it
	 * to the pool, connected.
	 */
	private void onAddBase() throws JanisConnectionException {
		JTextField jTextFieldLabel = new JTextField(20);
		JDBCConnectionPropertiesEditor editor = new JDBCConnectionPropertiesEditor(true);
		// The fields are prefilled from the values saved at the last successful add.
		editor.initialValues(SETTINGS_ADD_BASE);
		PathEditor rootEditor = new PathEditor(PathEditor.DIRECTORY_ONLY);
		rootEditor.setLabel("Data files root : ");
		Settings.restorePathEditor(SETTINGS_ADD_BASE + ".root", rootEditor);

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		panel.add(new JLabel("Label : "), c);
		// weightx is set after the label, so the label keeps its width and the text field and the
		// rows below take the extra space.
		c.weightx = 1.0;
		panel.add(jTextFieldLabel, c);
		c.gridy = 1;
		c.gridwidth = 2;
		panel.add(editor, c);
		c.gridy = 2;
		panel.add(rootEditor, c);

		// The dialog reopens after each error with the input still in the panel, until the user
		// cancels (nothing is added) or a base is added.
		while (JOptionPane.showConfirmDialog(frame, panel, "Add base", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String label = jTextFieldLabel.getText().trim();
			// The label must be non-empty once trimmed and must not be used by another base; a
			// label of only spaces is refused like a duplicate.
			if (label.length() == 0 || JanisConnectionsPool.getInstance().isConnectionLabelAlreadyPresent(label)) {
				JOptionPane.showMessageDialog(frame, "Please enter a label that no other base has", "Add base",
						JOptionPane.ERROR_MESSAGE);
				continue;
			}
			JDBCConnectionProperties properties;
			try {
				properties = editor.getJDBCConnectionProperties();
			} catch (JDBCConnectionPropertiesEditorException e) {
				JOptionPane.showMessageDialog(frame, e.getMessage(), "Add base", JOptionPane.ERROR_MESSAGE);
				continue;
			}
			properties.setProperty(JanisConnectionId.KEY_LABEL, label);
			// Values are saved only once they pass every check, just before the base is built.
			editor.saveValues(SETTINGS_ADD_BASE);
			Settings.storePathEditor(SETTINGS_ADD_BASE + ".root", rootEditor);
			LocalBaseId baseId = new LocalBaseId(properties, rootEditor.getPath());
			Trace.user.info("Browser : add base " + baseId);
			JanisConnectionsPool.add(baseId, true, true);
			// Leaves the loop after the single successful add.
			return;
		}
	}

	/**
	 * @return the base of the node selected in the bases tree, or null (the user is told)
	 */
	private JanisConnectionId getSelectedConnectionId() {
		TreePath path = jTreeBases.getSelectionPath();
		// A path of any node at or below connection depth holds its base at index
		// DEPTH_CONNECTION; a shorter path, or no selection, is refused.
		if (path == null || path.getPathCount() <= BasesTreeModel.DEPTH_CONNECTION) {
			JOptionPane.showMessageDialog(frame, "Please select a base first", frame.getTitle(),
					JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		// The node at that depth is taken to carry a JanisConnectionId.
		return (JanisConnectionId) ((BasesTreeNode) path.getPathComponent(BasesTreeModel.DEPTH_CONNECTION)).getId();
	}

	private void onBaseAction(Object source) throws JanisConnectionException {
		JanisConnectionId connId = getSelectedConnectionId();
		if (connId == null)
			return;
		if (source == jMenuItemConnect) {
			Trace.user.info("Browser : connect " + connId);
			// Connected by expanding its node, as the tree does: its content is loaded once connected
			TreePath connectionPath = new TreePath(((BasesTreeNode) jTreeBases.getSelectionPath().getPathComponent(BasesTreeModel.DEPTH_CONNECTION)).getPath());
			// Collapsing first makes sure expandPath changes the state, so the expansion happens
			// even when the node was already open.
			jTreeBases.collapsePath(connectionPath);
			jTreeBases.expandPath(connectionPath);
		} else if (source == jMenuItemDisconnect) {
			Trace.user.info("Browser : disconnect " + connId);
			JanisConnectionsPool.disconnect(connId);
		} else if (source == jMenuItemRemove) {
			Trace.user.info("Browser : remove " + connId);
			JanisConnectionsPool.remove(connId);
		} else {
			Trace.user.info("Browser : tools of " + connId);
			// Tools: the pool's connection for this base accepts a ConnectionIdToolsBuilder; a
			// connection failure goes up to the caller's connection dialog.
			JanisConnectionsPool.getInstance().getConnection(connId).accept(new ConnectionIdToolsBuilder());
		}
	}

	/**
	 * Shows a chart read from a text file (see ChartParser); it has no category.
	 */
	private void onLoadChart() throws JanisConnectionException {
		JFileChooser fc = new JFileChooser();
		// The chooser opens in the folder saved under SETTINGS_CHART_DIR, and the folder is stored
		// only after the user approves a file.
		Settings.restoreJFileChooserState(SETTINGS_CHART_DIR, fc);
		if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
			return;
		Settings.storeJFileChooserState(SETTINGS_CHART_DIR, fc);
		File file = fc.getSelectedFile();
		Trace.user.info("Browser : load chart " + file);
		ChartParser parser = new ChartParser();
		try {
			parser.parse(file);
		} catch (IOException e) {
			// On either failure the message is shown and the current chart stays, since nothing is
			// changed before the parse succeeds.
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Cannot read chart", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (ChartParserException e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Cannot read chart", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A loaded chart has no category, so the field and the list are cleared; the chart then
		// shows the parsed matrix with the file's own filter model, titled with the file name.
		currentCategoryRefs = null;
		nucleusMapTree.setCurrentCategoryRefs(null);
		setMiniMaterialMatrix(parser.getMinimaterialMatrix(), parser.getMinimaterialFilterModel(), file.getName());
	}

	private void onGoto() {
		// A new dialog is made each time. EventHandler hears its go-to property and selects the
		// material in both the list and the chart.
		GotoDialog gotoDialog = new GotoDialog(this);
		gotoDialog.addPropertyChangeListener(GotoDialog.PROPERTY_GOTO_MATERIALID, eventHandler);
		gotoDialog.setVisible(true);
	}

	private void onBasesTreeSelection(TreePath path) throws JanisConnectionException {
		BasesTreeNode node = (BasesTreeNode) path.getLastPathComponent();
		// Only category nodes load a chart; choosing a base or any other level leaves the chart as
		// it is.
		if (node.getLevel() != BasesTreeModel.DEPTH_CATEGORY)
			return;
		// A wait cursor shows while the pool is queried, and finally restores the default cursor
		// even if loading throws.
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			setCurrentCategoryRefs(node.getRefs());
		} finally {
			frame.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Shows the bubble of the material beside the mouse, inside the window; null hides it.
	 */
	private void showBubble(MiniMaterial miniMaterial, MouseEvent e) {
		if (miniMaterial == null) {
			bubble.setVisible(false);
			return;
		}
		bubble.setMiniMaterial(miniMaterial);
		JLayeredPane layeredPane = frame.getLayeredPane();
		// The mouse point is converted from chart coordinates to the layered pane that holds the
		// bubble.
		Point p = SwingUtilities.convertPoint(chartView, e.getPoint(), layeredPane);
		int x = p.x + BUBBLE_OFFSET;
		// The bubble goes right of the mouse, or flips left when it would pass the right edge,
		// clamped at 0. With a pane 1000 wide, a bubble 200 wide and the mouse at x 900: 916 + 200
		// > 1000, so x = 900 - 16 - 200 = 684.
		if (x + bubble.getWidth() > layeredPane.getWidth())
			x = Math.max(0, p.x - BUBBLE_OFFSET - bubble.getWidth());
		// The bubble goes below the mouse but stays inside the pane. With pane height 700, bubble
		// height 150 and mouse y 600: y = min(616, 550) = 550.
		int y = Math.max(0, Math.min(p.y + BUBBLE_OFFSET, layeredPane.getHeight() - bubble.getHeight()));
		bubble.setLocation(x, y);
		bubble.setVisible(true);
		bubble.repaint();
	}

	// ----------------------------------------------------------------------------
	// GUI
	// ----------------------------------------------------------------------------

	private void initialize() {
		try {
			frame = new JFrame(Versions.getJanisString());
			frame.setName("Browser");
			// The close button is handled by WindowHandler, so it runs the same exit path as File
			// > Exit.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowHandler());
			frame.setJMenuBar(getBrowserMenuBar());

			chartView = new ChartView();
			// Chart mouse events drive click selection and the bubble.
			chartView.addMouseListener(eventHandler);
			chartView.addMouseMotionListener(eventHandler);
			JScrollPane jScrollPaneChart = new JScrollPane(chartView);
			// The headers come from the chart view, so they follow its zoom and origin; the corner
			// labels the N and Z axes.
			jScrollPaneChart.setColumnHeaderView(chartView.getColumnHeader());
			jScrollPaneChart.setRowHeaderView(chartView.getRowHeader());
			jScrollPaneChart.setCorner(JScrollPane.UPPER_LEFT_CORNER, new ScrollPaneCorner("N", "Z"));
			Frames.scrollModeHelper(jScrollPaneChart.getViewport());

			zoomPanel = new ZoomPanel();
			zoomPanel.addPropertyChangeListener(ZoomPanel.PROPERTY_ZOOM, eventHandler);
			// The chart starts at the zoom panel's initial value.
			chartView.setCellSize(zoomPanel.getZoom());
			JPanel jPanelChart = new JPanel(new BorderLayout());
			jPanelChart.add(zoomPanel, BorderLayout.NORTH);
			jPanelChart.add(jScrollPaneChart, BorderLayout.CENTER);

			jTreeBases = new JTree();
			jTreeBases.setName("BasesTree");
			jTreeBases.setRootVisible(false);
			jTreeBases.setShowsRootHandles(true);
			// The tree model goes down to category depth and reports connection errors back
			// through this Browser.
			BasesTreeModel.setJTree(jTreeBases, new BasesTreeModel(BasesTreeModel.DEPTH_CATEGORY, this));
			jTreeBases.addTreeSelectionListener(eventHandler);

			nucleusMapTree = new NucleusMapTree();
			// This property name has to match the one tested in EventHandler.propertyChange.
			nucleusMapTree.addPropertyChangeListener("selectedMaterialId", eventHandler);
			filterPane = new MiniMaterialFilterPane();
			JTabbedPane jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab("Nuclides", new JScrollPane(nucleusMapTree));
			jTabbedPane.addTab("Colors", filterPane);

			jSplitPaneVertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(jTreeBases), jTabbedPane);
			jSplitPaneVertical.setName("jSplitPaneVertical");
			jSplitPaneVertical.setDividerLocation(250);
			jSplitPaneHorizontal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jSplitPaneVertical, jPanelChart);
			jSplitPaneHorizontal.setName("jSplitPaneHorizontal");
			jSplitPaneHorizontal.setDividerLocation(260);
			frame.getContentPane().add(jSplitPaneHorizontal, BorderLayout.CENTER);

			bubble = new BubbleComponent();
			bubble.setVisible(false);
			// The bubble floats on the frame's popup layer, above the content, and starts hidden.
			frame.getLayeredPane().add(bubble, JLayeredPane.POPUP_LAYER);

			// Starts empty. This also installs the first filter model, so it has to come after
			// chartView, bubble and filterPane exist.
			setCurrentCategoryRefs(null);
			JanisConnectionsPool.addListener(this);

			frame.setSize(1000, 700);
			// Saved bounds and dividers are restored when initializeJFrame finds them; when it
			// returns false, the frame is sized with WindowToolbox.fillScreen instead.
			if (!Frames.initializeJFrame(Browser.class, frame, "/images/nea_32x32x32.png", jSplitPaneHorizontal, jSplitPaneVertical))
				WindowToolbox.fillScreen(frame, 0.8);
		} catch (Throwable t) {
			// Any failure while building goes to the error handler, so the constructor does not
			// throw.
			handleException(t);
		}
	}

	/**
	 * Items made with addItem are stored in fields and routed to EventHandler; the recent-bases,
	 * searches and help menus are added whole.
	 */
	private JMenuBar getBrowserMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu jMenuFile = new JMenu("File");
		jMenuFile.setMnemonic('F');
		jMenuItemOpen = addItem(jMenuFile, "Open...", 'O');
		jMenuItemSettings = addItem(jMenuFile, "Settings...", 'T');
		jMenuItemCheckUpdate = addItem(jMenuFile, "Check update...", 'U');
		jMenuFile.addSeparator();
		jMenuItemExit = addItem(jMenuFile, "Exit", 'X');
		menuBar.add(jMenuFile);

		JMenu jMenuBases = new JMenu("Bases");
		jMenuBases.setMnemonic('B');
		jMenuItemAddBase = addItem(jMenuBases, "Add base...", 'A');
		jMenuItemConnect = addItem(jMenuBases, "Connect", 'C');
		jMenuItemDisconnect = addItem(jMenuBases, "Disconnect", 'D');
		jMenuItemRemove = addItem(jMenuBases, "Remove", 'R');
		jMenuBases.addSeparator();
		jMenuItemBaseTools = addItem(jMenuBases, "Tools...", 'T');
		menuBar.add(jMenuBases);

		menuBar.add(new BasesRecentMenu());

		JMenu jMenuChart = new JMenu("Chart");
		jMenuChart.setMnemonic('C');
		jMenuItemGoto = addItem(jMenuChart, "Go to nuclide...", 'G');
		// Ctrl+G opens the go-to dialog without opening the menu.
		jMenuItemGoto.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
		jMenuItemLoadChart = addItem(jMenuChart, "Load chart from file...", 'L');
		menuBar.add(jMenuChart);

		SearchesMenu searchesMenu = new SearchesMenu("Searches");
		searchesMenu.setMnemonic('S');
		menuBar.add(searchesMenu);

		JMenu jMenuTools = new JMenu("Tools");
		jMenuTools.setMnemonic('T');
		jMenuItemMemory = addItem(jMenuTools, "Memory monitor...", 'M');
		menuBar.add(jMenuTools);

		menuBar.add(new HelpMenu());
		return menuBar;
	}

	private JMenuItem addItem(JMenu menu, String text, char mnemonic) {
		JMenuItem item = new JMenuItem(text);
		item.setMnemonic(mnemonic);
		item.addActionListener(eventHandler);
		menu.add(item);
		return item;
	}

	// ----------------------------------------------------------------------------
	// EVENTS
	// ----------------------------------------------------------------------------

	private class EventHandler extends MouseAdapter
		implements ActionListener, TreeSelectionListener, PropertyChangeListener, ChangeListener {

		/**
		 * Dispatches on the source's identity, and a source that matches no item is ignored. Open
		 * failures get their own dialog, connection failures the connection dialog, and anything
		 * else goes to the error handler.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			try {
				if (source == jMenuItemOpen)
					onFileOpen();
				else if (source == jMenuItemSettings)
					new SettingsFrame().setVisible(true);
				else if (source == jMenuItemCheckUpdate)
					onFileCheckUpdate();
				else if (source == jMenuItemExit)
					onExit();
				else if (source == jMenuItemAddBase)
					onAddBase();
				else if (source == jMenuItemConnect || source == jMenuItemDisconnect || source == jMenuItemRemove
						|| source == jMenuItemBaseTools)
					onBaseAction(source);
				else if (source == jMenuItemGoto)
					onGoto();
				else if (source == jMenuItemLoadChart)
					onLoadChart();
				else if (source == jMenuItemMemory)
					new MemoryMonitorDialog(frame);
			} catch (OpenFileException ex) {
				JOptionPane.showMessageDialog(frame, ex.getMessage(), "Can't open file...", JOptionPane.ERROR_MESSAGE);
			} catch (JanisConnectionException ex) {
				handleConnectionException(ex);
			} catch (Throwable t) {
				handleException(t);
			}
		}

		public void valueChanged(TreeSelectionEvent e) {
			// A null new lead path, such as a cleared selection, is ignored, so the chart keeps
			// its category.
			if (e.getNewLeadSelectionPath() == null)
				return;
			try {
				onBasesTreeSelection(e.getNewLeadSelectionPath());
			} catch (JanisConnectionException ex) {
				handleConnectionException(ex);
			} catch (Throwable t) {
				handleException(t);
			}
		}

		/**
		 * Zoom, nuclide chosen in the list, nuclide found by Go to.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (ZoomPanel.PROPERTY_ZOOM.equals(evt.getPropertyName())) {
				// The zoom value arrives as an Integer cell size in pixels.
				chartView.setCellSize(((Integer) evt.getNewValue()).intValue());
			} else if ("selectedMaterialId".equals(evt.getPropertyName())) {
				// A choice made in the list only frames the material in the chart.
				chartView.setSelectedMaterialId((MaterialId) evt.getNewValue());
			} else if (GotoDialog.PROPERTY_GOTO_MATERIALID.equals(evt.getPropertyName()) && evt.getNewValue() != null) {
				MaterialId materialId = (MaterialId) evt.getNewValue();
				nucleusMapTree.setSelectedMaterialId(materialId, false);
				chartView.setSelectedMaterialId(materialId);
			}
		}

		/**
		 * The colours changed.
		 */
		public void stateChanged(ChangeEvent e) {
			// The filter colours changed, so both the chart and the bubble repaint.
			chartView.repaint();
			bubble.repaint();
		}

		/**
		 * A click on a nuclide of the chart selects it in the list.
		 */
		public void mouseClicked(MouseEvent e) {
			MiniMaterial miniMaterial = chartView.getMiniMaterialAt(e.getPoint());
			// Only the first material id of the cell is selected, and a cell with no ids does
			// nothing.
			if (miniMaterial != null && miniMaterial.getMaterialsId().length > 0)
				nucleusMapTree.setSelectedMaterialId(miniMaterial.getMaterialsId()[0], true);
		}

		public void mouseMoved(MouseEvent e) {
			// Every move refreshes the bubble, and an empty cell hides it.
			showBubble(chartView.getMiniMaterialAt(e.getPoint()), e);
		}

		public void mouseExited(MouseEvent e) {
			bubble.setVisible(false);
		}
	}

	/**
	 * Closing the window is File > Exit.
	 */
	private class WindowHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			try {
				onExit();
			} catch (Throwable t) {
				handleException(t);
			}
		}
	}
}
