package org.brametro.tools;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * manages the memory of position/height/width of windows previously stored in the application.
 */
public class Frames
{

  private static final Logger logger = Logger.getLogger(Frames.class);
  public static final Frames instance = new Frames();
  /**
   * Weak references let closed windows be garbage collected; dead entries are pruned in
   * triggerUpdateComponentTreeUI.
   */
  private List framesList = new LinkedList();
  private List dialogsList = new LinkedList();

  /**
   * hidden constructor.
   */
  private Frames()
  {
    // singleton
  }

  /**
   * add the dialog to the list needing notification on look and feel change and initialize its values.<br>
   * <ul>
   * <li>register the dialog</li>
   * <li>center it on the screen</li>
   * <li>intercept ESC to close</li>
   * </ul>
   * 
   * @param jDialog
   *          the dialog to initialize.
   */
  public static void initializeJDialog(JDialog jDialog)
  {
    WindowToolbox.centerWindowOnScreen(jDialog);
    instance.dialogsList.add(new WeakReference(jDialog));
    WindowToolbox.addESCHandler(jDialog);
    Frames.initialValues(jDialog, null, null);
  }

  /**
   * Add the jFrame to the list needing notification on look and feel change and initialize its values
   * 
   * @return false if the frame has never been initialized in previous session
   */
  public static boolean initializeJFrame(Class clazz, JFrame jFrame, String iconResourceName, JSplitPane jSplit1,
      JSplitPane jSplit2)
  {
    URL iconURL = clazz.getResource(iconResourceName);
    if (iconURL == null)
    {
      logger.warn("Can't find icon resource [" + iconResourceName + "]");
    }
    else
    {
      jFrame.setIconImage(new ImageIcon(iconURL).getImage());
    }
    instance.framesList.add(new WeakReference(jFrame));
    return Frames.initialValues(jFrame, jSplit1, jSplit2);
  }

  /**
   * Add the jFrame to the list needing notification on look and feel change and initialize its values
   * 
   * @return false if the frame has never been initialized in previous session
   */
  public static boolean initializeJFrame(Class clazz, JFrame jFrame, String iconResourceName, JSplitPane jSplit1)
  {
    return initializeJFrame(clazz, jFrame, iconResourceName, jSplit1, null);
  }

  /**
   * Add the jFrame to the list needing notification on look and feel change and initialize its values
   * 
   * @return false if the frame has never been initialized in previous session
   */
  public static boolean initializeJFrame(Class clazz, JFrame jFrame, String iconResourceName)
  {
    return initializeJFrame(clazz, jFrame, iconResourceName, null, null);
  }

  /**
   * applies the look and feel for all frames and dialogs registered using initializeJFrame / initializeJDialog
   */
  public void triggerUpdateComponentTreeUI()
  {
    for (Iterator it = framesList.iterator(); it.hasNext();)
    {
      WeakReference ref = (WeakReference) it.next();
      Object f = ref.get();
      if (f == null)
      {
        // The referent was collected, so its entry is removed while iterating.
        it.remove();
      }
      else
      {
        JFrame jFrame = (JFrame) f;
        SwingUtilities.updateComponentTreeUI(jFrame);
      }
    }

    // update dialog lookandfeel
    for (Iterator it = dialogsList.iterator(); it.hasNext();)
    {
      WeakReference ref = (WeakReference) it.next();
      Object f = ref.get();
      if (f == null)
      {
        it.remove();
      }
      else
      {
        JDialog jDialog = (JDialog) f;
        SwingUtilities.updateComponentTreeUI(jDialog);
      }
    }
  }

  /**
   * enables the backing store and the BLIT_SCROLL_MODE of the viewport through the version dependent helpers.
   */
  public static void scrollModeHelper(JViewport jViewport)
  {
    Java12Helper.JViewport_setBackingStoreEnabled(jViewport, true);
    Java13Helper.JViewport_setScrollMode(jViewport, "BLIT_SCROLL_MODE");
  }

  /**
   * initialize this window with the previously parameters computed using <code>saveValues()</code>.
   * 
   * @return false if frame not initialized.
   */
  public static boolean initialValues(Component window)
  {
    return initialValues(window, null, null);
  }

  /**
   * @return false if frame not initialized. Possible sources of problems are<br>
   *         <ul>
   *         <li>window.getName() returns null</li>
   *         <li>the Settings has never been updated for this window</li>
   *         </ul>
   *         Basically the window is <b>centered</b> instead.
   */
  public static boolean initialValues(Component window, JSplitPane jSplit1, JSplitPane jSplit2)
  {
    try
    {
      // Settings keys are the window name plus ".x", ".y", ".width" and ".height", the same keys
      // saveValues writes.
      String windowRadical = window.getName() + ".";
      // setups screen bound
      if (!NeaToolsGuiSettings.staticHasValue(windowRadical + "x")
          || !NeaToolsGuiSettings.staticHasValue(windowRadical + "y")
          || !NeaToolsGuiSettings.staticHasValue(windowRadical + "width")
          || !NeaToolsGuiSettings.staticHasValue(windowRadical + "height"))
      {
        WindowToolbox.centerWindowOnScreen(window);
        return false;
      }

      int x = NeaToolsGuiSettings.staticGetInt(windowRadical + "x");
      int y = NeaToolsGuiSettings.staticGetInt(windowRadical + "y");
      int width = NeaToolsGuiSettings.staticGetInt(windowRadical + "width");
      int height = NeaToolsGuiSettings.staticGetInt(windowRadical + "height");

      Rectangle screenSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
      Rectangle windowBounds = new Rectangle(x, y, width, height);

      boolean maximized = false;
      // The stored bounds are used as is only if they fit the screen. Otherwise the stored size is
      // kept and centered if it fits. Failing that, a Frame is maximized, and anything else gets
      // the whole screen.
      if (screenSize.contains(windowBounds))
      {
        logger.debug("Restore size and position [" + window.getName() + "] : " + windowBounds);
        window.setBounds(windowBounds);
      }
      else if (screenSize.contains(0, 0, width, height))
      {
        logger.debug("Restore size only (center) [" + window.getName() + "] : " + windowBounds.getSize());
        window.setSize(windowBounds.getSize());
        WindowToolbox.centerWindowOnScreen(window);
      }
      else if ((window instanceof Frame)
          && Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH))
      {
        logger.debug("Restore maximized window [" + window.getName() + "], actual bounds=" + window.getBounds()
            + " stored dims=" + width + "," + height);
        maximized = true;
        Frame frame = (Frame) window;
        WindowToolbox.centerWindowOnScreen(window);
        frame.setExtendedState(Frame.MAXIMIZED_BOTH);
      }
      else
      {
        logger.debug("Cannot restore size (center) [" + window.getName() + "]");
        window.setBounds(screenSize);
      }

      // Ratio of the window's actual size to the stored size, used to scale dividers. Stored width
      // 1000 with actual 800 gives 0.8, so a stored divider of 300 becomes 240.
      float widthRatio = window.getWidth() / (float) width;
      float heightRatio = window.getHeight() / (float) height;

      logger.debug("widthRatio = " + widthRatio + " heightRatio=" + heightRatio);

      // Dividers are left alone when maximized because the final size is not known yet.
      if (maximized == false)
      {
        if (jSplit1 != null)
        {
          restoreJSplitPaneDividerLocation(jSplit1, windowRadical, widthRatio, heightRatio);
        }
        if (jSplit2 != null)
        {
          restoreJSplitPaneDividerLocation(jSplit2, windowRadical, widthRatio, heightRatio);
        }
      }
    }
    catch (RuntimeException e)
    {
      logger.error(e);
      WindowToolbox.centerWindowOnScreen(window);
      return false;
    }
    return true;

  }

  private static void restoreJSplitPaneDividerLocation(JSplitPane jSplit, String windowRadical, float widthRatio,
      float heightRatio)
  {
    // Key is window name, split name and ".divider", matching saveValues.
    String splitRadical = windowRadical + jSplit.getName() + '.';
    int location = NeaToolsGuiSettings.staticGetInt(splitRadical + "divider");
    switch (jSplit.getOrientation())
    {
      // A horizontal split places its divider along the width, so it scales with widthRatio; a
      // vertical split scales with heightRatio.
      case JSplitPane.HORIZONTAL_SPLIT:
        location = Math.round(location * widthRatio);
      break;
      case JSplitPane.VERTICAL_SPLIT:
        location = Math.round(location * heightRatio);
      break;
      // An unknown orientation leaves the divider untouched.
      default:
        logger.error("Unexpected JSplitPane orientation : " + jSplit.getOrientation());
      return;
    }
    logger.debug("Restore splitpane divider location [" + jSplit.getName() + "] : " + location);
    jSplit.setDividerLocation(location);
  }

  /**
   * Store the window location in the Settings registry.
   */
  public static void saveValues(Component window, JSplitPane jSplit1, JSplitPane jSplit2)
  {
    // These keys must stay identical to those read by initialValues and
    // restoreJSplitPaneDividerLocation.
    String windowRadical = window.getName() + '.';
    NeaToolsGuiSettings.staticSetInt(windowRadical + "x", window.getX());
    NeaToolsGuiSettings.staticSetInt(windowRadical + "y", window.getY());
    NeaToolsGuiSettings.staticSetInt(windowRadical + "width", window.getWidth());
    NeaToolsGuiSettings.staticSetInt(windowRadical + "height", window.getHeight());

    if (jSplit1 != null)
    {
      String splitRadical = windowRadical + jSplit1.getName() + '.';
      int location = jSplit1.getDividerLocation();
      NeaToolsGuiSettings.staticSetInt(splitRadical + "divider", location);
      logger.debug("Store splitpane divider location [" + jSplit1.getName() + "] : " + location);
    }
    if (jSplit2 != null)
    {
      String splitRadical = windowRadical + jSplit2.getName() + '.';
      int location = jSplit2.getDividerLocation();
      NeaToolsGuiSettings.staticSetInt(splitRadical + "divider", location);
      logger.debug("Store splitpane divider location [" + jSplit2.getName() + "] : " + location);
    }
    // Synced once, after every value has been written.
    NeaToolsGuiSettings.staticSync();
  }

  /**
   * Store the window location in the Settings registry.
   */
  public static void saveValues(Component window, JSplitPane jSplit1)
  {
    saveValues(window, jSplit1, null);
  }

  /**
   * Store the window location in the Settings registry.
   */
  public static void saveValues(Component window)
  {
    saveValues(window, null, null);
  }

}
