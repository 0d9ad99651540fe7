/*
 * Declares the ENDF tables, foreign keys, indexes and lookup queries as string arrays, which it
 * returns to the LocalSchema parent through getTables, getConstraints and getIndexes. Sections,
 * covariances and INTER lines point into endf_files, while materials and libraries hold the keys
 * that the other tables share. rebuildLookupTables empties the lookup tables and fills them again
 * from the search tables, and ENDFFilterOutput calls it at each commit. Static helpers test the
 * columns of an existing base to tell the older layout from the newer one, and return the join
 * conditions that the readers put in WHERE clauses.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalConnection;
import janus.database.local.LocalSchema;

import java.sql.SQLException;
import java.sql.Types;

import org.brametro.jdbc.policies.PostgreSQLPolicy;

/**
 * Tables of the ENDF part of a local base. Sections, covariances and INTER lines are located in the
 * data files (endf_files); the matrix and search tables hold values taken at import; the lookup
 * tables list what the searches offer.
 */
public class ENDFSchema extends LocalSchema
{
  /**
   * Each entry is a table name and its column list. The mat column of endf_materials may be NULL
   * for materials known only by Z, A and state, and a is text, so compound codes fit beside
   * numeric values of A.
   */
  private static final String[][] TABLES = {
      { "endf_libraries", "lib_key INT PRIMARY KEY, lib_name VARCHAR(255) NOT NULL" },
      { "endf_materials", "mat_key INT PRIMARY KEY, lib_key INT NOT NULL, nsub INT NOT NULL, mat INT, z INT NOT NULL, a VARCHAR(20) NOT NULL, state INT NOT NULL" },
      { "endf_sections", "sec_key INT PRIMARY KEY, mat_key INT NOT NULL, mf INT NOT NULL, mt INT NOT NULL" },
      { "endf_files", "file_key INT PRIMARY KEY, file_name VARCHAR(1024) NOT NULL, zip_entry VARCHAR(1024)" },
      { "endf_locations", "file_key INT NOT NULL, sec_key INT NOT NULL, loc_offset BIGINT NOT NULL, loc_length BIGINT NOT NULL" },
      { "endf_covariances", "cov_key INT PRIMARY KEY, lib_key INT NOT NULL, format INT NOT NULL, content INT NOT NULL, mat1 INT, mf1 INT, mt1 INT, mat2 INT, mf2 INT, mt2 INT" },
      { "endf_cov_locations", "file_key INT NOT NULL, cov_key INT NOT NULL, loc_offset BIGINT NOT NULL, loc_length BIGINT NOT NULL" },
      { "endf_inter", "mat_key INT NOT NULL, mt INT NOT NULL, sig2200 DOUBLE PRECISION, sige0 DOUBLE PRECISION, avgsig DOUBLE PRECISION, gfact DOUBLE PRECISION, resinteg DOUBLE PRECISION, sigfiss DOUBLE PRECISION, sige14 DOUBLE PRECISION, file_key INT, line INT" },
      { "endf_matrix_decay", "mat_key INT NOT NULL, eex DECIMAL, decaymode1 DECIMAL, branching1 DECIMAL, decaymode2 DECIMAL, branching2 DECIMAL, decaymode3 DECIMAL, branching3 DECIMAL, spin DECIMAL, parity SMALLINT, halflife DECIMAL, stable BOOLEAN" },
      { "endf_matrix_fission", "mat_key INT NOT NULL, product BOOLEAN NOT NULL" },
      { "endf_search_resonances", "mat_key INT NOT NULL, isotope_a VARCHAR(20), energy DOUBLE PRECISION NOT NULL" },
      { "endf_search_decaylines", "mat_key INT NOT NULL, styp INT NOT NULL, energy DOUBLE PRECISION NOT NULL, intensity DOUBLE PRECISION, energy_error DOUBLE PRECISION, intensity_error DOUBLE PRECISION" },
      { "endf_decaylines_libraries", "lib_key INT NOT NULL" },
      { "endf_decaylines_materials", "z INT NOT NULL, a VARCHAR(20) NOT NULL, state INT NOT NULL" },
      { "endf_resonances_libraries", "lib_key INT NOT NULL" },
      { "endf_resonances_materials", "z INT NOT NULL, a VARCHAR(20) NOT NULL, state INT NOT NULL, isotope_a VARCHAR(20)" },
      { "endf_resonances_nsub", "nsub INT NOT NULL" } };

  /**
   * Each entry is a constraint name, its table and its clause; the lookup tables get no
   * constraint.
   */
  private static final String[][] CONSTRAINTS = {
      { "fk_endf_mat_lib", "endf_materials", "FOREIGN KEY (lib_key) REFERENCES endf_libraries (lib_key)" },
      { "fk_endf_sec_mat", "endf_sections", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" },
      { "fk_endf_loc_file", "endf_locations", "FOREIGN KEY (file_key) REFERENCES endf_files (file_key)" },
      { "fk_endf_loc_sec", "endf_locations", "FOREIGN KEY (sec_key) REFERENCES endf_sections (sec_key)" },
      { "fk_endf_covloc_file", "endf_cov_locations", "FOREIGN KEY (file_key) REFERENCES endf_files (file_key)" },
      { "fk_endf_covloc_cov", "endf_cov_locations", "FOREIGN KEY (cov_key) REFERENCES endf_covariances (cov_key)" },
      { "fk_endf_inter_mat", "endf_inter", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" },
      { "fk_endf_decay_mat", "endf_matrix_decay", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" },
      { "fk_endf_fission_mat", "endf_matrix_fission", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" },
      { "fk_endf_sres_mat", "endf_search_resonances", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" },
      { "fk_endf_slines_mat", "endf_search_decaylines", "FOREIGN KEY (mat_key) REFERENCES endf_materials (mat_key)" } };

  /**
   * Each entry is an index name, its table and its columns; most are on mat_key, the column that
   * the join helpers use.
   */
  private static final String[][] INDEXES = {
      { "ix_endf_mat_lib", "endf_materials", "lib_key, nsub" },
      { "ix_endf_sec_mat", "endf_sections", "mat_key, mf, mt" },
      { "ix_endf_loc_sec", "endf_locations", "sec_key" },
      { "ix_endf_loc_file", "endf_locations", "file_key" },
      { "ix_endf_cov_lib", "endf_covariances", "lib_key" },
      { "ix_endf_covloc_cov", "endf_cov_locations", "cov_key" },
      { "ix_endf_inter_mat", "endf_inter", "mat_key" },
      { "ix_endf_decay_mat", "endf_matrix_decay", "mat_key" },
      { "ix_endf_fission_mat", "endf_matrix_fission", "mat_key" },
      { "ix_endf_sres_mat", "endf_search_resonances", "mat_key" },
      { "ix_endf_slines_mat", "endf_search_decaylines", "mat_key" } };

  /**
   * Each lookup table is refilled from the search tables by one INSERT ... SELECT.
   */
  private static final String[][] LOOKUPS = {
      { "endf_decaylines_libraries", "SELECT DISTINCT m.lib_key FROM endf_materials m, endf_search_decaylines d WHERE m.mat_key = d.mat_key" },
      { "endf_decaylines_materials", "SELECT DISTINCT m.z, m.a, m.state FROM endf_materials m, endf_search_decaylines d WHERE m.mat_key = d.mat_key" },
      { "endf_resonances_libraries", "SELECT DISTINCT m.lib_key FROM endf_materials m, endf_search_resonances r WHERE m.mat_key = r.mat_key" },
      { "endf_resonances_materials", "SELECT DISTINCT m.z, m.a, m.state, r.isotope_a FROM endf_materials m, endf_search_resonances r WHERE m.mat_key = r.mat_key" },
      { "endf_resonances_nsub", "SELECT DISTINCT m.nsub FROM endf_materials m, endf_search_resonances r WHERE m.mat_key = r.mat_key" } };

  public ENDFSchema(LocalConnection connection)
  {
    super(connection);
  }

  protected String[][] getTables()
  {
    return TABLES;
  }

  /**
   * PostgreSQL compares no BOOLEAN with an integer, as ENDFFileManager's "product=0" does: an
   * operator boolean = integer is added there.
   */
  public void createSchema() throws BaseException
  {
    // The parent creates the tables first; the rest runs only on PostgreSQL.
    super.createSchema();
    try
    {
      if (!(connection.getPolicy() instanceof PostgreSQLPolicy))
        return;
      // CREATE OR REPLACE lets the function be created again at every construction. Example:
      // product false compared with 0 gives false = (0 <> 0), which is true.
      connection.safeExecuteUpdate("CREATE OR REPLACE FUNCTION janis_bool_eq_int(boolean, integer) RETURNS boolean AS 'SELECT $1 = ($2 <> 0)' LANGUAGE SQL IMMUTABLE");
      // CREATE OPERATOR has no IF NOT EXISTS form, so the pg_operator check inside a DO block
      // skips it when a boolean = integer operator already exists.
      connection.safeExecuteUpdate("DO $$ BEGIN IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '=' AND oprleft = 'boolean'::regtype AND oprright = 'integer'::regtype) THEN "
        + "CREATE OPERATOR = (LEFTARG = boolean, RIGHTARG = integer, FUNCTION = janis_bool_eq_int); END IF; END $$");
    }
    catch (SQLException e)
    {
      // SQL failures are wrapped as LocalBaseException.
      throw new LocalBaseException(e);
    }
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
   * Empties the lookup tables and fills them again from the search tables.
   */
  public void rebuildLookupTables() throws SQLException
  {
    // Each table is deleted before it is filled, so a lookup never keeps rows that its search
    // query no longer yields.
    for (int i = 0; i < LOOKUPS.length; i++)
    {
      connection.safeExecuteUpdate("DELETE FROM " + LOOKUPS[i][0]);
      connection.safeExecuteUpdate("INSERT INTO " + LOOKUPS[i][0] + " " + LOOKUPS[i][1]);
    }
  }

  /**
   * true when the decay matrix stores exact decimals, false for the older floating columns.
   */
  public static boolean isTableMatrixDecayUseBigDecimals(LocalConnection connection) throws SQLException
  {
    // A schema object is built only to read the type of the halflife column.
    int type = new ENDFSchema(connection).getColumnType("endf_matrix_decay", "halflife");
    // Example: a DECIMAL or NUMERIC halflife gives true, and a DOUBLE gives false.
    return type == Types.DECIMAL || type == Types.NUMERIC;
  }

  /**
   * true when the decay lines have their energy_error and intensity_error columns (newer schema).
   */
  public static boolean isTableSearchDecayLinesErrorColumnsPresent(LocalConnection connection) throws SQLException
  {
    // A type of 0 is taken to mean that the column is absent.
    return new ENDFSchema(connection).getColumnType("endf_search_decaylines", "energy_error") != 0;
  }

  public static String getJoinLibrariesMaterials()
  {
    // Join conditions use full table names, for WHERE clauses that list both tables in FROM.
    return "endf_libraries.lib_key = endf_materials.lib_key";
  }

  public static String getJoinMaterialsSections()
  {
    return "endf_materials.mat_key = endf_sections.mat_key";
  }

  public static String getJoinMaterialsInter()
  {
    return "endf_materials.mat_key = endf_inter.mat_key";
  }

  public static String getJoinMaterialsMatrixDecay()
  {
    return "endf_materials.mat_key = endf_matrix_decay.mat_key";
  }

  public static String getJoinMaterialsMatrixFission()
  {
    return "endf_materials.mat_key = endf_matrix_fission.mat_key";
  }

  public static String getJoinMaterialsSearchResonances()
  {
    return "endf_materials.mat_key = endf_search_resonances.mat_key";
  }

  public static String getJoinMaterialsSearchDecayLines()
  {
    return "endf_materials.mat_key = endf_search_decaylines.mat_key";
  }
}
