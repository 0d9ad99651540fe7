package janus.format.exfor.data.reaction;

import janus.database.IsotopeMaterialId;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that derive the product Z and A of a single reaction. Z and A are packed as
 * Z*1000+A.
 */
public class EXFOR_ReactionProduct {
	private EXFOR_ReactionProduct() {
	}

	/**
	 * Rows of: tokenName - Z - A
	 */
	private static Object[][] particlesOrProcessZA = {
		{"A", new Integer(2), new Integer(4)}, // Alpha particle
		{"D", new Integer(1), new Integer(2)}, // Deuterium
		{"G", new Integer(0), new Integer(0)}, // Gamma particle
		{"HE2", new Integer(2), new Integer(2)}, // Helium
		{"HE3", new Integer(2), new Integer(3)}, // He-3 atom
		{"N", new Integer(0), new Integer(1)}, // Neutron
		{"P", new Integer(1), new Integer(1)}, // Proton
		{"T", new Integer(1), new Integer(3)}, // Tritium

		{"E", new Integer(0), new Integer(0)}, // electrons
		{"G", new Integer(0), new Integer(0)}, // gamma rays
		{"ETA", new Integer(0), new Integer(0)}, // eta meson
		{"AN", new Integer(0), new Integer(1)}, // anti-neutron
		{"AP", new Integer(-1), new Integer(1)}, // anti-proton
		{"PIN", new Integer(-1), new Integer(0)}, // pi minus meson
		{"PI0", new Integer(0), new Integer(0)}, // pi zero meson
		{"PIP", new Integer(1), new Integer(0)}, // pi plus meson

	};


	/**
	 * Regular expression of a secondary atom in ground state formatting,
	 * for example 3-HE-3.
	 */
	private static Pattern patIsotope = Pattern.compile("([0-9]{1,3})-([A-Za-z]{1,3})-([0-9]{1,3})");

	/**
	 * Checks if this reaction's product can be determined.
	 * @param reaction cannot be null.
	 */
	public static boolean canDetermineExpectedProductZA(EXFOR_ReactionImpl reaction) {
		// check arguments
		String sf1 = reaction.getSF(1);
		String sf2 = reaction.getSF(2);
		String sf3 = reaction.getSF(3);

		// Only target materials of type 2 are handled.
		if (reaction.getTargetMaterialId().getType() != 2)
			return false;


		// sf2 : incident particles
		if (!isSupportedParticleOrProcess(sf2) && !isIsotope(sf2)) {
			return false;
		}

		// sf3 : outgoing particles or isotope
		StringTokenizer st = new StringTokenizer(sf3, "+");
		while (st.hasMoreTokens()) {
			String sf3Token = st.nextToken();
			int nbParticles = 1;
			String particle = sf3Token;

			// > tries to split the number of particles from the particle tokens
			int i = 0;
			// The loop stops one character short of the end, so at least one character is left as
			// the particle name. "2N" gives count 2 and particle "N".
			while ((i < sf3Token.length() - 1) && (sf3Token.charAt(i) >= '0') && (sf3Token.charAt(i) <= '9'))
				i++;
			if (i > 0) {
				try {
					// The prefix holds only digits, so parsing fails only on overflow.
					nbParticles = Integer.parseInt(sf3Token.substring(0, i));
					particle = sf3Token.substring(i);
				} catch (NumberFormatException e) {
					return false;
				}
			}
			// <

			if (!isSupportedParticleOrProcess(particle) && !isIsotope(sf3Token) && !"INL".equals(sf3Token)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the expected ZA of this reaction product (Ex: A(n,g)A+1 with convs).
	 * @return the ZA.
	 * @param reaction cannot be null.
	 * @throws IllegalArgumentException if the product cannot be determined.
	 */
	public static int determineExpectedProductZA(EXFOR_ReactionImpl reaction) {
		// check arguments
		String sf1 = reaction.getSF(1);
		String sf2 = reaction.getSF(2);
		String sf3 = reaction.getSF(3);
		// The cast below relies on this type check.
		if (reaction.getTargetMaterialId().getType() != 2)
			throw new IllegalArgumentException("Cannot determine expected product for reaction ["+reaction.getExforString()+"]");

		// initialize data
		IsotopeMaterialId targetMatId = (IsotopeMaterialId)reaction.getTargetMaterialId();
		int targetZ = targetMatId.getZ();
		int targetA = targetMatId.getA();

		// sf2 : incident particles
		int sf2AddedZ;
		int sf2AddedA;
		if (isSupportedParticleOrProcess(sf2)) {
			int incidentParticleZA = getParticleOrProcessZA(sf2);
			// Division and remainder by 1000 recover Z and A from the packed value. For example,
			// 2004 gives Z=2 and A=4.
			sf2AddedZ = incidentParticleZA / 1000;
			sf2AddedA = incidentParticleZA % 1000;
		} else if (isIsotope(sf2)) {
			int incidentParticleZA = getIsotopeZA(sf2);
			sf2AddedZ = incidentParticleZA / 1000;
			sf2AddedA = incidentParticleZA % 1000;
		} else
			throw new IllegalArgumentException("Cannot determine expected product for reaction ["+reaction.getExforString()+"]");

		// sf3 : outgoing particles or isotope
		int sf3RemovedZ = 0;
		int sf3RemovedA = 0;
		StringTokenizer st = new StringTokenizer(sf3, "+");
		while (st.hasMoreTokens()) {
			String sf3Token = st.nextToken();
			int nbParticles = 1;
			String particle = sf3Token;

			// > tries to split the number of particles from the particle tokens
			int i = 0;
			while ((i < sf3Token.length() - 1) && (sf3Token.charAt(i) >= '0') && (sf3Token.charAt(i) <= '9'))
				i++;
			if (i > 0) {
				try {
					nbParticles = Integer.parseInt(sf3Token.substring(0, i));
					particle = sf3Token.substring(i);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Cannot determine expected product for reaction ["+reaction.getExforString()+"]");
				}
			}
			// <

			if (isSupportedParticleOrProcess(particle)) {
				int partZA = getParticleOrProcessZA(particle);
				sf3RemovedZ += nbParticles * partZA / 1000;
				sf3RemovedA += nbParticles * partZA % 1000;
			} else if (isIsotope(sf3Token)) {
				int partZA = getIsotopeZA(sf3Token);
				sf3RemovedZ += partZA / 1000;
				sf3RemovedA += partZA % 1000;
			} else if ("INL".equals(sf3Token)) {// special inelastic scattering process
				// Inelastic scattering gives back the incident particle, so the product keeps the
				// target Z and A.
				sf3RemovedZ += sf2AddedZ;
				sf3RemovedA += sf2AddedA;
			} else {
				throw new IllegalArgumentException("Cannot determine expected product for reaction ["+reaction.getExforString()+"]");
			}
		}

		// Z,A of the reaction product
		return (targetZ + sf2AddedZ - sf3RemovedZ) * 1000
				+ (targetA + sf2AddedA - sf3RemovedA);
	}


	/**
	 * Checks is the particle or process is supported by this class.
	 */
	private static boolean isSupportedParticleOrProcess(String particle) {
		// Linear scan: the first row whose name matches wins.
		for (int i = 0; i < particlesOrProcessZA.length; i++) {
			if (particlesOrProcessZA[i][0].equals(particle))
				return true;
		}
		return false;
	}
	/**
	 * Returns the ZA of the provided particle or process name.
	 */
	private static int getParticleOrProcessZA(String particle) {
		for (int i = 0; i < particlesOrProcessZA.length; i++) {
			if (particlesOrProcessZA[i][0].equals(particle))
				return ((Integer)particlesOrProcessZA[i][1]).intValue() * 1000
						+ ((Integer)particlesOrProcessZA[i][2]).intValue();
		}
		throw new IllegalArgumentException("Cannot determine particle Z,A numbers [" + particle + "]");
	}
	/**
	 * Checks if the provided string has the Z-symbol-A atom format
	 * with a positive A.
	 * @param zsa the string to check. Example: "3-HE-1".
	 * @return true if the string represents an atom.
	 */
	private static boolean isIsotope(String zsa) {
		Matcher mat = patIsotope.matcher(zsa);
		if (!(mat.matches()))
			return false;
		int a = Integer.parseInt(mat.group(3));
		// A is required to be positive. Z and A each allow 1 to 3 digits, so Z*1000+A stays
		// unambiguous.
		return a > 0;
	}

	private static int getIsotopeZA(String zsa) {
		Matcher mat = patIsotope.matcher(zsa);
		if (!(mat.matches()))
			throw new IllegalArgumentException("Cannot determine isotope Z,A numbers [" + zsa + "]");
		int z = Integer.parseInt(mat.group(1));
		int a = Integer.parseInt(mat.group(3));
		return z * 1000 + a;
	}

}
