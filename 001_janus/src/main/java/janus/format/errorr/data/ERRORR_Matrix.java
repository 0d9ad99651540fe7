/*
 * Holds one multigroup covariance block read by the ERRORR parser and renders it as a map and as a
 * table. The constructor stores the matrix and builds the axis labels from the two reactions. The
 * group bounds are not stored with the data: they are fetched on first use from the groups node of
 * reaction 451 in the same origin, then cached. The map, both axis ranges and the table all read
 * those bounds, so the origin connection and refs must be set, and the bounds must have one more
 * entry than the matrix has groups.
 */
package janus.format.errorr.data;

import janus.connection.JanisConnectionException;
import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer3DParameters;
import janus.view.map.MapColorModeContinuous;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotGrid;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingDataParameters;
import janus.view.map.MapPlottingException;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The multigroup covariance matrix of the reaction of its section with the reaction MT1 of the
 * material MAT1, read from an ERRORR covariance subsection, shown as a map over the energy groups
 * and as a table. The matrix is read as matrix[x][y], x being the group of (MAT1, MT1) and y the
 * group of the reaction of the section. The group bounds come from the ERRORR_GroupsData of the
 * datablock MT=451 of the same origin.
 */
public class ERRORR_Matrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Identifies a matrix inside its datablock by the partner reaction alone: two Ids are equal
	 * exactly when MAT1 and MT1 match.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private final int MAT1;
		private final int MT1;

		public Id(int MAT1, int MT1) {
			this.MAT1 = MAT1;
			this.MT1 = MT1;
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			return MAT1 == oId.MAT1 && MT1 == oId.MT1;
		}

		public String toString() {
			return "Covariance matrix with MAT" + MAT1 + " MT" + MT1;
		}

		/**
		 * "errorr_matrix(MAT1,MT1)", read back by decode.
		 */
		public String code() {
			// For MAT1=9237 and MT1=18 this gives "errorr_matrix(9237,18)", which decode turns
			// back into an equal Id.
			return "errorr_matrix(" + MAT1 + "," + MT1 + ")";
		}

		/**
		 * Returns null for any text not matching the pattern exactly, including negative numbers;
		 * a run of digits beyond int range makes parseInt throw NumberFormatException.
		 */
		public static DataId decode(String str) {
			Matcher m = Pattern.compile("errorr_matrix\\((\\d+),(\\d+)\\)").matcher(str);
			return m.matches() ? new Id(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
		}
	}

	/** What the axes show: the reactions (MAT1, MT1) on x and (MAT, MT) on y */
	private final String xAxis;
	private final String yAxis;
	/**
	 * Indexed [x][y] and kept as passed in; the constructor does not copy it.
	 */
	private final double[][] matrix;

	/** Cache of the group bounds, fetched on first use */
	private transient double[] bounds;

	/**
	 * @param MAT the material and MT the reaction of the section
	 */
	public ERRORR_Matrix(int MAT, int MT, int MAT1, int MT1, double[][] matrix) {
		// The Id records only the partner reaction; the section's own MAT and MT survive only in
		// the y-axis label.
		super(new Id(MAT1, MT1));
		this.xAxis = "MAT" + MAT1 + " MT" + MT1;
		this.yAxis = "MAT" + MAT + " MT" + MT;
		this.matrix = matrix;
	}

	/**
	 * Fetches the bounds once and caches them in a transient field, so they are fetched again
	 * after deserialization. On a connection failure the cache stays null, so the next call tries
	 * again.
	 */
	private double[] getGroupsBounds() throws DataException {
		if (bounds == null) {
			try {
				// Copies the matrix's own origin refs and switches only the datablock and data id,
				// so the bounds come from the same material and dataset.
				AbsoluteRefs groupsRefs = new AbsoluteRefs(getOriginRefs());
				groupsRefs.setDatablockId(new ReactionId(451));
				groupsRefs.setDataIds(new DataId[] { ERRORR_GroupsData.ID });
				// The node found at those refs must be ERRORR_GroupsData, or this cast throws
				// ClassCastException.
				bounds = ((ERRORR_GroupsData) getOriginConnection().getJanisNode(groupsRefs)).getEnergyGroupsBounds();
			} catch (JanisConnectionException e) {
				throw new DataException("Cannot retrieve energy groups bounds", e);
			}
		}
		return bounds;
	}

	private ValueRange getEnergyRange() throws RenderingException {
		try {
			double[] b = getGroupsBounds();
			// Spans the first to the last bound: bounds {1e-5, 0.1, 2e7} give 1e-5 to 2e7 eV. An
			// empty bounds array throws ArrayIndexOutOfBoundsException here.
			return ValueRange.fromDoubleRange(new DoubleRange(b[0], b[b.length - 1]), NuclearUnit.ELECTRONVOLT);
		} catch (DataException e) {
			// Keeps the DataException's message and its underlying cause, so the connection
			// failure stays visible to the renderer.
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * Always throws IllegalStateException; the message names the symbol of the variable asked for.
	 */
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException("getVariableAvailableValues(," + v.getSymbol() + ")");
	}

	/**
	 * Always throws IllegalStateException, in the same way as getVariableAvailableValues.
	 */
	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException("getVariablePreferredValue(," + v.getSymbol() + ")");
	}

	/**
	 * Both axes cover the same groups, so x and y share one energy range.
	 */
	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		return getEnergyRange();
	}

	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		return getEnergyRange();
	}

	/**
	 * Both axes carry energy in eV, under the reaction labels built by the constructor, and each
	 * can be shown on a linear or a log scale.
	 */
	public MapPlotType getMapPlotTypeNeeded() {
		PhysDimension dimension = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		MapPlotType result = new MapPlotType(xAxis, dimension, yAxis, dimension);
		result.setTitle("Relative covariance");
		result.setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		result.setAllowedYScaleTypes(new ScaleType[] { ScaleType.LIN_SCALE, ScaleType.LOG_SCALE });
		return result;
	}

	/**
	 * Colors scaled on the largest absolute value of the matrix.
	 */
	public MapPlotProperty getDefaultMapPlotProperty() {
		// Starting from 0 makes the scale the largest magnitude: entries -0.3 and 0.2 give 0.3. An
		// all-zero or empty matrix falls back to 1 so the color scale never has zero width.
		double max = 0.;
		for (int x = 0; x < matrix.length; x++) {
			for (int y = 0; y < matrix[x].length; y++)
				max = Math.max(max, Math.abs(matrix[x][y]));
		}
		return new MapPlotProperty(MapColorModeContinuous.defaultMatrixColorMode(max > 0 ? max : 1.));
	}

	public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters, MapPlottingDataParameters dataParameters) throws MapPlottingException {
		try {
			double[] b = getGroupsBounds();
			// The same bounds serve x and y; a grid of n groups needs n+1 bounds in each
			// direction.
			return new MapPlotGrid(NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT, b, b, matrix);
		} catch (DataException e) {
			throw new MapPlottingException(e.getMessage(), e.getCause());
		}
	}

	public String getTitle() {
		return "Relative covariance matrix";
	}

	/**
	 * One row per group y, labelled by its upper bound, then the values of the groups x.
	 */
	public Table getTable() throws TableSimpleException {
		try {
			double[] b = getGroupsBounds();
			// The group count comes from the bounds, not from the matrix, so a matrix with fewer
			// groups than the bounds imply throws ArrayIndexOutOfBoundsException below.
			int nbGroups = b.length - 1;
			// Scientific form with one integer digit: 0.0123 prints as "1.23E-2".
			DecimalFormat df = new DecimalFormat("0.######E0");
			DecimalFormat dfBounds = new DecimalFormat("0.########");
			String[] headers = new String[nbGroups + 1];
			headers[0] = "";
			for (int i = 0; i < nbGroups; i++)
				headers[i + 1] = ValueFormat.formatBestUnit(new DoubleValue(b[i + 1], NuclearUnit.ELECTRONVOLT), dfBounds);
			Object[][] cells = new Object[nbGroups][nbGroups + 1];
			for (int y = 0; y < nbGroups; y++) {
				cells[y][0] = headers[y + 1];
				for (int x = 0; x < nbGroups; x++)
					cells[y][x + 1] = df.format(matrix[x][y]);
			}
			return new Table(headers, cells);
		} catch (DataException e) {
			throw new TableSimpleException(e.getMessage(), e.getCause());
		}
	}
}
