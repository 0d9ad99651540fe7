/*
 * Maps ERRORR data keys to the names of their physical dimensions; the only key is "section".
 * Building each dimension from a name and the given unit is delegated to the ENDF factory.
 */
package janus.format.errorr.data;

import janus.data.PhysDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Physical dimensions (name and unit) of the values of the ERRORR data, by key.
 */
public class ERRORR_PhysDimensionFactory {
	/** key -> name */
	private static final Map names = new HashMap();

	static {
		names.put("section", "Group cross section");
	}

	/**
	 * Only static access is intended, so the constructor is private.
	 */
	private ERRORR_PhysDimensionFactory() {
	}

	public static PhysDimension get(String key, Unit unit) {
		return ENDF_PhysDimensionFactory.get(names, key, unit);
	}
}
