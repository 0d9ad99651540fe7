/*
 * Base for the render settings of one layer. The listeners live in a lazily built event sender,
 * and subclasses fire through getEventSender when a value changes.
 */
package janus.view;

/**
 * How one layer of data is rendered by a viewer (colour and stroke of a plot...). Every change
 * is sent to the listeners, so the viewers showing the layer can repaint.
 */
public abstract class RenderProperty {

    /**
     * Created on first use, so copies start without listeners.
     */
    private transient RenderPropertyEventSender eventSender = null;

    /**
     * @return an independent copy of this property, without listeners.
     */
    abstract public RenderProperty newInstance();

    /**
     * Building the sender on first call means addListener, removeListener and a firing subclass
     * all share one sender. Because the field is transient, it is left out when a property is
     * serialized.
     */
    protected RenderPropertyEventSender getEventSender() {
	if (eventSender == null)
	    eventSender = new RenderPropertyEventSender(this);
	return eventSender;
    }

    public void addListener(RenderPropertyListener l) {
	getEventSender().addListener(l);
    }

    public void removeListener(RenderPropertyListener l) {
	getEventSender().removeListener(l);
    }
}
