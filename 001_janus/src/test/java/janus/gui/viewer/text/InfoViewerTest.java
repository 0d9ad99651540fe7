/*
 * Checks InfoViewer on an InfoHTML made of a titled header and a given number of text lines. The
 * viewer's tab name and HTML must come straight from the InfoHTML. The text export type must give
 * the shown text with no markup. Printing must need several pages for a long text, with pages
 * requested by increasing index until the viewer stops returning PAGE_EXISTS.
 */
package janus.gui.viewer.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.filters.ExportParameters;
import janus.filters.ExportText;
import janus.filters.ExportType;
import janus.view.text.InfoHTML;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class InfoViewerTest {

	/**
	 * The title is "Resonances"; the header holds a Greek alpha, to check that characters outside
	 * ASCII survive the UTF-8 text export.
	 */
	static InfoHTML info(int lines) {
		InfoHTML info = new InfoHTML("Resonances");
		info.addHeader("Parameters of \u03B1", 1);
		for (int i = 0; i < lines; i++)
			info.addString("line " + i, "normal");
		info.close();
		return info;
	}

	@Test
	public void savedAsHtmlOrAsTheTextShown() throws Exception {
		InfoHTML info = info(3);
		InfoViewer viewer = new InfoViewer(info);
		assertEquals("Resonances", viewer.getTabName());
		assertEquals(info.getHtml(), viewer.getExportHTML());

		// The second available type is the text type, which the next line confirms by its
		// extension.
		ExportType txt = (ExportType) new ExportText().getAvailableTypes().get(1);
		assertEquals("txt", txt.getExtension());
		ExportParameters parameters = new ExportParameters();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parameters.setOutputStream(out);
		txt.export(viewer, parameters);
		String text = out.toString("UTF-8");
		assertTrue(text, text.indexOf("Parameters of \u03B1") >= 0);
		assertTrue(text, text.indexOf("line 2") >= 0);
		// No '<' is left in the text, so the HTML tags are not in the output.
		assertTrue(text, text.indexOf('<') < 0);
	}

	/**
	 * Printed from its own thread, as the windows do.
	 */
	@Test
	public void printedOnAsManyPagesAsItsLength() throws Exception {
		final InfoViewer[] viewers = new InfoViewer[1];
		// The viewer is built on the Swing event thread but printed from the test thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				viewers[0] = new InfoViewer(info(60));
			}
		});
		InfoViewer viewer = viewers[0];
		PageFormat pageFormat = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(300, 200);
		paper.setImageableArea(10, 10, 280, 180);
		pageFormat.setPaper(paper);
		Graphics2D g = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).createGraphics();

		int pages = 0;
		// Each page gets a fresh copy of the Graphics, so nothing set while printing one page
		// carries into the next.
		while (viewer.print((Graphics2D) g.create(), pageFormat, pages) == Printable.PAGE_EXISTS)
			pages++;
		// 60 lines of text are more than one 180 points high page.
		assertTrue("pages=" + pages, pages >= 2);
	}
}
