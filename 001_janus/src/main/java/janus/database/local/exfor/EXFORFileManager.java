/*
 * Removes EXFOR data from the local database, either for chosen files or for everything. A
 * selective delete follows each file key through exfor_locations to its acc values, then through
 * exfor_ptrs to ptr_key values. It clears the child tables first and then the tables that the
 * later subqueries depend on. After the deletes it rebuilds the lookup tables through EXFORSchema
 * and commits once. clearTables instead truncates every EXFOR, lookup and dictionary table with
 * constraints switched off, then commits.
 */
package janus.database.local.exfor;

import janus.database.local.LocalBaseException;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class EXFORFileManager extends LocalFileManager {

private static final Logger logger = Logger.getLogger(EXFORFileManager.class);


public EXFORFileManager(EXFORBase parentBase) {
    super("EXFOR", parentBase);
}


public List getFilesList() throws LocalBaseException {
    return getFilesList("exfor_files");
}

/**
 * inStr is a comma-separated list of file keys placed inside IN (...). The order matters: every
 * ptr_key-based delete reaches its rows through exfor_ptrs and exfor_locations. Those two tables
 * are therefore deleted only after the tables that depend on them, and exfor_files is deleted
 * last.
 */
private void deleteFiles(String inStr) throws SQLException {
    connection.safeExecuteUpdate("DELETE FROM exfor_authors WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_references WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_rel_references WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_monit_references WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_reactions WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_freetexts WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    connection.safeExecuteUpdate("DELETE FROM exfor_codes WHERE ptr_key IN (SELECT ptr_key FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + ")))");
    // Removes any code value that no exfor_codes row still references, which includes orphans left
    // by earlier deletions.
    connection.safeExecuteUpdate("DELETE FROM exfor_code_values cv WHERE NOT EXISTS (SELECT code_value_key FROM exfor_codes c WHERE c.code_value_key = cv.code_value_key)");
    connection.safeExecuteUpdate("DELETE FROM exfor_ptrs WHERE acc IN (SELECT acc FROM exfor_locations WHERE file_key IN (" + inStr + "))");
    connection.safeExecuteUpdate("DELETE FROM exfor_columns c WHERE acc IN (SELECT acc FROM exfor_locations l WHERE file_key IN (" + inStr + "))");
    connection.safeExecuteUpdate("DELETE FROM exfor_locations WHERE file_key IN (" + inStr + ")");
    // Drops every entry that has no remaining exfor_columns row, not only entries of the files
    // being deleted.
    connection.safeExecuteUpdate("DELETE FROM exfor_entries e WHERE acc NOT IN (SELECT acc FROM exfor_columns c)");
    connection.safeExecuteUpdate("DELETE FROM exfor_files WHERE file_key IN (" + inStr + ")");
}


/**
 * Delete a file entry
 */
public void deleteFile(LocalFileEntry fe) throws LocalBaseException {
    logger.debug("Delete EXFOR file entry " + fe.getFileKey());
    try {
    	// A single key makes the IN list one number. The lookup rebuild and the commit happen only
    	// if every delete succeeded.
    	deleteFiles(Integer.toString(fe.getFileKey()));
    	updateLookupTables();
    	connection.commit();
    } catch (SQLException ex) {
    	throw new LocalBaseException(ex);
    }
}


/**
 * Delete a list of file entries
 */
public void deleteFiles(Set/* <LocalFileEntry> */ fileEntries)
	throws LocalBaseException {
    logger.debug("Delete " + fileEntries.size() + " ENDF file entry(ies) ");
    try {
    	// Appends keys and flushes when i is a positive multiple of 100. The first batch holds 101
    	// keys (i = 0 to 100), and later batches hold 100 each. For example, 250 keys give batches
    	// of 101, 100 and 49. An empty set runs no delete but still rebuilds and commits.
    	StringBuffer sbIn = new StringBuffer();
    	int i = 0;
    	Iterator it = fileEntries.iterator();
    	while (it.hasNext()) {
    	    LocalFileEntry fe = (LocalFileEntry) it.next();
    	    sbIn.append(sbIn.length() > 0 ? "," : "");
    	    sbIn.append(fe.getFileKey());
    	    if (i>0 && i % 100 == 0) {
    		deleteFiles(sbIn.toString());
    		sbIn.setLength(0);
    	    } // if 
    	    i += 1;
    	} // while
    	if (sbIn.length() > 0)
    	    deleteFiles(sbIn.toString());
    	// The lookup rebuild runs once after all batches rather than per batch.
    	updateLookupTables();
    	connection.commit();
    } catch (SQLException ex) {
    	throw new LocalBaseException(ex);
    }
}


/**
 * Creates a new EXFORSchema on the same connection each time and wraps its SQLException as
 * LocalBaseException.
 */
private void updateLookupTables() throws LocalBaseException {
    try {
    	EXFORSchema schema = new EXFORSchema(connection);
    	schema.rebuildLookupTables();
    } catch (SQLException ex) {
    	throw new LocalBaseException(ex);
    }
}


public void clearTables() throws LocalBaseException {
    logger.debug("Clear EXFOR and dictionaries tables");
    try {
    	EXFORSchema schema = new EXFORSchema(connection);
    	// Constraints are off during the truncates so the table order need not follow foreign key
    	// dependencies.
    	schema.toggleConstraints(false);
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_authors");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_references");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_monit_references");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_rel_references");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_reactions");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_freetexts");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_codes");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_code_values");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_ptrs");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_columns");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_locations");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_entries");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_files");
    	// Truncates exfor_sf1s through exfor_sf9s.
    	for (int i = 1; i <= 9; i++)
    	    connection.safeExecuteUpdate("TRUNCATE TABLE exfor_sf" + i + "s");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_quantities");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_lookups_references");
    	connection.safeExecuteUpdate("TRUNCATE TABLE exfor_lookups_codeds");
    	// Truncates one table per name in EXFORSchema.USED_DICTIONARIES, with the prefix dic_.
    	for (int i = 0; i < EXFORSchema.USED_DICTIONARIES.length; i++)
    	    connection.safeExecuteUpdate("TRUNCATE TABLE dic_" + EXFORSchema.USED_DICTIONARIES[i]);
    	schema.toggleConstraints(true);
    	connection.commit();
    } catch (SQLException ex) {
    	throw new LocalBaseException(ex);
    }
}


/**
 * Reads the expected length from the exfor_locations rows for this entry's file key.
 */
protected long getFileExpectedLength(LocalFileEntry fe)
	throws LocalBaseException {
    return getFileExpectedLength("exfor_locations", fe.getFileKey());
}


} // class
