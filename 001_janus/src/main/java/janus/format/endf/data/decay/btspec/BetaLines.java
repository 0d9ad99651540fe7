/*
 * Holds the discrete beta lines of one spectrum together with its STYP code, and derives per-line
 * energies and intensities from them. STYP 1 reads each line's line intensity. STYP 2 reads the
 * positron intensity and lowers the energy of lines with positron emission by 1022000 eV. Any
 * other code makes the intensity getters throw, while the energy getters still work.
 */
package janus.format.endf.data.decay.btspec;

import java.io.Serializable;

/** Beta lines immutable holder. Includes STYP so its handling is easier. 
 */
public class BetaLines implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

	private int styp;
	private BetaLine[] betaLines;
	
	public BetaLines(int styp, BetaLine[] betaLines) {
		this.styp = styp;
		this.betaLines = betaLines;
	}
	public int getSTYP() {
		return styp;
	}
	public BetaLine[] getLines() {
		return betaLines;
	}
	public int getLinesCount() {
		return betaLines.length;
    }
    public double getBetaEnergy(int i) {
        double result = betaLines[i].getLineEnergy();
        // Only STYP 2 lines with positive positron intensity are shifted. A line energy below
        // 1022000 eV then becomes negative.
        if (styp==2 && betaLines[i].getPositronIntensity()>0.0) {
            // When we have positrons, the energy to consider is
            // E+ = E-2me
            result -= 1022000.0; // 2me
        }
        return result;
    }
    public double getMaxBetaEnergy() {
        // Starting at zero keeps the result at 0 for an empty line array or when every shifted
        // energy is negative.
        double emax = 0.0;
        for (int i=0; i<betaLines.length; i++) {
            emax = Math.max(emax, getBetaEnergy(i));
        }
        return emax;
    }
    public double[] getBetaEnergies() {
        double[] result = new double[betaLines.length];
        for (int i=0; i<result.length; i++) {
            result[i] = getBetaEnergy(i);
        }
        return result;
    }
    /**
     * Index i must be within the line array, otherwise the array access throws.
     */
    public double getBetaIntensity(int i) {
        switch(styp) {
        case 1:
            return betaLines[i].getLineIntensity();
        case 2:
            return betaLines[i].getPositronIntensity();
        default:
            throw new IllegalArgumentException("Unexpected STYP : "+styp); 
        }

    }
    public double[] getBetaIntensities() {
        double[] result = new double[betaLines.length];
        for (int i=0; i<result.length; i++) {
            result[i] = getBetaIntensity(i);
        }
        return result;
    }

}
