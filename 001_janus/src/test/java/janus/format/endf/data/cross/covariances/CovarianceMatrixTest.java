/*
 * Builds MF33-style covariance components from LIST records and checks
 * CovarianceMatrix.getVariance, which takes a cross section and an energy and adds the relative
 * variance of every NI component whose bins hold that energy. A matrix with an NC component is
 * built from other reactions' covariances, so it must refuse to give a variance and throw
 * DataException instead.
 */
package janus.format.endf.data.cross.covariances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.data.DataException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class CovarianceMatrixTest {

	/**
	 * The CONT holds C1, C2, LT, LB, NT = values.length and NP.
	 */
	private static ENDF_LIST list(double C1, double C2, int LT, int LB, int NP, double[] values) {
		BigDecimal[] data = new BigDecimal[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = new BigDecimal(Double.toString(values[i]));
		return new ENDF_LIST(new ENDF_CONT(new BigDecimal(C1), new BigDecimal(C2), LT, LB, values.length, NP), data);
	}

	/**
	 * A subsection CONT whose last two fields are the counts of NC and NI components.
	 */
	private static ENDF_CONT subsection(int NC, int NI) {
		return new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 102, NC, NI);
	}

	/**
	 * A symmetric relative matrix (LB=5) on [1, 10, 100] eV plus a relative variance (LB=1) on
	 * [1, 100]: the variance of xs is the sum of the diagonal terms times xs^2.
	 */
	@Test
	public void varianceIsTheSumOfTheComponents() throws Exception {
		// NP = 3 energies, then the upper triangle by rows: (1,1) = 0.04, (1,2) = 0.01, (2,2) =
		// 0.09.
		CovarianceMatrixComponentNI lb5 = new CovarianceMatrixComponentNI(list(0, 0, 1, 5, 3, new double[] { 1, 10, 100, 0.04, 0.01, 0.09 }));
		CovarianceMatrixComponentNI lb1 = new CovarianceMatrixComponentNI(list(0, 0, 0, 1, 2, new double[] { 1, 0.01, 100, 0 }));
		CovarianceMatrix matrix = new CovarianceMatrix(subsection(0, 2), new CovarianceMatrixComponentNC[0], new CovarianceMatrixComponentNI[] {
				lb5, lb1 });
		// Traced: E = 5 lies in [1, 10], so 0.04 from LB=5 plus 0.01 from LB=1, times 2^2 = 4,
		// gives 0.2.
		assertEquals((0.04 + 0.01) * 4, matrix.getVariance(2., 5.), 1e-12);
		assertEquals((0.09 + 0.01) * 4, matrix.getVariance(2., 50.), 1e-12);
		// E = 200 is above both grids, so the variance is NaN.
		assertTrue(Double.isNaN(matrix.getVariance(2., 200.)));
	}

	@Test
	public void derivedComponentCantGiveTheVariance() {
		ENDF_CONT cont = new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 0, 0);
		// between 1 and 10 eV, the sum of MT 1 and MT 2
		CovarianceMatrixComponentNC nc = new CovarianceMatrixComponentNC(cont, list(1, 10, 0, 0, 2, new double[] { 1, 1, 1, 2 }));
		CovarianceMatrix matrix = new CovarianceMatrix(subsection(1, 0), new CovarianceMatrixComponentNC[] { nc }, new CovarianceMatrixComponentNI[0]);
		try {
			// The first argument, 2, is the cross section and the second, 5, the energy, as in the
			// test above.
			matrix.getVariance(2., 5.);
			fail();
		} catch (DataException e) {
			// expected: the covariances come from other reactions
		}
	}
}
