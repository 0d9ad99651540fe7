/*
 * Merges the partial energy distributions of several components into one function of incident
 * energy E and outgoing energy E', with values in 1/eV. Each component is weighted by its
 * fractional probability. A constant probability becomes a linear-combination coefficient, while a
 * tabulated one is multiplied with the distribution. Every operand is wrapped over common E and E'
 * ranges with 0.0 as the extension value. The result is stored in both distribution and function,
 * and plots and tables delegate to it.
 */
package janus.format.endf.data.energydistrib;

import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.ExtendedRangeFunction;
import janus.data.calculus.LinearCombinationFunction;
import janus.data.calculus.ProductFunction;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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

import java.util.HashMap;
import java.util.Map;

/**
 * CompleteEnergyDistribution
 */
public class CompleteEnergyDistribution extends DataFunctionStored implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;

    /**
	 * Constructor for CompleteEnergyDistribution.
	 * @throws ENDF_Exception 
	 */
	public CompleteEnergyDistribution(EnergyDistributionComposant[] partials) throws ENDF_Exception
    {
		super(new Id(),new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), new VariableDimension(Variable.E_PRIME, NuclearUnit.ELECTRONVOLT) }, NuclearUnit.ELECTRONVOLT.pow(-1));
		
		// Starts from an infinite range and intersects it with each component's yield range, so
		// ERangeFP is the E range that every yield table covers. Example: yields over [1e-5, 2e7]
		// and [1e3, 1.5e7] give [1e3, 1.5e7]. With no components the range stays infinite.
		DoubleRange ERangeFP = DoubleRange.INFINITY;
		for(int i = 0; i < partials.length; i++)
		{
			ERangeFP = ERangeFP.intersection(partials[i].getYieldTabulated1().getXRange(false));
		}
		
		// E is clipped to [1e-5, 2e7] eV and then to the common yield range; E' keeps only the
		// fixed bounds.
		DoubleRange ERange = new DoubleRange(1e-5, 20.e6);
		DoubleRange E2Range = new DoubleRange(1e-5, 20.e6);
		ERange = ERange.intersection(ERangeFP);
		
		// The map is keyed by Variable and gives the range used to extend each operand.
		Map extendingMap = new HashMap();
		extendingMap.put(Variable.E, ERange);
		extendingMap.put(Variable.E_PRIME, E2Range);
		DoubleRange[] extendingRanges = {ERange,E2Range};
		
		Function[] weightedPartials = new Function[partials.length];
		double[] coeffs = new double[partials.length];
		for(int i = 0; i < partials.length; i++)
		{
			FractionnalProbability fp = partials[i].getFractionnalProbability();
			if(fp.isConstant())
			{
				// For a constant probability p, the distribution is extended on its own and p
				// becomes its coefficient in the sum.
				weightedPartials[i] = new ExtendedRangeFunction(extendingMap, partials[i].getDistributionFunction(),0.0);
				coeffs[i] = fp.getConstantValue();
			}
			else
			{
				ENDF_Tabulated1 yield = partials[i].getYieldTabulated1();
				Function[] operands = new Function[2];
				// For a tabulated probability, the yield and the distribution are extended over
				// the same ranges before being multiplied, so both operands cover the same domain.
				operands[0] = new ExtendedRangeFunction(extendingMap, yield,0.0);
				operands[1] = new ExtendedRangeFunction(extendingMap,partials[i].getDistributionFunction(), 0.0);
				weightedPartials[i] = new ProductFunction(operands, 1.0);	
				// The weight is already inside the product, so the coefficient is 1.0.
				coeffs[i] = 1.0;
			}
		}
		// Combines weightedPartials with coeffs, passing 0.0 as the first argument. Example: two
		// constant components with 0.3 and 0.7 give 0.3·f1 + 0.7·f2.
		distribution = new LinearCombinationFunction(0.0, weightedPartials, coeffs);
		function = distribution;
	}

	
    /**
     * Overrided from PlotableData.
     */
    public PlotProperty getDefaultPlotProperty()
    {
        return new ContinuousPlotProperty();
    }
	
	/**
	 * Overrided from PlotableData.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		return distribution.getPlot(
			plotterParams, dataParams,
			getXDimensions(), getYUnit()
		);
	}
	
	public PlotType getPlotTypeNeeded()
	{
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
		// Prefers E' as the x variable, with a log x axis and a linear y axis.
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,	TablingDataParameters dataParams)
	{
		return distribution.getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	
	
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
	{
		return distribution.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyDistribution", yUnit));
	}
	
	public TableType getTableTypeNeeded()
	{
		// Both E and E' are table variables, with E' preferred as the x column.
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		return result;
	}
	
    /**
     * The constructor passes new Id() rather than this instance, which works because equals treats
     * every Id as equal.
     */
    public static final Id ID = new Id();
    
    public static class Id extends DataLeafId
    {
        public static final long serialVersionUID = 5350643909130537284L;
        
        private Id()
        {
            super();
        }
        
        public boolean equals(Object o)
        {
            if (o == this)
            {
                return true;
            }
            if (!(o instanceof Id))
            {
                return false;
            }
            Id oId = (Id) o;
            
            return true;
        }
        
        /**
         * Overrided from DataId.
         */
        public String toString()
        {
            return "Total energy distribution";
        }

        /**
         * Overrided from DataId.
         */
        public String code()
        {
            return "cde";
        }
        
        /**
         * Overrided from DataId.
         */
        public static DataId decode(String str)
        {
            // Only an exact match of "cde" decodes, and anything else gives null.
            return "cde".equals(str) ? CompleteEnergyDistribution.ID : null;
        }
    }
    /**
     * Set only by the constructor, and null before that point.
     */
    protected Function distribution = null;
}
