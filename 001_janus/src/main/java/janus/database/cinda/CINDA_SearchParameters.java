/*
 * Holds the nine criteria of a CINDA search and treats them as one unit. reset builds all of them
 * anew, and fromCommandLine lets each read its own options from one argument list. equals,
 * hashCode, isEmpty and toString all walk the same nine criteria in the same order. initializeWith
 * preloads the material and incident particle shared by a set of references. Getters return the
 * live criteria objects, which callers fill in place until the next reset.
 */
package janus.database.cinda;

import janus.database.search.DoubleCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.exfor.EXFOR_DatabaseIdConverter;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * CINDA Search Parameters: material, reaction (incident and outgoing), quantity, institute,
 * reference, energy range, comments and work type of the CINDA lines.
 */
public class CINDA_SearchParameters implements SearchParameters {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Each field is non-null after construction, because the constructor calls reset.
     */
    private MaterialIdCriteria materialCriteria;
    /**
     * Holds patterns such as the SF2 code that initializeWith adds.
     */
    private StringCriteria reactionIncidentCriteria;
    private StringCriteria reactionOutgoingCriteria;
    private StringCriteria quantityCriteria;
    private LabCriteria instituteCriteria;
    private ReferenceCriteria referenceCriteria;
    private DoubleCriteria energyRangeCriteria;
    /** Comments are matched by their start */
    private StringCriteria commentsCriteria;
    private StringCriteria workTypeCriteria;

    public CINDA_SearchParameters() {
        // Gives every criteria field a value before any other method can dereference it.
        reset();
    }

    public SearchType getSearchType() {
        return SearchType.CINDA;
    }

    /**
     * Each criteria is replaced by a new object, so those obtained earlier from the getters are
     * detached.
     */
    public void reset() {
        materialCriteria = new MaterialIdCriteria();
        // All five string criteria share these constructor arguments, the first being the
        // characters ',' and ';'.
        reactionIncidentCriteria = new StringCriteria(",;", 2, true);
        reactionOutgoingCriteria = new StringCriteria(",;", 2, true);
        quantityCriteria = new StringCriteria(",;", 2, true);
        instituteCriteria = new LabCriteria();
        referenceCriteria = new ReferenceCriteria();
        energyRangeCriteria = new DoubleCriteria();
        commentsCriteria = new StringCriteria(",;", 2, true);
        workTypeCriteria = new StringCriteria(",;", 2, true);
    }

    public void fromCommandLine(List argsToConsume) {
        // Material, institute and reference criteria get a null option name. The others are keyed
        // "inc", "out", "quantity", "e", "comments" and "worktype", all reading the same list.
        materialCriteria.fromCommandLine(null, argsToConsume);
        reactionIncidentCriteria.fromCommandLine("inc", argsToConsume);
        reactionOutgoingCriteria.fromCommandLine("out", argsToConsume);
        quantityCriteria.fromCommandLine("quantity", argsToConsume);
        instituteCriteria.fromCommandLine(null, argsToConsume);
        referenceCriteria.fromCommandLine(null, argsToConsume);
        energyRangeCriteria.fromCommandLine("e", argsToConsume);
        commentsCriteria.fromCommandLine("comments", argsToConsume);
        workTypeCriteria.fromCommandLine("worktype", argsToConsume);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CINDA_SearchParameters)) {
            return false;
        }
        CINDA_SearchParameters other = (CINDA_SearchParameters) o;
        // Equal only when all nine criteria are equal, matching the fields that hashCode combines.
        return materialCriteria.equals(other.materialCriteria)
            && reactionIncidentCriteria.equals(other.reactionIncidentCriteria)
            && reactionOutgoingCriteria.equals(other.reactionOutgoingCriteria)
            && quantityCriteria.equals(other.quantityCriteria)
            && instituteCriteria.equals(other.instituteCriteria)
            && referenceCriteria.equals(other.referenceCriteria)
            && energyRangeCriteria.equals(other.energyRangeCriteria)
            && commentsCriteria.equals(other.commentsCriteria)
            && workTypeCriteria.equals(other.workTypeCriteria);
    }

    public int hashCode() {
        int result = 0;
        // Polynomial hash in base 37 over the same nine criteria in field order; int overflow
        // simply wraps.
        result = result * 37 + materialCriteria.hashCode();
        result = result * 37 + reactionIncidentCriteria.hashCode();
        result = result * 37 + reactionOutgoingCriteria.hashCode();
        result = result * 37 + quantityCriteria.hashCode();
        result = result * 37 + instituteCriteria.hashCode();
        result = result * 37 + referenceCriteria.hashCode();
        result = result * 37 + energyRangeCriteria.hashCode();
        result = result * 37 + commentsCriteria.hashCode();
        result = result * 37 + workTypeCriteria.hashCode();
        return result;
    }

    /**
     * The main reference flag alone does not count, as in ReferenceCriteria.
     */
    public boolean isEmpty() {
        // A search with a single criterion filled is not empty; every one of the nine must report
        // empty.
        return materialCriteria.isEmpty()
            && reactionIncidentCriteria.isEmpty()
            && reactionOutgoingCriteria.isEmpty()
            && quantityCriteria.isEmpty()
            && instituteCriteria.isEmpty()
            && referenceCriteria.isEmpty()
            && energyRangeCriteria.isEmpty()
            && commentsCriteria.isEmpty()
            && workTypeCriteria.isEmpty();
    }

    /**
     * Resets the criteria and takes the material and the incident particle common to the
     * references.
     * @return true when a common material could be set
     */
    public boolean initializeWith(AbsoluteRefsSet absRefsSet) {
        // Earlier criteria are cleared first, so an empty reference set leaves all nine empty and
        // returns false.
        reset();
        if (absRefsSet.isEmpty()) {
            return false;
        }
        // When getCommonDatatypeId returns null, no incident pattern is added.
        if (absRefsSet.getCommonDatatypeId() != null) {
            // CINDA codes its incident particles as EXFOR does
            String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(absRefsSet.getCommonDatatypeId());
            if (sf2 != null && !sf2.equals("Z-S-A")) {
                reactionIncidentCriteria.addPattern(sf2);
            }
        }
        // The incident pattern is kept even when there is no common material and false is
        // returned.
        if (absRefsSet.getCommonMaterialId() != null) {
            materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
            return true;
        }
        return false;
    }

    public MaterialIdCriteria getMaterialCriteria() {
        return materialCriteria;
    }

    public StringCriteria getReactionIncidentCriteria() {
        return reactionIncidentCriteria;
    }

    public StringCriteria getReactionOutgoingCriteria() {
        return reactionOutgoingCriteria;
    }

    public StringCriteria getQuantityCriteria() {
        return quantityCriteria;
    }

    public LabCriteria getInstituteCriteria() {
        return instituteCriteria;
    }

    public ReferenceCriteria getReferenceCriteria() {
        return referenceCriteria;
    }

    public DoubleCriteria getEnergyRangeCriteria() {
        return energyRangeCriteria;
    }

    public StringCriteria getCommentsCriteria() {
        return commentsCriteria;
    }

    public StringCriteria getWorkTypeCriteria() {
        return workTypeCriteria;
    }

    public String toString() {
        // Only non-empty criteria appear, joined by a comma and a space. The string and double
        // criteria get a label such as "Incident" or "E"; the material, institute and reference
        // criteria format themselves.
        List parts = new ArrayList();
        if (!materialCriteria.isEmpty()) parts.add(materialCriteria.toString());
        if (!reactionIncidentCriteria.isEmpty()) parts.add(reactionIncidentCriteria.toString("Incident"));
        if (!reactionOutgoingCriteria.isEmpty()) parts.add(reactionOutgoingCriteria.toString("Outgoing"));
        if (!quantityCriteria.isEmpty()) parts.add(quantityCriteria.toString("Quantity"));
        if (!instituteCriteria.isEmpty()) parts.add(instituteCriteria.toString());
        if (!referenceCriteria.isEmpty()) parts.add(referenceCriteria.toString());
        if (!energyRangeCriteria.isEmpty()) parts.add(energyRangeCriteria.toString("E"));
        if (!commentsCriteria.isEmpty()) parts.add(commentsCriteria.toString("Comments"));
        if (!workTypeCriteria.isEmpty()) parts.add(workTypeCriteria.toString("Work type"));
        return StringToolbox.join(", ", parts);
    }
}
