/*
 * Dialog editing one definition range per variable and the value used for an operand outside its
 * own range. The constructor lays out one row per variable, in the sorted order of the variables
 * and pre-filled from the initial ranges, then a last row for the outside value. onOK parses every
 * field. Only when all parse and no range is inverted does it store the result and close. Callers
 * read getRangesMap and getOutsideValue once the dialog has closed; with a modal dialog that is
 * when setVisible returns.
 */
package janus.gui.computation;

import janus.data.Variable;
import janus.math.DoubleRange;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.tools.WindowToolbox;

/**
 * Asks the ranges on which the result of an equation is defined, one per variable, and the value
 * taken for an operand outside its own definition range. Starts from the union of the ranges of
 * the operands.
 */
public class DefinitionRangesDialog extends JDialog
{
	private static final long serialVersionUID = 5350643909130537284L;

	/** Variable -> {min field, max field} */
	private final Map fieldsMap = new HashMap();
	/**
	 * Starts at "0.0", the same default as outsideValue.
	 */
	private final JTextField jTextFieldOutsideValue = new JTextField("0.0", 10);
	/**
	 * Stays null until onOK succeeds, so null tells the caller the dialog was cancelled or closed.
	 */
	private Map rangesMap = null;
	private double outsideValue = 0.0;

	/**
	 * @param initialRanges Variable -&gt; DoubleRange shown first
	 */
	public DefinitionRangesDialog(Frame owner, boolean modal, Map initialRanges)
	{
		super(owner, "Definition ranges", modal);
		setName("DefinitionRangesDialog");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel jPanelRanges = new JPanel(new GridBagLayout());
		jPanelRanges.setBorder(BorderFactory.createTitledBorder("Result defined for"));
		int row = 0;
		// The TreeSet sorts the variables, so rows come in a stable order. row counts them, so
		// with two variables they use rows 0 and 1 and the outside-value row lands on row 2.
		for (Iterator it = new TreeSet(initialRanges.keySet()).iterator(); it.hasNext(); row++) {
			Variable v = (Variable) it.next();
			DoubleRange range = (DoubleRange) initialRanges.get(v);
			// Index 0 is the min field and index 1 the max field, as onOK reads them.
			JTextField[] fields = { new JTextField(Double.toString(range.getMin()), 10),
				new JTextField(Double.toString(range.getMax()), 10) };
			fieldsMap.put(v, fields);
			// Columns are label (0), min (1), "to" (2) and max (3); addRow fills the first two.
			addRow(jPanelRanges, row, new JLabel(v.getName() + " (" + v.getSymbol() + ") from"), fields[0]);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = row;
			gbc.insets = new Insets(2, 2, 2, 2);
			jPanelRanges.add(new JLabel("to"), gbc);
			gbc.gridx = 3;
			jPanelRanges.add(fields[1], gbc);
		}
		// The outside-value row has only columns 0 and 1.
		addRow(jPanelRanges, row, new JLabel("Value of operands outside their ranges"), jTextFieldOutsideValue);

		JButton jButtonOK = new JButton("OK");
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onOK();
			}
		});
		JButton jButtonCancel = new JButton("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel jPanelButtons = new JPanel(new FlowLayout());
		jPanelButtons.add(jButtonOK);
		jPanelButtons.add(jButtonCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jPanelRanges, BorderLayout.CENTER);
		getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
		// Enter in any field runs onOK.
		getRootPane().setDefaultButton(jButtonOK);
		WindowToolbox.addESCHandler(this);
		// Packed before positioning, so the size used to center on the owner is known.
		pack();
		setLocationRelativeTo(owner);
	}

	private static void addRow(JPanel panel, int row, JLabel label, JTextField field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 4, 2, 2);
		panel.add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.insets = new Insets(2, 2, 2, 2);
		panel.add(field, gbc);
	}

	/**
	 * Keeps the ranges typed and closes, or tells what cannot be read and stays open.
	 */
	void onOK()
	{
		// Built apart from rangesMap, so any early return leaves the previous null in place.
		Map result = new HashMap();
		try {
			for (Iterator it = fieldsMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Variable v = (Variable) entry.getKey();
				JTextField[] fields = (JTextField[]) entry.getValue();
				// Surrounding spaces are trimmed; an empty or non-numeric field throws and is
				// reported below.
				double min = Double.parseDouble(fields[0].getText().trim());
				double max = Double.parseDouble(fields[1].getText().trim());
				// min equal to max is accepted; for example min 10 and max 1 shows the error and
				// keeps the dialog open.
				if (min > max) {
					JOptionPane.showMessageDialog(this, "The range of " + v.getSymbol() + " is empty",
						getTitle(), JOptionPane.ERROR_MESSAGE);
					return;
				}
				result.put(v, new DoubleRange(min, max));
			}
			// Parsed last, so a bad outside value also leaves rangesMap null.
			outsideValue = Double.parseDouble(jTextFieldOutsideValue.getText().trim());
		}
		catch (NumberFormatException e) {
			// The exception message quotes the text that failed to parse.
			JOptionPane.showMessageDialog(this, "Not a number : " + e.getMessage(),
				getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only when every field parsed and every range is ordered.
		rangesMap = result;
		dispose();
	}

	/**
	 * @return Variable -&gt; DoubleRange typed, null when the dialog was cancelled
	 */
	public Map getRangesMap()
	{
		return rangesMap;
	}

	/**
	 * @return the value taken for an operand outside its definition range
	 */
	public double getOutsideValue()
	{
		// Still 0.0 if the dialog was never approved.
		return outsideValue;
	}
}
