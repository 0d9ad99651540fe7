/*
 * Wraps another DataId with a label. The label alone is the display string, while equality,
 * hashing and code() use both the label and the wrapped id. decode() rebuilds an instance from
 * that code text by splitting it with a regular expression and decoding the inner part through
 * RefsParser.
 */
package janus.data;

import janus.commandline.RefsParser;
import janus.database.UnknownDatabaseLevelId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** DataIdDecorator, is a DataId that add informations to a decorated DataId. 
 * 
 * 
 */
public class DataIdDecorator extends DataId {
  
  //////////////////////////////////////////////////////////////////////////////
  // Public interface
  //////////////////////////////////////////////////////////////////////////////
  
public static final long				serialVersionUID = 5350643909130537284L;

public DataIdDecorator(String label, DataId decoratedDataId) {
    this.label = label; 
    this.decoratedDataId = decoratedDataId;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Interface DataId
  //////////////////////////////////////////////////////////////////////////////

  public boolean equals(Object obj) {
    if(!(obj instanceof DataIdDecorator))
      return false;
    DataIdDecorator dId = (DataIdDecorator) obj;
    // Ids are equal only when both the label and the wrapped id are equal.
    return label.equals(dId.label)
      && decoratedDataId.equals(dId.decoratedDataId);
  }
  
  public int hashCode() {
    // Combines both parts, since the inherited toString-based hash would see only the label.
    return label.hashCode() + decoratedDataId.hashCode();
  }

  public String toString() { return label; }

  public String code() {
    StringBuffer sb = new StringBuffer();
    // For label "x" and inner code "abc", the result is "decorator(x,abc)".
    sb.append("decorator(");
    sb.append(label).append(',');
    sb.append(decoratedDataId.code());
    sb.append(")");
    return sb.toString();
  }

  public static DataId decode(String text) {
    // Both groups are greedy, so the split falls at the last comma: "decorator(a,b,c)" gives label
    // "a,b" and inner code "c".
    Pattern pat = Pattern.compile("decorator\\((.*),(.*)\\)");
    Matcher mat = pat.matcher(text);
    // Text that is not in the decorator form yields null rather than an exception.
    if(!mat.matches())
      return null;
    String label = mat.group(1);
    String dataIdCode = mat.group(2);

    DataId dataId;
    try {
      dataId = RefsParser.decodeDataId(dataIdCode);
    } catch(UnknownDatabaseLevelId ex) {
      // An unknown level id is rethrown unchecked, with the original as its cause.
      throw new IllegalArgumentException(ex);
    }

    return new DataIdDecorator(label, dataId);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Internal attributes
  //////////////////////////////////////////////////////////////////////////////

  private String label;
  private DataId decoratedDataId;

} // DataIdDecorator
