/*
 * Holds the sizes of an image export and derives the transform that fits the source drawing into
 * the target size. The renderer applies getTransform only when the aspect ratio is kept, and both
 * dimensions must be set before that call because it reads them directly.
 */
package janus.filters;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

/**
 * Parameters of an image export: the size the view is drawn at (source), the size of the image
 * (target) and whether the drawing keeps its proportions, scaled and centered in the target.
 */
public class ExportImageParameters extends ExportParameters
{
	private Dimension sourceDimension;
	private Dimension targetDimension;
	private boolean keepAspectRatio;

	public Dimension getSourceDimension()
	{
		return sourceDimension;
	}

	public void setSourceDimension(Dimension sourceDimension)
	{
		this.sourceDimension = sourceDimension;
	}

	public Dimension getTargetDimension()
	{
		return targetDimension;
	}

	public void setTargetDimension(Dimension targetDimension)
	{
		this.targetDimension = targetDimension;
	}

	public boolean isKeepAspectRatio()
	{
		return keepAspectRatio;
	}

	public void setKeepAspectRatio(boolean keepAspectRatio)
	{
		this.keepAspectRatio = keepAspectRatio;
	}

	/**
	 * The transform drawing the source size into the target: one scale for both axes, the
	 * largest that fits, and the drawing centered. For example a 400x300 source in a 800x800
	 * target is scaled by 2 and moved down by 100.
	 */
	public AffineTransform getTransform()
	{
		double scale = Math.min(
			targetDimension.getWidth() / sourceDimension.getWidth(),
			targetDimension.getHeight() / sourceDimension.getHeight());
		// The translation is built first and the scale appended, so a point is scaled and then
		// moved. The offset on each axis is half the room the scaled source leaves, which is zero
		// on the axis that fits exactly.
		AffineTransform result = AffineTransform.getTranslateInstance(
			(targetDimension.getWidth() - sourceDimension.getWidth() * scale) / 2,
			(targetDimension.getHeight() - sourceDimension.getHeight() * scale) / 2);
		result.scale(scale, scale);
		return result;
	}
}
