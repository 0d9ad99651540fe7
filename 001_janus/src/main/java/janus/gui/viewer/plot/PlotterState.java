/*
 * Holds the model of one plotter view: the plotted data keyed by AbsoluteRefs, their drawing
 * order, the current x variable, the scale types and ranges, and the settings. Changes come in
 * through the setters, the zoom and scroll helpers and the listener callbacks. Each change writes
 * plotterParameters, which renderers read, mirrors the value into plotterScales, which tracks
 * fixed or automatic mode and computes automatic scales, and then notifies PlotterListeners
 * through plotterEventSender. Before most scale changes the previous scales are pushed on stacks
 * kept per x variable, so popOldScales can undo them; when a stack is empty it falls back to
 * automatic ranges.
 */
package janus.gui.viewer.plot;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.RenderDataLayeredListener;
import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.common.ViewerAxesState;
import janus.gui.viewer.common.ViewerAxesStateEventSender;
import janus.gui.viewer.common.ViewerAxesStateListener;
import janus.gui.viewer.common.layers.RenderDataLayerEvent;
import janus.gui.viewer.plot.layers.PlotDataLayer;
import janus.gui.viewer.plot.settings.PlotterAvailableSettings;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.ValueRange;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

//-----------------------------------------------

/**
 *   Plotter applicative model
 */
public class PlotterState implements ViewerAxesState, RenderDataLayeredListener, PropertyChangeListener
{
	//	-------------------------------------------
	private static final Logger logger = Logger.getLogger( PlotterState.class );
	//	------------------------

	private final PlotType plotType;

	/**
	 * Maps each displayed AbsoluteRefs to its PlotData; addPlotProducer and removePlotProducer
	 * update it together with plotProducersRefsOrder, so both hold the same refs.
	 */
	private final Map plotDatas;

	/**
	 * Drawing order of the displayed refs. New refs go in at index 0, so the newest data comes
	 * first, and buildPaintedPlotDataList walks this list because the HashMap's iteration order is
	 * unspecified.
	 */
	private List plotProducersRefsOrder;

	/**
	 * Current x variable, sqrt-x flag, scale types and ranges; every scale setter writes here
	 * first and compares new values against these to decide whether anything changed.
	 */
	private PlottingPlotterParameters plotterParameters;

	private PlotterSettings settings;

	private PlotterStringsManager stringsManager;

	private PlotsPropertiesManager plotsPropertiesManager;

	/**
	 * Tracks fixed or automatic mode for each range and scale type and computes automatic scales
	 * from layers; the setters keep it in step with plotterParameters.
	 */
	private PlotterScales plotterScales;

	/**
	 * Undo stacks of earlier scales, built from the plot type's x-axis variables so that each x
	 * variable gets its own history.
	 */
	private PlotterScalesStacks scalesStacks;

	private ViewerAxesStateEventSender viewerAxesStateEventSender;

	private PlotterEventSender plotterEventSender;

	//-------------------------------------------

	public PlotterState( PlotType plotType )
	{
		// The remaining fields are built from the plot type, so the plot type must be set up
		// before construction.
		this.plotType= plotType;
		plotDatas= new HashMap();
		plotProducersRefsOrder= new ArrayList();
		viewerAxesStateEventSender= new ViewerAxesStateEventSender( this );
		plotterEventSender= new PlotterEventSender( this );

		// The preferred x variable seeds both the parameters and the strings manager, so labels
		// and parameters start on the same variable.
		Variable xVariable= plotType.getPreferedXVariable();

		plotterParameters= new PlottingPlotterParameters();
		// Sqrt multiplication of x starts off; only setSqrtXMult changes it afterwards.
		plotterParameters.setSqrtXMult( false );
		plotterParameters.setXVariable( xVariable );

		plotterScales= new PlotterScales();
		scalesStacks= new PlotterScalesStacks( plotType.getXAxisVariables() );

		stringsManager= new PlotterStringsManager( xVariable, plotType.getYDimension() );

		// The settings come from the shared available-settings instance. Registering as listener
		// makes any property change there reach propertyChange, which fires a settings-changed
		// event.
		settings= PlotterAvailableSettings.getInstance().getLastSelectedSettings();
		settings.addPropertyChangeListener( this );

		// The properties manager gets this state and the properties scheme of the settings current
		// at construction.
		plotsPropertiesManager= new PlotsPropertiesManager(
				this,
				settings.getPlotsPropertiesScheme() );
	}

	//-------------------------------------------

	public PlotType getPlotType()
	{
		return plotType;
	}

	//-------------------------------------------

	public PlottingPlotterParameters getPlotterParameters()
	{
		return plotterParameters;
	}

	//-------------------------------------------

	public PlotterStringsManager getStringsManager()
	{
		return stringsManager;
	}

	//-------------------------------------------

	public PlotsPropertiesManager getPlotsPropertiesManager()
	{
		return plotsPropertiesManager;
	}

	//-------------------------------------------

	public PlotterSettings getSettings()
	{
		return settings;
	}

	//-------------------------------------------

	public void setSettings( PlotterSettings settings )
	{
		// Detaches from the previous settings so their later changes no longer reach this state;
		// the new settings must not be null because a listener is added to them.
		if( this.settings != null )
		{
			this.settings.removePropertyChangeListener( this );
		}

		this.settings= settings;
		this.settings.addPropertyChangeListener( this );

		// Listeners are told even when the same settings object is passed again.
		plotterEventSender.fireSettingsChanged();
	}

	//-------------------------------------------

	public Variable[] getVariables()
	{
		return plotType.getXAxisVariables();
	}

	//-------------------------------------------

	public Variable[] getAxesVariables()
	{
		// Only the x axis has a selectable variable, so the array always has exactly one element.
		return new Variable[] { plotterParameters.getXVariable() };
	}

	//-------------------------------------------

	public boolean isDisplaying( AbsoluteRefs refs )
	{
		// Membership is decided by the AbsoluteRefs keys of the map, so equals and hashCode of
		// AbsoluteRefs matter here.
		return plotDatas.containsKey( refs );
	}

	//-------------------------------------------

	public Set getDisplayedRefs()
	{
		// keySet returns a live view of the map, so it reflects later adds and removes.
		return plotDatas.keySet();
	}

	//-------------------------------------------

	public PlotData getPlotData( AbsoluteRefs refs )
	{
		return (PlotData)plotDatas.get( refs );
	}

	//-------------------------------------------

	public PlotData addPlotProducer(
			AbsoluteRefs refs,
			PlotProducer plotProducer ) throws PlottingException
	{
		logger.debug( "addPlotProducer(" + refs.toShortString() + ")" );

		// The producer is wrapped in a CachedPlotProducer and the PlotData is given this state as
		// its owner.
		PlotData newPlotData= new PlotData( refs, this, new CachedPlotProducer( plotProducer ) );
		plotDatas.put( refs, newPlotData );
		// Inserting at index 0 puts the newest data at the head of the drawing and legend order.
		plotProducersRefsOrder.add( 0, refs );
		// The title registered here is the same title removePlotProducer later passes to
		// removeProducer for these refs.
		stringsManager.addProducer( refs, plotProducer.getPlotTypeNeeded().getTitle() );
		// The event fires only after the map, order list and strings are updated, so listeners see
		// a consistent state.
		plotterEventSender.firePlotDataAdded( newPlotData );

		return newPlotData;
	}

	//-------------------------------------------

	public PlotData removePlotProducer( AbsoluteRefs refs ) throws PlottingException
	{
		logger.debug( "removePlotProducer(" + refs.toShortString() + ")" );

		// Unknown refs are only logged; nothing changes, no event fires and null is returned.
		if( !plotDatas.containsKey( refs ) )
		{
			logger.error( "Can't find [" + refs + "] in plotProducers map" );
			return null;
		}

		PlotData plotDataRemoved= (PlotData)plotDatas.remove( refs );

		// remove(Object) drops the first equal element; if none is found it is only logged and
		// removal goes on.
		boolean ok= plotProducersRefsOrder.remove( refs );
		if( !ok )
		{
			logger.error( "Can't find [" + refs + "] in plotProducersRefsOrder list" );
		}

		// The title comes from the stored PlotData's producer, matching the title registered when
		// it was added.
		String titleToRemove= plotDataRemoved.getPlotProducer().getPlotTypeNeeded().getTitle();
		stringsManager.removeProducer( refs, titleToRemove );

		// When the last data is removed, all four modes go back to automatic, so data added later
		// is not held to ranges fixed for the removed data.
		if( plotDatas.isEmpty() )
		{
			plotterScales.setXRangeMode( PlotterScales.MODE_AUTOMATIC );
			plotterScales.setYRangeMode( PlotterScales.MODE_AUTOMATIC );
			plotterScales.setXScaleTypeMode( PlotterScales.MODE_AUTOMATIC );
			plotterScales.setYScaleTypeMode( PlotterScales.MODE_AUTOMATIC );
		}

		plotterEventSender.firePlotDataRemoved( plotDataRemoved );

		return plotDataRemoved;
	}

	//-------------------------------------------

	public List getPlotProducersRefsOrder()
	{
		// Returns a copy, so callers can reorder it freely and hand it back through
		// setPlotProducersRefsOrder.
		return new ArrayList( plotProducersRefsOrder );
	}

	//-------------------------------------------

	public void setPlotProducersRefsOrder( List absRefsList )
	{
		// Accepted only when each list contains all of the other's elements, meaning the same refs
		// in any order. Example: current [A,B] with argument [B,A] is accepted; argument [B] is
		// rejected because A is missing. A rejection is only logged and leaves the order unchanged
		// with no event.
		if(
				( !plotProducersRefsOrder.containsAll( absRefsList ) ) ||
				( !absRefsList.containsAll( plotProducersRefsOrder ) ) )
		{
			logger.error( "setPlotProducersRefsOrder : arg and plotter list differs in content !" );
		}
		else
		{
			plotProducersRefsOrder= new ArrayList( absRefsList );
			// A reorder is reported to listeners as a settings change.
			plotterEventSender.fireSettingsChanged();
		}
	}

	//-------------------------------------------
	//		ViewerAxesState (start)
	//-------------------------------------------

	public void addViewerAxesStateListener( ViewerAxesStateListener aListener )
	{
		viewerAxesStateEventSender.addListener( aListener );
	}

	//-------------------------------------------

	public void removeViewerAxesStateListener( ViewerAxesStateListener aListener )
	{
		viewerAxesStateEventSender.removeListener( aListener );
	}

	//-------------------------------------------
	//		ViewerAxesState (end)
	//-------------------------------------------

	//-------------------------------------------
	//		PlotterEvents (start)
	//-------------------------------------------

	public void addPlotterListener( PlotterListener aListener )
	{
		plotterEventSender.addListener( aListener );
	}

	//-------------------------------------------

	public void removePlotterListener( PlotterListener aListener )
	{
		plotterEventSender.removeListener( aListener );
	}

	//-------------------------------------------

	public void onRenderDataLayeredEvent( RenderDataLayeredEvent e )
	{
		// Only layered event types 2 and 3 are forwarded, and others are ignored; the source is
		// cast to PlotData, so these events must come from a PlotData.
		switch( e.getType() )
		{

			case 2 :
			case 3 :
				plotterEventSender.firePlotDataChanged( (PlotData)e.getSource() );
				break;
		}
	}

	//-------------------------------------------

	public void onRenderDataLayerEvent( RenderDataLayerEvent e )
	{
		// Only layer event types 3 and 4 are forwarded; the layer's owning layered object is cast
		// to PlotData.
		switch( e.getType() )
		{
			case 3 :
			case 4 :
				plotterEventSender.firePlotDataChanged( (PlotData)e.getRenderDataLayer().getRenderDataLayered() );
				break;
		}
	}

	//-------------------------------------------
	//		PlotterEvents (end)
	//-------------------------------------------
	//		PropertyChangeListener (start)
	//-------------------------------------------

	public void propertyChange( PropertyChangeEvent evt )
	{
		// Every property change of the current settings fires a settings-changed event, whatever
		// the property name.
		plotterEventSender.fireSettingsChanged();
	}

	//-------------------------------------------
	//		PropertyChangeListener (end)
	//-------------------------------------------
	//		setters
	//-------------------------------------------

	public void setXAxisVariable( Variable newXVariable )
	{
		Variable oldXVariable= plotterParameters.getXVariable();

		// The new variable must not be null; choosing the current variable does nothing.
		if( !newXVariable.equals( oldXVariable ) )
		{
			plotterParameters.getXScaleType();
			// The scales in use are pushed under the old x variable before anything changes, so
			// switching back to that variable can restore them.
			scalesStacks.pushOld(
					oldXVariable,
					plotterParameters.getXScaleType(),
					plotterParameters.getXRange(),
					plotterParameters.getYScaleType(),
					plotterParameters.getYRange() );

			plotterParameters.setXVariable( newXVariable );
			// Both ranges are cleared because they belonged to the old variable; scale types stay
			// until popOldScales replaces them.
			plotterParameters.setXRange( null );
			plotterParameters.setYRange( null );
			// Listeners learn of the new variable before the strings manager is updated and before
			// the scales are restored, which then fire their own events.
			plotterEventSender.fireXAxisVariableChanged( newXVariable );
			viewerAxesStateEventSender.fireAxisVariablesChanged( new Variable[] {
					newXVariable
			} );

			stringsManager.setXAxisVariable( newXVariable );

			// Restores the scales last saved for the new variable, or, if none were saved,
			// switches to automatic modes and recomputes.
			popOldScales( newXVariable );
		}
	}

	//-------------------------------------------

	public void setSqrtXMult( boolean newSqrtXMult )
	{
		// The event fires only on an actual change.
		if( newSqrtXMult != plotterParameters.isSqrtXMult() )
		{
			plotterParameters.setSqrtXMult( newSqrtXMult );
			plotterEventSender.fireSqrtModeChanged( newSqrtXMult );
		}
	}

	//-------------------------------------------

	public boolean displayNegativeXWarning()
	{
		return plotterScales.displayNegativeXWarning();
	}

	//-------------------------------------------

	public boolean displayNegativeYWarning()
	{
		return plotterScales.displayNegativeYWarning();
	}

	//-------------------------------------------
	//		Scales methods (start)
	//-------------------------------------------

	public void autoRanges()
	{
		// on force le recalcul des échelles
		plotterScales.setXRangeMode( PlotterScales.MODE_AUTOMATIC );
		plotterScales.setYRangeMode( PlotterScales.MODE_AUTOMATIC );

		// Unlike autoRangeX and autoRangeY, this also resets the scales stacks before recomputing.
		scalesStacks.reset();
		computeScales();
	}

	public void autoRangeX()
	{
		// on force le recalcul des échelles
		plotterScales.setXRangeMode( PlotterScales.MODE_AUTOMATIC );
		// Only the x range mode is reset; the y range keeps its mode, and the stacks are
		// untouched.
		computeScales();
	}

	public void autoRangeY()
	{
		// on force le recalcul des échelles
		plotterScales.setYRangeMode( PlotterScales.MODE_AUTOMATIC );
		// Only the y range mode is reset; the x range keeps its mode, and the stacks are
		// untouched.
		computeScales();
	}
	//-------------------------------------------

	public void setXYScalesTypes( ScaleType newXScaleType, ScaleType newYScaleType )
	{
		logger.debug( "setXYScalesTypes" );

		// The flag makes at most one push per call, so a single pop restores both axes together.
		boolean pushed= false;

		if( !newXScaleType.equals( plotterParameters.getXScaleType() ) )
		{
			if( !pushed )
			{
				pushOldScales();
				pushed= true;
			}

			plotterParameters.setXScaleType( newXScaleType );

			plotterScales.setXScaleType( newXScaleType );
			plotterScales.setXScaleTypeMode( PlotterScales.MODE_FIXED );

			// ScalesSupport.safeRange derives a range from the current one for the new scale type,
			// with the flag true only for LOG_SCALE; the range is replaced and announced only if
			// the result differs.
			ValueRange newXRange=
				ScalesSupport.safeRange(
						plotterParameters.getXRange(),
						ScaleType.LOG_SCALE.equals( newXScaleType ) );

			if( !newXRange.equals( plotterParameters.getXRange() ) )
			{
				plotterParameters.setXRange( newXRange );

				plotterScales.setXRange( newXRange );

				plotterEventSender.fireXRangeChanged( newXRange );
			}

			// The range event, if any, fires before the scale type event.
			plotterEventSender.fireXScaleTypeChanged( newXScaleType );
		}

		// Same steps for y. If x already pushed, the saved entry still holds the old y values
		// because y is only changed after the push.
		if( !newYScaleType.equals( plotterParameters.getYScaleType() ) )
		{
			if( !pushed )
			{
				pushOldScales();
				pushed= true;
			}

			plotterParameters.setYScaleType( newYScaleType );

			plotterScales.setYScaleType( newYScaleType );
			plotterScales.setYScaleTypeMode( PlotterScales.MODE_FIXED );

			ValueRange newYRange=
				ScalesSupport.safeRange(
						plotterParameters.getYRange(),
						ScaleType.LOG_SCALE.equals( newYScaleType ) );

			if( !newYRange.equals( plotterParameters.getYRange() ) )
			{
				plotterParameters.setYRange( newYRange );

				plotterScales.setYRange( newYRange );

				plotterEventSender.fireYRangeChanged( newYRange );
			}

			plotterEventSender.fireYScaleTypeChanged( newYScaleType );
		}
	}

	//-------------------------------------------

	public void setXYRanges( ValueRange newXRange, ValueRange newYRange )
	{
		// Delegates with pushOldOnStack true, so a change here can be undone.
		setXYRanges( newXRange, newYRange, true );
	}

	//-------------------------------------------

	public void setXYRanges( ValueRange newXRange, ValueRange newYRange, boolean pushOldOnStack )
	{
		logger.debug(
				"setXYRanges(" +
				"newXRange=" + newXRange +
				", newYRange=" + newYRange +
				", pushOldOnStack=" + pushOldOnStack +
				")" );

		// At most one push per call; it happens before the first changed axis is written. Example:
		// x unchanged and y changed pushes in the y branch, saving the old x and old y together.
		boolean pushed= false;

		// The new range must not be null; the current range may be null after an x-variable
		// change, and equals(null) is false, so the new range is applied.
		if( !newXRange.equals( plotterParameters.getXRange() ) )
		{
			if( pushOldOnStack && !pushed )
			{
				pushOldScales();
				pushed= true;
			}

			plotterParameters.setXRange( newXRange );

			plotterScales.setXRange( newXRange );
			// Marking the range fixed lets autoRangeX or autoRanges switch it back to automatic
			// later.
			plotterScales.setXRangeMode( PlotterScales.MODE_FIXED );

			plotterEventSender.fireXRangeChanged( newXRange );
		}

		if( !newYRange.equals( plotterParameters.getYRange() ) )
		{
			if( pushOldOnStack && !pushed )
			{
				pushOldScales();
				pushed= true;
			}

			plotterParameters.setYRange( newYRange );

			plotterScales.setYRange( newYRange );
			plotterScales.setYRangeMode( PlotterScales.MODE_FIXED );

			plotterEventSender.fireYRangeChanged( newYRange );
		}
	}

	//-------------------------------------------

	public void setXYScales(
			ScaleType newXScaleType,
			ValueRange newXRange,
			ScaleType newYScaleType,
			ValueRange newYRange,
			boolean pushOldOnStack )
	{
		logger.debug(
				"setXYScales(" +
				"newXScaleType=" + newXScaleType +
				", newXRange=" + newXRange +
				", newYScaleType=" + newYScaleType +
				", newYRange=" + newYRange +
				", pushOldOnStack=" + pushOldOnStack +
				")" );

		// The old values are captured before being overwritten; they are needed both to detect
		// changes and to build the stack entry.
		ScaleType oldXScaleType= plotterParameters.getXScaleType();
		ValueRange oldXRange= plotterParameters.getXRange();
		ScaleType oldYScaleType= plotterParameters.getYScaleType();
		ValueRange oldYRange= plotterParameters.getYRange();

		// All four values and all four modes are set even when unchanged, so after this call every
		// mode is fixed.
		plotterParameters.setXScaleType( newXScaleType );
		plotterParameters.setXRange( newXRange );
		plotterParameters.setYScaleType( newYScaleType );
		plotterParameters.setYRange( newYRange );

		plotterScales.setXRange( newXRange );
		plotterScales.setXRangeMode( PlotterScales.MODE_FIXED );
		plotterScales.setYRange( newYRange );
		plotterScales.setYRangeMode( PlotterScales.MODE_FIXED );
		plotterScales.setXScaleType( newXScaleType );
		plotterScales.setXScaleTypeMode( PlotterScales.MODE_FIXED );
		plotterScales.setYScaleType( newYScaleType );
		plotterScales.setYScaleTypeMode( PlotterScales.MODE_FIXED );

		boolean modified= false;

		// Events fire only for values that changed, in this order: x scale type, y scale type, x
		// range, y range.
		if( !newXScaleType.equals( oldXScaleType ) )
		{
			plotterEventSender.fireXScaleTypeChanged( newXScaleType );
			modified= true;
		}

		if( !newYScaleType.equals( oldYScaleType ) )
		{
			plotterEventSender.fireYScaleTypeChanged( newYScaleType );
			modified= true;
		}

		if( !newXRange.equals( oldXRange ) )
		{
			plotterEventSender.fireXRangeChanged( newXRange );
			modified= true;
		}

		if( !newYRange.equals( oldYRange ) )
		{
			plotterEventSender.fireYRangeChanged( newYRange );
			modified= true;
		}

		// A push happens only if something changed and the caller asked for it; popOldScales
		// passes false so that restoring does not push the state it is leaving.
		if( modified )
		{
			if( pushOldOnStack )
			{
				// The entry is filed under the current x variable but holds the values captured
				// before the change.
				scalesStacks.pushOld(
						plotterParameters.getXVariable(),
						oldXScaleType,
						oldXRange,
						oldYScaleType,
						oldYRange );
			}
		}
	}

	//-------------------------------------------

	public void setXRange( ValueRange newXRange )
	{
		logger.debug(
				"setXRange(" +
				"newXRange=" + newXRange +
				")" );

		// Unlike setXYRanges, this always pushes the old scales when the range changes.
		if( !newXRange.equals( plotterParameters.getXRange() ) )
		{
			pushOldScales();

			plotterParameters.setXRange( newXRange );

			plotterScales.setXRange( newXRange );
			plotterScales.setXRangeMode( PlotterScales.MODE_FIXED );

			plotterEventSender.fireXRangeChanged( newXRange );
		}
	}

	//-------------------------------------------

	public void setYRange( ValueRange newYRange )
	{
		logger.debug(
				"setYRange(" +
				"newYRange=" + newYRange +
				")" );

		if( !newYRange.equals( plotterParameters.getYRange() ) )
		{
			pushOldScales();

			plotterParameters.setYRange( newYRange );

			plotterScales.setYRange( newYRange );
			plotterScales.setYRangeMode( PlotterScales.MODE_FIXED );

			plotterEventSender.fireYRangeChanged( newYRange );
		}
	}

	//-------------------------------------------

	public void setXScaleType( ScaleType newXScaleType )
	{
		logger.debug(
				"setXScaleType(" +
				"newXScaleType=" + newXScaleType +
				")" );

		if( !newXScaleType.equals( plotterParameters.getXScaleType() ) )
		{
			// Same flow as the x part of setXYScalesTypes: push, set type and fixed mode, adjust
			// the range for the new type, then fire events.
			pushOldScales();

			plotterParameters.setXScaleType( newXScaleType );

			plotterScales.setXScaleType( newXScaleType );
			plotterScales.setXScaleTypeMode( PlotterScales.MODE_FIXED );

			ValueRange newXRange=
				ScalesSupport.safeRange(
						plotterParameters.getXRange(),
						ScaleType.LOG_SCALE.equals( newXScaleType ) );

			if( !newXRange.equals( plotterParameters.getXRange() ) )
			{
				plotterParameters.setXRange( newXRange );

				plotterScales.setXRange( newXRange );

				plotterEventSender.fireXRangeChanged( newXRange );
			}

			plotterEventSender.fireXScaleTypeChanged( newXScaleType );
		}
	}

	//-------------------------------------------

	public void setYScaleType( ScaleType newYScaleType )
	{
		logger.debug(
				"setYScaleType(" +
				"newYScaleType=" + newYScaleType +
				")" );

		if( !newYScaleType.equals( plotterParameters.getYScaleType() ) )
		{
			// Same flow as the y part of setXYScalesTypes.
			pushOldScales();

			plotterParameters.setYScaleType( newYScaleType );

			plotterScales.setYScaleType( newYScaleType );
			plotterScales.setYScaleTypeMode( PlotterScales.MODE_FIXED );

			ValueRange newYRange=
				ScalesSupport.safeRange(
						plotterParameters.getYRange(),
						ScaleType.LOG_SCALE.equals( newYScaleType ) );

			if( !newYRange.equals( plotterParameters.getYRange() ) )
			{
				plotterParameters.setYRange( newYRange );

				plotterScales.setYRange( newYRange );

				plotterEventSender.fireYRangeChanged( newYRange );
			}

			plotterEventSender.fireYScaleTypeChanged( newYScaleType );
		}
	}

	//-------------------------------------------

	public void centerXYScales( DoublePoint point )
	{
		// Both centered ranges go through setXYRanges, so one undo entry covers both axes and only
		// changed axes fire events.
		setXYRanges(
				Scale.center(
						plotterParameters.getXScaleType(),
						plotterParameters.getXRange(),
						point.x ),
				Scale.center(
						plotterParameters.getYScaleType(),
						plotterParameters.getYRange(),
						point.y ) );
	}

	//-------------------------------------------

	public void extendMaxXScale( double proportion )
	{
		// Scale.extendMax derives the new range from the current type, range and proportion;
		// setXRange then pushes the old scales and fixes the mode.
		setXRange(
				Scale.extendMax(
						plotterParameters.getXScaleType(),
						plotterParameters.getXRange(),
						proportion ) );
	}

	//-------------------------------------------

	public void extendMaxYScale( double proportion )
	{
		setYRange(
				Scale.extendMax(
						plotterParameters.getYScaleType(),
						plotterParameters.getYRange(),
						proportion ) );
	}

	//-------------------------------------------

	public void extendMinXScale( double proportion )
	{
		// Same path as extendMaxXScale, with the lower end changed by Scale.extendMin.
		setXRange(
				Scale.extendMin(
						plotterParameters.getXScaleType(),
						plotterParameters.getXRange(),
						proportion ) );
	}

	//-------------------------------------------

	public void extendMinYScale( double proportion )
	{
		setYRange(
				Scale.extendMin(
						plotterParameters.getYScaleType(),
						plotterParameters.getYRange(),
						proportion ) );
	}

	//-------------------------------------------

	public void scrollXScale( double proportion )
	{
		// Scale.scroll derives the shifted range; like the extend methods, each scroll step pushes
		// one undo entry through setXRange.
		setXRange(
				Scale.scroll(
						plotterParameters.getXScaleType(),
						plotterParameters.getXRange(),
						proportion ) );
	}

	//-------------------------------------------

	public void scrollYScale( double proportion )
	{
		// Same as scrollXScale for the y axis, through setYRange.
		setYRange(
				Scale.scroll(
						plotterParameters.getYScaleType(),
						plotterParameters.getYRange(),
						proportion ) );
	}

	//-------------------------------------------
	//		Scales stacks methods (start)
	//-------------------------------------------

	public void pushOldRanges( ValueRange oldXRange, ValueRange oldYRange )
	{
		// Pairs the ranges given by the caller with the current x variable and current scale
		// types, instead of the current ranges.
		scalesStacks.pushOld(
				plotterParameters.getXVariable(),
				plotterParameters.getXScaleType(),
				oldXRange,
				plotterParameters.getYScaleType(),
				oldYRange );
	}

	//-------------------------------------------

	public void pushOldScales()
	{
		scalesStacks.pushOld(
				plotterParameters.getXVariable(),
				plotterParameters.getXScaleType(),
				plotterParameters.getXRange(),
				plotterParameters.getYScaleType(),
				plotterParameters.getYRange() );
	}

	//-------------------------------------------

	public void popOldScales()
	{
		// Undoes under the current x variable.
		popOldScales( plotterParameters.getXVariable() );
	}

	//-------------------------------------------

	public void popOldScales( Variable xVariable )
	{
		// Null means nothing is saved for this variable.
		PlotterScalesStacks.Entry entry= scalesStacks.popOld( xVariable );

		if( entry != null )
		{
			ScaleType newXScaleType= entry.getXScaleType();
			ScaleType newYScaleType= entry.getYScaleType();
			ValueRange newXRange= entry.getXRange();
			ValueRange newYRange= entry.getYRange();
			// Passing false keeps the restore from pushing a new entry, so repeated pops walk back
			// through the history.
			setXYScales( newXScaleType, newXRange, newYScaleType, newYRange, false );
		}
		else
		{
			// With nothing saved, the scale type modes also go automatic, since autoRanges only
			// resets the range modes; autoRanges then resets the stacks and recomputes.
			plotterScales.setXScaleTypeMode( PlotterScales.MODE_AUTOMATIC );
			plotterScales.setYScaleTypeMode( PlotterScales.MODE_AUTOMATIC );
			autoRanges();
		}
	}

	//-------------------------------------------
	//		Scales stacks methods (end)
	//-------------------------------------------

	/**
	 * recupere les properties utilisées pour le tracage
	 */

	public List getAssignedPlotProperties()
	{
		// Gathers the properties of every layer of every data, valid or not, skipping nulls and
		// keeping duplicates; the order follows the HashMap and is unspecified.
		List result= new ArrayList();
		for( Iterator it= plotDatas.values().iterator(); it.hasNext();)
		{
			PlotData plotData= (PlotData)it.next();
			for( int i= 0; i < plotData.getLayersCount(); i++ )
			{
				PlotDataLayer layer= plotData.getPlotDataLayer( i );
				PlotProperty plotProperty= layer.getPlotProperty();

				if( plotProperty != null )
				{
					result.add( plotProperty );
				}
			}
		}
		return result;
	}

	/**
	 *     set each plotProducer scales in the plotter scales...
	 */
	public void computeScales()
	{
		logger.debug( "computeScales" );

		// Only valid layers feed the computation, each paired with its data's producer, data
		// parameters and plot property.
		List layers= new ArrayList();

		for( Iterator itData= plotDatas.values().iterator(); itData.hasNext();)
		{
			PlotData plotData= (PlotData)itData.next();
			for( int iLayer= 0; iLayer < plotData.getLayersCount(); iLayer++ )
			{
				PlotDataLayer plotDataLayer= plotData.getPlotDataLayer( iLayer );

				if( plotDataLayer.isValid() )
				{
					layers.add( new PlotterScales.Layer(
							plotData.getPlotProducer(),
							plotDataLayer.getPlottingDataParameters(),
							plotDataLayer.getPlotProperty() ) );
				}
			}
		}

		// On failure it returns at once: parameters, modes and events are left untouched.
		boolean ok= plotterScales.computeScales( layers, plotterParameters );
		if( !ok )
		{
			return;
		}

		// After a successful compute both scale type modes become fixed.
		plotterScales.setXScaleTypeMode( PlotterScales.MODE_FIXED );
		plotterScales.setYScaleTypeMode( PlotterScales.MODE_FIXED );

		// Each computed value is copied into the parameters and announced only if it differs from
		// the current one.
		ScaleType xScaleType= plotterScales.getXScaleType();
		if( !xScaleType.equals( plotterParameters.getXScaleType() ) )
		{
			plotterParameters.setXScaleType( xScaleType );
			plotterEventSender.fireXScaleTypeChanged( xScaleType );
		}

		ScaleType yScaleType= plotterScales.getYScaleType();
		if( !yScaleType.equals( plotterParameters.getYScaleType() ) )
		{
			plotterParameters.setYScaleType( yScaleType );
			plotterEventSender.fireYScaleTypeChanged( yScaleType );
		}

		ValueRange xRange= plotterScales.getXRange();
		if( !xRange.equals( plotterParameters.getXRange() ) )
		{
			plotterParameters.setXRange( xRange );
			plotterEventSender.fireXRangeChanged( xRange );
		}

		ValueRange yRange= plotterScales.getYRange();
		if( !yRange.equals( plotterParameters.getYRange() ) )
		{
			plotterParameters.setYRange( yRange );
			plotterEventSender.fireYRangeChanged( yRange );
		}

		// Both warning events fire after every successful compute, even when nothing changed.
		plotterEventSender.fireShowNegativeXValuesWarning( plotterScales.displayNegativeXWarning() );
		plotterEventSender.fireShowNegativeYValuesWarning( plotterScales.displayNegativeYWarning() );
	}

	//---------------------------------------------------------

	public List buildPaintedPlotDataList( PlottingPlotterParameters renderingParameters )
	{
		List paintedPlotDataList= new ArrayList();

		// Walks the order list, so the painted order matches the user's order, newest first by
		// default.
		for( Iterator itOrderedDataRefs= plotProducersRefsOrder.iterator(); itOrderedDataRefs.hasNext();)
		{
			AbsoluteRefs dataRefs= (AbsoluteRefs)itOrderedDataRefs.next();
			// Every ref in the order list is expected to be in the map; the two lists are kept in
			// step by add and remove.
			PlotData plotData= (PlotData)plotDatas.get( dataRefs );

			// Data without valid layers gets no entry and no legend.
			if( plotData.getValidLayersCount() <= 0 )
			{
				continue;
			}
			PlotterPainter2.PaintedPlotData ppd= new PlotterPainter2.PaintedPlotData();

			ppd.setLegendeString( stringsManager.getLegendForData( dataRefs ) );

			for( int i= 0; i < plotData.getLayersCount(); i++ )
			{
				PlotDataLayer layer= plotData.getPlotDataLayer( i );

				if( layer.isValid() )
				{

					PlotterPainter2.PaintedPlotDataLayer ppdl= new PlotterPainter2.PaintedPlotDataLayer();

					// The layer legend uses the x variable of the given rendering parameters, not
					// this state's, and the same parameters are set on every layer.
					ppdl.setLegendeString(
							stringsManager.getLegendForRenderDataLayer( layer, renderingParameters.getXVariable() ) );

					ppdl.setPlotProperty( layer.getPlotProperty() );
					ppdl.setPlotProducer( layer.getPlotData().getPlotProducer() );
					ppdl.setPlotterParameters( renderingParameters );
					ppdl.setDataParameters( layer.getPlottingDataParameters() );

					ppd.addLayer( ppdl );
				}
			}

			// A data entry is listed only if at least one of its layers was added.
			if( ppd.getLayersCount() > 0 )
			{
				paintedPlotDataList.add( ppd );
			}
		}
		return paintedPlotDataList;
	}


}
