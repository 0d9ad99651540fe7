/*
 * Declares the GENDF tables of a local base as arrays of table, constraint and index definitions
 * that the inherited schema code reads through the three getters. Libraries own materials,
 * materials own sections, and each section has a location row that points into a file of
 * gendf_files. GENDFFilterOutput fills these tables and adds the constraints at close;
 * GENDFMaterial reads them back.
 */
package janus.database.local.gendf;

import janus.database.local.LocalConnection;
import janus.database.local.LocalSchema;

/**
 * Tables of the GENDF part of a local base: the sections of each material and temperature, and
 * their locations in the data files.
 */
public class GENDFSchema extends LocalSchema
{
  /**
   * temperature may be NULL while a groups section waits for the temperature of the sections after
   * it. a is 0 for a natural element.
   */
  private static final String[][] TABLES = {
      { "gendf_libraries", "lib_key INT PRIMARY KEY, lib_name VARCHAR(255) NOT NULL" },
      { "gendf_materials", "mat_key INT PRIMARY KEY, lib_key INT NOT NULL, z INT NOT NULL, a INT NOT NULL, state INT NOT NULL" },
      { "gendf_sections", "sec_key INT PRIMARY KEY, mat_key INT NOT NULL, mat INT NOT NULL, mf INT NOT NULL, mt INT NOT NULL, temperature DOUBLE PRECISION" },
      { "gendf_files", "file_key INT PRIMARY KEY, file_name VARCHAR(1024) NOT NULL, zip_entry VARCHAR(1024)" },
      { "gendf_locations", "file_key INT NOT NULL, sec_key INT NOT NULL, loc_offset BIGINT NOT NULL, loc_length BIGINT NOT NULL" } };

  /**
   * Each row is {constraint name, table, clause}. The clauses make every section belong to a
   * material, and every location belong to both a file and a section.
   */
  private static final String[][] CONSTRAINTS = {
      { "fk_gendf_mat_lib", "gendf_materials", "FOREIGN KEY (lib_key) REFERENCES gendf_libraries (lib_key)" },
      { "fk_gendf_sec_mat", "gendf_sections", "FOREIGN KEY (mat_key) REFERENCES gendf_materials (mat_key)" },
      { "fk_gendf_loc_file", "gendf_locations", "FOREIGN KEY (file_key) REFERENCES gendf_files (file_key)" },
      { "fk_gendf_loc_sec", "gendf_locations", "FOREIGN KEY (sec_key) REFERENCES gendf_sections (sec_key)" } };

  /**
   * The materials index covers the (lib_key, z, a, state) lookup used to find a material row. The
   * sections index covers the material and temperature filters of GENDFMaterial, and the locations
   * index covers its join on sec_key.
   */
  private static final String[][] INDEXES = {
      { "ix_gendf_mat_lib", "gendf_materials", "lib_key, z, a, state" },
      { "ix_gendf_sec_mat", "gendf_sections", "mat_key, temperature" },
      { "ix_gendf_loc_sec", "gendf_locations", "sec_key" } };

  public GENDFSchema(LocalConnection connection)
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
