/*
 * Holds the four edges of a box in screen pixels together with the settings it is drawn with. It
 * derives the width, the height and the outer and inner rectangles from those edges on each call.
 * The edges are set by locate and may change later. Each rectangle returned is a new object, so
 * changing it doesn't move the box.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.MarginsSettings;

import java.awt.Rectangle;

/**
 * Position, in pixels, of a box drawn with some box settings. The outer rectangle is the box as
 * located, border included; the inner rectangle is what remains inside the margins of the
 * settings, where the content of the box goes.
 */
public class BoxArea {

	/**
	 * Kept so that a copy placed elsewhere can be built with the same settings, as is done for the
	 * dragged legend.
	 */
	private final BoxSettings settings;

	/**
	 * All edges are 0 until locate is called, which gives an empty box at the origin.
	 */
	private int xLeft;
	private int xRight;
	private int yBottom;
	private int yTop;

	public BoxArea(BoxSettings settings) {
		this.settings = settings;
	}

	/**
	 * Places the box. Screen y grows downward, so yTop is not above yBottom.
	 */
	public void locate(int xLeft, int xRight, int yBottom, int yTop) {
		this.xLeft = xLeft;
		this.xRight = xRight;
		this.yBottom = yBottom;
		this.yTop = yTop;
	}

	public BoxSettings getSettings() {
		return settings;
	}

	public int getXLeft() {
		return xLeft;
	}

	public int getXRight() {
		return xRight;
	}

	public int getYBottom() {
		return yBottom;
	}

	public int getYTop() {
		return yTop;
	}

	/**
	 * Computed on each call. The result is negative when xRight is less than xLeft, since locate
	 * checks no order.
	 */
	public int getWidth() {
		return xRight - xLeft;
	}

	public int getHeight() {
		return yBottom - yTop;
	}

	/**
	 * The box as located: from (xLeft, yTop), xRight - xLeft wide and yBottom - yTop high.
	 */
	public Rectangle getOuterRectangle() {
		return new Rectangle(xLeft, yTop, getWidth(), getHeight());
	}

	/**
	 * The outer rectangle less the margins of the settings (never less than empty).
	 */
	public Rectangle getInnerRectangle() {
		MarginsSettings m = settings.getMargins();
		// Each margin is rounded to whole pixels on its own. For example, left 2.4 and right 2.6
		// take 2 and 3 pixels, 5 in all.
		int left = (int) Math.round(m.getLeft());
		int right = (int) Math.round(m.getRight());
		int top = (int) Math.round(m.getTop());
		int bottom = (int) Math.round(m.getBottom());
		// Clamping at 0 keeps a box smaller than its margins from having a negative size. Its
		// origin is still offset by the left and top margins.
		return new Rectangle(xLeft + left, yTop + top,
				Math.max(0, getWidth() - left - right), Math.max(0, getHeight() - top - bottom));
	}

	public String toString() {
		return "BoxArea[xLeft=" + xLeft + ",xRight=" + xRight + ",yBottom=" + yBottom + ",yTop=" + yTop + "]";
	}
}
