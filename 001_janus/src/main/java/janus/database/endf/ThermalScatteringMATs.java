/*
 * Maps MAT numbers of the thermal scattering sublibrary to compound materials and back, through
 * one static table that both methods scan linearly. Each row is {Integer MAT, Integer Z, String
 * code}. One code can serve several elements (MET for Z 4, 13 and 26), and one element can have
 * several codes, so only the pair of Z and code identifies a row. The class holds no state, and
 * adding a material means adding one row.
 */
package janus.database.endf;

import janus.database.CompoundMaterialId;

/**
 * The materials of the ENDF thermal neutron scattering sublibrary. Their MAT numbers are small
 * (their ZA is MAT + 100), and Janus shows each as a compound: the scattering element (Z) and a
 * three-letter code for its medium, e.g. MAT 1 "H in H2O" is Z=1, code "WTR".
 */
public class ThermalScatteringMATs {

  /** MAT, Z of the scattering element, compound code */
  private static final Object[][] TABLE = {
      {new Integer(1),  new Integer(1),  "WTR"}, // H in H2O
      {new Integer(2),  new Integer(1),  "PAR"}, // para-hydrogen
      {new Integer(3),  new Integer(1),  "ORT"}, // ortho-hydrogen
      {new Integer(7),  new Integer(1),  "ZRH"}, // H in ZrH
      {new Integer(11), new Integer(1),  "HVW"}, // D in D2O
      {new Integer(12), new Integer(1),  "PAD"}, // para-deuterium
      {new Integer(13), new Integer(1),  "ORD"}, // ortho-deuterium
      {new Integer(26), new Integer(4),  "MET"}, // Be metal
      {new Integer(27), new Integer(4),  "BEO"}, // Be in BeO
      {new Integer(31), new Integer(6),  "GRA"}, // graphite
      {new Integer(33), new Integer(1),  "LME"}, // liquid methane
      {new Integer(34), new Integer(1),  "SME"}, // solid methane
      {new Integer(37), new Integer(1),  "POL"}, // H in polyethylene (CH2)
      {new Integer(40), new Integer(1),  "BEN"}, // benzene
      {new Integer(46), new Integer(8),  "BEO"}, // O in BeO
      {new Integer(53), new Integer(13), "MET"}, // Al metal
      {new Integer(56), new Integer(26), "MET"}, // Fe metal
      {new Integer(58), new Integer(40), "ZRH"}, // Zr in ZrH
      {new Integer(75), new Integer(8),  "UOX"}, // O in UO2
      {new Integer(76), new Integer(92), "UOX"}  // U in UO2
  };

  /**
   * Private, so the class is used only through its static methods.
   */
  private ThermalScatteringMATs() {
  }

  /**
   * @return the MAT of the compound, or -1 if it is not a thermal scattering material
   */
  public static int compoundMaterialIdToMat(CompoundMaterialId compoundId) {
    // The first row whose Z and code both match, with the code compared ignoring case, wins. For
    // example, Z 8 with "beo" gives 46, while Z 4 with "BEO" gives 27.
    for (int i = 0; i < TABLE.length; i++) {
      if (((Integer) TABLE[i][1]).intValue() == compoundId.getZ()
          && ((String) TABLE[i][2]).equalsIgnoreCase(compoundId.getCompoundCode())) {
        return ((Integer) TABLE[i][0]).intValue();
      }
    }
    return -1;
  }

  /**
   * @return the compound of this MAT, or null if the MAT is not a thermal scattering material
   */
  public static CompoundMaterialId matToCompoundMaterialId(int mat) {
    // Builds a new CompoundMaterialId on each call. For example, MAT 31 gives Z 6 with "GRA", and
    // a MAT absent from the table, such as 0, gives null.
    for (int i = 0; i < TABLE.length; i++) {
      if (((Integer) TABLE[i][0]).intValue() == mat) {
        return new CompoundMaterialId(((Integer) TABLE[i][1]).intValue(), (String) TABLE[i][2]);
      }
    }
    return null;
  }
}
