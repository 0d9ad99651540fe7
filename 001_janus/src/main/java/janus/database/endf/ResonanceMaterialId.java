/*
 * Pairs the material of a resonance with the isotope it was given for, or with none. compareTo,
 * equals and hashCode all treat a null isotope as a value of its own, so a material with an
 * isotope and the same material without one are distinct and sort apart. materialId must be
 * non-null, because every method calls methods on it.
 */
package janus.database.endf;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;

import java.io.Serializable;

/**
 * File: ResonanceMaterialId.java
 * Project: janus
 * Description: The material of a resonance together with the isotope it belongs to, which differ
 * for a natural material whose resonances are given per isotope.
 */
public class ResonanceMaterialId implements Serializable, Comparable {
    public static final long serialVersionUID = 5350643909130537284L;

    private final MaterialId materialId;
    /**
     * May be null when the resonance is not given per isotope.
     */
    private final IsotopeMaterialId isotopeId;

    public ResonanceMaterialId(MaterialId materialId, IsotopeMaterialId isotopeId) {
        this.materialId = materialId;
        this.isotopeId = isotopeId;
    }

    public MaterialId getMaterialId() {
        return materialId;
    }

    public IsotopeMaterialId getIsotopeId() {
        return isotopeId;
    }

    /**
     * By material, then by isotope, a missing isotope first.
     */
    public int compareTo(Object o) {
        ResonanceMaterialId other = (ResonanceMaterialId) o;
        // For the same material, (M, null) sorts before (M, I), and two isotopes are ordered by
        // IsotopeMaterialId.compareTo.
        int r = materialId.compareTo(other.materialId);
        if (r != 0) {
            return r;
        }
        if (isotopeId == null) {
            return (other.isotopeId == null) ? 0 : -1;
        }
        return (other.isotopeId == null) ? 1 : isotopeId.compareTo(other.isotopeId);
    }

    public boolean equals(Object o) {
        if (!(o instanceof ResonanceMaterialId)) {
            return false;
        }
        ResonanceMaterialId other = (ResonanceMaterialId) o;
        // Null isotopes are equal only to each other, which matches compareTo returning 0 in that
        // case.
        return materialId.equals(other.materialId)
            && ((isotopeId == null) ? other.isotopeId == null : isotopeId.equals(other.isotopeId));
    }

    public int hashCode() {
        // A null isotope adds 0, so equal objects give equal hashes.
        return materialId.hashCode() * 37 + ((isotopeId == null) ? 0 : isotopeId.hashCode());
    }

    /**
     * The material, followed by the isotope in parentheses when it is another one.
     */
    public String toString() {
        // Whether the isotope counts as the material itself is decided by
        // IsotopeMaterialId.equals; when they are equal, the parentheses are dropped.
        if ((isotopeId == null) || isotopeId.equals(materialId)) {
            return materialId.toString();
        }
        return materialId + " (" + isotopeId + ")";
    }
}
