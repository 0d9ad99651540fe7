/*
 * Exercises the unit algebra. Compound units are built by divide, pow and invert, each with its
 * own symbol. DoubleValue and BigDecimalValue convert between homogeneous units, and incompatible
 * units are refused with UnitException. Symbols, prefixed ones included, are resolved through the
 * Units registry.
 */
package janus.math.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.math.bd.BigDecimal;

import org.junit.Test;

public class UnitTest {

	@Test
	public void spectrumUnitsConvertAsDecayContinuousSpectrumBuildsThem() {
		Unit perMeV = NuclearUnit.PARTICLES.divide(Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT)).divide(NuclearUnit.DECAY);
		Unit perEV = NuclearUnit.PARTICLES.divide(NuclearUnit.ELECTRONVOLT).divide(NuclearUnit.DECAY);
		assertEquals("particles/MeV/decay", perMeV.getSymbol());
		// The two units differ only by a prefix factor, so they are homogeneous.
		assertTrue(perMeV.isHomogeneous(perEV));
		// A MeV is 1e6 eV, so 2 per MeV is 2e-6 per eV.
		assertEquals(2e-6, new DoubleValue(2, perMeV).doubleValue(perEV), 1e-20);
		// products that cancel out leave a pure number
		assertSame(Unit.DIMENSIONLESS, NuclearUnit.BARN.divide(NuclearUnit.BARN));
		// Squaring and then inverting gives the symbol 1/eV^2.
		assertEquals("1/eV^2", NuclearUnit.ELECTRONVOLT.pow(2).invert().getSymbol());
	}

	@Test
	public void decimalsConvertExactlyBetweenUnits() {
		Unit year = Units.getInstance().getFromSymbol("yr");
		// 31557600 s is 365.25 days of 86400 s, which is exactly one yr in decimal arithmetic.
		Value oneYear = new BigDecimalValue(31557600, SIUnit.SECOND).convertToValue(year);
		assertEquals(0, oneYear.bigDecimalValue(year).compareTo(BigDecimal.ONE));
		Unit fm2 = Units.getInstance().getFromSymbol("fm").pow(2);
		// 1 b is 1e-28 m² and 1 fm² is 1e-30 m², so the result is 100. The split keeps only the
		// number from the "number unit" text.
		assertEquals("100", new BigDecimalValue(1, NuclearUnit.BARN).convertToValue(fm2).stripTrailingZeroes().toString().split(" ")[0]);
		// a prefix only moves the decimal point
		assertEquals("1.5E+6", new BigDecimalValue("1.5", Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT))
				.bigDecimalValue(NuclearUnit.ELECTRONVOLT).toString());
		// 1.5 yr is above 1 yr and below 2 yr, whatever the unit
		Value s = new BigDecimalValue(47336400, SIUnit.SECOND);
		// compare converts across units: 47336400 s is 1.5 times 31557600 s.
		assertTrue(Value.compare(new BigDecimalValue(2, year), s) > 0);
		assertTrue(Value.compare(new BigDecimalValue(1, year), s) < 0);
	}

	@Test
	public void incompatibleUnitsAreRefused() {
		assertFalse(NuclearUnit.ELECTRONVOLT.isHomogeneous(NuclearUnit.BARN));
		try {
			new DoubleValue(1, NuclearUnit.ELECTRONVOLT).convertToValue(NuclearUnit.BARN);
			fail();
		} catch (UnitException e) {
			// The message names both unit symbols.
			assertEquals("Incompatible units : eV and b", e.getMessage());
		}
		try {
			// Seconds and percent share no dimension, so compare throws rather than returning an
			// order.
			Value.compare(new DoubleValue(1, SIUnit.SECOND), new BigDecimalValue(1, Unit.PERCENT));
			fail();
		} catch (UnitException e) {
			// expected
		}
	}

	@Test
	public void symbolsAreLookedUpWithPrefixes() {
		Units units = Units.getInstance();
		// the curie, not centi-"i"
		assertEquals(3.7e10, new DoubleValue(1, CommonUnit.CURIE).doubleValue(CommonUnit.BECQUEREL), 0);
		// "Gyr" is read as the prefix G applied to yr and equals that unit built directly.
		assertEquals(Prefix.GIGA.unit(units.getFromSymbol("yr")), units.getFromSymbol("Gyr"));
		assertEquals(CommonUnit.MICRON, units.getFromSymbol("\u00b5m"));
		// 1 µm is 1e-3 mm, and 1 degree is 60 arc minutes.
		assertEquals(1e-3, new DoubleValue(1, CommonUnit.MICRON).doubleValue(CommonUnit.MILLIMETER), 1e-18);
		assertEquals(60, new DoubleValue(1, CommonUnit.DEGREE).doubleValue(CommonUnit.ARC_MINUTE), 1e-12);
		// An unknown symbol yields null rather than an exception.
		assertNull(units.getFromSymbol("xyz"));
	}
}
