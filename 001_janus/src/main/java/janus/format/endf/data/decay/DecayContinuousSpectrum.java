/*
 * Wraps one continuous decay radiation spectrum and serves it to the data pane, plotting and
 * tabling views. The spectrum is read from an ENDF TAB1 record into an ENDF_Tabulated1 over
 * energy, and energies are handled in eV throughout. Ranges and plot data are labelled in
 * particles per eV per decay, the declared plot type uses particles per MeV per decay, and
 * getTable rescales relative values to per MeV and multiplies them by the inherited normalization
 * factor. The range methods first build a query in buildVariableValuesFunctionQuery.
 */
package janus.format.endf.data.decay;

import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneValue;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Main class to represent a continuous spectrum of decay radiations.
 * 
 */
public class DecayContinuousSpectrum extends DecaySpectrum implements PlotProducer, TableProducer {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Identifier of a continuous spectrum, keyed by its STYP code; code and decode convert it to
     * and from strings such as "continuous_beta-".
     */
    public static class Id extends DataLeafId {
        public static final long serialVersionUID = 5350643909130537284L;
        private int styp;

        public Id(int STYP) {
            this.styp = STYP;
        }

        /**
         * Equality depends only on the STYP code.
         */
        public boolean equals(Object o) {
            if (o == this)
                return true;

            if (!(o instanceof Id))
                return false;

            Id oId = (Id) o;
            if (styp != oId.styp)
                return false;

            return true;
        }

        public String toString() {
            return "Continuous " + DecayConstants.STYP.getRadiationName(styp);
        }

        public String code() {
            return "continuous_" + DecayConstants.STYP.code(styp);
        }

        /**
         * Reverses code(): "continuous_beta-" gives an Id with STYP 1, and "continuous_styp3"
         * gives STYP 3. Returns null instead of throwing when the prefix is missing or STYP.decode
         * rejects the rest, so callers must check for null.
         */
        public static DataId decode(String str) {
            if (str.startsWith("continuous_")) {
                String stypStr = str.substring("continuous_".length());
                try {
                    return new Id(DecayConstants.STYP.decode(stypStr));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            } else
                return null;
        }
    }

    private ENDF_Tabulated1 spectrum;

    /**
     * Single X dimension, energy in eV, passed to the plot, X-value and table builders so that
     * they read the tabulated X values in eV.
     */
    private static VariableDimension[] SPECTRUM_X_DIMENSIONS = { new VariableDimension(Variable.ESIMPLE,
            NuclearUnit.ELECTRONVOLT) };

    /**
     * Two unit forms of the same spectrum. Per MeV is used for the declared plot type and the
     * per-decay table column, and per eV is used for ranges and plot data. A value of 1 per eV
     * equals 1e6 per MeV.
     */
    private static Unit PRT_PER_MEV_PER_DECAY = NuclearUnit.PARTICLES
            .divide(Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT)).divide(NuclearUnit.DECAY);
    private static Unit PRT_PER_EV_PER_DECAY = NuclearUnit.PARTICLES.divide(NuclearUnit.ELECTRONVOLT)
            .divide(NuclearUnit.DECAY);

    public DecayContinuousSpectrum(int STYP, BigDecimal FC, BigDecimal deltaFC, ENDF_TAB1 tab1,
            BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy) {
        // STYP goes both into the Id and, as a separate argument, to the superclass.
        super(new Id(STYP), STYP, FC, deltaFC, averageDecayEnergy, deltaAverageDecayEnergy);
        this.spectrum = new ENDF_Tabulated1(Variable.ESIMPLE, tab1);
    }

    public List getDataPaneElements() {
        // Copies the superclass list and appends the normalization factor and its uncertainty as
        // dimensionless values, so only the copy is changed.
        List result = new ArrayList(super.getDataPaneElements());
        result
                .add(new DataPaneValue("ENDF Normalization factor :", new BigDecimalValue(normalizationFactor,
                        Unit.DIMENSIONLESS), new BigDecimalValue(deltaNormalizationFactor, Unit.DIMENSIONLESS)));
        return result;
    }

    /**
     * DataVariableValues are used to specify possible (fixed) values for
     * variables 1 and 2 of maps and 1 of 2D spectra.
     */
    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
        // Only energy can be requested; the available values are the tabulated X points, reported
        // in eV.
        if (!requestedVariable.equals(Variable.ESIMPLE))
            throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
        FunctionVariableValues fvv = spectrum.getXAvailableValues();
        return new DataVariableValues(fvv, NuclearUnit.ELECTRONVOLT);
    }

    /**
     * No preferred value is defined for this spectrum: always throws.
     */
    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
        if (!requestedVariable.equals(Variable.ESIMPLE))
            throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");

        throw new RuntimeException("Unexpected variable [" + requestedVariable + "]");
    }

    private VariableValuesFunctionQuery buildVariableValuesFunctionQuery(RenderingViewer2DParameters viewerParams,
            RenderingDataParameters dataParams) {
        // The viewer's X variable becomes the requested variable. Any other spectrum variable is
        // fixed only if the data parameters fix it, converted to a double in eV; otherwise it
        // stays unset in the query.
        Variable[] variables = spectrum.getVariables();
        VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);

        for (int i = 0; i < variables.length; i++) {
            Variable v = variables[i];
            if (v.equals(viewerParams.getXVariable())) {
                query.setRequestedVariable(viewerParams.getXVariable());
            } else {
                if (dataParams.isVariableFixed(v)) {
                    query.setFixedValue(v, dataParams.getVariableFixedValue(v).getValue()
                            .doubleValue(NuclearUnit.ELECTRONVOLT));
                }
            }
        }
        return query;
    }

    public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
        // false keeps negative X values; getAutomaticXRange passes the plotter's positive-only
        // flag in this slot instead.
        return ValueRange.fromDoubleRange(spectrum.getXRange(false), NuclearUnit.ELECTRONVOLT);
    }

    public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams,
            ValueRange xRange) {
        // The requested X range is converted to eV doubles before the lookup, matching the X unit
        // of the tabulated data.
        VariableValuesFunctionQuery query = buildVariableValuesFunctionQuery(viewerParams, dataParams);
        DoubleRange dr = spectrum.getYRange(query, xRange.doubleRange(NuclearUnit.ELECTRONVOLT));
        return ValueRange.fromDoubleRange(dr, DecayContinuousSpectrum.PRT_PER_EV_PER_DECAY);
    }

    public PlotType getPlotTypeNeeded() {
        // Linear energy axis, logarithmic intensity axis and square-root mode off; the title is
        // the unicode short name, e.g. STYP 0 gives "γ".
        PlotType result = new PlotType(Variable.ESIMPLE, ENDF_PhysDimensionFactory.get("decayContinuousSpectrum",
                PRT_PER_MEV_PER_DECAY));
        result.setTitle(DecayConstants.STYP.getRadiationShortName(decayRadiationType, true));
        result.setSqrtModeAllowed(false);
        result.setXScaleType(ScaleType.LIN_SCALE);
        result.setYScaleType(ScaleType.LOG_SCALE);
        return result;
    }

    public PlotProperty getDefaultPlotProperty() {
        return new ContinuousPlotProperty();
    }

    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
        return ValueRange.fromDoubleRange(spectrum.getXRange(plotterParams.displayOnlyPositiveXValues()),
                NuclearUnit.ELECTRONVOLT);
    }

    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams,
            ValueRange xRange) {
        // plotterParams also serves as the viewer parameters here, so the query is built as in
        // getYRange, and the Y range follows the plotter's positive-only flag.
        VariableValuesFunctionQuery query = buildVariableValuesFunctionQuery(plotterParams, dataParams);
        DoubleRange dr = spectrum.getAutomaticYRange(query, xRange.doubleRange(NuclearUnit.ELECTRONVOLT),
                plotterParams.displayOnlyPositiveYValues());
        return ValueRange.fromDoubleRange(dr, PRT_PER_EV_PER_DECAY);
    }

    public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
        // The cast assumes spectrum.getPlot returns a ContinuousPlot2; any other Plot type throws
        // ClassCastException.
        ContinuousPlot2 result = (ContinuousPlot2) spectrum.getPlot(plotterParams, dataParams, SPECTRUM_X_DIMENSIONS,
                PRT_PER_EV_PER_DECAY);
        return result;
    }

    public TableType getTableTypeNeeded() {
        TableType result = new TableType(Variable.ESIMPLE, true);
        result.setTitle(DecayConstants.STYP.getRadiationShortName(decayRadiationType, true));
        return result;
    }

    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
        return spectrum.getDataXValues(tablerParams, dataParams, SPECTRUM_X_DIMENSIONS);
    }

    public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
            throws TablingException {
        // The base table is built with a dimensionless Y, so column 1 holds the relative values as
        // Double objects, which the loop below casts.
        Table spectrumTable = spectrum.getTable(tablerParams, dataParams, SPECTRUM_X_DIMENSIONS,
                ENDF_PhysDimensionFactory.get("decayContinuousSpectrum", Unit.DIMENSIONLESS));
        final Unit PRT_PER_MEV = NuclearUnit.PARTICLES.divide(Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT));

        Object[][] relativeCells = spectrumTable.getColumns();
        Object[][] completeCells = new Object[relativeCells.length][3];

        double normalizationFactorDouble = normalizationFactor.doubleValue();
        // Each row keeps the energy, multiplies the relative value by 1e6 for the per-MeV column,
        // and multiplies that by the normalization factor for the per-decay column. For example, a
        // relative value of 2.5e-7 gives 0.25 particles per MeV, and with a normalization factor
        // of 0.8 it gives 0.2 per MeV per decay.
        for (int i = 0; i < relativeCells.length; i++) {
            completeCells[i][0] = relativeCells[i][0];
            double relative = ((Double) relativeCells[i][1]).doubleValue();
            completeCells[i][1] = new DoubleValue(relative * 1e6, PRT_PER_MEV);
            completeCells[i][2] = new DoubleValue(relative * 1e6 * normalizationFactorDouble, PRT_PER_MEV_PER_DECAY);
        }
        return new Table(new String[] { "E", "Intensity", "Intensity per decay" }, completeCells);
    }

}
