/*
 * Evaluates the Kalbach-Mann form f(E, E', mu) from per-energy LISTs that the constructor copies
 * into arrays. A value is found by locating the incident energies around E, evaluating each of
 * them at E' and mu through getY(int, ...), then interpolating between the two along E with the
 * TAB2 ranges. The slope a comes from the LIST when NA=2. Otherwise systematicsSlope computes it,
 * using separation energies and mass factors that the constructor fixes from the target, the
 * incident particle of the datatype and the emitted particle.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.database.DataTypeId;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

/**
 * Continuum energy-angle distribution with the Kalbach-Mann systematics (MF6 LAW=1, LANG=2):
 * f(E, E', mu) = f0(E, E') a / (2 sinh a) (cosh(a mu) + r sinh(a mu)). For each incident energy a
 * LIST gives, for each outgoing energy E', f0, the precompound fraction r and, when NA=2, the
 * slope a. Otherwise a is computed from the Kalbach systematics:
 * a = C1 X1 + C2 X1^3 + C3 Ma mb X3^4 (C1=0.04/MeV, C2=1.8E-6/MeV^3, C3=6.7E-7/MeV^4), with
 * X1 = R1 eb / ea, X3 = R3 eb / ea, R1 = min(ea, 130 MeV), R3 = min(ea, 41 MeV),
 * ea = E AWR/(AWR+Aa) + Sa and eb = E' (AWR+Aa)/(AWR+Aa-AWRb) + Sb, Sa and Sb being the
 * separation energies of the incident and emitted particles from the compound nucleus, from the
 * mass formula of the systematics. Ma is 0 for an incident alpha, else 1; mb is 2 for an emitted
 * alpha, 1/2 for an emitted deuteron, else 1. Values are interpolated along E' with the law LEP of
 * the TAB2 (L2), and along E with its interpolation ranges.
 */
public class KalbachMannFunction extends Function {
	public static final long serialVersionUID = 5350643909130537284L;

	private static final double C1 = 0.04;
	private static final double C2 = 1.8E-6;
	private static final double C3 = 6.7E-7;
	private static final int ZA_ALPHA = 2004;
	private static final int ZA_DEUTERON = 1002;

	/**
	 * Incident energies in eV, taken from C2 of each LIST in TAB2 order; getNeighbours scans them
	 * as an ascending grid.
	 */
	private final double[] energies;
	private final int[] NBT;
	private final int[] INT;
	private final int LEP;
	/** For each incident energy: E', f0, r, a (null when NA=1) */
	private final double[][] ePrimes;
	private final double[][] f0s;
	private final double[][] rs;
	private final double[][] as;

	/** Terms of the systematics (MeV) */
	private final double Sa;
	private final double Sb;
	private final double incidentMassFactor;
	private final double emittedMassFactor;
	private final double Ma;
	private final double mb;

	/**
	 * @param ZA_A ZA of the target
	 * @param AWR_A mass ratio of the target
	 * @param ZA_b ZAP of the emitted particle
	 * @param AWR_b mass ratio of the emitted particle
	 * @param tab2 TAB2 of LISTs [0, E, ND, NA, NW, NEP / E', f0, r (, a)...]
	 * @throws ENDF_Exception if the incident particle of the datatype is unknown
	 */
	public KalbachMannFunction(ENDF_FilterContext ctx, int ZA_A, BigDecimal AWR_A, BigDecimal ZA_b, BigDecimal AWR_b, ENDF_TAB2 tab2, int MT,
			DataTypeId datatypeId) throws ENDF_Exception {
		super(new Variable[] { Variable.E, Variable.E_PRIME, Variable.MU });
		NBT = tab2.getNBT();
		INT = tab2.getINT();
		LEP = tab2.getL2();
		int n = tab2.getDistributions().length;
		energies = new double[n];
		ePrimes = new double[n][];
		f0s = new double[n][];
		rs = new double[n][];
		as = new double[n][];
		for (int i = 0; i < n; i++) {
			ENDF_LIST list = (ENDF_LIST) tab2.getDistributions()[i];
			energies[i] = list.getC2().doubleValue();
			int NA = list.getL2();
			int NEP = list.getN2();
			double[] data = list.getData();
			// Each outgoing point takes NA+2 values: 3 for NA=1 (E', f0, r) and 4 for NA=2 (E',
			// f0, r, a). For example, NA=1 with NEP=2 reads data[0..2] and then data[3..5].
			int stride = NA + 2;
			ePrimes[i] = new double[NEP];
			f0s[i] = new double[NEP];
			rs[i] = new double[NEP];
			// A null slope array marks NA other than 2; getY tests it to fall back on the
			// systematics.
			as[i] = (NA == 2) ? new double[NEP] : null;
			for (int j = 0; j < NEP; j++) {
				ePrimes[i][j] = data[stride * j];
				f0s[i][j] = data[stride * j + 1];
				rs[i][j] = data[stride * j + 2];
				if (as[i] != null)
					as[i][j] = data[stride * j + 3];
			}
			// Records one statistic per LIST, keyed by its NA.
			ctx.statistic("MF6 LAW1 Kalbach-Mann", "NA=" + NA);
		}
		int ZAa = ENDF_DatabaseIdConverter.getZAIncidentParticle(datatypeId);
		int ZAb = ZA_b.intValue();
		// Compound nucleus ZA: for example, target 26056 plus a neutron (ZA 1) gives 26057.
		int ZAC = ZA_A + ZAa;
		double awrA = AWR_A.doubleValue();
		// Mass number of the incident particle, raised to 1 when its ZA gives 0, so the mass
		// factors below never add a zero mass.
		double Aa = Math.max(ZAa % 1000, 1);
		Sa = separationEnergy(ZAC, ZAa);
		Sb = separationEnergy(ZAC, ZAb);
		// These fixed factors turn E into ea and E' into eb in systematicsSlope.
		incidentMassFactor = awrA / (awrA + Aa);
		emittedMassFactor = (awrA + Aa) / (awrA + Aa - AWR_b.doubleValue());
		Ma = (ZAa == ZA_ALPHA) ? 0. : 1.;
		mb = (ZAb == ZA_ALPHA) ? 2. : (ZAb == ZA_DEUTERON ? 0.5 : 1.);
	}

	/**
	 * Separation energy (MeV) of the particle ZAb from the nucleus ZAC, by the mass formula of the
	 * Kalbach systematics.
	 */
	static double separationEnergy(int ZAC, int ZAb) {
		// A ZA splits as Z*1000+A, and the residual ZB, AB is the compound minus the emitted
		// particle. For example, ZAC 26057 with ZAb 1 gives ZC 26, AC 57, ZB 26 and AB 56.
		int ZC = ZAC / 1000;
		int AC = ZAC % 1000;
		int ZB = ZC - ZAb / 1000;
		int AB = AC - ZAb % 1000;
		// An empty compound, an empty residual or a particle of mass number 0 gives 0 MeV, so the
		// slope then uses the bare channel energies.
		if (AC <= 0 || AB <= 0 || ZAb % 1000 == 0)
			return 0.;
		double NZC = AC - 2 * ZC;
		double NZB = AB - 2 * ZB;
		double binding;
		// For ZAs 1002, 1003, 2003 and 2004 a fixed value is subtracted from the mass-formula
		// difference; any other particle gets none.
		switch (ZAb) {
		case 1002:
			binding = 2.224566;
			break;
		case 1003:
			binding = 8.481798;
			break;
		case 2003:
			binding = 7.718043;
			break;
		case 2004:
			binding = 28.29566;
			break;
		default:
			binding = 0.;
			break;
		}
		return 15.68 * (AC - AB) - 28.07 * (NZC * NZC / AC - NZB * NZB / AB) - 18.56 * (Math.pow(AC, 2. / 3.) - Math.pow(AB, 2. / 3.))
				+ 33.22 * (NZC * NZC / Math.pow(AC, 4. / 3.) - NZB * NZB / Math.pow(AB, 4. / 3.))
				- 0.717 * (ZC * ZC / Math.pow(AC, 1. / 3.) - ZB * ZB / Math.pow(AB, 1. / 3.)) + 1.211 * ((double) ZC * ZC / AC - (double) ZB * ZB / AB)
				- binding;
	}

	/**
	 * The slope a of the systematics, energies in eV.
	 */
	private double systematicsSlope(double E, double ePrime) {
		// E and E' arrive in eV while the systematics work in MeV, hence the 1e-6 factor.
		double ea = E * 1e-6 * incidentMassFactor + Sa;
		double eb = ePrime * 1e-6 * emittedMassFactor + Sb;
		// An ea of 0 or less would be divided by below; returning a slope of 0 makes getY give the
		// isotropic value instead.
		if (ea <= 0)
			return 0.;
		// Worked case with Ma=mb=1: ea=20 and eb=10 give X1=X3=10, so a = 0.4 + 0.0018 + 0.0067 =
		// 0.4085.
		double X1 = Math.min(ea, 130.) * eb / ea;
		double X3 = Math.min(ea, 41.) * eb / ea;
		return C1 * X1 + C2 * X1 * X1 * X1 + C3 * Ma * mb * X3 * X3 * X3 * X3;
	}

	/**
	 * f at the incident energy of index i, NaN out of its outgoing energies.
	 */
	private double getY(int i, double E, double ePrime, double mu) {
		double[] x = ePrimes[i];
		// The negated test also rejects a NaN E'. With a single point, only an E' equal to it
		// passes.
		if (x.length == 0 || !(ePrime >= x[0] && ePrime <= x[x.length - 1]))
			return Double.NaN;
		// Finds the interval [x[j], x[j+1]] holding E'. j stops at length-2 so j+1 stays valid;
		// for example, x={1,2,3} with E'=3 gives j=1.
		int j = 0;
		while (j < x.length - 2 && x[j + 1] <= ePrime)
			j++;
		double f0;
		double r;
		double a;
		if (x.length == 1) {
			f0 = f0s[i][0];
			r = rs[i][0];
			a = as[i] != null ? as[i][0] : systematicsSlope(E, ePrime);
		} else {
			f0 = ENDF_Tabulated1.interpolate(LEP, x[j], f0s[i][j], x[j + 1], f0s[i][j + 1], ePrime);
			r = ENDF_Tabulated1.interpolate(LEP, x[j], rs[i][j], x[j + 1], rs[i][j + 1], ePrime);
			a = as[i] != null ? ENDF_Tabulated1.interpolate(LEP, x[j], as[i][j], x[j + 1], as[i][j + 1], ePrime) : systematicsSlope(E, ePrime);
		}
		// As a goes to 0, a/sinh(a) goes to 1 and the bracket goes to 1, so f0/2 is the limit;
		// this branch avoids computing 0/0.
		if (a == 0.)
			return f0 / 2.;
		return f0 * a / (2. * Math.sinh(a)) * (Math.cosh(a * mu) + r * Math.sinh(a * mu));
	}

	private int getLaw(int i) {
		// NBT holds 1-based indexes of the last point of each range. The interval from index i to
		// i+1 ends at point i+2, so the first range with NBT >= i+2 covers it. The remainder by 10
		// keeps the last digit, so 22 gives law 2. When no range covers the interval, law 2 is
		// used.
		for (int k = 0; k < NBT.length; k++) {
			if (NBT[k] >= i + 2)
				return INT[k] % 10;
		}
		return 2;
	}

	/**
	 * Indexes of the incident energies around E (twice the same one on a tabulated energy), none out
	 * of them.
	 */
	private int[] getNeighbours(double E) {
		// Scanning down from the top, the first energy not above E is the lower neighbour, and an
		// E inside the grid that is not the top always has an i+1. For example, with energies
		// {1,5,10}, E=7 gives {1,2} and E=5 gives {1,1}.
		if (energies.length == 0 || !(E >= energies[0] && E <= energies[energies.length - 1]))
			return new int[0];
		for (int i = energies.length - 1; i >= 0; i--) {
			if (energies[i] == E)
				return new int[] { i, i };
			if (energies[i] < E)
				return new int[] { i, i + 1 };
		}
		return new int[0];
	}

	public double getY(Parameters p) {
		double E = p.getValue(Variable.E);
		double ePrime = p.getValue(Variable.E_PRIME);
		double mu = p.getValue(Variable.MU);
		// A mu outside [-1, 1], or a NaN mu, is undefined.
		if (!(mu >= -1. && mu <= 1.))
			return Double.NaN;
		int[] n = getNeighbours(E);
		if (n.length == 0)
			return Double.NaN;
		double y1 = getY(n[0], E, ePrime, mu);
		if (n[0] == n[1])
			return y1;
		double y2 = getY(n[1], E, ePrime, mu);
		if (Double.isNaN(y1) && Double.isNaN(y2))
			return Double.NaN;
		// A side that is NaN because E' lies outside its outgoing energies counts as 0, so the
		// result fades toward the other side; only both sides NaN gives NaN.
		return ENDF_Tabulated1.interpolate(getLaw(n[0]), energies[n[0]], Double.isNaN(y1) ? 0. : y1, energies[n[1]], Double.isNaN(y2) ? 0. : y2, E);
	}

	public boolean isDefined(Parameters p) {
		// Runs the full evaluation, so it costs as much as getY.
		return !Double.isNaN(getY(p));
	}

	/**
	 * The incident energies around the fixed E, or all of them.
	 */
	private int[] getEnergiesIndexes(VariableValuesFunctionQuery query) {
		if (query.isFixed(Variable.E))
			return getNeighbours(query.getFixedValue(Variable.E));
		int[] result = new int[energies.length];
		for (int i = 0; i < result.length; i++)
			result[i] = i;
		return result;
	}

	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		Variable v = query.getRequestedVariable();
		if (Variable.E.equals(v))
			return new FunctionVariableValues(energies);
		if (Variable.MU.equals(v))
			return new FunctionVariableValues(new DoubleRange(-1., 1.));
		FunctionVariableValues result = new FunctionVariableValues(new double[0]);
		// E' values are the union of the outgoing energies at the incident energies around a fixed
		// E, or at all of them; a fixed E outside the grid gives none.
		int[] indexes = getEnergiesIndexes(query);
		for (int i = 0; i < indexes.length; i++)
			result = result.union(new FunctionVariableValues(ePrimes[indexes[i]]));
		return result;
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		return getVariableAvailableValues(query).getRange();
	}
}
