/*
 * Keeps the drawing settings every plot layer has, the colour and the x-range margin flag, for
 * subclasses that add their own. Subclasses pass the margin choice up through the constructor and
 * copy both fields through the copy constructor. The setters here report a general change through
 * the event sender inherited from RenderProperty, while subclass setters report specific ones.
 */
package janus.view.plot;

import janus.view.RenderProperty;

import java.awt.Color;

/**
 * How a plot is drawn: what every kind of plot has (colour, whether the automatic x range is
 * enlarged around the data), plus what each subclass adds.
 */
public abstract class PlotProperty extends RenderProperty {

    private Color color;
    private boolean enlargeXRange;

    /**
     * @param enlargeXRange true when the automatic x range must leave a margin around the data,
     *        so that points or rays at its ends are not drawn on the frame
     */
    public PlotProperty(boolean enlargeXRange) {
	// New layers start black until setColor is called.
	this.color = Color.black;
	this.enlargeXRange = enlargeXRange;
    }

    public PlotProperty(PlotProperty toCopy) {
	this.color = toCopy.color;
	this.enlargeXRange = toCopy.enlargeXRange;
    }

    /**
     * Double dispatch on the kind of property.
     */
    abstract public void accept(PlotPropertyVisitor visitor);

    public Color getColor() {
	return color;
    }

    /**
     * Notifies listeners after storing the value, even when the value is unchanged.
     */
    public void setColor(Color newColor) {
	this.color = newColor;
	getEventSender().fireGeneralPropertyChanged();
    }

    public boolean isEnlargeXRange() {
	return enlargeXRange;
    }

    public void setEnlargeXRange(boolean newEnlargeXRange) {
	this.enlargeXRange = newEnlargeXRange;
	getEventSender().fireGeneralPropertyChanged();
    }
}
