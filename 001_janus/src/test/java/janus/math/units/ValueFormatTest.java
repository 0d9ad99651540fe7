/*
 * Checks ValueFormat's round trip between values and text. Formatting picks the prefixed unit that
 * suits the magnitude, and the strip-trailing-zeroes variant writes a plain number. parse reads
 * that text back to a value of the same magnitude. An unknown unit symbol makes parse throw
 * NumberFormatException.
 */
package janus.math.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.Test;

public class ValueFormatTest {

	@Test
	public void fissionEnergyTextReadsBack() {
		// 1.40E+7 eV is 14e6 eV, so the text uses MeV, drops the trailing zero and has no
		// exponent.
		String text = ValueFormat.formatBestUnitStripTrailingZeroes(new BigDecimalValue(new BigDecimal("1.40E+7"),
				NuclearUnit.ELECTRONVOLT));
		assertEquals("14 MeV", text);
		Value read = ValueFormat.parse(text);
		// The parsed value's dimension is eV, not MeV.
		assertEquals(NuclearUnit.ELECTRONVOLT, read.getDimension());
		// compareTo rather than equals, so a difference in scale does not matter.
		assertEquals(0, read.bigDecimalValue(NuclearUnit.ELECTRONVOLT).compareTo(new BigDecimal("1.4E+7")));
		// no sign or exponent in the text, as the resonance range ids require
		assertEquals("100 keV", ValueFormat.formatBestUnitStripTrailingZeroes(new BigDecimalValue(100000,
				NuclearUnit.ELECTRONVOLT)));
	}

	@Test
	public void bestUnitFollowsMagnitude() {
		// English symbols make the decimal separator a dot whatever the default locale; the
		// pattern shows at most three decimals.
		DecimalFormat df = new DecimalFormat("###0.###", new DecimalFormatSymbols(Locale.ENGLISH));
		// 0.0253 eV becomes 25.3 meV. 999 eV stays in eV, and 1000 eV is the first value shown in
		// keV.
		assertEquals("25.3 meV", ValueFormat.formatBestUnit(new DoubleValue(0.0253, NuclearUnit.ELECTRONVOLT), df));
		assertEquals("999 eV", ValueFormat.formatBestUnit(new DoubleValue(999, NuclearUnit.ELECTRONVOLT), df));
		assertEquals("1 keV", ValueFormat.formatBestUnit(new DoubleValue(1000, NuclearUnit.ELECTRONVOLT), df));
		// Each end of a range gets its own unit: 0.02 MeV is shown as 20 keV.
		assertEquals("[1 keV, 20 keV]", ValueFormat.formatBestUnit(new ValueRange(new DoubleValue(1000,
				NuclearUnit.ELECTRONVOLT), new DoubleValue(0.02, Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT))), df));
		// zero, percent and dimensionless keep their unit
		assertEquals("0 eV", ValueFormat.formatBestUnit(new BigDecimalValue(0, NuclearUnit.ELECTRONVOLT)));
		// Percent is not prefixed even at 5000, and a dimensionless value prints as a bare number.
		assertEquals("5000 %", ValueFormat.formatBestUnit(new BigDecimalValue(5000, Unit.PERCENT)));
		assertEquals("0.002", ValueFormat.formatBestUnit(new BigDecimalValue("0.002")));
	}

	@Test
	public void storedHalfLifeBoundReadsBack() {
		Value max = new BigDecimalValue(BigDecimal.ONE, Prefix.GIGA.unit(Units.getInstance().getFromSymbol("yr")));
		// The text round trip gives back a value that equals the original.
		assertEquals("1 Gyr", max.toString());
		assertEquals(max, ValueFormat.parse(max.toString()));
		Value small = new DoubleValue(0.0001, SIUnit.SECOND);
		// The double value is checked by magnitude through compare.
		assertEquals(0, Value.compare(small, ValueFormat.parse(small.toString())));
		try {
			// The unit symbol is unknown, so parsing fails.
			ValueFormat.parse("3 furlongs");
			fail();
		} catch (NumberFormatException e) {
			// expected
		}
	}
}
