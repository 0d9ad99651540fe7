/*
 * Builds short one-line descriptions of the operating system and the Java runtime from standard
 * system properties; an unset property shows up as the text null through string concatenation.
 */
package org.brametro.tools;

/**
 * Describes the running platform, e.g. for a server log.
 */
public class JavaInfo
{
  private JavaInfo()
  {
    // not constructible
  }

  /**
   * @return e.g. "Linux 6.1.0 (amd64)".
   */
  public static String getOSString()
  {
    return System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
        + System.getProperty("os.arch") + ")";
  }

  /**
   * @return e.g. "Eclipse Adoptium 17.0.12".
   */
  public static String getJavaString()
  {
    return System.getProperty("java.vendor") + " " + System.getProperty("java.version");
  }
}
