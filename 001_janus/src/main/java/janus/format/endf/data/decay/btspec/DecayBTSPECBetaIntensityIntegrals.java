/*
 * Turns one beta-minus or beta-plus discrete spectrum of an isotope into a cumulative curve,
 * giving for each energy E the percentage of beta intensity lying above E, as a table or a plot.
 * The constructor extracts the beta lines once through BtSpec and keeps STYP, z and a. Every later
 * evaluation passes these, with the energies wanted, to BtSpec.computeIntensityIntegrals. The
 * energy axis runs from 0 to the highest beta energy in eV, and each returned integral is
 * multiplied by 100 so it shows as a percent.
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
import janus.gui.module.data.DataPaneLabel;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * For a given BetaSpectrum (either Beta minus or Beta Plus), 
 * allows to view the percentage of the intensity above each energy.
 *
 */
public class DecayBTSPECBetaIntensityIntegrals  extends DataLeaf 
                                                   implements TableProducer, PlotProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Equal only for the same STYP. Its code is btspec_int_integral_ plus the STYP code, and
	 * decode returns null for another prefix or for a code the STYP decoder rejects.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private int styp;
		
		public Id(int styp) {
			super();
			this.styp = styp;
		}
		public boolean equals(Object o) {
			if (o==this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			if (styp != oId.styp) return false;
			return true;
		}
		public String toString() {
			return getSpectrumLabel(styp, false, false);
		}
		public String code() {
			return new StringBuffer()
			.append("btspec_int_integral_")
			.append(DecayConstants.STYP.code(styp))
			.toString();
		}
		public static DataId decode(String text) {
			if (text.startsWith("btspec_int_integral_")) {
				String stypStr = text.substring("btspec_int_integral_".length());
				try {
				    return new Id(DecayConstants.STYP.decode(stypStr));
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Same value as the Id's STYP, passed to every integral computation.
	 */
	private int styp;
	/**
	 * Copied from the isotope id's getZ and getA and passed unchanged to every integral
	 * computation.
	 */
	private int z;
	private int a;
	private BetaLines betaLines;

	
	public DecayBTSPECBetaIntensityIntegrals(DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId) {
		super(new Id(discreteSpectrum.getDecayRadiationType()));
		this.z = isotopeId.getZ();
		this.a = isotopeId.getA();
		this.styp = discreteSpectrum.getDecayRadiationType();
		// Lines are extracted once here, and every range, table and plot below is derived from
		// them.
		this.betaLines = BtSpec.getBetaLines(discreteSpectrum);
	}

	/**
	 * STYP 1 and 2 get beta-minus and beta-plus wording, and any other type falls back to its
	 * radiation name. The short form, such as % of β- > E, serves as a column header. The long
	 * form serves as a title.
	 */
	private static String getSpectrumLabel(int styp, boolean unicode, boolean shortLabel) {
		String beta = unicode ? "\u03B2" : "Beta";
		switch (styp) {
		case 1:
			return shortLabel ? new StringBuffer()
			.append("% of ").append(beta).append("- > E")
			.toString() 
			: new StringBuffer()
			.append("Percent of ").append(beta).append("- over energy")
			.toString();
		case 2:
			return shortLabel ? new StringBuffer()
					.append("% of ").append(beta).append("+ > E")
					.toString()  
					: new StringBuffer()
					.append("Percent of ").append(beta).append("+ over energy")
					.toString();
		default:
			return shortLabel ? new StringBuffer()
					.append("% of ").append(DecayConstants.STYP.getRadiationName(styp)).append(" > E")
					.toString() 
					: new StringBuffer()
					.append("Percent of ").append(DecayConstants.STYP.getRadiationName(styp)).append(" over energy")
					.toString();

		}
	}
	
    /**
     * Copies the inherited pane elements before appending a credit label, so the parent's list is
     * left unchanged.
     */
    public List getDataPaneElements() {
        List result = new ArrayList(super.getDataPaneElements());
        result.add(new DataPaneLabel("Based on nuclear code BTSPEC written by R.Marsh,\n"+
        		"Central Electricity Generating Board (CEGB) " +
        		"Nuclear Electric "+
        		"Magnox Electric plc "+
        		"Magnox Electric Limited "+
        		"Magnox North"));
        return result;
    }
	
	/**
	 * Only the simple energy variable is supported; its values span 0 to the highest beta energy
	 * in eV, and any other variable throws.
	 */
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		if (Variable.ESIMPLE.equals(v)) {			
			double emax = betaLines.getMaxBetaEnergy();
			return new DataVariableValues(ValueRange.fromDoubleRange(new DoubleRange(0, emax), NuclearUnit.ELECTRONVOLT));
		}
		throw new RuntimeException("Unexpected variable ["+v+"]");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		throw new RuntimeException("Unexpected variable ["+v+"]");
	}
	
	/**
	 * The range is 0 to the highest beta energy, in eV.
	 */
	private ValueRange getXRange(boolean onlyPositiveXValues) {
		double emax = betaLines.getMaxBetaEnergy();
		return ValueRange.fromDoubleRange(new DoubleRange(0, emax), NuclearUnit.ELECTRONVOLT);
	}
	
	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) throws RenderingException {
		return getXRange(false);
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.ESIMPLE, false);
        result.setTitle(getSpectrumLabel(styp, true, false));
		return result;
	}
	
	/**
	 * Returns only the two end points of the energy axis, 0 and the highest beta energy, and an
	 * empty array for any other x variable.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		if (Variable.ESIMPLE.equals(tablerParams.getXVariable())) {
			return new AbstractValue[] { 
					new BigDecimalValue(new BigDecimal("0.0"), NuclearUnit.ELECTRONVOLT), 
					new DoubleValue(betaLines.getMaxBetaEnergy(), NuclearUnit.ELECTRONVOLT)};
		} else {
			return new AbstractValue[0];
		}
	}

	private static Unit Y_UNIT = Unit.PERCENT;

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
        final ValueRange xRange = tablerParams.getRange();
		double[] eValuesDouble = tablerParams.getAllXValues(NuclearUnit.ELECTRONVOLT);
		// The integrals are computed for every requested energy in one call. Rows whose energy
		// falls outside the tabler's range are dropped afterwards, and energies and percentages
		// stay paired by index.
		double[] intensitySpectrum = BtSpec.computeIntensityIntegrals(betaLines, styp, z, a, eValuesDouble );

	    String[] tableHeaders = new String[]{"E", getSpectrumLabel(styp, true, true)};

	    // Compute values list - keep only energies within the range
        List eValues = new ArrayList();
	    List intensityValues = new ArrayList();
	    for (int iRow=0; iRow<eValuesDouble.length; iRow++) {
            final DoubleValue eValue = new DoubleValue(eValuesDouble[iRow], NuclearUnit.ELECTRONVOLT);
            if (xRange.isInRange(eValue)) {
                eValues.add(eValue);
                // Converts the fraction to a percent, so an integral of 0.35 is stored as 35.
                intensityValues.add(new DoubleValue(intensitySpectrum[iRow] * 100.0, Y_UNIT));
            }
	    }

	    // Compute table cells
	    Object[][] tableCells = new Object[eValues.size()][2];
	    for (int iRow=0; iRow<tableCells.length; iRow++) {
	        tableCells[iRow][0] = eValues.get(iRow);
	        tableCells[iRow][1] = intensityValues.get(iRow);
	    }

	    return new Table(tableHeaders, tableCells);
	}

	
	/**
	 * Square-root mode is disabled and both axes are linear.
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		PlotType result = new PlotType(
				Variable.ESIMPLE, 
				ENDF_PhysDimensionFactory.get("btspecIntegratedIntensity", Y_UNIT));
		result.setTitle(getSpectrumLabel(styp, true, false));
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LIN_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		return new ContinuousPlotProperty();
	}

	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) throws PlottingException {
		return getXRange(plotterParams.displayOnlyPositiveXValues());
	}

	/**
	 * The y maximum is taken at the lowest x and the minimum at the highest x, because the share
	 * of intensity above E can only fall as E rises. At or below 0 eV all intensity lies above, so
	 * 1.0 is used without computing. At or beyond the highest beta energy none does, so 0.0 is
	 * used. An x range of 0 to that maximum therefore gives 0% to 100%.
	 */
	public ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {
        double eMin = xRange.getMin().doubleValue(NuclearUnit.ELECTRONVOLT);
        double eMax = xRange.getMax().doubleValue(NuclearUnit.ELECTRONVOLT);

        double intMax;
        if (eMin<=0.0) {
            intMax = 1.0;
        } else {
            intMax = BtSpec.computeIntensityIntegrals(betaLines, styp, z, a, new double[]{eMin})[0];
        }

        double intMin;
        if (eMax>=betaLines.getMaxBetaEnergy()) {
            intMin = 0.0;
        } else {
            intMin = BtSpec.computeIntensityIntegrals(betaLines, styp, z, a, new double[]{eMax})[0];
        }
        return ValueRange.fromDoubleRange(new DoubleRange(intMin*100.0, intMax*100.0), Y_UNIT);
	}
	
	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) throws PlottingException {
	    return getYRange(xRange, plotterParams.displayOnlyPositiveYValues());
	}

	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) throws RenderingException {
		return getYRange(xRange, false);
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
        // Clipping the requested x range to 0 up to the highest beta energy keeps the evaluated
        // energies where the curve changes. The clipped range is then asked for 100 linearly
        // spaced values, and all of them are evaluated in one call.
        double emax = betaLines.getMaxBetaEnergy();
        DoubleRange integralsRange = new DoubleRange(0.0, emax);
	    DoubleRange xRange = plotterParams.getXRange().doubleRange(NuclearUnit.ELECTRONVOLT);
	    DoubleRange computeRange = xRange.intersection(integralsRange);
	    double[] xValues = computeRange.buildLinSpacedValues(100);
	    double[] integrals = BtSpec.computeIntensityIntegrals(betaLines, styp, z, a, xValues);
	    ContinuousPlot2.Path path = new ContinuousPlot2.Path();
	    // With fewer than two points the path stays empty, so the plot holds no curve rather than
	    // a lone point.
	    if (xValues.length>1) {
		    path.moveTo(xValues[0], integrals[0] * 100.0);
		    for (int i=1; i<xValues.length; i++) {
		        path.lineTo(xValues[i], integrals[i] * 100.0);
		    }
	    } // else no data
	    
		ContinuousPlot2 plot = new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, Y_UNIT, path);
		return plot;
	}
	

}
