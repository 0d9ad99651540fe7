/*
 * Holds the criteria of a decay lines search and reads them from command-line arguments. reset
 * builds fresh criteria and is called by the constructor and by initializeWith, so the fields are
 * never null. equals, hashCode and isEmpty all cover the line type and the five criteria, so a new
 * field must be added to each of them and to reset and toString. fromCommandLine removes the type
 * argument it reads and hands the same list on to each criterion in turn.
 */
package janus.database.endf;

import janus.database.search.DoubleCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * <b>Decay lines Search Parameters</b>: the lines to list (type 0 all lines, 1 alpha lines, 2
 * photon lines, see {@link LinesSearch}), by library ( &lt;lib&gt; ), decaying material,
 * line energy ( &lt;e&gt;, eV ), half-life of the material ( &lt;halflife&gt;, s ) and line
 * intensity ( &lt;intensity&gt; ).
 */
public class LinesSearchParameters
    implements SearchParameters {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Line type, 0, 1 or 2 as listed on getType; reset sets it to 0.
   */
  private int                type;
  private StringCriteria     datasetCriteria;
  private MaterialIdCriteria materialCriteria;
  private DoubleCriteria     energyCriteria;
  private DoubleCriteria     halfLifeCriteria;
  private DoubleCriteria     intensityCriteria;

  /** Building empty search */
  public LinesSearchParameters() {
    reset();
  }

  public SearchType getSearchType() {
    return SearchType.DECAYLINES;
  }

  /** Reinitialize criteria : all lines, empty criteria */
  public void reset() {
    this.type = 0;
    this.datasetCriteria = new StringCriteria(",;", 2, true);
    this.materialCriteria = new MaterialIdCriteria();
    this.energyCriteria = new DoubleCriteria();
    this.halfLifeCriteria = new DoubleCriteria();
    this.intensityCriteria = new DoubleCriteria();
  }

  /**
   * Reads "type=0|1|2", "lib=", the material ("z=", "a=", "state="), "e=", "halflife=" and
   * "intensity=".
   */
  public void fromCommandLine(List argsToConsume) {
    // Only the first "type=" argument, matched in any case, is read and removed; later ones stay
    // in the list. A non-numeric value throws NumberFormatException before the argument is
    // removed. For example, "TYPE= 2" gives type 2 after the trim.
    for (Iterator it = argsToConsume.iterator(); it.hasNext();) {
      String arg = (String) it.next();
      if (arg.toLowerCase().startsWith("type=")) {
        this.type = Integer.parseInt(arg.substring("type=".length()).trim());
        it.remove();
        break;
      }
    }
    datasetCriteria.fromCommandLine("lib", argsToConsume);
    materialCriteria.fromCommandLine(null, argsToConsume);
    energyCriteria.fromCommandLine("e", argsToConsume);
    halfLifeCriteria.fromCommandLine("halflife", argsToConsume);
    intensityCriteria.fromCommandLine("intensity", argsToConsume);
  }

  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof LinesSearchParameters)) {
      return false;
    }
    LinesSearchParameters cOther = (LinesSearchParameters) other;
    return this.type == cOther.type && this.datasetCriteria.equals(cOther.datasetCriteria)
        && this.materialCriteria.equals(cOther.materialCriteria) && this.energyCriteria.equals(cOther.energyCriteria)
        && this.halfLifeCriteria.equals(cOther.halfLifeCriteria)
        && this.intensityCriteria.equals(cOther.intensityCriteria);
  }

  public int hashCode() {
    // Starts from the type and folds in each criterion with a factor of 37, over the same fields
    // equals compares, so equal parameters hash alike.
    int result = type;
    result = 37 * result + datasetCriteria.hashCode();
    result = 37 * result + materialCriteria.hashCode();
    result = 37 * result + energyCriteria.hashCode();
    result = 37 * result + halfLifeCriteria.hashCode();
    result = 37 * result + intensityCriteria.hashCode();
    return result;
  }

  /**
   * Empty when all lines are asked for and no criterion is set.
   */
  public boolean isEmpty() {
    // A type of 1 or 2 alone makes the search non-empty, even with every criterion empty.
    return type == 0 && datasetCriteria.isEmpty() && materialCriteria.isEmpty() && energyCriteria.isEmpty()
        && halfLifeCriteria.isEmpty() && intensityCriteria.isEmpty();
  }

  /**
   * Resets the criteria and takes the material common to the references.
   *
   * @return true when a common material could be set
   */
  public boolean initializeWith(AbsoluteRefsSet absRefsSet) {
    // Criteria are reset even when false is returned, so earlier constraints never survive the
    // call.
    reset();
    // If the references share no material, nothing is set and the search stays empty.
    if (absRefsSet.isEmpty() || !absRefsSet.canFactorizeMaterial()) {
      return false;
    }
    this.materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
    return true;
  }

  /** 0 all lines, 1 alpha lines, 2 photon (gamma and X-ray) lines */
  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public StringCriteria getDatasetCriteria() {
    return datasetCriteria;
  }

  public MaterialIdCriteria getMaterialCriteria() {
    return materialCriteria;
  }

  public DoubleCriteria getEnergyCriteria() {
    return energyCriteria;
  }

  public DoubleCriteria getHalfLifeCriteria() {
    return halfLifeCriteria;
  }

  public DoubleCriteria getIntensityCriteria() {
    return intensityCriteria;
  }

  public String toString() {
    // Parts appear in a fixed order: line type, material, library, energy, half-life, intensity.
    // Empty criteria add nothing, and type 0 or any value other than 1 or 2 adds no type part.
    List parts = new ArrayList();
    if (type == 1) {
      parts.add(LinesSearch.ALPHA_LINES);
    }
    else if (type == 2) {
      parts.add(LinesSearch.PHOTON_LINES);
    }
    if (!this.materialCriteria.isEmpty()) {
      parts.add(this.materialCriteria.toString());
    }
    if (!this.datasetCriteria.isEmpty()) {
      parts.add(this.datasetCriteria.toString("Library"));
    }
    if (!this.energyCriteria.isEmpty()) {
      parts.add(this.energyCriteria.toString("E"));
    }
    if (!this.halfLifeCriteria.isEmpty()) {
      parts.add(this.halfLifeCriteria.toString("Half-life"));
    }
    if (!this.intensityCriteria.isEmpty()) {
      parts.add(this.intensityCriteria.toString("Intensity"));
    }
    return StringToolbox.join(", ", parts);
  }
}
