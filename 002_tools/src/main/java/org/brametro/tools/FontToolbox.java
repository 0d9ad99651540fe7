/*
 * Text-measuring helpers for custom painting: one measures the ink height of a string, and the
 * other wraps text by pixel width by giving a TextWrapper the font's own width measure.
 */
package org.brametro.tools;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Text measuring helpers.
 */
public class FontToolbox
{
  private FontToolbox()
  {
    // not constructible
  }

  /**
   * @return the height in pixels of the ink of the string drawn with the font, e.g. the cap height
   *         for "H" (unlike the font ascent, which includes room for accents).
   */
  public static int getStringHeight(Graphics g, String s, Font font)
  {
    // The Graphics must be a Graphics2D, because the glyph vector needs its font render context;
    // the visual bounds are rounded to whole pixels.
    Graphics2D g2d = (Graphics2D) g;
    return (int) Math.round(font.createGlyphVector(g2d.getFontRenderContext(), s).getVisualBounds().getHeight());
  }

  /**
   * Wraps the text at spaces to lines no wider than width pixels with the font; '\n' starts a new
   * line. See {@link TextWrapper}.
   */
  public static String[] wrapString(Graphics g, String text, Font font, int width)
  {
    final FontMetrics fm = g.getFontMetrics(font);
    return new TextWrapper()
    {
      protected double width(String s)
      {
        return fm.stringWidth(s);
      }
    }.wrap(text, width);
  }
}
