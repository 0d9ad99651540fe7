/*
 * Maps each display position of the selection tree to a SelectionTreeLevel, so refs can be grouped
 * in an order other than their natural depth. getIdForLevel and setIdForLevel take a position,
 * find the depth it stands for, and read or write the matching id in the given refs. For example,
 * with the order [BASE, MATERIAL, DATATYPE, ...], position 1 reads the material id. A position
 * past the end of the array is used directly as a depth, so position 7 addresses data index 1.
 */
package janus.gui.module.selection.tree;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.db.AbstractRefs;
import janus.db.JanisId;

import java.util.ArrayList;
import java.util.List;

public class SelectionTreeOrder {

	private SelectionTreeLevel[] levels;

	// -----------------------------------------------------------
	// Constructor(s)
	/**
	 * A Constructor.
	 */

	public SelectionTreeOrder() {
		// The default order matches depth order, so position i stands for depth i.
		levels = new SelectionTreeLevel[] {
			SelectionTreeLevel.BASE_LEVEL,
			SelectionTreeLevel.DATATYPE_LEVEL,
			SelectionTreeLevel.DATASET_LEVEL,
			SelectionTreeLevel.CATEGORY_LEVEL,
			SelectionTreeLevel.MATERIAL_LEVEL,
			SelectionTreeLevel.DATABLOCK_LEVEL,
			SelectionTreeLevel.DATA_0_LEVEL };
	}

	public SelectionTreeOrder(SelectionTreeOrder toCopy) {
		this.levels = new SelectionTreeLevel[toCopy.levels.length];
		// Copies the array, so reordering one order does not affect the other; the level objects
		// themselves are shared constants.
		System.arraycopy(toCopy.levels, 0, levels, 0, levels.length);
	}
	
	public SelectionTreeOrder(List list) {
		this.levels = new SelectionTreeLevel[list.size()];
		for(int i=0; i<list.size();i++) {
			// Each element must be a SelectionTreeLevel, or the cast throws ClassCastException.
			levels[i] = (SelectionTreeLevel)list.get(i);
		}
	}

	public JanisId getIdForLevel(int iLevel, AbstractRefs refs) {
		int depth;
		if(iLevel < levels.length) {
			depth = levels[iLevel].getDepth();
		}
		else {
			depth = iLevel;
		}
		switch(depth) {
			case SelectionTreeLevel.BASE: return refs.getConnectionId();
			case SelectionTreeLevel.DATATYPE: return refs.getDatatypeId();
			case SelectionTreeLevel.DATASET: return refs.getDatasetId();
			case SelectionTreeLevel.CATEGORY: return refs.getCategoryId();
			case SelectionTreeLevel.MATERIAL: return refs.getMaterialId();
			case SelectionTreeLevel.DATABLOCK: return refs.getDatablockId();
			default: {
				DataId[] dataIds = refs.getDataIds();
				int dataDepth = depth - SelectionTreeLevel.DATA_0;
				// Returns null when the refs hold too few data ids: for example, depth 8 with two
				// data ids gives index 2, which is out of range.
				if (dataDepth < dataIds.length) {
					return dataIds[dataDepth];
				}
				return null;
			}
		}
	}	

	public void setIdForLevel(int iLevel, AbstractRefs refs, JanisId id) {
		int depth;
		if(iLevel < levels.length) {
			depth = levels[iLevel].getDepth();
		}
		else {
			depth = iLevel;
		}
		switch(depth) {
			// Each id is cast to the type for its level, so an id of the wrong kind throws
			// ClassCastException.
			case SelectionTreeLevel.BASE: refs.setConnectionId((JanisConnectionId)id); break;
			case SelectionTreeLevel.DATATYPE: refs.setDatatypeId((DataTypeId)id); break;
			case SelectionTreeLevel.DATASET: refs.setDatasetId((DataSetId)id); break;
			case SelectionTreeLevel.CATEGORY: refs.setCategoryId((CategoryId)id); break;
			case SelectionTreeLevel.MATERIAL: refs.setMaterialId((MaterialId)id); break;
			case SelectionTreeLevel.DATABLOCK: refs.setDatablockId((DataBlockId)id); break;
			default: {
				int dataDepth = depth - SelectionTreeLevel.DATA_0;
				// Depths from DATA_0 up become data indexes starting at 0; the range is left to
				// setDataId.
				refs.setDataId(dataDepth, (DataId)id);
			}
		}
	}

	/**
	 * @return Returns the levels of this order as a list
	 */
	public List asList() {
		List result = new ArrayList();
		for(int i=0; i<levels.length; i++) {
			result.add(levels[i]);
		}
		return result;
	}

}
