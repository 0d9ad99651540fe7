/*
 * Builds a group set whose bounds are evenly spaced on a log scale between a lowest and a highest
 * energy, from three fields filled by the user. createGroupSet validates all three, then fills
 * nbGroups + 1 bounds, each the previous one times a constant factor.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;

import javax.swing.JTextField;

/**
 * Groups of equal width in lethargy (uniform in log scale) between two energies.
 */
public class GroupUniformInLogPanel extends AbstractWeightingPanel implements GroupProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldEMin;
	private final JTextField jTextFieldEMax;
	private final JTextField jTextFieldNbGroups;

	public GroupUniformInLogPanel()
	{
		super("Uniform in log", "group.uniform_in_log");
		jTextFieldEMin = addField("Lowest energy", "emin", "1e-5", "eV");
		jTextFieldEMax = addField("Highest energy", "emax", "2e7", "eV");
		jTextFieldNbGroups = addField("Number of groups", "nb_groups", "50", null);
		initialValues();
	}

	/**
	 * Bound i of n groups is Emin (Emax/Emin)^(i/n).
	 */
	public GroupSet createGroupSet() throws BadGroupException
	{
		double eMin;
		double eMax;
		int nbGroups;
		try {
			eMin = readPositive(jTextFieldEMin, "Lowest energy");
			eMax = readPositive(jTextFieldEMax, "Highest energy");
			// Read as a double and truncated to int here; the check further down rejects
			// fractional counts.
			nbGroups = (int) readPositive(jTextFieldNbGroups, "Number of groups");
		}
		catch (IllegalArgumentException e) {
			throw new BadGroupException(e.getMessage());
		}
		if (eMax <= eMin)
			throw new BadGroupException("Highest energy must be above lowest energy");
		// A count such as 50.5 truncates to 50, which differs from the value read again, so it is
		// refused.
		if ((nbGroups < 1) || (nbGroups != readDouble(jTextFieldNbGroups, "Number of groups")))
			throw new BadGroupException("Number of groups must be a whole number above 0");
		double[] bounds = new double[nbGroups + 1];
		double logRatio = Math.log(eMax / eMin);
		bounds[0] = eMin;
		for (int i = 1; i < nbGroups; i++)
			bounds[i] = eMin * Math.exp(logRatio * i / nbGroups);
		// The end bounds take the typed values instead of computed ones, so rounding in exp cannot
		// move them; with one group the loop does nothing and the set is {eMin, eMax}.
		bounds[nbGroups] = eMax;
		return new GroupSet(nbGroups + " groups uniform in log [" + eMin + ", " + eMax + "]", bounds);
	}
}
