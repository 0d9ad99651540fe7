/*
 * Escapes text for HTML by copying it character by character and replacing the four markup
 * characters with their entities.
 */
package org.brametro.tools;

/**
 * HTML text helpers.
 */
public class HtmlToolbox
{
  private HtmlToolbox()
  {
    // not constructible
  }

  /**
   * @return the text with &amp;, &lt;, &gt; and &quot; replaced by their entities, so it shows as
   *         is in HTML.
   */
  public static String escape(String raw)
  {
    StringBuffer sb = new StringBuffer(raw.length());
    for (int i = 0; i < raw.length(); i++)
    {
      char c = raw.charAt(i);
      // For example, "a<b & c" becomes "a&lt;b &amp; c"; because '&' is one of the cases, text
      // that already holds entities is escaped again.
      switch (c)
      {
        case '&':
          sb.append("&amp;");
        break;
        case '<':
          sb.append("&lt;");
        break;
        case '>':
          sb.append("&gt;");
        break;
        case '"':
          sb.append("&quot;");
        break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }
}
