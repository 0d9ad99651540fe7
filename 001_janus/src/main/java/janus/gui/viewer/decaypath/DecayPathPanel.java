/*
 * Shows a decay path from a DecayPathState inside a JViewport, with fit-to-viewport modes, drag
 * panning and a per-cell popup. setState registers the panel as the state's listener.
 * Settings-change events, setSize and setFitMode each call refresh, which asks the painter for a
 * new layout, adjusts the zoom in fit modes and updates the preferred size. paintComponent draws
 * that layout and keeps the returned layout-to-drawing transform, which showPopup inverts to find
 * the cell under a click. The parent is expected to be a JViewport.
 */
package janus.gui.viewer.decaypath;

import janus.JanisErrorHandler;
import janus.view.decaypath.DecayPathCell;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class DecayPathPanel
extends JPanel
implements Scrollable,
           MouseListener, MouseMotionListener,
           DecayPathListener
{

    private DecayPathPainter     painter;
    private DecayPathState       state;
    /**
     * Result of the last painter.layout call; null until a state is set and a Graphics is
     * available.
     */
    private DecayPathPainter.Layout layout;
    /**
     * Where the current drag began, in panel coordinates; null between a release and the next
     * press.
     */
    private Point                dragStartPoint;
    private DecayPathPopup        popup;

    public static final int      FIT_NONE   =0;
    public static final int      FIT_HORIZ  =1;
    public static final int      FIT_VERTIC =2;
    public static final int      FIT_ALL    =3;
    /**
     * One of the FIT_ constants; it also decides which viewport dimensions the panel tracks.
     */
    private int                  fitMode;

    /**
     * Returned by getPreferredSize and getPreferredScrollableViewportSize; 100x100 until the first
     * successful refresh.
     */
    private Dimension            preferredSize;

    private boolean              sizeAdjusting=false; // avoids recursion in refresh()

    /**
     * Transform returned by the last paint, kept so clicks can be mapped back to layout
     * coordinates.
     */
    private AffineTransform      xformLayoutToDrawing;
    
    public DecayPathPanel()
    {
        // Double-buffered; the panel listens to its own mouse events for panning and the popup.
        super(true);
        fitMode=FIT_NONE;
        preferredSize=new Dimension(100,100);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * state must not be null. Unhooking the previous state stops its events from refreshing this
     * panel, and the painter is rebuilt from the new state's strings manager.
     */
    public void setState(DecayPathState state)
    {
        if (this.state!=null)
        { this.state.removeDecayPathListener(this); }
        this.state=state;
        painter=new DecayPathPainter(state.getStringsManager());
        state.addDecayPathListener(this);
        refresh();
    }

    /**
     * Rebuilds layout and preferred size; layout is left null while no state is set or getGraphics
     * returns null, as before the panel is displayable.
     */
    private void refresh()
    {
        if (sizeAdjusting) return; 
        Graphics g=this.getGraphics();
        if (state==null)
         { layout=null; }
        else if (g==null)
         { layout=null; }
        else
         {
            layout=painter.layout((Graphics2D)this.getGraphics(),
                                  state.getDecayPath(),
                                  state.getSettings());
            // lookUpViewport returns null unless the parent is a JViewport, which every branch
            // below needs for sizing.
            Dimension viewportDim=lookUpViewport().getSize();
            double actualZoom=state.getSettings().getScheme().getLayout().getZoom();
            switch(fitMode)
             {
                case FIT_NONE   :
                    // Never smaller than the viewport, so the painting fills it: a 300x800 layout
                    // in a 500x400 viewport gives 500x800 and only vertical scrolling. revalidate
                    // runs only on a real change, avoiding a relayout on every refresh.
                    Dimension newPreferredSize=new Dimension(Math.max(layout.getSize().width,viewportDim.width),
                                                             Math.max(layout.getSize().height,viewportDim.height));
                    if (!newPreferredSize.equals(preferredSize))
                     { preferredSize=newPreferredSize; revalidate(); }
                    repaint();
                    break;
                case FIT_HORIZ  :
                    // The fit factor is relative to the layout at the current zoom, so multiplying
                    // gives the new absolute zoom: zoom 1.0 with factor 0.8 gives 0.8.
                    double newZoom=layout.computeScaleFactorToFit(viewportDim,true,false)*actualZoom;
                    if (newZoom!=actualZoom)
                     { 
                        // setZoom may lead to a settings event; sizeAdjusting makes any nested
                        // refresh return at once, and the layout is then rebuilt here with the new
                        // zoom.
                        sizeAdjusting=true;
                        state.getSettings().getScheme().getLayout().setZoom(newZoom);
                        sizeAdjusting=false;
                        layout=painter.layout((Graphics2D)this.getGraphics(),
                                              state.getDecayPath(),
                                              state.getSettings());
                        // Width pinned to the viewport, height free to scroll.
                        preferredSize=new Dimension(viewportDim.width,
                                                             Math.max(layout.getSize().height,viewportDim.height));
                        revalidate();
                        repaint();
                     }
                    else
                     {
                        newPreferredSize=new Dimension(viewportDim.width,
                                                       Math.max(layout.getSize().height,viewportDim.height));
                        if (!newPreferredSize.equals(preferredSize))
                         { preferredSize=newPreferredSize; revalidate(); }
                        repaint();
                     }
                    break;
                case FIT_VERTIC :
                    // Same as the horizontal case with the axes swapped: height pinned, width
                    // free.
                    newZoom=layout.computeScaleFactorToFit(viewportDim,false,true)*actualZoom;
                    if (newZoom!=actualZoom)
                     { 
                        sizeAdjusting=true;
                        state.getSettings().getScheme().getLayout().setZoom(newZoom);
                        sizeAdjusting=false;
                        layout=painter.layout((Graphics2D)this.getGraphics(),
                                              state.getDecayPath(),
                                              state.getSettings());
                        preferredSize=new Dimension(Math.max(layout.getSize().width,viewportDim.width),
                                                             viewportDim.height);
                        revalidate();
                        repaint();
                     }
                    else
                     {
                        newPreferredSize=new Dimension(Math.max(layout.getSize().width,viewportDim.width),
                                                       viewportDim.height);
                        if (!newPreferredSize.equals(preferredSize))
                         { preferredSize=newPreferredSize; revalidate(); }
                        repaint();
                     }
                    break;
                case FIT_ALL    :
                    newZoom=layout.computeScaleFactorToFit(viewportDim,true,true)*actualZoom;
                    if (newZoom!=actualZoom)
                     { 
                        sizeAdjusting=true;
                        state.getSettings().getScheme().getLayout().setZoom(newZoom);
                        sizeAdjusting=false;
                        layout=painter.layout((Graphics2D)this.getGraphics(),
                                              state.getDecayPath(),
                                              state.getSettings());
                        // Both axes are fitted, so the panel takes the viewport size and nothing
                        // scrolls.
                        preferredSize=viewportDim;
                        revalidate();
                        repaint();
                     }
                    else
                     {
                        newPreferredSize=viewportDim;
                        if (!newPreferredSize.equals(preferredSize))
                         { preferredSize=newPreferredSize; revalidate(); }
                        repaint();
                     }
                    break;
                default         :
                    throw new IllegalStateException("Unexpected fitMode : "+fitMode);
             } 
         }
    }

    public Dimension getPreferredSize()
    { return preferredSize; }
    public int getFitMode()
    { return fitMode; }
    /**
     * Refreshes only when the mode actually changes.
     */
    public void setFitMode(int fitMode)
    {
        if (this.fitMode==fitMode) return;
        this.fitMode=fitMode;
        refresh();
    }

    public void setSize(Dimension d)
    { setSize(d.width,d.height); }
    /**
     * Every resize, including the viewport resizing this panel, runs refresh, so fit modes re-fit
     * the zoom to the new size.
     */
    public void setSize(int width, int height)
    {
        super.setSize(width,height);
        refresh();
    }
        
    public Dimension getPreferredScrollableViewportSize()
    { return getPreferredSize(); }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return getScrollableUnitIncrement(visibleRect,orientation, direction)*3;
    }

    /**
     * Scrolls by the zoom rounded to pixels: zoom 2.4 gives 2, block 6. A zoom below 0.5 gives
     * 1. Without a state, 10.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    { return (state!=null) ? Math.max(1,(int)Math.round(state.getSettings().getScheme().getLayout().getZoom())):10; }

    /**
     * Tracking makes the viewport size the panel to its own height or width, matching the fitted
     * axes.
     */
    public boolean getScrollableTracksViewportHeight()
    { return (fitMode==FIT_VERTIC)||(fitMode==FIT_ALL); }

    public boolean getScrollableTracksViewportWidth()
    { return (fitMode==FIT_HORIZ)||(fitMode==FIT_ALL); }

    private JViewport lookUpViewport()
    {
        Container viewport=getParent();
        if (!(viewport instanceof JViewport)) return null;
        return (JViewport)viewport;
    }
    
    /**
     * True when the panel is larger than the visible rectangle in either direction; used only to
     * choose the move cursor on press.
     */
    private boolean canScroll()
    {
        JViewport viewport=lookUpViewport();
        if (viewport==null) return false;
        Rectangle  vr=viewport.getViewRect();
        Dimension actualSize=getSize();
        return (actualSize.width>vr.width)||(actualSize.height>vr.height);
    }

    public void mouseExited(MouseEvent e) { }

    public void mouseClicked(MouseEvent e) { }

    public void mouseEntered(MouseEvent e) { }

    public void mousePressed(MouseEvent e)
    {
        dragStartPoint=e.getPoint();
        // The popup trigger is tested on both press and release because platforms differ in which
        // of the two reports it.
        if (e.isPopupTrigger())
         { showPopup(e.getPoint()); }
        else if (canScroll())
         { setCursor(new Cursor(Cursor.MOVE_CURSOR)); }
    }

    public void mouseReleased(MouseEvent e)
    {
        dragStartPoint=null;
        setCursor(null);
        if (e.isPopupTrigger())
         { showPopup(e.getPoint()); }
    }

    public void mouseDragged(MouseEvent e)
    {
        Point p=e.getPoint();
        JViewport viewport=lookUpViewport();
        if (viewport==null) return;
        if (dragStartPoint==null) return;
        // The offset is start minus current, so dragging right moves the view left and the content
        // follows the pointer.
        int dx=dragStartPoint.x-p.x;
        int dy=dragStartPoint.y-p.y;
        Rectangle vr=viewport.getViewRect();
        Dimension actualSize=getSize();
        int nx=0,ny=0;
        // Each axis is clamped to 0..panel size minus view size: panel 1000 wide, view 400 at x
        // 550 and dx 100 gives 650, clamped to 600. An axis that fits in the view stays at 0.
        if (actualSize.width>vr.width)
         {
            nx=vr.x+dx;
            if (nx<0) nx=0;
            if (nx+vr.width>actualSize.width) nx=actualSize.width-vr.width;
         }
        if (actualSize.height>vr.height)
         {
            ny=vr.y+dy;
            if (ny<0) ny=0;
            if (ny+vr.height>actualSize.height) ny=actualSize.height-vr.height;
         }
        viewport.setViewPosition(new Point(nx,ny));
    }

    public void mouseMoved(MouseEvent e) { }
    
    /**
     * Does nothing until a layout exists, or when the click hits no cell.
     */
    private void showPopup(Point p)
    {
        if (layout==null) return;
        Point2D xformP=new Point2D.Double(p.getX(),p.getY());
        // Before the first paint no transform exists, so the click is used as a layout point
        // unchanged; a non-invertible transform is reported and the point is likewise left as is.
        if (xformLayoutToDrawing!=null)
         {
            try
             {
                AffineTransform xformDrawingToLayout=xformLayoutToDrawing.createInverse();
                xformDrawingToLayout.transform(xformP,xformP);
             }
            catch(NoninvertibleTransformException e)
             { JanisErrorHandler.catchError(e); }
         }
        DecayPathCell cell=layout.getCellAt(xformP);
        if (cell!=null) 
         { getPopup().display(state.getDecayPath(),cell); getPopup().show(this ,p.x,p.y); }
    }
    
    /**
     * Created on first use and reused afterwards.
     */
    public DecayPathPopup getPopup()
    {
        if (popup==null)
         { popup=new DecayPathPopup(); }
        return popup;
    }

    public void onDecayPathEvent(DecayPathEvent evt)
    {
        // Only SETTINGS_CHANGED is handled; other event types are ignored.
        switch(evt.getType())
        {
            case DecayPathEvent.SETTINGS_CHANGED: refresh(); break;
        }
    }
    
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d=(Graphics2D)g;
        // A refresh that ran before a Graphics was available left layout null, so it is retried at
        // paint time.
        if (layout==null) refresh();
        Rectangle drawingArea=new Rectangle(getSize());
        // The viewport's background, not this panel's, fills the area.
        Color backgroundColor=lookUpViewport().getBackground();
        // painter exists only after setState; until then only the background is filled. The
        // returned transform is kept for popup hit-testing.
        if (painter!=null)
         { xformLayoutToDrawing=painter.draw(g2d,drawingArea,backgroundColor,false,layout); }
        else
         {
            g.setColor(backgroundColor);
            g.fillRect(0,0,drawingArea.width,drawingArea.height);
         }
    }
    
}
