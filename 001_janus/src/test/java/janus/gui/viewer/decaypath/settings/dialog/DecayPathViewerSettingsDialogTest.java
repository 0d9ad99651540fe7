/*
 * Checks that the decay path settings dialog, linked to a viewer of DecayPathPainterTest's chain,
 * refuses an X axis that the Y axis already shows. On a refused choice the layout keeps its X axis
 * and the combo shows the former item again, while a quantity not in use is taken. The X axis
 * combo is found by the identity of its first item with the first available X axis item.
 */
package janus.gui.viewer.decaypath.settings.dialog;

import static org.junit.Assert.assertEquals;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.decaypath.DecayPathPainterTest;
import janus.gui.viewer.decaypath.DecayPathViewer;
import janus.gui.viewer.decaypath.settings.DecayPathLayoutSettings;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathProducer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class DecayPathViewerSettingsDialogTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * The combo offering the item in the container.
	 */
	private static JComboBox findCombo(Container container, Object item) {
		// Depth-first search comparing the first item with ==, so it matches only a combo holding
		// that very object. getItemAt(0) gives null on an empty combo, so an empty combo never
		// matches a non-null item.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if ((components[i] instanceof JComboBox) && (((JComboBox) components[i]).getItemAt(0) == item)) {
				return (JComboBox) components[i];
			}
			if (components[i] instanceof Container) {
				JComboBox result = findCombo((Container) components[i], item);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Test
	public void bothAxesCannotShowTheSameQuantity() {
		final DecayPath path = DecayPathPainterTest.chain();
		DecayPathViewer viewer = new DecayPathViewer(new DecayPathProducer() {
			public DecayPath getDecayPath() {
				return path;
			}
		}, new AbsoluteRefs());
		// The layout is read once here, so the checks below see the changes the dialog makes to
		// this same object.
		DecayPathLayoutSettings layout = viewer.getState().getSettings().getScheme().getLayout();
		DecayPathViewerSettingsDialog dialog = new DecayPathViewerSettingsDialog(null, false);
		dialog.linkTo(viewer);
		JComboBox xAxis = findCombo(dialog.getContentPane(), DecayPathAxisItem.availablesAxisX[0]);

		// Z is already on the Y axis: the choice is refused and the former one shown again.
		xAxis.setSelectedItem(DecayPathAxisItem.getItemForXAxis(DecayPathLayoutSettings.Z_INC));
		// The X axis stays N_MINUS_Z_DEC, the one it held before the refused choice.
		assertEquals(DecayPathLayoutSettings.N_MINUS_Z_DEC, layout.getXAxis());
		assertEquals(DecayPathAxisItem.getItemForXAxis(DecayPathLayoutSettings.N_MINUS_Z_DEC), xAxis.getSelectedItem());

		xAxis.setSelectedItem(DecayPathAxisItem.getItemForXAxis(DecayPathLayoutSettings.N_INC));
		// N is not on the Y axis, so this choice is taken.
		assertEquals(DecayPathLayoutSettings.N_INC, layout.getXAxis());
		dialog.dispose();
	}
}
