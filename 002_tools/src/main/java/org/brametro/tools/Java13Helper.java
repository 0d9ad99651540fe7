/*
 * Static wrappers around a JViewport setter and a JSplitPane setter; the scroll mode is picked by
 * constant name through reflection.
 */
package org.brametro.tools;

import javax.swing.JSplitPane;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

/**
 * A helper class to deal with methods available only since Java 1.3
 */
public class Java13Helper
{
  private static final Logger logger = Logger.getLogger(Java13Helper.class);

  private Java13Helper()
  {
    // Intentionally left empty
  }

  /**
   * JViewport.setScrollMode with the mode given by the name of its JViewport constant, e.g.
   * "BLIT_SCROLL_MODE". An unknown name is logged and the mode is left unchanged.
   */
  public static void JViewport_setScrollMode(JViewport jViewport, String scrollModeName)
  {
    try
    {
      // getField finds the public static constant by name, and getInt(null) reads it without an
      // instance; a wrong name or a non-int field throws and ends up in the catch.
      jViewport.setScrollMode(JViewport.class.getField(scrollModeName).getInt(null));
    }
    catch (Exception e)
    {
      logger.warn("Unknown JViewport scroll mode [" + scrollModeName + "]", e);
    }
  }

  /**
   * JSplitPane.setResizeWeight.
   */
  public static void JSplitPane_setResizeWeigth(JSplitPane jSplitPane, double weight)
  {
    jSplitPane.setResizeWeight(weight);
  }
}
