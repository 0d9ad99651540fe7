/*
 * Dialog for editing the plot and table display settings held by a DisplayedData. The constructor
 * creates a property editor only for each kind of data present, and it must do so before
 * initialize(), because getJTabbedPane adds one tab per editor that exists. OK asks each editor to
 * write its values back and then closes; Cancel only closes. Child components are built lazily by
 * their getters, and any Throwable raised while building or handling an action goes to
 * JanisErrorHandler. Closing always passes through dispose, which saves the window settings
 * through Frames.
 */
package janus.gui.module.selection;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotDataPropertyEditor;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TableDataPropertyEditor;
import janus.help.HelpBroker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.brametro.tools.Frames;

public class DisplayPropertyDialog extends JDialog implements HelpBroker {
	
	private static final Logger logger = Logger.getLogger(DisplayPropertyDialog.class);

	/**
	 * One shared listener for both buttons, dispatching on which button is the event source.
	 */
	class IvjEventHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == DisplayPropertyDialog.this.getJButtonCancel())
				connEtoM1(e);
			if (e.getSource() == DisplayPropertyDialog.this.getJButtonOK())
				connEtoC1(e);
		};
	};
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private JButton ivjJButtonCancel = null;
	private JButton ivjJButtonOK = null;
	private JPanel ivjJDialogContentPane = null;
	private JPanel ivjJPanelActions = null;
	private FlowLayout ivjJPanelActionsFlowLayout = null;
	private JTabbedPane ivjJTabbedPane = null;

	// Data
	private DisplayedData displayedData;
	private PlotDataPropertyEditor plotDataPropertyEditor;
	private TableDataPropertyEditor tableDataPropertyEditor;
	
public DisplayPropertyDialog(Frame owner, DisplayedData displayedData) {
	
	super(owner);
	this.displayedData = displayedData;
	
	// Prepare plot editor if any
	if( this.displayedData.getPlotData() != null ) {
		PlotData plotData = this.displayedData.getPlotData();
		// The editor takes its strings manager from the plotter state of the data being edited.
		this.plotDataPropertyEditor = new PlotDataPropertyEditor(plotData,plotData.getPlotterState().getStringsManager());
	}
	
	// Prepare table editor if any
	if( this.displayedData.getTableData() != null ) {
		TableData tableData = this.displayedData.getTableData();
		this.tableDataPropertyEditor = new TableDataPropertyEditor(tableData,tableData.getTablerState().getStringsManager());
	}
	
	// Runs last, since the tabbed pane built here needs the editors created above.
	initialize();
	
}

private void connEtoC1(ActionEvent arg1) {
	
	try {
		onOK();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
	
}
private void connEtoM1(ActionEvent e) {
	try {
		// Cancel closes without calling the editors' update methods, so their values are not
		// written back here.
		dispose();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Identifier this dialog supplies through HelpBroker.
 */
public String getHelpId() {
	return "display_property_dialog";
}

/**
 * Return the JButtonCancel property value.
 * 
 * @return javax.swing.JButton
 */
private JButton getJButtonCancel() {
	// Built on first call and reused afterwards.
	if (ivjJButtonCancel == null) {
		try {
			ivjJButtonCancel = new JButton();
			ivjJButtonCancel.setName("JButtonCancel");
			ivjJButtonCancel.setText("Cancel");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonCancel;
}

/**
 * Return the JButtonOK property value.
 * 
 * @return javax.swing.JButton
 */
private JButton getJButtonOK() {
	if (ivjJButtonOK == null) {
		try {
			ivjJButtonOK = new JButton();
			ivjJButtonOK.setName("JButtonOK");
			ivjJButtonOK.setText("OK");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJButtonOK;
}

private JPanel getJDialogContentPane() {
	if (ivjJDialogContentPane == null) {
		try {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new BorderLayout());
			// The nested getter call returns the field assigned above rather than recursing.
			getJDialogContentPane().add(getJPanelActions(), "South");
			getJDialogContentPane().add(getJTabbedPane(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJDialogContentPane;
}

private JPanel getJPanelActions() {
	if (ivjJPanelActions == null) {
		try {
			ivjJPanelActions = new JPanel();
			ivjJPanelActions.setName("JPanelActions");
			ivjJPanelActions.setLayout(getJPanelActionsFlowLayout());
			getJPanelActions().add(getJButtonCancel(), getJButtonCancel().getName());
			getJPanelActions().add(getJButtonOK(), getJButtonOK().getName());
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelActions;
}

private FlowLayout getJPanelActionsFlowLayout() {
	// This local shadows the field, so each call makes a new layout and the field stays null.
	FlowLayout ivjJPanelActionsFlowLayout = null;
	try {
		ivjJPanelActionsFlowLayout = new FlowLayout();
		ivjJPanelActionsFlowLayout.setAlignment(
				FlowLayout.RIGHT);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	};
	return ivjJPanelActionsFlowLayout;
}

/**
 * Find and return the selected icon
 * 
 * @param resourcePath
 * @return the icon, or null if the resource is missing
 */
private Icon getIcon(String resourcePath) {
	
	// The leading slash resolves the path from the classpath root; a missing image yields a null
	// icon.
	URL resourceURL = getClass().getResource(resourcePath);
	if (resourceURL == null) {
		logger.warn("Can't find icon [" + resourcePath + "]");
		return null;
	}
	Icon icon = new ImageIcon(resourceURL);
	return icon;
	
}

private JTabbedPane getJTabbedPane() {
	if (ivjJTabbedPane == null) {
		try {
			ivjJTabbedPane = new JTabbedPane();
			ivjJTabbedPane.setName("JTabbedPane");
			
			// Add editors
			if( plotDataPropertyEditor != null ) {
				// A null icon still adds the tab, just without an image.
				ivjJTabbedPane.addTab("Plot properties", getIcon("/images/plotter.gif"), plotDataPropertyEditor);
			}
			if( tableDataPropertyEditor != null ) {
				ivjJTabbedPane.addTab("Table properties", getIcon("/images/tabler.gif"), tableDataPropertyEditor);
			}

		} catch (Throwable e) {
			handleException(e);
		}
	}
	return ivjJTabbedPane;
}

private void handleException(Throwable exception) {
	// Every exception caught in this dialog ends up here.
	JanisErrorHandler.catchError(exception);
}

private void initConnections() throws java.lang.Exception {
	
	getJButtonCancel().addActionListener(ivjEventHandler);
	getJButtonOK().addActionListener(ivjEventHandler);
	
}

/**
 * Initialize the dialog.
 */
private void initialize() {
	
	try {
		
		setName("DisplayPropertyDialog");
		// Closing from the window frame also calls dispose, so the frame settings are saved that
		// way too.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		// Default size; the Frames call below may replace it with stored user settings.
		setSize(450, 607);
		setTitle("Adjust display properties");
		setContentPane(getJDialogContentPane());
		initConnections();
		
		// Setup frame from user settings
		Frames.initializeJDialog(this);
		
		// Define default button
		getRootPane().setDefaultButton(getJButtonOK());
		
	} catch (Throwable e) {
		handleException(e);
	}
	
}

public void dispose() {
	
	// Save frame settings
	Frames.saveValues(this);
	
	// Saving comes first so the values are read before the window is released.
	super.dispose();
	
}

/**
 * Update display with new values
 */
private void onOK() {
	
	// If plot editor updates values to displayedData
	if( plotDataPropertyEditor != null ) {
		// Each editor writes back only when it exists, that is when its data was present at
		// construction.
		plotDataPropertyEditor.updatePlotData();
	}
	
	// If table editor updates values to displayedData
	if( tableDataPropertyEditor != null ) {
		tableDataPropertyEditor.updateTableData();
	}
	
	// Hide dialog
	this.dispose();
	
}

}
