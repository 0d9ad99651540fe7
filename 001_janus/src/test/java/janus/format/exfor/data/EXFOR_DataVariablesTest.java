/*
 * Builds a one-row EXFOR data table from a list of columns and groups its headings through
 * EXFOR_DataVariables. It then reads each group's main value and error from that row. It also
 * round-trips data identifiers through their codes. The same column list feeds both the variables
 * and the table, so the groups and the row describe the same columns.
 */
package janus.format.exfor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EXFOR_DataVariablesTest {

	/**
	 * Each column holds a single value, so a table built from these columns has exactly one row.
	 */
	private static EXFOR_DataColumn column(String heading, Unit unit, String value) {
		return new EXFOR_DataColumn(new EXFOR_DataHeading(heading, null), "", new AbstractValue[] { new BigDecimalValue(value, unit) }, false);
	}

	@Test
	public void boundsAndRelativeError() {
		List data = Arrays.asList(new EXFOR_DataColumn[] { column("EN-MIN", NuclearUnit.ELECTRONVOLT, "1"), column("EN-MAX", NuclearUnit.ELECTRONVOLT, "3"),
				column("DATA", NuclearUnit.BARN, "4"), column("ERR-T", Unit.PERCENT, "10") });
		EXFOR_DataVariables variables = new EXFOR_DataVariables(new ArrayList(), new ArrayList(), data);
		EXFOR_DataTable table = new EXFOR_DataTable(new ArrayList(), new ArrayList(), data);
		// An empty array of groups is given to the query, and nextRow returns the first and only
		// row of the table.
		EXFOR_DataTable.Row row = table.rowsIterator(new EXFOR_DataTableVariableValuesQuery(new EXFOR_DataVariables.HeadingsGroup[0])).nextRow();

		// No EN: the middle of EN-MIN and EN-MAX
		EXFOR_DataVariables.HeadingsGroup en = variables.getHeadingsGroupOfVariable(Variable.E);
		// Worked number: with no EN column the energy is (1 + 3) / 2 = 2 eV, and the group has no
		// error column, so its error is null.
		assertEquals(2.0, en.getMainVariableValue(row).getValue().doubleValue(NuclearUnit.ELECTRONVOLT), 1e-12);
		assertNull(en.getMainErrorValue(row));
		// ERR-T in per cent of DATA
		EXFOR_DataVariables.HeadingsGroup sig = (EXFOR_DataVariables.HeadingsGroup) variables.getGroupsDependant().get(0);
		// The dependent group is the first one, DATA with its ERR-T column, and 10 per cent of 4 b
		// gives 0.4 b.
		assertEquals(0.4, sig.getMainErrorValue(row).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
	}

	@Test
	public void idCodeDecoded() {
		EXFOR_DataPartId id = new EXFOR_DataPartId(new EXFOR_DataId("A0123", 4, new Character('1')), "DATA");
		assertEquals(id, EXFOR_DataPartId.decode(id.code()));
		// The five digits after the prefix give 12345 and the last three give 2; with nothing
		// after them, the third part is null.
		assertEquals(new EXFOR_DataId("12345", 2, null), EXFOR_DataId.decode("X4Data12345002"));
	}
}
