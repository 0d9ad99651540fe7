/*
 * Runs the tests of DatabasePolicyTestBase against PostgreSQLPolicy on an external server, whose
 * settings come from properties, the environment or built-in defaults.
 */
package org.brametro.jdbc.policies;

import java.sql.Connection;
import java.sql.DriverManager;

import org.brametro.jdbc.DatabasePolicy;

/**
 * PostgreSQLPolicy against a PostgreSQL server. The connection is read from the system properties
 * janis.pg.url, janis.pg.user and janis.pg.password, else from the environment variables
 * JANIS_PG_URL, JANIS_PG_USER and JANIS_PG_PASSWORD, else jdbc:postgresql://localhost:5432/janis
 * with user janis and password janis.
 */
public class PostgreSQLPolicyTest extends DatabasePolicyTestBase
{
  protected DatabasePolicy getPolicy()
  {
    return PostgreSQLPolicy.instance;
  }

  /**
   * A system property wins over the environment variable even when it is set to an empty string,
   * because only null falls through: with janis.pg.user set to "" and JANIS_PG_USER set, the user
   * is "". The default is used only when neither is set.
   */
  private static String setting(String property, String env, String defaultValue)
  {
    String value = System.getProperty(property);
    if (value == null)
    {
      value = System.getenv(env);
    }
    return value == null ? defaultValue : value;
  }

  protected Connection openConnection() throws Exception
  {
    Class.forName(PostgreSQLPolicy.instance.getDriverClassName());
    // Nothing here starts or creates the database, so each test fails at this call if no server
    // answers at the resolved URL.
    return DriverManager.getConnection(setting("janis.pg.url", "JANIS_PG_URL", "jdbc:postgresql://localhost:5432/janis"),
        setting("janis.pg.user", "JANIS_PG_USER", "janis"), setting("janis.pg.password", "JANIS_PG_PASSWORD", "janis"));
  }
}
