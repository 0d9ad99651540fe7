/*
 * Read access to one datatype: its id, the ids of its datasets, a presence test, and lookup of a
 * dataset by id; the lookups may throw BaseException.
 */
package janus.database;

import java.util.Set;

/**
 * The datatype level of a base (incident particle, decay data...), holding datasets.
 */
public interface DataType extends DatabaseLevel {

	public DataTypeId getDatatypeId();

	/**
	 * @return the ids of the datasets of this datatype, never null
	 */
	public Set getDatasetsIds() throws BaseException;

	public boolean isDatasetPresent(DataSetId datasetId) throws BaseException;

	/**
	 * @throws BaseException if the dataset is not present
	 */
	public DataSet getDataset(DataSetId datasetId) throws BaseException;

}
