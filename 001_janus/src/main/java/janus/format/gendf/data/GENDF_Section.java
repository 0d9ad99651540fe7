/*
 * Exposes one reaction's GENDF cross section as a function of energy in eV, with values in barns,
 * backed by an ENDF_Tabulated1 built from a TAB1 record. Its key is a plain Id when NL is at most
 * 1, or an IdLegendre carrying the Legendre order otherwise. Both key types encode to strings
 * starting with gendf_xs_ and decode back. The plot and table methods delegate to the stored
 * tabulated function, passing this object's energy dimension and the section dimension.
 */
package janus.format.gendf.data;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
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

/**
 * GENDF cross section of a reaction, tabulated against energy.
 */
public class GENDF_Section extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {
	public static final long serialVersionUID = 5350643909130537284L;

	////////////////////
	// NESTED CLASSES //
	////////////////////

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		private final ReactionId mt;

		public Id(ReactionId mt) {
			this.mt = mt;
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			return mt.equals(oId.mt);
		}

		/**
		 * Hashes by mt alone, consistent with equals, so Ids of the same reaction land on the same
		 * hash key.
		 */
		public int hashCode() {
			return mt.hashCode();
		}

		public int compareTo(Object o) {
			// Against any flux key, plain or Legendre, this section sorts first. Two section Ids
			// sort by reaction, and every other key, IdLegendre included, falls back to the parent
			// ordering.
			if (o instanceof GENDF_Flux.Id || o instanceof GENDF_Flux.IdLegendre)
				return -1;
			else if (o instanceof Id) {
				Id oId = (Id) o;
				return mt.compareTo(oId.mt);
			} else
				return super.compareTo(o);
		}

		public String toString() {
			return mt.toString();
		}

		public String code() {
			return "gendf_xs_" + mt.code();
		}

		public static DataId decode(String str) {
			// The prefix is stripped and the rest goes to decodeMT. A missing prefix or an
			// IllegalArgumentException gives null.
			if (str.startsWith("gendf_xs_")) {
				String reacStr = str.substring("gendf_xs_".length());
				try {
					ReactionId reacId = ReactionId.decodeMT(reacStr);
					return new Id(reacId);
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else
				return null;
		}
	}

	public static class IdLegendre extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		private final ReactionId mt;
		private final int legendreOrder;

		public IdLegendre(ReactionId mt, int legendreOrder) {
			this.mt = mt;
			this.legendreOrder = legendreOrder;
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof IdLegendre)) return false;
			IdLegendre oId = (IdLegendre) o;
			if (!mt.equals(oId.mt)) return false;
			if (legendreOrder != oId.legendreOrder) return false;
			return true;
		}

		public int compareTo(Object o) {
			// Flux keys are handled as in Id. Between Legendre keys the reaction decides first,
			// then the order, so keys of one reaction sort by ascending order.
			if (o instanceof GENDF_Flux.Id || o instanceof GENDF_Flux.IdLegendre)
				return -1;
			else if (o instanceof IdLegendre) {
				IdLegendre oId = (IdLegendre) o;
				int r = this.mt.compareTo(oId.mt);
				if (r != 0) return r;
				if (this.legendreOrder < oId.legendreOrder)
					return -1;
				else if (this.legendreOrder > oId.legendreOrder)
					return 1;
				else
					return 0;
			} else
				return super.compareTo(o);
		}

		public String toString() {
			return mt.toString() + " (Legendre order " + legendreOrder + ")";
		}

		public String code() {
			return "gendf_xs_" + mt.code() + "_leg" + legendreOrder;
		}

		public static DataId decode(String str) {
			// For gendf_xs_MT2_leg1, group 1 is MT2 and group 2 is 1, giving
			// IdLegendre(decodeMT("MT2"), 1). Extra text before or after fails matches() and
			// returns null.
			Pattern pat = Pattern.compile("gendf_xs_(MT[0-9]+)_leg([0-9]+)");
			Matcher mat = pat.matcher(str);
			if (mat.matches()) {
				try {
					ReactionId reacId = ReactionId.decodeMT(mat.group(1));
					int legendreOrder = Integer.parseInt(mat.group(2));
					return new IdLegendre(reacId, legendreOrder);
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else
				return null;
		}
	}

	//////////////////
	// CONSTRUCTORS //
	//////////////////

	public GENDF_Section(int MT, int legendreOrder, int NL, ENDF_TAB1 tab1) {
		// For NL = 3 and legendreOrder 1 the key is IdLegendre(MT, 1). For NL = 1 or 0 it is a
		// plain Id and legendreOrder is ignored, so two sections of one reaction with NL ≤ 1 get
		// equal keys.
		super(
				(NL > 1 ? new IdLegendre(new ReactionId(MT), legendreOrder) : new Id(new ReactionId(MT))),
				new VariableDimension[]{ new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) },
				NuclearUnit.BARN);
		// The plot and table methods cast function to ENDF_Tabulated1, so they rely on this
		// assignment holding that type.
		this.function = new ENDF_Tabulated1(Variable.E, tab1);
	}

	////////////////////
	// EXTERNAL METHODS //
	////////////////////

	public PlotType getPlotTypeNeeded() {
		// The y dimension comes from the factory key section with this object's barn unit.
		// getTable uses the same pair, keeping plot and table labels consistent.
		PlotType result = new PlotType(this.function.getVariables(), GENDF_PhysDimensionFactory.get("section", yUnit));
		result.setTitle("Cross sections");
		result.setSqrtModeAllowed(true);
		// Both axes are logarithmic, so zero or negative energies or cross sections cannot appear
		// as finite points on this plot.
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// Passes the energy dimension and barn unit set in the constructor, so the plotted axes
		// follow this section's units rather than the function's own.
		return ((ENDF_Tabulated1) this.function).getPlot(plotterParams, dataParams, this.getXDimensions(), this.getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Cross sections");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return ((ENDF_Tabulated1) this.function).getDataXValues(tablerParams, dataParams, this.getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		// Unlike getPlot, which passes the raw y unit, this passes the section physical dimension
		// built from it.
		return ((ENDF_Tabulated1) this.function).getTable(tablerParams, dataParams, this.getXDimensions(), GENDF_PhysDimensionFactory.get("section", yUnit));
	}
}
