/*
 * Provides a panel that edits a map viewer's scale type and value range on each axis and keeps it
 * in step with MapViewerState both ways. State events update the controls while swingEventsEnabled
 * is false, so the updates are not sent back as edits. Combo selections and typed ranges are
 * passed on to the state, and the reset button asks the state for automatic ranges. The
 * constructor fills the controls before it adds its listeners.
 */
package janus.gui.viewer.map;

import janus.JanisErrorHandler;
import janus.gui.viewer.common.ValueRangeEditor;
import janus.math.units.ValueRange;
import janus.view.plot.ScaleType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Property editor of a map viewer: the scale type and the range of each axis. The editor follows
 * the changes of the viewer state and sends it the changes made by the user.
 */
public class MapViewerPropertyEditor extends JPanel
		implements MapListener, ItemListener, PropertyChangeListener, ValueRangeEditor.Listener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final MapViewer mapViewer;
	private final JComboBox jComboBoxXScaleType = new JComboBox();
	private final JComboBox jComboBoxYScaleType = new JComboBox();
	private final ValueRangeEditor xRangeEditor = new ValueRangeEditor("X");
	private final ValueRangeEditor yRangeEditor = new ValueRangeEditor("Y");

	/** False while the controls are set from the state, so that they send nothing back. */
	private boolean swingEventsEnabled = true;

	public MapViewerPropertyEditor(MapViewer mapViewer) {
		this.mapViewer = mapViewer;
		MapViewerState state = mapViewer.getState();

		// The flag stays false while the controls take their starting values.
		swingEventsEnabled = false;
		fill(jComboBoxXScaleType, state.getMapPlotType().getAllowedXScaleTypes(), state.getXScaleType());
		fill(jComboBoxYScaleType, state.getMapPlotType().getAllowedYScaleTypes(), state.getYScaleType());
		// A null range leaves the editor at its own default.
		if (state.getXRange() != null) {
			xRangeEditor.setValueRange(state.getXRange());
		}
		if (state.getYRange() != null) {
			yRangeEditor.setValueRange(state.getYRange());
		}
		swingEventsEnabled = true;

		JPanel jPanelTop = new JPanel(new GridBagLayout());
		jPanelTop.setBorder(new TitledBorder("Matrix"));
		addRow(jPanelTop, new JLabel("X : "), jComboBoxXScaleType, 0);
		addRow(jPanelTop, new JLabel("Y : "), jComboBoxYScaleType, 1);
		addRow(jPanelTop, null, xRangeEditor, 2);
		addRow(jPanelTop, null, yRangeEditor, 3);
		setLayout(new BorderLayout());
		add(jPanelTop, BorderLayout.NORTH);

		// Listeners are added only after the starting values are set, so filling the controls
		// sends nothing to the state.
		jComboBoxXScaleType.addItemListener(this);
		jComboBoxYScaleType.addItemListener(this);
		xRangeEditor.addPropertyChangeListener(this);
		yRangeEditor.addPropertyChangeListener(this);
		xRangeEditor.addResetRangeListener(this);
		yRangeEditor.addResetRangeListener(this);
	}

	/**
	 * Lists the allowed scale types; the combo cannot change when there is only one.
	 */
	private static void fill(JComboBox combo, List scaleTypes, ScaleType selected) {
		for (Iterator it = scaleTypes.iterator(); it.hasNext();) {
			combo.addItem(it.next());
		}
		combo.setSelectedItem(selected);
		// With one allowed type, or none, the combo is disabled because there is nothing to
		// choose.
		combo.setEnabled(scaleTypes.size() > 1);
	}

	/**
	 * Places a label in column 0 and the control in column 1; without a label the control spans
	 * both columns from column 0, and weightx 1 lets it take the extra width.
	 */
	private static void addRow(JPanel panel, JLabel label, Component c, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		if (label != null) {
			gbc.gridx = 0;
			gbc.gridy = y;
			gbc.insets = new Insets(4, 4, 4, 0);
			panel.add(label, gbc);
		}
		gbc = new GridBagConstraints();
		gbc.gridx = (label != null) ? 1 : 0;
		gbc.gridy = y;
		gbc.gridwidth = (label != null) ? 1 : 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(4, 0, 4, 4);
		panel.add(c, gbc);
	}

	/**
	 * Follows the scale types (events 1 and 2) and the ranges (events 3 and 4) of the state.
	 */
	public void onMapViewerEvent(MapEvent e) {
		// Controls set here must not send their new values back to the state, which would loop;
		// finally turns the flag on again even if a setter throws.
		swingEventsEnabled = false;
		try {
			switch (e.getType()) {
			case MapEvent.X_SCALE_CHANGED:
				jComboBoxXScaleType.setSelectedItem(e.getMessage());
				break;
			case MapEvent.Y_SCALE_CHANGED:
				jComboBoxYScaleType.setSelectedItem(e.getMessage());
				break;
			case MapEvent.X_RANGE_CHANGED:
				xRangeEditor.setValueRange((ValueRange) e.getMessage());
				break;
			case MapEvent.Y_RANGE_CHANGED:
				yRangeEditor.setValueRange((ValueRange) e.getMessage());
				break;
			default:
				break;
			}
		} finally {
			swingEventsEnabled = true;
		}
	}

	public void itemStateChanged(ItemEvent e) {
		// A combo fires DESELECTED for the old item as well, so only SELECTED is handled.
		if (!swingEventsEnabled || (e.getStateChange() != ItemEvent.SELECTED)) {
			return;
		}
		try {
			if (e.getSource() == jComboBoxXScaleType) {
				mapViewer.getState().setXScaleType((ScaleType) e.getItem());
			} else {
				mapViewer.getState().setYScaleType((ScaleType) e.getItem());
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * A range typed in an editor.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The editors are components and may fire other property changes; only "range" is passed
		// on.
		if (!swingEventsEnabled || !"range".equals(evt.getPropertyName())) {
			return;
		}
		try {
			if (evt.getSource() == xRangeEditor) {
				mapViewer.getState().setXRange(xRangeEditor.getValueRange());
			} else {
				mapViewer.getState().setYRange(yRangeEditor.getValueRange());
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	/**
	 * The reset button of a range editor goes back to the automatic range of its axis.
	 */
	public void onValueRangeButton(ValueRangeEditor source) {
		// A reset click is not checked against swingEventsEnabled, because it comes only from the
		// user.
		try {
			if (source == xRangeEditor) {
				mapViewer.getState().autoRangeX();
			} else {
				mapViewer.getState().autoRangeY();
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}
}
