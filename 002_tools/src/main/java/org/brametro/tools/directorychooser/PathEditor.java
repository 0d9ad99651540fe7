/*
 * A Swing panel with a label, a text field holding a path and a "..." button that opens a chooser.
 * The current File lives in `file` and setFile copies it into the text field. Typed text is
 * committed back through setPath when Enter is pressed or focus leaves the field, and a chooser
 * selection is committed the same way as an absolute path. Every setter fires a bound property
 * change so listeners can follow. Failures while building the parts or browsing go to the shared
 * GUI error handler rather than propagating.
 */
package org.brametro.tools.directorychooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

import org.brametro.tools.JComponentTestBench;
import org.brametro.tools.NeaToolsGuiErrorHandler;

public class PathEditor extends JPanel
{
  /**
   * Values for selectionMode, switched on in onBrowseButton; any other value makes browsing throw
   * IllegalStateException, which is then routed to the error handler.
   */
  public static final int FILE_ONLY = 0;
  public static final int DIRECTORY_ONLY = 1;
  public static final int FILE_OR_DIRECTORY = 2;

  private JButton jButtonBrowse = null;
  private JLabel jLabelPath = null;
  private JTextField jTextFieldPath = null;
  private File file = new File("");
  private String label = "";
  private FileView fileChooserFileView = null;
  private FileFilter fileChooserFileFilter = null;
  private int selectionMode;
  private File defaultDirectory = null;
  /**
   * One listener instance serves both the text field and the browse button and tells them apart by
   * event source.
   */
  private EventHandler eventHandler = new EventHandler();

  public PathEditor()
  {
    this(FILE_OR_DIRECTORY);
  }

  public PathEditor(int selectionMode)
  {
    super();
    this.selectionMode=selectionMode;
    initialize();
  }

  public File getFile()
  {
    return file;
  }

  /**
   * Updates the field and the text field together, so getFile and getPath agree after this call;
   * null shows as an empty field. Component.firePropertyChange stays silent when old and new are
   * equal non-null Files, so recommitting unchanged text notifies no one.
   */
  public void setFile(File f)
  {
    File oldValue = file;
    file=f;
    getJTextFieldPath().setText(f==null?"":f.getPath());
    firePropertyChange("path",oldValue,file);
  }

  /**
   * Reads the live text, which can differ from getFile until the user presses Enter or leaves the
   * field.
   */
  public String getPath()
  {
    return getJTextFieldPath().getText().trim();
  }

  /**
   * Trims before building the File, so " C:\Temp " and "C:\Temp" give the same path; the argument
   * must not be null.
   */
  public void setPath(String path)
  {
    setFile(new File(path.trim()));
  }

  /**
   * Only stored here; it is applied to a chooser when the browse button is next pressed.
   */
  public void setFileChooserFileFilter(FileFilter newFileChooserFileFilter)
  {
    FileFilter oldValue = fileChooserFileFilter;
    fileChooserFileFilter = newFileChooserFileFilter;
    firePropertyChange("fileChooserFileFilter",oldValue,newFileChooserFileFilter);
  }

  public FileFilter getFileChooserFileFilter()
  {
    return fileChooserFileFilter;
  }

  public void setFileChooserFileView(FileView newFileChooserFileView)
  {
    FileView oldValue = fileChooserFileView;
    fileChooserFileView = newFileChooserFileView;
    firePropertyChange("fileChooserFileView",oldValue,newFileChooserFileView);
  }

  public FileView getFileChooserFileView()
  {
    return fileChooserFileView;
  }

  /**
   * No range check here; an unknown mode only shows up when the browse button is pressed.
   */
  public void setSelectionMode(int newSelectionMode) {
    int oldValue = selectionMode;
    selectionMode = newSelectionMode;
    firePropertyChange("selectionMode",oldValue,newSelectionMode);
  }

  public int getSelectionMode() {
    return selectionMode;
  }

  /**
   * The event fires before the visible label text changes.
   */
  public void setLabel(String newLabel)
  {
    String oldValue = label;
    label=newLabel;
    firePropertyChange("label",oldValue,newLabel);
    getJLabelPath().setText(newLabel);
  }

  public String getLabel()
  {
    return label;
  }

  /**
   * Used only by getInitialDirectory, as the start folder when the typed text names neither an
   * existing directory nor an existing file.
   */
  public void setDefaultDirectory(File newDefaultDirectory)
  {
    File oldValue = defaultDirectory;
    defaultDirectory = newDefaultDirectory;
    firePropertyChange("defaultDirectory",oldValue,newDefaultDirectory);
  }

  public File getDefaultDirectory()
  {
    return defaultDirectory;
  }

  /**
   * Lays the three parts in one GridBagLayout row: label at column 0, text field at column 1
   * taking all extra width (weightx 1, horizontal fill), button at column 2 at its preferred size.
   */
  private void initialize()
  {
    try
    {
      setName("PathEditor");
      setLayout(new GridBagLayout());
      setSize(471,32);
      GridBagConstraints gbc;

      //JLabel Path.
      gbc = new GridBagConstraints();
      gbc.gridx=0;
      gbc.gridy=0;
      // Right inset on the label plus left inset on the field give an 8-pixel gap between them,
      // while field and button touch.
      gbc.insets = new Insets(0,0,0,4);
      add(getJLabelPath(),gbc);

      //JTextField Path.
      gbc = new GridBagConstraints();
      gbc.gridx=1;
      gbc.gridy=0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx=1;
      gbc.insets = new Insets(0,4,0,0);
      add(getJTextFieldPath(),gbc);

      //JButton Browse.
      gbc = new GridBagConstraints();
      gbc.gridx=2;
      gbc.gridy=0;
      add(getJButtonBrowse(),gbc);
    }
    catch(Throwable exception)
    {
      handleException(exception);
    }
  }

  private void handleException(Throwable t)
  {
    NeaToolsGuiErrorHandler.dispatchError(t);
  }

  private JLabel getJLabelPath()
  {
    if(jLabelPath == null)
    {
      try
      {
        jLabelPath = new JLabel();
        jLabelPath.setName("JLabelPath");
        jLabelPath.setText(label);
      }
      catch(Throwable exception)
      {
        handleException(exception);
      }
    }
    return jLabelPath;
  }

  /**
   * Listens for both action and focus so typed text is committed on Enter as well as on leaving
   * the field.
   */
  private JTextField getJTextFieldPath()
  {
    if(jTextFieldPath == null)
    {
      try
      {
        jTextFieldPath = new JTextField();
        jTextFieldPath.setName("JTextFieldPath");
        // Sets only the preferred width; the layout still stretches the field horizontally.
        jTextFieldPath.setColumns(30);
        jTextFieldPath.addFocusListener(eventHandler);
        jTextFieldPath.addActionListener(eventHandler);
      }
      catch(Throwable exception)
      {
        handleException(exception);
      }
    }
    return jTextFieldPath;
  }

  private JButton getJButtonBrowse()
  {
    if(jButtonBrowse == null)
    {
      try
      {
        jButtonBrowse = new JButton();
        jButtonBrowse.setName("JButtonBrowse");
        jButtonBrowse.setText("...");
        jButtonBrowse.setMargin(new Insets(2,4,2,4));
        // Width comes from the "..." text with the narrow margins, but height is copied from the
        // text field's preferred height so both sit flush in the row; this call creates the text
        // field if it does not exist yet.
        int width = jButtonBrowse.getPreferredSize().width;
        int height = getJTextFieldPath().getPreferredSize().height;
        jButtonBrowse.setPreferredSize(new Dimension(width, height));
        jButtonBrowse.addActionListener(eventHandler);
      }
      catch(Throwable exception)
      {
        handleException(exception);
      }
    }
    return jButtonBrowse;
  }

  /**
   * Opens a modal chooser matching selectionMode, starting at getInitialDirectory; on approval the
   * chosen absolute path goes through setPath, which updates the text field and fires "path".
   * Cancelling leaves everything unchanged.
   */
  private void onBrowseButton()
  {
    try
    {
      // Uses the text as typed even if not yet committed, so the dialog opens where the user has
      // been typing.
      String textFieldContent = getJTextFieldPath().getText().trim();
      getFile();
      switch (selectionMode)
      {
        case FILE_ONLY:
        {
          JFileChooser fileChooser=new JFileChooser(getInitialDirectory(textFieldContent));
          fileChooser.setMultiSelectionEnabled(false);
          fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          if (getFileChooserFileFilter() != null)
          {
            fileChooser.setFileFilter(getFileChooserFileFilter());
          }
          if (getFileChooserFileView() != null)
          {
            fileChooser.setFileView(getFileChooserFileView());
          }
          // "Select" becomes the approve button text; only a confirmed choice returns
          // APPROVE_OPTION.
          int returnCode=fileChooser.showDialog(this,"Select");
          if(returnCode==JFileChooser.APPROVE_OPTION)
          {
            setPath(fileChooser.getSelectedFile().getAbsolutePath());
          }
          break;
        }
        case DIRECTORY_ONLY:
        {
          // Directories are picked with JDirectoryChooser, whose showDialog takes no button text.
          JDirectoryChooser directoryChooser=new JDirectoryChooser(getInitialDirectory(textFieldContent));
          directoryChooser.setMultiSelectionEnabled(false);
          directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          if (getFileChooserFileFilter() != null)
          {
            directoryChooser.setFileFilter(getFileChooserFileFilter());
          }
          if (getFileChooserFileView() != null)
          {
            directoryChooser.setFileView(getFileChooserFileView());
          }
          int returnCode=directoryChooser.showDialog(this);
          if(returnCode==JFileChooser.APPROVE_OPTION)
          {
            setPath(directoryChooser.getSelectedFile().getAbsolutePath());
          }
          break;
        }
        case FILE_OR_DIRECTORY :
        {
          JFileChooser fileChooser=new JFileChooser(getInitialDirectory(textFieldContent));
          fileChooser.setMultiSelectionEnabled(false);
          fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
          if (getFileChooserFileFilter() != null)
          {
            fileChooser.setFileFilter(getFileChooserFileFilter());
          }
          if (getFileChooserFileView() != null)
          {
            fileChooser.setFileView(getFileChooserFileView());
          }

          int returnCode=fileChooser.showDialog(this,"Select");
          if(returnCode==JFileChooser.APPROVE_OPTION)
          {
            setPath(fileChooser.getSelectedFile().getAbsolutePath());
          }
          break;
        }
        default:
        {
          throw new IllegalStateException("Unexpected selection mode : "+selectionMode);
        }
      }
    }
    catch(Throwable e)
    {
      handleException(e);
    }
  }

  /**
   * Picks the start folder: the text itself if it is an existing directory, its parent if it is an
   * existing file, else defaultDirectory if that is an existing directory, else null, for which
   * JFileChooser opens the user's default directory. E.g. an existing "C:\Temp\file.ext" gives
   * "C:\Temp"; a nonexistent path falls to defaultDirectory.
   */
  private File getInitialDirectory(String textfieldContent)
  {
    File tfFile = new File(textfieldContent);
    if(tfFile.isDirectory())
    {
      return tfFile;
    }
    else if(tfFile.isFile())
    {
      return tfFile.getParentFile();
    }
    else if((defaultDirectory!=null)&&(defaultDirectory.isDirectory()))
    {
      return defaultDirectory;
    }
    else
    {
      return null;
    }
  }

  /**
   * Same commit as pressing Enter, so leaving the field never leaves text and getFile out of step.
   */
  private void onTextFieldLooseFocus()
  {
    setPath(getJTextFieldPath().getText().trim());
  }

  private void onTextFieldChanged()
  {
    setPath(getJTextFieldPath().getText().trim());
  }

  /**
   * Manual harness: the bench gets the panel plus setter names, parameter types and fixed
   * arguments to try.
   */
  public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JComponentTestBench bench = new JComponentTestBench(new PathEditor());
      bench.addButton("setLabel(null)","setLabel",String.class,null);
      bench.addButton("setLabel(Text :)","setLabel",String.class,"Text :");
      bench.addButton("setFile(null)","setFile",File.class,null);
      bench.addButton("setFile(C:\\Temp\\file.ext)","setFile",File.class,new File("C:\\Temp\\file.ext"));
      bench.addButton("setSelectionMode(DIRECTORY_ONLY)","setSelectionMode",int.class,new Integer(DIRECTORY_ONLY));
      bench.addButton("setSelectionMode(FILE_ONLY)","setSelectionMode",int.class,new Integer(FILE_ONLY));
      bench.addButton("setSelectionMode(FILE_OR_DIRECTORY)","setSelectionMode",int.class,new Integer(FILE_OR_DIRECTORY));
      bench.addButton("setDefaultDirectory(null)","setDefaultDirectory",File.class,null);
      bench.addButton("setDefaultDirectory(D:\\NEA)","setDefaultDirectory",File.class,new File("D:\\NEA"));
      bench.go();
    }
    catch(Throwable exception)
    {
      exception.printStackTrace(System.out);
    }
  }

  /**
   * JPanel.setEnabled does not reach child components, so label, field and button are each
   * switched explicitly.
   */
  public void setEnabled(boolean newState)
  {
    getJLabelPath().setEnabled(newState);
    getJTextFieldPath().setEnabled(newState);
    getJButtonBrowse().setEnabled(newState);
    super.setEnabled(newState);
  }

  class EventHandler implements ActionListener,FocusListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if(e.getSource()==getJButtonBrowse())
      {
        onBrowseButton();
      }
      else if (e.getSource() == getJTextFieldPath())
      {
        onTextFieldChanged();
      }
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Only the text field registers this listener for focus, so the source check mirrors
     * actionPerformed.
     */
    public void focusLost(FocusEvent e)
    {
      if(e.getSource()==getJTextFieldPath())
      {
        onTextFieldLooseFocus();
      }
    }
  }
}
