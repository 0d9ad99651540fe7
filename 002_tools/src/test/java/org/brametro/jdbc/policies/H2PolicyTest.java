/*
 * Runs the tests of DatabasePolicyTestBase against H2Policy, on an embedded H2 base kept in a
 * temporary folder. The connection URL is built from the policy's own driver class and URL prefix.
 * One more test checks the file that the base leaves on disk.
 */
package org.brametro.jdbc.policies;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.brametro.jdbc.DatabasePolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * H2Policy on an embedded H2 1.3 base in a temporary folder.
 */
public class H2PolicyTest extends DatabasePolicyTestBase
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  protected DatabasePolicy getPolicy()
  {
    return H2Policy.instance;
  }

  protected Connection openConnection() throws Exception
  {
    Class.forName(H2Policy.instance.getDriverClassName());
    // The base is named "base" under the temporary root, and H2 stores it as base.h2.db, which is
    // the file checked below.
    return DriverManager.getConnection(H2Policy.instance.getUrlPrefix() + new File(folder.getRoot(), "base").getPath(),
        "janis", "janis");
  }

  @Test
  public void baseIsAnH2FileTheFilterAccepts()
  {
    // This test opens no connection itself, so the file exists only if a connection to the base
    // was opened before the test ran.
    File dbFile = new File(folder.getRoot(), "base.h2.db");
    assertTrue(dbFile.isFile());
    assertTrue(H2FileFilter.instance.accept(dbFile));
  }
}
