/*
 * Pins the behaviour of the package's own BigDecimal, MathContext and RoundingMode, which are used
 * here without import. One test reads decimal columns through JanisToJava.resultSetGetBigDecimal
 * from an in-memory H2 database. The others cover scale, rounding and string rules of arithmetic.
 * Each test stands alone, and the database test opens and closes its own connection.
 */
package janus.math.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class BigDecimalTest {

	@Test
	public void decayColumnsAreReadAndRoundedToEightDigits() throws Exception {
		// Loads the H2 driver so that DriverManager can serve the jdbc:h2:mem URL.
		Class.forName("org.h2.Driver");
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:bdtest", "sa", "");
		try {
			// One row holds a DOUBLE, a NULL decimal and a DECIMAL(10,3), read as columns 1 to 3.
			ResultSet rs = conn.createStatement().executeQuery(
					"SELECT CAST(1.23456789012 AS DOUBLE), CAST(NULL AS DECIMAL(10,2)), CAST(2.5 AS DECIMAL(10,3))");
			rs.next();
			// A third argument of -1 keeps the scale as read, so column 3 gives 2.500, while 0
			// gives a whole number, 2 here.
			BigDecimal halflife = JanisToJava.resultSetGetBigDecimal(rs, 1, -1);
			// Rounding to 8 significant digits: 1.2345678|9012 rounds up to 1.2345679.
			assertEquals("1.2345679", halflife.round(new MathContext(8)).stripTrailingZeros().toString());
			// SQL NULL comes back as null, not as zero.
			assertNull(JanisToJava.resultSetGetBigDecimal(rs, 2, -1));
			assertEquals("2.500", JanisToJava.resultSetGetBigDecimal(rs, 3, -1).toString());
			assertEquals("2", JanisToJava.resultSetGetBigDecimal(rs, 3, 0).toString());
		} finally {
			conn.close();
		}
	}

	@Test
	public void arithmeticKeepsDecimalScale() {
		BigDecimal a = new BigDecimal("1.10");
		// Addition takes the larger scale: 1.10 + 2.2 has scale 2, giving 3.30.
		assertEquals("3.30", a.add(new BigDecimal("2.2")).toString());
		// Multiplication adds the scales: 2 + 1 = 3, giving 2.420.
		assertEquals("2.420", a.multiply(new BigDecimal("2.2")).toString());
		assertEquals("3.5", new BigDecimal("7").divide(new BigDecimal("2")).toString());
		assertEquals("0.3333", BigDecimal.ONE.divide(new BigDecimal(3), new MathContext(4)).toString());
		try {
			// Without a MathContext, a quotient with no finite decimal form throws.
			BigDecimal.ONE.divide(new BigDecimal(3));
			fail();
		} catch (ArithmeticException e) {
			// no exact quotient
		}
		// equals compares scale too, whereas compareTo compares only the numeric value.
		assertFalse(new BigDecimal("2.0").equals(new BigDecimal("2.00")));
		assertEquals(0, new BigDecimal("2.0").compareTo(new BigDecimal("2.00")));
	}

	@Test
	public void roundingAndStringForms() {
		// HALF_EVEN sends a tie to the even neighbour: 2.5 becomes 2 and 3.5 becomes 4.
		assertEquals("2", new BigDecimal("2.5").setScale(0, RoundingMode.HALF_EVEN).toString());
		assertEquals("4", new BigDecimal("3.5").setScale(0, RoundingMode.HALF_EVEN).toString());
		// The MathContext(1) here rounds the same tie up, to 3.
		assertEquals("3", new BigDecimal("2.5").round(new MathContext(1)).toString());
		// 1.40E+7 has unscaled value 140 and scale -5; stripping gives 14 with scale -6, printed
		// with an exponent by toString and without one by toPlainString.
		BigDecimal e = new BigDecimal("1.40E+7").stripTrailingZeros();
		assertEquals("1.4E+7", e.toString());
		assertEquals("14000000", e.toPlainString());
		assertEquals("150", new BigDecimal("1.5").scaleByPowerOfTen(2).toPlainString());
	}

	@Test
	public void spinIsSplitAsDecayToolboxDoes() {
		// Doubling 1.5 gives 3, and 3 divided by 2 leaves remainder 1, which marks a half-integer
		// spin. The doubled spin converts exactly to an int, while 1.5 itself throws.
		BigDecimal two = new BigDecimal("2");
		BigDecimal[] qr = new BigDecimal("1.5").multiply(two).divideAndRemainder(two);
		assertEquals(0, qr[1].compareTo(BigDecimal.ONE));
		assertEquals(3, new BigDecimal("1.5").multiply(two).intValueExact());
		try {
			new BigDecimal("1.5").intValueExact();
			fail();
		} catch (ArithmeticException ex) {
			// fractional part
		}
	}
}
