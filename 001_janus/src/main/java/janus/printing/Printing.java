/*
 * Keeps the page setup of one kind of view and prints through one PrinterJob held for the object's
 * lifetime. The constructor loads the setup stored in Settings over the job's default page.
 * pageDialog replaces that setup and writes it back to Settings only when the dialog returns a new
 * object. print hands the current page format with the Printable to the same job. printDialog also
 * uses that job, so a printer chosen there applies to the following print call.
 */
package janus.printing;

import janus.JanisErrorHandler;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.brametro.settings.Settings;

/**
 * Printing of one kind of view (plots, tables...). Each kind keeps its own page setup, stored in
 * the application settings under "printing.&lt;name&gt;." (orientation and imageable area), so the
 * setup made once holds for the next prints and sessions.
 */
public class Printing
{
	private final String printSettingsStr;
	private final PrinterJob printerJob;
	private PageFormat pageFormat;

	/**
	 * @param printSettingsStr the name of the kind of view, e.g. "plotter"
	 */
	public Printing(String printSettingsStr)
	{
		this.printSettingsStr = printSettingsStr;
		// The same job is reused by every dialog and print call of this object, which is how the
		// printer picked in printDialog reaches print.
		this.printerJob = PrinterJob.getPrinterJob();
		// restorePageFormat reads printerJob and printSettingsStr, so this line must stay after
		// both assignments.
		this.pageFormat = restorePageFormat(printerJob.defaultPage());
	}

	private String getSettingsPrefix()
	{
		return "printing." + printSettingsStr + ".";
	}

	/**
	 * The default page, with the orientation and the imageable area stored, if any.
	 */
	private PageFormat restorePageFormat(PageFormat defaultPage)
	{
		String prefix = getSettingsPrefix();
		// Only orientation is tested, because storePageFormat writes all five keys at once.
		if (!Settings.hasValue(prefix + "orientation"))
			return defaultPage;
		// The default page is cloned so the job's own default is left as it was. getPaper gives a
		// copy, so setPaper is needed for the new area to take effect.
		PageFormat result = (PageFormat) defaultPage.clone();
		Paper paper = result.getPaper();
		paper.setImageableArea(Settings.getDouble(prefix + "imageableX"), Settings.getDouble(prefix + "imageableY"),
			Settings.getDouble(prefix + "imageableWidth"), Settings.getDouble(prefix + "imageableHeight"));
		result.setPaper(paper);
		result.setOrientation(Settings.getInt(prefix + "orientation"));
		// validatePage fits the restored setup to what the current printer supports, for instance
		// an area stored with another printer's margins.
		return printerJob.validatePage(result);
	}

	/**
	 * The Paper's imageable area is stored rather than the PageFormat's, so the values stay in
	 * paper coordinates whatever the orientation, matching how restorePageFormat puts them back.
	 */
	private void storePageFormat()
	{
		String prefix = getSettingsPrefix();
		Paper paper = pageFormat.getPaper();
		Settings.setInt(prefix + "orientation", pageFormat.getOrientation());
		Settings.setDouble(prefix + "imageableX", paper.getImageableX());
		Settings.setDouble(prefix + "imageableY", paper.getImageableY());
		Settings.setDouble(prefix + "imageableWidth", paper.getImageableWidth());
		Settings.setDouble(prefix + "imageableHeight", paper.getImageableHeight());
	}

	public PageFormat getPageFormat()
	{
		return pageFormat;
	}

	/**
	 * Shows the page setup dialog; the page chosen is kept.
	 */
	public void pageDialog()
	{
		PageFormat newPageFormat = printerJob.pageDialog(pageFormat);
		// The dialog gives back the same object when cancelled.
		if (newPageFormat != pageFormat)
		{
			pageFormat = newPageFormat;
			// Storing right away makes this setup the one restored by the next Printing built with
			// the same name, in this session or a later one.
			storePageFormat();
		}
	}

	/**
	 * Shows the print dialog.
	 * 
	 * @return false if the user cancelled it
	 */
	public boolean printDialog()
	{
		return printerJob.printDialog();
	}

	/**
	 * Prints on the page set up. An error of the printer goes to the error handler.
	 * 
	 * @throws PrinterAbortException if the user cancelled the job
	 */
	public void print(Printable printable) throws PrinterAbortException
	{
		// The page format goes with the printable, so every page uses the current setup and not
		// the job's default.
		printerJob.setPrintable(printable, pageFormat);
		try
		{
			printerJob.print();
		}
		catch (PrinterAbortException e)
		{
			// Rethrown so the caller can tell a user cancellation from other errors, which are
			// only reported.
			throw e;
		}
		catch (PrinterException e)
		{
			// After this report print returns normally, so the caller cannot tell a failed job
			// from a finished one.
			JanisErrorHandler.catchError(e);
		}
	}

	/**
	 * The graphics of a page, set to render at best quality. The origin stays at the corner of the
	 * paper: the caller places its drawing in the imageable area of the page format.
	 */
	public static Graphics2D getGraphics2D(Graphics graphics, PageFormat pageFormat)
	{
		// Printing through java.awt.print hands Printable.print a Graphics2D, which this cast
		// needs.
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		return g2d;
	}
}
