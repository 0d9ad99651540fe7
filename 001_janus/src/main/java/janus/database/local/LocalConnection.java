/*
 * Wraps a lazily opened JDBC connection together with the database policy chosen from the URL or
 * driver, the root folder that file names are stored against, and the reading of data-file
 * sections. SQL goes through prepareStatement and the safeExecute helpers, which log it when
 * log_sql is set, and through the delegating Connection methods, which all pass through
 * getConnection and so reopen the link when needed. Transactions run without auto-commit; commit,
 * rollback and close end them, and without keep_connection they also drop the link. openStream
 * resolves a stored name to a file and returns a stream limited to the section.
 */
package janus.database.local;

import janus.format.packed.PackedFile;
import janus.format.packed.PackedPath;
import janus.format.packed.endf.PackedENDFPath;
import janus.format.packed.endf.PackedENDFInputStream;
import janus.format.packed.gendf.PackedGENDFInputStream;
import janus.format.packed.gendf.PackedGENDFPath;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.policies.AllPolicies;
import org.brametro.tools.FileToolbox;
import org.brametro.tools.io.FileChunkInputStream;

/**
 * The JDBC connection of a local base, with the SQL dialect (DatabasePolicy) of its database and
 * the root folder of its data files. It is a java.sql.Connection itself, so the policy can run its
 * queries on it.
 * <p>
 * The JDBC connection is opened on first use, without auto-commit. When the connection is not
 * kept, commit and rollback also close it and the next use opens a new one.
 */
public class LocalConnection implements Connection
{
  private static final Logger logger = Logger.getLogger(LocalConnection.class);

  private final String url;

  private final String user;

  private final String password;

  /**
   * Null when neither the named driver nor the URL prefix matches a known policy; getPolicy then
   * throws.
   */
  private final DatabasePolicy policy;

  /**
   * Null when stored file names are absolute.
   */
  private final File rootPath;

  /**
   * False makes commit and rollback close the link, so each transaction gets a new one.
   */
  private final boolean keepConnection;

  private final boolean logSql;

  /**
   * Null before the first use and after close; getConnection opens it again on demand.
   */
  private Connection connection;

  /**
   * @param driver the JDBC driver class, null to take the one of the policy.
   * @param rootPath the folder of the data files, null when file names are absolute.
   * @throws SQLException when the driver cannot be loaded.
   */
  public LocalConnection(String url, String driver, String user, String password, File rootPath, boolean keepConnection, boolean logSql)
      throws SQLException
  {
    this.url = url;
    this.user = user;
    this.password = password;
    this.rootPath = rootPath;
    this.keepConnection = keepConnection;
    this.logSql = logSql;
    // The policy is looked up before the driver is loaded, because a missing driver name falls
    // back to the policy's driver class.
    this.policy = findPolicy(url, driver);
    try
    {
      // With neither a driver nor a policy no class is loaded, and DriverManager must find a
      // driver on its own.
      if (driver != null || policy != null)
        Class.forName(driver != null ? driver : policy.getDriverClassName());
    }
    catch (ClassNotFoundException e)
    {
      throw new SQLException("JDBC driver not found : " + e.getMessage());
    }
  }

  /**
   * The policy of the driver when one is named, otherwise the one whose URL prefix starts the URL.
   */
  static DatabasePolicy findPolicy(String url, String driver)
  {
    for (Iterator it = AllPolicies.iterator(); it.hasNext();)
    {
      DatabasePolicy p = (DatabasePolicy) it.next();
      // The first policy of AllPolicies that matches wins; when a driver is named, the URL is not
      // looked at.
      if (driver != null ? driver.equals(p.getDriverClassName()) : url.startsWith(p.getUrlPrefix()))
        return p;
    }
    return null;
  }

  /**
   * @throws SQLException when no policy serves this database.
   */
  public DatabasePolicy getPolicy() throws SQLException
  {
    if (policy == null)
      throw new SQLException("No database policy for " + url);
    return policy;
  }

  public File getRootPath()
  {
    return rootPath;
  }

  /**
   * @return the name under which a data file is stored: relative to the root, or absolute when
   *         the base has no root.
   */
  public String getFileName(File file)
  {
    // Without root the absolute path is stored, and getFile gives it back unchanged.
    if (rootPath == null)
      return file.getAbsolutePath();
    // Both sides are made absolute first, so the relative path does not depend on the working
    // folder.
    return FileToolbox.getRelativePath(rootPath.getAbsoluteFile(), file.getAbsoluteFile());
  }

  /**
   * @return the file of a stored name, see getFileName.
   */
  public File getFile(String fileName)
  {
    File f = new File(fileName);
    // A relative name is resolved against the root; with a null root, new File(null, name) is just
    // name, relative to the working folder.
    return f.isAbsolute() ? f : new File(rootPath, fileName);
  }

  /**
   * The open JDBC connection, opened now if needed.
   */
  private synchronized Connection getConnection() throws SQLException
  {
    // isClosed also catches a link closed by commit, rollback or the driver, so the next call
    // opens a new one.
    if (connection == null || connection.isClosed())
    {
      connection = DriverManager.getConnection(url, user, password);
      // With auto-commit off, writes wait for commit, rollback or close.
      connection.setAutoCommit(false);
    }
    return connection;
  }

  private void log(String sql)
  {
    // Logged at info level only when log_sql was "true".
    if (logSql)
      logger.info(sql);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    log(sql);
    return getConnection().prepareStatement(sql);
  }

  /**
   * Runs one statement (DDL, DELETE, TRUNCATE, COMMIT...) and closes it.
   * 
   * @return the updated row count.
   */
  public int safeExecuteUpdate(String sql) throws SQLException
  {
    log(sql);
    // A plain Statement is used since the SQL takes no parameters; it is closed even when the
    // update fails.
    Statement st = getConnection().createStatement();
    try
    {
      return st.executeUpdate(sql);
    }
    finally
    {
      st.close();
    }
  }

  public boolean safeExecuteExistsQuery(String table, String condition) throws SQLException
  {
    return safeExecuteExistsQuery(new String[] { table }, new String[] { condition });
  }

  /**
   * @return true if some row of the tables' product meets every condition (each may be an OR of
   *         terms: it is bracketed).
   */
  public boolean safeExecuteExistsQuery(String[] tables, String[] conditions) throws SQLException
  {
    // Example: tables {a, b} and conditions {x=1 OR x=2, y=3} give SELECT 1 FROM a, b WHERE (x=1
    // OR x=2) AND (y=3); with no condition there is no WHERE.
    StringBuffer sb = new StringBuffer("SELECT 1 FROM ");
    for (int i = 0; i < tables.length; i++)
      sb.append(i > 0 ? ", " : "").append(tables[i]);
    for (int i = 0; i < conditions.length; i++)
      sb.append(i > 0 ? " AND (" : " WHERE (").append(conditions[i]).append(')');
    PreparedStatement pst = prepareStatement(sb.toString());
    try
    {
      // One row is enough to answer.
      pst.setMaxRows(1);
      ResultSet rs = pst.executeQuery();
      boolean exists = rs.next();
      rs.close();
      return exists;
    }
    finally
    {
      pst.close();
    }
  }

  /**
   * Opens the bytes of a section: a chunk of a plain or gzipped file, of a zip entry, or the entry
   * of a packed (.jpk) file that the packed path names (offset and length then do not apply).
   */
  public InputStream openStream(String fileName, String zipEntry, PackedPath packedPath, long offset, long length) throws LocalBaseException
  {
    File file = getFile(fileName);
    try
    {
      // The packed route is taken only when a packed path is given and the file has the packed
      // extension; otherwise the packed path is ignored.
      if (packedPath != null && PackedFile.EXTENSION.equalsIgnoreCase(FileToolbox.getFileExtension(file)))
        return openPacked(file, packedPath);
      if (zipEntry != null)
      {
        // The zip file stays open for the returned stream and is closed by ZipClosingStream when
        // the caller closes it.
        final ZipFile zip = new ZipFile(file);
        ZipEntry entry = zip.getEntry(zipEntry);
        if (entry == null)
        {
          // Closed here because no stream will own it.
          zip.close();
          throw new LocalBaseException("No entry " + zipEntry + " in " + file);
        }
        return chunk(new ZipClosingStream(zip, zip.getInputStream(entry)), offset, length);
      }
      // A gzipped file cannot be positioned directly, so the offset is reached by skipping
      // decompressed bytes.
      if ("gz".equalsIgnoreCase(FileToolbox.getFileExtension(file)))
        return chunk(new GZIPInputStream(new java.io.FileInputStream(file)), offset, length);
      // Plain files go to FileChunkInputStream, which takes the offset and length itself.
      return new FileChunkInputStream(file, offset, length);
    }
    catch (IOException e)
    {
      throw new LocalBaseException("Cannot read " + file, e);
    }
  }

  private static InputStream openPacked(File file, PackedPath packedPath) throws IOException, LocalBaseException
  {
    String entryName = packedPath.pathToZipEntry();
    // A multipart packed file is searched part by part, and the first part holding the entry is
    // used.
    List parts = PackedFile.isMultipart(file) ? PackedFile.getAllPartsFiles(file) : java.util.Collections.singletonList(file);
    for (Iterator it = parts.iterator(); it.hasNext();)
    {
      ZipFile zip = new ZipFile((File) it.next());
      ZipEntry entry = zip.getEntry(entryName);
      if (entry == null)
      {
        // Parts without the entry are closed at once.
        zip.close();
        continue;
      }
      InputStream in = new ZipClosingStream(zip, zip.getInputStream(entry));
      // ENDF and GENDF paths get a stream that selects their data inside the entry; other paths
      // read the whole entry.
      if (packedPath instanceof PackedGENDFPath)
        return new PackedGENDFInputStream((PackedGENDFPath) packedPath, in);
      if (packedPath instanceof PackedENDFPath)
        return new PackedENDFInputStream((PackedENDFPath) packedPath, in);
      return in;
    }
    throw new LocalBaseException("No entry " + entryName + " in " + file);
  }

  /**
   * The length bytes of the stream from the offset.
   */
  private static InputStream chunk(InputStream in, long offset, final long length) throws IOException
  {
    // skip may return 0 before the end; one byte is then read to tell a stall from the end, e.g.
    // offset 100 with skip returning 0 reads a byte and leaves 99 to skip.
    for (long n = offset; n > 0;)
    {
      long s = in.skip(n);
      if (s <= 0)
      {
        // Reaching the end before the offset is an error.
        if (in.read() < 0)
          throw new IOException("Offset " + offset + " beyond the end");
        s = 1;
      }
      n -= s;
    }
    // The wrapper stops after length bytes; FilterInputStream's read(byte[]) calls the overridden
    // three-argument read, so it is limited too.
    return new FilterInputStream(in) {
      private long left = length;

      public int read() throws IOException
      {
        if (left <= 0)
          return -1;
        int b = super.read();
        if (b >= 0)
          left--;
        return b;
      }

      public int read(byte[] b, int off, int len) throws IOException
      {
        if (left <= 0)
          return -1;
        // The request is trimmed to what is left; the cast fits an int because the result is at
        // most len.
        int r = super.read(b, off, (int) Math.min(len, left));
        if (r > 0)
          left -= r;
        return r;
      }

      public long skip(long n) throws IOException
      {
        // Skipping never goes past the end of the section.
        long s = super.skip(Math.min(n, left));
        left -= s;
        return s;
      }

      public int available() throws IOException
      {
        // The min is at most super.available(), so the int cast keeps the value.
        return (int) Math.min(super.available(), left);
      }

      // Mark and reset are refused because they would undo the count of bytes left.
      public boolean markSupported()
      {
        return false;
      }
    };
  }

  /**
   * A zip entry stream that closes its zip file.
   */
  private static class ZipClosingStream extends FilterInputStream
  {
    private final ZipFile zip;

    ZipClosingStream(ZipFile zip, InputStream in)
    {
      super(in);
      this.zip = zip;
    }

    /**
     * The entry stream is closed first, then the zip file it was reading.
     */
    public void close() throws IOException
    {
      super.close();
      zip.close();
    }
  }

  public synchronized void commit() throws SQLException
  {
    // Nothing was opened, so there is nothing to commit.
    if (connection == null)
      return;
    connection.commit();
    // Without keep_connection the link is dropped after each commit, and the next statement opens
    // a new one.
    if (!keepConnection)
      close();
  }

  public synchronized void rollback() throws SQLException
  {
    if (connection == null)
      return;
    connection.rollback();
    // Same as commit: without keep_connection the link is dropped after the rollback.
    if (!keepConnection)
      close();
  }

  /**
   * Commits what is pending (the work an output does at its close) and closes the JDBC connection;
   * closing twice does nothing.
   */
  public synchronized void close() throws SQLException
  {
    if (connection != null)
    {
      // The field is cleared before committing, so a failing commit still leaves this object
      // closed and a second close does nothing.
      Connection c = connection;
      connection = null;
      try
      {
        // A link already closed elsewhere is not committed.
        if (!c.isClosed())
          c.commit();
      }
      finally
      {
        // Closed even when the commit fails; that failure still propagates.
        c.close();
      }
    }
  }

  public boolean isClosed() throws SQLException
  {
    // Reports closed also before first use, though any statement call would open the link.
    return connection == null || connection.isClosed();
  }

  // java.sql.Connection, by delegation
  public Statement createStatement() throws SQLException { return getConnection().createStatement(); }
  /**
   * Calls that take SQL log it like prepareStatement; the others only delegate.
   */
  public CallableStatement prepareCall(String sql) throws SQLException { log(sql); return getConnection().prepareCall(sql); }
  public String nativeSQL(String sql) throws SQLException { return getConnection().nativeSQL(sql); }
  public void setAutoCommit(boolean autoCommit) throws SQLException { getConnection().setAutoCommit(autoCommit); }
  public boolean getAutoCommit() throws SQLException { return getConnection().getAutoCommit(); }
  public DatabaseMetaData getMetaData() throws SQLException { return getConnection().getMetaData(); }
  public void setReadOnly(boolean readOnly) throws SQLException { getConnection().setReadOnly(readOnly); }
  public boolean isReadOnly() throws SQLException { return getConnection().isReadOnly(); }
  public void setCatalog(String catalog) throws SQLException { getConnection().setCatalog(catalog); }
  public String getCatalog() throws SQLException { return getConnection().getCatalog(); }
  public void setTransactionIsolation(int level) throws SQLException { getConnection().setTransactionIsolation(level); }
  public int getTransactionIsolation() throws SQLException { return getConnection().getTransactionIsolation(); }
  public SQLWarning getWarnings() throws SQLException { return getConnection().getWarnings(); }
  public void clearWarnings() throws SQLException { getConnection().clearWarnings(); }
  public Statement createStatement(int type, int concurrency) throws SQLException { return getConnection().createStatement(type, concurrency); }
  public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { log(sql); return getConnection().prepareStatement(sql, type, concurrency); }
  public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException { log(sql); return getConnection().prepareCall(sql, type, concurrency); }
  public Map getTypeMap() throws SQLException { return getConnection().getTypeMap(); }
  public void setTypeMap(Map map) throws SQLException { getConnection().setTypeMap(map); }
  public void setHoldability(int holdability) throws SQLException { getConnection().setHoldability(holdability); }
  public int getHoldability() throws SQLException { return getConnection().getHoldability(); }
  public Savepoint setSavepoint() throws SQLException { return getConnection().setSavepoint(); }
  public Savepoint setSavepoint(String name) throws SQLException { return getConnection().setSavepoint(name); }
  public void rollback(Savepoint savepoint) throws SQLException { getConnection().rollback(savepoint); }
  public void releaseSavepoint(Savepoint savepoint) throws SQLException { getConnection().releaseSavepoint(savepoint); }
  public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { return getConnection().createStatement(type, concurrency, holdability); }
  public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { log(sql); return getConnection().prepareStatement(sql, type, concurrency, holdability); }
  public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException { log(sql); return getConnection().prepareCall(sql, type, concurrency, holdability); }
  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { log(sql); return getConnection().prepareStatement(sql, autoGeneratedKeys); }
  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { log(sql); return getConnection().prepareStatement(sql, columnIndexes); }
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { log(sql); return getConnection().prepareStatement(sql, columnNames); }
  public Clob createClob() throws SQLException { return getConnection().createClob(); }
  public Blob createBlob() throws SQLException { return getConnection().createBlob(); }
  public NClob createNClob() throws SQLException { return getConnection().createNClob(); }
  public SQLXML createSQLXML() throws SQLException { return getConnection().createSQLXML(); }
  public boolean isValid(int timeout) throws SQLException { return getConnection().isValid(timeout); }
  /**
   * setClientInfo may only throw SQLClientInfoException, so an SQLException from opening the link
   * is rewrapped with its message and cause.
   */
  public void setClientInfo(String name, String value) throws SQLClientInfoException { try { getConnection().setClientInfo(name, value); } catch (SQLClientInfoException e) { throw e; } catch (SQLException e) { throw new SQLClientInfoException(e.getMessage(), null, e); } }
  public void setClientInfo(Properties properties) throws SQLClientInfoException { try { getConnection().setClientInfo(properties); } catch (SQLClientInfoException e) { throw e; } catch (SQLException e) { throw new SQLClientInfoException(e.getMessage(), null, e); } }
  public String getClientInfo(String name) throws SQLException { return getConnection().getClientInfo(name); }
  public Properties getClientInfo() throws SQLException { return getConnection().getClientInfo(); }
  public Array createArrayOf(String typeName, Object[] elements) throws SQLException { return getConnection().createArrayOf(typeName, elements); }
  public Struct createStruct(String typeName, Object[] attributes) throws SQLException { return getConnection().createStruct(typeName, attributes); }
  public void setSchema(String schema) throws SQLException { getConnection().setSchema(schema); }
  public String getSchema() throws SQLException { return getConnection().getSchema(); }
  public void abort(Executor executor) throws SQLException { getConnection().abort(executor); }
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { getConnection().setNetworkTimeout(executor, milliseconds); }
  public int getNetworkTimeout() throws SQLException { return getConnection().getNetworkTimeout(); }
  /**
   * Answers with this object for LocalConnection or Connection, and only otherwise asks the
   * underlying link, which opens it.
   */
  public Object unwrap(Class iface) throws SQLException { return iface.isInstance(this) ? this : getConnection().unwrap(iface); }
  public boolean isWrapperFor(Class iface) throws SQLException { return iface.isInstance(this) || getConnection().isWrapperFor(iface); }
}
