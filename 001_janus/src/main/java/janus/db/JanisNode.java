/*
 * Common view of a node of a base tree: its id, the refs leading to it, and a link to its parent.
 */
package janus.db;

/**
 * A node of a base tree: a level of a base, a datablock or a data.
 */
public interface JanisNode {

	public JanisId getId();

	/**
	 * @return the refs of this node, from its connection down to itself
	 */
	public AbsoluteRefs getRefs();

	/**
	 * This node has been added under parent.
	 */
	public void setParent(JanisNode parent);

}
