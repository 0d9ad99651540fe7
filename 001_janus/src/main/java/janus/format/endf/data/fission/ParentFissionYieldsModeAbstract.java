/*
 * Shows a parent's fission yields as one chain: the products that share a value of the fixed
 * variable (Z, A or N, chosen by a subclass), plotted or tabled against the x variable. The
 * constructor sums the yields per fixed value once. Every view then takes the fixed value from the
 * data parameters or from those sums, gets the chain from getYieldsFromParent and merges it per x
 * in getPoints. Ranges, plot and table all rebuild the points from the same parameters, so they
 * agree.
 */
package janus.format.endf.data.fission;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Yields of the products of a parent that share one value of a fixed variable (a chain: same A,
 * same Z or same N), plotted against another variable. The fixed value is chosen as a data
 * variable; by default it is the one of the highest total yield. Yields of products with the same
 * x (isomeric states) are summed, their uncertainties combined as the root of the sum of squares.
 */
public abstract class ParentFissionYieldsModeAbstract extends DataLeaf implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Id of the views at a fixed Z.
	 */
	public static class IsotopicId extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * The constructor is private, so the shared constant below is the only instance; equals
		 * compares by class only, so any IsotopicId matches.
		 */
		private IsotopicId() {
		}

		public boolean equals(Object o) {
			return o instanceof IsotopicId;
		}

		public String toString() {
			return "Isotopic yields";
		}

		public String code() {
			return "mode_isotopic";
		}

		public static DataId decode(String str) {
			// Returns the shared instance for its exact code, and null for any other string.
			return "mode_isotopic".equals(str) ? ISOTOPIC_ID : null;
		}
	}

	/**
	 * Id of the views at a fixed A.
	 */
	public static class IsobaricId extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Private for the same reason: ISOBARIC_ID is the only instance.
		 */
		private IsobaricId() {
		}

		public boolean equals(Object o) {
			return o instanceof IsobaricId;
		}

		public String toString() {
			return "Isobaric yields";
		}

		public String code() {
			return "mode_isobaric";
		}

		public static DataId decode(String str) {
			return "mode_isobaric".equals(str) ? ISOBARIC_ID : null;
		}
	}

	/**
	 * Id of the views at a fixed N.
	 */
	public static class IsotonicId extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Private for the same reason: ISOTONIC_ID is the only instance.
		 */
		private IsotonicId() {
		}

		public boolean equals(Object o) {
			return o instanceof IsotonicId;
		}

		public String toString() {
			return "Isotonic yields";
		}

		public String code() {
			return "mode_isotonic";
		}

		public static DataId decode(String str) {
			return "mode_isotonic".equals(str) ? ISOTONIC_ID : null;
		}
	}

	public static final IsotopicId ISOTOPIC_ID = new IsotopicId();
	public static final IsobaricId ISOBARIC_ID = new IsobaricId();
	public static final IsotonicId ISOTONIC_ID = new IsotonicId();

	/**
	 * The parent whose yields this constructor and the subclasses read.
	 */
	protected final ParentFissionYields parentFissionYields;

	/** Fixed value -> Double sum of the yields */
	private final TreeMap fixedValuesYields = new TreeMap();

	protected ParentFissionYieldsModeAbstract(DataLeafId id, ParentFissionYields parentFissionYields) {
		super(id);
		this.parentFissionYields = parentFissionYields;
		Yield[] yields = parentFissionYields.getYields();
		for (int i = 0; i < yields.length; i++) {
			// Yields of products with the same fixed value, for example the isobars of one A, add
			// into a single total; the TreeMap keeps the keys ascending.
			Integer key = new Integer(getProductFixedValue(yields[i].getProduct()));
			Double sum = (Double) fixedValuesYields.get(key);
			fixedValuesYields.put(key, new Double((sum == null ? 0. : sum.doubleValue()) + yields[i].getYield()));
		}
	}

	protected abstract Variable getXVariable();

	protected abstract Variable getFixedVariable();

	protected abstract int getProductXValue(IsotopeMaterialId productId);

	/**
	 * Must agree with getYieldsFromParent, so that the totals summed here describe the chains that
	 * are shown.
	 */
	protected abstract int getProductFixedValue(IsotopeMaterialId productId);

	/**
	 * The yields of the products whose fixed value is productFixedValue.
	 */
	protected abstract Yield[] getYieldsFromParent(int productFixedValue);

	protected abstract String getRenderTitle();

	//////////////////////////////////////////////////////////////////
	//! Fixed value and points
	//////////////////////////////////////////////////////////////////

	/**
	 * The value of the fixed variable given by the data parameters, else the preferred one.
	 */
	private int getFixedValue(RenderingDataParameters dataParams) {
		Variable fixed = getFixedVariable();
		// Only a single value is used; missing parameters, an empty value or a range falls back to
		// the preferred value. Rounding turns, for example, 92.6 into 93.
		if (dataParams != null && dataParams.isVariableFixed(fixed)) {
			AbstractValue value = dataParams.getVariableFixedValue(fixed);
			if (!value.isEmpty() && !value.isRange())
				return (int) Math.round(value.getValue().doubleValue(Unit.DIMENSIONLESS));
		}
		return getPreferredFixedValue();
	}

	/**
	 * The fixed value of the highest total yield.
	 */
	private int getPreferredFixedValue() {
		// Keys are visited in ascending order and only a strictly larger sum replaces the result,
		// so a tie keeps the smallest value and no yields at all gives 0. Starting max at -1 lets
		// a chain whose total is 0 still be chosen.
		int result = 0;
		double max = -1;
		for (Iterator it = fixedValuesYields.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			double sum = ((Double) entry.getValue()).doubleValue();
			if (sum > max) {
				max = sum;
				result = ((Integer) entry.getKey()).intValue();
			}
		}
		return result;
	}

	/**
	 * The points at the fixed value: x -> {yield (%), uncertainty (%)}, sorted by x.
	 */
	private TreeMap getPoints(RenderingDataParameters dataParams) {
		// The points are recomputed from the parent on every call and nothing is cached, so a new
		// fixed value takes effect at once.
		Yield[] yields = getYieldsFromParent(getFixedValue(dataParams));
		TreeMap sums = new TreeMap();
		// The first pass sums the yields and the squared uncertainties per x; the second turns
		// both into percent. For example, isomers with yields 0.01 and 0.02 and uncertainties
		// 0.003 and 0.004 give 3% and sqrt(0.000025)*100 = 0.5%.
		for (int i = 0; i < yields.length; i++) {
			Integer x = new Integer(getProductXValue(yields[i].getProduct()));
			double[] sum = (double[]) sums.get(x);
			if (sum == null)
				sums.put(x, sum = new double[2]);
			sum[0] += yields[i].getYield();
			sum[1] += yields[i].getUncertainty() * yields[i].getUncertainty();
		}
		for (Iterator it = sums.values().iterator(); it.hasNext();) {
			double[] sum = (double[]) it.next();
			sum[0] *= 100;
			sum[1] = Math.sqrt(sum[1]) * 100;
		}
		return sums;
	}

	/**
	 * The points whose x is inside the range.
	 */
	private List getPointsInRange(RenderingDataParameters dataParams, ValueRange xRange) {
		// Entries keep the ascending x order of the TreeMap, so plot points and table rows come
		// out ascending in x.
		DoubleRange range = xRange.doubleRange(Unit.DIMENSIONLESS);
		List result = new ArrayList();
		for (Iterator it = getPoints(dataParams).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (range.isInRange(((Integer) entry.getKey()).intValue()))
				result.add(entry);
		}
		return result;
	}

	//////////////////////////////////////////////////////////////////
	//! Variables and ranges
	//////////////////////////////////////////////////////////////////

	/**
	 * The fixed variable takes the values of the products; the x variable is not a data variable.
	 */
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
		// Only the fixed variable is a data variable; asking for any other variable throws.
		if (!requestedVariable.equals(getFixedVariable()))
			throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
		// The choices are the fixed values of all products in ascending order, including a value
		// whose total is 0.
		Value[] values = new Value[fixedValuesYields.size()];
		int i = 0;
		for (Iterator it = fixedValuesYields.keySet().iterator(); it.hasNext();)
			values[i++] = new DoubleValue(((Integer) it.next()).intValue(), Unit.DIMENSIONLESS);
		return new DataVariableValues(values);
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
		if (!requestedVariable.equals(getFixedVariable()))
			throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
		return new DoubleValue(getPreferredFixedValue(), Unit.DIMENSIONLESS);
	}

	private ValueRange getXRange(RenderingDataParameters dataParams, boolean onlyPositiveXValues) {
		TreeSet xs = new TreeSet(getPoints(dataParams).keySet());
		// tailSet(1) keeps x >= 1, dropping 0 and negative values for a positive-only axis.
		if (onlyPositiveXValues)
			xs = new TreeSet(xs.tailSet(new Integer(1)));
		// With no points the range is empty instead of spanning from 0.
		if (xs.isEmpty())
			return ValueRange.EMPTY;
		return new ValueRange(new DoubleValue(((Integer) xs.first()).intValue(), Unit.DIMENSIONLESS),
				new DoubleValue(((Integer) xs.last()).intValue(), Unit.DIMENSIONLESS));
	}

	/**
	 * From the values and the ends of their error bars, positive ones only when asked.
	 */
	private ValueRange getYRange(RenderingDataParameters dataParams, ValueRange xRange, boolean onlyPositiveYValues) {
		DoubleRange.Builder builder = new DoubleRange.Builder();
		for (Iterator it = getPointsInRange(dataParams, xRange).iterator(); it.hasNext();) {
			double[] point = (double[]) ((Map.Entry) it.next()).getValue();
			double[] ys = { point[0], point[0] - point[1], point[0] + point[1] };
			for (int i = 0; i < ys.length; i++) {
				// Each point widens the range by its value and both ends of its error bar. For a
				// positive-only axis, such as a log scale, ends at or below 0 are left out; for
				// example, 0.5 - 0.7 is skipped.
				if (!onlyPositiveYValues || ys[i] > 0)
					builder.addInRange(ys[i]);
			}
		}
		return ValueRange.fromDoubleRange(builder.getResult(), Unit.PERCENT);
	}

	/**
	 * The viewer ranges ignore the positive-only settings; only the plotter's automatic ranges
	 * apply them.
	 */
	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
		return getXRange(dataParams, false);
	}

	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(dataParams, xRange, false);
	}

	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
		return getXRange(dataParams, plotterParams.displayOnlyPositiveXValues());
	}

	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(dataParams, xRange, plotterParams.displayOnlyPositiveYValues());
	}

	//////////////////////////////////////////////////////////////////
	//! Plot
	//////////////////////////////////////////////////////////////////

	public PlotType getPlotTypeNeeded() {
		// Both variables are listed, but the fixed one is barred from the x axis so it stays a
		// parameter. x allows only the integer linear scale, and y defaults to log.
		PlotType result = new PlotType(new Variable[] { getXVariable(), getFixedVariable() },
				ENDF_PhysDimensionFactory.get("parentFissionYields", Unit.PERCENT));
		result.setPreferedXVariable(getXVariable());
		result.setXAxisProhibitedVariable(getFixedVariable());
		result.setTitle(getRenderTitle());
		result.setSqrtModeAllowed(false);
		result.setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_INT_SCALE });
		result.setXScaleType(ScaleType.LIN_INT_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new PonctualPlotProperty(false, true);
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		List points = getPointsInRange(dataParams, plotterParams.getXRange());
		Value[] x = new Value[points.size()];
		Value[] y = new Value[points.size()];
		Value[] dy = new Value[points.size()];
		for (int i = 0; i < x.length; i++) {
			Map.Entry entry = (Map.Entry) points.get(i);
			double[] point = (double[]) entry.getValue();
			// x is an exact integer, while y and its error are in percent. The points pass the
			// same x-range filter as the automatic y range, so every plotted bar lies inside that
			// range.
			x[i] = new BigDecimalValue(((Integer) entry.getKey()).intValue(), Unit.DIMENSIONLESS);
			y[i] = new DoubleValue(point[0], Unit.PERCENT);
			dy[i] = new DoubleValue(point[1], Unit.PERCENT);
		}
		return new PonctualPlot(x, y, null, dy);
	}

	//////////////////////////////////////////////////////////////////
	//! Table
	//////////////////////////////////////////////////////////////////

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(new Variable[] { getXVariable(), getFixedVariable() }, false);
		result.setPreferedXVariable(getXVariable());
		result.setXAxisProhibitedVariable(getFixedVariable());
		result.setTitle(getRenderTitle());
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		List points = getPointsInRange(dataParams, tablerParams.getRange());
		AbstractValue[] result = new AbstractValue[points.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = new BigDecimalValue(((Integer) ((Map.Entry) points.get(i)).getKey()).intValue(), Unit.DIMENSIONLESS);
		return result;
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		String[] headers = { getXVariable().getSymbol(), "Yield (%)", "Error (%)" };
		List points = getPointsInRange(dataParams, tablerParams.getRange());
		Object[][] cells = new Object[points.size()][];
		for (int i = 0; i < cells.length; i++) {
			Map.Entry entry = (Map.Entry) points.get(i);
			double[] point = (double[]) entry.getValue();
			// The first cell is the Integer key as it stands, while the yield and error are
			// percent values.
			cells[i] = new Object[] { entry.getKey(), new DoubleValue(point[0], Unit.PERCENT), new DoubleValue(point[1], Unit.PERCENT) };
		}
		return new Table(headers, cells);
	}
}
