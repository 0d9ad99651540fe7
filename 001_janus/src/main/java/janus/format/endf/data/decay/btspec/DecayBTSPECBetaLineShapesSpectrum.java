package janus.format.endf.data.decay.btspec;

import janus.data.DataId;
import janus.data.DataLeafId;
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
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private final int styp;

		public Id(int styp) {
			this.styp = styp;
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			return (o instanceof Id) && ((Id) o).styp == styp;
		}

		public String toString() {
			return DecayConstants.STYP.getRadiationName(styp) + " line shapes (BTSPEC)";
		}

		public String code() {
			return "btspec_line_shapes_" + DecayConstants.STYP.code(styp);
		}

		public static DataId decode(String text) {
			if (!text.startsWith("btspec_line_shapes_"))
				return null;
			try {
				return new Id(DecayConstants.STYP.decode(text.substring("btspec_line_shapes_".length())));
			} catch (IllegalArgumentException e) {
				return null;
			}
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
