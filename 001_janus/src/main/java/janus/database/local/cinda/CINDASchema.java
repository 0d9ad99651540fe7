/*
 * Declares the CINDA tables for the generic schema code: the cinda_lines table that the filter
 * output writes and the search reads back, seven lookup tables of distinct values, and an index on
 * the material columns. createSchema adds the dictionary tables listed in CINDA_DICTIONARIES.
 * rebuildLookupTables refills every lookup from cinda_lines after an import, and isLegacySchema
 * tells the two layouts apart so that readers pick the right table.
 */
package janus.database.local.cinda;

import janus.database.BaseException;
import janus.database.local.LocalConnection;
import janus.database.local.LocalSchema;
import janus.database.local.exfor.EXFORSchema;

import java.sql.SQLException;

/**
 * Tables of the CINDA part of a local base: one row per CINDA line, the lookup tables of the
 * search, and the dictionaries CINDA reads (those it shares with EXFOR included). Older bases have
 * the cinda2002 tables instead.
 */
public class CINDASchema extends LocalSchema
{
  /** Numbers of the dictionaries the CINDA lines use */
  static final String[] CINDA_DICTIONARIES = { "3", "4", "5", "6", "7", "45", "144", "207", "901" };

  /**
   * cinda_lines comes first because the lookups are filled from it. No constraints are declared,
   * so toggleConstraints leaves these tables unchanged.
   */
  private static final String[][] TABLES = { { "cinda_lines", "block VARCHAR(10), sequence INT, z_no INT, a VARCHAR(10), state INT, "
      + "reaction_in VARCHAR(10), reaction_out VARCHAR(10), q VARCHAR(10), oldq VARCHAR(10), area VARCHAR(1), country VARCHAR(3), lab VARCHAR(3), "
      + "hierarchy INT, worktype VARCHAR(10), readercode VARCHAR(10), e_min VARCHAR(10), e_max VARCHAR(10), emin DOUBLE PRECISION, emax DOUBLE PRECISION, "
      + "reftype VARCHAR(1), reference VARCHAR(255), reference_code VARCHAR(255), refdateyear INT, refdatemonth INT, comments VARCHAR(255), "
      + "moddate DATE, morelabs VARCHAR(255), nucprod VARCHAR(255), x4reac VARCHAR(255)" },
      { "cinda_lookups_materials", "z_no INT NOT NULL, a VARCHAR(10), state INT" },
      { "cinda_lookups_quantities", "q VARCHAR(10) NOT NULL" },
      { "cinda_lookups_reaction_ins", "reaction_in VARCHAR(10) NOT NULL" },
      { "cinda_lookups_reaction_outs", "reaction_out VARCHAR(10) NOT NULL" },
      { "cinda_lookups_institutes", "area VARCHAR(1), country VARCHAR(3), lab VARCHAR(3)" },
      { "cinda_lookups_references", "reference_code VARCHAR(255) NOT NULL, reftype VARCHAR(1) NOT NULL" },
      { "cinda_lookups_worktypes", "worktype VARCHAR(10) NOT NULL" } };

  /**
   * Created only together with cinda_lines, so a base whose cinda_lines already exists never gains
   * this index.
   */
  private static final String[][] INDEXES = { { "ix_cinda_lines_material", "cinda_lines", "z_no, a, state" } };

  /**
   * Each pair names a lookup table and the SELECT that fills it. Because the insert names no
   * columns, each SELECT must yield the table's columns in count and order. The institutes lookup
   * keeps rows with null parts, while the other lookups drop nulls.
   */
  private static final String[][] LOOKUPS = {
      { "cinda_lookups_materials", "SELECT DISTINCT z_no, a, state FROM cinda_lines WHERE z_no IS NOT NULL" },
      { "cinda_lookups_quantities", "SELECT DISTINCT q FROM cinda_lines WHERE q IS NOT NULL" },
      { "cinda_lookups_reaction_ins", "SELECT DISTINCT reaction_in FROM cinda_lines WHERE reaction_in IS NOT NULL" },
      { "cinda_lookups_reaction_outs", "SELECT DISTINCT reaction_out FROM cinda_lines WHERE reaction_out IS NOT NULL" },
      { "cinda_lookups_institutes", "SELECT DISTINCT area, country, lab FROM cinda_lines" },
      { "cinda_lookups_references", "SELECT DISTINCT reference_code, reftype FROM cinda_lines WHERE reference_code IS NOT NULL AND reftype IS NOT NULL" },
      { "cinda_lookups_worktypes", "SELECT DISTINCT worktype FROM cinda_lines WHERE worktype IS NOT NULL" } };

  public CINDASchema(LocalConnection connection)
  {
    super(connection);
  }

  protected String[][] getTables()
  {
    return TABLES;
  }

  protected String[][] getIndexes()
  {
    return INDEXES;
  }

  /**
   * Creates the missing tables and dictionaries.
   * 
   * @param fillDictionaries fill the empty dictionary tables from the resources.
   */
  public void createSchema(boolean fillDictionaries) throws BaseException
  {
    // Dictionaries are created after the tables; each number is parsed as an int, so every entry
    // must be a decimal number.
    createSchema();
    for (int i = 0; i < CINDA_DICTIONARIES.length; i++)
      EXFORSchema.createDictionary(connection, Integer.parseInt(CINDA_DICTIONARIES[i]), fillDictionaries);
  }

  public void rebuildLookupTables() throws SQLException
  {
    for (int i = 0; i < LOOKUPS.length; i++)
    {
      // Delete then insert, so running the rebuild twice leaves the same rows rather than
      // duplicates.
      connection.safeExecuteUpdate("DELETE FROM " + LOOKUPS[i][0]);
      connection.safeExecuteUpdate("INSERT INTO " + LOOKUPS[i][0] + " " + LOOKUPS[i][1]);
    }
  }

  /**
   * true for a base of the older layout: the cinda2002 tables, and no cinda_lines.
   */
  public static boolean isLegacySchema(LocalConnection connection) throws SQLException
  {
    // A base holding both tables counts as current, and a base holding neither is not legacy
    // either.
    return !connection.getPolicy().tableExist(connection, "cinda_lines") && connection.getPolicy().tableExist(connection, "cinda2002");
  }
}
