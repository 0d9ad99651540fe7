/*
 * Builds a panel with a Name group above a layers pane for the PlotData; the group holds a manual
 * radio button with a text field and an automatic radio button. The legend settings live in the
 * strings manager, keyed by the data refs. The constructor reads them, and only updatePlotData
 * writes them back, so the caller must call it to keep a legend change. Layer edits go through the
 * layers pane with the plot property renderer and editor.
 */
package janus.gui.viewer.plot;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayers;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Pane which allows to change the properties of a PlotData: its legend (automatic or typed) and
 * its layers with their plot properties. Layer changes apply at once; the legend is stored by
 * {@link #updatePlotData()}.
 */
public class PlotDataPropertyEditor extends JPanel implements ItemListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final PlotData plotData;
	private final PlotterStringsManager stringsManager;

	private final JRadioButton jRadioButtonNameManual = new JRadioButton("Manual : ");
	private final JRadioButton jRadioButtonNameAuto = new JRadioButton("Auto");
	private final JTextField jTextFieldName = new JTextField();

	public PlotDataPropertyEditor(PlotData plotData, PlotterStringsManager stringsManager) {
		this.plotData = plotData;
		this.stringsManager = stringsManager;
		// The components and their listener are built first, and the stored values are then loaded
		// into them.
		initialize();

		// The stored manual legend is shown even in automatic mode, so switching to manual
		// brings back the text kept earlier.
		AbsoluteRefs refs = plotData.getDataRefs();
		jTextFieldName.setText(stringsManager.getManualLegendForData(refs));
		if (stringsManager.isManualLegend(refs)) {
			jRadioButtonNameManual.setSelected(true);
		} else {
			jRadioButtonNameAuto.setSelected(true);
		}
		// Set explicitly because selecting the automatic button fires no event on the manual
		// button, and the manual button's listener alone enables the field.
		jTextFieldName.setEnabled(jRadioButtonNameManual.isSelected());
	}

	private void initialize() {
		setName("PlotDataPropertyEditor");
		setOpaque(false);
		setBorder(new EmptyBorder(4, 4, 4, 4));
		setLayout(new GridBagLayout());

		JPanel jPanelName = new JPanel(new GridBagLayout());
		jPanelName.setOpaque(false);
		jPanelName.setBorder(new TitledBorder("Name"));
		// The group makes the two buttons exclusive, so only one mode is selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioButtonNameManual);
		group.add(jRadioButtonNameAuto);
		jRadioButtonNameManual.setOpaque(false);
		jRadioButtonNameAuto.setOpaque(false);
		// One listener is enough: within the group, switching either way changes the selection of
		// the manual button, which fires its item event.
		jRadioButtonNameManual.addItemListener(this);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		jPanelName.add(jRadioButtonNameManual, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// The right inset of 10 keeps the field clear of the titled border.
		gbc.insets = new Insets(0, 0, 0, 10);
		jPanelName.add(jTextFieldName, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		jPanelName.add(jRadioButtonNameAuto, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(jPanelName, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 3, 4, 3);
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The bordered renderer shows the selected row with a border in the selection colour and
		// keeps the symbol on the table background.
		add(new RenderingPaneMultipleLayers(plotData, new PlotPropertyCellRenderer(true), new PlotPropertyCellEditor()),
				gbc);
	}

	/**
	 * The name can be typed only in manual mode.
	 */
	public void itemStateChanged(ItemEvent e) {
		jTextFieldName.setEnabled(jRadioButtonNameManual.isSelected());
	}

	/**
	 * Stores the legend: the typed text in manual mode, none (automatic) otherwise.
	 */
	public void updatePlotData() {
		// The typed text is stored as it is, even when empty. In automatic mode the text of the
		// field is dropped, not saved.
		stringsManager.setManualLegendForData(plotData.getDataRefs(),
				jRadioButtonNameManual.isSelected() ? jTextFieldName.getText() : null);
	}
}
