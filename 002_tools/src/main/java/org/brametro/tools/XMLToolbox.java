/*
 * Builds XML fragments: attribute values in double quotes, with strings escaped through
 * HtmlToolbox, and CDATA sections.
 */
package org.brametro.tools;

/**
 * XML writing helpers.
 */
public class XMLToolbox
{
  private XMLToolbox()
  {
    // not constructible
  }

  /**
   * @return the value as an XML attribute value: in double quotes, with &amp;, &lt;, &gt; and
   *         &quot; escaped, e.g. <code>"a &amp; b"</code>.
   */
  public static String doubleQuoted(String value)
  {
    return "\"" + HtmlToolbox.escape(value) + "\"";
  }

  public static String doubleQuoted(long value)
  {
    return "\"" + value + "\"";
  }

  public static String doubleQuoted(double value)
  {
    return "\"" + value + "\"";
  }

  /**
   * @return the text in a CDATA section. A "]]&gt;" inside the text is split over two sections.
   */
  public static String cdata(String text)
  {
    // Each "]]>" becomes "]]]]><![CDATA[>", which closes the section after "]]" and opens a new
    // one for ">". So "a]]>b" yields <![CDATA[a]]]]><![CDATA[>b]]>.
    return "<![CDATA[" + text.replaceAll("]]>", "]]]]><![CDATA[>") + "]]>";
  }
}
