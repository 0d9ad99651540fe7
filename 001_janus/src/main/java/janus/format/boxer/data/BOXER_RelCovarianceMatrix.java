/*
 * Wraps a BOXER relative covariance table between two reactions and presents it both as a
 * correlation map and as a text table of raw covariances. Energy group bounds are fetched once
 * through the origin connection and cached, and the map and table both use them as the axis grid.
 * The map path divides each covariance entry by the product of the X and Y relative standard
 * deviations, which are read from sibling BOXER_RelStdDev nodes. The table path formats the stored
 * covariances with group upper bounds as row and column labels. The nested Id names the matrix by
 * two MAT/MT pairs and round-trips through a text code.
 */
package janus.format.boxer.data;

import janus.connection.JanisConnectionException;
import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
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

public class BOXER_RelCovarianceMatrix extends DataLeaf
	implements MapPlotProducer, TableSimpleProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	// Id class
	public static class Id extends DataLeafId {
		
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * MAT and MT give the reaction on the Y axis of the matrix, and MAT1 and MT1 give the
		 * reaction on the X axis, as the enclosing constructor wires them.
		 */
		private int MAT;
		private int MT;
		private int MAT1;
		private int MT1;
	
		public Id(int MAT, int MT, int MAT1, int MT1) {
			super();
			this.MAT = MAT;
			this.MT = MT;
			this.MAT1 = MAT1;
			this.MT1 = MT1;
		}
	
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id)o;
			return MAT == oId.MAT && MT == oId.MT && MAT1 == oId.MAT1 && MT1 == oId.MT1;
		}
	
		/**
		 * Orders by MAT, then MT, then MAT1, then MT1; for example (1,2,9,9) sorts before
		 * (1,3,0,0) because MT decides before the later fields are read.
		 */
		public int compareTo(Object o) {
			// Instances of different classes: keep class ordering
			if (!(o instanceof Id)) return super.compareTo(o);
			Id oId = (Id)o;
			// Compare MAT
			if (MAT < oId.MAT) return -1;
			if (MAT > oId.MAT) return 1;
			// Compare MT
			if (MT < oId.MT) return -1;
			if (MT > oId.MT) return 1;
			// Compare MAT1
			if (MAT1 < oId.MAT1) return -1;
			if (MAT1 > oId.MAT1) return 1;
			// Compare MT1
			if (MT1 < oId.MT1) return -1;
			if (MT1 > oId.MT1) return 1;
			// These ids are equal
			return 0;
		}
	
		public String toString() {
			// When both reactions share a material the MAT numbers are dropped; MAT 9228 with MT
			// 18 and MT 102 gives "Relative covariance matrix MT18 / MT102".
			if (MAT1 != MAT) {
				return new StringBuffer().append("Relative covariance matrix MAT").append(MAT).append(" MT").append(MT).append(" / MAT").append(MAT1).append(" MT").append(MT1).toString();
			}
			else {
				return new StringBuffer().append("Relative covariance matrix MT").append(MT).append(" / MT").append(MT1).toString();
			}
		}
	
		/**
		 * Produces for example boxer_cov(9228,18/9228,102), the exact form decode parses back.
		 */
		public String code() {
			StringBuffer sb = new StringBuffer();
			sb.append("boxer_cov(");
			sb.append(MAT).append(",");
			sb.append(MT);
			sb.append("/");
			sb.append(MAT1).append(",");
			sb.append(MT1);
			sb.append(")");
			return sb.toString();
		}
	
		/**
		 * The whole string must match, with unsigned digit groups only; any other text returns
		 * null, and a digit group too large for int makes parseInt throw NumberFormatException.
		 */
		public static DataId decode(String str) {
			Pattern pat = Pattern.compile("boxer_cov\\((\\d+),(\\d+)/(\\d+),(\\d+)\\)");
			Matcher mat = pat.matcher(str);
			
			if (mat.matches()) {
				int mat0 = Integer.parseInt(mat.group(1));
				int mt0 = Integer.parseInt(mat.group(2));
				int mat1 = Integer.parseInt(mat.group(3));
				int mt1 = Integer.parseInt(mat.group(4));
				
				return new Id(mat0, mt0, mat1, mt1);
			}
			
			return null;
		}
		
	}
	
	/**
	 * Source of both the header that builds the Id and axes and the covariance matrix itself.
	 */
	private BOXER_Table boxerTable;

	// Axis info
	private BOXER_MatrixAxis xAxis;
	private BOXER_MatrixAxis yAxis;

	// Bounds for X and Y
	private transient double bounds[];
	// Relative standard deviation
	private transient double relStdDevX[];
	/**
	 * Transient caches, so after deserialization they are null and get fetched again on first use.
	 */
	private transient double relStdDevY[];

	/**
	 * The X axis takes the second reaction (MAT1, MT1) and the Y axis the first (MAT, MT),
	 * matching the Id field order.
	 */
	public BOXER_RelCovarianceMatrix(BOXER_Table boxerTable) {
		super(new Id(
			boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT(),
			boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1()
		));
		
		this.boxerTable = boxerTable;

		xAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT1(), boxerTable.getHeader().getMT1());
		yAxis = new BOXER_MatrixAxis(boxerTable.getHeader().getMAT(), boxerTable.getHeader().getMT());
	}
	
	/**
	 * Callers treat n+1 bounds as n groups, so this array's length minus one is the matrix size;
	 * the same cached array is returned on every later call.
	 */
	public double[] getGroupsBounds() throws DataException {
		if (bounds == null) {
			BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
			bounds = groupsData.getEnergyGroupsBounds();
		}
		
		return bounds;
	}
	
	private DoubleRange getXYRange() throws DataException {
		double bounds[] = getGroupsBounds();
		// Spans the first to the last bound; an empty bounds array would throw an index exception
		// here.
		return new DoubleRange(bounds[0], bounds[bounds.length - 1]);
	}

	/**
	 * Copies the origin refs and swaps in the axis's material and reaction, then points at the
	 * relative standard deviation node under the BOXER data node, so each axis reads its own
	 * deviation vector.
	 */
	private double[] getAxisRelStandardDeviation(BOXER_MatrixAxis axis) throws DataException {
		try {
			// Retrieve relative standard deviation
			AbsoluteRefs relStdDevRefs = new AbsoluteRefs(getOriginRefs());
			relStdDevRefs.setMaterialId(new MATMaterialId(axis.getMAT()));
			relStdDevRefs.setDatablockId(new ReactionId(axis.getMT()));
			relStdDevRefs.setDataIds(new DataId[] {BOXER_DataNode.ID, BOXER_RelStdDev.ID});

			// The cast relies on the node at that path being a BOXER_RelStdDev.
			BOXER_RelStdDev relStdDevData = (BOXER_RelStdDev)getOriginConnection().getJanisNode(relStdDevRefs);
			return relStdDevData.getRelStdDev();
			
		} catch(JanisConnectionException e) {
			throw new DataException(new StringBuffer().append("Cannot retrieve relative standard deviation ").append(axis.getShortString()).toString(), e);			
		}
	}

	// Derive relative standard deviation X
	public double[] getRelStdDevX() throws DataException {
		if (relStdDevX == null) {
			relStdDevX = getAxisRelStandardDeviation(xAxis);
		}
		return relStdDevX;
	}
	
	// Derive relative standard deviation Y
	public double[] getRelStdDevY() throws DataException {
		if (relStdDevY == null) {
			relStdDevY = getAxisRelStandardDeviation(yAxis);
		}
		return relStdDevY;
	}

	// DataVariableSupport implementation
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException(new StringBuffer().append("getVariableAvailableValues(,").append(v.getSymbol()).append(")").toString());
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		throw new IllegalStateException(new StringBuffer().append("getVariablePreferredValue(,").append(v.getSymbol()).append(")").toString());
	}

	// RenderingViewer3D range compliance - only allowed for x/y variables, eV unit
	public ValueRange getXRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		try {
			// X and Y share one range because both axes use the same group structure.
			return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
		} catch(DataException e) {
			// Only the message and cause of the DataException are carried into the rendering
			// exception.
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}
	public ValueRange getYRange(RenderingViewer3DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		try {
			return ValueRange.fromDoubleRange(getXYRange(), NuclearUnit.ELECTRONVOLT);
		} catch(DataException e) {
			throw new RenderingException(e.getMessage(), e.getCause());
		}
	}

	// MapProducer implementation
	public MapPlotType getMapPlotTypeNeeded() {
		// Both axes are energies in eV, one per reaction.
		PhysDimension xDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		PhysDimension yDim = new PhysDimension("Energy", NuclearUnit.ELECTRONVOLT);
		MapPlotType result = new MapPlotType(xAxis, xDim, yAxis, yDim);
		result.setTitle("Correlation");
		result.setAllowedXScaleTypes(new ScaleType[]{ScaleType.LIN_SCALE, ScaleType.LOG_SCALE});
		result.setAllowedYScaleTypes(new ScaleType[]{ScaleType.LIN_SCALE, ScaleType.LOG_SCALE});
		
		return result;
	}

	// MapProducer implementation
	public MapPlotProperty getDefaultMapPlotProperty() {
		// Z coordinate
		MapColorMode colorMode = MapColorModeContinuous.defaultMatrixColorMode(1.0);
		return new MapPlotProperty(colorMode);
	}

	// MapProducer implementation
	public MapPlot getMapPlot(MapPlottingPlotterParameters plotterParameters, MapPlottingDataParameters dataParameters) throws MapPlottingException {
		try {
			// Perform needed calculations beforehand
			double bounds[] = getGroupsBounds();
			double relcov[][] = boxerTable.getMatrix();
			// These two calls fetch the deviations directly rather than through the cached
			// getters.
			double rel_std_dev_x[] = getAxisRelStandardDeviation(xAxis);
			double rel_std_dev_y[] = getAxisRelStandardDeviation(yAxis);
			
			// Compute correlation from covariance
			int nbGroups = bounds.length - 1;
			// One correlation per pair of groups, indexed [x][y] like the covariance matrix.
			double[][] corr = new double[nbGroups][nbGroups];
			for (int iY = 0; iY < nbGroups; iY++) {
				for (int iX = 0; iX < nbGroups; iX++) {
					// The first index pairs with the X axis deviation and the second with the Y
					// axis deviation.
					double rel_cov_x_y = relcov[iX][iY];

					double rel_std_x = rel_std_dev_x[iX];
					double rel_std_y = rel_std_dev_y[iY];

					// Fix to avoid correlation problems when standard deviations are equal to 0
					if (Math.abs(rel_std_x * rel_std_y) > 0) {
						// Example: covariance 0.0004 with deviations 0.02 and 0.04 gives 0.0004 /
						// 0.0008 = 0.5.
						corr[iX][iY] = rel_cov_x_y / (rel_std_x * rel_std_y);
					}
					else {
						// A zero deviation on either axis yields 0 instead of a division by zero
						// giving infinity or NaN.
						corr[iX][iY] = 0;
					}
										
				}
			}
			
			// The same n+1 bounds serve as cell edges on both axes around the n by n correlation
			// grid.
			MapPlotGrid result = new MapPlotGrid(NuclearUnit.ELECTRONVOLT, NuclearUnit.ELECTRONVOLT,
				bounds, bounds, corr);
				
			return result;
		}
		catch(DataException e) {
			throw new MapPlottingException(e.getMessage(), e.getCause());
		}
	}

	// TableSimpleProducer implementation
	public String getTitle() {
		return "Relative covariance matrix";
	}
	
	// TableSimpleProducer implementation
	public Table getTable() throws TableSimpleException {
		try {
			// Perform needed calculations beforehand
			double bounds[] = getGroupsBounds();
			double relcov[][] = boxerTable.getMatrix();
			
			int nbGroups = bounds.length - 1;
			
			// Scientific notation with up to six fraction digits, so 0.00123456789 formats as
			// 1.234568E-3.
			DecimalFormat df = new DecimalFormat("0.######E0");
			
			// Energy bounds in the first line
			DecimalFormat dfBounds = new DecimalFormat("0.########");

			// Headers: first column empty
			String headers[] = new String[1 + nbGroups];
			// Column i+1 is labelled with the upper bound of group i, so bounds[0] never appears
			// as a label.
			headers[0] = "";
			for (int i = 0; i < nbGroups; i++) {
				Value upperBound = new BigDecimalValue(String.valueOf(bounds[i + 1]), NuclearUnit.ELECTRONVOLT);
				String str = ValueFormat.formatBestUnit(upperBound, dfBounds);
				headers[i + 1] = str;
			}

			// Cells: first column = energy bound
			Object cells[][] = new Object[nbGroups][nbGroups + 1];
			for (int y = 0; y < nbGroups; y++) {
				Value upperBound = new DoubleValue(bounds[y + 1], NuclearUnit.ELECTRONVOLT);
				String str = ValueFormat.formatBestUnit(upperBound, dfBounds);
				cells[y][0] = str;
				for (int x = 0; x < nbGroups; x++) {
					// Rows follow the matrix's second index and columns its first, and the values
					// are the raw relative covariances, not correlations.
					cells[y][x + 1] = df.format(relcov[x][y]);
				}
			}
			
			return new Table(headers, cells);
		}
		catch(DataException e) {
			// As in the other producers, only the message and cause are passed on.
			throw new TableSimpleException(e.getMessage(), e.getCause());
		}
	}

}
