/*
 * Bottom link of the settings chain that answers lookups from a properties bundle loaded once in
 * the constructor. It does not override setLocalValue, so a write that reaches it is passed to its
 * successor, and fails when there is none.
 */
package org.brametro.settings;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Read-only settings link holding the factory defaults, read from a properties resource bundle on
 * the classpath. Values written through the chain go to the successor.
 */
public class FactorySettings extends Settings
{
  private final ResourceBundle bundle;

  /**
   * @param bundleName
   *          the bundle base name, e.g. "janis_default_settings" for janis_default_settings.properties
   *          at the root of the classpath, or "a.b.c" for a/b/c.properties.
   * @throws MissingResourceException
   *           if the resource is not on the classpath.
   */
  public FactorySettings(String bundleName)
  {
    bundle = ResourceBundle.getBundle(bundleName);
  }

  protected String getLocalValue(String key)
  {
    // The key is checked first because getString throws MissingResourceException for an absent
    // key; returning null instead lets the chain carry on.
    return bundle.containsKey(key) ? bundle.getString(key) : null;
  }
}
