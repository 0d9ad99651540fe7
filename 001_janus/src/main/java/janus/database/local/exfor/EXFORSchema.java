/*
 * Creates and fills the EXFOR tables of a local base. It supplies the entry, pointer,
 * bibliography, reaction and code tables, with their foreign keys and indexes, as arrays that the
 * inherited schema code reads through the three getters. It creates the dictionary tables dic_n
 * one by one and can fill them from the bundled dictionary resources. After an import,
 * rebuildLookupTables refills the search lookup tables from the imported rows. readDictionary
 * turns a dictionary table back into an ArcDic, using the same column names as createDictionary.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.local.LocalConnection;
import janus.database.local.LocalSchema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

/**
 * Tables of the EXFOR part of a local base: entries located in the data files, their pointers,
 * bibliography, codes and reactions, the lookup tables of the search, and the dictionaries.
 * <p>
 * A dictionary n is the table dic_n: its key column, status_code, three field columns (fields 0 to
 * 2 of the entries) and expansion (the last field). The columns of the dictionaries that the
 * queries join have their own names; dic_3 also has the area and country of its institute keys.
 */
public class EXFORSchema extends LocalSchema
{
  /** Suffixes of the dictionary tables of EXFOR, those the keywords of dictionary 2 point at included */
  public static final String[] USED_DICTIONARIES = { "2", "3", "4", "5", "6", "7", "8", "15", "16", "17", "18", "19", "20", "21", "22", "23", "30", "33",
      "37", "113", "207", "209", "213", "236" };

  /**
   * Each row is {table name, column definitions}. The dictionary tables are absent here because
   * createDictionary builds them one at a time. The nine exfor_sfNs tables must stay named
   * exfor_sf1s to exfor_sf9s, because rebuildLookupTables builds those names in a loop from 1 to
   * 9.
   */
  private static final String[][] TABLES = {
      { "exfor_files", "file_key INT PRIMARY KEY, file_name VARCHAR(1024) NOT NULL, zip_entry VARCHAR(1024)" },
      { "exfor_entries", "acc VARCHAR(5) PRIMARY KEY" },
      { "exfor_locations", "file_key INT NOT NULL, acc VARCHAR(5) NOT NULL, loc_offset BIGINT NOT NULL, loc_length BIGINT NOT NULL" },
      { "exfor_columns", "acc VARCHAR(5) NOT NULL, subacc INT NOT NULL, heading VARCHAR(20) NOT NULL, unit VARCHAR(20)" },
      { "exfor_ptrs", "ptr_key INT PRIMARY KEY, acc VARCHAR(5) NOT NULL, subacc INT NOT NULL, ptr CHAR(1)" },
      { "exfor_authors", "ptr_key INT NOT NULL, author VARCHAR(255) NOT NULL, author_index INT NOT NULL" },
      { "exfor_references", "ptr_key INT NOT NULL, reference_type VARCHAR(2), reference VARCHAR(255), reference_code VARCHAR(255), "
          + "reference_date_year INT, reference_date_month INT, reference_date_day INT, info_line_index INT, component INT" },
      { "exfor_rel_references", "ptr_key INT NOT NULL, reference VARCHAR(255)" },
      { "exfor_monit_references", "ptr_key INT NOT NULL, reference VARCHAR(255)" },
      { "exfor_reactions", "ptr_key INT NOT NULL, sf1 VARCHAR(20), sf2 VARCHAR(20), sf3 VARCHAR(20), sf4 VARCHAR(20), sf5 VARCHAR(20), sf6 VARCHAR(20), "
          + "sf7 VARCHAR(20), sf8 VARCHAR(20), sf9 VARCHAR(20), quantity VARCHAR(40), general_modifiers VARCHAR(40), nb_pts INT, "
          + "e_min DOUBLE PRECISION, e_max DOUBLE PRECISION, target_z INT, target_a VARCHAR(10), target_state INT, "
          + "product_z INT, product_a VARCHAR(10), product_state VARCHAR(10)" },
      { "exfor_freetexts", "ptr_key INT NOT NULL, kw_key INT NOT NULL, freetext VARCHAR(255), freetext_index INT NOT NULL" },
      { "exfor_code_values", "code_value_key INT PRIMARY KEY, code VARCHAR(255) NOT NULL" },
      { "exfor_codes", "ptr_key INT NOT NULL, kw_key INT NOT NULL, code_value_key INT NOT NULL" },
      { "exfor_quantities", "quantity VARCHAR(40) NOT NULL" },
      { "exfor_lookups_references", "reference_type VARCHAR(2) NOT NULL, reference_code VARCHAR(255) NOT NULL" },
      { "exfor_lookups_codeds", "kw_key INT NOT NULL, code VARCHAR(255) NOT NULL" },
      { "exfor_sf1s", "sf1 VARCHAR(20) NOT NULL" }, { "exfor_sf2s", "sf2 VARCHAR(20) NOT NULL" }, { "exfor_sf3s", "sf3 VARCHAR(20) NOT NULL" },
      { "exfor_sf4s", "sf4 VARCHAR(20) NOT NULL" }, { "exfor_sf5s", "sf5 VARCHAR(20) NOT NULL" }, { "exfor_sf6s", "sf6 VARCHAR(20) NOT NULL" },
      { "exfor_sf7s", "sf7 VARCHAR(20) NOT NULL" }, { "exfor_sf8s", "sf8 VARCHAR(20) NOT NULL" }, { "exfor_sf9s", "sf9 VARCHAR(20) NOT NULL" } };

  /**
   * Each row is {constraint name, table, constraint clause}. Every child table of exfor_ptrs
   * points at it through ptr_key, so pointer rows must exist before the rows that reference them.
   */
  private static final String[][] CONSTRAINTS = {
      { "fk_exfor_loc_file", "exfor_locations", "FOREIGN KEY (file_key) REFERENCES exfor_files (file_key)" },
      { "fk_exfor_authors_ptr", "exfor_authors", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_refs_ptr", "exfor_references", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_relrefs_ptr", "exfor_rel_references", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_monitrefs_ptr", "exfor_monit_references", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_reactions_ptr", "exfor_reactions", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_freetexts_ptr", "exfor_freetexts", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_codes_ptr", "exfor_codes", "FOREIGN KEY (ptr_key) REFERENCES exfor_ptrs (ptr_key)" },
      { "fk_exfor_codes_value", "exfor_codes", "FOREIGN KEY (code_value_key) REFERENCES exfor_code_values (code_value_key)" } };

  /**
   * Each row is {index name, table, indexed columns}. The ptr_key indexes serve the joins from the
   * child tables back to exfor_ptrs.
   */
  private static final String[][] INDEXES = {
      { "ix_exfor_loc_acc", "exfor_locations", "acc" },
      { "ix_exfor_ptrs_acc", "exfor_ptrs", "acc, subacc" },
      { "ix_exfor_authors_ptr", "exfor_authors", "ptr_key" },
      { "ix_exfor_refs_ptr", "exfor_references", "ptr_key" },
      { "ix_exfor_reactions_ptr", "exfor_reactions", "ptr_key" },
      { "ix_exfor_freetexts_ptr", "exfor_freetexts", "ptr_key" },
      { "ix_exfor_codes_ptr", "exfor_codes", "ptr_key" } };

  /**
   * Each row is {target table, SELECT that fills it}. The selected columns must match the target
   * columns in count and order, because each SELECT is used as the body of an INSERT INTO target
   * SELECT.
   */
  private static final String[][] LOOKUPS = {
      { "exfor_quantities", "SELECT DISTINCT quantity FROM exfor_reactions WHERE quantity IS NOT NULL" },
      { "exfor_lookups_references", "SELECT DISTINCT reference_type, reference_code FROM exfor_references WHERE reference_type IS NOT NULL AND reference_code IS NOT NULL" },
      { "exfor_lookups_codeds", "SELECT DISTINCT c.kw_key, v.code FROM exfor_codes c, exfor_code_values v WHERE c.code_value_key = v.code_value_key" } };

  /**
   * {number, key column, field 0, field 1, field 2} of the dictionaries whose columns are named.
   */
  private static final String[][] DICTIONARY_COLUMNS = { { "2", "keyword", "intern", "dictionary", "field3" },
      { "3", "institute", "cinda_code", "field2", "field3" }, { "213", "reaction_type", "web_quantity", "field2", "field3" },
      { "236", "quantity", "reaction_type", "resonance", "field3" } };

  /**
   * Slot 0 is null because only slots 1 to 4 are ever read, for the key column and the three field
   * columns.
   */
  private static final String[] DEFAULT_COLUMNS = { null, "code", "field1", "field2", "field3" };

  public EXFORSchema(LocalConnection connection)
  {
    super(connection);
  }

  protected String[][] getTables()
  {
    return TABLES;
  }

  protected String[][] getConstraints()
  {
    return CONSTRAINTS;
  }

  protected String[][] getIndexes()
  {
    return INDEXES;
  }

  /**
   * Creates the missing tables, dictionaries included.
   * 
   * @param fillDictionaries fill the empty dictionary tables with the dictionaries of the
   *          resources.
   */
  public void createSchema(boolean fillDictionaries) throws BaseException
  {
    // The inherited createSchema runs first. The dictionaries are not in TABLES, so each one in
    // USED_DICTIONARIES is then created, and filled if asked.
    createSchema();
    // Each suffix goes through Integer.parseInt, so every entry of USED_DICTIONARIES must be a
    // plain decimal number.
    for (int i = 0; i < USED_DICTIONARIES.length; i++)
      createDictionary(connection, Integer.parseInt(USED_DICTIONARIES[i]), fillDictionaries);
  }

  /**
   * Rebuilds every lookup table from scratch. It must run after the reactions, references and
   * codes of an import are written, because the lookups are copied from those rows.
   */
  public void rebuildLookupTables() throws SQLException
  {
    for (int i = 0; i < LOOKUPS.length; i++)
    {
      // The delete comes before the insert because the SELECT DISTINCT alone would add duplicates
      // on top of the rows from an earlier rebuild.
      connection.safeExecuteUpdate("DELETE FROM " + LOOKUPS[i][0]);
      connection.safeExecuteUpdate("INSERT INTO " + LOOKUPS[i][0] + " " + LOOKUPS[i][1]);
    }
    // Gives one table per subfield column: for i = 4, exfor_sf4s receives the distinct non-null
    // sf4 values of exfor_reactions.
    for (int i = 1; i <= 9; i++)
    {
      connection.safeExecuteUpdate("DELETE FROM exfor_sf" + i + "s");
      connection.safeExecuteUpdate("INSERT INTO exfor_sf" + i + "s SELECT DISTINCT sf" + i + " FROM exfor_reactions WHERE sf" + i + " IS NOT NULL");
    }
  }

  /**
   * true when the energy range is stored as decimals with their scales (e_min_scale, e_min,
   * e_max_scale, e_max), false for floating columns.
   */
  public boolean isEnergyRangeColumnsDecimal() throws SQLException
  {
    // The answer depends on the type the base actually reports for the column, not on TABLES,
    // because a base made with an older layout keeps its own column types.
    int type = getColumnType("exfor_reactions", "e_min");
    return type == Types.DECIMAL || type == Types.NUMERIC;
  }

  public boolean isReactionsProductStateColumnVarchar() throws SQLException
  {
    // Both VARCHAR and CHAR count as text here; any other reported type gives false.
    int type = getColumnType("exfor_reactions", "product_state");
    return type == Types.VARCHAR || type == Types.CHAR;
  }

  /**
   * Example: number 3 gives {"3", "institute", "cinda_code", "field2", "field3"}, while number 4,
   * which is not listed, gives DEFAULT_COLUMNS with key column "code".
   */
  private static String[] getDictionaryColumns(int number)
  {
    for (int i = 0; i < DICTIONARY_COLUMNS.length; i++)
      if (DICTIONARY_COLUMNS[i][0].equals(Integer.toString(number)))
        return DICTIONARY_COLUMNS[i];
    return DEFAULT_COLUMNS;
  }

  /**
   * Creates the table of a dictionary when missing and, when asked, fills it from the resources
   * if it is empty.
   */
  public static void createDictionary(LocalConnection connection, int number, boolean fill) throws BaseException
  {
    // c[1] is the key column and c[2] to c[4] are fields 0 to 2. For dic_3 the table gets
    // institute, status_code, cinda_code, field2, field3, expansion, area and country.
    String[] c = getDictionaryColumns(number);
    String table = "dic_" + number;
    try
    {
      // Dictionary 2 is the only one whose first field column is INT. The reason is that its
      // internal numbers are joined with exfor_codes.kw_key.
      if (!connection.getPolicy().tableExist(connection, table))
        connection.safeExecuteUpdate("CREATE TABLE " + table + " (" + c[1] + " VARCHAR(40) PRIMARY KEY, status_code VARCHAR(10), " + c[2]
            + (number == 2 ? " INT, " : " VARCHAR(255), ")
            + c[3] + " VARCHAR(255), " + c[4] + " VARCHAR(255), expansion VARCHAR(1024)" + (number == 3 ? ", area VARCHAR(1), country VARCHAR(3)" : "")
            + ")");
      // Returns without filling when filling was not asked or when the exists query on the table
      // finds rows. A dictionary that already has rows is therefore never loaded twice.
      if (!fill || connection.safeExecuteExistsQuery(new String[] { table }, new String[0]))
        return;
      ArcDicProvider resources = ArcDicResourceProvider.INSTANCE;
      ArcDic dic = resources.getRawDictionary(number);
      // A number with no dictionary in the resources leaves the new table empty, and no error is
      // raised.
      if (dic == null)
        return;
      // The parameter order is key, status, fields 0 to 2, expansion, and then area and country
      // for dic_3 only. The setters below depend on this order.
      PreparedStatement pst = connection.prepareStatement("INSERT INTO " + table + " (" + c[1] + ", status_code, " + c[2] + ", " + c[3] + ", " + c[4]
          + ", expansion" + (number == 3 ? ", area, country" : "") + ") VALUES (?,?,?,?,?,?" + (number == 3 ? ",?,?" : "") + ")");
      try
      {
        for (Iterator it = dic.keyIterator(); it.hasNext();)
        {
          ArcDicEntry entry = dic.getEntry((String) it.next());
          pst.setString(1, entry.getKey());
          pst.setString(2, entry.getStatusCode());
          // Fields 0 to 2 go into parameters 3 to 5 as strings. For dictionary 2, parameter 3 is
          // set again just below.
          for (int f = 0; f < 3; f++)
            pst.setString(3 + f, entry.getFieldString(f));
          // The internal numbers of the keywords are joined with integer keys (exfor_codes.kw_key)
          if (number == 2)
          {
            String intern = entry.getFieldString(0);
            // A blank internal number is stored as NULL. A non-numeric one makes parseInt throw a
            // NumberFormatException, which is reported as "Cannot load the dictionary 2".
            if (intern == null || intern.trim().length() == 0)
              pst.setNull(3, Types.INTEGER);
            else
              pst.setInt(3, Integer.parseInt(intern.trim()));
          }
          pst.setString(6, entry.getExpansion());
          if (number == 3)
          {
            // The area is the first character of the key, and the country is characters 1 to 3
            // with spaces trimmed. Example: key "1ABCDEF" gives area "1" and country "ABC"; key
            // "2FR" gives "2" and "FR"; key "3" gives "3" and "".
            String key = entry.getKey();
            pst.setString(7, key.substring(0, Math.min(1, key.length())));
            pst.setString(8, key.substring(Math.min(1, key.length()), Math.min(4, key.length())).trim());
          }
          pst.executeUpdate();
        }
      }
      finally
      {
        // The statement is closed in a finally block so that it is released even when an insert or
        // a parse fails in the middle of the loop.
        pst.close();
      }
    }
    catch (SQLException e)
    {
      // SQL failures are wrapped without extra text. Runtime failures such as a bad number are
      // wrapped with the dictionary number so that the failing dictionary can be identified.
      throw new EXFORBaseException(e);
    }
    catch (RuntimeException e)
    {
      throw new EXFORBaseException("Cannot load the dictionary " + number, e);
    }
  }

  /**
   * @return the dictionary read from its table, null when the base has no such table.
   */
  public static ArcDic readDictionary(LocalConnection connection, int number) throws SQLException
  {
    String table = "dic_" + number;
    // Returns null rather than throwing, so callers can tell a missing table apart from an empty
    // one, which gives an empty dictionary.
    if (!connection.getPolicy().tableExist(connection, table))
      return null;
    String[] c = getDictionaryColumns(number);
    // The field names of the ArcDic are the column names of the table, with expansion as the
    // fourth field.
    ArcDic dic = new ArcDic(number, table, new String[] { c[2], c[3], c[4], "expansion" });
    PreparedStatement pst = connection.prepareStatement("SELECT " + c[1] + ", status_code, " + c[2] + ", " + c[3] + ", " + c[4] + ", expansion FROM "
        + table);
    try
    {
      ResultSet rs = pst.executeQuery();
      while (rs.next())
      {
        // A NULL status becomes an empty string. Fields 0 to 2 are read with getString, so the INT
        // column of dictionary 2 comes back as its decimal text.
        String status = rs.getString(2);
        dic.put(new ArcDicEntry(rs.getString(1), status == null ? "" : status, new String[] { rs.getString(3), rs.getString(4), rs.getString(5),
            rs.getString(6) }));
      }
      // The result set is closed only on success; on failure, closing the statement in the finally
      // block releases it, as JDBC closes a statement's open result set.
      rs.close();
    }
    finally
    {
      pst.close();
    }
    return dic;
  }
}
