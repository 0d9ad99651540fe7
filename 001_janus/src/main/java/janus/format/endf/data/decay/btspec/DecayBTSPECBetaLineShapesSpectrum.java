/*
 * Shows each beta line of a decay as its own curve instead of their sum. It reuses all the range,
 * plot and table logic of DecayBTSPECBetaSpectrum through the computeCurves and getCurvesHeaders
 * hooks. Its own Id subclass keeps line-shape entries distinct from sum entries, because the
 * parent's equals compares classes.
 */
package janus.format.endf.data.decay.btspec;

import janus.data.DataId;
import janus.database.IsotopeMaterialId;
import janus.format.endf.data.decay.DecayConstants;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;

/**
 * The spectra of each beta line of a decay computed by BtSpec, one curve per line.
 */
public class DecayBTSPECBetaLineShapesSpectrum extends DecayBTSPECBetaSpectrum {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Ids are equal when their STYP are. The code is "btspec_line_shapes_" then the STYP code.
	 */
	public static class Id extends DecayBTSPECBetaSpectrum.Id {
		public static final long serialVersionUID = 5350643909130537284L;

		public Id(int styp) {
			super(styp);
		}

		public String toString() {
			return DecayConstants.STYP.getRadiationName(styp) + " line shapes (BTSPEC)";
		}

		public String code() {
			return "btspec_line_shapes_" + DecayConstants.STYP.code(styp);
		}

		public static DataId decode(String text) {
			Integer styp = decodeStyp(text, "btspec_line_shapes_");
			// A code that doesn't start with this prefix, or whose STYP part can't be decoded,
			// gives null.
			return (styp == null) ? null : new Id(styp.intValue());
		}
	}

	public DecayBTSPECBetaLineShapesSpectrum(DecayDiscreteSpectrum discreteSpectrum, IsotopeMaterialId isotopeId) {
		super(new Id(discreteSpectrum.getDecayRadiationType()), discreteSpectrum, isotopeId);
	}

	protected double[][] computeCurves(double[] energies) {
		double[][] result = new double[betaLines.getLinesCount()][];
		for (int i = 0; i < result.length; i++)
			result[i] = BtSpec.computeLineSpectrum(betaLines, i, styp, z, a, energies);
		return result;
	}

	/**
	 * One header per line, named by its end-point energy.
	 */
	protected String[] getCurvesHeaders() {
		String[] result = new String[betaLines.getLinesCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = "E0=" + betaLines.getBetaEnergy(i) + " eV";
		return result;
	}
}
