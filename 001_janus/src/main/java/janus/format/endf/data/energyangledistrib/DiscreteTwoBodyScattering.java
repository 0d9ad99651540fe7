/*
 * Reads LANG from the first LIST of a MF6 LAW=2 TAB2 and builds p(E, mu) either as a Legendre
 * series through LegendreBase or as pair tables through AngularTables; LANG also selects the name.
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
 * Discrete two-body scattering (MF6 LAW=2): the angular distribution p(E, mu) of the product, for
 * each incident energy a LIST of Legendre coefficients a1..aNL (LANG=0) or of pairs (mu, p)
 * interpolated linearly (LANG=12) or log-linearly (LANG=14).
 */
public class DiscreteTwoBodyScattering extends AbstractEnergyAngleDistribution implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int LANG;

	/**
	 * @param tab2list its LISTs share one LANG
	 * @throws ENDF_Exception for an unknown LANG
	 */
	public DiscreteTwoBodyScattering(int LCT, int A, ENDF_TAB2 tab2list) throws ENDF_Exception {
		super(buildXDimensions(new Variable[] { Variable.E, Variable.MU }), LCT, A);
		// An empty TAB2 has no LIST to read, so LANG becomes 0 and the Legendre path is taken
		// instead of an exception.
		LANG = tab2list.getDistributions().length > 0 ? ((ENDF_LIST) tab2list.getDistributions()[0]).getL1() : 0;
		switch (LANG) {
		case 0:
			function = LegendreBase.series(tab2list, true, 0);
			break;
		case 12:
		case 14:
			// Codes 12 and 14 become the interpolation laws 2 and 4 by dropping ten.
			function = AngularTables.tabulated(tab2list, LANG - 10);
			break;
		default:
			throw new ENDF_Exception("MF6 LAW=2 : unknown LANG", LANG);
		}
	}

	public int getNbVariables() {
		return 2;
	}

	public String getRepresentationName() {
		return LANG == 0 ? "Discrete two-body, Legendre" : "Discrete two-body, tabulated";
	}
}
