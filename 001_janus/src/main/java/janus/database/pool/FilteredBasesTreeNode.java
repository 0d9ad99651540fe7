/*
 * Hides a node by detaching it from its parent after saving that parent and its index, and
 * reinserts it there when shown again.
 */
package janus.database.pool;

import janus.db.JanisId;

import javax.swing.tree.MutableTreeNode;

public class FilteredBasesTreeNode extends BasesTreeNode 
{
	protected MutableTreeNode previousParent=null;
	protected int previousIndex=-1;
	protected boolean visible=true;
	
	public FilteredBasesTreeNode( JanisId dbId) {
		super(dbId);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Needs a previous hide, since previousParent is null otherwise; the index is capped
			// at the current child count.
			previousParent.insert(this,Math.min(previousIndex,previousParent.getChildCount()));
			previousParent=null;
			previousIndex=-1;
		} else {
			previousParent=parent;
			previousIndex=parent.getIndex(this);
			removeFromParent();
		}
		this.visible=visible;
	}
}
