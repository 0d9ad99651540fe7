/*
 * Converts decimals between java.math.BigDecimal and the package's own BigDecimal, passing null
 * through unchanged. It also reads a decimal column from a JDBC result set into the package type,
 * optionally at a fixed scale.
 */
package janus.math.bd;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Conversions between the program's decimals and java.math / JDBC ones.
 */
public final class JanisToJava {

	/**
	 * Only static access; never instantiated.
	 */
	private JanisToJava() {

	}

	public static BigDecimal toJanis(java.math.BigDecimal bd) {
		return bd == null ? null : new BigDecimal(bd);
	}

	public static java.math.BigDecimal toJava(BigDecimal bd) {
		return bd == null ? null : bd.toJava();
	}

	/**
	 * Reads a decimal column. A SQL NULL gives null. A scale of zero or more sets the scale of the
	 * result (rounding half even); a negative scale keeps the value as the driver returns it.
	 */
	public static BigDecimal resultSetGetBigDecimal(ResultSet rs, int columnIndex, int scale)
			throws SQLException {
		java.math.BigDecimal bd = rs.getBigDecimal(columnIndex);
		if (bd == null) {
			return null;
		}
		if (scale >= 0) {
			// Example with scale 2: 1.005 gives 1.00 and 1.015 gives 1.02, the tie going to the
			// even last digit; 1.5 gives 1.50, since the scale can also grow.
			bd = bd.setScale(scale, java.math.RoundingMode.HALF_EVEN);
		}
		return toJanis(bd);
	}
}
