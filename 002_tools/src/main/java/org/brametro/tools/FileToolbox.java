package org.brametro.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * File and path operations.
 */
public class FileToolbox
{
  private static final Logger logger = Logger.getLogger(FileToolbox.class);

  /**
   * Keys are Character objects; values replace that character in safeFilename.
   */
  private static final Map ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP = new HashMap();

  static
  {
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('/'), "_over_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('\\'), "_antislash_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('?'), "_question_mark_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('%'), "_percent_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('*'), "_times_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character(':'), "_colon_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('|'), "_bar_");
    // The double quote maps to a single quote, not a spelled-out word like the others.
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('"'), "'");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('<'), "_less_than_");
    ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.put(new Character('>'), "_greater_than_");
  }

  private FileToolbox()
  {
    // not constructible
  }

  /**
   * Finds the most common root file of both inputs.<br>
   * Checks for files up to containing folder.
   * 
   * @param f1
   *          first file
   * @param f2
   *          second file
   * @return the most common full folder name.
   */
  public static File getCommonRoot(File f1, File f2)
  {
    // Lists are compared from the root end, so /a/b/c and /a/b/d give /a/b. The result is null
    // when not even the root matches.
    List f1List = FileToolbox.getPathList(f1);
    List f2List = FileToolbox.getPathList(f2);

    // assume that both lists have same root
    File result = null;
    int i1;
    int i2;
    for (i1 = f1List.size() - 1, i2 = f2List.size() - 1; (i1 >= 0) && (i2 >= 0)
        && f1List.get(i1).equals(f2List.get(i2)); i1--, i2--)
    {
      if (result == null)
      {
        result = new File((String) f1List.get(i1));
      }
      else
      {
        result = new File(result, (String) f1List.get(i1));
      }
    }

    return result;
  }

  /**
   * get the list of elements in the given path.
   * 
   * @param f
   *          the path to dissolve
   * @return the list of pathes containing only one path element, starting with the most local and finishing
   *         with the most global.
   */
  private static List getPathList(File f)
  {
    if (f == null)
    {
      throw new IllegalArgumentException("f == null");
    }
    // Index 0 holds the file's own name and the last entry holds the filesystem root. The
    // canonical form resolves "..", so equal locations give equal lists.
    f = new File(f.getAbsolutePath());

    List l = new ArrayList();
    try
    {
      for (File r = f.getCanonicalFile(); r != null; r = r.getParentFile())
      {
        String n = r.getName();
        if ((n.length() > 0) || (r.getParentFile() != null))
        {
          l.add(r.getName());
        }
        else
        {
          // filesystem root has no name, use its path
          l.add(r.getPath());
        }
      }
    }
    catch (IOException e)
    {
      // On failure the list is null rather than partial.
      logger.error(e);
      l = null;
    }
    return l;
  }

  /**
   * builds a relative path from one path to a file.
   * 
   * @param homeFolder
   *          the folder to start from.
   * @param file
   *          the file to reach.
   * @return the relative path to the file without leading / can contain .. .
   * @throws IllegalArgumentException
   *           if one parameter is null
   */
  public static String getRelativePath(File homeFolder, File file)
  {
    if (homeFolder == null)
    {
      throw new IllegalArgumentException("home is null");
    }

    if (file == null)
    {
      throw new IllegalArgumentException("f is null");
    }

    // return path without any intermediate ..
    if (homeFolder.getPath().length() <= 0)
    {
      return file.getAbsolutePath();
    }

    List homelist = FileToolbox.getPathList(homeFolder);
    List filelist = FileToolbox.getPathList(file);
    String s = matchPathLists(homelist, filelist);

    logger.debug("getRelativePath(" + homeFolder + "," + file + ") -> " + s);

    return s;
  }

  /**
   * match two lists of path elements where each element contain one path name in decreasing order.
   * 
   * @param r
   *          the list of root path
   * @param f
   *          the list of the path with possibly more elements
   * @return the computed relative path
   */
  private static String matchPathLists(List r, List f)
  {
    // Example: home /a/b and file /a/c/d.txt give r=[b,a,/] and f=[d.txt,c,a,/]. That produces
    // ../c/d.txt.
    String s = "";
    int i = r.size() - 1;
    int j = f.size() - 1;

    // special case for windows and paths using drive letter and no common roots
    String rootR = (String) r.get(i);
    String rootF = (String) f.get(j);

    // Two different drive roots share nothing, so the file's full path is rebuilt root-first. The
    // root entry already ends in a backslash and gets no extra separator, so D:\x and C:\y\z.txt
    // give C:\y\z.txt.
    if ((rootR.indexOf(":\\") == 1) && (rootF.indexOf(":\\") == 1) && !rootR.equalsIgnoreCase(rootF))
    {
      for (; j >= 1; j--)
      {
        s += f.get(j) + ((j < f.size() - 1) ? File.separator : "");
      }
      s += f.get(j);
      return s;
    }

    // algorithm from relative root to common root
    for (; (i >= 0) && (j >= 0) && r.get(i).equals(f.get(j)); i--, j--)
    {
      // skip common elements
    }
    // One ".." is added for each home element left after the common part.
    for (; i >= 0; i--)
    {
      s += ".." + File.separator;
    }
    for (; j >= 1; j--)
    {
      s += f.get(j) + File.separator;
    }
    // The file's own name ends the path with no trailing separator.
    if (j >= 0)
    {
      s += f.get(j);
    }
    else if (s.length() > 0)
    {
      s = s.substring(0, s.length() - File.separator.length());
    }
    return s;
  }

  /**
   * gets the extension of the file.
   * 
   * @param f
   *          the file
   * @return the extension without final dot (empty if no extension).
   */
  public static String getFileExtension(File f)
  {
    String filename = f.getName();
    int dotPos = filename.lastIndexOf('.');
    // A leading dot (.profile) or trailing dot (a.) counts as no extension; a.tar.gz gives gz.
    if ((dotPos <= 0) || (dotPos >= filename.length() - 1))
    {
      // filename either has no dot, or starts with dot, or ends with dot.
      return "";
    }

    return filename.substring(dotPos + 1);
  }

  /**
   * gets a filename (without path) without extension.
   * 
   * @param f
   *          the file.
   * @return the filename without extension.
   */
  public static String getFilenameWithoutExtension(File f)
  {
    String filename = f.getName();
    String ext = getFileExtension(f);
    String result = filename.substring(0, filename.length() - ext.length());
    // dot is not included as part of extension
    if (result.endsWith("."))
    {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  /**
   * gets a file (with path) and changes its extension
   * 
   * @param f
   *          the file.
   * @param newExtWithoutDot
   *          the new extension, without leading dot.
   * @return the filename with different extension.
   */
  public static File changeExtension(File f, String newExtWithoutDot)
  {
    String path = f.getPath();
    String ext = getFileExtension(f);
    String pathWithoutExt = path.substring(0, path.length() - ext.length());

    StringBuffer r = new StringBuffer();
    r.append(pathWithoutExt);
    // dot is not included as part of extension in path of File
    if (pathWithoutExt.endsWith("."))
    {
      r.append(newExtWithoutDot);
    }
    else
    {
      r.append('.').append(newExtWithoutDot);
    }

    return new File(r.toString());
  }

  /**
   * copy from in to out.
   * 
   * @param in
   *          the inputstream.
   * @param out
   *          the outputstream.
   * @param _closeStreams
   *          indicates if the streams should be closed at the end.
   * @return the number of copied bytes.
   * @throws IOException
   *           on error.
   */
  public static int copy(InputStream in, OutputStream out, boolean _closeStreams) throws IOException
  {
    try
    {
      int i = 0;
      byte[] buffer = new byte[4096];
      int n = -1;
      while ((n = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, n);
        i += n;
      }
      // Flushed before returning, so buffered bytes reach out even when the streams stay open.
      out.flush();
      return i;
    }
    finally
    {
      if (_closeStreams)
      {
        // Each stream is closed separately and close errors are only logged. A failure closing in
        // still closes out, and no close error replaces an exception from the copy.
        try
        {
          in.close();
        }
        catch (IOException n)
        {
          logger.error("could not close in", n);
        }
        try
        {
          out.close();
        }
        catch (IOException n)
        {
          logger.error("could not close out", n);
        }
      }
    }
  }

  /**
   * erase all content of the file.
   * 
   * @param file
   *          the file to handle.
   */
  public static void eraseContent(File file)
  {
    try
    {
      // Opening without append truncates the file; any failure is only logged.
      FileWriter fw = new FileWriter(file, false);
      fw.write("");
      fw.flush();
      fw.close();
    }
    catch (IOException ex)
    {
      logger.error("could not erase content", ex);
    }
  }

  /**
   * creates a new folder denoted by path including subfolders if necessary.<br>
   * If folder already exists and is a folder, nothing happens.
   * 
   * @param path
   *          the path of the new folder.
   * @throws IOException
   *           if the folder cannot be created or if something other than a folder exists in the way.
   */
  public static void ensureDirectoryExists(File path) throws IOException
  {
    if (path.exists())
    {
      if (path.isDirectory() == false)
      {
        throw new IOException("Path [" + path.getAbsolutePath() + "] is not a directory");
      }
    }
    else
    {
      // mkdirs creates missing parents too; a false result is turned into an exception.
      boolean ok = path.mkdirs();
      if (ok == false)
      {
        throw new IOException("Cannot create folder(s) : [" + path.getAbsolutePath() + "]");
      }
    }
  }

  /**
   * recursively empties and deletes the directory.<br>
   * logs error if file can not be deleted.
   * 
   * @param dir
   *          the dir to delete.
   * @return true if successful, false otherwise.
   */
  public static boolean deleteDirectoryRecursively(File dir)
  {
    logger.debug("deleteDirectoryRecursively(" + dir + ")");
    if (dir.isDirectory() == false)
    {
      throw new IllegalArgumentException(dir.getAbsolutePath() + " is not a directory");
    }
    else if (dir.exists() == false)
    {
      logger.error(dir.getAbsolutePath() + " doesn't exist");
      return false;
    }

    boolean ok;
    File[] children = dir.listFiles();
    // Stops at the first child that cannot be deleted. Earlier deletions are kept and the rest
    // stay in place.
    for (int i = 0; i < children.length; i++)
    {
      if (children[i].isDirectory())
      {
        ok = deleteDirectoryRecursively(children[i]);
        if (ok == false)
        {
          return false;
        }
      }
      else
      {
        ok = children[i].delete();
        if (ok == false)
        {
          logger.error("Cannot delete " + children[i].getAbsolutePath());
          return false;
        }
      }
    }

    ok = dir.delete();
    if (ok == false)
    {
      logger.error("Cannot delete " + dir.getAbsolutePath());
    }
    return ok;
  }

  /**
   * return a filename that is safe for all Filesystem.<br>
   * translate characters which are illegal in filenames on some filesystems into another character sequence.
   * 
   * @param filename
   *          the filename to convert.
   * @return the filename which do not use any special character.
   */
  public static String safeFilename(String filename)
  {
    /* convert to ascii first */
    StringBuffer sbResult = new StringBuffer(UnicodeToolbox.convertUtf8ToAscii(filename));

    /* all the illegal filename characters */
    /* are translated into an ascii correspondance word */
    for (int i = filename.length() - 1; i >= 0; --i)
    {
      char c = filename.charAt(i);
      Character character = new Character(c);
      if (ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.containsKey(character))
      {
        sbResult.deleteCharAt(i);
        sbResult.insert(i, (String) ILLEGAL_FILENAME_CHARACTERS_TO_ASCII_MAP.get(character));
      }
    }

    return sbResult.toString();
  }

  public static void main(String[] args)
  {
    if (args.length != 2)
    {
      System.out.println("RelativePath <home> < file>");
      return;
    }

    System.out.println("home = " + args[0]);
    System.out.println("file = " + args[1]);

    System.out.println("path = " + getRelativePath(new File(args[0]), new File(args[1])));
  }

}
