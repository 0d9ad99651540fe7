/*
 * Maintains the GENDF tables of a local base for the generic file manager. Listing and length
 * lookups hand GENDF table names to inherited helpers. Deletion removes the chosen file keys from
 * gendf_locations and gendf_files in batches, then prunes sections, materials and libraries that
 * no row refers to any more. A single deletion goes through the batch path, and clearTables
 * empties all five tables with constraints switched off meanwhile, ending with a commit.
 */
package janus.database.local.gendf;

import janus.database.local.LocalBaseException;
import janus.database.local.LocalDatabaseLevel;
import janus.database.local.LocalFileEntry;
import janus.database.local.LocalFileManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class manages the files for GENDF Bases.
 */
public class GENDFFileManager extends LocalFileManager
{
	/**	The common logger. */
	private static final Logger logger = Logger.getLogger(GENDFFileManager.class); 
	
	/** 
	 * Creates a GENDF FileManager
	 * @param parentBase The base related to the manager.
	 */
	public GENDFFileManager(LocalDatabaseLevel parentBase)
	{
		// "GENDF" is the type label handed to the generic manager.
		super("GENDF", parentBase);
	}

	
	/* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#getFilesList()
	 */
	public List getFilesList() throws LocalBaseException
	{
		return getFilesList("gendf_files");
	}	

	
	/* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#getFileExpectedLength(janus.database.local.LocalFileEntry)
	 */
	protected long getFileExpectedLength(LocalFileEntry fe) throws LocalBaseException
	{
		// The expected length is looked up in gendf_locations by the entry's file key.
		return getFileExpectedLength("gendf_locations",fe.getFileKey());
	}

	
	/* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#deleteFile(janus.database.local.LocalFileEntry)
	 */
	public void deleteFile(LocalFileEntry fe) throws LocalBaseException
	{
		logger.debug("Delete GENDF file entry "+fe.getFileKey());
      // A single entry is wrapped in a set so it shares the batching and orphan cleanup of
      // deleteFiles.
      Set s = new HashSet();
      s.add(fe);
      deleteFiles(s);
	}
   
   
   /* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#deleteFiles(java.util.Set)
	 */
	public void deleteFiles(Set fileEntries) throws LocalBaseException
	{
		logger.debug("Delete "+fileEntries.size()+" GENDF file entry(ies) ");
      try
      {
          // sbIn collects file keys as a comma-separated list for an IN clause.
          StringBuffer sbIn = new StringBuffer();
            int i = 0;
          for (Iterator it = fileEntries.iterator(); it.hasNext();)
         {
            LocalFileEntry fe = (LocalFileEntry) it.next();
           
            i++;
            sbIn.append((sbIn.length() > 0) ? "," : "");
            sbIn.append(fe.getFileKey());
            // Every 100 keys the batch is flushed and the buffer reset; for 250 entries this
            // happens at i=100 and i=200, and the remaining 50 go out after the loop.
            if (i > 0 && (i%100 == 0) ) {
               // deleting
               logger.debug("DELETE : "+sbIn.toString());
               // Location rows are removed before the file rows with the same keys.
               connection.safeExecuteUpdate("DELETE FROM gendf_locations WHERE file_key IN ("+sbIn.toString()+")");
               connection.safeExecuteUpdate("DELETE FROM gendf_files WHERE file_key IN ("+sbIn.toString()+")");
               sbIn.setLength(0);
            }
         }
            // Sends the last partial batch; an empty set sends nothing here but still runs the
            // cleanup below.
            if (sbIn.length() > 0)
            {
               logger.debug("DELETE : "+sbIn.toString());
               connection.safeExecuteUpdate("DELETE FROM gendf_locations WHERE file_key IN ("+sbIn.toString()+")");
               connection.safeExecuteUpdate("DELETE FROM gendf_files WHERE file_key IN ("+sbIn.toString()+")");
            }
          // Order matters: sections lose their last location first, then materials without
          // sections, then libraries without materials, so one call clears the whole chain.
          connection.safeExecuteUpdate("DELETE FROM gendf_sections s WHERE NOT EXISTS (SELECT sec_key FROM gendf_locations l WHERE l.sec_key = s.sec_key)");
          connection.safeExecuteUpdate("DELETE FROM gendf_materials m WHERE NOT EXISTS (SELECT mat_key FROM gendf_sections s WHERE s.mat_key = m.mat_key)");
          connection.safeExecuteUpdate("DELETE FROM gendf_libraries l WHERE NOT EXISTS (SELECT DISTINCT lib_key FROM gendf_materials m WHERE m.lib_key = l.lib_key)");
          // COMMIT is sent as a statement, so the deletes above take effect together.
          connection.safeExecuteUpdate("COMMIT");
      }
      catch (SQLException e)
      {
          throw new LocalBaseException(e);
      }
	}
	
	
	/* (non-Javadoc)
	 * @see janus.database.local.LocalFileManager#clearTables()
	 */
	public void clearTables() throws LocalBaseException	
	{
		logger.debug("Clear GENDF tables");
		try 
		{
           GENDFSchema schema = new GENDFSchema(connection);
           // Constraints are switched off so the tables can be truncated without regard to the
           // references between them.
           schema.toggleConstraints(false);
                connection.safeExecuteUpdate("TRUNCATE TABLE gendf_locations");
                connection.safeExecuteUpdate("TRUNCATE TABLE gendf_files");
           connection.safeExecuteUpdate("TRUNCATE TABLE gendf_sections");
           connection.safeExecuteUpdate("TRUNCATE TABLE gendf_materials");
           connection.safeExecuteUpdate("TRUNCATE TABLE gendf_libraries");
			  // Constraints are restored before the commit.
			  schema.toggleConstraints(true);
			  connection.commit();
		}
		catch (SQLException e)
		{
           throw new LocalBaseException(e);
		}
	}	
}
