package janus.format.endf.data.angular;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

/**
 * Angular distribution given by Legendre coefficients (MF4 LTT=1): for each incident energy E (the
 * C2 of a LIST) the coefficients a1..aNL, a0 being 1, and f(E, mu) = sum (2l+1)/2 al Pl(mu).
 * Between two energies the values are interpolated with the laws of the TAB2.
 */
public class LegendreAngularDistribution extends AbstractAngularDistribution {
	public static final long serialVersionUID = 5350643909130537284L;

	public LegendreAngularDistribution(int LCT, ENDF_TAB2 tab2list) throws ENDF_Exception {
		super(LCT, legendre(tab2list));
	}

	public String getRepresentationName() {
		return "Legendre";
	}

	/**
	 * f(E, mu) from a TAB2 of LISTs of a1..aNL: each list becomes {0.5, 1.5 a1, ..., (NL+0.5) aNL}
	 * on the Legendre base over [-1, 1].
	 */
	static Function legendre(ENDF_TAB2 tab2list) throws ENDF_Exception {
		int[] NBT = tab2list.getNBT();
		int[] INT = tab2list.getINT();
		ENDF_TAB2 series = new ENDF_TAB2(new ENDF_CONT(tab2list.getC1(), tab2list.getC2(), tab2list.getL1(), tab2list.getL2(), NBT.length,
				tab2list.getDistributions().length));
		for (int i = 0; i < NBT.length; i++)
			series.addInterpolationRange(NBT[i], INT[i]);
		for (int i = 0; i < tab2list.getDistributions().length; i++) {
			ENDF_LIST list = (ENDF_LIST) tab2list.getDistributions()[i];
			BigDecimal[] a = list.getDataBD();
			BigDecimal[] coeffs = new BigDecimal[a.length + 1];
			coeffs[0] = new BigDecimal("0.5");
			for (int l = 1; l <= a.length; l++)
				coeffs[l] = new BigDecimal(Integer.toString(l) + ".5").multiply(a[l - 1]);
			series.addDistribution(new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, list.getC2(), 0, 0, coeffs.length, 0), coeffs));
		}
		series.check();
		return new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, series, new Class[] { ENDF_Polynomial.class }, new Object[] {
				LegendreBase.INSTANCE, new DoubleRange(-1., 1.) });
	}
}
