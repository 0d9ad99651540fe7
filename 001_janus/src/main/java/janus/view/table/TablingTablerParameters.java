package janus.view.table;

import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;

import java.util.Arrays;

import org.brametro.tools.ArraysToolbox;

/**
 * Represents the parameters of tabling: the sampler, the X range and the X values.
 */
public class TablingTablerParameters extends RenderingViewer2DParameters {

    private Sampler xSampler;

    /** Range of the X axis */
    private ValueRange range;

    /**
     * The <code>x</code> values. This array must be sorted
     * (ascending order).
     */
    private AbstractValue[] xValues;
    
    
    /**
     * Defaults are no sampling, an empty range and no X values.
     */
    public TablingTablerParameters() {
	super();
        xSampler = NullSampler.INSTANCE;
        range = ValueRange.EMPTY;
        xValues = new AbstractValue[0];
    }

    
    public TablingTablerParameters(TablingTablerParameters toCopy) {
	super(toCopy);
	// The sampler is copied through newInstance. For NullSampler that is the same singleton, so
	// equals, which compares samplers by identity, holds between a copy and its source.
	this.xSampler = toCopy.xSampler.newInstance();
	this.range = toCopy.range;
	this.xValues = new AbstractValue[toCopy.xValues.length];
	// Shallow copy: the array is new but the AbstractValue elements are shared.
	System.arraycopy(toCopy.xValues, 0, xValues, 0, toCopy.xValues.length);
    }
    
    /**
     * {@inheritDoc}
     */
    public RenderingViewerParameters newInstance() {
	return new TablingTablerParameters(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
	if ( !(o instanceof TablingTablerParameters) ) {
	    return false;
	}
	TablingTablerParameters other = (TablingTablerParameters) o;
	return 
	    super.equals(o) && 
	    this.xSampler == other.xSampler &&
	    this.range.equals(other.range) &&
	    Arrays.equals(this.xValues, other.xValues);
    }

    
    /**
     * {@inheritDoc}
     */
    public int hashCode() {
	// Only the array length is hashed. Equal arrays have equal lengths, so this stays consistent
	// with equals.
	int result = 27 * super.hashCode();
	result += this.xSampler.hashCode();
	result += this.range.hashCode();
	result += this.xValues.length;
	return result;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	
	sb.append("xSampler=");
	sb.append(this.xSampler);
	sb.append(" range=");
	sb.append(this.range);
	sb.append(" xValues=");
	sb.append(this.xValues.length);
	sb.append(" values");
	
	return sb.toString();
    }

    public Sampler getXSampler() {
        return xSampler;
    }

    public void setXSampler(Sampler xSampler) {
	this.xSampler = xSampler;
    }

    public ValueRange getRange() {
	return range;
    }

    public void setRange(ValueRange range) {
	this.range = range;
    }

    /**
     * Gets the xValues for this TablingTablerParameters.
     * @return The xValues.
     */
    public AbstractValue[] getXValues() {
        return xValues;
    }
    
    /**
     * Sets the values for this TablingTablerParameters.
     * @param values The values to set.
     */
    public void setXValues(AbstractValue[] values) {
	// Values must be ascending because getAllXValues merges them as a sorted array with the
	// samples.
	this.xValues = values;
        if ( !ArraysToolbox.isSorted(values) ) {
            throw new IllegalArgumentException(
   	         "values array must be sorted");
        }
    }

    /**
     * Empty and NaN values are dropped before merging. For example, X values {1, empty, NaN, 3}
     * with samples {2} give {1, 2, 3}.
     */
    public double[] getAllXValues(Unit xUnit) throws TooManySamplesException {
        // process data input
        double[] tmp = new double[xValues.length];
        int iTmp = 0;
        for (int i = 0; i < tmp.length; i++) {
            if (xValues[i].isEmpty()) {
		continue;
	    }
	    double v = xValues[i].getValue().doubleValue(xUnit);
            if ( Double.isNaN(v) ) {
		continue;
	    }
            tmp[iTmp++] = v;
        }

        // Trim the buffer to the iTmp values actually kept.
        double[] dataXValuesDouble = new double[iTmp];
        System.arraycopy(tmp, 0, dataXValuesDouble, 0, iTmp);

        // get sampled values in X
        double[] samplerXValues = xSampler.getSamples(range.doubleRange(xUnit), xUnit);
        
        // merge the original X values and the sampled X values
        double[] xs = ArraysToolbox.mergeSortedArrays(dataXValuesDouble, samplerXValues);

        return xs;
    }
    
}
