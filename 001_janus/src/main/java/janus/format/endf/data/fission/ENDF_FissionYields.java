/*
 * Represents one of four fission-yield categories as a data node identified by an Id: parent or
 * product, crossed with independent or cumulative. The nested Id wraps an integer code. Four
 * shared Id instances are built through its private constructor, and decode maps each text key
 * back to the matching shared instance. toString gives a readable label and code gives the text
 * key; both throw for a code outside the four. Subclasses pass one of these Ids to the protected
 * constructor.
 */
package janus.format.endf.data.fission;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

public abstract class ENDF_FissionYields extends DataNode {

  public static final long serialVersionUID = 5350643909130537284L;

  // ########## PROTECTED CONSTRUCTOR ##########

  protected ENDF_FissionYields(Id id) {
    super(id);
  }

  // ########## INTERNAL CLASSES ##########

  public static class Id extends DataNodeId {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The integer codes 1 to 4 select the category. equals, toString and code all switch on them,
     * so a new category needs a case in each and a branch in decode.
     */
    static final int CODE_PARENT_INDEPENDANT = 1;

    static final int CODE_PARENT_CUMULATIVE = 2;

    static final int CODE_PRODUCT_INDEPENDANT = 3;

    static final int CODE_PRODUCT_CUMULATIVE = 4;

    private int code;

    private Id(int code) {
      this.code = code;
    }

    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Id)) {
        return false;
      }
      Id oId = (Id) o;
      if (this.code != oId.code) {
        return false;
      }
      return true;
    }

    public String toString() {
      switch (code) {
        case CODE_PARENT_INDEPENDANT:
          return "Parent independent fission yields";
        case CODE_PARENT_CUMULATIVE:
          return "Parent cumulative fission yields";
        case CODE_PRODUCT_INDEPENDANT:
          return "Product independent fission yields";
        case CODE_PRODUCT_CUMULATIVE:
          return "Product cumulative fission yields";
        default:
          throw new RuntimeException("Unknown code ! [" + code + "]");
      }
    }

    public String code() {
      switch (code) {
        case CODE_PARENT_INDEPENDANT:
          return "fy_parent_indep";
        case CODE_PARENT_CUMULATIVE:
          return "fy_parent_cumul";
        case CODE_PRODUCT_INDEPENDANT:
          return "fy_product_indep";
        case CODE_PRODUCT_CUMULATIVE:
          return "fy_product_cumul";
        default:
          throw new RuntimeException("Unknown code ! [" + code + "]");
      }
    }

    /**
     * Reverses code(): a known key returns the shared constant itself, so the result compares
     * equal to it. Any other string, including null, gives null.
     */
    public static DataId decode(String str) {
      if ("fy_parent_indep".equals(str)) {
        return PARENT_INDEPENDANT;
      }
      if ("fy_parent_cumul".equals(str)) {
        return PARENT_CUMULATIVE;
      }
      if ("fy_product_indep".equals(str)) {
        return PRODUCT_INDEPENDANT;
      }
      if ("fy_product_cumul".equals(str)) {
        return PRODUCT_CUMULATIVE;
      }
      return null;
    }

  }

  // ########## INTERNAL VARIABLES ##########

  public static final Id PARENT_INDEPENDANT = new Id(Id.CODE_PARENT_INDEPENDANT);

  public static final Id PARENT_CUMULATIVE = new Id(Id.CODE_PARENT_CUMULATIVE);

  public static final Id PRODUCT_INDEPENDANT = new Id(Id.CODE_PRODUCT_INDEPENDANT);

  public static final Id PRODUCT_CUMULATIVE = new Id(Id.CODE_PRODUCT_CUMULATIVE);

}
