/*
 * Checks that ValueRangeEditor fires its "range" property change only when Enter in its named min
 * or max field yields a new valid range. Re-entering the range as shown fires nothing. A valid new
 * minimum fires once, with the same range getValueRange returns. A minimum above the maximum fires
 * nothing, and the field shows the current range again.
 */
package janus.gui.viewer.common;

import static org.junit.Assert.assertEquals;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class ValueRangeEditorTest {

	/**
	 * Looks only at the editor's direct children, matches them by component name, and throws with
	 * that name when none matches.
	 */
	static JTextField field(ValueRangeEditor editor, String name) {
		Component[] components = editor.getComponents();
		for (int i = 0; i < components.length; i++)
			if (name.equals(components[i].getName()))
				return (JTextField) components[i];
		throw new IllegalArgumentException(name);
	}

	static BigDecimalValue eV(String v) {
		return new BigDecimalValue(new BigDecimal(v), NuclearUnit.ELECTRONVOLT);
	}

	@Test
	public void onlyARangeTypedIsSent() {
		ValueRangeEditor editor = new ValueRangeEditor("X");
		editor.setValueRange(new ValueRange(eV("1"), eV("20000000")));
		JTextField min = field(editor, "JTextFieldMin");
		JTextField max = field(editor, "JTextFieldMax");
		// 20000000 eV is shown as "20 MeV", so the field writes a value in a scaled unit and reads
		// text such as "2 keV" back the same way.
		assertEquals("20 MeV", max.getText());
		final List ranges = new ArrayList();
		editor.addPropertyChangeListener("range", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ranges.add(evt.getNewValue());
			}
		});

		// The range as shown is not sent again.
		min.postActionEvent();
		assertEquals(0, ranges.size());

		min.setText("2 keV");
		// postActionEvent acts as pressing Enter in the field, which is what makes the editor read
		// the text.
		min.postActionEvent();
		assertEquals(1, ranges.size());
		ValueRange typed = editor.getValueRange();
		// compare returns 0 for equal values, so "2 keV" was read as 2000 eV.
		assertEquals(0, BigDecimalValue.compare(eV("2000"), typed.getMin()));
		assertEquals(typed, ranges.get(0));

		// A minimum above the maximum is refused and the range is shown again.
		min.setText("30 MeV");
		min.postActionEvent();
		// Still one event, because 30 MeV is above the 20 MeV maximum.
		assertEquals(1, ranges.size());
		assertEquals("2 keV", min.getText());
	}
}
