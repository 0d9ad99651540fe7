/*
 * Holds, for one fission product at one fission energy, the yield of that product from each parent
 * material, and serves these yields to the viewer as a variable, a plot and a table. The
 * constructor copies the given yield list into an array. The range, plot and table methods read
 * that array, taking the parent's mass number A as x and the yield with its uncertainty as y. The
 * nested Id keys the leaf by energy alone and has a text code that decode turns back into an Id.
 * The automatic range methods apply the plotter's positive-only settings, while the viewer range
 * methods never filter by sign.
 */
package janus.format.endf.data.fission;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.debug.Assertion;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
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

import java.util.List;

/**
 * Fission yield of one product as a function of parent mass number
 */
public class ProductFissionYields extends DataLeaf
    implements FissionYields, PlotProducer, TableProducer
{
    public static final long serialVersionUID = 5350643909130537284L;

    private final FissionEnergy energy;
    private final IsotopeMaterialId productId;

    /** Identifier of this data leaf, keyed by fission energy */
    public static class Id extends DataLeafId {
        public static final long serialVersionUID = 5350643909130537284L;
	private FissionEnergy energy;

	public Id(FissionEnergy energy) {
	    super();
	    if (energy==null) throw new IllegalArgumentException("energy is null");
	    this.energy = energy;
	}
	
	/**
	 * Equality rests only on the energy, so two leaves for different products at the same energy
	 * have equal ids.
	 */
	public boolean equals(Object o) {
	    if (o==this) return true;
	    if (!(o instanceof Id)) return false;
	    Id oId = (Id)o;
 	    if (!energy.equals(oId.energy)) return false;
 	    return true;
	}
	
	/**
	 * When the other object is not an Id, the ordering falls back to the superclass comparison.
	 */
	public int compareTo(Object o) {
	    if (!(o instanceof Id)) return super.compareTo(o);
	    Id oId = (Id)o;
	    return energy.compareTo(oId.energy);
	}
	
	public String toString() {
	    return energy.toString();
	}
	/**
	 * The code is "fyp_" followed by the energy's own code, and decode reverses this form.
	 */
	public String code() {
	    return "fyp_"+energy.code();
	}
	/**
	 * Returns null instead of throwing when the prefix is missing, when FissionEnergy.decode
	 * returns null, or when it throws IllegalArgumentException; for example, a string without
	 * "fyp_" gives null.
	 */
	public static DataId decode(String str) {
	    if (str.startsWith("fyp_")) {
		String energyStr = str.substring("fyp_".length());
		try {
		    FissionEnergy fe = FissionEnergy.decode(energyStr);
		    if (fe==null) return null;
		    return new Id(fe);
		} catch (IllegalArgumentException e) {
		    return null;
		}
	    }
	    return null;
	}
    }

    private final Yield[] allParentsYields;

    public ProductFissionYields(FissionEnergy energy, IsotopeMaterialId productId, List allParentsYieldsSet) {
	super(new Id(energy));
	this.productId = productId;
	this.energy = energy;
	// toArray with a Yield[] argument throws ArrayStoreException if any element is not a Yield.
	// The list order fixes the order of the plot points and the table rows.
	allParentsYields = (Yield[])(Yield[])allParentsYieldsSet.toArray(new Yield[0]);
    }
    
    /**
     * Always answers false.
     */
    public boolean isParentYields() {
	return false;
    }

    public FissionEnergy getEnergy() {
	return energy;
    }

    // --- Variable ---
    
    public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
	// Only MASS_OF_PARENT is served; any other variable throws. One dimensionless A is returned
	// per yield in array order, so two parents with the same A give duplicate values.
	if (requestedVariable.equals(Variable.MASS_OF_PARENT)) {
	    Value[] masses = new Value[allParentsYields.length];
	    for (int i=0 ; i<allParentsYields.length ; ++i)
		masses[i] = new DoubleValue(allParentsYields[i].getParent().getA(), Unit.DIMENSIONLESS);
	    return new DataVariableValues(masses);
	} else {
	    throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
	}
    }
    
    public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
	// There is no preferred value for any variable, so every call throws.
	throw new RuntimeException("Unexpected variable ["+requestedVariable+"]");
    }
    
    // --- VIEWER2D range ---

    public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
	return getXRange(false);
    }
    
    public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
	return getYRange(xRange,false);
    }
    
    /**
     * Scans the parents' mass numbers for their minimum and maximum. With the filter on, masses of
     * zero or below are skipped. If nothing qualifies, massMin stays above massMax and the range
     * is EMPTY. Example: masses 235, 238 and 239 give [235, 239].
     */
    private ValueRange getXRange(boolean onlyPositiveXValues) {
	int massMin=Integer.MAX_VALUE;
	int massMax=Integer.MIN_VALUE;
	Yield[] yields = allParentsYields;
	for (int i=0 ; i<yields.length ; ++i) {
	    int mass = yields[i].getParent().getA();
	    if (!onlyPositiveXValues || (mass>0)) {
		if (mass<massMin) massMin=mass;
		if (mass>massMax) massMax=mass;
	    }
	}
	if (massMin>massMax) return ValueRange.EMPTY;
	return new ValueRange(new DoubleValue(massMin,Unit.DIMENSIONLESS),
			      new DoubleValue(massMax,Unit.DIMENSIONLESS));
    }

    /**
     * Only yields whose parent A lies in xRange count, and each one stretches the range to y-dy
     * and y+dy; for example y=0.06 and dy=0.01 give 0.05 to 0.07.
     */
    private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {
	DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);
	Yield[] yields = allParentsYields;
	double yieldMin=Double.MAX_VALUE;
	// The lower start is -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
	// double, not the most negative.
	double yieldMax=-Double.MAX_VALUE;
	for (int i=0 ; i<yields.length ; ++i) {
	    if (xRangeDR.isInRange(yields[i].getParent().getA()) ) {
		double y = yields[i].getYield();
		double dy = yields[i].getUncertainty();
		double ymax=y+dy;
		double ymin=y-dy;
		// In positive mode each of y, y+dy and y-dy counts only if it is above zero. For example,
		// y=0.002 and dy=0.003 drop ymin=-0.001 and keep 0.002 as the lower bound, so the log y
		// axis gets no bound at zero or below.
		if (onlyPositiveYValues) {
		    if (y>0 && y>yieldMax) yieldMax=y;
		    if (y>0 && y<yieldMin) yieldMin=y;
		    if (ymax>0 && ymax>yieldMax) yieldMax=ymax;
		    if (ymin>0 && ymin<yieldMin) yieldMin=ymin;
		} else {
		    if (ymax>yieldMax) yieldMax=ymax;
		    if (ymin<yieldMin) yieldMin=ymin;
		}
	    }
	}
	// The range is empty when no parent falls in xRange or when every value was filtered out.
	if (yieldMin>yieldMax) return ValueRange.EMPTY;
	return new ValueRange(new DoubleValue(yieldMin,Unit.DIMENSIONLESS),
			      new DoubleValue(yieldMax,Unit.DIMENSIONLESS));
    }
    
    // --- PLOT ---
    
    public PlotType getPlotTypeNeeded() {
	// The x axis is the parent mass, restricted to a linear integer scale; y is logarithmic and
	// sqrt mode is disabled, which getPlot checks.
	PlotType result = new PlotType(Variable.MASS_OF_PARENT,
				       ENDF_PhysDimensionFactory.get("productFissionYields",Unit.DIMENSIONLESS)); 
	result.setTitle("Fission yields");              
	result.setSqrtModeAllowed(false);
	result.setAllowedXScaleTypes(new ScaleType[] {ScaleType.LIN_INT_SCALE});
	result.setXScaleType(ScaleType.LIN_INT_SCALE);
	result.setYScaleType(ScaleType.LOG_SCALE);
	return result;
    }

    public PlotProperty getDefaultPlotProperty() {
	return new PonctualPlotProperty(false,true);
    }

    public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
	return getXRange(plotterParams.displayOnlyPositiveXValues());
    }

    public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
	return getYRange(xRange,plotterParams.displayOnlyPositiveYValues());
    }

    public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
	Assertion.verify(!plotterParams.isSqrtXMult(), "sqrt mode prohibited");
	Yield[] yields = allParentsYields;
	Value[] x = new Value[yields.length];
	Value[] y = new Value[yields.length];
	Value[] dy = new Value[yields.length];
	for (int i=0 ; i<yields.length ; ++i) {
	    // Each point is A against the yield, with the uncertainty passed as the y error.
	    x[i] = new BigDecimalValue(yields[i].getParent().getA(),Unit.DIMENSIONLESS);
	    y[i] = new DoubleValue(yields[i].getYield(),Unit.DIMENSIONLESS);
	    dy[i] = new DoubleValue(yields[i].getUncertainty(),Unit.DIMENSIONLESS);
	}
	PonctualPlot result = new PonctualPlot(x,y,null,dy);
	return result;
    }

    // --- TABLE ---
    
    public TableType getTableTypeNeeded() {
	TableType result = new TableType(Variable.MASS_OF_PARENT, false);
	result.setTitle("Fission yields");
	return result;
    }
    
    public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
	// Returns no x values; getTable builds all the rows itself.
	return new AbstractValue[0];
    }
    
    public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
	String[] headers = new String[] {"Parent","Yield","Error"};
	// One row per parent in array order, holding the parent material, its yield and its
	// uncertainty.
	Object[][] cells = new Object[allParentsYields.length][3];
	for (int i=0 ; i<allParentsYields.length ; ++i) {
	    cells[i] = new Object[3];
	    cells[i][0] = (Object)allParentsYields[i].getParent();
	    cells[i][1] = (Object)new Double(allParentsYields[i].getYield());
	    cells[i][2] = (Object)new Double(allParentsYields[i].getUncertainty());
	}
	return new Table(headers,cells);
    }
}
