/*
 * Shows a min and a max value in two text fields, parses them back when the user presses Enter or
 * leaves a field, and fires a "range" property change only when the parsed range differs from the
 * stored one. setValueRange stores and shows a range without firing, so code can update the fields
 * silently. The Auto button is only relayed to the registered Listeners, which decide what range
 * to compute and set back.
 */
package janus.gui.viewer.common;

import janus.math.units.BigDecimalValue;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a range of values, each bound typed with its unit ("1 eV", "20 MeV"). A range the user
 * commits (Enter, or leaving a field) is sent as the bound property "range"; the "Auto" button is
 * reported to the {@link Listener}s.
 */
public class ValueRangeEditor extends JPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Told when the user asks for the range to be computed again.
	 */
	public interface Listener
	{
		public void onValueRangeButton(ValueRangeEditor source);
	}

	private final JTextField jTextFieldMin = new JTextField(8);
	private final JTextField jTextFieldMax = new JTextField(8);
	private final JButton jButtonReset = new JButton("Auto");
	/**
	 * Listeners of the Auto button; nothing in this class removes them.
	 */
	private final List resetRangeListeners = new ArrayList();

	/** The range shown, as last set or committed. */
	private ValueRange valueRange = ValueRange.EMPTY;
	/** The texts of the bounds as last shown. */
	private String shownMin = "";
	private String shownMax = "";

	public ValueRangeEditor(String label)
	{
		super(new GridBagLayout());
		setOpaque(false);
		jTextFieldMin.setName("JTextFieldMin");
		jTextFieldMax.setName("JTextFieldMax");
		jButtonReset.setName("JButtonReset");
		jButtonReset.setToolTipText("Compute the range from the data");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 2, 0, 2);
		add(new JLabel(label), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		add(jTextFieldMin, gbc);
		gbc.weightx = 0;
		add(new JLabel("to"), gbc);
		gbc.weightx = 1;
		add(jTextFieldMax, gbc);
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(jButtonReset, gbc);

		// Enter in either field and focus loss from either field both commit the two texts
		// together.
		ActionListener commit = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				commit();
			}
		};
		jTextFieldMin.addActionListener(commit);
		jTextFieldMax.addActionListener(commit);
		FocusAdapter commitOnFocusLost = new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				commit();
			}
		};
		jTextFieldMin.addFocusListener(commitOnFocusLost);
		jTextFieldMax.addFocusListener(commitOnFocusLost);
		jButtonReset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Iterating over a copy lets a listener add listeners during the callback without
				// disturbing the loop.
				for (Iterator it = new ArrayList(resetRangeListeners).iterator(); it.hasNext();)
					((Listener) it.next()).onValueRangeButton(ValueRangeEditor.this);
			}
		});
	}

	public ValueRange getValueRange()
	{
		return valueRange;
	}

	/**
	 * Shows the range, each bound in its best unit without trailing zeros; nothing is sent to the
	 * listeners.
	 */
	public void setValueRange(ValueRange newRange)
	{
		// Storing before showing keeps shownMin and shownMax in step with the range, which commit
		// relies on.
		valueRange = newRange;
		showRange();
	}

	public void addResetRangeListener(Listener aListener)
	{
		resetRangeListeners.add(aListener);
	}


	private void showRange()
	{
		// An empty range clears both fields; otherwise each bound is reformatted, so a typed bound
		// may come back written differently, and that reformatted text is what later commits
		// compare against.
		shownMin = valueRange.isEmpty() ? "" : ValueFormat.formatBestUnitStripTrailingZeroes(valueRange.getMin());
		shownMax = valueRange.isEmpty() ? "" : ValueFormat.formatBestUnitStripTrailingZeroes(valueRange.getMax());
		jTextFieldMin.setText(shownMin);
		jTextFieldMax.setText(shownMax);
	}

	/**
	 * Reads the typed range. A text that is not a range (bad number or unit, min above max) beeps
	 * and the former range is shown again.
	 */
	private void commit()
	{
		// Texts left as shown are no new range, so leaving a field does not resend it.
		if (jTextFieldMin.getText().equals(shownMin) && jTextFieldMax.getText().equals(shownMax))
			return;
		ValueRange newRange;
		try
		{
			// Any RuntimeException from parsing or from the ValueRange constructor counts as a bad
			// entry: the user's text is dropped and the stored range shown again.
			BigDecimalValue min = ValueFormat.parse(jTextFieldMin.getText());
			BigDecimalValue max = ValueFormat.parse(jTextFieldMax.getText());
			newRange = new ValueRange(min, max);
		}
		catch (RuntimeException e)
		{
			Toolkit.getDefaultToolkit().beep();
			showRange();
			return;
		}
		// A text that parses to the same range, such as a bound written another way, fires
		// nothing.
		if (!newRange.equals(valueRange))
		{
			ValueRange oldRange = valueRange;
			// The range is set before firing so listeners reading getValueRange see the new one,
			// and so the fields already match shownMin and shownMax when focus then leaves the
			// other field, which then commits nothing.
			setValueRange(newRange);
			firePropertyChange("range", oldRange, newRange);
		}
	}
}
