/*
 * Presents the same-id datatypes of several bases in a union as one datatype. Every query goes to
 * the listed datatypes in list order.
 */
package janus.database.union;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A datatype present in several bases of a union. Its datasets are those of all the datatypes;
 * a dataset is taken from the first datatype, in list order, that has it.
 */
public class UnionDatatype extends UnionDatabaseLevel implements DataType {

	/**
	 * The datatypes merged here; their order decides which base wins when several hold the same
	 * dataset.
	 */
	private List datatypesList;

	public UnionDatatype(UnionBase parent, DataTypeId id, List datatypesList) {
		super(id, parent);
		this.datatypesList = datatypesList;
	}

	public DataTypeId getDatatypeId() {
		return (DataTypeId) id;
	}

	public Set getDatasetsIds() throws BaseException {
		// A set, so a dataset held by several datatypes is listed once. An empty list gives an
		// empty set.
		Set result = new HashSet();
		for (Iterator it = datatypesList.iterator(); it.hasNext();)
			result.addAll(((DataType) it.next()).getDatasetsIds());
		return result;
	}

	public boolean isDatasetPresent(DataSetId datasetId) throws BaseException {
		for (Iterator it = datatypesList.iterator(); it.hasNext();) {
			if (((DataType) it.next()).isDatasetPresent(datasetId))
				return true;
		}
		return false;
	}

	public DataSet getDataset(DataSetId datasetId) throws BaseException {
		for (Iterator it = datatypesList.iterator(); it.hasNext();) {
			DataType datatype = (DataType) it.next();
			// isDatasetPresent is asked first, so a datatype that lacks the dataset is skipped
			// instead of being asked for it.
			if (datatype.isDatasetPresent(datasetId))
				return datatype.getDataset(datasetId);
		}
		// Reached only when no datatype has the dataset, which includes an empty list.
		throw new BaseException("No " + datasetId + " in " + id);
	}

}
