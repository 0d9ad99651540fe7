/*
 * Keeps child datas in adding order, with at most one child per id. That rule is kept by indexOf,
 * a linear equals scan that addData uses to replace in place. getData walks a path of ids one
 * level per call, and addDataTree merges node trees of equal id instead of replacing them.
 */
package janus.data;

import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;

import java.util.ArrayList;
import java.util.List;

/** A data holding other datas, kept in the order they were added.
 * Two children never have equal ids.
 */
public abstract class DataNode extends Data {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Holds Data objects, all with distinct ids, in adding order.
   */
  private final List datas = new ArrayList();

  protected DataNode(DataNodeId id) {
    super(id);
  }

  /**
   * Adds a child. A child with an equal id is replaced, at its place.
   */
  public void addData(Data data) {
    int index = indexOf(data.getDataId());
    // A replaced child keeps its position, so order stays stable. The old child is dropped.
    if (index >= 0)
      datas.set(index, data);
    else
      datas.add(data);
    // Always run, so both new and replacing children get this node as parent.
    data.setParent(this);
  }

  /**
   * Adds a child, merging it into a present node of equal id: the children of two nodes with
   * the same id end in one node. Anything else is added as addData does.
   */
  public void addDataTree(Data data) {
    int index = indexOf(data.getDataId());
    // A merge needs both sides to be DataNode. For example, adding node X holding child c to a
    // present X holding b leaves one X holding b and c. A leaf with an equal id replaces the
    // present child.
    if (index >= 0 && data instanceof DataNode && datas.get(index) instanceof DataNode) {
      DataNode present = (DataNode) datas.get(index);
      Data[] children = ((DataNode) data).getDatas();
      for (int i = 0; i < children.length; i++)
        present.addDataTree(children[i]);
    } else {
      addData(data);
    }
  }

  /**
   * @return the children, in the order they were added
   */
  public Data[] getDatas() {
    return (Data[]) datas.toArray(new Data[datas.size()]);
  }

  public JanisIdSet getChildrenIds() {
    JanisIdSet result = new JanisIdHashSet();
    for (int i = 0; i < datas.size(); i++)
      result.add(((Data) datas.get(i)).getDataId());
    return result;
  }

  public DataIdTreeNode buildDataIdTreeNode() { return new DataIdTreeNode(this); }

  public boolean isDataPresent(DataId id) { return indexOf(id) >= 0; }

  /**
   * Walks down the path of ids, ids[0] being the id of a child of this node.
   * @return the data at the end of the path, or null when one id is not found
   */
  public Data getData(DataId ids[]) {
    // ids must hold at least one id, since ids[0] is read first.
    int index = indexOf(ids[0]);
    if (index < 0)
      return null;
    Data child = (Data) datas.get(index);
    if (ids.length == 1)
      return child;
    DataId[] rest = new DataId[ids.length - 1];
    System.arraycopy(ids, 1, rest, 0, rest.length);
    // The remaining path is handed to the child. A leaf child returns null for any rest.
    return child.getData(rest);
  }

  private int indexOf(DataId id) {
    for (int i = 0; i < datas.size(); i++)
      if (((Data) datas.get(i)).getDataId().equals(id))
        return i;
    return -1;
  }

} // DataNode
