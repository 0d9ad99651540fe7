/*
 * Writes an image as PostScript by printing it to a stream print service. writePostScript finds a
 * factory for PostScript output, binds a PrinterJob to a service on the output stream and prints
 * one page whose Printable calls render. render paints the margin color, clips to the target size
 * and draws the view, through the parameters' transform when the aspect ratio is kept.
 * ExportTypeEPS reuses writePostScript and the bounding box it returns.
 */
package janus.filters;

import janus.gui.filters.ExportParametersPNGEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.apache.log4j.Logger;

/**
 * Writes the image as a one-page PostScript document, through the PostScript stream printing of
 * the Java runtime. The image is drawn at the top left of the imageable area of the default page,
 * at its target size in points, reduced to fit the page when larger.
 */
public class ExportTypePS extends ExportType
{
	private static final Logger logger = Logger.getLogger(ExportTypePS.class);

	private static ExportTypePS instance = null;

	protected ExportTypePS(String extension, String description)
	{
		super(extension, description);
	}

	public static synchronized ExportTypePS getInstance()
	{
		if (instance == null)
			instance = new ExportTypePS("ps", "PS (PostScript)");
		return instance;
	}

	public ExportParametersPanel getSpecificPanel()
	{
		return new ExportParametersPNGEditor(getSettingsPrefix(), "PostScript options");
	}

	public void export(Exportable toExport, ExportParameters parameters) throws IOException
	{
		logger.debug("export");
		writePostScript((ImageExportable) toExport, (ExportImageParameters) parameters, parameters.getOutputStream());
	}

	/**
	 * Prints the image as PostScript on the stream.
	 * 
	 * @return the bounding box of the image on the page, in PostScript coordinates (points from
	 *         the bottom left corner): {llx, lly, urx, ury}
	 */
	protected int[] writePostScript(final ImageExportable imageExportable,
		final ExportImageParameters imageParameters, OutputStream out) throws IOException
	{
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
			DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
		if (factories.length == 0)
			throw new IOException("No PostScript output available in this Java runtime");
		// The first factory found is used, and its service writes to the given stream.
		StreamPrintService service = factories[0].getPrintService(out);

		PrinterJob job = PrinterJob.getPrinterJob();
		try
		{
			job.setPrintService(service);
			PageFormat pageFormat = job.defaultPage();
			final Dimension size = imageParameters.getTargetDimension();
			// The scale is capped at 1, so an image is only reduced to fit, never enlarged; for
			// example a 1000x500 target on a 468x648 imageable area gives min(1, 0.468, 1.296) =
			// 0.468.
			final double scale = Math.min(1, Math.min(
				pageFormat.getImageableWidth() / size.width,
				pageFormat.getImageableHeight() / size.height));
			final Rectangle2D area = new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(),
				size.width * scale, size.height * scale);

			job.setPrintable(new Printable()
			{
				public int print(Graphics graphics, PageFormat pf, int pageIndex)
				{
					// Only page 0 exists, and the method keeps no state, so it draws the same page
					// however often the job calls it.
					if (pageIndex > 0)
						return Printable.NO_SUCH_PAGE;
					Graphics2D g2d = (Graphics2D) graphics;
					g2d.translate(area.getX(), area.getY());
					g2d.scale(scale, scale);
					render(g2d, imageExportable, imageParameters);
					return Printable.PAGE_EXISTS;
				}
			}, pageFormat);
			job.print();

			// The page is drawn from its top left corner, PostScript counts from the bottom left.
			double pageHeight = pageFormat.getHeight();
			// Floor and ceil widen the box to whole points; for example an area at (72, 72) of
			// 336x168 on a 792-point-high page gives {72, 552, 408, 720}.
			return new int[] {
				(int) Math.floor(area.getMinX()), (int) Math.floor(pageHeight - area.getMaxY()),
				(int) Math.ceil(area.getMaxX()), (int) Math.ceil(pageHeight - area.getMinY())};
		}
		catch (PrinterException e)
		{
			// The PrinterException is wrapped so callers handle only IOException, with the
			// original kept as its cause.
			IOException ioe = new IOException("PostScript export failed : " + e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		finally
		{
			// The service is disposed whether printing succeeded or failed.
			service.dispose();
		}
	}

	/**
	 * Draws the image on its target size from (0,0): the margin color first (nothing when it is
	 * null), then the view, scaled and centered when its aspect ratio is kept.
	 */
	static void render(Graphics2D g2d, ImageExportable imageExportable, ExportImageParameters imageParameters)
	{
		Dimension size = imageParameters.getTargetDimension();
		if (imageExportable.getExportMarginColor() != null)
		{
			g2d.setColor(imageExportable.getExportMarginColor());
			g2d.fillRect(0, 0, size.width, size.height);
		}
		// The clip keeps the view from drawing beyond the target size onto the rest of the page.
		g2d.clipRect(0, 0, size.width, size.height);
		if (imageParameters.isKeepAspectRatio())
		{
			// The printer graphics already has its own transform, so this one is composed with it.
			g2d.transform(imageParameters.getTransform());
			imageExportable.imageRender(g2d, imageParameters.getSourceDimension());
		}
		else
			imageExportable.imageRender(g2d, size);
	}

	public String getSettingsPrefix()
	{
		return "export.image.ps.";
	}
}
