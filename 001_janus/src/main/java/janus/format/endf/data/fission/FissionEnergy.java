/*
 * Wraps the incident energy, in eV, that selects a fission yield set, with named constants for
 * spontaneous, thermal, fast and high energies. Equality and ordering compare the stored
 * BigDecimal through compareTo. toString maps each named energy to a label and code maps it to a
 * key, and both fall back to a formatted eV value. decode turns each named key back into an equal
 * FissionEnergy.
 */
package janus.format.endf.data.fission;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FissionEnergy implements Serializable, Comparable {

	// ########## PRIVATE FIELDS ##########
	
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The energies are in eV, as the toString labels show: 0.0253 here is thermal, 4.0E+5 is 400
	 * keV and 1.4E+7 is 14 MeV.
	 */
	public static final BigDecimal THERMAL = new BigDecimal("0.0253");
	
	private static final BigDecimal THERMAL_ENDFB_CORRECTED = new BigDecimal("0.0252");
	
	public static final BigDecimal FAST = new BigDecimal("4.0E+5");
	
	public static final BigDecimal FAST_ENDFB = new BigDecimal("5.0E+5");
	
	public static final BigDecimal FAST_JENDL = new BigDecimal("1.0E+6");
	
	public static final BigDecimal HIGH = new BigDecimal("1.4E+7");
	
	public static final BigDecimal SPONTANEOUS = BigDecimal.ZERO;
	
	private BigDecimal E;
	
	// ########## CONSTRUCTOR ##########

	public FissionEnergy(BigDecimal E) {
		// a thermal energy given as 0.0252 is treated as 0.0253
		if (E.compareTo(THERMAL_ENDFB_CORRECTED)==0) {
			// The value is replaced, not just compared. As a result equals, hashCode, toString and
			// code all treat an input of 0.0252 exactly like THERMAL.
			E = THERMAL;
		}
		this.E = E;
	}

	// ########### PUBLIC METHODS ##########

	public int compareTo(Object o) {
		FissionEnergy other = (FissionEnergy) o;
		return E.compareTo(other.E);
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof FissionEnergy)) {
			return false;
		}
		FissionEnergy fe = (FissionEnergy) obj;
		return this.E.compareTo(fe.E)==0;
	}
	
	public int hashCode() {
		// Hashing the label gives every energy with the same named label the same hash, which
		// agrees with equals for those values.
		return toString().hashCode();
	}
	
	// ########## ACCESSING ##########
	
	public BigDecimal getEnergy() {
		return this.E;
	}
	
	// ########### OVERRIDES OBJECT ##########
			
	public String toString() {
		// SPONTANEOUS is zero, so an energy of 0 eV reads as spontaneous fission rather than as a
		// number.
		if (E.compareTo(SPONTANEOUS) == 0) {
			return "Spontaneous";
		}
		if (E.compareTo(THERMAL) == 0) {
			return "Thermal (0.0253 eV)";
		}
		if (E.compareTo(FAST) == 0) {
			return "Fast (400 keV)";
		}
		if (E.compareTo(FAST_ENDFB) == 0) {
			return "Fast (500 keV)";
		}	
		if (E.compareTo(FAST_JENDL) == 0) {
			return "Fast (1 MeV)";
		}
		if (E.compareTo(HIGH) == 0) {
			return "High (14 MeV)";
		}
		return "(E="+ValueFormat.formatBestUnitStripTrailingZeroes(new BigDecimalValue(E,NuclearUnit.ELECTRONVOLT))+")";

	}

	// ########## ENCODING ##########
	
	public String code() {
		if (E.compareTo(SPONTANEOUS) == 0) {
			return "spontaneous";
		}
		if (E.compareTo(THERMAL) == 0) {
			return "thermal";
		}
		if (E.compareTo(FAST) == 0) {
			return "fast";
		}
		if (E.compareTo(FAST_ENDFB) == 0) {
			return "fast500k";
		}
		if (E.compareTo(FAST_JENDL) == 0) {
			return "fast1M";
		}
		if (E.compareTo(HIGH) == 0) {
			return "high";
		}
		// An unnamed energy produces a key of the form fy_E(...) holding a formatted eV value,
		// which decode matches with its regular expression.
		return "fy_E("+ValueFormat.formatBestUnitStripTrailingZeroes(new BigDecimalValue(E,NuclearUnit.ELECTRONVOLT))+")";
	}
	
	public static FissionEnergy decode(String str) {
		if ("spontaneous".equals(str)) {
			return new FissionEnergy(SPONTANEOUS);
		}
		if ("thermal".equals(str)) {
			return new FissionEnergy(THERMAL);
		}
		if ("fast".equals(str)) {
			return new FissionEnergy(FAST);
		}		
		if ("fast500k".equals(str)) {
			return new FissionEnergy(FAST_ENDFB);
		}		
		if ("fast1M".equals(str)) {
			return new FissionEnergy(FAST_JENDL);
		}		
		if ("high".equals(str)) {
			return new FissionEnergy(HIGH);
		}		
		// The whole string must match fy_E(...). The inner text is parsed as a unit value and
		// accepted only if its dimension is eV; otherwise IllegalArgumentException is thrown. A
		// string that matches neither a named key nor this pattern gives null.
		Pattern pat = Pattern.compile("fy_E\\((.*)\\)");
		Matcher mat = pat.matcher(str);
		if (mat.matches()) {
			String energyStr = mat.group(1);
			Value val = ValueFormat.parse(energyStr);
			if (val.getDimension().equals(NuclearUnit.ELECTRONVOLT)) {
				BigDecimal energy = val.bigDecimalValue(NuclearUnit.ELECTRONVOLT);
				return new FissionEnergy(energy);
			}
			throw new IllegalArgumentException("Cannot parse fission energy ["+str+"]");
		}
		return null;
	}
		
}
