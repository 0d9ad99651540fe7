/*
 * Maps data keys to display names in a static table filled once. Each call builds a new
 * PhysDimension from the name found and the given unit. The two-argument get uses this table; the
 * three-argument one takes a table from the caller, so other formats share the same lookup and
 * fallback.
 */
package janus.format.endf.data;

import janus.data.PhysDimension;
import janus.math.units.Unit;

import java.util.HashMap;
import java.util.Map;

/**
 * Physical dimensions (name and unit) of the values of the ENDF data, by key.
 */
public class ENDF_PhysDimensionFactory {
	/** key -> name */
	private static final Map names = new HashMap();

	static {
		// Several keys share a name; crossSection, crossSectionVariance and resolvedResonances all
		// give "Cross section".
		names.put("crossSection", "Cross section");
		names.put("crossSectionVariance", "Cross section");
		names.put("heating", "Heating");
		names.put("damage", "Damage");
		names.put("activationCrossSection", "Production cross section");
		names.put("activationYield", "Production yield");
		names.put("neutronProduction", "Number of neutrons");
		names.put("fissionEnergyRelease", "Energy release");
		names.put("resolvedResonances", "Cross section");
		names.put("energyDistribution", "Energy distribution");
		names.put("energyDistributionPartial", "Partial energy distribution");
		names.put("energyDistributionFractionnalProbability", "Fractional probability");
		names.put("energyAngleDistribution", "Energy-angle distribution");
		names.put("energyAngleYield", "Product yield");
		names.put("photonYield", "Photon multiplicity");
		names.put("photonCrossSection", "Photon production cross section");
		names.put("photonAngularDistribution", "Photon angular distribution");
		names.put("photonEnergyDistribution", "Photon energy distribution");
		names.put("decayContinuousSpectrum", "Intensity");
		names.put("decayDiscreteSpectrum", "Intensity");
		names.put("btspecIntegratedIntensity", "Integrated intensity");
		names.put("btspecSpectrum", "Intensity");
		names.put("parentFissionYields", "Yield");
		names.put("productFissionYields", "Yield");
		names.put("weightedData", "Weighted value");
		names.put("weightingSpectrum", "Spectrum");
	}

	/**
	 * Only static methods, so there are no instances.
	 */
	private ENDF_PhysDimensionFactory() {
	}

	/**
	 * @param key a key above; an unknown key names the dimension itself
	 */
	public static PhysDimension get(String key, Unit unit) {
		return get(names, key, unit);
	}

	/**
	 * The dimension of a key in a map of names, for the factories of the other ENDF-like formats.
	 */
	public static PhysDimension get(Map names, String key, Unit unit) {
		// The table is written only in the static block.
		String name = (String) names.get(key);
		// An unknown key becomes the name itself, so get("foo", unit) gives a dimension named
		// "foo". The unit is passed through unchanged.
		return new PhysDimension(name != null ? name : key, unit);
	}
}
