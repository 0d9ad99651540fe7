/*
 * Serializable tree that mirrors the ids of a Data tree, with each node holding a DataId, its
 * ProducerBits and child nodes. The DataNode constructor calls buildDataIdTreeNode() on each
 * child, so a whole subtree is built from one node. Leaves and the two-argument constructor get an
 * empty child array.
 */
package janus.data;

import janus.view.ProducerBits;

import java.io.Serializable;

///
/// A tree of data id 
///

public class DataIdTreeNode implements Serializable {
  
  
  ////////////////////////////////////////////////////////////////////
  // Public constants
  ///////////////////////////////////////////////////////////////////
  
  public static final long				serialVersionUID = 5350643909130537284L;
  
  ////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////


  // Constructor
  public DataIdTreeNode(DataId dataId, ProducerBits producerBits) {
    this(dataId, producerBits, new DataIdTreeNode[0]);
  }

  // Constructor
  public DataIdTreeNode(DataId dataId, ProducerBits producerBits,
                        DataIdTreeNode childrens[]) {
    this.dataId = dataId;
    this.producerBits = producerBits;
    // The array is stored as given, so later changes to it by the caller show in this node.
    this.childrens = childrens;
  }

  // Constructor
  public DataIdTreeNode(DataLeaf dataleaf) {
    this.dataId = dataleaf.getDataId();
    this.producerBits = new ProducerBits(dataleaf);
    this.childrens = new DataIdTreeNode[0];
  }

  // Constructor
  public DataIdTreeNode(DataNode datanode) {
    this.dataId = datanode.getDataId();
    this.producerBits = new ProducerBits(datanode);
    Data datanodeChildrens[] = datanode.getDatas();
    this.childrens = new DataIdTreeNode[datanodeChildrens.length];
    // Children keep the order returned by getDatas(), so getChildAt(i) corresponds to the i-th
    // data.
    for(int i = 0; i < datanodeChildrens.length; i++){
      this.childrens[i] = datanodeChildrens[i].buildDataIdTreeNode();
    }
  }

  // Accessors
  public DataId getDataId() { return dataId; }
  public ProducerBits getProducerBits() { return producerBits; }
  public int getChildCount() { return childrens.length; }
  /**
   * An index outside 0..getChildCount()-1 throws ArrayIndexOutOfBoundsException.
   */
  public DataIdTreeNode getChildAt(int index) { return childrens[index]; }

  public String toString() { 
    StringBuffer sb = new StringBuffer();
    // This produces text such as "DIdTN[code,bits] 2 child".
    sb.append("DIdTN[");
    sb.append(this.dataId.code());
    sb.append(",");
    sb.append(this.producerBits.toString());
    sb.append("] ");
    sb.append(this.childrens.length);
    sb.append(" child");
    return sb.toString(); 
  }

  // Attributes 
  private final DataId dataId;
  private final ProducerBits producerBits;
  private final DataIdTreeNode childrens[];
}
