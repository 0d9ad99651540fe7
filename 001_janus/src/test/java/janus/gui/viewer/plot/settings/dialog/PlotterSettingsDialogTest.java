/*
 * Checks that PlotterSettingsDialog writes only into the settings of the Plotter it was last
 * linked to. The test clicks the dialog's "Show the legend" control and reads the legend box
 * visibility in each plotter's settings. findButton searches the dialog's components for a button
 * by its text, and WeightingPanelsTest uses it to press OK.
 */
package janus.gui.viewer.plot.settings.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.Variable;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.view.plot.PlotType;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlotterSettingsDialogTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * The button of the given text in the container.
	 */
	public static AbstractButton findButton(Container container, String text) {
		// Searches depth first in component order and returns the first match, or null when none
		// matches; buttons are Containers too, so the search also goes inside them.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if ((components[i] instanceof AbstractButton) && text.equals(((AbstractButton) components[i]).getText())) {
				return (AbstractButton) components[i];
			}
			if (components[i] instanceof Container) {
				AbstractButton result = findButton((Container) components[i], text);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Test
	public void controlsWriteIntoTheSettingsOfThePlotterLinkedLast() {
		PlotType plotType = new PlotType(Variable.E, PlotterPainter2Test.Y_DIMENSION);
		Plotter first = new Plotter(plotType);
		Plotter second = new Plotter(plotType);
		// The second plotter gets a new PlotterSettings object, separate from the first plotter's.
		second.getState().setSettings(new PlotterSettings());
		PlotterSettingsDialog dialog = new PlotterSettingsDialog(null, false);
		AbstractButton showLegend = findButton(dialog.getContentPane(), "Show the legend");

		dialog.linkTo(first);
		assertTrue(showLegend.isSelected());
		// One click turns the legend off in the first plotter's settings.
		showLegend.doClick();
		assertFalse(first.getState().getSettings().getScheme().getLegendBox().isVisible());

		dialog.linkTo(second);
		// The control shows the second settings, and its changes no longer reach the first ones.
		assertTrue(showLegend.isSelected());
		// Two clicks turn it off and back on, so it ends visible in the second plotter while the
		// first stays hidden.
		showLegend.doClick();
		showLegend.doClick();
		assertTrue(second.getState().getSettings().getScheme().getLegendBox().isVisible());
		assertFalse(first.getState().getSettings().getScheme().getLegendBox().isVisible());
		dialog.dispose();
	}
}
