/*
 * Reuses the EXFOR date parser and narrows the result to CINDA's six-column form.
 */
package janus.format.cinda.data.reference;

import janus.format.cinda.CINDA_Exception;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

/**
 * Date of a CINDA reference, 6 columns: YYYYMM, or YYYY when the month is unknown. The old forms
 * of the EXFOR reference dates are read too.
 */
public class CINDA_ReferenceDate extends EXFOR_ReferenceDate {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Copies year, month and day from the parsed EXFOR date, so that parse can return this
	 * subclass.
	 */
	private CINDA_ReferenceDate(EXFOR_ReferenceDate date) {
		super(date.getYear(), date.getMonth(), date.getDay());
	}

	/**
	 * @throws CINDA_Exception if the field is not a date
	 */
	public static CINDA_ReferenceDate parse(String field) throws CINDA_Exception {
		try {
			return new CINDA_ReferenceDate(parseDate(field.trim()));
		} catch (EXFOR_Exception e) {
			// The message keeps the field untrimmed, as read.
			throw new CINDA_Exception("Bad reference date", field);
		}
	}

	/**
	 * The year then the month if known: "199905" or "1999".
	 */
	public String getCINDAString() {
		String result = toString();
		// Anything toString writes after six characters, such as a day, is dropped; shorter text
		// stays whole.
		return result.length() > 6 ? result.substring(0, 6) : result;
	}
}
