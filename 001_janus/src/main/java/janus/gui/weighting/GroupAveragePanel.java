/*
 * Turns two energies typed by the user into a group set holding a single group, the interval from
 * the first to the second. Any IllegalArgumentException from the field readers becomes a
 * BadGroupException with the same message, so callers catch one type.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;

import javax.swing.JTextField;

/**
 * A single group: the average over an energy range.
 */
public class GroupAveragePanel extends AbstractWeightingPanel implements GroupProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldEMin;
	private final JTextField jTextFieldEMax;

	public GroupAveragePanel()
	{
		super("Average", "group.average");
		jTextFieldEMin = addField("From", "emin", "1e-5", "eV");
		jTextFieldEMax = addField("To", "emax", "2e7", "eV");
		initialValues();
	}

	public GroupSet createGroupSet() throws BadGroupException
	{
		double eMin;
		double eMax;
		try {
			eMin = readDouble(jTextFieldEMin, "From");
			eMax = readDouble(jTextFieldEMax, "To");
		}
		catch (IllegalArgumentException e) {
			throw new BadGroupException(e.getMessage());
		}
		// Two bounds make exactly one group; the label shows the numbers in Java's double form, so
		// 1e-5 and 2e7 give "Average [1.0E-5, 2.0E7]".
		return new GroupSet("Average [" + eMin + ", " + eMax + "]", new double[] { eMin, eMax });
	}
}
