/*
 * Deletes or clears ENDF file entries in the local database while keeping the dependent tables
 * consistent. deleteFiles removes the rows tied to the chosen file keys in batches of 100,
 * deleting from child tables before endf_files. It then prunes sections, covariances, matrices,
 * search rows, materials and libraries that are no longer referenced, rebuilds the lookup tables
 * through ENDFSchema and commits once at the end. clearTables instead truncates every ENDF and
 * lookup table while constraints are off. getFileExpectedLength reads from endf_locations and
 * falls back to endf_cov_locations.
 */
package janus.database.local.endf;

import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ENDFFileManager extends LocalFileManager {

	private static final Logger logger = Logger.getLogger(ENDFFileManager.class);
	
	public ENDFFileManager(ENDFBase parentBase) {
		super("ENDF", parentBase);
	}
	
	/**
	 * Lists the entries recorded in endf_files through the base class helper.
	 */
	public List getFilesList() throws LocalBaseException {
		return getFilesList("endf_files");
	}

	/**
	 * Wraps the entry in a set so it goes through the same batching, pruning, lookup rebuild and
	 * commit as a bulk delete.
	 */
	public void deleteFile(LocalFileEntry fe) throws LocalBaseException {
		logger.debug("Delete ENDF file entry " + fe.getFileKey());
		
		Set s = new HashSet();
		s.add(fe);
		deleteFiles(s);
	}

	/**
	 * With 250 entries, the loop flushes after the 100th and 200th keys and the last 50 go after
	 * the loop. An empty set deletes no file rows, but pruning, the lookup rebuild and the commit
	 * still run.
	 */
	public void deleteFiles(Set fileEntries) throws LocalBaseException {
		logger.debug("Delete " + fileEntries.size() + " ENDF file entry(ies) ");
		
		try {
			StringBuffer sbIn = new StringBuffer();
			
			int i = 0;
			Iterator it = fileEntries.iterator(); 
			while (it.hasNext()) {
				LocalFileEntry fe = (LocalFileEntry) it.next();
				
				// Add entry for deletion
				i++;
				// Adds a comma separator only once the buffer already holds a key.
				sbIn.append(sbIn.length() > 0 ? "," : "");
				sbIn.append(fe.getFileKey());
				
				// Delete when we hit 100 entries
				if (i > 0 && i % 100 == 0) {
					logger.debug("DELETE : " + sbIn.toString());

					// Delete in the proper order
					connection.safeExecuteUpdate("DELETE FROM endf_inter WHERE file_key IN (" + sbIn.toString() + ")");
					connection.safeExecuteUpdate("DELETE FROM endf_locations WHERE file_key IN (" + sbIn.toString() + ")");
					connection.safeExecuteUpdate("DELETE FROM endf_cov_locations WHERE file_key IN (" + sbIn.toString() + ")");					
					connection.safeExecuteUpdate("DELETE FROM endf_files WHERE file_key IN (" + sbIn.toString() + ")");
					
					// Reset IN clause
					sbIn.setLength(0);
				}
			}

			// Delete the remaining entries
			if (sbIn.length() > 0) {
				logger.debug("DELETE : " + sbIn.toString());

				// Delete in the proper order
				connection.safeExecuteUpdate("DELETE FROM endf_inter WHERE file_key IN (" + sbIn.toString() + ")");
				connection.safeExecuteUpdate("DELETE FROM endf_locations WHERE file_key IN (" + sbIn.toString() + ")");
				connection.safeExecuteUpdate("DELETE FROM endf_cov_locations WHERE file_key IN (" + sbIn.toString() + ")");				
				connection.safeExecuteUpdate("DELETE FROM endf_files WHERE file_key IN (" + sbIn.toString() + ")");
			}
			
			// Remove rows no longer referenced by any file
			connection.safeExecuteUpdate("DELETE FROM endf_sections s WHERE NOT EXISTS (SELECT sec_key FROM endf_locations l WHERE l.sec_key = s.sec_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_covariances c WHERE NOT EXISTS (SELECT cov_key FROM endf_cov_locations cl WHERE cl.cov_key = c.cov_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_matrix_fission mf WHERE product=0 AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = mf.mat_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_matrix_decay md WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = md.mat_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_search_resonances r WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = r.mat_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_search_decaylines d WHERE NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = d.mat_key)");
			connection.safeExecuteUpdate("DELETE FROM endf_materials m WHERE mat IS NOT NULL AND NOT EXISTS (SELECT mat_key FROM endf_sections s WHERE s.mat_key = m.mat_key)");			
			connection.safeExecuteUpdate("DELETE FROM endf_libraries l WHERE NOT EXISTS (SELECT DISTINCT lib_key FROM endf_materials m WHERE m.lib_key = l.lib_key)");
			
			// The lookup tables are rebuilt from the pruned data before the single commit, so they
			// are committed together with the deletions.
			updateLookupTables();

			// Commit everything once we rebuilt our lookup tables
			connection.safeExecuteUpdate("COMMIT");
		} catch (SQLException e) {
			throw new LocalBaseException(e);
		}
	}
	
	private void updateLookupTables() throws LocalBaseException {
		try {
			ENDFSchema schema = new ENDFSchema(connection);
			schema.rebuildLookupTables();
		} catch (SQLException e) {
			throw new LocalBaseException(e);
		}
	}
	
	/**
	 * Unlike deleteFiles, this does no pruning and no lookup rebuild: the lookup tables are
	 * truncated as well. It ends with connection.commit() instead of a COMMIT statement.
	 */
	public void clearTables() throws LocalBaseException {
		logger.debug("Clear ENDF tables");
		
		try {
			ENDFSchema schema = new ENDFSchema(connection);
	
			// Disable constraints and truncate tables
			schema.toggleConstraints(false);

			// Endf tables
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_inter");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_locations");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_cov_locations");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_files");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_sections");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_covariances");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_matrix_fission");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_matrix_decay");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_search_decaylines");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_search_resonances");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_materials");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_libraries");

			// Lookup tables
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_decaylines_libraries");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_decaylines_materials");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_resonances_libraries");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_resonances_materials");
			connection.safeExecuteUpdate("TRUNCATE TABLE endf_resonances_nsub");
	
			// Enable constraints
			schema.toggleConstraints(true);
			connection.commit();
		} catch (SQLException e) {
			throw new LocalBaseException(e);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#getFileExpectedLength(janus.database.local.LocalFileEntry)
	 */
	protected long getFileExpectedLength(LocalFileEntry fe) throws LocalBaseException {
		// A value of 0 from endf_locations triggers the fallback. The existence check lets this
		// work when the endf_cov_locations table is absent.
		try {
			long expectedLength = getFileExpectedLength("endf_locations", fe.getFileKey());

			// Fall back to the covariance locations table, if it exists
			if (expectedLength == 0 && connection.getPolicy().tableExist(connection, "endf_cov_locations")) {
				expectedLength = getFileExpectedLength("endf_cov_locations", fe.getFileKey());
			}
			
			return expectedLength;
		} catch (SQLException e) {
			throw new LocalBaseException(e);
		}
	}

}
