package janus.format.endf.data.weighting;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a node that contains a weighted data.
 *
 */
public class ENDF_WeightedDataNode extends DataNode {

  public static final long serialVersionUID=5350643909130537284L;

  // ============= //
  // Inner classes //
  // ============= //

  /**
   * Weighting id.
   */
  public static class Id extends DataNodeId {

    // ======================================== //
    // Constants                                //
    // ======================================== //

    public static final long serialVersionUID=5350643909130537284L;
    
    /** The group set name **/
    private String groupSetName;
    
    /** The spectrum name **/
    private String spectrumName;

    /** The user name **/
    private String userName;


    /**
     * Constructor.
     *
     * @param groupSetName Group set name.
     * @param spectrumName Spectrum name.
     */
    public Id(String groupSetName,String spectrumName) {
      this.groupSetName=groupSetName;
      this.spectrumName=spectrumName;
      // An id is either generated from a group set and a spectrum, or named by the user. The
      // constructor used leaves the other fields null.
      this.userName=null;
    }

    /**
     * Constructor.
     *
     * @param userName Name given by the user.
     */
    public Id(String userName) {
      this.groupSetName=null;
      this.spectrumName=null;
      this.userName=userName;
    }

    /**
     * Id comparison to handle 2 Id that have same semantic values.
     *
     * @return True if 2 Id have same semantic values.
     */
    @Override
    public boolean equals(Object o) {
      // Test the identity
      if (o==this) {
        return true;
      }
      if (!(o instanceof Id)) {
        return false;
      }
      Id oId=(Id)o;

      // Compare the group set name and the spectrum name and the user name
      return  (groupSetName==null?oId.groupSetName==null:groupSetName.equals(oId.groupSetName))
           && (spectrumName==null?oId.spectrumName==null:spectrumName.equals(oId.spectrumName))
           && (userName==null?oId.userName==null:userName.equals(oId.userName));
    }


    @Override
    public String toString() {
      // A user-given name takes priority over the generated label.
      if (userName!=null) {
        return userName;
      }
      StringBuffer result=new StringBuffer();
      result.append("Weighting : ");
      result.append(groupSetName);
      result.append(", ");
      result.append(spectrumName);
      return result.toString();
    }

    @Override
    public String code() {
      StringBuffer sb=new StringBuffer();
      if (userName!=null) {
        sb.append("weightingUser(").append(userName).append(")");
        return sb.toString();
      }
      sb.append("weighting(");
      sb.append(groupSetName).append(",");
      sb.append(spectrumName);
      sb.append(")");
      return sb.toString();
    }
   

    public static DataId decode(String text) {
      // Both groups are greedy. For "weighting(a,b,c)" the group set is "a,b" and the spectrum is
      // "c", so a comma can only survive in the group set name.
      Matcher userMat=Pattern.compile("weightingUser\\((.*)\\)").matcher(text);
      if (userMat.matches()) {
        return new Id(userMat.group(1));
      }
      Pattern pat=Pattern.compile("weighting\\((.*),(.*)\\)");
      Matcher mat=pat.matcher(text);
      if (mat.matches()) {
        String groupSetName=mat.group(1);
        String spectrumName=mat.group(2);
        return new Id(groupSetName,spectrumName);
      }
      else {
        return null;
      }
    }
  }

  /**
   * Constructor.
   *
   * @param id           Node id.
   * @param weightedData Weighted data.
   * @param spectrumData Spectrum data.
   */
  public ENDF_WeightedDataNode(Id                  id,
                               ENDF_WeightedData   weightedData,
                               ENDF_SpectrumData   spectrumData) {
    super(id);
    // The weighted data is added first, then the spectrum it was weighted with.
    addData(weightedData);
    addData(spectrumData);
  }
}
