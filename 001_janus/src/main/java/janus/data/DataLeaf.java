/*
 * Ends a data tree. Child queries always answer empty, and state changes notify listeners only
 * when the value really differs.
 */
package janus.data;

import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

/** A data without children: the end of a data tree.
 * 
 */
public abstract class DataLeaf extends Data {

  public static final long serialVersionUID = 5350643909130537284L;

  protected DataLeaf(DataLeafId id) {
    super(id);
  }

  /**
   * A leaf has no children: always an empty set.
   */
  public JanisIdSet getChildrenIds() { return new JanisIdHashSet(); }

  public DataIdTreeNode buildDataIdTreeNode() { return new DataIdTreeNode(this); }

  public boolean isDataPresent(DataId id) { return false; }

  /**
   * A leaf holds no other data: always null.
   */
  public Data getData(DataId ids[]) { return null; }

  /**
   * Changes the state (STATE_ constants of Data) and tells the listeners when it differs.
   */
  protected void setState(int newState) {
    // Setting the same state again fires nothing, so listeners see only real changes.
    if (state != newState) {
      state = newState;
      getEventSender().fireStateChanged();
    }
  }

} // DataLeaf
