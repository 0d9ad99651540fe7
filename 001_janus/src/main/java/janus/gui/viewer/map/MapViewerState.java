/*
 * Holds the viewing state of one map plot: its producer and data, the current axis scale types and
 * ranges, an undo stack of earlier scales, and the listeners told about changes. Every scale
 * change is written to mapParameters, which getMapPlot hands to the producer, and mirrored into
 * mapScales with its mode set to fixed. An event fires only for a value that actually differs, and
 * most setters first push the previous scales onto scalesStacks so popOldScales can restore them.
 * getMapPlot and getMapPlotProperty dereference the producer and data, so addMapPlotProducer must
 * have run first.
 */
package janus.gui.viewer.map;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.ScalesSupport;
import janus.gui.viewer.common.ViewerState;
import janus.gui.viewer.map.settings.MapViewerAvailableSettings;
import janus.gui.viewer.map.settings.MapViewerSettings;
import janus.gui.viewer.plot.DoublePoint;
import janus.math.units.ValueRange;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingException;
import janus.view.map.MapPlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implements PropertyChangeListener so that it can register itself on the current settings object
 * and turn its property changes into map events.
 */
public class MapViewerState implements ViewerState, PropertyChangeListener
{
  private static final Logger logger = Logger.getLogger(MapViewerState.class);

  /**
   * Fixed for the lifetime of the state; its title is the key passed to the strings manager when
   * producers are added or removed.
   */
  private final MapPlotType mapPlotType;

  /**
   * At most one producer is held; adding another replaces it.
   */
  private MapPlotProducer mapPlotProducer;
  private MapPlotData mapPlotData;
  /**
   * The current scale types and ranges, passed as is to the producer when a plot is requested.
   */
  private MapPlottingPlotterParameters mapParameters;
  private MapViewerSettings settings;
  private MapViewerStringsManager stringsManager;
  /**
   * Mirrors the parameters and also holds the automatic or fixed mode of each axis, which
   * computeScales relies on.
   */
  private MapScales mapScales;
  /**
   * Undo history of earlier scales, filled by the setters and emptied by autoRanges.
   */
  private MapScalesStacks scalesStacks;
  private MapEventSender mapEventSender;

  public MapViewerState(MapPlotType mapPlotType)
  {
    this.mapPlotType = mapPlotType;

    // No data at start, so isDisplaying returns false and getDisplayedRefs is empty until a
    // producer is added.
    mapPlotData = null;
    mapEventSender = new MapEventSender(this);
    mapParameters = new MapPlottingPlotterParameters();
    mapScales = new MapScales();
    scalesStacks = new MapScalesStacks();
    stringsManager = new MapViewerStringsManager(mapPlotType);
    // Starts from the last selected settings and listens to them, so their property changes reach
    // map listeners.
    settings = MapViewerAvailableSettings.getInstance().getLastSelectedSettings();
    settings.addPropertyChangeListener(this);
  }

  public MapPlotType getMapPlotType()
  {
    return mapPlotType;
  }

  public MapPlottingPlotterParameters getMapParameters()
  {
    return mapParameters;
  }

  public MapViewerStringsManager getStringsManager()
  {
    return stringsManager;
  }

  public MapViewerSettings getSettings()
  {
    return settings;
  }

  public void setSettings(MapViewerSettings settings)
  {
    // Detach from the previous settings so that their later changes no longer fire events here.
    if (this.settings != null) {
      this.settings.removePropertyChangeListener(this);
    }
    this.settings = settings;
    // The new settings must be non-null, since a listener is added to them at once.
    this.settings.addPropertyChangeListener(this);
    mapEventSender.fireSettingsChanged();
  }

  public boolean isDisplaying(AbsoluteRefs refs)
  {
    // With no data nothing is displayed; otherwise the refs must equal those of the current data.
    return((mapPlotData == null) ? false : mapPlotData.getDataRefs().equals(refs));
  }

  public Set getDisplayedRefs()
  {
    // Holds at most one element, the refs of the single displayed plot.
    return((mapPlotData == null) ? Collections.EMPTY_SET : Collections.singleton(mapPlotData.getDataRefs()));
  }

  public MapPlotData addMapPlotProducer(AbsoluteRefs refs, MapPlotProducer mapPlotProducer)
  {
    logger.debug("addMapPlotProducer(" + refs.toShortString() + ")");

    this.mapPlotProducer = mapPlotProducer;

    // The producer's default property seeds the new data object, which replaces any previous one.
    MapPlotProperty mapPlotProperty = mapPlotProducer.getDefaultMapPlotProperty();
    mapPlotData = new MapPlotData(refs, this, mapPlotProperty);

    stringsManager.addProducer(mapPlotData.getDataRefs(), mapPlotType.getTitle());
    return mapPlotData;
  }

  public MapPlotData removeMapPlotProducer(AbsoluteRefs refs)
  {
    logger.debug("removeMapPlotProducer(" + refs.toShortString() + ")");

    // The refs argument is not compared with the displayed data; the current producer and data are
    // cleared whatever it is, and the returned value is null if nothing was displayed.
    MapPlotData mapPlotDataRemoved = mapPlotData;
    mapPlotProducer = null;
    mapPlotData = null;
    stringsManager.removeProducer(refs, mapPlotType.getTitle());
    return mapPlotDataRemoved;
  }

  public void addMapListener(MapListener newListener)
  {
    mapEventSender.addListener(newListener);
  }

  public void removeMapListener(MapListener aListener)
  {
    mapEventSender.removeListener(aListener);
  }

  /** propertyChange() <=> settings property changed. */
  public void propertyChange(PropertyChangeEvent evt)
  {
    mapEventSender.fireSettingsChanged();
  }

  public ValueRange getXRange()
  {
    // A missing range is only logged; null is still returned, so callers must cope with it.
    if (mapParameters.getXRange() == null) logger.fatal("getXRange : xRange == null");
    return mapParameters.getXRange();
  }

  public ScaleType getXScaleType()
  {
    if (mapParameters.getXScaleType() == null) logger.fatal("getXScaleType : xScaleType == null");
    return mapParameters.getXScaleType();
  }

  public ValueRange getYRange()
  {
    if (mapParameters.getYRange() == null) logger.fatal("getYRange : yRange == null");
    return mapParameters.getYRange();
  }

  public ScaleType getYScaleType()
  {
    if (mapParameters.getYScaleType() == null) logger.fatal("getYScaleType : yScaleType == null");
    return mapParameters.getYScaleType();
  }

  /** Switches both range modes to 1 (automatic) and recomputes the scales */
  public void autoRanges()
  {
    mapScales.setXRangeMode(MapScales.MODE_AUTOMATIC);
    mapScales.setYRangeMode(MapScales.MODE_AUTOMATIC);
    scalesStacks.reset();
    computeScales();
  }

  public void autoRangeX()
  {
    mapScales.setXRangeMode(MapScales.MODE_AUTOMATIC);
    computeScales();
  }

  public void autoRangeY()
  {
    mapScales.setYRangeMode(MapScales.MODE_AUTOMATIC);
    computeScales();
  }

  public void computeScales()
  {
    logger.debug("computeScales");

    // When the scales cannot be computed, the method returns before touching parameters, modes or
    // listeners.
    boolean ok = mapScales.computeScales(mapPlotProducer, mapParameters);
    if (!ok) {
      return;
    }

    // Scale types are set to fixed mode once computed, so later recomputations keep the types
    // found here.
    mapScales.setXScaleTypeMode(MapScales.MODE_FIXED);
    mapScales.setYScaleTypeMode(MapScales.MODE_FIXED);

    ScaleType xScaleType = mapScales.getXScaleType();
    // The comparison is called on the computed value, so a null current type in the parameters
    // counts as a change rather than throwing. Computed results are not pushed on the undo stack.
    if (!xScaleType.equals(mapParameters.getXScaleType())) {
      mapParameters.setXScaleType(xScaleType);
      mapEventSender.fireXScaleTypeChanged(xScaleType);
    }

    ScaleType yScaleType = mapScales.getYScaleType();
    if (!yScaleType.equals(mapParameters.getYScaleType())) {
      mapParameters.setYScaleType(yScaleType);
      mapEventSender.fireYScaleTypeChanged(yScaleType);
    }

    // Ranges are copied and announced after the scale types, so listeners see the new types first.
    ValueRange xRange = mapScales.getXRange();
    if (!xRange.equals(mapParameters.getXRange())) {
      mapParameters.setXRange(xRange);
      mapEventSender.fireXRangeChanged(xRange);
    }

    ValueRange yRange = mapScales.getYRange();
    if (!yRange.equals(mapParameters.getYRange())) {
      mapParameters.setYRange(yRange);
      mapEventSender.fireYRangeChanged(yRange);
    }
  }

  public void pushOldRanges(ValueRange oldXRange, ValueRange oldYRange)
  {
    // Records the current scale types together with ranges supplied by the caller instead of the
    // current ones.
    scalesStacks.pushOld(mapParameters.getXScaleType(), oldXRange, mapParameters.getYScaleType(), oldYRange);
  }

  /** Push the current scales on the old scales stack */
  private void pushOldScales()
  {
    scalesStacks.pushOld(mapParameters.getXScaleType(), mapParameters.getXRange(), mapParameters.getYScaleType(), mapParameters.getYRange());
  }

  /** Pop the old scales stack (removing the most recent item) and set the popped scales.
   If the old scales stack had nothing to pop, fall back to autoRanges() */
  public void popOldScales()
  {
    // Yields null when the stack is empty.
    MapScalesStacks.Entry entry = scalesStacks.popOld();
    if (entry != null) {
      ScaleType newXScaleType = entry.getXScaleType();
      ScaleType newYScaleType = entry.getYScaleType();
      ValueRange newXRange = entry.getXRange();
      ValueRange newYRange = entry.getYRange();
      // Passing false keeps the restored state from being pushed back, which would make the next
      // pop return to the state just left.
      setXYScales(newXScaleType, newXRange, newYScaleType, newYRange, false);
    }
    else {
      autoRanges();
    }
  }

  public void setXYScalesTypes(ScaleType newXScaleType, ScaleType newYScaleType)
  {
    logger.debug("setXYScalesTypes");
    // The flag makes a change to both axes push one snapshot, so one pop undoes both. Switching X
    // and Y from linear to log pushes once and a single popOldScales restores both.
    boolean pushed = false;

    if (!newXScaleType.equals(mapParameters.getXScaleType())) {
      if (!pushed) {pushOldScales(); pushed = true;}
      mapParameters.setXScaleType(newXScaleType);
      mapScales.setXScaleType(newXScaleType);
      mapScales.setXScaleTypeMode(MapScales.MODE_FIXED);
      // The current range is passed to safeRange together with whether the new type is
      // logarithmic; if a different range comes back it replaces the current one and its event
      // fires before the scale type event.
      ValueRange newXRange = ScalesSupport.safeRange(mapParameters.getXRange(), ScaleType.LOG_SCALE.equals(newXScaleType));
      if (!newXRange.equals(mapParameters.getXRange())) {
        mapParameters.setXRange(newXRange);
        mapScales.setXRange(newXRange);
        mapEventSender.fireXRangeChanged(newXRange);
      }
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
    }

    if (!newYScaleType.equals(mapParameters.getYScaleType())) {
      if (!pushed) {pushOldScales(); pushed = true;}
      mapParameters.setYScaleType(newYScaleType);
      mapScales.setYScaleType(newYScaleType);
      mapScales.setYScaleTypeMode(MapScales.MODE_FIXED);
      ValueRange newYRange = ScalesSupport.safeRange(mapParameters.getYRange(), ScaleType.LOG_SCALE.equals(newYScaleType));
      if (!newYRange.equals(mapParameters.getYRange())) {
        mapParameters.setYRange(newYRange);
        mapScales.setYRange(newYRange);
        mapEventSender.fireYRangeChanged(newYRange);
      }
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
    }
  }

  public void setXYRanges(ValueRange newXRange, ValueRange newYRange)
  {
    // The public form always records the previous scales for undo.
    setXYRanges(newXRange, newYRange, true);
  }

  /** General xyranges version. Called by setXYRanges(newXRange, newYRange). */
  void setXYRanges(ValueRange newXRange, ValueRange newYRange, boolean pushOldOnStack)
  {
    logger.debug("setXYRanges(newXRange=" + newXRange + ", newYRange=" + newYRange + ", pushOldOnStack=" + pushOldOnStack + ")");
    boolean pushed = false;

    if (!newXRange.equals(mapParameters.getXRange())) {
      // The snapshot is taken before the first write, so it holds the state from before the call.
      if (pushOldOnStack && !pushed) {pushOldScales(); pushed = true;}
      mapParameters.setXRange(newXRange);
      mapScales.setXRange(newXRange);
      mapScales.setXRangeMode(MapScales.MODE_FIXED);
      mapEventSender.fireXRangeChanged(newXRange);
    }
    if (!newYRange.equals(mapParameters.getYRange())) {
      if (pushOldOnStack && !pushed) {pushOldScales(); pushed = true;}
      mapParameters.setYRange(newYRange);
      mapScales.setYRange(newYRange);
      mapScales.setYRangeMode(MapScales.MODE_FIXED);
      mapEventSender.fireYRangeChanged(newYRange);
    }
  }

  /** General xy scales version (including ranges). */
  public void setXYScales(ScaleType newXScaleType, ValueRange newXRange, ScaleType newYScaleType, ValueRange newYRange, boolean pushOldOnStack)
  {
    logger.debug("setXYScales(newXScaleType=" + newXScaleType
                 + ", newXRange=" + newXRange
                 + ", newYScaleType=" + newYScaleType
                 + ", newYRange=" + newYRange
                 + ", pushOldOnStack=" + pushOldOnStack + ")");

    // The old values are kept before anything is overwritten, because the events and the optional
    // push compare against them.
    ScaleType oldXScaleType = mapParameters.getXScaleType();
    ValueRange oldXRange = mapParameters.getXRange();
    ScaleType oldYScaleType = mapParameters.getYScaleType();
    ValueRange oldYRange = mapParameters.getYRange();

    mapParameters.setXScaleType(newXScaleType);
    mapParameters.setXRange(newXRange);
    mapParameters.setYScaleType(newYScaleType);
    mapParameters.setYRange(newYRange);

    // Parameters, ranges and scale types are written and all four modes set to fixed even where a
    // value did not change.
    mapScales.setXRange(newXRange);
    mapScales.setXRangeMode(MapScales.MODE_FIXED);
    mapScales.setYRange(newYRange);
    mapScales.setYRangeMode(MapScales.MODE_FIXED);

    mapScales.setXScaleType(newXScaleType);
    mapScales.setXScaleTypeMode(MapScales.MODE_FIXED);
    mapScales.setYScaleType(newYScaleType);
    mapScales.setYScaleTypeMode(MapScales.MODE_FIXED);

    boolean modified = false;
    // Events fire in the order X type, Y type, X range, Y range; the new values must be non-null
    // because equals is called on them.
    if (!newXScaleType.equals(oldXScaleType)) {
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
      modified = true;
    }
    if (!newYScaleType.equals(oldYScaleType)) {
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
      modified = true;
    }
    if (!newXRange.equals(oldXRange)) {
      mapEventSender.fireXRangeChanged(newXRange);
      modified = true;
    }
    if (!newYRange.equals(oldYRange)) {
      mapEventSender.fireYRangeChanged(newYRange);
      modified = true;
    }
    // The push happens after the events and only if some value differed, and the entry holds the
    // values from before the call.
    if (modified && pushOldOnStack) {
      scalesStacks.pushOld(oldXScaleType, oldXRange, oldYScaleType, oldYRange);
    }
  }

  public void setXRange(ValueRange newXRange)
  {
    logger.debug("setXRange(newXRange=" + newXRange + ")");
    // When the range changes a snapshot is always pushed, so each scroll or extend step below
    // becomes its own undo entry.
    if (!newXRange.equals(mapParameters.getXRange())) {
      pushOldScales();
      mapParameters.setXRange(newXRange);
      mapScales.setXRange(newXRange);
      mapScales.setXRangeMode(MapScales.MODE_FIXED);
      mapEventSender.fireXRangeChanged(newXRange);
    }
  }

  public void setYRange(ValueRange newYRange)
  {
    logger.debug("setYRange(newYRange=" + newYRange + ")");
    if (!newYRange.equals(mapParameters.getYRange())) {
      pushOldScales();
      mapParameters.setYRange(newYRange);
      mapScales.setYRange(newYRange);
      mapScales.setYRangeMode(MapScales.MODE_FIXED);
      mapEventSender.fireYRangeChanged(newYRange);
    }
  }

  public void setXScaleType(ScaleType newXScaleType)
  {
    logger.debug("setXScaleType(newXScaleType=" + newXScaleType + ")");
    if (!newXScaleType.equals(mapParameters.getXScaleType())) {
      pushOldScales();
      mapParameters.setXScaleType(newXScaleType);
      mapScales.setXScaleType(newXScaleType);
      mapScales.setXScaleTypeMode(MapScales.MODE_FIXED);
      // As in setXYScalesTypes, a range adjusted for the new type fires its range event before the
      // scale type event.
      ValueRange newXRange = ScalesSupport.safeRange(mapParameters.getXRange(), ScaleType.LOG_SCALE.equals(newXScaleType));
      if (!newXRange.equals(mapParameters.getXRange())) {
        mapParameters.setXRange(newXRange);
        mapScales.setXRange(newXRange);
        mapEventSender.fireXRangeChanged(newXRange);
      }
      mapEventSender.fireXScaleTypeChanged(newXScaleType);
    }
  }

  public void setYScaleType(ScaleType newYScaleType)
  {
    logger.debug("setYScaleType(newYScaleType=" + newYScaleType + ")");
    if (!newYScaleType.equals(mapParameters.getYScaleType())) {
      pushOldScales();
      mapParameters.setYScaleType(newYScaleType);
      mapScales.setYScaleType(newYScaleType);
      mapScales.setYScaleTypeMode(MapScales.MODE_FIXED);
      ValueRange newYRange = ScalesSupport.safeRange(mapParameters.getYRange(), ScaleType.LOG_SCALE.equals(newYScaleType));
      if (!newYRange.equals(mapParameters.getYRange())) {
        mapParameters.setYRange(newYRange);
        mapScales.setYRange(newYRange);
        mapEventSender.fireYRangeChanged(newYRange);
      }
      mapEventSender.fireYScaleTypeChanged(newYScaleType);
    }
  }

  public void centerXYScales(DoublePoint p)
  {
    // Both new ranges are derived from the current scale types and set together, so one centering
    // adds a single undo entry.
    setXYRanges(Scale.center(mapParameters.getXScaleType(), mapParameters.getXRange(), p.x),
                Scale.center(mapParameters.getYScaleType(), mapParameters.getYRange(), p.y));
  }

  public void extendMaxXScale(double proportion)
  {
    // The new maximum is computed by Scale from the current type and range; an unchanged result
    // adds no history entry.
    setXRange(Scale.extendMax(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  public void extendMaxYScale(double proportion)
  {
    setYRange(Scale.extendMax(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  public void extendMinXScale(double proportion)
  {
    // Same flow as extendMaxXScale, with Scale moving the minimum instead.
    setXRange(Scale.extendMin(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  public void extendMinYScale(double proportion)
  {
    setYRange(Scale.extendMin(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  public void scrollXScale(double proportion)
  {
    // Scale shifts the current range by the given proportion, and setXRange records the old one
    // for undo.
    setXRange(Scale.scroll(mapParameters.getXScaleType(), mapParameters.getXRange(), proportion));
  }

  public void scrollYScale(double proportion)
  {
    setYRange(Scale.scroll(mapParameters.getYScaleType(), mapParameters.getYRange(), proportion));
  }

  public MapPlot getMapPlot() throws MapPlottingException
  {
    // The producer must be set; the second argument is passed as null.
    return mapPlotProducer.getMapPlot(mapParameters, null);
  }

  public MapPlotProperty getMapPlotProperty()
  {
    // Requires data to be present, that is a producer added and not yet removed.
    return mapPlotData.getMapPlotProperty();
  }
}
