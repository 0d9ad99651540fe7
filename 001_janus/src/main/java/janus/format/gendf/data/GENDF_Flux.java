/*
 * Flux data leaf for one GENDF reaction, optionally for one Legendre order, over neutron energy.
 * The constructor takes a histogram table whose values are flux times group width, divides each
 * value by its group width, and stores the result as an ENDF_Tabulated1. The plotting and tabling
 * methods delegate to that stored function. Its two id classes give flux leaves a text code with a
 * matching decode method, and an ordering that places them after GENDF section ids.
 */
package janus.format.gendf.data;

import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GENDF_Flux extends DataFunctionStored implements PlotProducer, TableProducer
{
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Identifies a flux by reaction only; the constructor uses it when there is a single Legendre
	 * order.
	 */
	public static class Id extends DataLeafId
	{
		public static final long serialVersionUID = 5350643909130537284L;
		
		private final ReactionId mt;
			
		public Id(ReactionId mt)
		{
			this.mt = mt;
		}
	
		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			if(!(o instanceof Id))
				return false;
			Id oId = (Id)o;
			return mt.equals(oId.mt);
		}
	
		public int hashCode()
		{
			return mt.hashCode();
		}
	
		/**
		 * Any GENDF_Section id compares smaller, so fluxes are listed after sections; other
		 * foreign ids fall back to the superclass order.
		 */
		public int compareTo(Object o)
		{
			if (o instanceof GENDF_Section.Id || o instanceof GENDF_Section.IdLegendre) // sorted after sections
				return 1;
			if(!(o instanceof Id))
				return super.compareTo(o);
	
			Id oId = (Id)o;
			return mt.compareTo(oId.mt);
		}
		
		public String toString()
		{
			return "Flux: " + mt.toString();
		}
	
		public String code()
		{
			return "gendf_flux_" + mt.code();
		}
	
		/**
		 * Inverse function of {@link #code()}.
		 * @param str
		 * @return could be null if not decodable.
		 */
		public static DataId decode(String str)
		{
			String prefix = "gendf_flux_";
			if (!str.startsWith(prefix))
				return null;
			// Everything after the prefix must be accepted by ReactionId.decodeMT; an
			// IllegalArgumentException from it gives null.
			String reacStr = str.substring(prefix.length());
			try
			{
				ReactionId reacId = ReactionId.decodeMT(reacStr);
				return new Id(reacId);
			}
			catch (IllegalArgumentException e)
			{
				return null;
			}
		}
	}
	
	/**
	 * Identifies a flux by reaction and Legendre order; the constructor chooses it when NL is
	 * above 1.
	 */
	public static class IdLegendre extends DataLeafId
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private final ReactionId mt;
		private final int legendreOrder;
			
		public IdLegendre(ReactionId mt, int legendreOrder)
		{
			this.mt = mt;
			this.legendreOrder = legendreOrder;
		}
	
		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			if(!(o instanceof IdLegendre))
				return false;
			IdLegendre oId = (IdLegendre)o;
			if (!mt.equals(oId.mt))
				return false;
			if (legendreOrder != oId.legendreOrder)
				return false;
			return true;
		}
	
		public int hashCode()
		{
			// Combines both fields used by equals: 31 times the reaction hash plus the order.
			return 31 * mt.hashCode() + legendreOrder;
		}
	
		public int compareTo(Object o)
		{
			if (o instanceof GENDF_Section.Id || o instanceof GENDF_Section.IdLegendre) // sorted after sections
				return 1;
			if(!(o instanceof IdLegendre))
				return super.compareTo(o);
	
			IdLegendre oId = (IdLegendre)o;
			// Orders by reaction first, then by ascending Legendre order.
			int r = mt.compareTo(oId.mt);
			if (r != 0)
				return r;
			if (legendreOrder < oId.legendreOrder)
				return -1;
			else if (legendreOrder > oId.legendreOrder)
				return 1;
			return 0;
		}
		
		public String toString()
		{
			return "Flux: " + mt.toString() + " (Legendre order "+legendreOrder+")";
		}
	
		public String code()
		{
			// For order 2 the code ends in "_leg2"; decode below reads it back only when the
			// reaction code has the form MT followed by digits.
			return "gendf_flux_" + mt.code() + "_leg" + legendreOrder;
		}
	
		/**
		 * Inverse function of {@link #code()}.
		 * @param str
		 * @return could be null if not decodable.
		 */
		public static DataId decode(String str)
		{
			Pattern pat = Pattern.compile("gendf_flux_(MT[0-9]+)_leg([0-9]+)");
			Matcher mat = pat.matcher(str);
			if (mat.matches())
			{
				try
				{
					ReactionId reacId = ReactionId.decodeMT(mat.group(1));
					// A NumberFormatException, for example from an order too large for an int, is
					// an IllegalArgumentException, so it also gives null.
					int legendreOrder = Integer.parseInt(mat.group(2));
					return new IdLegendre(reacId, legendreOrder);
				}
				catch (IllegalArgumentException e)
				{
					return null;
				}
			}
			else
				return null;
		}
	}

	/**
	 * Number of groups in the rebuilt table, which is one less than its point count.
	 */
	private int nbNonZeroGroups;
	private DoubleRange definitionRange;
	
	/**
	 * @param NL number of Legendre orders; above 1, the Legendre order is added in the DataId.
	 */
	public GENDF_Flux(int MT, int legendreOrder, int NL, ENDF_TAB1 tab1)
		throws ENDF_Exception
	{
		// NL decides the id class, so with a single Legendre order the id carries no order.
		super(
				NL > 1 ? new IdLegendre(new ReactionId(MT), legendreOrder) : new Id(new ReactionId(MT)),
				new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) },
				NuclearUnit.BARN
				);
		// GENDF uses Flux*groupWidth
		// We rebuild a real ENDF_TAB1 with Flux only
		
		int[] INT = tab1.getINT();
		int[] NBT = tab1.getNBT();
		double[] X = tab1.getX();
		double[] Y = tab1.getY();
		
		// The rebuilt table keeps the interpolation ranges and point count of the input; only the
		// y values change.
		ENDF_TAB1 tab1Bis = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, INT.length, X.length));
		// Copy INT and NBT
		for (int i=0 ; i<INT.length ; i++)
			tab1Bis.addInterpolationRange(NBT[i], INT[i]);
		// Scale Y to obtain really a flux
		for (int i=0 ; i<X.length ; i++)
		{
			// Each point's value is divided by the width of the interval it starts. The final
			// point has no interval of its own, so it uses the last one. With X {1,2,4} and Y
			// {10,30,30}, the results are 10, 15 and 15. At least two points are required.
			double newY = Y[i];
			if (i < X.length-1)
			{
				double groupWidth = X[i+1] - X[i]; 
				newY = Y[i]/groupWidth;
			}
			else
			{
				// Last point: divided by the width of the last group
				double lastGroupWidth = X[X.length-1] - X[X.length-2];
				newY = Y[Y.length-1]/lastGroupWidth;
			}
			tab1Bis.addData(X[i], newY);
		}
		tab1Bis.check();
	
		// Replace function by an ENDF_Tabulated1
		function = new ENDF_Tabulated1(Variable.E, tab1Bis);
		// getDefinitionRange returns this, and GENDF_Builder2.addFlux uses it to compare fluxes
		// for the same key.
		definitionRange = ((ENDF_Tabulated1)function).getXRange(false);
		nbNonZeroGroups = tab1Bis.getX().length - 1;
	}
	
	public DoubleRange getDefinitionRange()
	{
		return definitionRange;
	}
	
	public int getNonZeroGroups()
	{
		return nbNonZeroGroups;
	}
	
	////Plot interface 
	public PlotType getPlotTypeNeeded()
	{
		// The y axis uses the "flux" dimension from GENDF_PhysDimensionFactory with this data's y
		// unit, and both axes are logarithmic.
		PlotType result = new PlotType(function.getVariables(), GENDF_PhysDimensionFactory.get("flux", yUnit));
		result.setTitle("Spectrum");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}
	public PlotProperty getDefaultPlotProperty()
	{
		return new ContinuousPlotProperty();
	}
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		// Plotting and tabling depend on the function being the ENDF_Tabulated1 set in the
		// constructor.
		return ((ENDF_Tabulated1)function).getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}
	
	////Table interface
	public TableType getTableTypeNeeded()
	{
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Flux");
		return result;
	}
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return ((ENDF_Tabulated1)function).getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
	{
		// Table y values use the same "flux" dimension as the plot.
		return ((ENDF_Tabulated1)function).getTable(tablerParams, dataParams, getXDimensions(), GENDF_PhysDimensionFactory.get("flux", yUnit));
	}
}
