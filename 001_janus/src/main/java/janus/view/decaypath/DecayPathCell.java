package janus.view.decaypath;

import janus.database.IsotopeMaterialId;
import janus.format.endf.data.decay.DecayGeneralInfo;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * DecayPathCell
 * Hold all required informations to draw a cell in the 2-dim decay path map.
 */
public class DecayPathCell implements Comparable, Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId isotopeId;
	private boolean dataAvailable;
	private boolean stable;
	private BigDecimal halfLife;
	private BigDecimal deltaHalfLife;
	private DecayMode[] decayModes;
	private double cumulativeBranching;
	private boolean initialCell;

	/**
	 * Constructor.
	 * Without a <code>DecayGeneralInfo</code>, the half life fields are
	 * left <code>null</code> and no decay modes are set.
	 */
	public DecayPathCell(
		boolean initialCell,
		IsotopeMaterialId isotopeId,
		boolean stable
	) {		
		// This constructor marks the cell as having no decay data. The half-life getters then
		// return null, and the decay-mode count is 0.
		this.initialCell = initialCell;
		this.stable = stable;
		this.isotopeId = isotopeId;		
		halfLife = null;
		deltaHalfLife = null;
		decayModes = new DecayMode[0];
		dataAvailable = false;
		// Starts at 0 and changes only through addCumulativeBranching.
		cumulativeBranching = 0.0;
	}

	/**
	 * Constructor.
	 * Half life and decay modes are taken from the supplied
	 * <code>DecayGeneralInfo</code>.
	 */
	public DecayPathCell(
		boolean initialCell,
		IsotopeMaterialId isotopeId,
		boolean stable,
		DecayGeneralInfo generalInfo		
	) {		
		this.initialCell = initialCell;
		this.stable = stable;
		this.isotopeId = isotopeId;		
		halfLife = generalInfo.getHalfLife();
		deltaHalfLife = generalInfo.getDeltaHalfLife();
		decayModes = generalInfo.getDecayModes();
		// Only this constructor sets dataAvailable to true.
		dataAvailable = true;
		cumulativeBranching = 0.0;
	}	
	
	/*
	 * toString()
	 * equals()
	 * hashCode()
	 */
	
	public boolean equals(Object o) {
		if (!(o instanceof DecayPathCell)) {
			return false;
		} else {
			DecayPathCell other = (DecayPathCell) o;
			// Identity is the isotope id alone. Stability, half-life and branching are ignored,
			// matching hashCode and the DecayPath cell map key.
			return isotopeId.equals(other.isotopeId);
		}
	}
	
	public int hashCode() {
		return isotopeId.hashCode();
	}

	public int compareTo(Object obj) {
		// Throws ClassCastException if given anything other than a DecayPathCell.
		DecayPathCell other = (DecayPathCell) obj;
		return isotopeId.compareToSameClass(other.isotopeId);
	}	
	
	public String toString() {
		return new StringBuffer()
			.append("Cell[")
			.append(isotopeId)
			.append("]")
			.toString();
	}

	/*
	 * Getters - setters:
	 */

	/**
	 * Get the id of this isotope.
	 * 
	 * @return The id of this isotope.
	 */
	public IsotopeMaterialId getIsotopeId() {
		return isotopeId;
	}

	/**
	 * Add to this cumulativeBranching value.
	 * Add the supplied branching to the branching stored within this cell.
	 * 
	 * @param branching A value in the interval [0.0, 1.0], specifying an
	 * additional branching for this isotope to be reached.
	 */
	public void addCumulativeBranching(double branching) {
		// Adds rather than replaces, so a cell reached along several paths holds their sum. The
		// [0.0, 1.0] range is not checked here.
		cumulativeBranching += branching;
	}

	/**
	 * Get the overall branching for this cell, i.e. the probability
	 * for reaching this isotope from the initial one, by means of all
	 * possible decay processes which could lead to this isotope.
	 * 
	 * @return A value in the interval [0.0, 1.0] which tells what is
	 * the probability to reach this isotope.
	 */
	public double getCumulativeBranching() {
		return cumulativeBranching;
	}
	
	/**
	 * convenient getter for the proton number.
	 * 
	 * @return The isotope proton number. 
	 */
	public int getZ() {
		return isotopeId.getZ();
	}

	/**
	 * convenient getter for the neutron number.
	 * 
	 * @return The isotope neutron number. 
	 */
	public int getN() {
		return isotopeId.getN();
	}

	/**
	 * convenient getter for the total number of nucleons.
	 * 
	 * @return The isotope number of nucleons. 
	 */
	public int getA() {
		return isotopeId.getA();
	}
	
	/**
	 * Convenient getter for the isotope excitation state.
	 * 
	 * @return The isotope excitation state. 
	 */
	public int getState() {
		return isotopeId.getState();
	}

	/**
	 * Check whether the current cell is the one representing the initial isotope.
	 * 
	 * @return <code>true</code> if this is the initial cell.
	 */
	public boolean isInitialCell() {
		return initialCell;
	}

	/**
	 * Check whether there are data available for this isotope.
	 * 
	 * @return <code>true</code> if some <code>DecayGeneralInfo</code> is
	 * associated with this <code>DecayPathCell</code>.
	 */
	public boolean isDataAvailable() {
		return dataAvailable;
	}
	
	/**
	 * Check for the stability of this isotope.
	 * 
	 * @return <code>true</code> if this isotope is stable.
	 */
	public boolean isStable() {
		return stable;
	}

	/**
	 * Get the current half life for this isotope.
	 * 
	 * @return The value of the half life of this isotope,
	 * or <code>null</code> if no <code>DecayGeneralInfo</code>
	 * was supplied.
	 */
	public BigDecimal getHalfLife() {
		return halfLife;
	}

	/**
	 * Get the uncertainty on the current half life for this isotope.
	 * 
	 * @return The uncertainty on the half life of this isotope,
	 * or <code>null</code> if no <code>DecayGeneralInfo</code>
	 * was supplied.
	 */
	public BigDecimal getDeltaHalfLife() {
		return deltaHalfLife;
	}

	/**
	 * Get the total number of decay modes associated to this isotope.
	 * 
	 * @return The number of decay modes.
	 */
	public int getDecayModesCount() {
		return decayModes.length;
	}
	
	/**
	 * Get the i-th decay mode associated with this isotope.
	 * 
	 * @param i A positive number from <code>0</code> and <b>&lt;</b>
	 * than <code>decayModesCount</code>.
	 * @return The <code>i</code>-th decay mode.
	 */
	public DecayMode getDecayMode(int i) {
		// An index outside 0 to getDecayModesCount()-1 throws ArrayIndexOutOfBoundsException. For
		// a cell built without a DecayGeneralInfo, every index throws.
		return decayModes[i];
	}		

}
