/*
 * Holds how a continuous curve is drawn, on top of the colour and x-range margin kept by
 * PlotProperty: the line stroke, whether errors exist and whether they are shown. Its setters
 * store the value and then report a specific change through the inherited event sender, while the
 * base class's setters report a general one. newInstance returns a copy made by the copy
 * constructor, so a new layer gets its own property.
 */
package janus.view.plot;

import janus.view.RenderProperty;

import java.awt.BasicStroke;

/**
 * Display settings for continuous plots: the stroke of the curve and whether the error band is
 * shown.
 */
public class ContinuousPlotProperty extends PlotProperty {

    /**
     * Set only at construction, so it records what the data offers, while showErrors records what
     * is currently chosen.
     */
    private boolean errorsAvailable;
    private boolean showErrors;
    private BasicStroke stroke;

    /**
     * A curve without errors.
     */
    public ContinuousPlotProperty() {
	this(false);
    }

    /**
     * The error band is shown exactly when it is available. A curve fills the x axis, so its
     * automatic x range is not enlarged.
     */
    public ContinuousPlotProperty(boolean errorsAvailable) {
	super(false);
	this.errorsAvailable = errorsAvailable;
	this.showErrors = errorsAvailable;
	this.stroke = new BasicStroke();
    }

    /**
     * BasicStroke objects are immutable, so the copy shares the stroke.
     */
    public ContinuousPlotProperty(ContinuousPlotProperty toCopy) {
	super(toCopy);
	this.errorsAvailable = toCopy.errorsAvailable;
	this.showErrors = toCopy.showErrors;
	this.stroke = toCopy.stroke;
    }

    public RenderProperty newInstance() {
	return new ContinuousPlotProperty(this);
    }

    public void accept(PlotPropertyVisitor visitor) {
	visitor.visitContinuousPlotProperty(this);
    }

    public boolean isErrorsAvailable() {
	return errorsAvailable;
    }

    public boolean isShowErrors() {
	return showErrors;
    }

    public BasicStroke getStroke() {
	return stroke;
    }

    public void setShowErrors(boolean newShowErrors) {
	showErrors = newShowErrors;
	getEventSender().fireSpecificPropertyChanged();
    }

    public void setStroke(BasicStroke newStroke) {
	stroke = newStroke;
	getEventSender().fireSpecificPropertyChanged();
    }
}
