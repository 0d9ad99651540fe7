/*
 * Shows one or more plots in a Swing panel that also serves as a tab, a printable page and an
 * image source. A PlotterState holds the plot producers, parameters and settings. Each state
 * event, strings change or resize calls refresh, which clears the interactive painter's cached
 * layout and schedules a repaint. paintComponent then pushes the drawing-area size into the
 * parameters, computes scales, configures the painter, draws, and lets the mouse/keyboard handler
 * paint its overlay. Clicks and tooltips read back that cached layout, while print and image
 * export draw with a new PlotterPainter2 instead.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.filters.ImageExportable;
import janus.gui.module.mframe.TabbedComponent;
import janus.gui.module.mframe.TabbedComponentEventSender;
import janus.gui.module.mframe.TabbedComponentListener;
import janus.gui.module.mframe.TabbedComponentStringsManagerEvent;
import janus.gui.module.mframe.TabbedComponentStringsManagerListener;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.help.HelpBroker;
import janus.math.units.ValueFormat;
import janus.printing.Printing;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import org.brametro.tools.fillchooser.Fill;

/**
 * Classe de representation du diagramme Viewer
 *
 */
public class Plotter extends JPanel
        implements  PlotterListener,
                    TabbedComponent,
                    ComponentListener,
                    FocusListener,
                    HelpBroker,
                    Printable,
                    ImageExportable {
    private static final Logger logger = Logger.getLogger(Plotter.class);

    /**
     * Refreshes the view whenever the state's strings manager reports a change; it is registered
     * with the strings manager in the constructor.
     */
    private EventHandler eventHandler = new EventHandler();
    /**
     * Caches the screen layout between paints. The cache is valid only until refresh calls
     * invalidateState, and click and tooltip handling rely on the last paint having filled it.
     */
    private PlotterInteractivePainter swingPainter;
    /**
     * Holds producers, plot parameters and settings, and notifies this panel of changes through
     * onPlotterEvent.
     */
    private PlotterState state;
    /**
     * Sends render-data and tab-title events to the listeners added through
     * addTabbedComponentListener.
     */
    private TabbedComponentEventSender tabbedComponentEventSender;
    private PlotterMouseKeyboardHandler mouseKeyboardHandler;

    /**
     * Construct an empty Plotter.
     *
     * @param plotType the plot type.
     */
    public Plotter(PlotType plotType) {
        // Because the panel is non-opaque, whatever lies behind it shows through where
        // paintComponent does not draw.
        setOpaque(false);
        

        // The state must exist before the painter and the strings-manager listener are set up,
        // since both use the state's strings manager.
        state = new PlotterState(plotType);
        state.addPlotterListener(this);

        tabbedComponentEventSender =
                new TabbedComponentEventSender(this);

        state.getStringsManager().addListener(eventHandler);
        swingPainter = new PlotterInteractivePainter(state.getStringsManager());

        addComponentListener(this);
        addFocusListener(this);
        // The handler receives this panel and is added below as mouse, motion and key listener; it
        // also paints the overlay at the end of paintComponent.
        mouseKeyboardHandler = new PlotterMouseKeyboardHandler(this);

        addMouseListener(mouseKeyboardHandler);
        addMouseMotionListener(mouseKeyboardHandler);
        addKeyListener(mouseKeyboardHandler);
        
        // Without registration with the shared ToolTipManager, Swing never asks getToolTipText for
        // the coordinate tooltip.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Get the engine state.
     *
     * @return the engine state
     */
    public PlotterState getState() {
        return state;
    }

    /**
     * Get the plot type.
     *
     * @return the plot type
     */
    public PlotType getPlotType() {
        return state.getPlotType();
    }

    

    /**
     * Get the mouse and key control broker.
     *
     * @return the mouse and key control broker
     */
    public PlotterMouseKeyboardHandler getMouseKeyboardHandler() {
        return mouseKeyboardHandler;
    }

    public String getHelpId() {
        return "plotter";
    }

    /**
     * Add a new plot producer.
     *
     * @param refs the absolute references
     * @param plotProducer the plot producer
     *
     * @exception PlottingException if some error occurs
     */
    public void addPlotProducer(
        AbsoluteRefs refs,
        PlotProducer plotProducer)
        throws PlottingException {
        // refs must not be null, since it is dereferenced here before anything else.
        logger.debug("addPlotProducer(" + refs.toShortString() + ")");

        // If the state throws PlottingException here, no tab events are fired and no refresh
        // happens.
        PlotData newPlotData = state.addPlotProducer(refs, plotProducer);

        tabbedComponentEventSender.fireRenderDataAdded(newPlotData);
        // The tab title is read back from the strings manager after the change, so it reflects the
        // new set of producers.
        tabbedComponentEventSender.
            fireTabTitleChange(state.getStringsManager().getTabString());

        refresh();
    }

    /**
     * Remove a plot producer.
     *
     * @param refs the absolute references
     *
     * @exception PlottingException if some error occurs
     */
    public void removePlotProducer(AbsoluteRefs refs)
        throws PlottingException {
        logger.debug("removePlotProducer(" + refs.toShortString() + ")");

        // Follows the same order as addPlotProducer: the state changes first, then the removed
        // data and the new title go to tab listeners, then the view refreshes.
        PlotData plotDataRemoved = state.removePlotProducer(refs);

        tabbedComponentEventSender.fireRenderDataRemoved(plotDataRemoved);
        tabbedComponentEventSender.
            fireTabTitleChange(state.getStringsManager().getTabString());

        refresh();
    }

    /**
     * {@link PlotterListener} interface implementation.
     *
     * @param e the event
     */
    public void onPlotterEvent(PlotterEvent e) {
        // Both case groups only refresh. SIZE_CHANGED and the two negative-value warning types
        // fall to default and are ignored here.
        switch (e.getType()) {
        case PlotterEvent.X_SCALE_CHANGED:
        case PlotterEvent.Y_SCALE_CHANGED:
        case PlotterEvent.X_RANGE_CHANGED:
        case PlotterEvent.Y_RANGE_CHANGED:
        case PlotterEvent.SQRT_MODE_CHANGED:
        case PlotterEvent.X_AXIS_VARIABLE_CHANGED:
            refresh();

            break;
        case PlotterEvent.PLOT_DATA_ADDED:
        case PlotterEvent.PLOT_DATA_REMOVED:
        case PlotterEvent.PLOT_DATA_CHANGED:
        case PlotterEvent.SETTINGS_CHANGED:
            refresh();

            break;
        default:
            break;
        }
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the tab icon
     */
    public Icon getTabIcon() {
        // Builds a new icon from the class-path image on every call.
        return new ImageIcon(
            getClass().getResource("/images/plotter.gif"));
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the name
     */
    public String getTabName() {
        return "Plot";
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the tooltip
     */
    public String getTabTip() {
        return null;
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @param l a listener
     */
    public void addTabbedComponentListener(TabbedComponentListener l) {
        tabbedComponentEventSender.addListener(l);
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @param l a listener
     */
    public void removeTabbedComponentListener(TabbedComponentListener l) {
        tabbedComponentEventSender.removeListener(l);
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the string
     */
    public String getHashString() {
        return "Plot viewer";
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the string
     */
    public String getPrintSettingsString() {
        return "plotter";
    }

    /**
     * {@link TabbedComponent} interface implementation.
     *
     * @return the property editor
     */
    public JPanel getPropertyEditor() {
        // Each call makes a new editor and registers it as a further state listener, so the editor
        // follows scale, range and settings changes.
        PlotterPropertyEditor result = new PlotterPropertyEditor(this);
        state.addPlotterListener(result);
          return result;
    }

    public boolean isDisplaying(AbsoluteRefs refs) {
        return state.isDisplaying(refs);
    }

    public AbsoluteRefsSet getDisplayedRefs() {
        // Builds a new set on each call from every displayed reference in the state. Elements are
        // cast to AbsoluteRefs, so the state's collection must hold only that type.
        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        Iterator it = state.getDisplayedRefs().iterator();
        while (it.hasNext()) {
            result.add((AbsoluteRefs) it.next());
        }
        return result;
    }

    //
    // JPanel redefinitions
    //
    /**
     * {@link JComponent} interface redefinition.
     *
     * @return true
     */
    public boolean isFocusTraversable() {
        // Returning true from both focus methods lets the panel take keyboard focus, which the key
        // listener added in the constructor needs.
        return true;
    }
    /**
     * {@link JComponent} interface redefinition.
     *
     * @return true
     */
    public boolean isManagingFocus() {
        return true;
    }

    //
    // FocusListener implementation
    //
    /**
     * {@link FocusListener} interface implementation.
     *
     * @param e the event
     */
    public void focusGained(FocusEvent e) {
        // Redraws on both focus gain and focus loss, so the painted view is updated whenever focus
        // changes.
        repaint();
    }

    /**
     * {@link FocusListener} interface implementation.
     *
     * @param e the event
     */
    public void focusLost(FocusEvent e) {
        repaint();
    }

    //
    // ComponentListener implementation
    //
    /**
     * {@link ComponentListener} interface implementation.
     *
     * @param e the event
     */
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * {@link ComponentListener} interface implementation.
     *
     * @param e the event
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * {@link ComponentListener} interface implementation.
     *
     * @param e the event
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * {@link ComponentListener} interface implementation.
     *
     * @param e the event
     */
    public void componentResized(ComponentEvent e) {
        // The cached layout depends on the drawing-area size, so a resize must invalidate it
        // before the next paint.
        refresh();
    }

      /**
       * Acts on the zone computed from the layout cached at the last paint; the legend and outside
       * zones do nothing here.
       */
      public void onMouseClic(Point point) {
        Dimension dim = getSize();
        Insets insets = getInsets();
        // The drawing area is the panel minus its insets, less one more pixel on each axis,
        // matching paintComponent. For example, a 400x300 panel with 5-pixel insets gives
        // Rectangle(5, 5, 389, 289).
        Rectangle drawingArea = new Rectangle(
            insets.left,
            insets.top,
            dim.width - insets.right - insets.left - 1,
            dim.height - insets.bottom - insets.top - 1);

        switch (swingPainter.getScreenPointZone(point)) {
        case PlotterInteractivePainter.ZONE_SCROLL_RIGHT:
            // The right and top zones pass a positive amount and the left and bottom zones a
            // negative one; the sign gives the scroll direction.
            state.scrollXScale(0.33);
            break;
        case PlotterInteractivePainter.ZONE_SCROLL_LEFT:
            state.scrollXScale(-0.33);
            break;
        case PlotterInteractivePainter.ZONE_SCROLL_TOP:
            state.scrollYScale(0.33);
            break;
        case PlotterInteractivePainter.ZONE_SCROLL_BOTTOM:
            state.scrollYScale(-0.33);
            break;
        case PlotterInteractivePainter.ZONE_PLOT_AREA:
            // The point is converted to plot values and the scales are centred on it. A null
            // result, meaning no usable layout is cached, leaves the view unchanged.
            DoublePoint dp =
                swingPainter.convertScreenPointToScale(drawingArea, point);

            if (dp != null) {
                state.centerXYScales(dp);
            }

            break;
        default:
            break;
        }
    }

    //
    // Miscellaneous
    //
    public Point getToolTipLocation(MouseEvent event) {
        // Places the tooltip at a fixed spot 25 pixels above the panel's top-left corner, whatever
        // the mouse position.
        return new Point(0, -25);
    }

    /**
     * Returns the plot coordinates under the mouse as "(x=..., y=...)", each value formatted by
     * ValueFormat.formatBestUnit. It returns null, so no tooltip shows, while no usable layout is
     * cached.
     */
    public String getToolTipText(MouseEvent event) {
        Dimension dim = getSize();
        Insets insets = getInsets();
        Rectangle drawingArea = new Rectangle(
            insets.left,
            insets.top,
            dim.width - insets.right - insets.left - 1,
            dim.height - insets.bottom - insets.top - 1);

        DoublePoint dp =
            swingPainter.convertScreenPointToScale(drawingArea, event.getPoint());

        if (dp == null) {
            return null;
        }

        String strX = "x=" + ValueFormat.formatBestUnit(dp.x);
        String strY = "y=" + ValueFormat.formatBestUnit(dp.y);

        return "(" + strX + ", " + strY + ")";
    }

    /**
     * Gives package-level access to the painter whose cached layout matches what is on screen.
     */
    PlotterInteractivePainter getInteractivePainter() {
        return swingPainter;
    }

    //
    // Private methods
    //
    private void refresh() {
        logger.debug("refresh()");
        // Clearing the cache before the repaint is what makes the next paintComponent recompute
        // the layout for new data, size or settings.
        swingPainter.invalidateState();

        repaint();
    }

    //
    // Inner classes
    //
    private class EventHandler
        implements TabbedComponentStringsManagerListener {

        /**
         * Creates a new EventHandler object.
         */
        public EventHandler() {
            super();
        }

        //
        // TabbedComponentStringsManagerListener implementation
        //
        public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e) {
            // Any strings-manager event refreshes the whole view.
            refresh();
        }
    }




  /**
   * Runs on every repaint; any Throwable is logged rather than escaping into Swing's painting.
   */
  public void paintComponent(Graphics g) {
      logger.debug("paintComponent");
      try {
          Dimension dim = getSize();
          Insets insets = getInsets();

          Rectangle drawingArea = new Rectangle(
                  insets.left,
                  insets.top,
                  dim.width - insets.right - insets.left - 1,
                  dim.height - insets.bottom - insets.top - 1);

          // The pixel size goes into the parameters before computeScales, so the scales are
          // computed for the current drawing area.
          state.getPlotterParameters().setPixelsWidth(drawingArea.width);
          state.getPlotterParameters().setPixelsHeight(drawingArea.height);

          state.computeScales();

          // The painter is reconfigured from settings and parameters on each paint, so changes
          // made since the last paint are picked up.
          swingPainter.setScheme(state.getSettings().getScheme());
          swingPainter.setStrings(state.getSettings().getStrings());
          swingPainter.setXScaleType(state.getPlotterParameters().getXScaleType());
          swingPainter.setXRange(state.getPlotterParameters().getXRange());
          swingPainter.setYScaleType(state.getPlotterParameters().getYScaleType());
          swingPainter.setYRange(state.getPlotterParameters().getYRange());
          // The painted list is built from the live parameters right after computeScales has
          // updated them.
          List paintedPlotDataList = state.buildPaintedPlotDataList(state.getPlotterParameters());
          swingPainter.draw((Graphics2D) g, drawingArea, paintedPlotDataList );

         // The overlay is drawn last so it lies over the plot.
         mouseKeyboardHandler.paintOverlay(g);
      } catch (Throwable t) {
          logger.error(t);
      }
  }

    public int print(
        Graphics graphics,
        PageFormat pageFormat,
        int pageIndex)
        throws PrinterException {
        try {
            // The plot always fits on one page: index 0 exists, and any later index ends the job.
            if (pageIndex >= 1) {
                return Printable.NO_SUCH_PAGE;
            }

            Graphics2D g2d = Printing.getGraphics2D(graphics, pageFormat);

            // A scaling of 1 keeps the drawing area equal to the page's imageable area; the
            // divisions below only matter for other scaling values.
            double scaling = 1.;
            g2d.scale(scaling, scaling);

            Rectangle drawingArea = new Rectangle(
                    (int) (pageFormat.getImageableX() / scaling),
                    (int) (pageFormat.getImageableY() / scaling),
                    (int) (pageFormat.getImageableWidth() / scaling),
                    (int) (pageFormat.getImageableHeight() / scaling));
            // Clipping to the imageable area keeps the drawing inside the printable margins.
            g2d.setClip(
                drawingArea.x,
                drawingArea.y,
                drawingArea.width,
                drawingArea.height);

            // Printing uses a parameters object from newInstance, a new PlotterSettings built from
            // the current settings and a new PlotterPainter2. The interactive painter and its
            // cached layout are not touched.
            PlottingPlotterParameters plotterParametersCopy = (PlottingPlotterParameters) (state.getPlotterParameters().newInstance());
            PlotterSettings settingsCopy = new PlotterSettings(state.getSettings());

            PlotterPainter2 painter = new PlotterPainter2(state.getStringsManager());
            painter.setScheme(settingsCopy.getScheme());
            painter.setStrings(settingsCopy.getStrings());
            painter.setXScaleType(plotterParametersCopy.getXScaleType());
            painter.setXRange(plotterParametersCopy.getXRange());
            painter.setYScaleType(plotterParametersCopy.getYScaleType());
            painter.setYRange(plotterParametersCopy.getYRange());

            List paintedPlotDataList = state.buildPaintedPlotDataList(plotterParametersCopy);

            painter.draw(g2d, drawingArea, paintedPlotDataList);

            return Printable.PAGE_EXISTS;
        } catch (Throwable t) {
            // Errors are passed to JanisErrorHandler, and the page is then reported as missing.
            JanisErrorHandler.catchError(t);
        }
 
        return Printable.NO_SUCH_PAGE;
    }

    public Color getExportMarginColor() {
        // The export margin takes the page box background colour, or null when that background has
        // no fill.
        Fill bckFill = state.getSettings().getScheme().getPageBox().getBackground().getFill();

        return (bckFill != null) ? bckFill.getColor() : null;
    }

    public Dimension getPreferredExportDimension() {
        // Returns the panel size minus insets, without the one-pixel reduction used for the
        // on-screen drawing area. A 400x300 panel with 5-pixel insets gives 390x290.
        Dimension dim = getSize();
        Insets insets = getInsets();

        return new Dimension(
            dim.width - insets.left - insets.right,
            dim.height - insets.top - insets.bottom);
    }

    public void imageRender(
        Graphics g,
        Dimension dimension) {
        logger.debug("imageRender");

        try {
            // The image is drawn from the origin over the full requested size, with no insets and
            // no clip set here.
            Rectangle drawingArea = new Rectangle(0, 0, dimension.width, dimension.height);

            // Uses the same painter setup as print, with a new parameters instance and settings
            // object in place of the interactive painter.
            PlottingPlotterParameters plotterParametersCopy = (PlottingPlotterParameters) (state.getPlotterParameters().newInstance());
            PlotterSettings settingsCopy = new PlotterSettings(state.getSettings());

            PlotterPainter2 painter = new PlotterPainter2(state.getStringsManager());
            painter.setScheme(settingsCopy.getScheme());
            painter.setStrings(settingsCopy.getStrings());
            painter.setXScaleType(plotterParametersCopy.getXScaleType());
            painter.setXRange(plotterParametersCopy.getXRange());
            painter.setYScaleType(plotterParametersCopy.getYScaleType());
            painter.setYRange(plotterParametersCopy.getYRange());

            List paintedPlotDataList = state.buildPaintedPlotDataList(plotterParametersCopy);

            painter.draw(g, drawingArea, paintedPlotDataList);
        } catch (Throwable t) {
            // Errors go to JanisErrorHandler, and the image is left as far as drawing got.
            JanisErrorHandler.catchError(t);
        }
    }
      
}
