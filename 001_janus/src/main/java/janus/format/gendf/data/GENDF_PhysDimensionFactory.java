/*
 * Names the physical dimensions of GENDF values: a static key-to-name map ("section", "flux") is
 * handed, with the requested key and unit, to the shared ENDF factory, which builds the
 * PhysDimension.
 */
package janus.format.gendf.data;

import janus.data.PhysDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Physical dimensions (name and unit) of the values of the GENDF data, by key.
 */
public class GENDF_PhysDimensionFactory {
	/** key -> name */
	private static final Map names = new HashMap();

	static {
		names.put("section", "Group cross section");
		names.put("flux", "Flux");
	}

	private GENDF_PhysDimensionFactory() {
	}

	public static PhysDimension get(String key, Unit unit) {
		return ENDF_PhysDimensionFactory.get(names, key, unit);
	}
}
