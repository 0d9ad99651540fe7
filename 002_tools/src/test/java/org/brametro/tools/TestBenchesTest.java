/*
 * Runs the main of several Swing test benches and checks that each one shows a JComponentTestBench
 * window titled with its component's class name. Each test stores the bench it found in a field,
 * and tearDown disposes that bench on the event thread so that later lookups don't match it. All
 * Swing work is done through invokeAndWait, so each step is finished before the next assertion
 * runs.
 */
package org.brametro.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.brametro.tools.directorychooser.PathEditor;
import org.junit.After;
import org.junit.Test;

/**
 * The test bench mains open their window; it needs a display (Xvfb on a server). The windows are
 * disposed after each test.
 */
public class TestBenchesTest
{
  /**
   * This is null when findBench found nothing; tearDown then has nothing to dispose.
   */
  private JComponentTestBench bench;

  @After
  public void tearDown() throws Exception
  {
    if (bench != null)
    {
      final JComponentTestBench b = bench;
      // invokeAndWait blocks until dispose has run, so the window is gone before the next test
      // starts.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          b.dispose();
        }
      });
    }
  }

  /**
   * @return the visible bench whose title is the class of its component.
   */
  private static JComponentTestBench findBench(Class componentClass) throws Exception
  {
    // The event thread handles events in order, so once this empty task has run, everything main
    // queued before it, including showing the window, is done.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // let the window show up
      }
    });
    // getFrames also returns frames disposed by earlier tests; isDisplayable skips those, so a
    // bench from a previous test is never returned.
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++)
    {
      if (frames[i] instanceof JComponentTestBench && frames[i].isDisplayable()
          && componentClass.getName().equals(frames[i].getTitle()))
      {
        return (JComponentTestBench) frames[i];
      }
    }
    return null;
  }

  /**
   * Only the container's direct children are searched, so a button nested in a sub-panel gives
   * null.
   */
  private static AbstractButton findButton(Container container, String text)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
      {
        return (AbstractButton) children[i];
      }
    }
    return null;
  }

  /**
   * The click runs on the event thread, and the wait makes its effects visible to the assertions
   * that follow.
   */
  private void clickOnEventThread(final AbstractButton button) throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        button.doClick();
      }
    });
  }

  @Test
  public void jComponentTestBenchMainLogsStrokeChooserChanges() throws Exception
  {
    JComponentTestBench.main(new String[0]);
    bench = findBench(org.brametro.tools.strokechooser.JStrokeChooser.class);
    assertNotNull(bench);
    assertTrue(bench.isVisible());
    // The assertion passes only if clicking this button wrote text containing selectedColor into
    // the messages area.
    clickOnEventThread(findButton(bench.getJPanelRight(), "setSelectedColor(red)"));
    assertTrue(bench.getJTextAreaMessages().getText().indexOf("selectedColor") >= 0);
  }

  @Test
  public void jScrollLogMain() throws Exception
  {
    JScrollLog.main(new String[0]);
    bench = findBench(JScrollLog.class);
    assertNotNull(bench);
    assertTrue(bench.isVisible());
  }

  @Test
  public void pathEditorMain() throws Exception
  {
    PathEditor.main(new String[0]);
    bench = findBench(PathEditor.class);
    assertNotNull(bench);
    assertTrue(bench.isVisible());
  }
}
