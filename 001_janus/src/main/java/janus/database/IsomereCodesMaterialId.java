/*
 * Identifies a material by atomic number, mass number and a free-form string of isomeric codes,
 * and renders it as long text, a symbol or a compact code. Two private static maps, filled once by
 * the static blocks, translate recognised single codes and code combinations into readable
 * explanations. getLongName reads those maps, while isKnownIsomerCodes and getKnownCodesMaxLength
 * let callers validate or size candidate codes. Ordering and hashing use Z, then mass number, then
 * the code string, so the code string must not be null.
 */
package janus.database;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Material identified by its atomic number, its mass number and a code naming
 * isomeric states or a combination of them.
 */
public class IsomereCodesMaterialId extends ChartableMaterialId {

	/**
	 * Mass number A as given to the constructor; it is not checked against Z.
	 */
	private int massNumber;

	/**
	 * Kept exactly as passed in, with no case change or validation, so getLongName, getSymbol and
	 * code() print it verbatim. A null value makes hashCode and compareToSameClass throw
	 * NullPointerException.
	 */
	private String isomericCodes;

	public static final long serialVersionUID = 5350643909130537284L;

	// List of recognised isomeric codes, with the corresponding explanation
	private static HashMap knownCodes = new HashMap();
	/**
	 * Combinations of states joined by + (sum) and / (ratio). getLongName consults it only after
	 * knownCodes misses, and isKnownIsomerCodes only when combinations are allowed.
	 */
	private static HashMap knownCodesCombinations;

	static {
		knownCodes.put("L", "quasi metastable state");
		knownCodes.put("L1", "1st quasi metastable state");
		knownCodes.put("L2", "2nd quasi metastable state");
		knownCodes.put("L3", "3rd quasi metastable state");
		knownCodes.put("L4", "4th quasi metastable state");
		knownCodes.put("L5", "5th quasi metastable state");
		knownCodes.put("L6", "6th quasi metastable state");
		knownCodes.put("L7", "7th quasi metastable state");
		knownCodes.put("L8", "8th quasi metastable state");
		knownCodes.put("L9", "9th quasi metastable state");
	}

	static {
		knownCodesCombinations = new HashMap();
		knownCodesCombinations.put("M+G", "metastable + ground");
		knownCodesCombinations.put("G+M", "ground + metastable");
		knownCodesCombinations.put("G+M1", "ground + 1st metastable");
		knownCodesCombinations.put("G+M2", "ground + 2nd metastable");
		knownCodesCombinations.put("M1+G", "1st metastable + ground");
		knownCodesCombinations.put("M2+G", "2nd metastable + ground");
		knownCodesCombinations.put("M1+M2", "1st metastable + 2nd metastable");
		knownCodesCombinations.put("M1/M2", "ratio 1st metastable / 2nd metastable");
		knownCodesCombinations.put("M2/M1", "ratio 2nd metastable / 1st metastable");
		knownCodesCombinations.put("M2/M1+M2", "ratio 2nd metastable / 1st metastable + 2nd metastable");

		knownCodesCombinations.put("M/G", "ratio metastable / ground");
		knownCodesCombinations.put("M1/G", "ratio 1st metastable / ground");
		knownCodesCombinations.put("M2/G", "ratio 2nd metastable / ground");
		knownCodesCombinations.put("M1+M2/G", "ratio 1st metastable + 2nd metastable / ground");
		knownCodesCombinations.put("G/M1+M2", "ratio ground / 1st metastable + 2nd metastable");

		knownCodesCombinations.put("M/M+G", "ratio metastable / metastable + ground");
		knownCodesCombinations.put("G/M1+G", "ratio ground / 1st metastable + ground");
		knownCodesCombinations.put("M1/G+M1", "ratio 1st metastable / ground + 1st metastable");
		knownCodesCombinations.put("M2/M2+G", "ratio 2nd metastable / 2nd metastable + ground");
		knownCodesCombinations.put("M2/G+M1", "ratio 2nd metastable / ground + 1st metastable");
		knownCodesCombinations.put("M2/G+M2", "ratio 2nd metastable / ground + 2nd metastable");
		
		knownCodesCombinations.put("G+L", "ground + quasi metastable");
		knownCodesCombinations.put("L/G", "ratio quasi metastable / ground");
		knownCodesCombinations.put("L1/G", "ratio 1st quasi metastable / ground");
		knownCodesCombinations.put("L2/G", "ratio 2nd quasi metastable / ground");
		knownCodesCombinations.put("L1+L2/G", "ratio 1st quasi metastable + 2nd quasi metastable / ground");
				
		knownCodesCombinations.put("G/M", "ratio ground / metastable");
		knownCodesCombinations.put("G/M1", "ratio ground / 1st metastable");
		knownCodesCombinations.put("G/M2", "ratio ground / 2nd metastable");

		knownCodesCombinations.put("G/T", "ratio ground / sum of all isomers");
		knownCodesCombinations.put("M/T", "ratio metastable / sum of all isomers");
		knownCodesCombinations.put("L/T", "ratio quasi metastable / sum of all isomers");
		knownCodesCombinations.put("L1/T", "ratio 1st quasi metastable / sum of all isomers");
		knownCodesCombinations.put("L2/T", "ratio 2nd quasi metastable / sum of all isomers");
		knownCodesCombinations.put("M1/T", "ratio 1st metastable / sum of all isomers");
		knownCodesCombinations.put("M2/T", "ratio 2nd metastable / sum of all isomers");
		knownCodesCombinations.put("M1+M2/T", "ratio 1st metastable + 2nd metastable / sum of all isomers");
		knownCodesCombinations.put("T/M", "ratio sum of all isomers / metastable");
		knownCodesCombinations.put("T/M2", "ratio sum of all isomers / 2nd metastable");
	}

	public IsomereCodesMaterialId(int z, int massNumber, String isomericCodes) {
		super(z);
		this.massNumber = massNumber;
		this.isomericCodes = isomericCodes;
	}

	public int getA() {
		return massNumber;
	}

	public String getIsomericCodes() {
		return isomericCodes;
	}

	public int getType() {
		return 3;
	}


	protected int getClassOrder() {
		return 3;
	}

	/**
	 * The cast throws ClassCastException for any other MaterialId subclass. Example: two ids with
	 * equal Z and mass number and codes L and L1 fall through to String.compareTo, so L sorts
	 * first because it is a prefix of L1.
	 */
	public int compareToSameClass(MaterialId id) {
		IsomereCodesMaterialId other = (IsomereCodesMaterialId) id;
		if(Z != other.Z)
			return Z - other.Z;
		else if (massNumber != other.massNumber)
			return massNumber - other.massNumber;
		else 
			return isomericCodes.compareTo(other.isomericCodes);
	}


	/**
	 * Weights Z by 729 and mass number by 27, then adds the code string's hash, so ids equal on
	 * all three fields hash alike.
	 */
	public int hashCode() {
		return 729 * Z + 27 * massNumber + isomericCodes.hashCode();
	}
	
	/** 
	 * Long rendition of this material
	 */
	public String getLongName() {
		StringBuffer buffer = new StringBuffer();
		String name = getNameFromZ(Z);
		buffer.append(name);
		buffer.append(' ');
		buffer.append(Integer.toString(massNumber));
		buffer.append(' ');
		// Explain the isomeric levels when we know what they are
		String explanation;
		// The lookup is case-sensitive, unlike isKnownIsomerCodes, so a code stored as l1 finds no
		// entry and is printed as-is. Example: mass 95 with code M/G gives the element name
		// followed by 95 ratio metastable / ground.
		if(knownCodes.containsKey(isomericCodes))
			explanation = (String)knownCodes.get(isomericCodes);
		else
			explanation = (String) knownCodesCombinations.get(isomericCodes);
		// An unrecognised code falls back to the raw string, so the result never contains the text
		// null for a missing explanation.
		buffer.append(explanation != null ? explanation : isomericCodes);
		return buffer.toString();
	}

	/**
	 * Puts a space between the mass number and the codes, giving the symbol then 178 M1+M2,
	 * whereas code() joins them as 178M1+M2.
	 */
	private String getSymbol() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getSymbolFromZ(Z));
		buffer.append(Integer.toString(massNumber));
		buffer.append(' ');
		buffer.append(isomericCodes);
		return buffer.toString();
	}

	public String toShortString() {
		return getSymbol();
	}

	
	public String toString() {
		return getSymbol();
	}
	
	public String code() {
		StringBuffer sb = new StringBuffer();
		sb.append(getSymbolFromZ(Z));
		sb.append(Integer.toString(massNumber));
		sb.append(isomericCodes);
		return sb.toString();
	}
	
	public static boolean isKnownIsomerCodes(String code, boolean allowIsomericCodesCombinations) {
		// && binds tighter than ||, so single codes are accepted regardless of the flag, while
		// combinations are accepted only when the flag is true. The argument is upper-cased first,
		// so l1 is accepted; a null code throws NullPointerException.
		return knownCodes.containsKey(code.toUpperCase()) || allowIsomericCodesCombinations && knownCodesCombinations.containsKey(code.toUpperCase());
	}
	/**
	 * Scans both maps whatever combination flag a caller uses elsewhere; with the entries
	 * registered above the result is 8, from M2/M1+M2.
	 */
	public static int getKnownCodesMaxLength() {
		int result = 0;
		for(Iterator iterator = knownCodes.keySet().iterator(); iterator.hasNext();) {
			String code = (String)iterator.next();
			result = Math.max(result, code.length());
		}
		for(Iterator iterator = knownCodesCombinations.keySet().iterator(); iterator.hasNext();) {
			String code = (String)iterator.next();
			result = Math.max(result, code.length());
		}
		return result;
	}
}
