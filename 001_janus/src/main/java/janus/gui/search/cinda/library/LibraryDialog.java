/*
 * Modal library picker: showDialog creates the dialog, wraps each given library with empty
 * producer bits, loads them into a LibrarySelectionTree, and blocks until OK, Cancel or closing
 * the window disposes it; it then returns resultRefs. Each Swing part is built lazily by a getter
 * that creates it on the first call and returns the cached one after that. The chain starts in
 * initialize, which sets the content pane. OK copies the model's selected library into resultRefs,
 * Cancel sets it to null, and closing the window leaves its starting null. Exceptions thrown while
 * building the parts or handling a button go to JanisErrorHandler and are not rethrown.
 */
package janus.gui.search.cinda.library;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.help.HelpBroker;
import janus.view.ProducerBits;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

public class LibraryDialog extends JDialog implements HelpBroker {
	private javax.swing.JButton ivjJButtonCancel = null;
	private javax.swing.JButton ivjJButtonOK = null;
	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JPanel ivjJPanelButtons = null;
	private FlowLayout ivjJPanelButtonsFlowLayout = null;
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private javax.swing.JPanel ivjJPanelPageSelection = null;
	private LibrarySelectionTree ivjSelectionTree = null;
	private boolean disableComboBoxEvents = false;

	private javax.swing.JScrollPane ivjScrollPaneSelectionTree = null;

	/**
	 * Sends both buttons' clicks to their handlers by comparing the event source with the cached
	 * buttons. This works only because the getters return the same instance on every call.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == LibraryDialog.this.getJButtonOK())
				connEtoC3(e);
			if (e.getSource() == LibraryDialog.this.getJButtonCancel())
				connEtoC4(e);
		}
	}

	private javax.swing.JPanel ivjJPanelSelectionTable = null;

	/**
	 * Library chosen with OK. It stays null after Cancel, after a window close, and when the model
	 * does not report exactly one checked library.
	 */
	private AbsoluteRefs resultRefs = null;

/**
 * Private, so other code goes through showDialog, or through main for a standalone run. The whole
 * component tree is built here by initialize.
 */
private LibraryDialog() {
	super();
	initialize();
}

/**
 * Wraps the OK handler so that a failure is reported through handleException and not thrown out of
 * the event dispatch thread.
 */
private void connEtoC3(ActionEvent e) {
	try {
		jButtonOK_ActionPerformed(e);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}

}

private void connEtoC4(ActionEvent e) {
	try {
		jButtonCancel_ActionPerformed(e);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

public String getHelpId() {
	return "weighting_dialog";
}

/**
 * If creation fails, the error is reported and null is returned, and the next call tries again
 * because the field is still null.
 */
private javax.swing.JButton getJButtonCancel() {
	if (ivjJButtonCancel == null)
		try {
			ivjJButtonCancel = new javax.swing.JButton();
			ivjJButtonCancel.setName("JButtonCancel");
			ivjJButtonCancel.setText("Cancel");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	return ivjJButtonCancel;
}

private javax.swing.JButton getJButtonOK() {
	if (ivjJButtonOK == null)
		try {
			ivjJButtonOK = new javax.swing.JButton();
			ivjJButtonOK.setName("JButtonOK");
			ivjJButtonOK.setText("OK");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	return ivjJButtonOK;
}

/**
 * Root panel, with the buttons along the bottom and the selection area in the centre. The nested
 * getJFrameContentPane calls find the field already set, so they return this same panel and do not
 * build a new one.
 */
private javax.swing.JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null)
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new java.awt.BorderLayout());
			getJFrameContentPane().add(getJPanelButtons(), "South");
			getJFrameContentPane().add(getJPanelSelectionTable(), "Center");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	return ivjJFrameContentPane;
}
/**
 * Return the JPanelButtons property value.
 *
 * @return javax.swing.JPanel
 */

private javax.swing.JPanel getJPanelButtons() {
	if (ivjJPanelButtons == null) {
		try {
			ivjJPanelButtons = new javax.swing.JPanel();
			ivjJPanelButtons.setName("JPanelButtons");
			ivjJPanelButtons.setLayout(getJPanelButtonsFlowLayout());
			// Cancel is added before OK, so under the right-aligned flow layout OK ends up as the
			// rightmost button.
			getJPanelButtons().add(getJButtonCancel(), getJButtonCancel().getName());
			ivjJPanelButtons.add(getJButtonOK());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelButtons;
}
/**
 * Return the JPanelButtonsFlowLayout property value.
 *
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelButtonsFlowLayout() {
	// A new layout is built on every call and not cached; this local hides the field of the same
	// name, which stays null.
	java.awt.FlowLayout ivjJPanelButtonsFlowLayout = null;
	try {
		ivjJPanelButtonsFlowLayout = new java.awt.FlowLayout();
		ivjJPanelButtonsFlowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelButtonsFlowLayout;
}
/**
 * Return the GroupPageContent property value.
 *
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelGroupPageContentFlowLayout() {
	java.awt.FlowLayout ivjJPanelGroupPageContentFlowLayout = null;
	try {
		ivjJPanelGroupPageContentFlowLayout = new java.awt.FlowLayout();
		ivjJPanelGroupPageContentFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		ivjJPanelGroupPageContentFlowLayout.setHgap(0);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelGroupPageContentFlowLayout;
}
/**
 * Return the JPanelPageSelection property value.
 *
 * @return javax.swing.JPanel
 */

private javax.swing.JPanel getJPanelPageSelection() {
	if (ivjJPanelPageSelection == null) {
		try {
			ivjJPanelPageSelection = new javax.swing.JPanel();
			ivjJPanelPageSelection.setName("JPanelPageSelection");
			ivjJPanelPageSelection.setLayout(new java.awt.BorderLayout());
			// The parent panel has no layout manager, so these fixed bounds are the only thing
			// that gives this panel a size and position.
			ivjJPanelPageSelection.setBounds(0, 0, 465, 239);
			getJPanelPageSelection().add(getScrollPaneSelectionTree(), "Center");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelPageSelection;
}

/**
 * Return the JPanelSelectionTable property value.
 *
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanelSelectionTable() {
	if (ivjJPanelSelectionTable == null) {
		try {
			ivjJPanelSelectionTable = new javax.swing.JPanel();
			ivjJPanelSelectionTable.setName("JPanelSelectionTable");
			// A null layout places children only by their own bounds, which getJPanelPageSelection
			// sets.
			ivjJPanelSelectionTable.setLayout(null);
			getJPanelSelectionTable().add(getJPanelPageSelection(), getJPanelPageSelection().getName());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJPanelSelectionTable;
}
/**
 * Return the SpectrumPageContent property value.
 *
 * @return java.awt.FlowLayout
 */
private java.awt.FlowLayout getJPanelSpectrumPageContentFlowLayout() {
	java.awt.FlowLayout ivjJPanelSpectrumPageContentFlowLayout = null;
	try {
		ivjJPanelSpectrumPageContentFlowLayout = new java.awt.FlowLayout();
		ivjJPanelSpectrumPageContentFlowLayout.setAlignment(java.awt.FlowLayout.LEFT);
		ivjJPanelSpectrumPageContentFlowLayout.setHgap(0);
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	return ivjJPanelSpectrumPageContentFlowLayout;
}
/**
 * Returns the library chosen with OK, or null if none was chosen.
 * @return AbsoluteRefs
 */
public AbsoluteRefs getResultRefs() {
	return resultRefs;
}




private javax.swing.JScrollPane getScrollPaneSelectionTree() {
	if (ivjScrollPaneSelectionTree == null) {
		try {
			ivjScrollPaneSelectionTree = new javax.swing.JScrollPane();
			ivjScrollPaneSelectionTree.setName("ScrollPaneSelectionTree");
			ivjScrollPaneSelectionTree.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			ivjScrollPaneSelectionTree.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			// The field is assigned before this line, so getSelectionTree can call this getter
			// again to put the table header on the same scroll pane without recursing forever.
			getScrollPaneSelectionTree().setViewportView(getSelectionTree());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjScrollPaneSelectionTree;
}



/**
 * Return the SelectionTree property value.
 *
 * @return LibrarySelectionTree
 */
private LibrarySelectionTree getSelectionTree() {
	if (ivjSelectionTree == null) {
		try {
			ivjSelectionTree = new LibrarySelectionTree();
			ivjSelectionTree.setName("SelectionTree");
			// The tree table's header becomes the scroll pane's column header, so it stays in
			// place while the rows scroll.
			getScrollPaneSelectionTree().setColumnHeaderView(ivjSelectionTree.getTableHeader());
			Frames.scrollModeHelper(getScrollPaneSelectionTree().getViewport());
			ivjSelectionTree.setBounds(0, 0, 200, 200);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSelectionTree;
}


private void handleException(Throwable exception) {
	JanisErrorHandler.catchError(exception);
}


private void initConnections() throws java.lang.Exception {
	// Both buttons share the single ivjEventHandler, which tells them apart by source.
	this.getJButtonOK().addActionListener(ivjEventHandler);
	this.getJButtonCancel().addActionListener(ivjEventHandler);
}


/**
 * Window settings come first, then the content pane, which builds every child, then the listeners.
 * Frames.initializeJDialog and the ESC handler are applied only once the dialog is fully
 * assembled.
 */
private void initialize() {
	try {
		setName("LibraryDialog");
		// With DISPOSE_ON_CLOSE, a window close also runs the overridden dispose below, so
		// Frames.saveValues runs and resultRefs keeps its current value.
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(470, 300);
		setTitle("Library Selection");

		setContentPane(getJFrameContentPane());
		initConnections();
		Frames.initializeJDialog((javax.swing.JDialog)this);
		WindowToolbox.addESCHandler(this);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * OK, Cancel and a window close all end here; Frames.saveValues runs before the window is
 * released.
 */
public void dispose() {
	Frames.saveValues(this);
	super.dispose();
}
/**
 * Every library is paired with ProducerBits.EMPTY to fit the producer-bits set the tree accepts.
 * The roots are expanded so the library rows show at once.
 */
private void initTree(AbsoluteRefsSet libraryRefs) {


    AbsoluteRefsProducerBitsSet arpbSet = new AbsoluteRefsProducerBitsSet();

    for (Iterator it = libraryRefs.iterator(); it.hasNext(); ) {
        arpbSet.add(
                new AbsoluteRefsProducerBits((AbsoluteRefs) it.next(), ProducerBits.EMPTY)
        );
    }
	getSelectionTree().addRefs(arpbSet);
	getSelectionTree().expandRoots();
}

public void jButtonCancel_ActionPerformed(ActionEvent actionEvent) {

    // Cleared explicitly so that Cancel overrides a result stored earlier.
    resultRefs = null;
	dispose();
}

public void jButtonOK_ActionPerformed(ActionEvent actionEvent) {

    // Null when no library or more than one library is checked; see getSelectedLibraryRefs.
    resultRefs = getSelectionTree().getLibrarySelectionTreeModel().getSelectedLibraryRefs();
	dispose();
}
/**
 * Standalone launcher: it sets up settings and shows the dialog with no libraries loaded, and the
 * JVM exits when the window closes.
 */
public static void main(java.lang.String[] args) {
	try {
		janus.commandline.CommandLineMode.setupSettings();
		LibraryDialog aLibraryDialog;
		aLibraryDialog = new LibraryDialog();
		aLibraryDialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) { System.exit(0); };
		});
		aLibraryDialog.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}


/**
 * Fills the selection tree with the given libraries.
 * @param libraryRefs AbsoluteRefsSet
 */
public void setLibraryRefs(AbsoluteRefsSet libraryRefs) {
	initTree(libraryRefs);
}

    /**
     * An empty set only produces a warning box and null, and the dialog is never shown. Calling
     * setModal(true) before setVisible makes setVisible block until the dialog is disposed, so
     * getResultRefs then reads the final choice. Example: with libraries A and B, checking B and
     * pressing OK returns B.
     */
    public static AbsoluteRefs showDialog(AbsoluteRefsSet absRefsSet, String dlgTitle) {
        LibraryDialog dialog = new LibraryDialog();
        dialog.setTitle(dlgTitle);
        if(absRefsSet.size() <= 0) {
               JOptionPane.showMessageDialog(null, "No ENDF libraries are loaded", dlgTitle, JOptionPane.WARNING_MESSAGE);
               return null;
        }
        dialog.setLibraryRefs(absRefsSet);
        dialog.setModal(true);
        dialog.setVisible(true);
        return dialog.getResultRefs();
    }
}
