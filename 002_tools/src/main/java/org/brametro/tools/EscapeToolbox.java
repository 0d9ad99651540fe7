package org.brametro.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations related to user entered texts.<br>
 * For now list the Escape and UnEscape functions.
 *
 */
public class EscapeToolbox
{
  private EscapeToolbox()
  {
    // not constructible
  }

  /**
   * escapes a string so that it can be used inside a corresponding quoted text.
   * 
   * @param str
   *          text to escape
   * @param separator
   *          the separator character that needs to be escaped
   * @param quote
   *          the quote character that needs to be escaped
   * @return the escaped text
   */
  public static String escapeQuoted(String str, char separator, char quote)
  {
    if (str == null)
    {
      throw new IllegalArgumentException("str is null");
    }

    // Text is wrapped only when it holds the separator or the quote, so plain text comes back
    // unchanged.
    if ((str.indexOf(separator) < 0) && (str.indexOf(quote) < 0))
    {
      // no character to escape
      return str;
    }

    StringBuffer sb = new StringBuffer();
    sb.append(quote);
    // Each quote is doubled, so a"b becomes "a""b" once wrapped.
    sb.append(str.replaceAll(Character.toString(quote), Character.toString(quote) + Character.toString(quote)));
    sb.append(quote);
    return sb.toString();
  }

  /**
   * unescapes a quoted string so that it can be used inside a corresponding quoted text.
   * 
   * @param str
   *          text to unescape
   * @param quote
   *          the quote character that needs to be escaped
   * @return the unescaped text
   */
  public static String unescapeQuoted(String str, char quote)
  {
    if (str == null)
    {
      throw new IllegalArgumentException("str is null");
    }

    int len = str.length();

    // Fewer than three characters, including a bare "", is returned unchanged rather than
    // unescaped.
    if (len < 3)
    {
      // could not be an quoted string
      return str;
    }

    if ((str.charAt(0) != quote) || (str.charAt(len - 1) != quote))
    {
      return str;
    }
    str = str.substring(1, str.length() - 1);
    // Doubled quotes collapse back to one, so "a""b" gives a"b.
    str = str.replaceAll(Character.toString(quote) + Character.toString(quote), Character.toString(quote));
    return str;
  }

  /**
   * Splits the string at the separator outside of a quoted region<br>
   * Quoted part should use both separator and quote escaping.
   * 
   * @param str
   *          the string to split.
   * @param separator
   *          the character to use for splitting.
   * @param quote
   *          the character that is used for quoting.
   * @return the array of quoted splits.
   * @throws IllegalArgumentException
   *           if str is null.
   */
  public static String[] splitQuoted(String str, char separator, char quote)
  {
    if (str == null)
    {
      throw new IllegalArgumentException("str is null");
    }

    // Raw List of String; each finished field is added in input order.
    List result = new ArrayList();
    int len = str.length();
    StringBuffer curr = new StringBuffer();
    boolean inQuoted = false;
    // Example with ',' and '"': a,"b,c",d gives [a, b,c, d] and "x""y" gives x"y. An empty input
    // gives one empty field, and a trailing separator adds a final empty field.
    for (int i = 0; i < len; i++)
    {
      char ch = str.charAt(i);
      if (ch == quote)
      {
        if (inQuoted)
        {
          // A quote as the last character closes the quoted text, since no doubled quote can
          // follow.
          if (i + 1 < len)
          {
            if (str.charAt(i + 1) == quote)
            {
              // escaped quote
              i++;
              curr.append(quote);
            }
            else
            {
              // quote to close quoted text
              inQuoted = false;
            }
          }
          else
          {
            // quote to close quoted text
            inQuoted = false;
          }
        }
        else
        {
          // A quote opens quoted text only as the first character of a field; elsewhere it is kept
          // as a plain character.
          if (curr.length() == 0)
          {
            // quote to start quoted text
            inQuoted = true;
          }
          else
          {
            // simple character in non quoted text
            curr.append(ch);
          }
        }
      }
      else
      {
        if (ch == separator)
        {
          if (inQuoted)
          {
            curr.append(ch);
          }
          else
          {
            result.add(curr.toString());
            // lets reuse buffer
            curr.setLength(0);
          }
        }
        else
        {
          curr.append(ch);
        }
      }
    }

    // The last field is always added, so the result is never empty.
    result.add(curr.toString());

    return (String[]) result.toArray(new String[0]);
  }

}
