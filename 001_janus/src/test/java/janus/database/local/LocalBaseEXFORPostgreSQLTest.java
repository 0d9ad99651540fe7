/*
 * Runs every EXFOR and CINDA test of LocalBaseEXFORTest on PostgreSQL, using
 * LocalBasePostgreSQLTest's properties, which drop the local base tables first.
 */
package janus.database.local;

import org.brametro.jdbc.DBConnectionProperties;

/**
 * The EXFOR tests on the PostgreSQL server of LocalBasePostgreSQLTest.
 */
public class LocalBaseEXFORPostgreSQLTest extends LocalBaseEXFORTest
{
  protected DBConnectionProperties connectionProperties() throws Exception
  {
    return LocalBasePostgreSQLTest.properties();
  }
}
