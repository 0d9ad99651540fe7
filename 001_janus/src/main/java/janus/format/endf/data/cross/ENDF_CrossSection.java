/*
 * Wraps one energy-dependent function read from an ENDF TAB1 record, and its leaf id decides
 * whether it is presented as a cross section, heating or damage data. The constructor builds the
 * function over energy in eV and keeps the record's C1 and C2 as QM and QI. The data-pane,
 * plotting and tabling methods delegate to that function, choosing a physical-dimension key and a
 * title from the id. The three nested id classes have no fields, so equality only checks the type,
 * and each decode maps one fixed code back to a shared instance.
 */
package janus.format.endf.data.cross;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.database.endf.ReactionId;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.weighting.Weightable;
import janus.format.endf.records.ENDF_TAB1;
import janus.gui.module.data.DataPaneValue;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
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

import java.util.ArrayList;
import java.util.List;

/** Cross section reaction data.
 *
 */
public class ENDF_CrossSection extends DataFunctionStored
implements Weightable, PlotProducer, TableProducer, ComputableData {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Unique id of the cross section.
	 * There is only one per reaction, so this Id contains
	 * no information dependant on the reaction.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Private, so code outside this class reaches this id through the shared ID constant
		 * rather than by constructing its own.
		 */
		private Id() {}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof Id) )
				return false;
			Id oId = (ENDF_CrossSection.Id)o;
			// The class has no fields, so any two Id instances compare equal once the type check
			// passes.
			return true;
		}

		public String toString() {
			return "Cross section";
		}

		/**
		 * This string is exactly what decode accepts, so the two must be changed together or saved
		 * ids will no longer decode.
		 */
		public String code(){return "xs";}

		public static DataId decode(String str){
			// Returns the shared ID only for the exact string "xs"; any other string, including
			// null, gives null because the literal is the receiver of equals.
			return "xs".equals(str) ? ID : null;
		}
	};
	/**
	 * Shared instance returned by decode and compared against elsewhere; equality does not depend
	 * on identity.
	 */
	public static final Id ID = new Id();

	/** Unique id of the heating data.
	 * There is only one per reaction, so this Id contains
	 * no information dependant on the reaction.
	 */
	public static class HeatingId extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof HeatingId) )
				return false;
			HeatingId oId = (HeatingId)o;
			// HeatingId has no fields, so any two instances are equal once the type matches.
			return true;
		}

		public String toString() {
			return "Heating";
		}

		public String code(){return "heating";}

		public static DataId decode(String str){
			// Only the exact string "heating" decodes; anything else, null included, yields null.
			return "heating".equals(str) ? HEATING_ID : null;
		}
	};
	public static final HeatingId HEATING_ID = new HeatingId();

	/** Unique id of the damage data.
	 * There is only one per reaction, so this Id contains
	 * no information dependant on the reaction.
	 */
	public static class DamageId extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if( ! (o instanceof DamageId) )
				return false;
			DamageId oId = (DamageId)o;
			// DamageId has no fields, so type equality is the whole comparison.
			return true;
		}

		public String toString() {
			return "Damage";
		}

		public String code(){return "damage";}

		public static DataId decode(String str){
			// Only the exact string "damage" decodes; any other input, null included, yields null.
			return "damage".equals(str) ? DAMAGE_ID : null;
		}
	};
	public static final DamageId DAMAGE_ID = new DamageId();

	/**
	 * C1 of the TAB1 record; getDataPaneElements shows it as a temperature in kelvin when the
	 * reaction MT is between 221 and 250.
	 */
	private BigDecimal QM;
	/**
	 * C2 of the TAB1 record; shown as the reaction Q value in eV for every other reaction and
	 * returned by getQI.
	 */
	private BigDecimal QI;


	/**
	 * @param id A cross section id
	 * @param tab1 The tabulated data
	 * @param yUnit The unit of the values
	 */
	public ENDF_CrossSection(DataLeafId id, ENDF_TAB1 tab1, Unit yUnit) {
		// One x dimension, energy in eV; the y unit comes from the caller, so the same class
		// serves cross section, heating and damage data with different units.
		super(
			id,
			new VariableDimension[]{
				new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT),
			},
			yUnit
		);
		// Assigned after super returns; every plot and table method below delegates to this
		// function, so it must be set before any of them is called.
		function = new ENDF_Tabulated1(
			Variable.E,tab1
		);
		QM = tab1.getC1();
		QI = tab1.getC2();
	}

	// Implementing DataNode
	public List getDataPaneElements() {
		// Copies the parent's elements into a new list so the value appended below does not alter
		// the parent's list.
		List result = new ArrayList(super.getDataPaneElements());
		// The cast assumes the origin datablock is a reaction; a different id type would throw
		// ClassCastException, while null is handled on the next line.
		ReactionId reactionId = (ReactionId)getOriginRefs().getDatablockId();
		// For example, MT 222 shows QM as "Temperature" in kelvin, while MT 102 or a null reaction
		// id shows QI as the Q value in eV.
		if (reactionId != null && reactionId.getMT() >= 221 && reactionId.getMT() <= 250) {
			result.add(new DataPaneValue("Temperature :",new BigDecimalValue(QM,SIUnit.KELVIN)));
		} else {
			result.add(new DataPaneValue("Reaction Q value :",new BigDecimalValue(QI,NuclearUnit.ELECTRONVOLT)));
		}
		return result;
	}

	public BigDecimal getQI() { return QI; }

	// Implementing PlotProducer
	/** Returns the plot type for this cross section. */
	public PlotType getPlotTypeNeeded(){
		// All three branches set sqrt mode and log-log scales identically; they differ only in the
		// dimension key passed to the factory and in the title.
		if (HEATING_ID.equals(getId())) {
			PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("heating",yUnit));
			result.setTitle("Heating");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			return result;

		} else if (DAMAGE_ID.equals(getId())) {
			PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("damage",yUnit));
			result.setTitle("Damage");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			return result;

		} else {
			// Reached for any id other than HEATING_ID or DAMAGE_ID, including ID and any other
			// leaf id given to the constructor.
			PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("crossSection",yUnit));
			result.setTitle("Cross sections");
			result.setSqrtModeAllowed(true);
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			return result;
		}
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	/** The plot of the function. Looks for variable E. */
	public Plot getPlot(
			PlottingPlotterParameters plotterParams,
			PlottingDataParameters dataParams) {
		// The x dimensions and y unit come from the stored data, so the plot is in eV against the
		// unit chosen at construction.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}


	// Implementing TableProducer
	/** Returns the table type for this cross section. */
	public TableType getTableTypeNeeded(){
		// Every branch tables against energy and differs only in its title, mirroring the choice
		// made in getPlotTypeNeeded.
		if (HEATING_ID.equals(getId())) {
			TableType result = new TableType(Variable.E,false);
			result.setTitle("Heating");
			return result;

		} else if (DAMAGE_ID.equals(getId())) {
			TableType result = new TableType(Variable.E,false);
			result.setTitle("Damage");
			return result;
		} else {
			TableType result = new TableType(Variable.E,false);
			result.setTitle("Cross sections");
			return result;
		}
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
      PhysDimension yDimension;
      // Uses the same id-to-dimension rule as getPlotTypeNeeded so that tables and plots label the
      // y values consistently.
      if (HEATING_ID.equals(getId()))
         yDimension = ENDF_PhysDimensionFactory.get("heating",yUnit);
      else if (DAMAGE_ID.equals(getId()))
         yDimension = ENDF_PhysDimensionFactory.get("damage",yUnit);
      else
         yDimension = ENDF_PhysDimensionFactory.get("crossSection",yUnit);
		return function.getTable(tablerParams, dataParams, getXDimensions(), yDimension);
	}


}
