/*
 * Lets the user pick one or more files, imports them into a base supplied by a Strategy, and shows
 * progress in a modal OpenFileNotificationOutput dialog. chooseAndOpen builds ImportParameters and
 * passes them to open. open runs the Import engine on a low-priority thread. A second thread,
 * running this object, waits for that engine and then hands completion to the dialog on the Swing
 * event thread. The dialog later calls importEnd, which forwards to the Strategy so it can show
 * the imported data.
 */
package janus.format.tools;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.database.BaseId;
import janus.db.AbsoluteRefs;
import janus.gui.database.OpenFileChooserAccessory;
import janus.gui.module.mframe.Renderer;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

public class OpenFile implements Runnable
{
  static Class openFileClass;
  /**
   * The class object is looked up by name once and cached in openFileClass; if the lookup fails,
   * classForName raises NoClassDefFoundError.
   */
  private static final Logger logger = Logger.getLogger(
      openFileClass == null ? (openFileClass = classForName("janus.format.tools.OpenFile")) : openFileClass);
  private JFrame parentFrame;
  private Import importEngine;
  private Thread importThread;
  private OpenFileNotificationOutput notificationOutput;
  private Strategy strategy;

  public OpenFile(JFrame parentFrame, Strategy strategy)
  {
    this.parentFrame = parentFrame;
    this.strategy = strategy;
  }

  public JFrame getParentFrame()
  {
    return parentFrame;
  }

  /**
   * Returns without importing, and without saving the chooser's remembered state, when the dialog
   * is cancelled. The strategy is asked for the base id before open runs, so NewRendererStrategy
   * has already created its renderer before any import starts.
   */
  public void chooseAndOpen(boolean multiSelectionEnabled) throws OpenFileException
  {
    JFileChooser fc = new JFileChooser();
    fc.setName("FileOpenDialog");
    Settings.restoreJFileChooserState("open.last_rep", fc);
    fc.setMultiSelectionEnabled(multiSelectionEnabled);
    OpenFileChooserAccessory accessory = new OpenFileChooserAccessory();
    fc.setAccessory(accessory);
    int result = fc.showOpenDialog(parentFrame);
    if (result !=
        JFileChooser.APPROVE_OPTION)
    {
      return;
    }

    Settings.storeJFileChooserState("open.last_rep", fc);
    // Every selected file shares the evaluation name "AUTO" and the format picked in the chooser
    // accessory.
    ImportParameters importParams = new ImportParameters();
    importParams.setBaseId(strategy.getBaseId());
    importParams.setCommonEvaluationsName("AUTO");
    importParams.setCommonFormat(accessory.getFormat());
    File[] selectedFiles;
    if (multiSelectionEnabled)
    {
      selectedFiles = fc.getSelectedFiles();
    }
    else
    {
      // With multi-selection off, the single chosen file is wrapped in an array so the loop below
      // handles both modes the same way.
      selectedFiles = new File[]
          {
          fc.getSelectedFile()
      };
    }

    for (int i = 0; i < selectedFiles.length; i++)
    {
      File f = selectedFiles[i];
      ImportFileParameters fileParams = new ImportFileParametersFile(f);
      fileParams.setEvaluationLongName(f.getName());
      importParams.addFile(fileParams);
    }
    open(importParams);
  }

  public static void main(String[] args)
  {
    try
    {
      CommandLineMode.setupSettings();
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      boolean multiSelectionEnabled = true;
      if (System.getProperty("java.vm.name").indexOf("VisualAge") >=
          0)
      {
        multiSelectionEnabled = false;
      }

      OpenFile of = new OpenFile(null , new NewRendererStrategy());
      of.chooseAndOpen(multiSelectionEnabled);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * The watcher thread must be started before setVisible(true). The dialog is modal, so that call
   * blocks until the dialog is disposed, and the import only begins once run starts the import
   * thread.
   */
  public void open(ImportParameters importParams) throws OpenFileException
  {

    notificationOutput = new OpenFileNotificationOutput(this);
    importEngine = new Import();
    importEngine.setParameters(importParams);
    importEngine.addListener(notificationOutput);
    importThread = new Thread(importEngine, "ImportEngine");
    importThread.setPriority(Thread.MIN_PRIORITY);
    Thread thisThread = new Thread(this);
    thisThread.start();
    notificationOutput.setVisible(true);
  }

  /**
   * Runs on the watcher thread. It starts the import, waits for it, and only on success calls the
   * dialog's importEnd through invokeAndWait, so the Swing components are touched on the event
   * thread. If it is interrupted or the import is unsuccessful, it returns without calling
   * importEnd, and the strategy is not invoked. Exceptions, including those thrown inside the
   * invoked code, reach JanisErrorHandler.
   */
  public void run()
  {
    try
    {
      importThread.start();

      try
      {
        importThread.join();
      }
      catch (InterruptedException e)
      {
        return;
      }

      if (!importEngine.wasSuccessfull())
      {
        return;
      }

      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          notificationOutput.importEnd();
        }
      });
    }
    catch (Throwable t)
    {
      JanisErrorHandler.catchError(t);
    }
  }

  public void importEnd()
  {
    strategy.importEnd();
  }

  public static interface Strategy
  {
    public BaseId getBaseId() throws OpenFileException;

    public void importEnd();
  }

  public static class NewRendererStrategy implements Strategy
  {
    private Renderer renderer;

    /**
     * The renderer is created here, so importEnd relies on this method having been called first;
     * until then renderer is null.
     */
    public BaseId getBaseId() throws OpenFileException
    {
      renderer = new Renderer();
      return renderer.getTemporaryBaseId();
    }

    public void importEnd()
    {
      try
      {
        BaseId temporaryBaseId = renderer.getTemporaryBaseId();
        renderer.refreshTemporaryBase();
        AbsoluteRefs refsToOpen = new AbsoluteRefs(temporaryBaseId);
        renderer.openRefs(refsToOpen);
        renderer.setVisible(true);
      }
      catch (Throwable t)
      {
        JanisErrorHandler.catchError(t);
      }
    }
  }

  public static class ExistingRendererStrategy implements Strategy
  {
    private Renderer renderer;

    public ExistingRendererStrategy(Renderer renderer)
    {
      this.renderer = renderer;
    }

    public BaseId getBaseId() throws OpenFileException
    {
      return renderer.getTemporaryBaseId();
    }

    /**
     * Follows the same refresh-and-open steps as NewRendererStrategy, but does not call setVisible
     * and does not catch exceptions, so they propagate to the caller.
     */
    public void importEnd()
    {
      BaseId temporaryBaseId = renderer.getTemporaryBaseId();
      renderer.refreshTemporaryBase();
      AbsoluteRefs refsToOpen = new AbsoluteRefs(temporaryBaseId);
      renderer.openRefs(refsToOpen);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lookup can be used in a static
   * field initializer.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
