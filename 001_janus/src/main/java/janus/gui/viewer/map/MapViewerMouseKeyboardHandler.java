/*
 * Turns mouse and keyboard input on a map viewer into changes of its scale state. Press, drag and
 * release form one sequence that shares pressedPoint and currentPoint: the press records the start
 * inside the plot area, the drag redraws an XOR zoom box, and the release erases the box and
 * applies the zoomed ranges. Keys scroll, undo or reset the scales through MapViewerState.
 */
package janus.gui.viewer.map;

import janus.JanisErrorHandler;
import janus.gui.viewer.plot.DoublePoint;
import janus.gui.viewer.plot.PlotterInteractivePainter;
import janus.gui.viewer.plot.PlotterMouseKeyboardHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse and keyboard control of a map viewer: a click centres or scrolls (see
 * {@link MapViewer#onMouseClic}), dragging a box on the map zooms on it, the arrow keys scroll,
 * Backspace (like the right button) goes back to the previous scales and Home to the automatic
 * ones.
 */
public class MapViewerMouseKeyboardHandler extends MapViewerMouseKeyboardHandlerAbstract {

	/** Part of the extent scrolled by an arrow key. */
	private static final double KEY_STEP = 0.1;

	/** A box smaller than this, in pixels, is a click rather than a zoom. */
	private static final int MIN_ZOOM_BOX = 3;

	/** Where the zoom box drag started, or null. */
	private Point pressedPoint;

	/** Corner of the zoom box drawn last, or null. */
	private Point currentPoint;

	public MapViewerMouseKeyboardHandler(MapViewer mapViewer) {
		super(mapViewer);
		// The crosshair cursor is set as soon as the handler is created.
		mapViewer.setCursor(getModeCursor());
	}

	public Cursor getModeCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	private Color getXorColor() {
		Color c = mapViewer.getExportMarginColor();
		// White is used when the viewer has no export margin colour.
		return (c != null) ? c : Color.white;
	}

	/**
	 * Draws the zoom box again after a painting; the box is drawn in XOR mode, so drawing it twice
	 * erases it.
	 */
	public void paintOverlay(Graphics g) {
		// Only a drag that has already drawn a box is painted again.
		if ((pressedPoint != null) && (currentPoint != null)) {
			// Drawing happens on a copy from g.create(), so settings changed by drawZoomBox stay
			// off the caller's graphics.
			mapViewer.getInteractivePainter().drawZoomBox(g.create(), getXorColor(), pressedPoint, currentPoint);
		}
	}

	public void modeMouseClicked(MouseEvent evt) {
		if (SwingUtilities.isLeftMouseButton(evt)) {
			// Only the left button acts on a click.
			mapViewer.onMouseClic(evt.getPoint());
		}
	}

	public void modeMouseEntered(MouseEvent evt) {
	}

	public void modeMouseExited(MouseEvent evt) {
	}

	public void modeMouseMoved(MouseEvent evt) {
	}

	public void modeMousePressed(MouseEvent evt) {
		// Taking the focus lets the arrow keys reach keyPressed afterwards.
		mapViewer.requestFocus();
		// A drag can start only in the plot area; anywhere else pressedPoint stays null and the
		// drag and release are ignored.
		pressedPoint = (getScreenPointZone(evt.getPoint()) == PlotterInteractivePainter.ZONE_PLOT_AREA) ?
				evt.getPoint() : null;
		currentPoint = null;
	}

	public void modeMouseDragged(MouseEvent evt) {
		if (pressedPoint == null) {
			return;
		}
		if (currentPoint != null) {
			// In XOR mode, drawing the previous box again erases it before the new one is drawn.
			mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), getXorColor(), pressedPoint,
					currentPoint);
		}
		currentPoint = evt.getPoint();
		mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), getXorColor(), pressedPoint,
				currentPoint);
	}

	public void modeMouseReleased(MouseEvent evt) {
		if (pressedPoint == null) {
			return;
		}
		try {
			if (currentPoint != null) {
				// The last box is erased before the scales change and the viewer is repainted.
				mapViewer.getInteractivePainter().drawZoomBox(mapViewer.getGraphics(), getXorColor(), pressedPoint,
						currentPoint);
			}
			Point p = evt.getPoint();
			// Both sides must span at least 3 pixels: a 10 by 2 pixel drag is treated as a click
			// and does not zoom.
			if ((Math.abs(p.x - pressedPoint.x) >= MIN_ZOOM_BOX) && (Math.abs(p.y - pressedPoint.y) >= MIN_ZOOM_BOX)) {
				Graphics2D g = (Graphics2D) mapViewer.getGraphics();
				Rectangle area = PlotterMouseKeyboardHandler.getDrawingArea(mapViewer);
				// Either corner may convert to null outside the layout, in which case no zoom is
				// applied.
				DoublePoint d1 = mapViewer.getInteractivePainter().convertScreenPointToScale(g, area, pressedPoint);
				DoublePoint d2 = mapViewer.getInteractivePainter().convertScreenPointToScale(g, area, p);
				g.dispose();
				if ((d1 != null) && (d2 != null)) {
					// sortedRange orders the two values, so the box can be dragged in any
					// direction.
					mapViewer.getState().setXYRanges(PlotterMouseKeyboardHandler.sortedRange(d1.x, d2.x),
							PlotterMouseKeyboardHandler.sortedRange(d1.y, d2.y));
				}
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		} finally {
			// The drag state is always cleared, even after an error, so the next press starts
			// fresh.
			pressedPoint = null;
			currentPoint = null;
		}
	}

	public void keyPressed(KeyEvent e) {
		try {
			MapViewerState state = mapViewer.getState();
			switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				// Each arrow key scrolls by a tenth of the extent; Up is positive on the Y scale.
				state.scrollXScale(-KEY_STEP);
				break;
			case KeyEvent.VK_RIGHT:
				state.scrollXScale(KEY_STEP);
				break;
			case KeyEvent.VK_UP:
				state.scrollYScale(KEY_STEP);
				break;
			case KeyEvent.VK_DOWN:
				state.scrollYScale(-KEY_STEP);
				break;
			case KeyEvent.VK_BACK_SPACE:
				// Backspace restores the previous scales from the undo stack.
				state.popOldScales();
				break;
			case KeyEvent.VK_HOME:
				// Home goes back to the automatic ranges on both axes.
				state.autoRanges();
				break;
			default:
				break;
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
