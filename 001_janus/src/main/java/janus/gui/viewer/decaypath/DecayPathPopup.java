/*
 * Fills a popup menu with one label per line of text about a cell and its place in the decay path.
 * display must run before the popup is shown, and each call drops the lines of the previous one.
 */
package janus.gui.viewer.decaypath;

import janus.format.endf.data.decay.DecayMode;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathCell;

import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import org.brametro.tools.TimeToolbox;

/**
 * Popup telling about the nuclide of a cell of a decay path: its half-life, its decay modes
 * with their branching ratios and Q values, and how likely it is reached from the initial
 * nuclide.
 */
public class DecayPathPopup extends JPopupMenu {

	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Replaces the content of the popup by the information on the cell.
	 */
	public void display(DecayPath decayPath, DecayPathCell cell) {
		removeAll();
		JLabel title = addLine(cell.getIsotopeId().getLongName());
		title.setFont(title.getFont().deriveFont(Font.BOLD));

		// A stable cell and a cell without data show no half-life or modes, while the reach line
		// below is added in every case.
		if (cell.isStable()) {
			addLine("Stable");
		} else if (!cell.isDataAvailable()) {
			addLine("No decay data");
		} else {
			StringBuffer sb = new StringBuffer("Half-life : ");
			if (cell.getHalfLife() == null) {
				sb.append("unknown");
			} else {
				sb.append(TimeToolbox.getFormattedTime(cell.getHalfLife().doubleValue()));
				// The uncertainty is shown only when it is present and positive; a zero or null
				// delta leaves the half-life alone.
				if ((cell.getDeltaHalfLife() != null) && (cell.getDeltaHalfLife().signum() > 0)) {
					sb.append(" +/- ").append(TimeToolbox.getFormattedTime(cell.getDeltaHalfLife().doubleValue()));
				}
			}
			addLine(sb.toString());
			for (int i = 0; i < cell.getDecayModesCount(); i++) {
				DecayMode mode = cell.getDecayMode(i);
				addLine("  " + mode.getSymbol(true) + " : " + mode.getFormattedBranchingRatio()
						+ ", Q = " + mode.getFormattedDecayEnergy());
			}
		}

		if (cell.isInitialCell()) {
			addLine("Initial nuclide");
		} else {
			addLine("Reached from " + decayPath.getInitialMaterialId() + " : "
					+ new DecimalFormat("0.####").format(100.0 * cell.getCumulativeBranching()) + " %");
		}
		// Resizes the popup to the new lines, since it may have been shown earlier with other
		// content.
		pack();
	}

	private JLabel addLine(String text) {
		JLabel label = new JLabel(text);
		label.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));
		add(label);
		return label;
	}
}
