/*
 * Wraps a MF6 LAW=7 three-level TAB2 as an ENDF_Tabulated2 of E, mu and E', without reshaping the
 * records.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.view.plot.PlotProducer;
import janus.view.table.TableProducer;

/**
 * Laboratory angle-energy law (MF6 LAW=7): f(E, mu, E') given for each incident energy E by a TAB2
 * over the cosine mu of TAB1 over the outgoing energy E'.
 */
public class LaboratoryAngleEnergy extends AbstractEnergyAngleDistribution implements PlotProducer, TableProducer {
	public static final long serialVersionUID = 5350643909130537284L;

	public LaboratoryAngleEnergy(int LCT, int A, ENDF_TAB2 tab2tab2tab1) throws ENDF_Exception {
		super(buildXDimensions(new Variable[] { Variable.E, Variable.MU, Variable.E_PRIME }), LCT, A);
		// The class array gives the types of the inner levels in order: a TAB2 over mu, then a
		// TAB1 over E'. The variable order E, mu, E' follows that nesting, unlike the E, E', mu
		// order of the LAW=1 Kalbach-Mann function.
		function = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU, Variable.E_PRIME }, tab2tab2tab1, new Class[] { ENDF_Tabulated2.class,
				ENDF_Tabulated1.class }, new Object[0]);
	}

	public int getNbVariables() {
		return 3;
	}

	public String getRepresentationName() {
		return "Laboratory angle-energy";
	}
}
