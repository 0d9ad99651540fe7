/*
 * Three radio buttons that choose a text orientation, kept in step with the int field
 * selectedOrientation, a bound property. A click reaches actionPerformed, which maps the button to
 * its constant and calls the setter. The setter updates the field and the buttons, then notifies
 * listeners.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.gui.viewer.common.settings.TextBoxSettings;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses the orientation of a text: one of the ORIENTATION_ constants of
 * {@link TextBoxSettings}, the bound property "selectedOrientation".
 */
public class JTextOrientation extends JPanel implements ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JRadioButton jRadioButtonHorizontal = new JRadioButton("Horizontal");
	private final JRadioButton jRadioButtonUp = new JRadioButton("Bottom to top");
	private final JRadioButton jRadioButtonDown = new JRadioButton("Top to bottom");

	/**
	 * Starts horizontal, matching the button the constructor selects.
	 */
	private int selectedOrientation = TextBoxSettings.ORIENTATION_HORIZONTAL;

	public JTextOrientation() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		ButtonGroup group = new ButtonGroup();
		JRadioButton[] buttons = { jRadioButtonHorizontal, jRadioButtonUp, jRadioButtonDown };
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i]);
			add(buttons[i]);
			buttons[i].addActionListener(this);
		}
		jRadioButtonHorizontal.setSelected(true);
	}

	public int getSelectedOrientation() {
		return selectedOrientation;
	}

	/**
	 * setSelected raises no action event, so updating the buttons here does not call back into
	 * actionPerformed; listeners are notified only when the value changes.
	 */
	public void setSelectedOrientation(int orientation) {
		int old = selectedOrientation;
		selectedOrientation = orientation;
		jRadioButtonHorizontal.setSelected(orientation == TextBoxSettings.ORIENTATION_HORIZONTAL);
		jRadioButtonUp.setSelected(orientation == TextBoxSettings.ORIENTATION_UP);
		jRadioButtonDown.setSelected(orientation == TextBoxSettings.ORIENTATION_DOWN);
		firePropertyChange("selectedOrientation", old, orientation);
	}

	/**
	 * Any source other than the two vertical buttons is taken as horizontal.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jRadioButtonUp) {
			setSelectedOrientation(TextBoxSettings.ORIENTATION_UP);
		} else if (e.getSource() == jRadioButtonDown) {
			setSelectedOrientation(TextBoxSettings.ORIENTATION_DOWN);
		} else {
			setSelectedOrientation(TextBoxSettings.ORIENTATION_HORIZONTAL);
		}
	}
}
