/*
 * Builds small serialized bases for other tests. A leaf type is named by a string id,
 * datablockRefs gives a fixed path from a connection id down to one reaction, and newBase writes
 * the leaf "xs" at that path through a filter output, then commits and closes it before returning
 * the id. The label and the dataset name are the only things the callers change.
 */
package janus.database.serialized;

import janus.connection.JanisConnectionId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.BaseFormatFilterOutput;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;

import java.io.File;

/**
 * Small serialized bases for the tests.
 */
public class SerializedBaseFixture {

	/**
	 * A data id that is equal to another only when both have the same name; its code and toString
	 * are that name.
	 */
	public static class LeafId extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		private final String name;
		public LeafId(String name) { this.name = name; }
		public boolean equals(Object o) { return o instanceof LeafId && ((LeafId) o).name.equals(name); }
		public String toString() { return name; }
		public String code() { return name; }
	}

	/**
	 * A data leaf known only by its LeafId, so a leaf read back can be checked by name and origin
	 * refs.
	 */
	public static class Leaf extends DataLeaf {
		public static final long serialVersionUID = 5350643909130537284L;
		public Leaf(String name) { super(new LeafId(name)); }
	}

	/**
	 * Refs of the datablock INTER_NEUTRON, dataset, CROSS, Fe56, MT102 of id.
	 */
	public static AbsoluteRefs datablockRefs(JanisConnectionId id, String dataset) {
		// Each call returns new refs, which a caller may change without touching other callers.
		AbsoluteRefs refs = new AbsoluteRefs(id);
		refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		refs.setDatasetId(new DataSetId(dataset));
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(new IsotopeMaterialId(26, 30, 0));
		refs.setDatablockId(new ReactionId(102));
		return refs;
	}

	/**
	 * A serialized base in dir (which must not exist yet) holding the leaf "xs" in
	 * datablockRefs(id, dataset), imported through its output.
	 */
	public static SerializedBaseId newBase(File dir, String label, String dataset) throws Exception {
		// The directory becomes the base's storage; the label is set before the output is opened.
		SerializedBaseId id = new SerializedBaseId(dir);
		id.setLabel(label);
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		output.put(datablockRefs(id, dataset), new Leaf("xs"), null, null);
		// Committed and then closed, so a connection opened later finds the leaf.
		output.commit();
		output.close();
		return id;
	}

}
