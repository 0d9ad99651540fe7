/*
 * Stores the energy-dependent cross section, in barns, for producing one product nuclide, read
 * from an ENDF TAB1 record. The product's MaterialId is folded into the leaf id, so cross sections
 * for different products of the same reaction get distinct ids that compare, hash and encode by
 * product. Plot and table requests delegate to the tabulated function with the
 * "activationCrossSection" dimension.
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
import janus.format.endf.data.weighting.Weightable;
import janus.format.endf.records.ENDF_TAB1;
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

/** Activation cross section for a given product.
 *
 */
public class ActivationCrossSection extends DataFunctionStored
implements PlotProducer, TableProducer, ComputableData, Weightable {

	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId{

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * The only state of the id; equals, hashCode, toString and code all read it, so a null
		 * product would make them throw NullPointerException.
		 */
		private MaterialId productId;

		public Id(MaterialId productId) { this.productId = productId; }

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof Id) )
				return false;
			Id oId = (Id)o;
			// Two ids are equal exactly when their products are equal, so there is one id per
			// produced nuclide.
			return productId.equals(oId.productId);
		}
		
		public int hashCode(){
			// Hashes on the same field equals compares, keeping equal ids in the same hash bucket.
			return productId.hashCode();
		}

		public String toString() {
			return "Cross section for "+productId.getLongName()+" production";
		}

		/**
		 * Prefixes the product's own code with "section_"; decode reverses this by stripping the
		 * same prefix.
		 */
		public String code(){return "section_" + productId.code();}

		public static DataId decode(String str){
			// For example, "section_" followed by a product code has its first eight characters
			// removed and the rest passed to MaterialId.decode; a string without the prefix
			// returns null.
			if(str.startsWith("section_")){
				String prodStr = str.substring("section_".length());
				try{
					MaterialId prodId = MaterialId.decode(prodStr);
					// An IllegalArgumentException from MaterialId.decode is swallowed, so an
					// unreadable product code falls through to return null.
					return new Id(prodId);
				}catch(IllegalArgumentException e) {}
			}
			return null;
		}
	};



	/**
	 * C1 and C2 of the TAB1 record, kept in the same fields as the reaction cross section uses.
	 */
	protected BigDecimal QM;
	protected BigDecimal QI;
	/**
	 * Same product as the one inside the id, kept here so getProductId does not need to reach into
	 * the id.
	 */
	protected MaterialId productId;

	/**
	 * @param productId The id of the produced nuclide
	 * @param tab1 Tabulated1 object
	 */
	// one per daugther nucleus, so this Id contains info on daugther id.
	public ActivationCrossSection(MaterialId productId, ENDF_TAB1 tab1) {
		// The y unit is fixed to barns here, unlike ENDF_CrossSection, whose caller chooses the
		// unit.
		super(
			new Id(productId),
			new VariableDimension[]{
				new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),
			},
			NuclearUnit.BARN
		);
		function = new ENDF_Tabulated1(
			Variable.E,tab1
		);
		this.productId = productId;

		QM = tab1.getC1();
		QI = tab1.getC2();
	}

	/** @return The activation product id. */
	public MaterialId getProductId() { return productId; }


	// Implementing PlotProducer
	public PlotType getPlotTypeNeeded(){
		// Log-log axes with sqrt mode allowed, as for reaction cross sections, but with the
		// activation dimension and title.
		PlotType result = new PlotType(
			function.getVariables(),
			ENDF_PhysDimensionFactory.get("activationCrossSection",yUnit)
		);
		result.setTitle("Activation cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	/** The plot of the function. Looks for variable E. */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// Delegates to the tabulated function over energy in eV with the barn y unit.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}


	// Implementing TableProducer
	/** Returns the table type for this cross section. */
	public TableType getTableTypeNeeded(){
		// Tabled against energy, like every other cross section in this package.
		TableType result = new TableType(Variable.E,false);
		result.setTitle("Cross sections");
		return result;
	}

	public AbstractValue [] getDataXValues(
		TablingTablerParameters tablerParams,
		TablingDataParameters dataParams){
			return function.getDataXValues(tablerParams,dataParams,getXDimensions());
	}

	public Table getTable(
		TablingTablerParameters tablerParams, 
      TablingDataParameters dataParams
	) throws TablingException {
		// Uses the same "activationCrossSection" dimension as the plot so units and labels agree.
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("activationCrossSection",yUnit));
	}


}
