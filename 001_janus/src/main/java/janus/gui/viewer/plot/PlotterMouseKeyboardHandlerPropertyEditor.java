/*
 * A titled panel with two grouped radio buttons that shows and changes the mouse mode of a plotter
 * handler, zoom box or cross hair. setMouseKeyboardHandler copies the handler's mode onto the
 * buttons and only then attaches the handler. From then on, itemStateChanged sends each new
 * selection back to that handler. Until a handler is given, Zoom is selected and clicks change
 * nothing but the buttons.
 */
package janus.gui.viewer.plot;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Chooser of the mode of the mouse on a plotter: zoom or cross hair.
 */
public class PlotterMouseKeyboardHandlerPropertyEditor extends JPanel implements ItemListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JRadioButton jRadioButtonZoom = new JRadioButton("Zoom box");
	private final JRadioButton jRadioButtonCrossHair = new JRadioButton("Cross hair");

	private PlotterMouseKeyboardHandler mouseKeyboardHandler;

	public PlotterMouseKeyboardHandlerPropertyEditor() {
		setBorder(new TitledBorder("Mouse"));
		setLayout(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioButtonZoom);
		group.add(jRadioButtonCrossHair);
		jRadioButtonZoom.setSelected(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		add(jRadioButtonZoom, gbc);
		// The same constraints are reused: a fixed column 0 with the default relative row places
		// the second button below the first, both anchored to the left.
		add(jRadioButtonCrossHair, gbc);

		jRadioButtonZoom.addItemListener(this);
		jRadioButtonCrossHair.addItemListener(this);
	}

	/**
	 * Shows the mode of the handler; the choices are then given to it.
	 */
	public void setMouseKeyboardHandler(PlotterMouseKeyboardHandler mouseKeyboardHandler) {
		// Detaching first makes the item events fired by the setSelected calls below return early,
		// so the handler is not sent back its own mode; a null argument throws at getMode and
		// leaves the panel detached.
		this.mouseKeyboardHandler = null;
		if (mouseKeyboardHandler.getMode() == PlotterMouseKeyboardHandler.MODE_CROSS_HAIR) {
			jRadioButtonCrossHair.setSelected(true);
		} else {
			jRadioButtonZoom.setSelected(true);
		}
		this.mouseKeyboardHandler = mouseKeyboardHandler;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only the selection matters; the deselection of the other button follows it.
		if ((mouseKeyboardHandler == null) || (e.getStateChange() != ItemEvent.SELECTED)) {
			return;
		}
		// Any selected source other than the cross hair button means zoom.
		mouseKeyboardHandler.setMode((e.getSource() == jRadioButtonCrossHair) ?
				PlotterMouseKeyboardHandler.MODE_CROSS_HAIR : PlotterMouseKeyboardHandler.MODE_ZOOM);
	}
}
