/*
 * Checks that the font mapper turns AWT logical fonts into PDF base fonts that use the TrueType
 * face matching the font's bold and italic style, with Identity-H encoding.
 */
package janus.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;

import org.junit.Test;

public class UnicodeFontMapperTest {

	/**
	 * A logical font goes to the TrueType face of its style, written in Unicode. Run where the
	 * DejaVu fonts are the first sans serif family found (Linux).
	 */
	@Test
	public void logicalFontsGoToTheFaceOfTheirStyle() throws Exception {
		UnicodeFontMapper mapper = new UnicodeFontMapper();
		// The test is skipped, not failed, unless DejaVu Sans Bold Oblique can be found and
		// neither Arial nor Arial Unicode MS can, so the expected PostScript names only hold on
		// such a machine.
		assumeTrue(mapper.getBaseFontParameters("DejaVu Sans Bold Oblique") != null
			&& mapper.getBaseFontParameters("Arial") == null
			&& mapper.getBaseFontParameters("Arial Unicode MS") == null);

		BaseFont bold = mapper.awtToPdf(new Font("Dialog", Font.BOLD, 12));
		assertEquals("DejaVuSans-Bold", bold.getPostscriptFontName());
		assertEquals(BaseFont.IDENTITY_H, bold.getEncoding());
		// Both style bits together must select the bold-oblique face, not only the bold one.
		BaseFont boldItalic = mapper.awtToPdf(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		assertEquals("DejaVuSans-BoldOblique", boldItalic.getPostscriptFontName());
	}
}
