package janus.database;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implémentation d'une ligne de L{MiniMaterialMatrix}
 */
public class MiniMaterialMatrixRow
    implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Logger for this class
   */
  private static final Logger logger = Logger.getLogger(MiniMaterialMatrixRow.class);

  //
  // membres
  //

  /**
   * Z des MiniMaterial
   */
  private final int z;
  /**
   * l'etat naturel, null si aucun
   */
  private MiniMaterial natural;
  /**
   * les etats isotopiques, isotopes[i] a pour N isotopesNMin+i, null si absent
   */
  private MiniMaterial[] isotopes;
  /**
   * n de isotopes[0]
   */
  private int isotopesNMin;

  //
  // Ctors
  //

  public MiniMaterialMatrixRow(int z) {
    this.z = z;
    isotopes = new MiniMaterial[0];  // vide
    isotopesNMin = -1;
    natural = null;
  }

  //
  // méthodes
  //

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("MiniMaterialMatrixRow[");
    sb.append("z=").append(z);
    if (natural != null)
      sb.append(",nat");
    sb.append(",isotopes=");
    if (isotopes.length > 0)
      sb.append(isotopesNMin).append('-').append(isotopesNMin + isotopes.length - 1);

    sb.append(']');

    return sb.toString();
  }

  public int getZ() {
    return z;
  }

  /**
   * @return le N minimum de cette ligne, en conventions de chart, z si
   *         pas d'isotopes
   */
  public int getChartNMin() {
    if (isotopes.length > 0) {
      // The natural cell sits one column left of the first isotope. Example: isotopes at N 28..32
      // plus a natural cell give a chart N minimum of 27.
      return (natural != null) ? isotopesNMin - 1 : isotopesNMin;
    }
    // With no isotopes this returns z, which is also where setMiniMaterialState places the natural
    // cell in that case.
    return z;
  }

  /**
   * @return le N maximum de cette lign, en conventions de chart, z si
   *         pas d'isotopes
   */
  public int getChartNMax() {
    if (isotopes.length > 0)
      return isotopesNMin + isotopes.length - 1;

    return z;
  }

  /**
   * @return the miniMaterial located on top of the speficied n
   */
  public MiniMaterial getMiniMaterial(int chartN) {
    // The natural cell is checked first, so it wins if its chart N coincides with an isotope
    // column.
    if (natural != null && natural.getChartN() == chartN)
      return natural;

    if (isotopes.length > 0 && chartN >= isotopesNMin && chartN <= isotopesNMin + isotopes.length - 1)
      return isotopes[chartN - isotopesNMin];

    return null;
  }

  /**
   * @return the corresponding n or null
   */
  public Integer getChartN(ChartableMaterialId chartId) {
    if (chartId.getZ() != z)
      return null;

    if (chartId instanceof NaturalMaterialId) {
      if (natural != null)
        return new Integer(natural.getChartN());
    }
    else if (chartId instanceof IsotopeMaterialId) {
      IsotopeMaterialId isoId = (IsotopeMaterialId) chartId;

      int n = isoId.getN();
      if (isotopes.length > 0 && n >= isotopesNMin && n <= isotopesNMin + isotopes.length - 1) {
        MiniMaterial miniMat = isotopes[n - isotopesNMin];
        // An isotope N is returned only if its cell exists and already holds the requested state.
        if (miniMat != null && miniMat.getState(isoId.getState()) != null)
          return new Integer(n);
      }
    }

    return null;
  }

  /**
   * @return les MiniMaterial de cette plage index en N (conventions de chart), null aux positions vides
   */
  public MiniMaterial[] getMiniMaterials(int chartNMin, int chartNMax) {
    // One entry per chart N in the inclusive range. Positions with no cell stay null.
    MiniMaterial[] r = new MiniMaterial[chartNMax - chartNMin + 1];

    for (int i = 0; i < r.length; i++) {
      int n = chartNMin + i;
      if (natural != null && natural.getChartN() == n)
        r[i] = natural;
      else if (isotopes.length > 0 && n >= isotopesNMin && n <= isotopesNMin + isotopes.length - 1)
        r[i] = isotopes[n - isotopesNMin];
    }

    return r;
  }

  /**
   * @return le set de MaterialId foreground pour les cycles
   */
  public SortedSet getMaterialIds() {
    SortedSet result = new TreeSet();

    // naturel
    if (natural != null) {
      ChartableMaterialId[] chartableMaterialIds = natural.getMaterialsId();
      for (int j = 0; j < chartableMaterialIds.length; j++)
        result.add(chartableMaterialIds[j]);
    }

    // parcourt
    for (int i = 0; i < isotopes.length; i++) {
      MiniMaterial miniMat = isotopes[i];
      if (miniMat != null) {
        // etats
        ChartableMaterialId[] chartableMaterialIds = miniMat.getMaterialsId();
        for (int j = 0; j < chartableMaterialIds.length; j++)
          result.add(chartableMaterialIds[j]);
      }
    }

    return result;
  }

  /**
   * @return le set de MaterialId background pour cette ligne
   */
  public SortedSet getBackgroundMaterialIds() {
    SortedSet result = new TreeSet();

    // naturel
    if (natural != null)
      result.add(new NaturalMaterialId(z));

    // parcourt et sauve l'etat fond pour chaque isotope
    for (int i = 0; i < isotopes.length; i++) {
      MiniMaterial miniMat = isotopes[i];
      if (miniMat != null)
        result.add(new IsotopeMaterialId(z, miniMat.getChartN(), 0));
    }

    return result;
  }

  /**
   * Initialise des materiaux vides
   */
  void addEmptyMiniMaterials(int nMin, int nMax) {
    extendIsotopesArray(nMin, nMax);
  }

  /**
   * Assigns the corresponding MiniMaterialState
   */
  public void setMiniMaterialState(MiniMaterialState miniState) {
    ChartableMaterialId chartId = miniState.getMaterialId();

    // vérifie le Z
    if (chartId.getZ() != z)
      throw new IllegalArgumentException("Z mismatch");

    // naturel
    if (chartId instanceof NaturalMaterialId) {
      // Each call creates a new natural MiniMaterial, replacing any natural cell set earlier.
      int chartN = (isotopes.length <= 0) ? z : isotopesNMin - 1;
      natural = new MiniMaterial(z, chartN);
      natural.setMiniMaterialState(miniState);
    }
    // isotope
    else if (chartId instanceof IsotopeMaterialId) {
      int n = ((IsotopeMaterialId) chartId).getN();

      extendIsotopesArray(n, n);
      MiniMaterial minimaterial = isotopes[n - isotopesNMin];
      minimaterial.setMiniMaterialState(miniState);
    }
  }

  /**
   * Etend ou alloue le tableau L{isotopes} d'elements de N C [nMin, nMax]
   * sans perte ni remplacement d'information
   */
  private void extendIsotopesArray(int nMin, int nMax) {

    // Example: isotopes at N 30..32 and n = 27 is added. The new length is 6, the offset is 3, the
    // old cells move to indices 3..5, and isotopesNMin becomes 27.
    if (isotopes.length <= 0) {
      // allocation
      isotopes = new MiniMaterial[nMax - nMin + 1];
      isotopesNMin = nMin;
    } else if (nMin < isotopesNMin || nMax > isotopesNMin + isotopes.length - 1) {
      // extension
      int oldMin = isotopesNMin;
      int oldMax = isotopesNMin + isotopes.length - 1;
      int newMin = Math.min(oldMin, nMin);
      int newMax = Math.max(oldMax, nMax);
      MiniMaterial[] newIsotopes = new MiniMaterial[newMax - newMin + 1];
      int offset = (oldMin >= newMin) ? (oldMin - newMin) : 0;
      System.arraycopy(isotopes, 0, newIsotopes, offset, isotopes.length);
      isotopes = newIsotopes;
      isotopesNMin = Math.min(isotopesNMin, nMin);
    }

    // alloue les MiniMaterial isotopiques pas déjà présents
    for (int n = nMin; n <= nMax; n++) {
      // Only null slots are filled, so states already set are kept.
      if (isotopes[n - isotopesNMin] == null)
        isotopes[n - isotopesNMin] = new MiniMaterial(z, n);
    }

    // mise en cohérence si décalage de isotopesNMin
    if (natural != null && natural.getChartN() != isotopesNMin - 1)
      natural.setChartN(isotopesNMin - 1);  // décalage naturel si décalage isotopes
  }
}
