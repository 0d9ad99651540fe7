/*
 * Reruns every LocalBaseTest test on a PostgreSQL server by overriding connectionProperties.
 * properties() also drops the tables of any earlier run, so each test starts from an empty
 * database. setting() reads the connection values, and LocalBaseEXFORPostgreSQLTest reuses
 * properties() in the same way.
 */
package janus.database.local;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * The same tests on a PostgreSQL server: url, user and password from the system properties
 * janis.pg.url, janis.pg.user, janis.pg.password or the environment JANIS_PG_URL, JANIS_PG_USER,
 * JANIS_PG_PASSWORD (by default jdbc:postgresql://localhost:5432/janis, janis, janis). The local
 * base tables are dropped first.
 */
public class LocalBasePostgreSQLTest extends LocalBaseTest
{
  /**
   * A system property wins over the environment, which wins over the default; for example, name
   * "url" reads janis.pg.url, then JANIS_PG_URL.
   */
  private static String setting(String name, String defaultValue)
  {
    String value = System.getProperty("janis.pg." + name);
    if (value == null)
      value = System.getenv("JANIS_PG_" + name.toUpperCase());
    return value != null ? value : defaultValue;
  }

  protected DBConnectionProperties connectionProperties() throws Exception
  {
    return properties();
  }

  /**
   * The server's connection properties, once its local base tables are dropped.
   */
  static DBConnectionProperties properties() throws Exception
  {
    DBConnectionProperties p = new JDBCConnectionProperties();
    p.setProperty("url", setting("url", "jdbc:postgresql://localhost:5432/janis"));
    p.setProperty("user", setting("user", "janis"));
    p.setProperty("password", setting("password", "janis"));
    // Called once per test through the @Before import, so the tables are dropped before every test
    // and not only once.
    dropTables(p);
    return p;
  }

  private static void dropTables(DBConnectionProperties p) throws Exception
  {
    Connection c = DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
    try
    {
      Statement st = c.createStatement();
      // Lists every table of the public schema; only the names that match the prefixes below are
      // dropped.
      ResultSet rs = c.getMetaData().getTables(null, "public", "%", new String[] { "TABLE" });
      StringBuffer tables = new StringBuffer();
      while (rs.next())
      {
        String name = rs.getString("TABLE_NAME");
        // All matches are joined into a single list, for example "exfor_a, cinda_b", and dropped
        // in one statement; CASCADE also removes objects that depend on them, and when nothing
        // matches no statement is run.
        if (name.matches("(endf|gendf|nubase|exfor|cinda|dic)_.*"))
          tables.append(tables.length() > 0 ? ", " : "").append(name);
      }
      rs.close();
      if (tables.length() > 0)
        st.executeUpdate("DROP TABLE " + tables + " CASCADE");
      st.close();
    }
    finally
    {
      // The JDBC connection is closed on every path, including when the drop fails.
      c.close();
    }
  }
}
