/*
 * Extends iText's DefaultFontMapper. The constructor registers the fonts found under a list of
 * system font directories and sets each to embedded with Identity-H encoding. awtToPdf then
 * resolves an AWT font first by its face name, then, for a logical font, through family and style
 * lists, and last by the inherited mapping, which is also used when a font file fails to load.
 */
package janus.filters;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.io.File;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Maps the fonts of a drawing to TrueType fonts embedded in the PDF with the Identity-H encoding,
 * so that text beyond Latin-1 (Greek letters of reactions, arrows...) is written. The TrueType
 * fonts are looked for in the font directories of the system. The logical Java fonts (Dialog,
 * SansSerif, Serif, Monospaced, DialogInput) go to the first common family found; a font with no
 * TrueType file found is mapped as {@link DefaultFontMapper} does, to the Latin-1 base fonts.
 */
public class UnicodeFontMapper extends DefaultFontMapper
{
	private static final Logger logger = Logger.getLogger(UnicodeFontMapper.class);

	/**
	 * A directory that does not exist is skipped by insertDirectoryTree; the Windows folder comes
	 * from WINDIR, else C:/Windows.
	 */
	private static final String[] FONTS_DIRECTORIES = {
		"/usr/share/fonts", "/usr/local/share/fonts", "/Library/Fonts", "/System/Library/Fonts",
		System.getProperty("user.home") + "/.fonts",
		(System.getenv("WINDIR") == null ? "C:/Windows" : System.getenv("WINDIR")) + "/Fonts"
	};

	private static final String[] SANS_FAMILIES = {"Arial Unicode MS", "Arial", "DejaVu Sans", "Liberation Sans", "FreeSans"};
	private static final String[] SERIF_FAMILIES = {"Times New Roman", "DejaVu Serif", "Liberation Serif", "FreeSerif"};
	private static final String[] MONO_FAMILIES = {"Courier New", "DejaVu Sans Mono", "Liberation Mono", "FreeMono"};

	/** The style suffixes of the font names, by java.awt.Font style (PLAIN, BOLD, ITALIC, BOLD|ITALIC). */
	private static final String[][] STYLE_SUFFIXES = {
		{"", " Regular", " Book"},
		{" Bold"},
		{" Italic", " Oblique"},
		{" Bold Italic", " Bold Oblique", " BoldItalic", " BoldOblique"}
	};

	public UnicodeFontMapper()
	{
		super();
		for (int i = 0; i < FONTS_DIRECTORIES.length; i++)
			insertDirectoryTree(new File(FONTS_DIRECTORIES[i]));
		// Every font found is embedded (as a subset) and written with Unicode glyph ids.
		for (Iterator it = getMapper().values().iterator(); it.hasNext();)
		{
			BaseFontParameters p = (BaseFontParameters) it.next();
			p.encoding = BaseFont.IDENTITY_H;
			p.embedded = true;
		}
		logger.debug(getMapper().size() + " TrueType fonts found");
	}

	private void insertDirectoryTree(File dir)
	{
		if (!dir.isDirectory())
			return;
		// Subdirectories are walked here recursively, so fonts kept in nested folders are
		// registered as well.
		insertDirectory(dir.getPath());
		File[] files = dir.listFiles();
		// listFiles gives null when the directory cannot be read, and the loop then ends for that
		// directory.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].isDirectory())
				insertDirectoryTree(files[i]);
	}

	public BaseFont awtToPdf(Font font)
	{
		// The face name is tried first; only when it matches nothing are the logical families
		// tried.
		BaseFontParameters p = getBaseFontParameters(font.getFontName());
		if (p == null)
			p = findLogicalFont(font);
		if (p != null)
		{
			try
			{
				// The font is created with the stored parameters, which the constructor set to
				// Identity-H and embedded.
				return BaseFont.createFont(p.fontName, p.encoding, p.embedded, p.cached, p.ttfAfm, p.pfb);
			}
			catch (Exception e)
			{
				logger.error("Can't use font " + p.fontName + " : " + e);
			}
		}
		return super.awtToPdf(font);
	}

	/**
	 * A TrueType face for a logical font, in its style, or null.
	 */
	private BaseFontParameters findLogicalFont(Font font)
	{
		String name = font.getName();
		String[] families;
		if (name.equalsIgnoreCase("Dialog") || name.equalsIgnoreCase("SansSerif"))
			families = SANS_FAMILIES;
		else if (name.equalsIgnoreCase("Serif"))
			families = SERIF_FAMILIES;
		else if (name.equalsIgnoreCase("Monospaced") || name.equalsIgnoreCase("DialogInput"))
			families = MONO_FAMILIES;
		else
			return null;
		// The mask keeps the two style bits, giving an index from 0 to 3; for example Font.BOLD |
		// Font.ITALIC is 3 and selects the bold italic suffixes.
		String[] suffixes = STYLE_SUFFIXES[font.getStyle() & (Font.BOLD | Font.ITALIC)];
		// Families are tried in list order, and within a family each suffix in order, so the first
		// family holding any face in the style wins; a bold DejaVu Sans is picked only when
		// neither Arial Unicode MS Bold nor Arial Bold is registered.
		for (int f = 0; f < families.length; f++)
			for (int s = 0; s < suffixes.length; s++)
			{
				BaseFontParameters p = getBaseFontParameters(families[f] + suffixes[s]);
				if (p != null)
					return p;
			}
		return null;
	}
}
