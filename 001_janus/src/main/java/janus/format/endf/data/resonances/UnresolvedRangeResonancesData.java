/*
 * Base for resonance data over an unresolved energy range. It builds an identifier from the range
 * bounds in electronvolts, gives that identifier a text code that decode turns back into an
 * identifier, and reports no individual resonance energies. Subclasses supply the info and
 * simple-table output.
 */
package janus.format.endf.data.resonances;

import janus.data.DataId;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.InfoProducer;

import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines the minimal operations that allow to use a set of unresolved
 * resonances inside an unresolved resonances range.
 *
 */

public abstract class UnresolvedRangeResonancesData extends RangeResonancesData
		implements InfoProducer, TableSimpleProducer {

	public static final long serialVersionUID = 5350643909130537284L;	

	//----------------------------------------
	//
	// Internal class to identify instances of this class
	//
	//----------------------------------------
	
	public static class Id extends RangeResonancesData.Id {

		public static final long serialVersionUID = 5350643909130537284L;	

		public Id(Value EL, Value EH) {
			super(EL, EH);
		}
		
		/**
		 * Only another unresolved-range Id can be equal, so a resolved-range Id with the same
		 * bounds is not equal; the comparison of the bounds is delegated to equalsImpl.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof UnresolvedRangeResonancesData.Id))
				return false;
			UnresolvedRangeResonancesData.Id oId = (UnresolvedRangeResonancesData.Id)o;
			return super.equalsImpl(oId);
		}
		
		public String toString() {
			return 		
			"Unresolved parameters : "+ValueFormat.formatBestUnitStripTrailingZeroes(EL)+" < E < "+
			ValueFormat.formatBestUnitStripTrailingZeroes(EH);
		}
		
		/**
		 * Produces text such as unresolved(EL,EH), with each bound in its best unit and trailing
		 * zeros stripped; decode reads this form back.
		 */
		public String code() {
			StringBuffer sb=new StringBuffer();
			sb.append("unresolved(");
			sb.append(ValueFormat.formatBestUnitStripTrailingZeroes(EL));
			sb.append(",");
			sb.append(ValueFormat.formatBestUnitStripTrailingZeroes(EH));
			sb.append(")");
			return sb.toString();
		}

		public static DataId decode(String str) {
			// Each bound may contain only letters, digits, dots, spaces and μ, so text with a
			// minus sign or an extra comma does not match and null is returned.
			final Pattern pat=Pattern.compile("unresolved\\(([0-9A-Za-z\u03bc. ]+),([0-9A-Za-z\u03bc. ]+)\\)");
			final Matcher mat=pat.matcher(str);
			if (mat.matches()) {
				String elStr = mat.group(1);
				String ehStr = mat.group(2);
				try {
					Value el=(Value)ValueFormat.parse(elStr).stripTrailingZeroes();
					Value eh=(Value)ValueFormat.parse(ehStr).stripTrailingZeroes();

					return new UnresolvedRangeResonancesData.Id(el,eh);
				}
				catch (NumberFormatException e) {
					// ignore exception, simply return "null"
				}
				
			}
			return null;
		}
	}
	
	// ======================================================================
	// Constructor
	// ======================================================================
	
	public UnresolvedRangeResonancesData(BigDecimal EL,BigDecimal EH) {
		// The Id receives the bounds as electronvolt values, while the superclass also receives
		// the raw decimals.
		super(new UnresolvedRangeResonancesData.Id(
		    new BigDecimalValue(EL,NuclearUnit.ELECTRONVOLT),
		    new BigDecimalValue(EH,NuclearUnit.ELECTRONVOLT)),
		EL,EH);
	}
	
	// ======================================================================
	// Public methods
	// ======================================================================

	/**
	 * Return the energy values for the resonances.
	 */
	public Set getEValues() {
		// An unresolved range lists no resonance energies, so the result is always empty;
		// Collections.EMPTY_SET cannot be modified by callers.
		return Collections.EMPTY_SET;
	}

	
}
