/*
 * Turns mouse and key events on a Plotter into changes of its PlotterState, such as ranges,
 * scrolling and undo of scales, and into overlay figures drawn in XOR mode straight on the
 * plotter's graphics. A drag is tracked by pressedPoint and currentPoint. mousePressed decides
 * whether the drag moves the legend or draws a zoom box. mouseDragged erases the last figure by
 * drawing it again and then draws the new one. mouseReleased erases the figure, applies the result
 * and clears the drag. paintOverlay draws the figure again after each repaint, so that the next
 * XOR draw still erases it.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Mouse and keyboard control of a plotter.
 * <ul>
 * <li>a click on the plot area centres the scales there, a click beside it scrolls that way;</li>
 * <li>in zoom mode, dragging a box on the plot area zooms on it; in cross hair mode, a cross hair
 * follows the mouse;</li>
 * <li>dragging the legend moves it;</li>
 * <li>the right button, or Backspace, goes back to the previous scales;</li>
 * <li>the arrow keys scroll, '+' and '-' zoom in and out, Home goes back to automatic ranges.</li>
 * </ul>
 */
public class PlotterMouseKeyboardHandler implements MouseListener, MouseMotionListener, KeyListener {

	/** Dragging on the plot area draws a box to zoom on. */
	public static final int MODE_ZOOM = 0;

	/** A cross hair follows the mouse on the plot area. */
	public static final int MODE_CROSS_HAIR = 1;

	/** Part of the extent scrolled by an arrow key, or zoomed by '+' and '-' on each side. */
	private static final double KEY_STEP = 0.1;

	/** A box smaller than this, in pixels, is a click rather than a zoom. */
	private static final int MIN_ZOOM_BOX = 3;

	private final Plotter plotter;

	/**
	 * Zoom is the default mode. setMode also clears the tracked points and sets the cursor.
	 */
	private int mode = MODE_ZOOM;

	/** Where the current drag started, or null. */
	private Point pressedPoint;

	/** Last point of the drag, or of the mouse in cross hair mode, or null. */
	private Point currentPoint;

	/** True while the drag moves the legend. */
	private boolean draggingLegend;

	public PlotterMouseKeyboardHandler(Plotter plotter) {
		this.plotter = plotter;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * MODE_ZOOM or MODE_CROSS_HAIR.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// Clearing both points drops any figure of the old mode, and after the repaint below
		// paintOverlay draws nothing.
		pressedPoint = null;
		currentPoint = null;
		plotter.setCursor(Cursor.getPredefinedCursor((mode == MODE_CROSS_HAIR) ?
				Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
		plotter.repaint();
	}

	/**
	 * Same area as the one the viewer (a Plotter or a map viewer) paints in.
	 */
	public static Rectangle getDrawingArea(Container viewer) {
		Dimension dim = viewer.getSize();
		Insets insets = viewer.getInsets();
		// One is subtracted so the width and height end on the last pixel inside the insets.
		// Example: 200 wide with 10 pixel insets on each side gives x = 10 and a width of 179, so
		// the area runs from 10 to 189.
		return new Rectangle(insets.left, insets.top, dim.width - insets.right - insets.left - 1,
				dim.height - insets.bottom - insets.top - 1);
	}

	private Color getXorColor() {
		Color c = plotter.getExportMarginColor();
		// White is the XOR partner colour when no export margin colour is set.
		return (c != null) ? c : Color.white;
	}

	private PlotterInteractivePainter getPainter() {
		return plotter.getInteractivePainter();
	}

	/**
	 * Draws what the mode shows over the plot; called at the end of each paint of the plotter.
	 * Drawing in XOR mode, a second drawing of the same figure erases it.
	 */
	public void paintOverlay(Graphics g) {
		if (currentPoint == null) {
			return;
		}
		// A drag in progress takes priority over the cross hair.
		if (pressedPoint != null) {
			drawDragFigure(g.create());
		} else if (mode == MODE_CROSS_HAIR) {
			Graphics2D g2 = (Graphics2D) g.create();
			getPainter().drawCrossHair(g2, getDrawingArea(plotter), getXorColor(), currentPoint);
			g2.dispose();
		}
	}

	/**
	 * The outline of the moved legend, or the zoom box. The graphics is disposed.
	 */
	private void drawDragFigure(Graphics g) {
		if (draggingLegend) {
			BoxArea moved = getMovedLegendArea();
			if (moved != null) {
				// XOR with a fixed colour makes a second draw of the same rectangle restore the
				// pixels underneath.
				g.setXORMode(getXorColor());
				Rectangle r = moved.getOuterRectangle();
				g.drawRect(r.x, r.y, r.width, r.height);
			}
			g.dispose();
		} else {
			getPainter().drawZoomBox(g, getXorColor(), pressedPoint, currentPoint);
		}
	}

	/**
	 * The legend of the last layout moved by the drag.
	 */
	private BoxArea getMovedLegendArea() {
		// The legend position comes from the last painted layout. With no layout, or with no
		// legend shown, there is nothing to move.
		PlotterPainter2.State s = getPainter().getCurrentState();
		if ((s == null) || !s.displayLegend) {
			return null;
		}
		// Example: pressed at (50, 40) and now at (70, 35) gives dx = 20 and dy = -5, so every
		// edge of the legend shifts 20 pixels right and 5 up.
		int dx = currentPoint.x - pressedPoint.x;
		int dy = currentPoint.y - pressedPoint.y;
		BoxArea legend = s.legendArea;
		// A new BoxArea is built so the painted layout stays as it is until the release hands the
		// moved box to legendDragged.
		BoxArea result = new BoxArea(legend.getSettings());
		result.locate(legend.getXLeft() + dx, legend.getXRight() + dx, legend.getYBottom() + dy, legend.getYTop() + dy);
		return result;
	}

	/**
	 * Zooms on the box of the two screen points, as one undo step.
	 */
	private void zoomOnBox(Point p1, Point p2) {
		Rectangle area = getDrawingArea(plotter);
		DoublePoint d1 = getPainter().convertScreenPointToScale(area, p1);
		DoublePoint d2 = getPainter().convertScreenPointToScale(area, p2);
		// If either point can't be converted, the zoom is dropped.
		if ((d1 == null) || (d2 == null)) {
			return;
		}
		// Sorting each pair of values lets the box be dragged from any corner.
		plotter.getState().setXYRanges(sortedRange(d1.x, d2.x), sortedRange(d1.y, d2.y));
	}

	public static ValueRange sortedRange(Value v1, Value v2) {
		return (Value.compare(v1, v2) <= 0) ? new ValueRange(v1, v2) : new ValueRange(v2, v1);
	}

	/**
	 * Zooms in (positive proportion) or out (negative) by the proportion of the extent on each
	 * side of both axes, as one undo step.
	 */
	private void zoom(double proportion) {
		PlottingPlotterParameters params = plotter.getState().getPlotterParameters();
		// With either range unset, there is nothing to zoom from.
		if ((params.getXRange() == null) || (params.getYRange() == null)) {
			return;
		}
		// After the minimum moved by p of the extent, the maximum moves by p of the original
		// extent, that is p / (1 - p) of the new one.
		double second = proportion / (1 - proportion);
		// Negated because extending by a negative proportion shrinks the range. Example: '+' on
		// 0..100 with p = 0.1 moves the minimum to 10, then moves the maximum by 0.1 / 0.9 of the
		// remaining 90, that is 10, giving 10..90. '-' with p = -0.1 gives -10..110 in the same
		// way.
		ValueRange x = Scale.extendMin(params.getXScaleType(), params.getXRange(), -proportion);
		x = Scale.extendMax(params.getXScaleType(), x, -second);
		ValueRange y = Scale.extendMin(params.getYScaleType(), params.getYRange(), -proportion);
		y = Scale.extendMax(params.getYScaleType(), y, -second);
		plotter.getState().setXYRanges(x, y);
	}

	//
	// MouseListener implementation
	//
	public void mousePressed(MouseEvent e) {
		try {
			// Takes focus so that the following key events go to the plotter.
			plotter.requestFocus();
			if (SwingUtilities.isRightMouseButton(e)) {
				// The right button undoes the last scale change and never starts a drag.
				plotter.getState().popOldScales();
				return;
			}
			int zone = getPainter().getScreenPointZone(e.getPoint());
			// The legend can be dragged in either mode, while a press on the plot area starts a
			// drag only in zoom mode.
			draggingLegend = (zone == PlotterInteractivePainter.ZONE_LEGEND);
			if (draggingLegend || ((zone == PlotterInteractivePainter.ZONE_PLOT_AREA) && (mode == MODE_ZOOM))) {
				pressedPoint = e.getPoint();
				// No figure is drawn yet; the first drag event draws it.
				currentPoint = null;
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Drags that started outside a draggable zone, or with the right button, are ignored.
		if (pressedPoint == null) {
			return;
		}
		// The figure at the previous point is erased by drawing it again.
		if (currentPoint != null) {
			drawDragFigure(plotter.getGraphics());
		}
		currentPoint = e.getPoint();
		drawDragFigure(plotter.getGraphics());
	}

	public void mouseReleased(MouseEvent e) {
		if (pressedPoint == null) {
			return;
		}
		try {
			Point p1 = pressedPoint;
			Point p2 = e.getPoint();
			// Erased before the state changes, so no XOR figure is left on screen when the plotter
			// repaints.
			if (currentPoint != null) {
				drawDragFigure(plotter.getGraphics());
			}
			// Set to the release point, so getMovedLegendArea measures the drag up to where the
			// button was released.
			currentPoint = p2;
			if (draggingLegend) {
				BoxArea moved = getMovedLegendArea();
				if (moved != null) {
					// The moved box is handed to the painter, and the repaint below draws the
					// result.
					getPainter().legendDragged(moved);
				}
				plotter.repaint();
			} else if ((Math.abs(p2.x - p1.x) >= MIN_ZOOM_BOX) && (Math.abs(p2.y - p1.y) >= MIN_ZOOM_BOX)) {
				zoomOnBox(p1, p2);
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		} finally {
			// Cleared in finally so that a failed zoom or move leaves no drag in progress for the
			// next event.
			pressedPoint = null;
			currentPoint = null;
			draggingLegend = false;
		}
	}

	/**
	 * A left click without drag centres or scrolls.
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			if (SwingUtilities.isLeftMouseButton(e)) {
				// The plotter decides from the point whether to centre the scales or to scroll.
				plotter.onMouseClic(e.getPoint());
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * The cross hair goes away with the mouse.
	 */
	public void mouseExited(MouseEvent e) {
		// Only the cross hair is cleared. A drag keeps its points so that the release can finish
		// it.
		if ((mode == MODE_CROSS_HAIR) && (pressedPoint == null) && (currentPoint != null)) {
			currentPoint = null;
			plotter.repaint();
		}
	}

	//
	// MouseMotionListener implementation
	//
	public void mouseMoved(MouseEvent e) {
		if (mode != MODE_CROSS_HAIR) {
			return;
		}
		// Draws straight on the component's graphics outside of a paint. getGraphics gives null
		// when the plotter isn't displayable.
		Graphics2D g2 = (Graphics2D) plotter.getGraphics();
		if (g2 == null) {
			return;
		}
		Rectangle area = getDrawingArea(plotter);
		if (currentPoint != null) {
			// The old cross hair is drawn again to erase it before the new one is drawn.
			getPainter().drawCrossHair(g2, area, getXorColor(), currentPoint);
		}
		currentPoint = e.getPoint();
		getPainter().drawCrossHair(g2, area, getXorColor(), currentPoint);
		g2.dispose();
	}

	//
	// KeyListener implementation
	//
	public void keyPressed(KeyEvent e) {
		try {
			PlotterState state = plotter.getState();
			switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				// Each press scrolls by a tenth of the extent. Up uses a positive step and Down a
				// negative one.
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
				state.popOldScales();
				break;
			case KeyEvent.VK_HOME:
				state.autoRanges();
				break;
			default:
				break;
			}
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
	}

	public void keyTyped(KeyEvent e) {
		try {
			// '+' and '-' are read as typed characters, so any key that produces them works. The
			// arrows and Home produce no character, so keyPressed handles them.
			switch (e.getKeyChar()) {
			case '+':
				zoom(KEY_STEP);
				break;
			case '-':
				zoom(-KEY_STEP);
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
}
