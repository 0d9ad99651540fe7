/*
 * Base class for the mouse and keyboard modes of a MapViewer. Each mouse callback is forwarded to
 * an abstract mode method, except a right-button press, which restores the previous scales in the
 * viewer state and never reaches the mode. Subclasses also provide a cursor and may paint an
 * overlay, which MapViewer draws after the plot. Key callbacks are left entirely to subclasses.
 */
package janus.gui.viewer.map;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public abstract class MapViewerMouseKeyboardHandlerAbstract implements MouseInputListener, KeyListener
{
	protected MapViewer mapViewer;

	public MapViewerMouseKeyboardHandlerAbstract(MapViewer mapViewer)
	{
		this.mapViewer=mapViewer;
	}	


	 /**
	  * Paints for the mode dependent elements. All painting should occur
	  * in swing paints (from Component implementation) or here.
	  */
	 public void paintOverlay(Graphics g){}
	 
	 public abstract Cursor getModeCursor();
	 
	 
		 /*
		  * Zone detection.
		  */
		protected int getScreenPointZone(Point point)
		{
			// Hit testing is delegated to the viewer's interactive painter, so zones match the
			// layout it last drew.
			return mapViewer.getInteractivePainter().getScreenPointZone(point);
		}
	 
	 
	 
	 /*
	  * MouseListener interface
	  */

		public void mouseClicked(MouseEvent evt)
		{
			modeMouseClicked(evt);
		}
		public abstract void modeMouseClicked(MouseEvent evt);
			
		public void mouseEntered(MouseEvent evt)
		{
			modeMouseEntered(evt);
		}
		public abstract void modeMouseEntered(MouseEvent evt);
		
		public void mouseExited(MouseEvent evt)
		{
			modeMouseExited(evt);
		}
		public abstract void modeMouseExited(MouseEvent evt);

		public void mouseMoved(MouseEvent evt)
		{
			modeMouseMoved(evt);
		}
		public abstract void modeMouseMoved(MouseEvent evt);
		
		public void mousePressed(MouseEvent evt)
		{
			//First, test if this is a right button, else forward to modeMousePressed
			if(SwingUtilities.isRightMouseButton(evt))
			{
				//pops old scale
				mapViewer.getState().popOldScales();
			}
			else
			{
				modeMousePressed(evt);
			}
		}
		public abstract void modeMousePressed(MouseEvent evt);
		
		public void mouseDragged(MouseEvent evt)
		{
			modeMouseDragged(evt);
		}
		public abstract void modeMouseDragged(MouseEvent evt);
		
		public void mouseReleased(MouseEvent evt)
		{
			modeMouseReleased(evt);
		}
		public abstract void modeMouseReleased(MouseEvent evt);
}
