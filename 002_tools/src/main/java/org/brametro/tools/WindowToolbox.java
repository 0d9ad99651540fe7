/*
 * Places windows within the screen's maximum window bounds, which leave out task bars, and binds
 * ESC to close a window. fillScreen sizes the window first and then centers it, so the centering
 * uses the new size. The ESC binding goes into the root pane's WHEN_IN_FOCUSED_WINDOW input map,
 * so it fires whichever child has focus. Its action posts WINDOW_CLOSING instead of disposing the
 * window directly.
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Placement and keyboard helpers for windows.
 */
public class WindowToolbox
{
  private static final String ESC_ACTION = "WindowToolbox.closeOnEscape";

  private WindowToolbox()
  {
    // not constructible
  }

  /**
   * Centers the window on the usable screen area (without task bars); a window larger than that
   * area is placed at its top left corner.
   */
  public static void centerWindowOnScreen(Component window)
  {
    Rectangle screen = getScreenBounds();
    // Math.max keeps a window wider than the area from starting left of it. A window 2000 wide on
    // an area 1920 wide gets an offset of 0, not -40.
    int x = screen.x + Math.max(0, (screen.width - window.getWidth()) / 2);
    int y = screen.y + Math.max(0, (screen.height - window.getHeight()) / 2);
    window.setLocation(x, y);
  }

  /**
   * Sizes the window to the given fraction of the usable screen area and centers it.
   * 
   * @param ratio
   *          fraction of the screen width and height, e.g. 0.8.
   */
  public static void fillScreen(Component window, double ratio)
  {
    Rectangle screen = getScreenBounds();
    window.setSize(new Dimension((int) (screen.width * ratio), (int) (screen.height * ratio)));
    centerWindowOnScreen(window);
  }

  /**
   * ESC closes the window as its close box does: a WINDOW_CLOSING event is sent, so the window's
   * default close operation and its listeners apply.
   */
  public static void addESCHandler(final RootPaneContainer window)
  {
    JRootPane rootPane = window.getRootPane();
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        ESC_ACTION);
    rootPane.getActionMap().put(ESC_ACTION, new AbstractAction()
    {
      private static final long serialVersionUID = 5350643909130537284L;

      public void actionPerformed(ActionEvent e)
      {
        // Precondition: the container must also be a Window, as JFrame and JDialog are; otherwise
        // this cast throws ClassCastException when ESC is pressed.
        Window w = (Window) window;
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
      }
    });
  }

  private static Rectangle getScreenBounds()
  {
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
  }
}
