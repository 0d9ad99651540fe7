/*
 * Settings link backed by a Properties object that is loaded, when the file exists, from a file
 * under user.home at construction. Writes land in that object and set the modified flag;
 * Settings.save later calls saveLocal, which rewrites the whole file only when the flag is set. A
 * missing file leaves the link empty, and a read failure is only logged.
 */
package org.brametro.settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings link kept in a properties file of the user's home directory. The file is read when the
 * link is built, and written back by {@link Settings#save()} when a value has changed.
 */
public class PersistentSettings extends Settings
{
  private static final Logger logger = Logger.getLogger(PersistentSettings.class);

  private final File file;
  private final Properties properties = new Properties();
  /**
   * Set when a write changes a value and cleared only after a successful store; a failed save
   * leaves it set, so the next save tries again.
   */
  private boolean modified = false;

  /**
   * @param fileName
   *          name of the file in the directory given by the system property user.home.
   */
  public PersistentSettings(String fileName)
  {
    file = new File(System.getProperty("user.home"), fileName);
    if (file.isFile())
    {
      try
      {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try
        {
          properties.load(in);
        }
        finally
        {
          in.close();
        }
        logger.debug("Settings read from " + file.getAbsolutePath());
      }
      catch (IOException e)
      {
        // An unreadable file is left as is until the next save; the defaults apply meanwhile.
        logger.error("Cannot read settings file " + file.getAbsolutePath(), e);
      }
    }
  }

  protected String getLocalValue(String key)
  {
    return properties.getProperty(key);
  }

  /**
   * Overrides the base method, so writes stop at this link and are never forwarded to the
   * successor; storing a value equal to the current one leaves modified unchanged, so a later save
   * writes nothing.
   */
  protected synchronized void setLocalValue(String key, String value)
  {
    Object old = properties.setProperty(key, value);
    if (!value.equals(old))
    {
      modified = true;
    }
  }

  protected synchronized void saveLocal() throws IOException
  {
    if (!modified)
    {
      return;
    }
    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
    try
    {
      properties.store(out, "settings");
    }
    finally
    {
      out.close();
    }
    modified = false;
    logger.debug("Settings saved to " + file.getAbsolutePath());
  }
}
