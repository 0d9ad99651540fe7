/*
 * Shows HTML help pages from the classpath in one shared window. showHelp creates the frame on
 * first use, resolves the id to /help/<id>.html with the index page as fallback, loads it and
 * brings the window forward. Clicking a link loads its target into the same pane. Closing only
 * hides the frame, so later calls reuse the same instance and pane.
 */
package janus.help;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * The help window: shows the HTML page /help/&lt;help id&gt;.html of the classpath and follows its
 * links. One window serves the whole application.
 */
public class HelpFrame extends JFrame implements HyperlinkListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(HelpFrame.class);

	/** Page shown for an id that has no page of its own */
	public static final String INDEX_ID = "index";

	/**
	 * Created lazily in showHelp and guarded by that method's class-level lock.
	 */
	private static HelpFrame instance = null;

	private final JEditorPane editorPane = new JEditorPane();

	private HelpFrame() {
		super("Help");
		editorPane.setEditable(false);
		editorPane.addHyperlinkListener(this);
		getContentPane().add(new JScrollPane(editorPane));
		setSize(600, 500);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	/**
	 * @return the page of the id, or the index page when the id has none
	 */
	static URL getHelpPage(String helpId) {
		// The path is absolute from the classpath root, so "renderer" resolves to
		// /help/renderer.html whatever the package of this class.
		URL page = HelpFrame.class.getResource("/help/" + helpId + ".html");
		if (page == null) {
			logger.warn("No help page for [" + helpId + "]");
			// When the index page is absent too, null is returned.
			page = HelpFrame.class.getResource("/help/" + INDEX_ID + ".html");
		}
		return page;
	}

	/**
	 * Opens the help window on the page of the id.
	 */
	public static synchronized void showHelp(String helpId) {
		// The check and the creation run under synchronized, so two concurrent calls cannot build
		// two frames.
		if (instance == null) {
			instance = new HelpFrame();
		}
		instance.showPage(getHelpPage(helpId));
		instance.setVisible(true);
		// toFront raises a window that is already open behind others.
		instance.toFront();
	}

	private void showPage(URL page) {
		try {
			editorPane.setPage(page);
		}
		catch (IOException e) {
			logger.error("Cannot show help page " + page, e);
			// The failure is both logged with its cause and shown to the user, with the frame as
			// parent.
			JOptionPane.showMessageDialog(this, "Cannot show help page " + page, getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks load a page; hover events (ENTERED and EXITED) are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			showPage(e.getURL());
		}
	}
}
