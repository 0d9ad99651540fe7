/*
 * Splits text into lines no wider than a limit. Each paragraph between '\n' characters is
 * tokenized on spaces, and words are appended while the widened line still fits; otherwise the
 * line is flushed. A word that is too wide on its own is cut into pieces. Subclasses change the
 * unit by overriding width, which wrap calls for every candidate.
 */
package org.brametro.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Word wrapping. Lines break at spaces; a word longer than a line is cut. A '\n' in the text always
 * starts a new line. Widths are counted in characters here; {@link FontToolbox} measures them in
 * pixels.
 */
public class TextWrapper
{
  /**
   * @return the text cut into lines of at most maxChars characters.
   */
  public static String[] wrapString(String text, int maxChars)
  {
    return new TextWrapper().wrap(text, maxChars);
  }

  /**
   * Width of the text, in the unit of the wrapping width.
   */
  protected double width(String s)
  {
    return s.length();
  }

  protected String[] wrap(String text, double maxWidth)
  {
    List lines = new ArrayList();
    // The limit of -1 keeps trailing empty paragraphs, and an empty paragraph still adds an empty
    // line, so "a\n" yields "a" and "".
    String[] paragraphs = text.split("\n", -1);
    for (int p = 0; p < paragraphs.length; p++)
    {
      StringBuffer line = new StringBuffer();
      StringTokenizer st = new StringTokenizer(paragraphs[p], " ");
      while (st.hasMoreTokens())
      {
        String word = st.nextToken();
        if (line.length() > 0 && width(line + " " + word) <= maxWidth)
        {
          line.append(' ').append(word);
          continue;
        }
        if (line.length() > 0)
        {
          lines.add(line.toString());
          line.setLength(0);
        }
        // a word wider than the line is cut, keeping at least one character per line
        while (word.length() > 1 && width(word) > maxWidth)
        {
          int cut = 1;
          // Example: maxWidth 3 and the word "abcdefg" add "abc" and "def" as lines, and "g" stays
          // as the start of the next line.
          while (cut < word.length() - 1 && width(word.substring(0, cut + 1)) <= maxWidth)
          {
            cut++;
          }
          lines.add(word.substring(0, cut));
          word = word.substring(cut);
        }
        line.append(word);
      }
      lines.add(line.toString());
    }
    return (String[]) lines.toArray(new String[lines.size()]);
  }
}
