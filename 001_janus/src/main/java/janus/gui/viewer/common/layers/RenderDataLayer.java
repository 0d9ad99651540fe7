package janus.gui.viewer.common.layers;

import janus.gui.viewer.common.RenderDataLayered;
import janus.view.RenderProperty;
import janus.view.RenderPropertyEvent;
import janus.view.RenderPropertyListener;
import janus.view.RenderingDataParameters;
import janus.view.RenderingDataParametersEvent;
import janus.view.RenderingDataParametersListener;

import org.apache.log4j.Logger;

/**
 * A layer of a viewer used to display a set of rendering data parameters
 * and it's corresponding value
 *
 * This abstract class manages the common features of a rendering data layer,
 * i.e. an object wrapping a set of variables and it's associated rendering objects.
 * An editor is normally associated to a RenderDataLayer.
 *
 * The class is inherited to implement some plotter specific features.
 */

public abstract class RenderDataLayer
	implements RenderPropertyListener, RenderingDataParametersListener
{

	private static final Logger logger = Logger.getLogger ( RenderDataLayer.class );

    protected final RenderDataLayered renderDataLayered;


    private RenderingDataParameters renderingDataParameters;
    

    // The valid state for the renderingDataParameters
	// Setting a variableValue show it is invalid
	private boolean renderingDataParamsValid;

    // The rendering object for the renderingDataParameters
    // will be null if the viewerRenderingParameters are not valid
	private RenderProperty renderProperty;


    /**
     * Lazy-built event sender used to manage the listeners.
     */
    private transient RenderDataLayerEventSender eventSender = null;


    /**
     * Constructs an empty 'RenderDataLayer'.
     * @param renderDataLayered the viewer containing this layer.
     * @throws java.lang.IllegalArgumentException if renderDataLayered is <code>null</code>.
     */
    public RenderDataLayer(RenderDataLayered renderDataLayered)
    {
        super();
        if (renderDataLayered == null) {
            throw new IllegalArgumentException("renderDataLayered is null");
        }
        this.renderDataLayered = renderDataLayered;
	    renderProperty = null;

        // The viewer axes state is registered as a listener of this layer's events, ahead of any
        // listener added later.
        getEventSender().addListener(renderDataLayered.getViewerAxesState());

	    // Called from the constructor, so a subclass's own field initializers have not run yet
	    // when this executes.
	    this.renderingDataParameters = createRenderingDataParameters();
	    this.renderingDataParameters.addListener (this);
		// The starting validity is computed against the axes as they are at construction.
		this.renderingDataParamsValid = this.renderingDataParameters.isValid(renderDataLayered.getViewerAxesState().getAxesVariables());

	    if (this.renderingDataParamsValid) {
		    // A render property exists only for valid parameters; otherwise it stays null and
		    // isValid returns false.
		    this.renderProperty = createRenderProperty();
		    this.renderProperty.addListener (this);
	    }

    }

	/**
	 * Gives the viewer containing this layer.
	 */
    public RenderDataLayered getRenderDataLayered()
    {
	  return renderDataLayered;	
    }

    
    
	/**
	 * Constructs a valid RenderingDataParameters that is
	 * suitable for the current context and the 'RenderDataLayer' type.
	 * Called by the constructor
	 * @return a valid 'RenderingDataParameters' for the current context.
	 */
	protected abstract RenderingDataParameters createRenderingDataParameters();

	/**
	 * Constructs a valid 'RenderProperty'
	 * suitable for the current context.
	 * @return the renderProperty linked to the renderingDataParamters of this layer.
	 */
	protected abstract RenderProperty createRenderProperty();




    public RenderingDataParameters getRenderingDataParameters()
    {
        return this.renderingDataParameters;
    }

    /**
     * This only moves this layer's listener from the old parameters to the new ones. Validity and
     * the render property change only on the next parameters event.
     */
    public void setRenderingDataParameters(RenderingDataParameters newRenderingDataParameters)
    {

	    if (this.renderingDataParameters != null) {
	        this.renderingDataParameters.removeListener(this);
	    }

		this.renderingDataParameters = newRenderingDataParameters;

        if (this.renderingDataParameters != null) {
			this.renderingDataParameters.addListener(this);
        }
    }


	/**
	 * Gives the RenderProperty object of this layer
	 * The value can be <code>null</code> if there is no rendering object
	 * compatible with the rendering data parameters object
	 *
	 * @return this layer RenderProperty object
	 */
	public RenderProperty getRenderProperty()
	{
		return this.renderProperty;
	}

	/**
	 * Sets the new RenderProperty object of this layer
	 * @param newRenderProperty 
	 */
	public void setRenderProperty(RenderProperty newRenderProperty)
	{

	  // remove the old listener
	  if (this.renderProperty != null) {
	    this.renderProperty.removeListener(this);
	  }

	  // A null render property is accepted, and the change is fired for it as well.
	  this.renderProperty = newRenderProperty;

	  // install the listener
	  if (renderProperty != null) {
	    this.renderProperty.addListener(this);
	  }
		// Fire the event to update all
		// listeners to this layer
		getEventSender().fireRenderPropertyChanged(newRenderProperty);
	}



	/**
	 * Checked against the current axes on every call, so an axes change can make a layer invalid
	 * before updateValidity runs.
	 */
	public boolean isValid()
	{
	  if (this.renderProperty == null) {
		return false;
	  }
	  else {
		// the rendering data parameters must be valid
		// for the axis variables
		
	    if (renderingDataParameters == null) {
	       return false;
	    }
	    else {
		   if (!renderingDataParameters.isValid(renderDataLayered.getViewerAxesState().getAxesVariables())) {
			return false;
		   }
		}

		return true;
	  }
	}

    // --------------------------------------------------------------------
    // Events management.
    // --------------------------------------------------------------------

	/**
	 * Gives the instance of the "eventSender" used internally to fire events.
	 * <BR>
	 * This method is lazy-built : if no 'RenderDataLayerEventSender' has yet been set,          
	 * this method builds a new 'RenderDataLayerEventSender' linked to this.
	 *
	 * @return the 'RenderDataLayerEventSender' instance of this class.
	 */
	protected RenderDataLayerEventSender getEventSender()
	{
		// The constructor triggers this first, when it registers the axes state.
		if (this.eventSender == null) {
			this.eventSender = new RenderDataLayerEventSender(this);
		}
		return this.eventSender;
	}



    /**
     * Adds a RenderDataLayer listener to receive the layer events.
     * @param l the RenderDataLayer listener.
     */
    public void addListener(RenderDataLayerListener l)
    {
        getEventSender().addListener(l);
    }

    /**
     * Removes a RenderDataLayer listener.
     * @param l the RenderDataLayer listener.
     */
    public void removeListener(RenderDataLayerListener l)
    {
        getEventSender().removeListener(l);
    }



    // --------------------------------------------------------------
    // RenderingDataParametersListener implementation
    // --------------------------------------------------------------

	public void onRenderingDataParametersEvent (RenderingDataParametersEvent e)
    {
	  switch (e.getType()) {
		// a variable value changed
		case 1:
			// Validity is updated before firing, so listeners already see the new render property.
			updateValidity();
			getEventSender().fireDataParametersChanged();
			break;
		default : break;
	  }
    }

    // --------------------------------------------------------------
    // RenderPropertyListener implementation
    // --------------------------------------------------------------

	/**
	 * Forwards the changes of the render property to the listeners of this layer.
	 */
	public void onRenderPropertyEvent (RenderPropertyEvent e)
    {
      switch (e.getType()) {

        case 1 :
        // Types 1 and 2 are both forwarded as a render-property change carrying the RenderProperty
        // that sent the event.
        case 2 : {
          getEventSender().fireRenderPropertyChanged((RenderProperty)e.getSource());
          break;
        }
	  }
    }

	// -------------------------------

	protected void updateValidity()
	{
	  boolean isNowValid = this.renderingDataParameters.isValid(renderDataLayered.getViewerAxesState().getAxesVariables());

	  // Going from invalid to valid creates a fresh render property; staying valid keeps the
	  // existing one.
	  if (isNowValid && !renderingDataParamsValid) {
		if (this.renderProperty != null) {
		  // Paranoia warn :
	  logger.warn("RenderingDataParametersEvent.VARIABLE_CHANGED --> valid and renderProperty was != null");
		}
		this.renderProperty = createRenderProperty();
	    this.renderProperty.addListener (this);
	  }

	  // Going from valid to invalid drops the render property and stops listening to it.
	  if (!isNowValid && renderingDataParamsValid) {
		if (this.renderProperty == null) {
		  // Paranoia warn :
	  logger.warn("RenderingDataParametersEvent.VARIABLE_CHANGED --> invalid and renderProperty was == null");
		}
		else {
	    	this.renderProperty.removeListener(this);
		}
		this.renderProperty = null;
	  }

	  // Only transitions act, so this flag has to follow the last computed state.
	  this.renderingDataParamsValid = isNowValid;
	

	}

}
