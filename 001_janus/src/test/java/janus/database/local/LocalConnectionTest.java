/*
 * Tests a local connection opened from a base id whose H2 database file lies in a JUnit temporary
 * folder. The tests check that the id's external string form rebuilds an equal id, that byte
 * sections are read from a plain file or a zip entry under the base's root path, that exists
 * queries combine all their conditions, and that keep_connection decides whether a commit closes
 * the JDBC connection. Every test builds its id through baseId, so all of them share one label and
 * one set of credentials, each against a database in its own fresh folder.
 */
package janus.database.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import janus.connection.JanisConnectionIdFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalConnectionTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The root path given to LocalBaseId is the folder that also holds the H2 file "base", so the
   * relative names later passed to openStream are found there. keepConnection is stored as the
   * text "true" or "false".
   */
  private LocalBaseId baseId(boolean keepConnection)
  {
    DBConnectionProperties p = new JDBCConnectionProperties();
    p.setProperty("label", "L5");
    p.setProperty("url", "jdbc:h2:" + new File(folder.getRoot(), "base").getPath());
    p.setProperty("user", "janis");
    p.setProperty("password", "janis");
    p.setProperty("keep_connection", Boolean.toString(keepConnection));
    return new LocalBaseId(p, folder.getRoot().getPath());
  }

  /**
   * Copies byte by byte until read returns -1, closes the stream, and decodes the bytes as ASCII,
   * which is enough for the ASCII test content.
   */
  private static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b; (b = in.read()) >= 0;)
      out.write(b);
    in.close();
    return out.toString("ASCII");
  }

  @Test
  public void theExternalFormBuildsTheSameId() throws Exception
  {
    LocalBaseId id = baseId(true);
    LocalBaseId copy = (LocalBaseId) JanisConnectionIdFactory.buildFromString(id.toExternalForm());
    assertEquals(id, copy);
    assertEquals("L5", copy.getLabel());
    assertEquals(folder.getRoot(), copy.getRootPath());
  }

  @Test
  public void aSectionIsReadFromAPlainFileOrAZipEntry() throws Exception
  {
    File plain = folder.newFile("plain.txt");
    FileOutputStream out = new FileOutputStream(plain);
    out.write("0123456789".getBytes("ASCII"));
    out.close();
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder.getRoot(), "files.zip")));
    zip.putNextEntry(new ZipEntry("tape.txt"));
    zip.write("abcdefghij".getBytes("ASCII"));
    zip.close();
    LocalConnection connection = baseId(true).openLocalConnection();
    // Offset 3 and length 4 in "0123456789" give "3456"; the null entry name reads the file
    // itself.
    assertEquals("3456", read(connection.openStream("plain.txt", null, null, 3, 4)));
    // In a zip, the second argument names the entry: offset 5 and length 3 in "abcdefghij" give
    // "fgh".
    assertEquals("fgh", read(connection.openStream("files.zip", "tape.txt", null, 5, 3)));
    connection.close();
  }

  /**
   * Each condition is bracketed: an OR in one does not escape the AND of the others.
   */
  @Test
  public void theConditionsOfAnExistsQueryAreAllMet() throws Exception
  {
    LocalConnection connection = baseId(true).openLocalConnection();
    connection.safeExecuteUpdate("CREATE TABLE t (a INT, b INT)");
    connection.safeExecuteUpdate("INSERT INTO t VALUES (2, 1)");
    // The row (2, 1) meets the first condition through a=2, so the second condition alone decides:
    // b=0 finds nothing, and b=1 below finds the row.
    assertFalse(connection.safeExecuteExistsQuery(new String[] { "t" }, new String[] { "a=1 OR a=2", "b=0" }));
    assertTrue(connection.safeExecuteExistsQuery(new String[] { "t" }, new String[] { "a=1 OR a=2", "b=1" }));
    connection.close();
  }

  /**
   * Without keep_connection, a commit closes the JDBC connection; the next use opens another.
   */
  @Test
  public void aConnectionNotKeptIsClosedAtCommit() throws Exception
  {
    LocalConnection notKept = baseId(false).openLocalConnection();
    notKept.safeExecuteUpdate("CREATE TABLE t (a INT)");
    notKept.commit();
    // The commit has already closed the connection that is not kept.
    assertTrue(notKept.isClosed());
    // The closed connection can still be queried, because its next use opens another JDBC
    // connection; the table exists but holds no row yet.
    assertFalse(notKept.safeExecuteExistsQuery("t", "a=1"));
    // A second id on the same database file, this time with keep_connection on.
    LocalConnection kept = baseId(true).openLocalConnection();
    kept.safeExecuteUpdate("INSERT INTO t VALUES (1)");
    kept.commit();
    assertFalse(kept.isClosed());
    // A row committed through the kept connection is seen by the connection that was closed and
    // reopened.
    assertTrue(notKept.safeExecuteExistsQuery("t", "a=1"));
    kept.close();
    notKept.close();
  }
}
