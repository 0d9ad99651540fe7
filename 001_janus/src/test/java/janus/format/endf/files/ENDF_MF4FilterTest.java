/*
 * Parses small MF4/MT2 angular sections through the whole ENDF format filter and evaluates the
 * angular distribution it puts at given (E, mu). The output keeps the refs and the data of every
 * put in two lists at the same index, so put(Class) can find the first data of a class and check
 * its refs; f then evaluates it. Each test builds a section from a HEAD, a CONT and the LEGENDRE
 * and TABULATED TAB2 blocks, and parse wraps that section into a test tape.
 */
package janus.format.endf.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.DataFunctionStored;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.dictionaries.ArcDicProvider;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.endf.ENDFTestTape;
import janus.format.endf.ENDF_Format;
import janus.format.endf.data.angular.AbstractAngularDistribution;
import janus.format.endf.data.angular.TransformationMatrix;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ENDF_MF4FilterTest {

	/**
	 * Filled in the order of the puts, so refsPut.get(i) belongs to datasPut.get(i).
	 */
	private final List refsPut = new ArrayList();
	private final List datasPut = new ArrayList();

	private final FormatFilterOutput output = new FormatFilterOutput() {
		public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) {
			refsPut.add(refs);
			datasPut.add(data);
		}

		public ArcDicProvider getDicProvider() {
			return null;
		}
	};

	/**
	 * Parses the test tape with the MF4/MT2 section of the lines given.
	 */
	private void parse(String[] mf4Lines) throws Exception {
		ENDF_Format.getInstance().open(new ByteArrayInputStream(ENDFTestTape.tape(ENDFTestTape.section(mf4Lines, 4, 2)).getBytes()))
				.parse(output, new FormatFilterLoggerDebug(), null, null);
	}

	/**
	 * The data of the class put, checked to be in the angular datablock of MT2.
	 */
	private Data put(Class dataClass) {
		// Returns the first match only; a second data of the same class would go unseen.
		for (int i = 0; i < datasPut.size(); i++) {
			if (dataClass.isInstance(datasPut.get(i))) {
				AbsoluteRefs refs = (AbsoluteRefs) refsPut.get(i);
				assertEquals(CategoryId.ANGULAR, refs.getCategoryId());
				assertEquals(new ReactionId(2), refs.getDatablockId());
				return (Data) datasPut.get(i);
			}
		}
		throw new AssertionError("no " + dataClass.getName() + " put");
	}

	private static double f(Data distribution, double E, double mu) {
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.MU });
		p.setValue(Variable.E, E);
		p.setValue(Variable.MU, mu);
		return ((DataFunctionStored) distribution).getFunction().getY(p);
	}

	/** (2l+1)/2 al Pl(mu) summed for l=0..3, a0 being 1, at mu=0.5 (P1=0.5, P2=-0.125, P3=-0.4375) */
	private static double legendreAtHalf(double a1, double a2, double a3) {
		// P2 = (3*0.25 - 1)/2 = -0.125 and P3 = (5*0.125 - 3*0.5)/2 = -0.4375; the leading 0.5 is
		// the l=0 term, (1/2)*1.
		return 0.5 + 1.5 * a1 * 0.5 + 2.5 * a2 * -0.125 + 3.5 * a3 * -0.4375;
	}

	/**
	 * L2 = 1 here, the LTT=1 of the Legendre test; the mixed test uses its own HEAD.
	 */
	private static final String HEAD_LTT1 = " 9.223500+4 2.330248+2          0          1          0          0";
	private static final String CONT = " 0.000000+0 2.330248+2          0          2          0          0";
	/** TAB2 of two energies, lin-lin */
	private static final String[] LEGENDRE = {
		" 0.000000+0 0.000000+0          0          0          1          2",
		"          2          2",
		" 0.000000+0 1.000000-5          0          0          2          0",
		" 1.000000-1 5.000000-2",
		" 0.000000+0 2.000000+6          0          0          3          0",
		" 4.000000-1 2.000000-1 1.000000-1" };
	/** TAB2 of one energy (3 MeV): f(mu) lin-lin through (-1, 0.2), (0, 0.4), (1, 0.8) */
	private static final String[] TABULATED = {
		" 0.000000+0 0.000000+0          0          0          1          1",
		"          1          2",
		" 0.000000+0 3.000000+6          0          0          1          3",
		"          3          2",
		"-1.000000+0 2.000000-1 0.000000+0 4.000000-1 1.000000+0 8.000000-1" };

	private static String[] concat(String[] a, String[] b) {
		String[] result = new String[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * LTT=1: at a given energy the Legendre sum, between two energies the lin-lin interpolation of
	 * the sums.
	 */
	@Test
	public void legendreCoefficientsGiveTheLegendreSum() throws Exception {
		parse(concat(new String[] { HEAD_LTT1, CONT }, LEGENDRE));
		Data d = put(AbstractAngularDistribution.class);
		// 2e6 is the last tabulated energy, so its coefficients 0.4, 0.2 and 0.1 are used as they
		// stand.
		double high = legendreAtHalf(0.4, 0.2, 0.1);
		assertEquals(high, f(d, 2e6, 0.5), 1e-12);
		// At 1e-5 only a1 and a2 are given, so a3 is 0; w is the lin-lin fraction of the way from
		// 1e-5 to 2e6, just under 0.5.
		double low = legendreAtHalf(0.1, 0.05, 0.);
		double w = (1e6 - 1e-5) / (2e6 - 1e-5);
		assertEquals(low + w * (high - low), f(d, 1e6, 0.5), 1e-12);
		// 3 MeV lies above the last energy of the table, and the distribution gives NaN there
		// instead of extrapolating.
		assertTrue(Double.isNaN(f(d, 3e6, 0.5)));
	}

	/**
	 * LTT=2: the pairs (mu, f) interpolated along mu.
	 */
	@Test
	public void tabulatedDistributionIsInterpolatedAlongMu() throws Exception {
		String head = " 9.223500+4 2.330248+2          0          2          0          0";
		parse(concat(new String[] { head, CONT }, TABULATED));
		Data d = put(AbstractAngularDistribution.class);
		// mu = 0.5 is halfway between (0, 0.4) and (1, 0.8), so f = 0.6.
		assertEquals(0.6, f(d, 3e6, 0.5), 1e-12);
	}

	/**
	 * LTT=3 with LVT=1: the transformation matrix (NM=1) comes first; Legendre up to 2 MeV
	 * included, tabulated above.
	 */
	@Test
	public void mixedRangesAndTransformationMatrix() throws Exception {
		// The HEAD has L1 = 1 and L2 = 3, and the CONT has N1 = 4 and N2 = 1. Next comes a LIST of
		// the four matrix values, ahead of the Legendre and tabulated blocks.
		String[] begin = {
			" 9.223500+4 2.330248+2          1          3          0          0",
			" 0.000000+0 2.330248+2          0          2          4          1",
			" 0.000000+0 0.000000+0          0          0          4          0",
			" 1.000000+0 2.000000-3 0.000000+0 9.990000-1" };
		parse(concat(begin, concat(LEGENDRE, TABULATED)));
		Data d = put(AbstractAngularDistribution.class);
		assertEquals(legendreAtHalf(0.4, 0.2, 0.1), f(d, 2e6, 0.5), 1e-12);
		assertEquals(0.6, f(d, 3e6, 0.5), 1e-12);
		TransformationMatrix matrix = (TransformationMatrix) put(TransformationMatrix.class);
		// The four values 1, 0.002, 0, 0.999 form a 2 by 2 matrix: getValue(1, 1) is the fourth
		// value and getValue(0, 1) the second.
		assertEquals(0.999, matrix.getValue(1, 1).doubleValue(), 0.);
		assertEquals(0.002, matrix.getValue(0, 1).doubleValue(), 0.);
	}
}
