/*
 * Opens a Renderer window on a serialized base holding one info leaf and checks that showing the
 * leaf's info adds a tab and unshowing it removes that tab. Settings are backed by an in-memory
 * Properties map so the test can turn on "renderer.select_added_tab"; the base is written to a
 * temporary folder and read through a JanisReadConnectionsMux.
 */
package janus.gui.module.mframe;

import static org.junit.Assert.assertEquals;

import janus.connection.pool.JanisReadConnectionsMux;
import janus.data.DataLeaf;
import janus.database.BaseFormatFilterOutput;
import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.view.ProducerBit;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Properties;

import javax.swing.JTabbedPane;

import org.brametro.settings.Settings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A data window opened on a small base (needs a display).
 */
public class RendererTest {

	/**
	 * A leaf whose only product is HTML info; it is written to the base and read back, so it
	 * carries a fixed serialVersionUID.
	 */
	public static class InfoLeaf extends DataLeaf implements InfoProducer {
		public static final long serialVersionUID = 5350643909130537284L;
		/**
		 * Its id "info" is the one the test appends to the datablock refs to open it.
		 */
		public InfoLeaf() { super(new LeafId("info")); }
		public Info getInfoHTML() { return new InfoHTML("Leaf"); }
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first over the component tree, returning the first JTabbedPane met in child order, or
	 * null when there is none.
	 */
	private static JTabbedPane findTabbedPane(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTabbedPane)
				return (JTabbedPane) children[i];
			if (children[i] instanceof Container) {
				JTabbedPane found = findTabbedPane((Container) children[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void shownDataGetsATabThatClosesWhenUnshown() throws Exception {
		final Properties values = new Properties();
		Settings.initialize(new Settings() {
			protected String getLocalValue(String key) { return values.getProperty(key); }
			protected void setLocalValue(String key, String value) { values.setProperty(key, value); }
		});
		Settings.setBoolean("renderer.select_added_tab", true);

		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		id.setLabel("A");
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		output.put(datablockRefs, new InfoLeaf(), null, null);
		// Committed and closed before a connection is opened on the base, so the reading side
		// finds the leaf.
		output.commit();
		output.close();
		JanisReadConnectionsMux mux = new JanisReadConnectionsMux();
		mux.addReadConnection(id.openConnection());

		Renderer renderer = new Renderer(mux);
		try {
			AbsoluteRefsHashSet leafRefs = new AbsoluteRefsHashSet(new AbsoluteRefs(datablockRefs, new LeafId("info")));
			renderer.openRefs(leafRefs, ProducerBit.INFO_PRODUCER_BIT);

			// A single ref in the selection: the leaf.
			assertEquals(1, renderer.getSelectionComponent().getAllRefs().size());
			JTabbedPane tabs = findTabbedPane(renderer.getContentPane());
			assertEquals(1, tabs.getTabCount());

			// Unshowing the same producer through the selection component closes the tab while the
			// tabbed pane itself stays.
			renderer.getSelectionComponent().unshow(leafRefs, ProducerBit.INFO_PRODUCER_BIT);
			assertEquals(0, tabs.getTabCount());
		}
		finally {
			// Disposed in finally so a failure does not leave the window open.
			renderer.dispose();
		}
	}
}
