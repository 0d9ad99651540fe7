/*
 * Stores the energy-dependent, dimensionless yield for producing one product nuclide, read from an
 * ENDF TAB1 record. It follows the same pattern as ActivationCrossSection: the product's
 * MaterialId is folded into a leaf id that compares, hashes and encodes by product, and the
 * record's C1 and C2 are kept as QM and QI. The plot and table methods cast the stored function to
 * ENDF_Tabulated1 and call it with the "activationYield" dimension.
 */
package janus.format.endf.data.cross.activation;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.MaterialId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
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

/** Yield for ENDF_ActivationProducts
 *
 */
public class ActivationYield extends DataFunctionStored
implements PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId{

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Sole state of the id; equals, hashCode, toString and code all use it.
		 */
		private MaterialId productId;

		public Id(MaterialId productId) { this.productId = productId; }

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof Id) )
				return false;
			Id oId = (Id)o;
			// Equal exactly when the products are equal, giving one yield id per produced nuclide.
			return productId.equals(oId.productId);
		}
		
		public int hashCode(){
			// Hashes on the same field equals compares, so equal ids hash alike.
			return productId.hashCode();
		}

		public String toString() {
			return "Yield for "+productId.getLongName()+" production";
		}

		/**
		 * Prefixes the product code with "yield_", which decode strips again.
		 */
		public String code(){return "yield_" + productId.code();}

		public static DataId decode(String str){
			// For example, "yield_" followed by a product code has its first six characters
			// removed before MaterialId.decode; any other prefix returns null.
			if(str.startsWith("yield_")){
				String prodStr = str.substring("yield_".length());
				try{
					MaterialId prodId = MaterialId.decode(prodStr);
					// An IllegalArgumentException from MaterialId.decode is swallowed, so an
					// unreadable product code ends in a null result.
					return new Id(prodId);
				}catch(IllegalArgumentException e) {}
			}
			return null;
		}
	};



	protected BigDecimal QM;
	protected BigDecimal QI;
	/**
	 * Duplicates the product held in the id, so getProductId can return it directly.
	 */
	protected MaterialId productId;

	/**
	 * @param productId The id of the produced nuclide
	 * @param tab1 Tabulated1 object
	 */
	// one per daugther nucleus, so this Id contains info on daugther id.
	public ActivationYield(MaterialId productId, ENDF_TAB1 tab1) {
		// The yield has no unit, unlike the barn-valued activation cross section.
		super(
			new Id(productId),
			new VariableDimension[]{
				new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),
			},
			Unit.DIMENSIONLESS
		);
		// The casts in getPlot, getDataXValues and getTable rely on this assignment storing an
		// ENDF_Tabulated1.
		function = new ENDF_Tabulated1(
			Variable.E,tab1
		);
		this.productId = productId;

		QM = tab1.getC1();
		QI = tab1.getC2();
	}

	// Implementing PlotProducer
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	/** The plot of the function. Looks for variable E. */
	public Plot getPlot(
			PlottingPlotterParameters plotterParams,
			PlottingDataParameters dataParams) {
		// Plots over energy in eV with the dimensionless y unit set in the constructor.
		return ((ENDF_Tabulated1)function).getPlot(plotterParams,dataParams,getXDimensions(), getYUnit());
	}

	public PlotType getPlotTypeNeeded(){
		// Log-log axes with sqrt mode allowed, the same settings as the activation cross section,
		// with the yield dimension.
		PlotType result = new PlotType(
			function.getVariables(),
			ENDF_PhysDimensionFactory.get("activationYield", yUnit)
		);
		result.setTitle("Activation cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}


	/** @return The activation product id. */
	public MaterialId getProductId() { return productId; }

      // Implementing TableProducer
      public AbstractValue [] getDataXValues(
         TablingTablerParameters tablerParams,
         TablingDataParameters dataParams){
            ENDF_Tabulated1 section = (ENDF_Tabulated1)function;
            // Returns the energy values in the stored x dimensions, eV.
            return section.getDataXValues(tablerParams,dataParams,getXDimensions());
      }

      public Table getTable(
         TablingTablerParameters tablerParams, 
         TablingDataParameters dataParams
      ) throws TablingException {
         ENDF_Tabulated1 section = (ENDF_Tabulated1)function;
         // Uses the same "activationYield" dimension as the plot, so tables and plots label values
         // alike.
         return section.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("activationYield",yUnit));
      }

      public TableType getTableTypeNeeded(){
         // Tabled against energy without the boolean option, as for the cross sections.
         TableType result = new TableType(Variable.E,false);
         result.setTitle("Cross sections");
         return result;
      }

}
