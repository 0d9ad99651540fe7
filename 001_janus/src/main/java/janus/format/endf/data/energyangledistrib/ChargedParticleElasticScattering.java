/*
 * Picks how p(E, mu) is built for MF6 LAW=5 from the LTP of the first LIST: a Legendre series
 * through LegendreBase, or pair tables through AngularTables. LTP is kept only to name the
 * representation.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.view.plot.PlotProducer;
import janus.view.table.TableProducer;

/**
 * Charged-particle elastic scattering (MF6 LAW=5): for each incident energy a LIST whose LTP tells
 * the representation. LTP=1 gives the nuclear amplitude expansion, of which the nuclear term
 * sum (2l+1)/2 bl Pl(mu), l=0..2NL, is shown (the Coulomb and interference terms are not
 * computed); LTP=2 the Legendre coefficients c0..cNL of the nuclear plus interference
 * distribution; LTP=12, 14, 15 pairs (mu, p) of it, interpolated with the law LTP-10.
 */
public class ChargedParticleElasticScattering extends AbstractEnergyAngleDistribution implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int LTP;

	/**
	 * @param tab2list its LISTs share one LTP
	 * @throws ENDF_Exception for an unknown LTP
	 */
	public ChargedParticleElasticScattering(int LCT, int A, ENDF_TAB2 tab2list) throws ENDF_Exception {
		super(buildXDimensions(new Variable[] { Variable.E, Variable.MU }), LCT, A);
		// Only the first LIST is read; an empty TAB2 has none, so LTP falls back to 2 and the
		// Legendre path runs on the empty table instead of throwing.
		ENDF_LIST first = tab2list.getDistributions().length > 0 ? (ENDF_LIST) tab2list.getDistributions()[0] : null;
		LTP = first != null ? first.getL1() : 2;
		switch (LTP) {
		case 1:
			// NL is N2 of the first LIST and the count passed is 2NL+1, for example 7 for NL=3,
			// one per term l=0..2NL.
			function = LegendreBase.series(tab2list, false, 2 * first.getN2() + 1);
			break;
		case 2:
			function = LegendreBase.series(tab2list, false, 0);
			break;
		case 12:
		case 14:
		case 15:
			// The tabulated codes become interpolation laws by dropping ten: 12 gives 2, 14 gives
			// 4 and 15 gives 5.
			function = AngularTables.tabulated(tab2list, LTP - 10);
			break;
		default:
			throw new ENDF_Exception("MF6 LAW=5 : unknown LTP", LTP);
		}
	}

	public int getNbVariables() {
		return 2;
	}

	/**
	 * LTP 12, 14 and 15 all reach the default name; an unknown LTP never gets here, because the
	 * constructor has already thrown.
	 */
	public String getRepresentationName() {
		switch (LTP) {
		case 1:
			return "Charged-particle elastic, nuclear term";
		case 2:
			return "Charged-particle elastic, nuclear + interference, Legendre";
		default:
			return "Charged-particle elastic, nuclear + interference, tabulated";
		}
	}
}
