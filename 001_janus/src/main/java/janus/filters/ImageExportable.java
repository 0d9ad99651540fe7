package janus.filters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A view that can be drawn into an image.
 */
public interface ImageExportable extends Exportable
{
	/**
	 * @return the color around the drawing, null for a transparent background
	 */
	public Color getExportMarginColor();

	/**
	 * @return the size the view is drawn at by default (its size on screen)
	 */
	public Dimension getPreferredExportDimension();

	/**
	 * Draws the view from (0,0) on the given size.
	 */
	public void imageRender(Graphics g, Dimension dimension);
}
