/*
 * Identifies the natural material of one element, keyed only by Z with no N or state. Instances
 * sort among themselves by Z, hash from Z, and print as the element symbol followed by "Nat".
 */
package janus.database;

public class NaturalMaterialId extends ChartableMaterialId {

  public static final long serialVersionUID = 5350643909130537284L;

  public NaturalMaterialId(int Z) {
    super(Z);
  }

  public int getType() {
    return 1;
  }

  protected int getClassOrder() {
    return 1;
  }

  public int compareToSameClass(MaterialId id) {
    // The cast needs an argument of this same class, otherwise it throws ClassCastException; the
    // result is the Z difference, so Z=26 against Z=8 gives 18.
    NaturalMaterialId other = (NaturalMaterialId) id;
    if (Z != other.Z)
      return Z - other.Z;
    else
      return 0;
  }

  public int hashCode() {
    // Equal Z always gives equal hashes; for example, Z=2 hashes to 1458.
    return 729 * Z;
  }

  public String getLongName() {
    StringBuffer buffer = new StringBuffer();
    String name = getNameFromZ(Z);
    buffer.append(name);
    buffer.append(" natural");
    return buffer.toString();
  }

  private String getSymbol() {
    StringBuffer sb = new StringBuffer();

    sb.append(getSymbolFromZ(Z));
    sb.append("Nat");

    return sb.toString();
  }

  public String toShortString() {
    return getSymbol();
  }

  public String toString() {
    return getSymbol();
  }

  public String code() {
    return getSymbol();
  }

}
