/*
 * Builds a parent's fission yields from a LIST of (ZA, state, yield, uncertainty) products and
 * checks the isobaric view ParentFissionYieldsAjZ. That view picks the mass chain of highest total
 * yield by default and tables yield against Z, adding isomers to their ground states and combining
 * uncertainties in quadrature.
 */
package janus.format.endf.data.fission;

import static org.junit.Assert.assertEquals;

import janus.data.Variable;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import org.junit.Test;

public class ParentFissionYieldsModeTest {

	/** Products (ZA, state, yield, uncertainty) of U-235 at thermal energy */
	private static final double[] YIELDS = { 55137, 0, 0.06, 0.001, 55137, 1, 0.01, 0.002, 54137, 0, 0.02, 0.001, 38090, 0, 0.05, 0.001 };

	private static ParentFissionYields parentYields() {
		BigDecimal[] data = new BigDecimal[YIELDS.length];
		for (int i = 0; i < data.length; i++)
			data[i] = new BigDecimal(Double.toString(YIELDS[i]));
		// C1 holds the incident energy 0.0253 and NPL is 16 values.
		return new ParentFissionYields(92235, new ENDF_LIST(new ENDF_CONT(new BigDecimal("0.0253"), BigDecimal.ZERO, 0, 0, data.length, 4), data));
	}

	/**
	 * The isobaric chain of A=137 against Z: the isomer's yield is added to its ground state's.
	 */
	@Test
	public void isobaricChainAgainstZ() throws Exception {
		ParentFissionYieldsAjZ isobaric = new ParentFissionYieldsAjZ(parentYields());
		// by default, the chain of the highest total yield
		assertEquals(137., ((Value) isobaric.getVariablePreferredValue(null, Variable.PRODUCT_A)).doubleValue(Unit.DIMENSIONLESS), 0);

		TablingTablerParameters tabler = new TablingTablerParameters();
		// The range 0 to 100 covers every Z in the data.
		tabler.setRange(new ValueRange(new DoubleValue(0, Unit.DIMENSIONLESS), new DoubleValue(100, Unit.DIMENSIONLESS)));
		TablingDataParameters data = new TablingDataParameters(new Variable[] { Variable.PRODUCT_Z, Variable.PRODUCT_A });
		data.fixVariableValue(Variable.PRODUCT_A, new DoubleValue(137, Unit.DIMENSIONLESS));
		Object[][] rows = isobaric.getTable(tabler, data).getColumns();
		// Two rows for A = 137, Z = 54 and Z = 55, with Z = 55 second.
		assertEquals(2, rows.length);
		assertEquals(new Integer(55), rows[1][0]);
		// Z = 55 adds the ground state and the isomer: 0.06 + 0.01 = 7 %.
		assertEquals(7., ((DoubleValue) rows[1][1]).doubleValue(Unit.PERCENT), 1e-9);
		// sqrt(0.001^2 + 0.002^2), about 0.002236, so about 0.2236 %.
		assertEquals(Math.sqrt(0.001 * 0.001 + 0.002 * 0.002) * 100, ((DoubleValue) rows[1][2]).doubleValue(Unit.PERCENT), 1e-9);
	}
}
