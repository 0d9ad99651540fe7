/*
 * Drives a Tabler holding one TableProducer of the variables E and T through its multiple-layer
 * rendering pane. The first layer takes the preferred T. A valid T typed into the empty layer's
 * editor adds a layer and a y column to the exported cells, and removing the selected layer takes
 * that column away. E_TIMES_T sets each y to E times T in barns, so exports can be checked by
 * hand: E = 2 eV at T = 600 K gives 1200.
 */
package janus.gui.viewer.common.layers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.DataSetId;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.Tabler;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The layers of a data of two variables, y = E * T, E being the axis: each layer fixes T.
 */
public class RenderingPaneMultipleLayersTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * Builds a value from a whole number by way of its decimal string.
	 */
	static BigDecimalValue value(long v, Unit unit) {
		return new BigDecimalValue(new BigDecimal(Long.toString(v)), unit);
	}

	/**
	 * Reads a value back as a long in the given unit. Long.parseLong throws NumberFormatException
	 * if the converted decimal does not print as a plain integer.
	 */
	static long longValue(AbstractValue v, Unit unit) {
		return Long.parseLong(v.getValue().bigDecimalValue(unit).toString());
	}

	/**
	 * The producer offers x values of 1 and 2 eV, T choices of 300 and 600 K with 300 K preferred,
	 * and computes y from the layer's fixed T.
	 */
	static final TableProducer E_TIMES_T = new TableProducer() {
		public TableType getTableTypeNeeded() {
			return new TableType(new Variable[] {Variable.E, Variable.T}, false);
		}

		public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
			return new AbstractValue[] {value(1, NuclearUnit.ELECTRONVOLT), value(2, NuclearUnit.ELECTRONVOLT)};
		}

		public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
			// T is the fixed value of the layer being tabled, read in kelvin. Each row then pairs
			// an x value with x in eV times t, e.g. 2 × 300 = 600.
			long t = longValue(dataParams.getVariableFixedValue(Variable.T), SIUnit.KELVIN);
			AbstractValue[] x = tablerParams.getXValues();
			Object[][] cells = new Object[x.length][];
			for (int i = 0; i < x.length; i++)
				cells[i] = new Object[] {x[i], value(longValue(x[i], NuclearUnit.ELECTRONVOLT) * t, NuclearUnit.BARN)};
			return new Table(new String[] {"E", "y"}, cells);
		}

		public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
			return new ValueRange(value(1, NuclearUnit.ELECTRONVOLT), value(2, NuclearUnit.ELECTRONVOLT));
		}

		public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
			return new DataVariableValues(new AbstractValue[] {value(300, SIUnit.KELVIN), value(600, SIUnit.KELVIN)});
		}

		public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
			return value(300, SIUnit.KELVIN);
		}
	};

	/**
	 * Depth-first search that returns the first JTable under the container, or null when there is
	 * none.
	 */
	public static JTable findTable(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JTable)
				return (JTable) components[i];
			if (components[i] instanceof Container) {
				JTable found = findTable((Container) components[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void aValueTypedInTheEmptyLayerAddsColumnsAndALayer() throws Exception {
		Tabler tabler = new Tabler(new TableType(new Variable[] {Variable.E, Variable.T}, false));
		tabler.addTableProducer(new AbsoluteRefs(new AbsoluteRefs(), new DataSetId("A")), E_TIMES_T);
		TableData tableData = tabler.getState().getTableData(new AbsoluteRefs(new AbsoluteRefs(), new DataSetId("A")));
		RenderingPaneMultipleLayers pane = (RenderingPaneMultipleLayers) tableData.getRenderingPane();
		JTable table = findTable(pane);
		// The first layer takes the preferred T; an empty layer waits for another value.
		assertEquals(2, table.getRowCount());
		// Export rows hold x then y for the 300 K layer: 1 × 300 = 300 and 2 × 300 = 600.
		assertArrayEquals(new String[][] {{"1", "300"}, {"2", "600"}}, tabler.getExportTableCells(false));

		// The T column is looked up with Variable.T as its identifier, so the pane's column
		// identifiers are the Variable objects themselves.
		int tColumn = table.getColumnModel().getColumnIndex(Variable.T);
		// Row 1 is the empty layer that waits for a value.
		LayersTableCellEditor editor = (LayersTableCellEditor) table.getCellEditor(1, tColumn);
		JTextField field = (JTextField) editor.getTableCellEditorComponent(table, table.getValueAt(1, tColumn), false, 1, tColumn);
		field.setText("not a value");
		// Unreadable text is refused: stopCellEditing returns false, so the edit stays open.
		assertFalse(editor.stopCellEditing());
		field.setText("600 K");
		assertTrue(editor.stopCellEditing());
		// The accepted value is written back through setValueAt, as a JTable does when an edit
		// completes.
		table.setValueAt(editor.getCellEditorValue(), 1, tColumn);

		assertEquals(3, table.getRowCount());
		// The 600 K layer adds a column: 1 × 600 = 600 and 2 × 600 = 1200. A new empty layer takes
		// the number of rows to three.
		assertArrayEquals(new String[][] {{"1", "300", "600"}, {"2", "600", "1200"}}, tabler.getExportTableCells(false));

		// The layer removed takes its columns away.
		table.setRowSelectionInterval(1, 1);
		// Row 1 now holds the 600 K layer, so its column goes and the export falls back to the 300
		// K layer alone.
		pane.removeSelectedLayer();
		assertArrayEquals(new String[][] {{"1", "300"}, {"2", "600"}}, tabler.getExportTableCells(false));
	}
}
