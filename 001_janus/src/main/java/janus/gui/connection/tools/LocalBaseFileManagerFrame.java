/*
 * Builds a closable window that holds one tab per local file manager. Each tab is a
 * LocalBaseFileManagerPanel labelled with the manager's getLabel. The list is stored before
 * initialize runs, because building the content pane reads it. On dispose, Frames.saveValues runs
 * before the window is released.
 */
package janus.gui.connection.tools;

import janus.JanisErrorHandler;
import janus.database.local.LocalFileManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

public class LocalBaseFileManagerFrame extends JFrame {

	private JPanel jPanelMain = null;

	private JTabbedPane jTabbedPane = null;

	// @jve:decl-index=0:
	private List fileManagers;

	/**
	 * The list is read only once, when the tabs are built, so later changes to it add no tabs.
	 */
	public LocalBaseFileManagerFrame(List fileManagers) {
		super();
		this.fileManagers = fileManagers;
		initialize();
	}

	public LocalBaseFileManagerFrame(LocalFileManager fileManager) {
		// Wraps the one manager in an immutable one-element list, which gives a single-tab frame.
		this(Collections.singletonList(fileManager));
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		try {

			// General properties
			this.setName("LocalBaseFileManagerFrame");
			this.setTitle("Local Base Files Manager");

			this.setContentPane(getJTabbedPane());
			this.setSize(300, 300);

			// Standard behaviour for closing frame
			this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			// The class object is looked up by name once and cached in the static frameClass
			// field, so later frames reuse it.
			Frames.initializeJFrame(frameClass == null ? (frameClass = loadClass("janus.gui.connection.tools.LocalBaseFileManagerFrame")) : frameClass,
						this, "/images/nea_32x32x32.png");

			WindowToolbox.addESCHandler(this);

		} catch (Throwable t) {
			// Any failure here, including an Error, goes to the error handler and the constructor
			// still returns, possibly with a partly set-up frame.
			JanisErrorHandler.catchError(t);
		}

	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			for (Iterator it = fileManagers.iterator(); it.hasNext();) {
				LocalFileManager lfm = (LocalFileManager)it.next();
				LocalBaseFileManagerPanel panel = new LocalBaseFileManagerPanel(lfm);
				jTabbedPane.add(lfm.getLabel(), panel);
			}
		}
		return jTabbedPane;
	}

	/**
	 * saveValues is called while the frame is still alive, before super.dispose releases it.
	 */
	public void dispose() {
		Frames.saveValues(this);
		super.dispose();
	}

	static Class frameClass;
      
    /**
     * A missing class is rethrown as the unchecked NoClassDefFoundError. The catch in initialize
     * still receives it, because that catch takes any Throwable.
     */
    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (java.lang.ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }

}
