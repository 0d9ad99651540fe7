/*
 * Dialog of pages, each a panel from this package or an inner class, that edit the parts of a
 * plotter's settings in place. The constructor only builds and adds the pages. linkTo must then be
 * called with a plotter to bind each page to the matching child of the scheme and the strings,
 * through the inherited support helper or the page's own link method. The legend and axis pages
 * fill their controls first and then attach a handler that writes each user change into the
 * settings.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.gui.viewer.common.settings.TicsSettings;
import janus.gui.viewer.plot.Plotter;
import janus.gui.viewer.plot.settings.PlotterLegendBoxSettings;
import janus.gui.viewer.plot.settings.PlotterScheme;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.gui.viewer.plot.settings.PlotterStrings;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.fontchooser.JFontChooser;

/**
 * Settings dialog of a plotter: the look of the page, of the plot area, of the title, of the axis
 * labels, of the legend and of the tics of both axes. Changes apply at once to the settings of the
 * plotter the dialog is linked to.
 */
public class PlotterSettingsDialog extends SettingsPagesDialog {

	private static final long serialVersionUID = 5350643909130537284L;

	/** Names of the tics types, at the index of their code. */
	private static final String[] TICS_TYPES = { "None", "Inside", "Outside", "Across", "Across, mostly inside" };

	/** Names of the legend positions, at the index of their code (the two lists share the centre). */
	private static final String[] HORIZONTAL_POSITIONS = { "Center", null, null, "Left", "Right" };
	/**
	 * Vertical codes are 0 centre, 1 top and 2 bottom; e.g. code 2 shows "Bottom" in the combo.
	 */
	private static final String[] VERTICAL_POSITIONS = { "Center", "Top", "Bottom" };

	/**
	 * Each page instance appears once in the dialog; the title, label and legend entries pair a
	 * content page with a box page in tabs.
	 */
	private final PatternsPage pagePage = new PatternsPage();
	private final PatternsPage plotAreaPage = new PatternsPage();
	private final TextPage titleTextPage = new TextPage();
	private final PatternsPage titleBoxPage = new PatternsPage();
	private final TextPage xLabelTextPage = new TextPage();
	private final PatternsPage xLabelBoxPage = new PatternsPage();
	private final TextPage yLabelTextPage = new TextPage();
	private final PatternsPage yLabelBoxPage = new PatternsPage();
	private final LegendPage legendPage = new LegendPage();
	private final PatternsPage legendBoxPage = new PatternsPage();
	private final AxisPage xAxisPage = new AxisPage();
	private final AxisPage yAxisPage = new AxisPage();

	/**
	 * Pages are added in the order they are listed in the dialog, and pack sizes the dialog from
	 * them before any settings are bound.
	 */
	public PlotterSettingsDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle("Plot settings");
		addPage("Page", pagePage);
		addPage("Plot area", plotAreaPage);
		addPage("Title", tabs(titleTextPage, titleBoxPage));
		addPage("X label", tabs(xLabelTextPage, xLabelBoxPage));
		addPage("Y label", tabs(yLabelTextPage, yLabelBoxPage));
		addPage("Legend", tabs(legendPage, legendBoxPage));
		addPage("X axis", xAxisPage);
		addPage("Y axis", yAxisPage);
		pack();
	}

	/**
	 * Wraps two pages in a tabbed pane, with Content first and Box second.
	 */
	private static Component tabs(Component content, PatternsPage box) {
		JTabbedPane result = new JTabbedPane();
		result.addTab("Content", content);
		result.addTab("Box", box);
		return result;
	}

	/**
	 * Binds every page to the settings of the plotter.
	 */
	public void linkTo(Plotter plotter) {
		// Every page edits the objects held by this settings sheet, so changes reach the plotter's
		// settings directly. linkTo can be called again; the legend and axis pages then build new
		// handlers for the new settings.
		PlotterSettings settings = plotter.getState().getSettings();
		PlotterScheme scheme = settings.getScheme();
		PlotterStrings strings = settings.getStrings();
		setTitle("Plot settings : " + settings.getName());

		support.initBoxPage(pagePage, scheme.getPageBox());
		support.initBoxPage(plotAreaPage, scheme.getPlotBox());

		// Each text uses three bindings: the content page with its text box and strings entry,
		// that page's font chooser with the box font, and the box page with the frame, background
		// and margins.
		support.initTextPage(titleTextPage, scheme.getTopTextBox(), strings.getTitle());
		support.initJFontChooser(titleTextPage.getJFontChooser(), scheme.getTopTextBox());
		support.initBoxPage(titleBoxPage, scheme.getTopTextBox());

		support.initTextPage(xLabelTextPage, scheme.getBottomTextBox(), strings.getXLabel());
		support.initJFontChooser(xLabelTextPage.getJFontChooser(), scheme.getBottomTextBox());
		support.initBoxPage(xLabelBoxPage, scheme.getBottomTextBox());

		support.initTextPage(yLabelTextPage, scheme.getLeftTextBox(), strings.getYLabel());
		support.initJFontChooser(yLabelTextPage.getJFontChooser(), scheme.getLeftTextBox());
		support.initBoxPage(yLabelBoxPage, scheme.getLeftTextBox());

		legendPage.link(scheme.getLegendBox());
		support.initBoxPage(legendBoxPage, scheme.getLegendBox());

		xAxisPage.link(scheme.getXTics());
		yAxisPage.link(scheme.getYTics());
	}

	/**
	 * Whether the legend is shown, where, and its font.
	 */
	private class LegendPage extends RowsPage {

		private static final long serialVersionUID = 5350643909130537284L;

		private final JCheckBox jCheckBoxVisible = new JCheckBox("Show the legend");
		/**
		 * The items are the names in the position arrays, so the chosen item maps back to a code
		 * through indexOf.
		 */
		private final JComboBox jComboBoxHorizontal = new JComboBox(new String[] { "Left", "Center", "Right" });
		private final JSlider jSliderHorizontalSpace = newSlider(0, 100, 25);
		private final JComboBox jComboBoxVertical = new JComboBox(new String[] { "Top", "Center", "Bottom" });
		private final JSlider jSliderVerticalSpace = newSlider(0, 100, 25);
		private final JFontChooser jFontChooser = new JFontChooser();

		LegendPage() {
			addRow("", jCheckBoxVisible);
			addRow("Side : ", jComboBoxHorizontal);
			addRow("Distance : ", jSliderHorizontalSpace);
			addRow("Height : ", jComboBoxVertical);
			addRow("Distance : ", jSliderVerticalSpace);
			addRow("Font : ", jFontChooser);
		}

		/**
		 * Shows the legend settings, then sends the changes to them.
		 */
		void link(PlotterLegendBoxSettings legend) {
			// A new handler is made on each call and holds the settings it was given.
			LegendHandler handler = new LegendHandler(legend);
			support.removeOldButtonActionListeners(jCheckBoxVisible);
			support.removeOldComboActionListeners(jComboBoxHorizontal);
			support.removeOldSliderChangeListeners(jSliderHorizontalSpace);
			support.removeOldComboActionListeners(jComboBoxVertical);
			support.removeOldSliderChangeListeners(jSliderVerticalSpace);

			// The controls are filled after the removal calls and before the new handler is added,
			// so this handler never receives the events that setSelectedItem and setValue raise
			// while filling.
			jCheckBoxVisible.setSelected(legend.isVisible());
			// The position code indexes the name array directly; e.g. horizontal code 3 selects
			// "Left".
			jComboBoxHorizontal.setSelectedItem(HORIZONTAL_POSITIONS[legend.getHorizontalPosition()]);
			jSliderHorizontalSpace.setValue(legend.getHorizontalSpace());
			jComboBoxVertical.setSelectedItem(VERTICAL_POSITIONS[legend.getVerticalPosition()]);
			jSliderVerticalSpace.setValue(legend.getVerticalSpace());

			support.addNewButtonActionListeners(jCheckBoxVisible, handler);
			support.addNewComboActionListeners(jComboBoxHorizontal, handler);
			support.addNewSliderChangeListeners(jSliderHorizontalSpace, handler);
			support.addNewComboActionListeners(jComboBoxVertical, handler);
			support.addNewSliderChangeListeners(jSliderVerticalSpace, handler);
			support.initJFontChooser(jFontChooser, legend);
		}

		private class LegendHandler implements ActionListener, ChangeListener {
			private final PlotterLegendBoxSettings legend;

			LegendHandler(PlotterLegendBoxSettings legend) {
				this.legend = legend;
			}

			/**
			 * The last branch serves the vertical combo; the horizontal branch turns the selected
			 * name into its code, e.g. "Left" gives 3.
			 */
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == jCheckBoxVisible) {
					legend.setVisible(jCheckBoxVisible.isSelected());
				} else if (e.getSource() == jComboBoxHorizontal) {
					legend.setHorizontalPosition(indexOf(HORIZONTAL_POSITIONS, jComboBoxHorizontal.getSelectedItem()));
				} else {
					legend.setVerticalPosition(indexOf(VERTICAL_POSITIONS, jComboBoxVertical.getSelectedItem()));
				}
			}

			/**
			 * Any slider other than the horizontal one sets the vertical distance.
			 */
			public void stateChanged(ChangeEvent e) {
				if (e.getSource() == jSliderHorizontalSpace) {
					legend.setHorizontalSpace(jSliderHorizontalSpace.getValue());
				} else {
					legend.setVerticalSpace(jSliderVerticalSpace.getValue());
				}
			}
		}
	}

	/**
	 * Linear search that skips null entries; a name found nowhere, null included, throws
	 * IllegalArgumentException.
	 */
	private static int indexOf(String[] names, Object name) {
		for (int i = 0; i < names.length; i++) {
			if ((names[i] != null) && names[i].equals(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Unexpected position : " + name);
	}

	/**
	 * The tics of an axis and their labels.
	 */
	private class AxisPage extends RowsPage {

		private static final long serialVersionUID = 5350643909130537284L;

		private final JComboBox jComboBoxType = new JComboBox(TICS_TYPES);
		private final JSlider jSliderSize = newSlider(0, 20, 5);
		private final JCheckBox jCheckBoxLabels = new JCheckBox("Show the graduations");
		private final JFontChooser jFontChooser = new JFontChooser();

		AxisPage() {
			addRow("Tics : ", jComboBoxType);
			addRow("Length : ", jSliderSize);
			addRow("", jCheckBoxLabels);
			addRow("Font : ", jFontChooser);
		}

		/**
		 * Same order as the legend page: remove the old listeners, fill the controls, then attach
		 * the new handler.
		 */
		void link(TicsSettings tics) {
			TicsHandler handler = new TicsHandler(tics);
			support.removeOldComboActionListeners(jComboBoxType);
			support.removeOldSliderChangeListeners(jSliderSize);
			support.removeOldButtonActionListeners(jCheckBoxLabels);

			// The type code is used directly as the combo index, so TICS_TYPES must stay in code
			// order; e.g. type 2 shows "Outside".
			jComboBoxType.setSelectedIndex(tics.getType());
			jSliderSize.setValue(tics.getSize());
			jCheckBoxLabels.setSelected(tics.getLabel().isVisible());

			support.addNewComboActionListeners(jComboBoxType, handler);
			support.addNewSliderChangeListeners(jSliderSize, handler);
			support.addNewButtonActionListeners(jCheckBoxLabels, handler);
			support.initJFontChooser(jFontChooser, tics.getLabel());
		}

		private class TicsHandler implements ActionListener, ChangeListener {
			private final TicsSettings tics;

			TicsHandler(TicsSettings tics) {
				this.tics = tics;
			}

			/**
			 * The combo sets the type from its index; any other action comes from the labels check
			 * box.
			 */
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == jComboBoxType) {
					tics.setType(jComboBoxType.getSelectedIndex());
				} else {
					tics.getLabel().setVisible(jCheckBoxLabels.isSelected());
				}
			}

			/**
			 * Only the length slider is registered for change events here, so the source is not
			 * checked.
			 */
			public void stateChanged(ChangeEvent e) {
				tics.setSize(jSliderSize.getValue());
			}
		}
	}
}
