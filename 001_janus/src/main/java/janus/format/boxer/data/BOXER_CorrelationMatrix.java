/*
 * Wraps one BOXER table as a correlation matrix between two MAT/MT pairs and presents it both as a
 * 2D colour map and as a plain text table. Both views pair the table's matrix with energy group
 * bounds, which are fetched once from the groups leaf in the general-information datablock and
 * then cached. The row axis carries the header's MAT/MT and the column axis its MAT1/MT1. The Id
 * built from the same four numbers defines equality and ordering and round-trips through a compact
 * text code.
 */
package janus.format.boxer.data;

import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer3DParameters;
import janus.view.map.MapColorMode;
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

public class BOXER_CorrelationMatrix extends DataLeaf implements MapPlotProducer, TableSimpleProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * A data correlation matrix identifier.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		// ====================  Constructors ====================

		public Id(int MAT, int MT, int MAT1, int MT1) {
			this.MAT = MAT;
			this.MT = MT;
			this.MAT1 = MAT1;
			this.MT1 = MT1;
		}

		
		/**
		 * Two ids are equal exactly when all four numbers match pairwise, so an id and its swapped
		 * form (MAT1, MT1 / MAT, MT) are different.
		 */
		public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (! (o instanceof Id)) {
			return false;
		}
		Id oId = (Id) o;
		return    MAT == oId.MAT
		       && MT == oId.MT
		       && MAT1 == oId.MAT1
		       && MT1 == oId.MT1;
		}
		
		/**
		 * Ordering is lexicographic on MAT, then MT, then MAT1, then MT1. For example (10,1/10,2)
		 * sorts before (10,2/10,1) because MT decides first. Objects that are not an Id fall back
		 * to the superclass ordering.
		 */
		public int compareTo(Object o) {
			if (! (o instanceof Id)) {
				return super.compareTo(o);
			}
			Id oId = (Id) o;
			if (MAT < oId.MAT) {
				return -1;
			}
			if (MAT > oId.MAT) {
				return 1;
			}
			if (MT < oId.MT) {
				return -1;
			}
			if (MT > oId.MT) {
				return 1;
			}
			if (MAT1 < oId.MAT1) {
				return -1;
			}
			if (MAT1 > oId.MAT1) {
				return 1;
			}
			if (MT1 < oId.MT1) {
				return -1;
			}
			if (MT1 > oId.MT1) {
				return 1;
			}
			return 0;
		}
		
		/** 
		 * Get a <code>String</code> representation for this identifier.
		 * String can be partially formatted with HTML tags.
		 * @return <code>String</code> representation.
		 */
		public String toString() {
			// When both sides share one material, only the MT numbers are shown, e.g. MAT 10 MT 1
			// against MAT 10 MT 2 prints "Correlation matrix MT1 / MT2".
			if (MAT1 != MAT) {
				return "Correlation matrix MAT"+MAT+" MT"+MT+" / MAT"+MAT1+" MT"+MT1;
			} else {
				return "Correlation matrix MT"+MT+" / MT"+MT1;
			}
		}
		
		// Identifies this correlation matrix in the BOXER file
		private int MAT;
		private int MT;
		private int MAT1;
		private int MT1;

		/**
		 * Produces the exact form that decode parses back, e.g. boxer_corr(10,1/10,2) for MAT 10
		 * MT 1 against MAT 10 MT 2.
		 */
		public String code() {
			StringBuffer sb = new StringBuffer();
			sb.append("boxer_corr(");
			sb.append(MAT).append(",");
			sb.append(MT);
			sb.append("/");
			sb.append(MAT1).append(",");
			sb.append(MT1);
			sb.append(")");
			return sb.toString();
		}
		
		public static DataId decode(String text) {
			// Only unsigned decimal digits with no spaces match, so any other text returns null. A
			// digit run too large for an int makes parseInt throw NumberFormatException.
			Pattern pattern = Pattern.compile("boxer_corr\\((\\d+),(\\d+)/(\\d+),(\\d+)\\)");
			Matcher matcher = pattern.matcher(text);
			if (matcher.matches()) {
				int mat0 = Integer.parseInt(matcher.group(1));
				int mt0 = Integer.parseInt(matcher.group(2));
				int mat1 = Integer.parseInt(matcher.group(3));
				int mt1 = Integer.parseInt(matcher.group(4));
				return new Id(mat0, mt0, mat1, mt1);
			}
		 	return null;
		}

	} // Id

	// ========== Members ========== //

	private BOXER_Table boxerTable;

	private BOXER_MatrixAxis xAxis;

	private BOXER_MatrixAxis yAxis;

	/**
	 * Transient, so it is null again after deserialization and getGroupsBounds fetches it anew on
	 * first use.
	 */
	private transient double[] bounds;

	// ========== Constructor ========== //

	public BOXER_CorrelationMatrix(BOXER_Table boxerTable) {
		super(new Id(boxerTable.getHeader().getMAT(),
					 boxerTable.getHeader().getMT(),
					 boxerTable.getHeader().getMAT1(),
					 boxerTable.getHeader().getMT1()));
		this.boxerTable = boxerTable;
		// Columns (x) follow the header's second pair and rows (y) its first pair.
		xAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1());
		yAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT());
	}

	// ========== General Methods ========== //

	/**
	 * Gets the energy groups bounds of the correlation matrix.
	 * @return the array of cut-off energies for this energy groups structure.
	 */
	public double[] getGroupsBounds() throws DataException {
		// The first call looks up the groups leaf through the origin connection and references.
		// Later calls return the same cached array object to every caller, so callers must not
		// modify it.
		if (bounds == null) {
			BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
			bounds = groupsData.getEnergyGroupsBounds();
		}
		return bounds;
	}

	/**
	 * Gets the common X and Y range of the correlation matrix.
	 * @return the common X and Y range (in eV).
	 */
	private DoubleRange getXYRange() throws DataException {
		double[] bounds = getGroupsBounds();
		// Both axes span from the first to the last bound, e.g. bounds {1e-5, 1.0, 2e7} give 1e-5
		// to 2e7 eV. An empty bounds array would throw ArrayIndexOutOfBoundsException here.
		return new DoubleRange(bounds[0], bounds[bounds.length - 1]);
	}

	// ========== DataVariableValuesFactory Methods ========== //

	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		// This leaf has no selectable variables, so both of these methods always throw, naming the
		// variable's symbol in the message.
		throw new IllegalStateException("getVariableAvailableValues(," + v.getSymbol() + ")");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException("getVariablePreferredValue(," + v.getSymbol() + ")");
	}

	// ========== MapPlotter methods ========== //

	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		try {
			return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
		} catch (DataException e) {
			// Only the DataException's message and cause are carried into the rendering exception,
			// not the DataException itself.
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}	

	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		try {
			return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
		} catch (DataException e) {
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}	

	public MapPlotType getMapPlotTypeNeeded() {
		PhysDimension xDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		PhysDimension yDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		MapPlotType result = new MapPlotType(xAxis, xDim, yAxis, yDim);
		result.setTitle("Correlation");
		result.setAllowedXScaleTypes(new ScaleType[]{ScaleType.LIN_SCALE, ScaleType.LOG_SCALE});
		result.setAllowedYScaleTypes(new ScaleType[]{ScaleType.LIN_SCALE, ScaleType.LOG_SCALE});
		return result;
	}

	public MapPlotProperty getDefaultMapPlotProperty() {
		MapColorMode colorMode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
		return new MapPlotProperty(colorMode);
	}

	public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters, MapPlottingDataParameters dataParameters) throws MapPlottingException {
		try {
			double[] bounds = getGroupsBounds();
			double[][] correlation = boxerTable.getMatrix();
			// The same bounds array is passed for both axes, matching the shared range that
			// getXYRange reports.
			MapPlotGrid result = new MapPlotGrid(NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT, bounds, bounds, correlation);
			return result;
		} catch (DataException e) {
			throw new MapPlottingException(e.getMessage(), e.getCause());
		}
	}

	// ========== TableSimpleProducer ========== //

	public String getTitle() {
		return "Correlation matrix";
	}

	public Table getTable() throws TableSimpleException {
		try {
			double[] bounds = getGroupsBounds();
			double[][] correlation = boxerTable.getMatrix();
			// n+1 bounds delimit n groups. With bounds {1e-5, 1.0, 2e7}, nbGroups is 2 and the
			// table is 2 rows by 3 columns, the first column holding row labels.
			int nbGroups = bounds.length - 1;
			DecimalFormat df = new DecimalFormat("0");
			DecimalFormat dfBounds = new DecimalFormat("0.########");
			String[] headers = new String[1 + nbGroups];
			headers[0] = "";
			for (int i = 0; i < nbGroups; i++) {
				// Each column header shows its group's upper bound, converted through its decimal
				// string into a BigDecimal value and printed with up to eight fraction digits in
				// the unit formatBestUnit picks.
				Value upperBound = new BigDecimalValue(String.valueOf(bounds[i+1]), NuclearUnit.ELECTRONVOLT);
				String label = ValueFormat.formatBestUnit(upperBound, dfBounds);
				headers[i + 1] = label;
			}
			Object[][] cells = new Object[nbGroups][nbGroups+1];
			for (int y = 0; y < nbGroups; y++) {
				Value upperBound = new DoubleValue(bounds[y+1], NuclearUnit.ELECTRONVOLT);
				String label = ValueFormat.formatBestUnit(upperBound, dfBounds);
				// The first cell of each row labels it with that row group's upper bound, so rows
				// and columns use the same labels.
				cells[y][0] = label;
				for (int x = 0; x < nbGroups; x++) {
					// The cell at row y, column x reads correlation[x][y], scaled by 1000 and
					// formatted with no fraction digits, so 0.1234 shows as 123 and -0.5 as -500.
					cells[y][x+1] = df.format(correlation[x][y] * 1000);
				}
			}
			return new Table(headers, cells);
		} catch (DataException e) {
			throw new TableSimpleException(e.getMessage(), e.getCause());
		}
	}

}
