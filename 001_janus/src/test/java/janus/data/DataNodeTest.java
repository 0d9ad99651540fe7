/*
 * Checks DataNode and DataLeaf: merging trees whose nodes have equal ids, replacing a child with
 * an equal id in place, and sending a state event only when the state changes. The test ids
 * compare by name only, and getData follows a path of ids from the node down.
 */
package janus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DataNodeTest {

	/**
	 * Ids are equal by name, so two nodes named n count as the same node.
	 */
	private static class NodeId extends DataNodeId {
		private final String name;
		NodeId(String name) { this.name = name; }
		public boolean equals(Object o) { return o instanceof NodeId && ((NodeId) o).name.equals(name); }
		public String toString() { return name; }
		public String code() { return name; }
	}

	private static class LeafId extends DataLeafId {
		private final String name;
		LeafId(String name) { this.name = name; }
		public boolean equals(Object o) { return o instanceof LeafId && ((LeafId) o).name.equals(name); }
		public String toString() { return name; }
		public String code() { return name; }
	}

	private static class Node extends DataNode {
		Node(String name) { super(new NodeId(name)); }
	}

	private static class Leaf extends DataLeaf {
		Leaf(String name) { super(new LeafId(name)); }
		/**
		 * Gives the test a way to call setState.
		 */
		void changeState(int s) { setState(s); }
	}

	@Test
	public void addDataTreeMergesNodesOfEqualIds() {
		Node root = new Node("root");
		Node first = new Node("n");
		Leaf a = new Leaf("a");
		first.addData(a);
		root.addDataTree(first);
		Node second = new Node("n");
		Leaf b = new Leaf("b");
		second.addData(b);
		// second has the same id as first, so its leaf b is merged into the existing node rather
		// than added as a second child.
		root.addDataTree(second);

		assertEquals(1, root.getDatas().length);
		assertSame(a, root.getData(new DataId[] { new NodeId("n"), new LeafId("a") }));
		assertSame(b, root.getData(new DataId[] { new NodeId("n"), new LeafId("b") }));
		// A path ending at an absent leaf gives null.
		assertNull(root.getData(new DataId[] { new NodeId("n"), new LeafId("c") }));
	}

	@Test
	public void addDataReplacesEqualIdInPlace() {
		Node root = new Node("root");
		root.addData(new Leaf("a"));
		root.addData(new Leaf("b"));
		Leaf a2 = new Leaf("a");
		// a2 equals the first leaf by id, so it replaces that leaf at index 0 and the count stays
		// 2.
		root.addData(a2);
		Data[] datas = root.getDatas();
		assertEquals(2, datas.length);
		assertSame(a2, datas[0]);
	}

	@Test
	public void stateChangeIsSentOnlyWhenStateDiffers() {
		Leaf leaf = new Leaf("a");
		final int[] count = new int[1];
		leaf.addListener(new DataListener() {
			public void onDataEvent(DataEvent e) {
				assertEquals(DataEvent.STATE_CHANGED, e.getType());
				count[0]++;
			}
		});
		// A count of 1 holds only if a new leaf starts in STATE_OK: this call and the repeated
		// BROKEN send nothing, and only the change to BROKEN sends an event.
		leaf.changeState(Data.STATE_OK);
		leaf.changeState(Data.STATE_BROKEN);
		leaf.changeState(Data.STATE_BROKEN);
		assertEquals(1, count[0]);
		assertEquals(Data.STATE_BROKEN, leaf.getState());
	}
}
