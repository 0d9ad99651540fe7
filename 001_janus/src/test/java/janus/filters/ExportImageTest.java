/*
 * Exports a fixed red view to PNG, PDF and EPS and reads each result back to check its size and
 * content. The view's preferred size, 100 by 50, is the source size, setSizes sets the target size
 * and the aspect-ratio choice, and each export type writes into a byte array. The PNG case checks
 * where the margin falls, the PDF case checks the page count and page size, and the EPS case
 * checks the bounding box and the page commands.
 */
package janus.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Images exported from a view, read back.
 */
public class ExportImageTest {

	/**
	 * A view filling its area in red, with a caption, on a white margin.
	 */
	static final ImageExportable RED_VIEW = new ImageExportable() {
		// The margin colour fills whatever the view does not cover when the aspect ratio is kept.
		public Color getExportMarginColor() {
			return Color.white;
		}

		public Dimension getPreferredExportDimension() {
			return new Dimension(100, 50);
		}

		// Fills the whole area it is given in red, so any pixel that is not red belongs to the
		// margin.
		public void imageRender(Graphics g, Dimension dimension) {
			g.setColor(Color.red);
			g.fillRect(0, 0, dimension.width, dimension.height);
			g.setColor(Color.black);
			g.setFont(new Font("Dialog", Font.PLAIN, 10));
			// The caption is the text σ(n,α), drawn in black near the top left.
			g.drawString("\u03C3(n,\u03B1)", 5, 15);
		}
	};

	/**
	 * The source size always comes from the view; the target size and the aspect-ratio flag vary
	 * by test.
	 */
	static void setSizes(ExportImageParameters parameters, int width, int height, boolean keepAspectRatio) {
		parameters.setSourceDimension(RED_VIEW.getPreferredExportDimension());
		parameters.setTargetDimension(new Dimension(width, height));
		parameters.setKeepAspectRatio(keepAspectRatio);
	}

	@Test
	public void pngKeepsTheAspectRatioInTheMargin() throws Exception {
		ExportImageParametersPNG parameters = new ExportImageParametersPNG();
		setSizes(parameters, 200, 200, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parameters.setOutputStream(out);
		ExportTypePNG.getInstance().export(RED_VIEW, parameters);

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(200, image.getWidth());
		assertEquals(200, image.getHeight());
		// 100x50 scaled by 2 is 200x100, centered: the view from y=50 to 150, margin above and below.
		assertEquals(Color.red.getRGB(), image.getRGB(100, 140));
		assertEquals(Color.white.getRGB(), image.getRGB(100, 40));
		assertEquals(Color.white.getRGB(), image.getRGB(100, 160));
	}

	@Test
	public void pdfIsOnePageOfTheTargetSize() throws Exception {
		ExportImageParametersPDF parameters = new ExportImageParametersPDF();
		// The aspect ratio is not kept, so the page takes the exact target size, 300 by 200.
		setSizes(parameters, 300, 200, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parameters.setOutputStream(out);
		ExportTypePDF.getInstance().export(RED_VIEW, parameters);

		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(1, reader.getNumberOfPages());
		Rectangle page = reader.getPageSize(1);
		assertEquals(300, page.getWidth(), 0.01);
		assertEquals(200, page.getHeight(), 0.01);
		reader.close();
	}

	@Test
	public void epsDeclaresTheBoundingBoxOfTheImage() throws Exception {
		// The EPS export is given PNG parameters.
		ExportImageParametersPNG parameters = new ExportImageParametersPNG();
		setSizes(parameters, 120, 80, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parameters.setOutputStream(out);
		ExportTypeEPS.getInstance().export(RED_VIEW, parameters);

		String eps = out.toString("ISO-8859-1");
		String[] lines = eps.split("\n");
		assertEquals("%!PS-Adobe-3.0 EPSF-3.0", lines[0]);
		// The bounding box is read from the second line: width is x2 - x1 = 120 and height is y2 -
		// y1 = 80.
		String[] bbox = lines[1].substring("%%BoundingBox: ".length()).split(" ");
		assertEquals(120, Integer.parseInt(bbox[2]) - Integer.parseInt(bbox[0]));
		assertEquals(80, Integer.parseInt(bbox[3]) - Integer.parseInt(bbox[1]));
		// An EPS file may not set up the page device.
		assertFalse(eps.indexOf("setpagedevice") >= 0);
		// The text must still end its page with showpage.
		assertTrue(eps.indexOf("showpage") > 0);
	}
}
