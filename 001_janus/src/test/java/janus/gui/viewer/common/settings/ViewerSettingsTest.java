/*
 * Checks the viewer settings tree and its storage in the Settings store. A change deep inside
 * TablerSettings must reach a listener on the root under a dotted path name. A BoxSettings stored
 * under a key prefix must be read back equal by a fresh instance, with an absent fill included.
 * ViewerAvailableSettings must find sheets by name and find the last selected one from keys
 * written under its prefix. PlotterPainter2Test's settings setup runs once before the tests.
 */
package janus.gui.viewer.common.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.gui.viewer.table.settings.TablerSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.brametro.settings.Settings;
import org.brametro.tools.fillchooser.Fill;
import org.junit.BeforeClass;
import org.junit.Test;

public class ViewerSettingsTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	@Test
	public void theRootHearsTheChangesOfItsNodes() {
		TablerSettings settings = new TablerSettings();
		final List names = new ArrayList();
		settings.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				names.add(evt.getPropertyName());
			}
		});
		settings.getStrings().getTitle().setDisplay(false);
		// The same value set again is still a change to tell.
		settings.getStrings().getTitle().setDisplay(false);
		// One event per call, named by its path from the root: strings, then title, then display.
		assertEquals(2, names.size());
		assertEquals("strings.title.display", names.get(0));
	}

	@Test
	public void aBoxIsStoredAndReadBack() {
		BoxSettings box = new BoxSettings(null, "box");
		// A round-capped, bevel-joined, dashed stroke, so the later equality covers width, cap,
		// join, miter limit and dash array after storing.
		box.getBorder().setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10f,
			new float[] {4f, 2f}, 0f));
		box.getBorder().setColor(Color.blue);
		box.getBackground().setFill(null);
		box.getMargins().setLeft(12);
		// Storing and reading must use the same prefix, since the keys are written under
		// "test.box.".
		box.storeSettings("test.box.");

		BoxSettings read = new BoxSettings(null, "box");
		read.initializeFromSettings("test.box.");
		assertEquals(box.getBorder().getStroke(), read.getBorder().getStroke());
		assertEquals(Color.blue, read.getBorder().getColor());
		// No fill is kept as a transparent background.
		assertNull(read.getBackground().getFill());
		assertEquals(12, read.getMargins().getLeft(), 0);

		// The second round stores over the same keys, so a fill now present replaces the absent
		// one when read again.
		box.getBackground().setFill(new Fill(Color.yellow));
		box.storeSettings("test.box.");
		read.initializeFromSettings("test.box.");
		assertEquals(Color.yellow, read.getBackground().getFill().getColor());
	}

	/**
	 * The sheets stored as tabler settings.
	 */
	static class TablerAvailableSettings extends ViewerAvailableSettings {
		protected ViewerSettings newSettingsInstance() {
			return new TablerSettings();
		}

		protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
			return new TablerSettings();
		}

		protected String getSettingsKeyPrefix() {
			return "tabler.";
		}

		protected String getSettingsKeyViewerAvailableSettingsVector() {
			return "tabler.settings.availables";
		}

		protected String getSettingsKeyViewerSettingsLastSelected() {
			return "tabler.settings.last_selected";
		}
	}

	@Test
	public void theLastSelectedSheetIsShared() {
		// Registers sheets a and b, whose names are stored as the prefix, the sheet key and
		// ".name", e.g. "tabler.b.name", and marks b as last selected.
		Vector keys = new Vector();
		keys.add("a");
		keys.add("b");
		Settings.setStringVector("tabler.settings.availables", keys);
		Settings.setString("tabler.a.name", "First");
		Settings.setString("tabler.b.name", "Second");
		Settings.setString("tabler.settings.last_selected", "b");

		TablerAvailableSettings available = new TablerAvailableSettings();
		ViewerSettings last = available.getLastSelectedSettingsGeneric();
		assertEquals("Second", last.getName());
		// The last selected sheet and the sheet found by its name must be equal.
		assertEquals(last, available.getSettingsByNameGeneric("Second"));
		assertEquals("a", available.getSettingsByNameGeneric("First").getKey());
		// A name no sheet has gives null rather than an error.
		assertNull(available.getSettingsByNameGeneric("Third"));

		// An unknown last key gives the first sheet.
		Settings.setString("tabler.settings.last_selected", "z");
		assertEquals("First", available.getLastSelectedSettingsGeneric().getName());
	}
}
