package janus.format.endf.data.resonances;

import janus.data.DataId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.RaysPlot;
import janus.view.plot.RaysPlotProperty;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines the minimal operations that allow to use a set of resolved
 * resonances inside a resolved resonances range.
 *
 */

public abstract class ResolvedRangeResonancesData extends RangeResonancesData
		implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;	

	//----------------------------------------
	//
	// Internal class to identify instances of this class
	//
	//----------------------------------------
	
	public static class Id extends RangeResonancesData.Id {

		public static final long serialVersionUID = 5350643909130537284L;	

		public Id(Value EL, Value EH) {
			super(EL, EH);
		}
		
		/**
		 * Only another resolved Id can be equal, so an unresolved range with the same bounds never
		 * matches this one.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof ResolvedRangeResonancesData.Id))
				return false;
			ResolvedRangeResonancesData.Id oId = (ResolvedRangeResonancesData.Id)o;
			return super.equalsImpl(oId);
		}
		
		public String toString() {
			return 		
			"Resolved parameters : "+ValueFormat.formatBestUnitStripTrailingZeroes(EL)+" < E < "+
			ValueFormat.formatBestUnitStripTrailingZeroes(EH);
		}
		
		/**
		 * Produces the text that decode reads back. The formatted bounds must stay within decode's
		 * character set, or the round trip returns null.
		 */
		public String code() {
			StringBuffer sb=new StringBuffer();
			sb.append("resolved(");
			sb.append(ValueFormat.formatBestUnitStripTrailingZeroes(EL));
			sb.append(",");
			sb.append(ValueFormat.formatBestUnitStripTrailingZeroes(EH));
			sb.append(")");
			return sb.toString();
		}

		public static DataId decode(String str) {
			// Each bound may hold only digits, letters, the micro sign, dots and spaces. A bound
			// with a minus sign or a comma fails to match, and null is returned.
			final Pattern pat=Pattern.compile("resolved\\(([0-9A-Za-z\u03bc. ]+),([0-9A-Za-z\u03bc. ]+)\\)");
			final Matcher mat=pat.matcher(str);
			if (mat.matches()) {
				String elStr = mat.group(1);
				String ehStr = mat.group(2);
				// A bound that matches the pattern but fails to parse also yields null rather than
				// an exception.
				try {
					Value el=(Value)ValueFormat.parse(elStr).stripTrailingZeroes();
					Value eh=(Value)ValueFormat.parse(ehStr).stripTrailingZeroes();

					return new ResolvedRangeResonancesData.Id(el,eh);
				}
				catch (NumberFormatException e) {
					// ignore exception, simply return "null"
				}
				
			}
			return null;
		}
	}
	
	//----------------------------------------
	//
	// Internal class to iterate over all the resonances
	//
	//----------------------------------------
	
	abstract public class ResonancesIterator implements Iterator {
		
		protected final DoubleRange eRange;
		private boolean initialized;
		private Resonance nextResonance;
		
		public ResonancesIterator(DoubleRange eRange) {
			this.eRange=eRange;
			this.initialized=false;
			this.nextResonance=null;
		}

		/**
		 * Returns the next resonance inside eRange, or null when there are none left. Null is the
		 * end marker that hasNext tests.
		 */
		abstract protected Resonance findNextResonance();

		/**
		 * The first lookup waits until hasNext or next is first called. This keeps the abstract
		 * findNextResonance from running inside the constructor, before subclass state is set.
		 */
		public boolean hasNext() {
			if (!initialized) {
				nextResonance=findNextResonance();
				initialized=true;
			}
			return nextResonance!=null;
		}

		public Object next() {
			if (!initialized) {
				nextResonance=findNextResonance();
				initialized=true;
			}
			// The iterator always holds one resonance looked up ahead. next hands out the held one
			// and fetches its successor at once. After the end, next returns null instead of
			// throwing.
			Resonance r=nextResonance;
			nextResonance=findNextResonance();
			return r;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}

	
	// ======================================================================
	// Constructor
	// ======================================================================
	
	public ResolvedRangeResonancesData(BigDecimal EL,BigDecimal EH) {
		super(new ResolvedRangeResonancesData.Id(
		    new BigDecimalValue(EL,NuclearUnit.ELECTRONVOLT),
		    new BigDecimalValue(EH,NuclearUnit.ELECTRONVOLT)),
		EL,EH);
	}
	
	// ======================================================================
	// Public methods
	// ======================================================================

	// -------------------
	// Resonances iterator
	// -------------------
	
	abstract protected ResonancesIterator getResonancesIterator(DoubleRange eRange);
	
	/**
	 * A hash set is used, so equal energies collapse to one entry and the order is lost.
	 */
	public Set getEValues() {
		Set result=new HashSet();
		ResonancesIterator it=getResonancesIterator(DoubleRange.INFINITY);
		while (it.hasNext()) {
			Resonance r=(Resonance)it.next();
			result.add(r.getEr());
		}
		return result;
	}
	
	// -----------
	// PlotPlotter
	// -----------
	
	/**
	 * Returns an estimation for the x range.
	 * @param plotterParams plotter parameters
	 * @param dataParams rendering data parameters
	 * @return an estimation of the x range for given parameters
	 */
	public ValueRange getXRange(RenderingViewer2DParameters plotterParams, RenderingDataParameters dataParams) {
		// Spans every resonance energy, including non-positive ones.
		return getERange(false);
	}

	/**
	 * Returns an estimation for the y range for a given x range.
	 * @param plotterParams plotter parameters
	 * @param dataParams rendering data parameters
	 * @param xRange x range
	 * @return the y range for given parameters
	 */
	public ValueRange getYRange(RenderingViewer2DParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		// T must be a single fixed value; getFixedTemperature throws otherwise.
		double T=getFixedTemperature(dataParams);
		DoubleRange ERange=xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
		return getSigmaRange(T,ERange,false);
	}

	/**
	 * Returns all the possible values for the requested variable.
	 * @param dataParams rendering data parameters
	 */
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
		// Unlike getEValues, these values keep the iteration order and any duplicates.
		if (requestedVariable.equals(Variable.E)) {
			List eValuesList = new ArrayList();
			ResonancesIterator it=getResonancesIterator(DoubleRange.INFINITY);
			while (it.hasNext()) {
				Resonance r=(Resonance)it.next();
				eValuesList.add(new BigDecimalValue(r.getEr(),NuclearUnit.ELECTRONVOLT));
			}
			Value[] eValues = (Value[])eValuesList.toArray(new Value[0]);
			return new DataVariableValues(eValues);
		}
		else if (requestedVariable.equals(Variable.T)) {
			// Temperature is offered as the open-ended span from 0 K to infinity.
			return new DataVariableValues(new DoubleValue(0.0,SIUnit.KELVIN),new DoubleValue(Double.POSITIVE_INFINITY,SIUnit.KELVIN));
		}
		else {
			throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
		}
	}

	/**
	 * Returns the preferred value for the variable.
	 * @param dataParams rendering data parameters
	 */
	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
		// E is the x variable and has no preferred value. Only T gets a default, 300 K.
		if (requestedVariable.equals(Variable.E)) {
			throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
		}
		else if (requestedVariable.equals(Variable.T)) {
			return new DoubleValue(300.0,SIUnit.KELVIN);
		}
		else {
			throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
		}
	}
	
	// -------------
	// PlotProducer
	// -------------

	/**
	 * Returns the plot type needed to plot the object.
	 */
	public PlotType getPlotTypeNeeded() {
		PlotType result=new PlotType(
						new Variable[]{Variable.E,Variable.T},
						ENDF_PhysDimensionFactory.get("resolvedResonances",NuclearUnit.BARN));
		// E is the only allowed x axis, so T always has to be fixed.
		result.setXAxisProhibitedVariable(Variable.T);
		result.setTitle("Resonances");
		result.setSqrtModeAllowed(true);
		// Both axes are logarithmic. This is why the automatic ranges can drop values that are not
		// positive.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	// --------------
	// PlotPlotter
	// --------------

	/**
	 * Returns the plot property normally used to render the data set.
	 * @return the plot property normally used to render the data set. 
	 */
	public PlotProperty getDefaultPlotProperty() {
		return new RaysPlotProperty(false,false);
	}
	
	/**
	 * Returns an estimation for the x range.
	 * @param plotterParams plotter parameters
	 * @param dataParams plotting data parameters
	 * @return an estimation of the x range for given parameters
	 */
	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
		// Dropping Er <= 0 when only positive x values are shown keeps the range usable on the log
		// x axis.
		return getERange(plotterParams.displayOnlyPositiveXValues());
	}

	/**
	 * Returns an estimation for the y range for a given x range.
	 * @param plotterParams plotter parameters
	 * @param dataParams plotting data parameters
	 * @param xRange x range
	 * @return the y range for given parameters
	 */
	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		double T=getFixedTemperature(dataParams);
		DoubleRange ERange=xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
		// The same positive-only flag also drops sigma <= 0 from the y range.
		return getSigmaRange(T,ERange,plotterParams.displayOnlyPositiveXValues());
	}

	/**
	 * Create a plot for given T as a function of E in the plotter's x range.
	 * @param plotterParams plotter parameters
	 * @param dataParams plotting data parameters
	 * @return a {@link Plot plot} for given parameters
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		double T=getFixedTemperature(dataParams);
		boolean sqrtMode=plotterParams.isSqrtXMult();
		ValueRange energyRange = plotterParams.getXRange();
		DoubleRange energyDoubleRange=energyRange.doubleRange(NuclearUnit.ELECTRONVOLT);

		List xs=new ArrayList();
		List ys=new ArrayList();
		ResonancesIterator it=getResonancesIterator(energyDoubleRange);
		while (it.hasNext()) {
			Resonance r=(Resonance)it.next();
			// In sqrt mode each ray height is multiplied by sqrt(|Er|). For example, Er = 4 eV and
			// sigma = 10 b give 20. The absolute value stops negative energies from producing NaN.
			double sqrtCoeff=(sqrtMode?Math.sqrt(Math.abs(r.getEr().doubleValue())):1);
			xs.add(new BigDecimalValue(r.getEr(),NuclearUnit.ELECTRONVOLT));
			ys.add(new DoubleValue(r.getSigma(T)*sqrtCoeff,NuclearUnit.BARN));
		}
		final Value[] xPositions = (Value[])xs.toArray(new Value[0]);
		final Value[] yValues = (Value[])ys.toArray(new Value[0]);
		// The two arrays stay index-aligned: yValues[i] is the height of the ray at xPositions[i].
		return new RaysPlot(yValues,xPositions);
	}

	
	// -------------
	// TableProducer 
	// -------------

	/**
	 * Returns the table type needed to create the table.
	 */
	public TableType getTableTypeNeeded() {
		TableType result=new TableType(new Variable[]{Variable.E,Variable.T},true);
		result.setXAxisProhibitedVariable(Variable.T);
		result.setTitle("Resonances");
		return result;
	}
	
	/**
	 * Returns the x data values for the table.
	 * @return the x data values for the table
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		if (tablerParams.getXVariable().equals(Variable.E)) {
			ValueRange energyRange = tablerParams.getRange();
			DoubleRange energyDoubleRange=energyRange.doubleRange(NuclearUnit.ELECTRONVOLT);
			// The sorted set orders the energies and removes duplicates, so the x values come out
			// ascending whatever order the iterator uses.
			SortedSet energyValues=new TreeSet();
			ResonancesIterator it=getResonancesIterator(energyDoubleRange);
			while (it.hasNext()) {
				Resonance r=(Resonance)it.next();
				AbstractValue energy=new BigDecimalValue(r.getEr(),NuclearUnit.ELECTRONVOLT);
				energyValues.add(energy);
			}
			return (AbstractValue[])energyValues.toArray(new AbstractValue[0]);
		}
		else {
			// Any x variable other than E yields no values.
			return new AbstractValue[0];
		}
	}

	/**
	 * Returns a table for a given variable and a given range.
	 * @return a {@link Table table} for the given variable and the given range.
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		double T=getFixedTemperature(dataParams);
		ValueRange energyRange = tablerParams.getRange();
		DoubleRange energyDoubleRange=energyRange.doubleRange(NuclearUnit.ELECTRONVOLT);
		String[] headers=getTableHeaders();
		List rows=new ArrayList();
		ResonancesIterator it=getResonancesIterator(energyDoubleRange);
		while (it.hasNext()) {
			Resonance r=(Resonance)it.next();
			// Row order follows the iterator, not the sorted order of getDataXValues.
			rows.add(r.getCells(T));
		}
		// The array is sized to the row count, so an empty energy range gives a table with no
		// rows.
		final Object[][] cells=new Object[rows.size()][];
		int i=0;
		for (Iterator ir=rows.iterator();ir.hasNext();) {
			final Object[] row=(Object[])ir.next();
			cells[i++]=row;
		}
		return new Table(headers,cells);
	}

	/**
	 * Column headers for the rows built by Resonance.getCells.
	 */
	abstract protected String[] getTableHeaders();
	
	
	// ======================================================================
	// Internal Methods
	// ======================================================================

	private double getFixedTemperature(RenderingDataParameters dataParams) {
		AbstractValue value=dataParams.getVariableFixedValue(Variable.T);
		// A range or an empty T cannot drive a single getSigma evaluation, so it is rejected.
		if (value.isRange() || value.isEmpty()) {
			throw new IllegalArgumentException("Unexpected value for T : "+value.toString());
		}
		else {
			Value simpleValue=value.getValue();
			// Returned in kelvin; every getSigma call in this class receives this value.
			return simpleValue.doubleValue(SIUnit.KELVIN);
		}		
	}
	
	/**
	 * Covers all resonances regardless of any requested x range; the result is in eV.
	 */
	private ValueRange getERange(boolean onlyPositive) {
		DoubleRange.Builder builder=new DoubleRange.Builder();
		ResonancesIterator it=getResonancesIterator(DoubleRange.INFINITY);
		while (it.hasNext()) {
			Resonance r=(Resonance)it.next();
			double Er=r.getEr().doubleValue();
			if (!(onlyPositive) || Er>0) {
				builder.addInRange(Er);
			}
		}
		return ValueRange.fromDoubleRange(builder.getResult(),NuclearUnit.ELECTRONVOLT);
	}

	/**
	 * Only resonances inside eRange contribute; the result is in barns.
	 */
	private ValueRange getSigmaRange(double T, DoubleRange eRange, boolean onlyPositive) {
		DoubleRange.Builder builder=new DoubleRange.Builder();
		ResonancesIterator it=getResonancesIterator(eRange);
		while (it.hasNext()) {
			Resonance r=(Resonance)it.next();
			double sigma=r.getSigma(T);
			if (!(onlyPositive) || sigma>0) {
				builder.addInRange(sigma);
			}
		}
		return ValueRange.fromDoubleRange(builder.getResult(),NuclearUnit.BARN);
	}


}
