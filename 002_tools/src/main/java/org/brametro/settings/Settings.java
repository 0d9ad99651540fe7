/*
 * Abstract link of the settings chain, plus a static facade over the chain installed by
 * initialize. Reads walk the links from the head through successor and take the first non-null
 * value; writes start at the head and are forwarded by links that keep nothing; save visits every
 * link. The typed getters and setters convert to and from text on top of getValue and setValue,
 * and initialize must run before any of them, or getChain throws.
 */
package org.brametro.settings;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.EscapeToolbox;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * Settings registry of the application, a chain of responsibility.
 * <p>
 * Each link of the chain holds key=value strings. A value is read from the first link that has it,
 * so a {@link PersistentSettings} link (the user's file) placed before a {@link FactorySettings}
 * link (the defaults shipped as a classpath resource) overrides the defaults. A value is written to
 * the first link that keeps values, and {@link #save()} writes the persistent links back.
 * <p>
 * The static methods work on the chain given to {@link #initialize(Settings)}. Values are stored as
 * text:
 * <ul>
 * <li>int, double, boolean: their <code>toString</code> form (<code>true</code>/<code>false</code>)</li>
 * <li>Color: <code>#rrggbb</code> (alpha is not kept)</li>
 * <li>Font: <code>name-STYLE-size</code> as read by <code>Font.decode</code>, STYLE being PLAIN,
 * BOLD, ITALIC or BOLDITALIC</li>
 * <li>vectors: the elements separated by ',', an element holding ',' or '"' being quoted with '"'
 * and its quotes doubled (<code>a,"b,c"</code> is [a, b,c]); an empty value is an empty vector</li>
 * </ul>
 */
public abstract class Settings
{
  private static final Logger logger = Logger.getLogger(Settings.class);

  private static final char VECTOR_SEPARATOR = ',';
  private static final char VECTOR_QUOTE = '"';

  /**
   * Head of the chain the static methods work on.
   */
  private static volatile Settings chain = null;

  /**
   * Next link, null at the end of the chain; getValue and save follow it, and the base
   * setLocalValue forwards writes to it.
   */
  private Settings successor = null;

  /**
   * The link asked when this one has no value for a key.
   */
  public void setSuccessor(Settings successor)
  {
    this.successor = successor;
  }

  /**
   * @return the value held by this link only, or null.
   */
  protected abstract String getLocalValue(String key);

  /**
   * Stores the value. A link that keeps no values hands it to its successor.
   * 
   * @throws IllegalStateException
   *           if no link of the chain keeps values.
   */
  protected void setLocalValue(String key, String value)
  {
    // Reached when a write has passed every link without finding one that overrides this method,
    // for example in a chain made only of FactorySettings.
    if (successor == null)
    {
      throw new IllegalStateException("No link of the settings chain can store [" + key + "]");
    }
    successor.setLocalValue(key, value);
  }

  /**
   * Writes the values of this link where they persist. Nothing to do for a read-only link.
   */
  protected void saveLocal() throws IOException
  {
  }

  /**
   * Sets the chain the static methods work on.
   */
  public static void initialize(Settings head)
  {
    chain = head;
  }

  private static Settings getChain()
  {
    // The volatile field is read once into a local, so the null check and the returned head refer
    // to the same link even if initialize runs at the same time.
    Settings head = chain;
    if (head == null)
    {
      throw new IllegalStateException("Settings.initialize has not been called");
    }
    return head;
  }

  /**
   * @return the value of the first link that has the key, or null.
   */
  private static String getValue(String key)
  {
    // Only null moves the lookup to the next link, so an empty string stored in an earlier link
    // hides a factory default.
    for (Settings link = getChain(); link != null; link = link.successor)
    {
      String value = link.getLocalValue(key);
      if (value != null)
      {
        return value;
      }
    }
    return null;
  }

  private static void setValue(String key, String value)
  {
    getChain().setLocalValue(key, value);
  }

  /**
   * Writes every persistent link of the chain. A failure is logged, the other links are still
   * written.
   */
  public static void save()
  {
    // Every link is asked, read-only ones included: their inherited saveLocal does nothing, and a
    // PersistentSettings link writes only when it has been modified.
    for (Settings link = getChain(); link != null; link = link.successor)
    {
      try
      {
        link.saveLocal();
      }
      catch (IOException e)
      {
        logger.error("Cannot save settings", e);
      }
    }
  }

  /**
   * @return true if some link of the chain has a value for the key.
   */
  public static boolean hasValue(String key)
  {
    return getValue(key) != null;
  }

  /**
   * @return the value, or null if no link has the key.
   */
  public static String getString(String key)
  {
    return getValue(key);
  }

  /**
   * A null value is stored as an empty string.
   */
  public static void setString(String key, String value)
  {
    // Reading such a key back gives "" rather than null, so hasValue stays true for it.
    setValue(key, value == null ? "" : value);
  }

  /**
   * @throws NumberFormatException
   *           if the key is missing or its value is not an int.
   */
  public static int getInt(String key)
  {
    // getNumber trims first, so " 42 " reads as 42; a missing key throws instead of giving a
    // default, so test hasValue first when a default is wanted.
    return Integer.parseInt(getNumber(key));
  }

  public static void setInt(String key, int value)
  {
    setValue(key, Integer.toString(value));
  }

  /**
   * @throws NumberFormatException
   *           if the key is missing or its value is not a number.
   */
  public static double getDouble(String key)
  {
    return Double.parseDouble(getNumber(key));
  }

  public static void setDouble(String key, double value)
  {
    setValue(key, Double.toString(value));
  }

  private static String getNumber(String key)
  {
    String value = getValue(key);
    if (value == null)
    {
      throw new NumberFormatException("No value for settings key [" + key + "]");
    }
    return value.trim();
  }

  /**
   * @return true only if the value is "true" (any case); a missing key gives false.
   */
  public static boolean getBoolean(String key)
  {
    // Boolean.valueOf(null) is false, which is how a missing key ends up false without a separate
    // check.
    return Boolean.valueOf(getValue(key)).booleanValue();
  }

  public static void setBoolean(String key, boolean value)
  {
    setValue(key, String.valueOf(value));
  }

  /**
   * @return the color, or null if the key is missing or empty.
   * @throws NumberFormatException
   *           if the value is not a color code.
   */
  public static Color getColor(String key)
  {
    String value = getValue(key);
    // The value is trimmed before decoding, and an empty value, as written by setColor(null),
    // reads back as null.
    return (value == null || value.trim().length() == 0) ? null : Color.decode(value.trim());
  }

  public static void setColor(String key, Color value)
  {
    setValue(key, value == null ? "" : ColorToolbox.code(value));
  }

  /**
   * @return the font, or null if the key is missing or empty.
   */
  public static Font getFont(String key)
  {
    String value = getValue(key);
    // Font.decode gets the trimmed text written by setFont; an empty value, as written by
    // setFont(null), reads back as null.
    return (value == null || value.trim().length() == 0) ? null : Font.decode(value.trim());
  }

  public static void setFont(String key, Font value)
  {
    if (value == null)
    {
      setValue(key, "");
      return;
    }
    String style;
    // Bold and italic combine into the four style words Font.decode understands; a bold italic
    // 12-point Dialog font is stored as "Dialog-BOLDITALIC-12".
    if (value.isBold())
    {
      style = value.isItalic() ? "BOLDITALIC" : "BOLD";
    }
    else
    {
      style = value.isItalic() ? "ITALIC" : "PLAIN";
    }
    setValue(key, value.getName() + "-" + style + "-" + value.getSize());
  }

  /**
   * @return a new Vector of the String elements, empty if the key is missing.
   */
  public static Vector getStringVector(String key)
  {
    Vector result = new Vector();
    String value = getValue(key);
    // An empty value gives an empty vector without calling splitQuoted; as a result, a vector
    // holding a single empty string is stored as "" and also reads back empty.
    if (value != null && value.length() > 0)
    {
      String[] elements = EscapeToolbox.splitQuoted(value, VECTOR_SEPARATOR, VECTOR_QUOTE);
      for (int i = 0; i < elements.length; i++)
      {
        result.add(elements[i]);
      }
    }
    return result;
  }

  /**
   * @param value
   *          a Vector of Strings (elements are stored by their toString).
   */
  public static void setStringVector(String key, Vector value)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = value.iterator(); it.hasNext();)
    {
      sb.append(EscapeToolbox.escapeQuoted(String.valueOf(it.next()), VECTOR_SEPARATOR, VECTOR_QUOTE));
      // The separator goes only between elements, so an empty vector is stored as the empty
      // string, which getStringVector reads as an empty vector.
      if (it.hasNext())
      {
        sb.append(VECTOR_SEPARATOR);
      }
    }
    setValue(key, sb.toString());
  }

  /**
   * @return a new Vector of Boolean elements, empty if the key is missing.
   */
  public static Vector getBooleanVector(String key)
  {
    Vector result = getStringVector(key);
    for (int i = 0; i < result.size(); i++)
    {
      // Each element is trimmed before parsing, so " true" gives TRUE; any text other than true,
      // in any case, gives FALSE.
      result.set(i, Boolean.valueOf(((String) result.get(i)).trim()));
    }
    return result;
  }

  /**
   * @param value
   *          a Vector of Booleans.
   */
  public static void setBooleanVector(String key, Vector value)
  {
    // Boolean elements are written through their toString, "true" or "false", which
    // getBooleanVector parses back.
    setStringVector(key, value);
  }

  /**
   * Stores the text of the field.
   */
  public static void storeJTextField(String key, JTextField jTextField)
  {
    setString(key, jTextField.getText());
  }

  /**
   * Sets the text of the field from the key; a missing key leaves the field as it is.
   */
  public static void restoreJTextField(String key, JTextField jTextField)
  {
    // Only a missing key is skipped; a stored empty string still clears the field.
    String value = getValue(key);
    if (value != null)
    {
      jTextField.setText(value);
    }
  }

  /**
   * Stores the path typed in the editor.
   */
  public static void storePathEditor(String key, PathEditor pathEditor)
  {
    setString(key, pathEditor.getPath());
  }

  /**
   * Sets the path of the editor from the key; a missing key leaves the editor as it is.
   */
  public static void restorePathEditor(String key, PathEditor pathEditor)
  {
    // As with text fields, an empty stored path is still applied.
    String value = getValue(key);
    if (value != null)
    {
      pathEditor.setPath(value);
    }
  }

  /**
   * Stores the current directory of the chooser.
   */
  public static void storeJFileChooserState(String key, JFileChooser jFileChooser)
  {
    File dir = jFileChooser.getCurrentDirectory();
    // A chooser with no current directory stores nothing and leaves any earlier value in place.
    if (dir != null)
    {
      setString(key, dir.getPath());
    }
  }

  /**
   * Opens the chooser in the stored directory, if it still exists.
   */
  public static void restoreJFileChooserState(String key, JFileChooser jFileChooser)
  {
    String value = getValue(key);
    // The directory may have been removed since it was stored; in that case the chooser keeps its
    // own starting directory.
    if (value != null && value.length() > 0)
    {
      File dir = new File(value);
      if (dir.isDirectory())
      {
        jFileChooser.setCurrentDirectory(dir);
      }
    }
  }
}
