/*
 * Read access to one material: its id, the ids of its datablocks, a presence test, and lookup of a
 * datablock by id, each able to throw BaseException.
 */
package janus.database;

import java.util.Set;

/**
 * The material level of a base, holding datablocks.
 */
public interface Material extends DatabaseLevel {

	public MaterialId getMaterialId();

	/**
	 * @return the ids of the datablocks of this material, never null
	 */
	public Set getDatablocksIds() throws BaseException;

	public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException;

	/**
	 * @throws BaseException if the datablock is not present
	 */
	public DataBlock getDatablock(DataBlockId datablockId) throws BaseException;

}
