/*
 * Wrapper that maps the old on/off backing-store switch of JViewport onto setScrollMode, so
 * callers can keep using the boolean form.
 */
package org.brametro.tools;

import javax.swing.JViewport;

/**
 * A helper class to deal with methods available since Java 1.2 and deprecated later.
 */
public class Java12Helper
{
  private Java12Helper()
  {
    // Intentionally left empty
  }

  /**
   * JViewport.setBackingStoreEnabled, deprecated since 1.3 in favour of the scroll mode: true
   * selects BACKINGSTORE_SCROLL_MODE, false BLIT_SCROLL_MODE.
   */
  public static void JViewport_setBackingStoreEnabled(JViewport jViewport, boolean enabled)
  {
    jViewport.setScrollMode(enabled ? JViewport.BACKINGSTORE_SCROLL_MODE : JViewport.BLIT_SCROLL_MODE);
  }
}
