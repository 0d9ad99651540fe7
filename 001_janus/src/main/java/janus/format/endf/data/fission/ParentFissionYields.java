/*
 * Holds the fission product yields of one parent nuclide at one incident energy, read from an ENDF
 * LIST record. C1 of the record is the energy, and its data hold four numbers per product. The
 * yields array is fixed at construction and feeds product lookups and filters, chain-mass values,
 * X and Y ranges, a point plot of yield in percent against product mass, and a three-column table.
 * The full constructor also attaches three derived distribution nodes built from this object,
 * while the filtering constructor keeps at most one product. The nested Id identifies the node by
 * its FissionEnergy and encodes it with an fy_ prefix.
 */
package janus.format.endf.data.fission;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.debug.Assertion;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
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
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ParentFissionYields extends DataNode implements FissionYields, TableProducer {

	// ########## PRIVATE FIELDS ##########
	
	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(ParentFissionYields.class);		
	
	private final FissionEnergy energy;
	
	private final IsotopeMaterialId parentId;
	
	/**
	 * Holds one entry per product; getYields returns this same array, not a copy.
	 */
	private final Yield[] yields;
	
	// ########## CONSTRUCTOR ##########

	public ParentFissionYields(int ZA, ENDF_LIST list) {
		// super needs the Id before any field is set, so C1 is converted twice. The two
		// FissionEnergy objects are equal, which keeps the node Id consistent with getEnergy.
		super(new Id(new FissionEnergy(list.getC1())));
		energy = new FissionEnergy(list.getC1());
		// The parent is always taken in state 0; product states come from the data.
		this.parentId = new IsotopeMaterialId(ZA, 0);
		
		BigDecimal[] listData = list.getDataBD();		
		// The data are read as ZA, state, yield and uncertainty for each product. For example, 8
		// values give 2 yields, and integer division drops any 1 to 3 trailing values.
		int nbYields = listData.length/4;		
		this.yields = new Yield[nbYields];
		for (int i=0, j=0; i<nbYields; i++, j+=4) {
			int productZA = listData[j].intValueExact();
			int productState = listData[j+1].intValueExact();
			IsotopeMaterialId productId = new IsotopeMaterialId(productZA, productState);				
			// Yield and uncertainty are kept as double fractions, which the plot and the Y range
			// later multiply by 100.
			yields[i] = new Yield(this.parentId, productId, listData[j+2].doubleValue(), listData[j+3].doubleValue());		
		}				
		
		// add special datas
		addData(new ParentFissionYieldsDistribA(this));
		// Each derived node receives this object after yields is filled; the filtering constructor
		// adds none.
		addData(new ParentFissionYieldsDistribN(this));
		addData(new ParentFissionYieldsDistribZ(this));		
	}

	/**
	 * Scans the same quadruples for the first product whose ZA and state equal those of
	 * filterProductId, and keeps only that yield. No derived nodes are added.
	 */
	public ParentFissionYields(int ZA, ENDF_LIST list, IsotopeMaterialId filterProductId) {
		super(new Id(new FissionEnergy(list.getC1())));
		energy = new FissionEnergy(list.getC1());
		this.parentId = new IsotopeMaterialId(ZA, 0);
		
		// Rebuilds the ZA key as Z*1000+A to compare with the raw data; for example, Z=55 and
		// A=137 give 55137.
		int filterProductZA = filterProductId.getZ()*1000+filterProductId.getA();
		int filterProductState = filterProductId.getState();
		
		BigDecimal[] listData = list.getDataBD();		
		int nbYields = listData.length/4;		
		Yield filteredYield = null;
		for (int i=0, j=0; i<nbYields; i++, j+=4) {
			int productZA = listData[j].intValueExact();
			if (productZA == filterProductZA) {
				// The state is converted only once ZA matches, and the loop stops at the first
				// full match, so later duplicates are ignored.
				int productState = listData[j+1].intValueExact();
				if (productState == filterProductState) {
					filteredYield = new Yield(this.parentId, filterProductId, listData[j+2].doubleValue(), listData[j+3].doubleValue());	
					break;
				}				
			}
		}		
		// With no match the array is empty rather than null, so the loops elsewhere simply see
		// zero yields.
		if (filteredYield == null) {
			this.yields = new Yield[0];
		}
		else {
			this.yields = new Yield[] {filteredYield};
		}
	}
		
	// ########### PUBLIC METHODS ##########

	public boolean isParentYields() {
		return true;
	}
		
	// ########### ACCESSING ##########
	
	public FissionEnergy getEnergy() {
		return this.energy;
	}
	
	public IsotopeMaterialId getParentId() {
		return this.parentId;
	}
	
	public Yield[] getYields() {
		return this.yields;
	}
			
	public Set getProductsIsotopeMaterialIdSet() {
		Set result = new HashSet();
		for (int i=0; i<this.yields.length; i++) {
			result.add(this.yields[i].getProduct());
		}
		return result;
	}
	
	public Yield getProductYield(IsotopeMaterialId productId) {
		for (int i=0; i<this.yields.length; i++) {
			if (this.yields[i].getProduct().equals(productId)) {
				return this.yields[i];
			}
		}	
		return null;
	}

	/**
	 * Each null criterion is left unconstrained. For example, (null, 137, null) returns every
	 * product with A=137 in array order, and all nulls return all yields.
	 */
	public List getProductsYields(Integer Z, Integer A, Integer N) {
		List result = new ArrayList();
		for (int i=0; i<this.yields.length; i++) {
			if (
				(Z == null || this.yields[i].getProduct().getZ() == Z.intValue()) 
				&&
				(A == null || this.yields[i].getProduct().getA() == A.intValue())
				&&
				(N == null || this.yields[i].getProduct().getN() == N.intValue())
			) {
				result.add(this.yields[i]);
			}
		}	
		return result;
	}

	// ########## DATA ##########
		
	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
		if (requestedVariable.equals(Variable.CHAIN_MASS)) {
			// Only CHAIN_MASS is supported. It gives one product A per yield, repeated when
			// several products share a mass; any other variable throws.
			Value[] masses = new Value[this.yields.length];
			for (int i=0; i<this.yields.length; i++) {
				masses[i] = new DoubleValue(this.yields[i].getProduct().getA(), Unit.DIMENSIONLESS);
			}
			return new DataVariableValues(masses);
		}
		throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {		
		// There is no preferred value for any variable, so this always throws.
		throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
	}

	// ########## RENDERING ##########

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
		// Rendering ignores the parameters and keeps non-positive values, unlike the automatic
		// plot ranges.
		return this.getXRange(false);
	}

	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return this.getYRange(xRange, false);
	}
	
	/**
	 * The X range runs from the minimum to the maximum product mass A. With onlyPositiveXValues,
	 * masses of 0 or less are skipped.
	 */
	private ValueRange getXRange(boolean onlyPositiveXValues) {						
		int massMin = Integer.MAX_VALUE;
		int massMax = Integer.MIN_VALUE;
		for (int i=0; i<this.yields.length; i++) {
			int productMass = this.yields[i].getProduct().getA();
			if (onlyPositiveXValues && !(productMass>0)) {
				continue;
			}
			if (productMass > massMax) {
				massMax = productMass;
			}
			if (productMass < massMin) {
				massMin = productMass;
			}
		}
		// The extremes keep their initial values when no yield was counted, for example with an
		// empty yields array, and EMPTY is returned.
		if (massMin > massMax) {
			return ValueRange.EMPTY;	
		}
		return new ValueRange(new DoubleValue(massMin, Unit.DIMENSIONLESS), new DoubleValue(massMax, Unit.DIMENSIONLESS));
	}	
		
	/**
	 * Builds the Y range in percent over the yields summed per mass within xRange. Yields with the
	 * same A are added, and their uncertainties are combined in quadrature. Each mass then
	 * contributes y, y+dy and y-dy.
	 */
	private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {						
		DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);		
			
		// TreeMaps keyed by mass collect the running yield sum and the running sum of squared
		// uncertainties.
		TreeMap sumYields = new TreeMap();
		TreeMap sumErrorsSquare = new TreeMap();			
		for (int i=0; i<this.yields.length; i++) {
			Integer productMass = new Integer(this.yields[i].getProduct().getA());
			if (xRangeDR.isInRange(productMass.intValue())) {
				Double y = (Double) sumYields.get(productMass);				
				if (y == null) {
					y = new Double(this.yields[i].getYield());
				}
				else {
					y = new Double(y.doubleValue() + this.yields[i].getYield());
				}
				sumYields.put(productMass, y);								
				Double e = (Double) sumErrorsSquare.get(productMass);
				if (e == null) {
					e = new Double(this.yields[i].getUncertainty() * this.yields[i].getUncertainty());
				}
				else {
					e = new Double(e.doubleValue() + this.yields[i].getUncertainty() * this.yields[i].getUncertainty());
				}
				sumErrorsSquare.put(productMass, e);											
			}
		}
		
		double yieldMin = Double.MAX_VALUE;
		double yieldMax = -Double.MAX_VALUE;
		Iterator it = sumYields.entrySet().iterator();
		while (it.hasNext()) {			
			Map.Entry mapEntry = (Map.Entry)it.next();
			Integer productMass = (Integer)mapEntry.getKey();
			Double sumYield = (Double)mapEntry.getValue();					
			double y = sumYield.doubleValue();
			// For example, yields 0.03 and 0.03 with uncertainties 0.003 and 0.004 give y=0.06 and
			// dy=sqrt(0.000009+0.000016)=0.005. After scaling this is 6%, with bounds 5.5% and
			// 6.5%.
			double dy = Math.sqrt(((Double)sumErrorsSquare.get(productMass)).doubleValue());
			y = y * 100.0;
			dy = dy * 100.0;

			double ymax = y + dy;
			double ymin = y - dy;
			// Positive mode counts only values above zero, as the logarithmic Y axis needs, so a
			// negative y-dy never lowers the minimum.
			if (onlyPositiveYValues) {
				if (y > 0) {
					if (y > yieldMax) {
						yieldMax = y;
					}
					if (y < yieldMin) {
						yieldMin = y;					
					}
				}		
				if (ymax > 0) {
					if (ymax > yieldMax) {
						yieldMax = ymax;
					}
				}
				if (ymin > 0) {
					if (ymin < yieldMin) {
						yieldMin = ymin;					
					}
				}										
			}
			else {
				if (ymax > yieldMax) {
					yieldMax = ymax;
				}
				if (ymin < yieldMin) {
					yieldMin = ymin;					
				}								
			}			
		}
		// No mass fell inside xRange, which leaves the minimum above the maximum.
		if (yieldMin > yieldMax) {
			return ValueRange.EMPTY;	
		}
		return new ValueRange(new DoubleValue(yieldMin, Unit.PERCENT), new DoubleValue(yieldMax, Unit.PERCENT));
	}	

	
	// ########## PLOTTING ##########
	
	public PlotType getPlotTypeNeeded() {
		// Product mass goes on a linear integer X axis and percent on a log Y axis. Sqrt mode is
		// disallowed here and asserted in getPlot.
		PlotType result = new PlotType(Variable.PRODUCT_A, ENDF_PhysDimensionFactory.get("parentFissionYields", Unit.PERCENT));
		result.setTitle("Fission yields");
		result.setSqrtModeAllowed(false);
		result.setAllowedXScaleTypes(new ScaleType[]{ScaleType.LIN_INT_SCALE});
		result.setXScaleType(ScaleType.LIN_INT_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}
	
	public PlotProperty getDefaultPlotProperty() {
		return new PonctualPlotProperty(false, true);
	}
	
	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
		return this.getXRange(plotterParams.displayOnlyPositiveXValues());
	}

	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return this.getYRange(xRange, plotterParams.displayOnlyPositiveYValues());
	}
	
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {		
		Assertion.verify(!plotterParams.isSqrtXMult(), "sqrt mode prohibited");
					
		// Each yield becomes its own point with its own error bar, without summing per mass.
		// Several points can therefore share one A while the Y range is built from the sums.
		Value[] x = new Value[this.yields.length];
		Value[] y = new Value[this.yields.length];
		Value[] dy = new Value[this.yields.length];
		for (int i=0; i<this.yields.length; i++) {
			int productMass = this.yields[i].getProduct().getA();
			x[i] = new BigDecimalValue(productMass, Unit.DIMENSIONLESS);
			y[i] = new DoubleValue(this.yields[i].getYield()*100.0, Unit.PERCENT);
			dy[i] = new DoubleValue(this.yields[i].getUncertainty()*100.0, Unit.PERCENT);
		}
		PonctualPlot result = new PonctualPlot(x, y, null, dy);
		return result;
	}
	

	// ########## TABLING ##########

	public TableType getTableTypeNeeded() {
		// Table rows are keyed by chain mass, and getDataXValues supplies no X values.
		TableType result = new TableType(Variable.CHAIN_MASS, false);
		result.setTitle("Fission yields");
		return result;
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return new AbstractValue[0];		
	}	
	
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {		
		String[] headers = new String[] {"Product", "Yield", "Error"}; 				
		// Cells hold the product id with the raw fractional yield and uncertainty, not the percent
		// used by the plot.
		Object[][] cells = new Object[this.yields.length][3];
		for (int i=0; i<this.yields.length; i++) {
			cells[i] = new Object[3];
			cells[i][0] = this.yields[i].getProduct();
			cells[i][1] = new Double(this.yields[i].getYield());
			cells[i][2] = new Double(this.yields[i].getUncertainty());
		}
		return new Table(headers, cells);				
	}	

	// ##### INTERNAL CLASSES #####
	
	public static class Id extends DataNodeId {
	
	  public static final long serialVersionUID = 5350643909130537284L;
	
		/**
		 * The energy is the node's only identity: Ids with equal energies are equal, and ordering
		 * against another Id of this type follows energy.
		 */
		private FissionEnergy energy;
			
		public Id(FissionEnergy energy) {
			super();		
			if (energy == null) {
				throw new IllegalArgumentException("energy is null");			
			}
			this.energy = energy;
		}
		
	  public boolean equals(Object o) {
	    if (o == this) {
	      return true;
	    }
	    if (!(o instanceof Id)) {
	      return false;
	    }
	    Id oId = (Id) o;
			if (!this.energy.equals(oId.energy)) {
				return false;
			}
	    return true;
	  }
	  
	  public String toString() {			
	  	return this.energy.toString();
	  }

		public int compareTo(Object o) {
			if (!(o instanceof Id)) {
				return super.compareTo(o);
			}
	    Id oId = (Id) o;
	    return this.energy.compareTo(oId.energy);
		}

		public String code() {
			// Keys look like fy_thermal, or fy_fy_E(...) for an unnamed energy, because
			// FissionEnergy.code already prefixes that form.
			return "fy_"+this.energy.code();
		}
		
		public static DataId decode(String str) {
			// Strips one fy_ prefix and decodes the rest. An unknown key gives null, and so does a
			// value not in eV, by catching the IllegalArgumentException from FissionEnergy.decode.
			if (str.startsWith("fy_")) {				
				String energyStr = str.substring("fy_".length());				
				try {
					FissionEnergy fe = FissionEnergy.decode(energyStr);
					if (fe == null) {
						return null;
					}
					return new Id(fe);					
				}
				catch (IllegalArgumentException e) {
					return null;
				}
			}
			return null;
		}
		
	}	
		
}
