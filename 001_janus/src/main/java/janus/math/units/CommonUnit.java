/*
 * Shared Unit constants for angles, lengths, electrical charge and radioactivity. Some are looked
 * up by symbol in the Units singleton when this class is initialized, so that registry must
 * already know those symbols; others are built directly as NamedUnit from a decimal coefficient
 * and SI factors. The private constructor keeps the class from being instantiated.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * Static access to common units.
 * 
 * @see janus.math.units.Units
 * 
 * <hr>
 * <b>Convention :</b><br>
 * Constant fields in this class are names with capital case
 * 
 */
public class CommonUnit {

	public static final long serialVersionUID = 5350643909130537284L;

	// /////// Angles
	public static final Unit ARC_SECOND = Units.getInstance().getFromSymbol(
			"\"");

	public static final Unit ARC_MINUTE = Units.getInstance().getFromSymbol(
			"'");

	public static final Unit DEGREE = Units.getInstance().getFromSymbol("\u00b0");

	public static final Unit ANGSTROM = Units.getInstance().getFromSymbol("\u00c5");

	public static final Unit FEMTOMETER = Units.getInstance().getFromSymbol(
			"fm");

	// ////////// Length

	public static final Unit CENTIMETER = new NamedUnit("centimeter", "cm",
			new BigDecimal("0.01"), new Factor[] { new Factor(SIUnit.METER, 1) });

	/**
	 * Coefficient 0.001 on metre to the first power, so 5 mm converts to 0.005 m through the
	 * base-coefficient ratio.
	 */
	public static final Unit MILLIMETER = new NamedUnit("millimeter", "mm",
			new BigDecimal("0.001"), new Factor[] { new Factor(SIUnit.METER, 1) });

	public static final Unit MICRON = Units.getInstance().getFromSymbol("\u03bcm");

	// ////////// Electrical unit
	
	public static final Unit AMPERE_HOUR = new NamedUnit("ampere-hour", "Ah",
			new BigDecimal("3600"), new Factor[] { new Factor(SIUnit.AMPERE, 1),
					new Factor(SIUnit.SECOND, 1) });
	
	/**
	 * Looked up by symbol rather than built here, unlike the ampere-hour above, which is defined
	 * as 3600 ampere-seconds.
	 */
	public static final Unit COULOMB = Units.getInstance().getFromSymbol("C");
	

	/* ********** Radio-isotopes ************* */

	public static final Unit BECQUEREL = Units.getInstance().getFromSymbol("Bq");

	public static final Unit CURIE = Units.getInstance().getFromSymbol("Ci");
	
	

	/**
	 * Only static constants are offered, so no instance is needed.
	 */
	private CommonUnit() {

	}
}
