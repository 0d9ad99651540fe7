/*
 * Read-only view of a refs path, with one getter per level from the connection down to the
 * datablock, then the data ids below it.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

/**
 * Read access to the ids of refs, one per level.
 */
public interface Refs {

	public JanisConnectionId getConnectionId();

	public DataTypeId getDatatypeId();

	public DataSetId getDatasetId();

	public CategoryId getCategoryId();

	public MaterialId getMaterialId();

	public DataBlockId getDatablockId();

	/**
	 * Data ids are the deepest levels, one array entry per level.
	 */
	public DataId[] getDataIds();

	/**
	 * @return one more than the deepest level set
	 */
	public int length();

}
