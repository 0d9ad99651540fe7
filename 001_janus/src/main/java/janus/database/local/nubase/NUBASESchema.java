/*
 * Declares the NUBASE tables of a local base, the foreign key that ties each material row to its
 * version, and an index over version, Z, A and state. The three protected getters return these
 * arrays to the LocalSchema base, and the constructor passes the connection to that base. Each
 * array row holds a name first, followed by the table and SQL fragments it applies to.
 */
package janus.database.local.nubase;

import janus.database.local.LocalConnection;
import janus.database.local.LocalSchema;

/**
 * Tables of the NUBASE part of a local base: the values of each line are kept in their NUBASE text
 * form, one row per nuclide and version.
 */
public class NUBASESchema extends LocalSchema
{
  /**
   * Each row is a table name and its column definitions. Apart from the keys and the integer a, z
   * and state columns, every value is stored as VARCHAR text, so numbers and uncertainties keep
   * their NUBASE form.
   */
  private static final String[][] TABLES = {
      { "nubase_versions", "version_key INT PRIMARY KEY, version_name VARCHAR(255) NOT NULL" },
      { "nubase_materials", "mat_key SERIAL PRIMARY KEY, version_key INT NOT NULL, a INT NOT NULL, z INT NOT NULL, state INT NOT NULL, "
          + "mass_excess VARCHAR(20), mass_excess_uncertainty VARCHAR(20), excitation_energy VARCHAR(20), excitation_energy_uncertainty VARCHAR(20), "
          + "flags VARCHAR(10), halflife VARCHAR(20), halflife_unit VARCHAR(10), halflife_uncertainty VARCHAR(20), spin_parity VARCHAR(40), "
          + "ensdf_archival_year VARCHAR(10), nubase_references VARCHAR(20), decay_modes VARCHAR(255)" } };

  /**
   * Each row holds the constraint name, its table and the clause. The referenced nubase_versions
   * table is listed before nubase_materials in TABLES.
   */
  private static final String[][] CONSTRAINTS = { { "fk_nubase_mat_version", "nubase_materials",
      "FOREIGN KEY (version_key) REFERENCES nubase_versions (version_key)" } };

  /**
   * Each row holds the index name, its table and the column list. Because version_key leads the
   * list, lookups of one version by Z, A and state can use the index.
   */
  private static final String[][] INDEXES = { { "ix_nubase_mat_version", "nubase_materials", "version_key, z, a, state" } };

  public NUBASESchema(LocalConnection connection)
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
}
