/*
 * Swing panel that shows a map plot in a tab. It owns a MapViewerState and listens to it, so
 * range, scale and settings changes, resizes and strings-manager events all invalidate the
 * interactive painter and repaint. Painting pushes the current pixel size into the state,
 * recomputes scales, and feeds settings, ranges and the plot to the painter before the input
 * handler draws its overlay. Image export and printing draw the same plot through a separately
 * created MapPainter, leaving the on-screen painter as it was. Adding or removing producers
 * notifies tab listeners and resends the tab title.
 */
package janus.gui.viewer.map;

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
import janus.gui.viewer.common.Viewer;
import janus.gui.viewer.map.settings.MapViewerSettings;
import janus.gui.viewer.plot.DoublePoint;
import janus.printing.Printing;
import janus.view.map.MapPlot;
import janus.view.map.MapPlotProducer;
import janus.view.map.MapPlotProperty;
import janus.view.map.MapPlotType;
import janus.view.map.MapPlottingPlotterParameters;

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
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.brametro.tools.fillchooser.Fill;

public class MapViewer extends JPanel implements
		Viewer,
		MapListener,
		TabbedComponent, ComponentListener, FocusListener, ImageExportable, Printable
{
	private static final Logger logger=Logger.getLogger(MapViewer.class);
	
	/**
	 * Any strings-manager event, whatever its content, triggers a full refresh.
	 */
	private class EventHandler implements TabbedComponentStringsManagerListener
	{
		public void onTabbedComponentStringsManagerEvent(TabbedComponentStringsManagerEvent e)
		{
			refresh();
		}
	}
	private EventHandler eventHandler=new EventHandler();

	/**
	 * Used both for on-screen drawing and for click hit testing; refresh invalidates it before
	 * each repaint.
	 */
	private MapInteractivePainter swingPainter;
	private MapViewerState state;

	private TabbedComponentEventSender tabbedComponentEventSender;


	private MapViewerMouseKeyboardHandler mouseKeyboardHandler;

	public MapViewer(MapPlotType mapPlotType)
	{
		// Not opaque, so Swing paints what lies behind the panel before paintComponent runs.
		setOpaque(false);

		//initialize attributes
		state=new MapViewerState(mapPlotType);
		// The state must exist before the painter and handlers below, because they are built from
		// its strings manager or from this viewer.
		state.addMapListener(this);
		
		//initialize the tab component interface
		tabbedComponentEventSender=new TabbedComponentEventSender(this);
		
		//add the viewer as listener to the strings manager
		state.getStringsManager().addListener(eventHandler);
		
		//init the painter
		swingPainter=new MapInteractivePainter(state.getStringsManager());
		
		//add a component listener to this component
		this.addComponentListener(this);
		this.addFocusListener(this);
		
		mouseKeyboardHandler=new MapViewerMouseKeyboardHandler(this);
		this.addMouseListener(mouseKeyboardHandler);
		this.addMouseMotionListener(mouseKeyboardHandler);
		this.addKeyListener(mouseKeyboardHandler);
	}

	public MapViewerState getState()
	{
		return state;
	}
	
	public MapPlotType getMapPlotType()
	{
		return state.getMapPlotType();
	}
	
	public MapViewerMouseKeyboardHandler getMouseKeyboardHandler()
	{
		return mouseKeyboardHandler;
	}
	
	public void addMapPlotProducer(AbsoluteRefs refs, MapPlotProducer mapPlotProducer)
	{
		
		logger.debug("addMapPlotProducer("+refs.toShortString()+")");

		// The state builds and returns the MapPlotData; it is announced to tab listeners, then the
		// tab title is resent because the displayed data changed.
		MapPlotData mapPlotData=state.addMapPlotProducer(refs, mapPlotProducer);
		
		tabbedComponentEventSender.fireRenderDataAdded(mapPlotData);

		tabbedComponentEventSender.fireTabTitleChange(state.getStringsManager().getTabString());

	}
	
	public void removeMapPlotProducer(AbsoluteRefs refs)
	{
		logger.debug("removeMapPlotProducer("+refs.toShortString()+")");

		// Whatever the state returns is passed on to tab listeners unchanged.
		MapPlotData mapPlotDataRemoved=state.removeMapPlotProducer(refs);
		
		tabbedComponentEventSender.fireRenderDataRemoved(mapPlotDataRemoved);

		tabbedComponentEventSender.fireTabTitleChange(state.getStringsManager().getTabString());
	}
	
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.map.MapListener#onMapViewerEvent(janus.gui.viewer.map.MapEvent)
	 */
	public void onMapViewerEvent(MapEvent e) {
		switch(e.getType())
		{
			case MapEvent.X_RANGE_CHANGED:
			case MapEvent.Y_RANGE_CHANGED:
			case MapEvent.Y_SCALE_CHANGED:
			case MapEvent.X_SCALE_CHANGED:
			case MapEvent.SETTINGS_CHANGED:
				this.refresh();
				break;
				
			case MapEvent.SIZE_CHANGED:
				//TODO: do sthg??
				break;
		}
	}




	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.Viewer#getTabIcon()
	 */
	public Icon getTabIcon()
	{
		// getResource yields null when the image is not on the classpath, and the ImageIcon
		// constructor then throws.
		return new ImageIcon(getClass().getResource("/images/mapviewer.gif"));
	}

	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.Viewer#getTabName()
	 */
	public String getTabName()
	{
		return "Matrix";
	}

	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.Viewer#getTabTip()
	 */
	public String getTabTip()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see janus.gui.module.mframe.TabbedComponent#addTabbedComponentListener(janus.gui.module.mframe.TabbedComponentListener)
	 */
	public void addTabbedComponentListener(TabbedComponentListener aListener) {
		tabbedComponentEventSender.addListener(aListener);
	}

	/* (non-Javadoc)
	 * @see janus.gui.module.mframe.TabbedComponent#removeTabbedComponentListener(janus.gui.module.mframe.TabbedComponentListener)
	 */
	public void removeTabbedComponentListener(TabbedComponentListener aListener) {
		tabbedComponentEventSender.removeListener(aListener);
	}

	/* (non-Javadoc)
	 * @see janus.gui.module.mframe.TabbedComponent#getHashString()
	 */
	public String getHashString() {
		return "Map viewer";
	}

	/* (non-Javadoc)
	 * @see janus.gui.module.mframe.TabbedComponent#getPrintSettingsString()
	 */
	public String getPrintSettingsString() {
		return "mapviewer";
	}

	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.Viewer#getPropertyEditor()
	 */
	public JPanel getPropertyEditor() {
		// Each call creates a fresh editor and subscribes it to state changes so it follows the
		// map settings.
		MapViewerPropertyEditor result=new MapViewerPropertyEditor(this);
		state.addMapListener(result);
		return result;
	}
	
	
	
	public boolean isDisplaying(AbsoluteRefs aRef)
	{
		return state.isDisplaying(aRef);
	}
	
	public AbsoluteRefsSet getDisplayedRefs()
	{
		// A new set is filled from the state's refs, so callers can add or remove entries without
		// changing what the state displays.
		AbsoluteRefsSet result=new AbsoluteRefsHashSet();
		for(Iterator it=state.getDisplayedRefs().iterator();it.hasNext();)
		{
			result.add((AbsoluteRefs)it.next());
		}
		return result;
	}

	public void focusGained(FocusEvent e)
	{
		this.repaint();		
	}

	public void focusLost(FocusEvent e)
	{
		this.repaint();		
	}
	
	
	public void componentHidden(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}
	/**
	 * A resize changes the drawing area, so the painter's state is invalidated along with the
	 * repaint.
	 */
	public void componentResized(ComponentEvent e)
	{
		refresh();
	}
	
	
	/**
	 * Acts on a click by the zone the painter reports. Zones 1 to 4 are the arrows, which scroll
	 * by plus or minus 0.33, and zone 5 is the plot interior, where the clicked point becomes the
	 * new center. Any other zone does nothing.
	 */
	public void onMouseClic(Point point)
	{
		// Obtained only so the painter can convert the point to scale values; it is released with
		// dispose at the end.
		Graphics2D g=(Graphics2D)this.getGraphics();

    	Dimension dim=getSize();
    	Insets insets=getInsets();
    	
    	// Built exactly as in paintComponent so the click maps onto what was drawn. For example, a
    	// 400x300 panel with 2-pixel insets gives a 395x295 area at (2,2), the -1 keeping the far
    	// edges inside.
    	Rectangle drawingArea=new Rectangle(
    			insets.left,
    			insets.top,
    			dim.width-insets.right-insets.left-1,
    			dim.height-insets.bottom-insets.top-1);

		switch(swingPainter.getScreenPointZone(point))
		{
			//left arrow
			case 1:		state.scrollXScale(0.33);
						break;
			//right arrow
			case 2:		state.scrollXScale(-0.33);
						break;
			//top arrow
			case 3:		state.scrollYScale(0.33);
						break;        							
			//bottom arrow
			case 4:		state.scrollYScale(-0.33);
						break;        							
			
			//inside the graph
			case 5:
					DoublePoint dp=swingPainter.convertScreenPointToScale(g, drawingArea, point);
					// A null result means the point could not be converted, and the click is then
					// ignored.
					if(dp!=null)
					{
						state.centerXYScales(dp);
					}
				        										break;
		}
		
		g.dispose();
	}
	
	
	MapInteractivePainter getInteractivePainter()
	{
		return swingPainter;
	}
	
	private void refresh()
	{
		logger.debug("refresh()");
		// The painter is invalidated before repaint so the next paintComponent does not reuse its
		// earlier state.
		swingPainter.invalidateState();
		this.repaint();
	}

	public void paintComponent(Graphics g)
	{
		logger.debug("paintComponent");
		
		try
		{
	    	Dimension dim=getSize();
	    	Insets insets=getInsets();
	    	
	    	Rectangle drawingArea=new Rectangle(
	    			insets.left,
	    			insets.top,
	    			dim.width-insets.right-insets.left-1,
	    			dim.height-insets.bottom-insets.top-1);
			
	    	//set attribute informations about the size, if needed
	    	state.getMapParameters().setPixelsWidth(drawingArea.width);
	    	state.getMapParameters().setPixelsHeight(drawingArea.height);
			state.computeScales();
			
			// Scheme, strings, scale types and ranges are pushed to the painter on every paint, so
			// any state change shows on the next repaint.
			swingPainter.setScheme(state.getSettings().getScheme());
			
			swingPainter.setStrings(state.getSettings().getStrings());
	
			swingPainter.setXScaleType(state.getMapParameters().getXScaleType());
			swingPainter.setXRange(state.getMapParameters().getXRange());		
			swingPainter.setYScaleType(state.getMapParameters().getYScaleType());
			swingPainter.setYRange(state.getMapParameters().getYRange());		
			
			MapPlot mapPlot=state.getMapPlot();
			MapPlotProperty mapPlotProperty=state.getMapPlotProperty();
			
			swingPainter.draw((Graphics2D)g, drawingArea, mapPlot, mapPlotProperty);
		
			// The overlay is drawn after the plot so mode-specific marks appear on top of it.
			mouseKeyboardHandler.paintOverlay(g);
		}
		catch(java.lang.Throwable t)
		{
			// Every Throwable is logged and swallowed here, so a failed paint never propagates
			// into Swing's repaint processing.
			logger.error(t);
		}
	}


	/* (non-Javadoc)
	 * @see janus.filters.ImageExportable#getExportMarginColor()
	 */
	public Color getExportMarginColor() {
		Fill bckFill=state.getSettings().getScheme().getPageBox().getBackground().getFill();
		// A background with no fill yields no margin color.
		return bckFill!=null?bckFill.getColor():null;
	}


	/* (non-Javadoc)
	 * @see janus.filters.ImageExportable#getPreferredExportDimension()
	 */
	public Dimension getPreferredExportDimension() {
		Dimension dim=getSize();
    	Insets insets=getInsets();
        // Unlike the drawing area, no extra pixel is subtracted: a 400x300 panel with 2-pixel
        // insets prefers 396x296.
        return new Dimension(dim.width-insets.left-insets.right,dim.height-insets.top-insets.bottom);
	}


	/* (non-Javadoc)
	 * @see janus.filters.ImageExportable#imageRender(java.awt.Graphics, java.awt.Dimension)
	 */
	public void imageRender(Graphics g, Dimension dimension)
	{
		logger.debug("imageRender");
		
		try
		{
            // Export draws from the origin of the supplied graphics across the full requested
            // dimension.
            Rectangle drawingArea=new Rectangle(0, 0, (int)dimension.getWidth(), (int)dimension.getHeight());
			
            // distort the plotting parameters
            // TODO : remplacer cet echeveau de copies par qqch de plus lisible... 
            MapPlottingPlotterParameters mapParametersCopy = (MapPlottingPlotterParameters)state.getMapParameters().newInstance();
			MapViewerSettings settingsCopy = new MapViewerSettings(state.getSettings());
            mapParametersCopy.setPixelsWidth(drawingArea.width);
            mapParametersCopy.setPixelsHeight(drawingArea.height);
            // A new MapPainter, not swingPainter, so exporting leaves the interactive painter's
            // state intact.
            MapPainter painter = new MapPainter(state.getStringsManager());
            painter.setScheme(settingsCopy.getScheme());
            
            painter.setStrings(settingsCopy.getStrings());
    
            painter.setXScaleType(mapParametersCopy.getXScaleType());
            painter.setXRange(mapParametersCopy.getXRange());        
            painter.setYScaleType(mapParametersCopy.getYScaleType());
            painter.setYRange(mapParametersCopy.getYRange());        
                        
            MapPlot mapPlot=state.getMapPlot();        
            MapPlotProperty mapPlotProperty=state.getMapPlotProperty();

            painter.draw((Graphics2D)g, drawingArea, mapPlot, mapPlotProperty);
        }
        catch(Throwable t) {
            JanisErrorHandler.catchError(t);
        }
	}


	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
        logger.debug("print");

        // 1 is Printable.NO_SUCH_PAGE, returned for every page after the first and whenever
        // drawing fails.
        int result=1;

        try
        {
            // Only page index 0 is drawn.
            if(pageIndex>=1)
                return result;
            
			Graphics2D g2d=Printing.getGraphics2D(graphics, pageFormat);
            
            double scaling=1;
            
            g2d.scale(scaling, scaling);
            
            // With scaling 1 the area is exactly the page's imageable rectangle, truncated to
            // whole units.
            Rectangle drawingArea=new Rectangle(
                    (int)(pageFormat.getImageableX()/scaling), 
                    (int)(pageFormat.getImageableY()/scaling),
                    (int)(pageFormat.getImageableWidth()/scaling),
                    (int)(pageFormat.getImageableHeight()/scaling));
            // Clipping to the imageable area keeps drawing off the page margins.
            g2d.setClip(drawingArea.x,drawingArea.y, drawingArea.width, drawingArea.height);
            
            // distort the plotting parameters
            MapPlottingPlotterParameters mapParametersCopy = (MapPlottingPlotterParameters)state.getMapParameters().newInstance();
            MapViewerSettings settingsCopy = new MapViewerSettings(state.getSettings());
            MapPainter painter = new MapPainter(state.getStringsManager());
            painter.setScheme(settingsCopy.getScheme());

            painter.setStrings(settingsCopy.getStrings());
    
            painter.setXScaleType(mapParametersCopy.getXScaleType());
            painter.setXRange(mapParametersCopy.getXRange());        
            painter.setYScaleType(mapParametersCopy.getYScaleType());
            painter.setYRange(mapParametersCopy.getYRange());        

            MapPlot mapPlot=state.getMapPlot();        
            MapPlotProperty mapPlotProperty=state.getMapPlotProperty();

            painter.draw(g2d, drawingArea, mapPlot, mapPlotProperty);

            result=Printable.PAGE_EXISTS;
        }
		catch(Throwable t)
		{
            // Failures go to the global error handler, and result stays 1 so the page is reported
            // as absent.
            JanisErrorHandler.catchError(t);
		}
		return result;
	}
}
