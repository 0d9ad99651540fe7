/*
 * The constructor builds every page once; linkTo then points the controls at one viewer's
 * DecayPathSettings by creating a Handler for that sheet and, control by control, showing the
 * stored value and attaching the handler. The Handler turns control events back into setter calls,
 * turning slider percents into fractions, combo indexes into position codes and combo items into
 * their ids. The box and text pages go through the inherited support helpers instead. Calling
 * linkTo again moves every control over to the new viewer.
 */
package janus.gui.viewer.decaypath.settings.dialog;

import janus.gui.viewer.decaypath.DecayPathViewer;
import janus.gui.viewer.decaypath.settings.DecayPathArrowsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathCellsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathLayoutSettings;
import janus.gui.viewer.decaypath.settings.DecayPathScheme;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.gui.viewer.decaypath.settings.DecayPathTitleBoxSettings;
import janus.gui.viewer.plot.settings.dialog.PatternsPage;
import janus.gui.viewer.plot.settings.dialog.SettingsPagesDialog;
import janus.gui.viewer.plot.settings.dialog.TextPage;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.fontchooser.JFontChooser;

/**
 * Settings dialog of a decay path viewer: the page, the title, the layout of the cells, the look
 * of the cells and of the arrows. Changes apply at once to the settings of the viewer the dialog
 * is linked to.
 */
public class DecayPathViewerSettingsDialog extends SettingsPagesDialog {

	private static final long serialVersionUID = 5350643909130537284L;

	/** Title positions offered, and their codes in DecayPathTitleBoxSettings. */
	private static final String[] HORIZONTAL_NAMES = { "Center", "Left", "Right", "Best" };
	/**
	 * Parallel to HORIZONTAL_NAMES: the combo index selects in both, so index 2, "Right", writes
	 * code 4; linkTo goes back through indexOf.
	 */
	private static final int[] HORIZONTAL_CODES = { 0, 3, 4, 5 };
	private static final String[] VERTICAL_NAMES = { "Top", "Bottom", "Best" };
	/**
	 * Parallel to VERTICAL_NAMES in the same way, so code 2 shows as "Bottom".
	 */
	private static final int[] VERTICAL_CODES = { 1, 2, 5 };

	/** Arrow ends offered, at the index of their code less one. */
	private static final String[] END_STYLES = { "Two lines", "Triangle", "Sharp" };

	// Page and title
	private final PatternsPage pagePage = new PatternsPage();
	private final TextPage titleTextPage = new TextPage();
	private final PatternsPage titleBoxPage = new PatternsPage();
	private final JComboBox jComboTitleHorizontal = new JComboBox(HORIZONTAL_NAMES);
	private final JComboBox jComboTitleVertical = new JComboBox(VERTICAL_NAMES);
	// Layout
	private final JComboBox jComboXAxis = new JComboBox(DecayPathAxisItem.availablesAxisX);
	private final JComboBox jComboYAxis = new JComboBox(DecayPathAxisItem.availablesAxisY);
	/**
	 * Range comes from the layout's zoom limits cut down to int; linkTo shows the rounded zoom,
	 * and a value the user picks is written back as a whole number.
	 */
	private final JSlider jSliderZoom = newSlider((int) DecayPathLayoutSettings.ZOOM_MIN,
			(int) DecayPathLayoutSettings.ZOOM_MAX, 65);
	/**
	 * This slider and the arrow sliders show fractions as percents: a cell spacing of 0.25 shows
	 * as 25, and moving to 30 writes 0.30.
	 */
	private final JSlider jSliderSpacing = newSlider(0, 100, 25);
	// Cells
	private final JComboBox jComboCellsStyle = new JComboBox(DecayPathCellsStyleItem.availables);
	private final JComboBox jComboCellsLabel = new JComboBox(DecayPathCellsLabelItem.availables);
	private final JComboBox jComboCellsColor = new JComboBox(DecayPathColorModeItem.availablesCells);
	private final JCheckBox jCheckHalfLife = new JCheckBox("Show the half-life");
	private final JFontChooser jFontNuclide = new JFontChooser();
	private final JFontChooser jFontHalfLife = new JFontChooser();
	// Arrows
	private final JComboBox jComboArrowsLabel = new JComboBox(DecayPathArrowsLabelItem.availables);
	private final JCheckBox jCheckHide100 = new JCheckBox("Hide branchings of 100 %");
	private final JComboBox jComboArrowsColor = new JComboBox(DecayPathColorModeItem.availablesArrows);
	private final JComboBox jComboArrowsWidthMode = new JComboBox(DecayPathArrowsWidthModeItem.availables);
	/**
	 * 10 to 300 percent, a factor of 0.1 to 3.0; the head size slider uses the same range.
	 */
	private final JSlider jSliderWidth = newSlider(10, 300, 50);
	/**
	 * Index i stands for end style i + 1, so "Triangle" writes 2; linkTo shows code c as
	 * END_STYLES[c - 1], so a code outside 1 to 3 makes linkTo throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private final JComboBox jComboEndStyle = new JComboBox(END_STYLES);
	private final JSlider jSliderHeadSize = newSlider(10, 300, 50);
	/**
	 * Gaps run from 0 to 50 percent, so the fractions written range from 0.0 to 0.5.
	 */
	private final JSlider jSliderGapBegin = newSlider(0, 50, 10);
	private final JSlider jSliderGapEnd = newSlider(0, 50, 10);
	private final JFontChooser jFontArrows = new JFontChooser();

	/** Receives the changes of the controls, for the settings linked last. */
	private Handler handler;

	public DecayPathViewerSettingsDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle("Decay path settings");
		addPage("Page", pagePage);

		RowsPage titlePosition = new RowsPage();
		titlePosition.addRow("Horizontal : ", jComboTitleHorizontal);
		titlePosition.addRow("Vertical : ", jComboTitleVertical);
		// The title page nests three tabs; only the Position tab is bound through bind, the others
		// through the support helpers in linkTo.
		JTabbedPane titleTabs = new JTabbedPane();
		titleTabs.addTab("Content", titleTextPage);
		titleTabs.addTab("Position", titlePosition);
		titleTabs.addTab("Box", titleBoxPage);
		addPage("Title", titleTabs);

		RowsPage layout = new RowsPage();
		layout.addRow("X axis : ", jComboXAxis);
		layout.addRow("Y axis : ", jComboYAxis);
		layout.addRow("Zoom : ", jSliderZoom);
		layout.addRow("Spacing (%) : ", jSliderSpacing);
		addPage("Layout", layout);

		RowsPage cells = new RowsPage();
		cells.addRow("Shape : ", jComboCellsStyle);
		cells.addRow("Label : ", jComboCellsLabel);
		cells.addRow("Colors : ", jComboCellsColor);
		cells.addRow("", jCheckHalfLife);
		cells.addRow("Nuclide font : ", jFontNuclide);
		cells.addRow("Half-life font : ", jFontHalfLife);
		addPage("Cells", cells);

		RowsPage arrows = new RowsPage();
		arrows.addRow("Label : ", jComboArrowsLabel);
		arrows.addRow("", jCheckHide100);
		arrows.addRow("Colors : ", jComboArrowsColor);
		arrows.addRow("Width : ", jComboArrowsWidthMode);
		arrows.addRow("Width (%) : ", jSliderWidth);
		arrows.addRow("End : ", jComboEndStyle);
		arrows.addRow("Head size (%) : ", jSliderHeadSize);
		arrows.addRow("Gap at start (%) : ", jSliderGapBegin);
		arrows.addRow("Gap at end (%) : ", jSliderGapEnd);
		arrows.addRow("Font : ", jFontArrows);
		addPage("Arrows", arrows);
		// Sizes the dialog to the pages built above; until linkTo runs, the controls hold only
		// their constructor defaults and have no handler.
		pack();
	}

	/**
	 * Shows the dialog alone, closing it ends the program.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// A new JFrame that is never made visible serves as the parent.
				DecayPathViewerSettingsDialog dialog = new DecayPathViewerSettingsDialog( new JFrame(), true );
				// The listener is attached before the dialog is shown, so even the first close exits.
				dialog.addWindowListener( new WindowAdapter() {
					public void windowClosing(WindowEvent e)
					{
						// Closing this window ends the whole JVM, along with any other open windows.
						System.exit( 0 );
					}
				});
				// No linkTo happens here, so the controls show their defaults and edits are
				// written nowhere.
				dialog.setVisible( true );
			}
		});
	}

	/**
	 * Binds every page to the settings of the viewer: each control shows its value, then sends
	 * its changes to these settings only.
	 */
	public void linkTo(DecayPathViewer viewer) {
		DecayPathSettings settings = viewer.getState().getSettings();
		DecayPathScheme scheme = settings.getScheme();
		// The title names the sheet, so the user sees which settings are being edited.
		setTitle("Decay path settings : " + settings.getName());
		// A new handler per call; the old one is dropped as each bind below detaches the former
		// listeners, so the previous sheet stops receiving edits.
		handler = new Handler(settings);

		// Page and title boxes go through the inherited support helpers rather than bind, so this
		// Handler never sees their events.
		support.initBoxPage(pagePage, scheme.getPageBox());
		DecayPathTitleBoxSettings titleBox = scheme.getTitleBox();
		support.initTextPage(titleTextPage, titleBox, settings.getStrings().getTitle());
		support.initJFontChooser(titleTextPage.getJFontChooser(), titleBox);
		support.initBoxPage(titleBoxPage, titleBox);
		// indexOf throws IllegalArgumentException for a stored position missing from the codes
		// table, which ends linkTo with the controls after this one still tied to the former
		// sheet.
		bind(jComboTitleHorizontal, HORIZONTAL_NAMES[indexOf(HORIZONTAL_CODES, titleBox.getHorizontalPosition())]);
		bind(jComboTitleVertical, VERTICAL_NAMES[indexOf(VERTICAL_CODES, titleBox.getVerticalPosition())]);

		DecayPathLayoutSettings layout = scheme.getLayout();
		bind(jComboXAxis, DecayPathAxisItem.getItemForXAxis(layout.getXAxis()));
		bind(jComboYAxis, DecayPathAxisItem.getItemForYAxis(layout.getYAxis()));
		bind(jSliderZoom, (int) Math.round(layout.getZoom()));
		// Rounded to the nearest slider step, so a spacing of 0.254 shows as 25; a value beyond
		// the slider ends is shown at that end and nothing is written back until the user moves
		// the slider.
		bind(jSliderSpacing, (int) Math.round(100 * layout.getCellSpacing()));

		DecayPathCellsSettings cells = scheme.getCells();
		// JComboBox looks for the listed entry with equals, so a freshly built item selects it
		// only if its class compares by value; otherwise the selection stays as it was.
		bind(jComboCellsStyle, new DecayPathCellsStyleItem(cells.getStyle()));
		bind(jComboCellsLabel, new DecayPathCellsLabelItem(cells.getLabel()));
		bind(jComboCellsColor, new DecayPathColorModeItem(cells.getColorModeId()));
		bind(jCheckHalfLife, cells.isDisplayHalfLife());
		bind(jFontNuclide, cells.getNuclideFont());
		bind(jFontHalfLife, cells.getHalfLifeFont());

		DecayPathArrowsSettings arrows = scheme.getArrows();
		// The arrow label and the 100 % switch live in the strings part of the sheet, not in the
		// scheme.
		bind(jComboArrowsLabel, DecayPathArrowsLabelItem.get(settings.getStrings().getArrows().getTemplate()));
		bind(jCheckHide100, settings.getStrings().getArrows().isHideOneHundredPercent());
		bind(jComboArrowsColor, new DecayPathColorModeItem(arrows.getColorModeId()));
		bind(jComboArrowsWidthMode, new DecayPathArrowsWidthModeItem(arrows.getWidthMode()));
		bind(jSliderWidth, (int) Math.round(100 * arrows.getWidthMultiplier()));
		bind(jComboEndStyle, END_STYLES[arrows.getArrowEndStyle() - 1]);
		bind(jSliderHeadSize, (int) Math.round(100 * arrows.getArrowSizeMultiplier()));
		bind(jSliderGapBegin, (int) Math.round(100 * arrows.getGapBegin()));
		bind(jSliderGapEnd, (int) Math.round(100 * arrows.getGapEnd()));
		bind(jFontArrows, arrows.getFont());
	}

	/**
	 * Linear search for the index of a position code in a codes table, the reverse of looking up a
	 * code by combo index.
	 */
	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return i;
			}
		}
		throw new IllegalArgumentException("Unexpected position : " + code);
	}

	// Each control loses the listener of the former settings before it shows the new value, so
	// that showing it writes nothing; it then gets the handler of the new settings.

	private void bind(JComboBox combo, Object selected) {
		support.removeOldComboActionListeners(combo);
		combo.setSelectedItem(selected);
		support.addNewComboActionListeners(combo, handler);
	}

	private void bind(JSlider slider, int value) {
		support.removeOldSliderChangeListeners(slider);
		slider.setValue(value);
		support.addNewSliderChangeListeners(slider, handler);
	}

	private void bind(AbstractButton button, boolean selected) {
		support.removeOldButtonActionListeners(button);
		button.setSelected(selected);
		support.addNewButtonActionListeners(button, handler);
	}

	private void bind(JFontChooser fontChooser, Font font) {
		support.removeOldPropertyChangeListeners(fontChooser);
		fontChooser.setSelectedFont(font);
		support.addNewPropertyChangeListeners(fontChooser, handler);
	}

	/**
	 * Writes the changes of the controls into one settings sheet.
	 */
	private class Handler implements ActionListener, ChangeListener, PropertyChangeListener {
		/**
		 * Fixed at creation, so a handler always writes to the sheet it was made for.
		 */
		private final DecayPathSettings settings;

		Handler(DecayPathSettings settings) {
			this.settings = settings;
		}

		public void actionPerformed(ActionEvent e) {
			// Fetched on each event rather than cached, so the handler follows whatever scheme
			// object the sheet holds now.
			DecayPathScheme scheme = settings.getScheme();
			Object source = e.getSource();
			// Dispatch by identity of the source control; an event from any other source falls
			// through and changes nothing.
			if (source == jComboTitleHorizontal) {
				scheme.getTitleBox().setHorizontalPosition(HORIZONTAL_CODES[jComboTitleHorizontal.getSelectedIndex()]);
			} else if (source == jComboTitleVertical) {
				scheme.getTitleBox().setVerticalPosition(VERTICAL_CODES[jComboTitleVertical.getSelectedIndex()]);
			} else if ((source == jComboXAxis) || (source == jComboYAxis)) {
				// Both combos share one check, since a change on either axis can collide with the
				// other.
				onAxes(scheme.getLayout(), source == jComboXAxis);
			} else if (source == jComboCellsStyle) {
				scheme.getCells().setStyle(((DecayPathCellsStyleItem) jComboCellsStyle.getSelectedItem()).getStyle());
			} else if (source == jComboCellsLabel) {
				scheme.getCells().setLabel(((DecayPathCellsLabelItem) jComboCellsLabel.getSelectedItem()).getLabel());
			} else if (source == jComboCellsColor) {
				scheme.getCells().setColorModeId(((DecayPathColorModeItem) jComboCellsColor.getSelectedItem()).getId());
			} else if (source == jCheckHalfLife) {
				scheme.getCells().setDisplayHalfLife(jCheckHalfLife.isSelected());
			} else if (source == jComboArrowsLabel) {
				settings.getStrings().getArrows().setTemplate(
						((DecayPathArrowsLabelItem) jComboArrowsLabel.getSelectedItem()).getTemplate());
			} else if (source == jCheckHide100) {
				settings.getStrings().getArrows().setHideOneHundredPercent(jCheckHide100.isSelected());
			} else if (source == jComboArrowsColor) {
				scheme.getArrows().setColorModeId(((DecayPathColorModeItem) jComboArrowsColor.getSelectedItem()).getId());
			} else if (source == jComboArrowsWidthMode) {
				scheme.getArrows().setWidthMode(
						((DecayPathArrowsWidthModeItem) jComboArrowsWidthMode.getSelectedItem()).getWidthMode());
			} else if (source == jComboEndStyle) {
				scheme.getArrows().setArrowEndStyle(jComboEndStyle.getSelectedIndex() + 1);
			}
		}

		/**
		 * Both axes cannot show the same quantity: such a choice is refused and the former one
		 * shown again.
		 */
		private void onAxes(DecayPathLayoutSettings layout, boolean xChanged) {
			DecayPathAxisItem x = (DecayPathAxisItem) jComboXAxis.getSelectedItem();
			DecayPathAxisItem y = (DecayPathAxisItem) jComboYAxis.getSelectedItem();
			// The pair is checked before anything is written, and setXYAxis sets both axes in one
			// call, so no state with only one axis changed is written.
			if (x.canBeUsedOnOtherAxis(y)) {
				layout.setXYAxis(x.getAxis(), y.getAxis());
			} else {
				// On a refused pair only the combo just changed is put back; bind detaches the
				// handler first, so restoring it does not call this method again.
				Toolkit.getDefaultToolkit().beep();
				if (xChanged) {
					bind(jComboXAxis, DecayPathAxisItem.getItemForXAxis(layout.getXAxis()));
				} else {
					bind(jComboYAxis, DecayPathAxisItem.getItemForYAxis(layout.getYAxis()));
				}
			}
		}

		/**
		 * ChangeEvents keep coming while a slider is dragged, and nothing here waits for the drag
		 * to end, so each intermediate position is written; all sliders but zoom are divided by
		 * 100, e.g. a head size of 150 writes 1.5.
		 */
		public void stateChanged(ChangeEvent e) {
			DecayPathScheme scheme = settings.getScheme();
			Object source = e.getSource();
			if (source == jSliderZoom) {
				// Zoom is written as the raw slider value, without scaling.
				scheme.getLayout().setZoom(jSliderZoom.getValue());
			} else if (source == jSliderSpacing) {
				scheme.getLayout().setCellSpacing(jSliderSpacing.getValue() / 100.0);
			} else if (source == jSliderWidth) {
				scheme.getArrows().setWidth(jSliderWidth.getValue() / 100.0);
			} else if (source == jSliderHeadSize) {
				scheme.getArrows().setArrowSizeMultiplier(jSliderHeadSize.getValue() / 100.0);
			} else if (source == jSliderGapBegin) {
				scheme.getArrows().setGapBegin(jSliderGapBegin.getValue() / 100.0);
			} else if (source == jSliderGapEnd) {
				scheme.getArrows().setGapEnd(jSliderGapEnd.getValue() / 100.0);
			}
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// A Swing component fires property changes for many properties, so only a selected
			// font change is written.
			if (!"selectedFont".equals(evt.getPropertyName())) {
				return;
			}
			DecayPathScheme scheme = settings.getScheme();
			Font font = ((JFontChooser) evt.getSource()).getSelectedFont();
			if (evt.getSource() == jFontNuclide) {
				scheme.getCells().setNuclideFont(font);
			} else if (evt.getSource() == jFontHalfLife) {
				scheme.getCells().setHalfLifeFont(font);
			} else {
				scheme.getArrows().setFont(font);
			}
		}
	}
}
