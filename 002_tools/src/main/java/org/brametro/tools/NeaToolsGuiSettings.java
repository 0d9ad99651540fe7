/*
 * Static facade that forwards each call to the Settings chain, so Settings.initialize must have
 * run first.
 */
package org.brametro.tools;

import org.brametro.settings.Settings;

/**
 * Settings access for the GUI tools of this package (window positions kept by {@link Frames}). The
 * values go to the application settings chain, see {@link Settings}.
 */
public class NeaToolsGuiSettings
{
  private NeaToolsGuiSettings()
  {
    // not constructible
  }

  public static boolean staticHasValue(String key)
  {
    return Settings.hasValue(key);
  }

  public static int staticGetInt(String key)
  {
    // A missing key throws NumberFormatException, so test staticHasValue first.
    return Settings.getInt(key);
  }

  public static void staticSetInt(String key, int value)
  {
    Settings.setInt(key, value);
  }

  /**
   * Writes the settings where they persist.
   */
  public static void staticSync()
  {
    Settings.save();
  }
}
