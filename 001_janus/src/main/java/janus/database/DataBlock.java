/*
 * Datablock level of a base: a map from data id to data, filled by addData or by the merging
 * addDataTree, and read by walking a path of data ids. Each data added gets this block as parent,
 * so its refs pass through the block's own refs and the parent's. The useRuntimeDatas flag tells
 * readers whether the id tree must be built from the datas themselves.
 */
package janus.database;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.data.DataNode;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The datablock level of a base: the datas of one reaction (or one kind of material data) of a
 * material, by data id.
 */
public class DataBlock implements JanisNode {

	protected DataBlockId id;

	/** DataId : Data */
	protected Map datas;

	/**
	 * False when the data ids and their view bits can be read from getDataIdTreeNodes without
	 * reading the datas; true when the tree must be walked through the datas themselves.
	 */
	protected boolean useRuntimeDatas;

	/**
	 * Transient, so if the block is serialised the parent is lost and getRefs falls back to refs
	 * holding the id only until setParent is called again.
	 */
	protected transient JanisNode parent;

	public DataBlock() {
		datas = new HashMap();
	}

	public DataBlock(DataBlockId id) {
		// Chained through this() so the datas map always exists, whichever constructor is used.
		this();
		this.id = id;
	}

	public DataBlock(DataBlockId id, boolean useRuntimeDatas) {
		this(id);
		this.useRuntimeDatas = useRuntimeDatas;
	}

	public JanisId getId() {
		return id;
	}

	public DataBlockId getDatablockId() {
		return id;
	}

	public void setParent(JanisNode parent) {
		this.parent = parent;
	}

	/**
	 * Without a parent, the refs hold the datablock id only.
	 */
	public AbsoluteRefs getRefs() {
		return new AbsoluteRefs(parent != null ? parent.getRefs() : new AbsoluteRefs(), id);
	}

	public boolean useRuntimeDatas() {
		return useRuntimeDatas;
	}

	/**
	 * Adds a data; a data with an equal id is replaced.
	 */
	public void addData(Data data) {
		datas.put(data.getDataId(), data);
		// Makes the data's refs go through this block.
		data.setParent(this);
	}

	/**
	 * Adds a data, merging it into a present node of equal id: the children of two nodes with the
	 * same id end in one node. Anything else is added as addData does.
	 */
	public void addDataTree(Data data) throws BaseException {
		Data present = (Data) datas.get(data.getDataId());
		// Merging happens only when both the present data and the new one are DataNode; a leaf, or
		// a node meeting a leaf, replaces the present data through addData.
		if (present instanceof DataNode && data instanceof DataNode) {
			Data[] children = ((DataNode) data).getDatas();
			// Each child is merged in turn, so an equal-id child node is merged again one level
			// down rather than replaced.
			for (int i = 0; i < children.length; i++)
				((DataNode) present).addDataTree(children[i]);
		} else {
			addData(data);
		}
	}

	/**
	 * Walks down the path of ids, ids[0] being the id of a data of this block.
	 * 
	 * @throws BaseException if ids[0] is not in this block
	 */
	public Data getData(DataId[] ids) throws BaseException {
		// ids must hold at least one id; an empty array makes this index fail.
		Data data = (Data) datas.get(ids[0]);
		if (data == null)
			throw new BaseException("No " + ids[0] + " in " + id);
		if (ids.length == 1)
			return data;
		// For a path of three ids, the first selects the data here and the remaining two go to
		// data.getData.
		DataId[] rest = new DataId[ids.length - 1];
		System.arraycopy(ids, 1, rest, 0, rest.length);
		return data.getData(rest);
	}

	public boolean isDataPresent(DataId dataId) {
		return datas.containsKey(dataId);
	}

	public JanisIdSet getDatasIds() {
		return new JanisIdHashSet(datas.keySet());
	}

	/**
	 * @return one tree of data ids and view bits per data of this block
	 */
	public DataIdTreeNode[] getDataIdTreeNodes() {
		// The order of the trees follows the HashMap's iteration and is not fixed.
		DataIdTreeNode[] result = new DataIdTreeNode[datas.size()];
		int i = 0;
		for (Iterator it = datas.values().iterator(); it.hasNext();)
			result[i++] = ((Data) it.next()).buildDataIdTreeNode();
		return result;
	}

	public String toString() {
		return String.valueOf(id);
	}

}
