/*
 * Shows a popup menu at a mouse position, shifted so that it fits on the screen. The click point
 * is turned into screen coordinates and compared with the screen bounds minus the task bar insets.
 * Any overflow is then subtracted from the position relative to the component before the popup is
 * shown there.
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu helpers.
 */
public class PopupMenuToolbox
{
  private PopupMenuToolbox()
  {
    // not constructible
  }

  /**
   * Shows the popup at the mouse event, moved up or left as needed so it stays on the screen.
   */
  public static void showEnsureVisible(JPopupMenu popup, MouseEvent e)
  {
    Component invoker = e.getComponent();
    Dimension size = popup.getPreferredSize();
    Point p = new Point(e.getX(), e.getY());
    SwingUtilities.convertPointToScreen(p, invoker);

    GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
    Rectangle screen = gc.getBounds();
    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    int maxX = screen.x + screen.width - insets.right;
    int maxY = screen.y + screen.height - insets.bottom;

    int x = e.getX();
    int y = e.getY();
    if (p.x + size.width > maxX)
    {
      // Example: a click at screen x 1900 with a popup 200 wide and maxX 1920 overflows by 180, so
      // x moves 180 to the left.
      x -= p.x + size.width - maxX;
    }
    if (p.y + size.height > maxY)
    {
      y -= p.y + size.height - maxY;
    }
    popup.show(invoker, x, y);
  }
}
