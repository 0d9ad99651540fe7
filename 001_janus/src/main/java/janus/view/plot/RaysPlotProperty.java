/*
 * Holds the rendering settings of a 2D data set plot: whether X and Y error bars exist, whether
 * each is shown, the point mark and the line stroke. The availability flags are set only in the
 * constructors, and they set the starting show flags. Each setter stores its value and then fires
 * a specific-property-changed event through the inherited event sender. Copies made by newInstance
 * get a new PlotMark built from the source's mark.
 */
package janus.view.plot;

import janus.view.RenderProperty;

import java.awt.BasicStroke;

/**
 * Represents the various properties of the 2D data set(s) rendering.
 */
public class RaysPlotProperty extends PlotProperty {

    private boolean xErrorsAvailable;
    private boolean yErrorsAvailable;

    private boolean showXErrors;
    private boolean showYErrors;

    private PlotMark plotMark;
    private BasicStroke stroke;

    public RaysPlotProperty(boolean xErrorsAvailable, boolean yErrorsAvailable) {
	super(true);
	this.xErrorsAvailable = xErrorsAvailable;
	this.yErrorsAvailable = yErrorsAvailable;
	// Error display starts on only where errors exist; for example, constructing with (true,
	// false) shows X errors and hides Y errors.
	this.showXErrors = xErrorsAvailable;
	this.showYErrors = yErrorsAvailable;
	this.stroke = new BasicStroke();

	if (xErrorsAvailable) {
	    if (yErrorsAvailable) {
	        plotMark = new PlotMark("Cross", 2.0f);
	    } else {
	        plotMark = new PlotMark("Cross", 2.0f);
	    }
	} else {
	    if (yErrorsAvailable) {
	        plotMark = new PlotMark("Cross", 2.0f);
	    } else {
	        plotMark = new PlotMark("Cross", 2.0f);
	    }
	}
    }
    
    public RaysPlotProperty(RaysPlotProperty toCopy) {
	super(toCopy);
	
	this.xErrorsAvailable = toCopy.xErrorsAvailable;
	this.yErrorsAvailable = toCopy.yErrorsAvailable;
	this.showXErrors = toCopy.showXErrors;
	this.showYErrors = toCopy.showYErrors;
	this.plotMark = new PlotMark(toCopy.plotMark);
	// The copy and the source hold the same BasicStroke object; a BasicStroke cannot be changed
	// after it is created.
	this.stroke = toCopy.stroke;
    }

    /**
     * {@inheritDoc}
     */
    public RenderProperty newInstance() {
        return new RaysPlotProperty(this);
    }

    
    
    /**
     * {@inheritDoc}
     */
    public void accept(PlotPropertyVisitor visitor) {
        visitor.visitRaysPlotProperty(this);
    }

    public boolean isXErrorsAvailable() {
        return xErrorsAvailable;
    }

    public boolean isYErrorsAvailable() {
        return yErrorsAvailable;
    }

    public PlotMark getPlotMark() {
        return plotMark;
    }

    public boolean isShowXErrors() {
        return showXErrors;
    }

    public boolean isShowYErrors() {
        return showYErrors;
    }

    public BasicStroke getStroke() {
        return stroke;
    }
    
    public void setPlotMark(PlotMark newPlotMark) {
	plotMark = newPlotMark;
	// The event fires after the assignment, so a listener that reads getPlotMark() sees the new
	// mark.
	getEventSender().fireSpecificPropertyChanged();
    }

    public void setShowXErrors(boolean newShowXErrors) {
	showXErrors = newShowXErrors;
	getEventSender().fireSpecificPropertyChanged();
    }

    public void setShowYErrors(boolean newShowYErrors) {
	showYErrors = newShowYErrors;
	getEventSender().fireSpecificPropertyChanged();
    }

    public void setStroke(BasicStroke newStroke) {
	stroke = newStroke;
	getEventSender().fireSpecificPropertyChanged();
    }    
    
    
}
