/*
 * A plain HashSet with its own type and fixed serialVersionUID; it adds no behaviour and does not
 * check its elements.
 */
package janus.data.labs;

import java.util.HashSet;

/**
 * A set of CountryId, as the search forms list them.
 * <br>Class stable over serialisation.
 */
public class CountriesSet extends HashSet
{
	public static final long serialVersionUID = 5350643909130537284L;
}
