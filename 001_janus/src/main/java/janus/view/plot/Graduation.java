/*
 * Holds the tics of one axis as an array of levels, coarsest first, built by GraduationFactory and
 * read level by level through the count and the per-level getter.
 */
package janus.view.plot;

import janus.math.units.Value;

/**
 * Tics of an axis, by detail level: level 0 holds the major tics, and each following level the
 * tics it adds between those of the coarser levels. A value appears in one level only, and each
 * level is sorted in ascending order.
 */
public class Graduation {

    private final Value[][] detailLevels;

    public Graduation(Value[][] detailLevels) {
	this.detailLevels = detailLevels;
    }

    public int getDetailLevelsCount() {
	return detailLevels.length;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Value[] getDetailLevelValuesArray(int level) {
	return detailLevels[level];
    }

    /**
     * Gives for example Graduation[0:{0 10} 1:{2 4 6 8}], each Value written by its own toString.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer("Graduation[");
	for (int l = 0; l < detailLevels.length; l++) {
	    sb.append(l == 0 ? "" : " ").append(l).append(":{");
	    for (int i = 0; i < detailLevels[l].length; i++) {
		sb.append(i == 0 ? "" : " ").append(detailLevels[l][i]);
	    }
	    sb.append('}');
	}
	return sb.append(']').toString();
    }
}
