/*
 * Renders an ImageExportable into a PNG image. The export call draws the object onto an ARGB
 * raster sized to the target dimension, then writes it with ImageIO to the output stream held by
 * the parameters. getInstance creates the one shared instance on its first call, and
 * getSpecificPanel returns a new PNG options editor on every call.
 */
package janus.filters;

import janus.gui.filters.ExportParametersPNGEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ExportTypePNG extends ExportType {
	private static final Logger logger = Logger.getLogger(ExportTypePNG.class);

	private static ExportTypePNG instance;

	private ExportTypePNG() {
		super("png", "PNG (Portable Network Graphics)");
	}

	public static ExportTypePNG getInstance() {
		if (instance == null) {
			instance = new ExportTypePNG();
		}
		return instance;
	}

	/* (non-Javadoc)
	 * @see janus.filters.ExportType#getSpecificPanel()
	 */
	public ExportParametersPanel getSpecificPanel() {
		return new ExportParametersPNGEditor();
	}

	/* (non-Javadoc)
	 * @see janus.filters.ExportType#export(janus.filters.Exportable, janus.filters.ExportParameters)
	 */
	public void export(Exportable toExport, ExportParameters parameters) throws IOException {

		// The parameters must be ExportImageParametersPNG and the exportable an ImageExportable;
		// any other type fails here with a ClassCastException.
		ExportImageParametersPNG imageParameters = (ExportImageParametersPNG) parameters;
		ImageExportable imageExportable = (ImageExportable) toExport;

		logger.debug("export");

		Dimension size = imageParameters.getTargetDimension();

		// ARGB keeps an alpha channel, and a new image starts with every pixel zero, which is
		// fully transparent, so skipping the fill below leaves the background transparent.
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = (Graphics2D) image.getGraphics();

		// no margin color means a transparent background
		boolean transparent = (imageExportable.getExportMarginColor() == null);

		if (transparent) {
			g2d.setBackground(null);
		} else {
			g2d.setColor(imageExportable.getExportMarginColor());
			g2d.fillRect(0, 0, size.width, size.height);
		}

		g2d.setClip(0,0, size.width, size.height);

		// With the aspect ratio kept, the parameters' transform maps drawing done at the source
		// dimension into the target area; otherwise the object renders straight at the target size
		// and may be stretched.
		if (imageParameters.isKeepAspectRatio()) {
			g2d.setTransform(imageParameters.getTransform());
			imageExportable.imageRender(g2d, imageParameters.getSourceDimension());
		} else {
			imageExportable.imageRender(g2d, imageParameters.getTargetDimension());
		}

		// The output stream is written but not closed here.
		ImageIO.write(image, "png", imageParameters.getOutputStream());

	}

	public String getSettingsPrefix() {
		return "export.image.png.";
	}
}
