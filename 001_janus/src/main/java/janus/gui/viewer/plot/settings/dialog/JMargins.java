/*
 * Panel of four spinners placed like the sides of a box, each kept in step with an int field that
 * is exposed as a bound property. A user change reaches stateChanged, which calls the matching
 * setter. The setter stores the value, updates its spinner and fires a property change, so
 * listeners hear of changes made by the user and by code alike.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Chooses the four margins of a box, in pixels. The choices are the bound properties
 * "selectedTopMargin", "selectedLeftMargin", "selectedRightMargin" and "selectedBottomMargin".
 */
public class JMargins extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JSpinner jSpinnerTop = newSpinner();
	private final JSpinner jSpinnerLeft = newSpinner();
	private final JSpinner jSpinnerRight = newSpinner();
	private final JSpinner jSpinnerBottom = newSpinner();

	private int selectedTopMargin;
	private int selectedLeftMargin;
	private int selectedRightMargin;
	private int selectedBottomMargin;

	public JMargins() {
		super(new GridBagLayout());
		// The spinners are set as the margins are shown on a box: top above, bottom below.
		add(new JLabel("Top"), 1, 0);
		add(jSpinnerTop, 1, 1);
		add(new JLabel("Left"), 0, 2);
		add(jSpinnerLeft, 0, 3);
		add(new JLabel("Right"), 2, 2);
		add(jSpinnerRight, 2, 3);
		add(jSpinnerBottom, 1, 4);
		add(new JLabel("Bottom"), 1, 5);
		jSpinnerTop.addChangeListener(this);
		jSpinnerLeft.addChangeListener(this);
		jSpinnerRight.addChangeListener(this);
		jSpinnerBottom.addChangeListener(this);
	}

	/**
	 * Each spinner starts at 0 and steps by 1 between 0 and 500; the int fields also start at 0,
	 * so fields and spinners agree before any setter is called.
	 */
	private static JSpinner newSpinner() {
		return new JSpinner(new SpinnerNumberModel(0, 0, 500, 1));
	}

	/**
	 * Puts a component at column x and row y, with 1 pixel above and below and 4 on each side;
	 * columns 0 to 2 and rows 0 to 5 form the box shape.
	 */
	private void add(Component c, int x, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(1, 4, 1, 4);
		add(c, gbc);
	}

	/**
	 * Reads the spinner's value as a Number and passes it to the setter for that spinner; the last
	 * branch serves the bottom spinner. The setter then hands the spinner the value it already
	 * holds, which the spinner model does not report again, so no loop arises.
	 */
	public void stateChanged(ChangeEvent e) {
		int value = ((Number) ((JSpinner) e.getSource()).getValue()).intValue();
		if (e.getSource() == jSpinnerTop) {
			setSelectedTopMargin(value);
		} else if (e.getSource() == jSpinnerLeft) {
			setSelectedLeftMargin(value);
		} else if (e.getSource() == jSpinnerRight) {
			setSelectedRightMargin(value);
		} else {
			setSelectedBottomMargin(value);
		}
	}

	public int getSelectedTopMargin() {
		return selectedTopMargin;
	}

	/**
	 * firePropertyChange sends nothing when old and new are equal, so setting 10 twice notifies
	 * listeners only once.
	 */
	public void setSelectedTopMargin(int margin) {
		int old = selectedTopMargin;
		selectedTopMargin = margin;
		jSpinnerTop.setValue(new Integer(margin));
		firePropertyChange("selectedTopMargin", old, margin);
	}

	public int getSelectedLeftMargin() {
		return selectedLeftMargin;
	}

	public void setSelectedLeftMargin(int margin) {
		int old = selectedLeftMargin;
		selectedLeftMargin = margin;
		jSpinnerLeft.setValue(new Integer(margin));
		firePropertyChange("selectedLeftMargin", old, margin);
	}

	public int getSelectedRightMargin() {
		return selectedRightMargin;
	}

	public void setSelectedRightMargin(int margin) {
		int old = selectedRightMargin;
		selectedRightMargin = margin;
		jSpinnerRight.setValue(new Integer(margin));
		firePropertyChange("selectedRightMargin", old, margin);
	}

	public int getSelectedBottomMargin() {
		return selectedBottomMargin;
	}

	public void setSelectedBottomMargin(int margin) {
		int old = selectedBottomMargin;
		selectedBottomMargin = margin;
		jSpinnerBottom.setValue(new Integer(margin));
		firePropertyChange("selectedBottomMargin", old, margin);
	}
}
