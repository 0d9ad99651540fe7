/*
 * Presents the BtSpec beta spectrum of one decay as plot and table data. The constructor takes the
 * STYP from the discrete spectrum and Z and A from the isotope, and converts the lines once. Every
 * range, plot and table request then samples computeCurves over the requested energies, clipped to
 * 0 through the highest line energy. Subclasses change what is drawn by overriding computeCurves
 * and getCurvesHeaders, whose row and header orders must agree.
 */
package janus.format.endf.data.decay.btspec;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.decay.DecayConstants;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

/**
 * The continuous beta spectrum (beta- or beta+) computed by BtSpec from the discrete beta lines of
 * a decay, in particles per eV per decay, from 0 to the highest beta energy.
 */
public class DecayBTSPECBetaSpectrum extends DataLeaf implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Ids are equal when their STYP are. The code is "btspec_spectrum_" then the STYP code.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		protected final int styp;

		public Id(int styp) {
			this.styp = styp;
		}

		/** A line shapes id (a subclass) is not equal to a spectrum id. */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			// Comparing classes rather than using instanceof keeps equality symmetric between this
			// Id and its subclass when both have the same STYP.
			return (o != null) && (o.getClass() == getClass()) && ((Id) o).styp == styp;
		}

		public String toString() {
			return DecayConstants.STYP.getRadiationName(styp) + " spectrum (BTSPEC)";
		}

		public String code() {
			return "btspec_spectrum_" + DecayConstants.STYP.code(styp);
		}

		public static DataId decode(String text) {
			Integer styp = decodeStyp(text, "btspec_spectrum_");
			return (styp == null) ? null : new Id(styp.intValue());
		}

		/** The STYP of a code made of the prefix and a STYP code, or null. */
		static Integer decodeStyp(String text, String prefix) {
			// Returns null for a code lacking the prefix, or whose remainder STYP.decode rejects
			// with an IllegalArgumentException. decode therefore returns null for such codes
			// instead of throwing.
			if (!text.startsWith(prefix))
				return null;
			try {
				return new Integer(DecayConstants.STYP.decode(text.substring(prefix.length())));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	/** Points of a plotted curve */
	private static final int NB_PLOT_POINTS = 200;
	/**
	 * Particles per eV per decay: the unit of every curve value and of the y axis.
	 */
	private static final Unit Y_UNIT = NuclearUnit.PARTICLES.divide(NuclearUnit.ELECTRONVOLT).divide(NuclearUnit.DECAY);

	protected final int styp;
	protected final int z;
	protected final int a;
	protected final BetaLines betaLines;

	public DecayBTSPECBetaSpectrum(DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId) {
		this(new Id(discreteSpectrum.getDecayRadiationType()), discreteSpectrum, isotopeId);
	}

	/**
	 * Lets a subclass supply its own id. The STYP used in the computations still comes from the
	 * discrete spectrum, not from the id.
	 */
	protected DecayBTSPECBetaSpectrum(DataLeafId id, DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId) {
		super(id);
		this.styp = discreteSpectrum.getDecayRadiationType();
		this.z = isotopeId.getZ();
		this.a = isotopeId.getA();
		this.betaLines = BtSpec.getBetaLines(discreteSpectrum);
	}

	/**
	 * The curves shown, one row per curve: here the whole spectrum.
	 */
	protected double[][] computeCurves(double[] energies) {
		return new double[][] { BtSpec.computeSpectrum(betaLines, styp, z, a, energies) };
	}

	/**
	 * Headers of the curves in tables.
	 */
	protected String[] getCurvesHeaders() {
		// The header carries the unit symbol because table cells show only values under it.
		return new String[] { DecayConstants.STYP.getRadiationName(styp) + " (" + Y_UNIT.getSymbol() + ")" };
	}

	protected String getTitle() {
		return getDataId().toString();
	}

	private DoubleRange getEnergyRange() {
		// The lower end is always 0 eV, whatever the lowest line energy is; the upper end is the
		// highest line energy as BetaLines reports it.
		return new DoubleRange(0., betaLines.getMaxBetaEnergy());
	}

	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		// Only the simple energy variable is offered. Any other variable is a caller error and
		// raises a RuntimeException.
		if (Variable.ESIMPLE.equals(v))
			return new DataVariableValues(ValueRange.fromDoubleRange(getEnergyRange(), NuclearUnit.ELECTRONVOLT));
		throw new RuntimeException("Unexpected variable [" + v + "]");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		// No variable has a preferred value, so every call throws.
		throw new RuntimeException("Unexpected variable [" + v + "]");
	}

	private ValueRange getXRange(boolean onlyPositiveXValues) {
		DoubleRange range = getEnergyRange();
		// When only positive x is wanted, the range's positive part is used instead of the full
		// range starting at 0.
		return ValueRange.fromDoubleRange(onlyPositiveXValues ? range.positivePart() : range, NuclearUnit.ELECTRONVOLT);
	}

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
		return getXRange(false);
	}

	/**
	 * From the values of the curves at regularly spaced energies of the range.
	 */
	private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {
		// Clipping to the energy range keeps the samples where the curves are defined. Then 200
		// evenly spaced samples of every curve feed the y range.
		DoubleRange range = xRange.doubleRange(NuclearUnit.ELECTRONVOLT).intersection(getEnergyRange());
		double[][] curves = computeCurves(range.buildLinSpacedValues(NB_PLOT_POINTS));
		DoubleRange.Builder builder = new DoubleRange.Builder();
		for (int i = 0; i < curves.length; i++) {
			for (int j = 0; j < curves[i].length; j++) {
				// When only positive y is wanted, zero values, such as the curve ends and the rows
				// of invalid lines, are left out of the range.
				if (!onlyPositiveYValues || curves[i][j] > 0)
					builder.addInRange(curves[i][j]);
			}
		}
		return ValueRange.fromDoubleRange(builder.getResult(), Y_UNIT);
	}

	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(xRange, false);
	}

	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
		return getXRange(plotterParams.displayOnlyPositiveXValues());
	}

	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(xRange, plotterParams.displayOnlyPositiveYValues());
	}

	public PlotType getPlotTypeNeeded() {
		PlotType result = new PlotType(Variable.ESIMPLE, ENDF_PhysDimensionFactory.get("btspecSpectrum", Y_UNIT));
		result.setTitle(getTitle());
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LIN_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	/**
	 * Each curve is a part of the path, sampled at regularly spaced energies of the x range.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		DoubleRange range = plotterParams.getXRange().doubleRange(NuclearUnit.ELECTRONVOLT).intersection(getEnergyRange());
		double[] xs = range.buildLinSpacedValues(NB_PLOT_POINTS);
		double[][] curves = computeCurves(xs);
		ContinuousPlot2.Path path = new ContinuousPlot2.Path();
		// Each curve starts a new subpath with moveTo, so separate curves are never joined. With
		// fewer than two samples, no segment is added and the path stays empty.
		for (int i = 0; i < curves.length && xs.length > 1; i++) {
			path.moveTo(xs[0], curves[i][0]);
			for (int j = 1; j < xs.length; j++)
				path.lineTo(xs[j], curves[i][j]);
		}
		return new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, Y_UNIT, path);
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.ESIMPLE, false);
		result.setTitle(getTitle());
		return result;
	}

	/**
	 * The ends of the energy range.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		if (!Variable.ESIMPLE.equals(tablerParams.getXVariable()))
			return new AbstractValue[0];
		// Offers just 0 and the highest line energy as the data's own x values.
		return new AbstractValue[] { new DoubleValue(0., NuclearUnit.ELECTRONVOLT), new DoubleValue(betaLines.getMaxBetaEnergy(), NuclearUnit.ELECTRONVOLT) };
	}

	/**
	 * The energies of the tabler in its range, then one column per curve.
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		ValueRange xRange = tablerParams.getRange();
		double[] all = tablerParams.getAllXValues(NuclearUnit.ELECTRONVOLT);
		double[] tmp = new double[all.length];
		int n = 0;
		// Keeps only the tabler's energies that lie inside its range, in order. tmp is sized for
		// all of them and is trimmed to n next.
		for (int i = 0; i < all.length; i++) {
			if (xRange.isInRange(new DoubleValue(all[i], NuclearUnit.ELECTRONVOLT)))
				tmp[n++] = all[i];
		}
		double[] energies = new double[n];
		System.arraycopy(tmp, 0, energies, 0, n);
		double[][] curves = computeCurves(energies);
		String[] curvesHeaders = getCurvesHeaders();
		String[] headers = new String[curvesHeaders.length + 1];
		// Column 0 holds the energy and column i+1 holds curve i, so the headers must follow the
		// row order of computeCurves.
		headers[0] = "E (eV)";
		System.arraycopy(curvesHeaders, 0, headers, 1, curvesHeaders.length);
		Object[][] cells = new Object[n][headers.length];
		// Cells are indexed energy first while curves are indexed curve first, hence the swapped
		// indices.
		for (int j = 0; j < n; j++) {
			cells[j][0] = new DoubleValue(energies[j], NuclearUnit.ELECTRONVOLT);
			for (int i = 0; i < curves.length; i++)
				cells[j][i + 1] = new DoubleValue(curves[i][j], Y_UNIT);
		}
		return new Table(headers, cells);
	}
}
