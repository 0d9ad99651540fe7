/*
 * Holds the criteria of a resonances search: particle, library, material and energy. reset
 * rebuilds all four and runs from the constructor and from initializeWith, so the fields are never
 * null. fromCommandLine passes the argument list to each criterion in turn with its prefix.
 * equals, hashCode, isEmpty and toString cover the same four fields, so a new criterion must be
 * added to all of them and to reset.
 */
package janus.database.endf;

import janus.database.DataTypeId;
import janus.database.search.DoubleCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * File: ResonancesSearchParameters.java
 * Project: janus
 * Description: the constraints of a resonances search: incident particle ( &lt;inc&gt; ), library
 * ( &lt;lib&gt; ), material, and resonance energy ( &lt;e&gt;, eV ).
 */
public class ResonancesSearchParameters implements SearchParameters {
    public static final long serialVersionUID = 5350643909130537284L;

    private StringCriteria datatypeCriteria;
    private StringCriteria datasetCriteria;
    private MaterialIdCriteria materialCriteria;
    private DoubleCriteria energyCriteria;

    public ResonancesSearchParameters() {
        reset();
    }

    public SearchType getSearchType() {
        return SearchType.RESONANCES;
    }

    public void reset() {
        // Builds new objects instead of clearing the old ones, so a criteria object taken earlier
        // from a getter no longer belongs to this search after a reset.
        datatypeCriteria = new StringCriteria(",;", 2, true);
        datasetCriteria = new StringCriteria(",;", 2, true);
        materialCriteria = new MaterialIdCriteria();
        energyCriteria = new DoubleCriteria();
    }

    /**
     * Unlike the decay lines parameters, there is no line type to read here.
     */
    public void fromCommandLine(List argsToConsume) {
        datatypeCriteria.fromCommandLine("inc", argsToConsume);
        datasetCriteria.fromCommandLine("lib", argsToConsume);
        materialCriteria.fromCommandLine(null, argsToConsume);
        energyCriteria.fromCommandLine("e", argsToConsume);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResonancesSearchParameters)) {
            return false;
        }
        ResonancesSearchParameters other = (ResonancesSearchParameters) o;
        return datatypeCriteria.equals(other.datatypeCriteria)
            && datasetCriteria.equals(other.datasetCriteria)
            && materialCriteria.equals(other.materialCriteria)
            && energyCriteria.equals(other.energyCriteria);
    }

    public int hashCode() {
        // Starts from 0, so the result depends only on the four criteria folded in with the factor
        // 37, the same ones equals compares.
        int result = 0;
        result = 37 * result + datatypeCriteria.hashCode();
        result = 37 * result + datasetCriteria.hashCode();
        result = 37 * result + materialCriteria.hashCode();
        result = 37 * result + energyCriteria.hashCode();
        return result;
    }

    public boolean isEmpty() {
        return datatypeCriteria.isEmpty() && datasetCriteria.isEmpty()
            && materialCriteria.isEmpty() && energyCriteria.isEmpty();
    }

    /**
     * Resets the criteria and takes the datatype and the material common to the references.
     * @return true when a common material could be set
     */
    public boolean initializeWith(AbsoluteRefsSet absRefsSet) {
        // Criteria are reset even when false is returned.
        reset();
        if (absRefsSet.isEmpty()) {
            return false;
        }
        // The datatype is set whenever all references share one, even when no common material
        // exists and false is returned; the return value reports only on the material.
        if (absRefsSet.canFactorizeDatatype()) {
            DataTypeId datatypeId = absRefsSet.getCommonDatatypeId();
            // The datatype's code becomes the only pattern of the freshly reset criteria.
            datatypeCriteria.addPattern(datatypeId.getCode());
        }
        if (absRefsSet.canFactorizeMaterial()) {
            materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
            return true;
        }
        return false;
    }

    public StringCriteria getDatatypeCriteria() {
        return datatypeCriteria;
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

    public String toString() {
        // Parts come in the order material, library, particle, energy, which differs from the
        // field order; empty criteria are left out.
        List parts = new ArrayList();
        if (!materialCriteria.isEmpty()) {
            parts.add(materialCriteria.toString());
        }
        if (!datasetCriteria.isEmpty()) {
            parts.add(datasetCriteria.toString("Library"));
        }
        if (!datatypeCriteria.isEmpty()) {
            parts.add(datatypeCriteria.toString("Particle"));
        }
        if (!energyCriteria.isEmpty()) {
            parts.add(energyCriteria.toString("E"));
        }
        return StringToolbox.join(", ", parts);
    }
}
