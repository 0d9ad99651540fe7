/*
 * Static helpers that turn a CINDA target into a MaterialId. The legacy variant only turns a text
 * state into a number and then calls the main one.
 */
package janus.format.cinda;

import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;

/**
 * Converts the target of a CINDA line (Z, A and state columns) to a MaterialId: A 0 is the
 * natural element, a non-numeric A is a compound code, and Z 999 gives the special materials
 * (MNY, LPF) named by A.
 */
public class CINDA_DatabaseIdConverter {

	public static final int SPECIAL_Z = 999;

	private CINDA_DatabaseIdConverter() {
	}

	/**
	 * @throws CINDA_Exception if the special material is unknown, or a natural element has a state
	 */
	public static MaterialId ZAStateToMaterialId(int z, String a, int state) throws CINDA_Exception {
		// A null A is treated like a blank one.
		String aStr = a == null ? "" : a.trim();
		if (z == SPECIAL_Z) {
			if (!SpecialMaterialId.isKnownSpecialCode(aStr))
				throw new CINDA_Exception("Unknown special material", aStr);
			return SpecialMaterialId.getFromCode(aStr);
		}
		// Any A that is not all digits, once the Z 999 case is handled, becomes a compound code
		// with its Z.
		if (!aStr.matches("[0-9]+"))
			return new CompoundMaterialId(z, aStr);
		int massNumber = Integer.parseInt(aStr);
		if (massNumber == 0) {
			if (state != 0)
				throw new CINDA_Exception("Natural element with a state", z + " " + aStr + " " + state);
			return new NaturalMaterialId(z);
		}
		// Example: Z 92, A 235, state 1 gives IsotopeMaterialId(92, 143, 1), the second argument
		// being A minus Z.
		return new IsotopeMaterialId(z, massNumber - z, state);
	}

	/**
	 * The legacy schema keeps the state as text: blank for the ground state, "M" for the first
	 * isomer, or its number.
	 */
	public static MaterialId ZAStateToMaterialIdLegacy(int z, String a, String state) throws CINDA_Exception {
		String stateStr = state == null ? "" : state.trim();
		int stateInt;
		// Only a blank, M or a single digit is accepted, so "10" or "m" throw.
		if (stateStr.length() == 0)
			stateInt = 0;
		else if (stateStr.equals("M"))
			stateInt = 1;
		else if (stateStr.matches("[0-9]"))
			stateInt = Integer.parseInt(stateStr);
		else
			throw new CINDA_Exception("Bad state", stateStr);
		return ZAStateToMaterialId(z, a, stateInt);
	}
}
