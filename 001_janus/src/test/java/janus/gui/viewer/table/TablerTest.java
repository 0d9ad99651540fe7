/*
 * Tests Tabler on a TableProducer for y = x * x, in barns, over whole-eV energies: the cell text
 * with and without units, the CSV export with its header rows, how rows merge across two data
 * sets, and how a chosen range comes back when its variable is chosen again. square supplies the X
 * values of its data, but it computes cells from the X values the tabler passes back, so every
 * table fills every row. Values are BigDecimalValues built from integer strings, so the expected
 * texts are exact.
 */
package janus.gui.viewer.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.DataSetId;
import janus.db.AbsoluteRefs;
import janus.filters.ExportCSVParameters;
import janus.filters.ExportTypeCSV;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tabler of a known function, y = x * x, as the command line and the save dialog export it.
 */
public class TablerTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	static BigDecimalValue value(long v, Unit unit) {
		// Builds the number from the decimal text of the long, so it is exact; for example,
		// value(9, BARN) exports as "9 b" with units.
		return new BigDecimalValue(new BigDecimal(Long.toString(v)), unit);
	}

	/**
	 * y = x * x (barns) at the given energies (eV), under the header yHeader.
	 */
	static TableProducer square(final String yHeader, final long[] xs, final Variable[] xVariables) {
		return new TableProducer() {
			public TableType getTableTypeNeeded() {
				TableType result = new TableType(xVariables, false);
				result.setTitle("Square");
				return result;
			}

			public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
				AbstractValue[] result = new AbstractValue[xs.length];
				for (int i = 0; i < xs.length; i++)
					result[i] = value(xs[i], NuclearUnit.ELECTRONVOLT);
				return result;
			}

			public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
				// The rows come from the tabler's X values, not from xs.
				AbstractValue[] x = tablerParams.getXValues();
				Object[][] cells = new Object[x.length][];
				for (int i = 0; i < x.length; i++) {
					// parseLong accepts only a plain integer string, so this depends on every X
					// value being a whole number of eV, as in all the tests here.
					long v = Long.parseLong(x[i].getValue().bigDecimalValue(NuclearUnit.ELECTRONVOLT).toString());
					cells[i] = new Object[] {x[i], value(v * v, NuclearUnit.BARN)};
				}
				// yHeader is the column header that appears on the third CSV header row.
				return new Table(new String[] {"E", yHeader}, cells);
			}

			public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
				// Takes the first and last entries of xs, so xs must be non-empty and ascending.
				return new ValueRange(value(xs[0], NuclearUnit.ELECTRONVOLT), value(xs[xs.length - 1], NuclearUnit.ELECTRONVOLT));
			}

			public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
				return new DataVariableValues();
			}

			public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
				return null;
			}
		};
	}

	static AbsoluteRefs refs(String dataset) {
		return new AbsoluteRefs(new AbsoluteRefs(), new DataSetId(dataset));
	}

	@Test
	public void cellsAndCsvOfAKnownFunction() throws Exception {
		Tabler tabler = new Tabler(new TableType(Variable.E, false));
		tabler.addTableProducer(refs("A"), square("y", new long[] {1, 2, 3}, new Variable[] {Variable.E}));

		// Without units the cells are bare numbers; with units, row 2 reads "3 eV" and "9 b".
		assertArrayEquals(new String[][] {{"1", "1"}, {"2", "4"}, {"3", "9"}}, tabler.getExportTableCells(false));
		assertArrayEquals(new String[] {"3 eV", "9 b"}, tabler.getExportTableCells(true)[2]);

		ExportCSVParameters csv = new ExportCSVParameters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		csv.setOutputStream(out);
		csv.setHeadersSaved(true);
		// The separator is written between every pair of fields, even on a header row whose fields
		// are empty.
		csv.setSeparator(" ; ");
		ExportTypeCSV.getInstance().export(tabler, csv);
		// Splits on either CRLF or LF line endings.
		String[] lines = out.toString("UTF-8").split("\r?\n");
		// The header rows: the key column and the data legend, the layer legend (none here), the
		// column of the table; then the cells.
		assertArrayEquals(new String[] {"E ; A", " ; ", " ; y", "1 ; 1", "2 ; 4", "3 ; 9"}, lines);
	}

	@Test
	public void tablesShareTheRowsOfTheirCommonKeys() throws Exception {
		Tabler tabler = new Tabler(new TableType(Variable.E, false));
		tabler.addTableProducer(refs("A"), square("a", new long[] {1, 2}, new Variable[] {Variable.E}));
		tabler.addTableProducer(refs("B"), square("b", new long[] {2, 3}, new Variable[] {Variable.E}));
		// The x values of both data make the rows; each table fills its own columns.
		String[][] cells = tabler.getExportTableCells(false);
		// Data A has x = 1 and 2, and B has 2 and 3, so the rows are their union 1, 2, 3; because
		// cells are squared from the tabler's X values, B's column still reads 1 at x = 1.
		assertArrayEquals(new String[][] {{"1", "1", "1"}, {"2", "4", "4"}, {"3", "9", "9"}}, cells);
	}

	@Test
	public void aVariableGetsItsRangeBackWhenChosenAgain() throws Exception {
		Variable[] xVariables = new Variable[] {Variable.E, Variable.E_PRIME};
		Tabler tabler = new Tabler(new TableType(xVariables, false));
		tabler.addTableProducer(refs("A"), square("y", new long[] {1, 2, 3}, xVariables));
		TablerState state = tabler.getState();
		ValueRange chosen = new ValueRange(value(1, NuclearUnit.ELECTRONVOLT), value(2, NuclearUnit.ELECTRONVOLT));
		// Setting a range makes the range mode fixed for E.
		state.setRange(chosen);

		// Switching to E_PRIME and back to E brings back both E's chosen range and the fixed mode.
		state.setXAxisVariable(Variable.E_PRIME);
		state.setXAxisVariable(Variable.E);
		assertEquals(chosen, state.getRange());
		assertEquals(TablerState.RANGE_FIXED, state.getRangeMode());
	}
}
