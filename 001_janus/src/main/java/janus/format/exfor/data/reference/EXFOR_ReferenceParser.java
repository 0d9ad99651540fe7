package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.references.AbstractDicReference;
import janus.data.references.DicReferenceParser;
import janus.data.references.DicReferenceParsingException;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tools to parse an EXFOR reference such as the one used in all kinds of
 * related references, main references, etc.
 */
public class EXFOR_ReferenceParser {
	private EXFOR_ReferenceParser() {
	}

	/**
	 * Check that the format is conform.
	 * The field must be 8 characters long: a 5-character accession number,
	 * starting with a digit or an uppercase letter followed by 4 digits, and
	 * a numerical 3-character subaccession number.
	 * 0000 and 9999 are special center assigned entry numbers.
	 *
	 * @param accSubacc 8-characters subfield, containing the accession number
	 * 			(SF1) and the subaccession number(SF2).
	 * @throws EXFOR_Exception if the provided data is not in the appropriate
	 * 			format.
	 */
	public static void validateReferenceSubaccessionField(String accSubacc) throws EXFOR_Exception {
		String errMsg = "Bad Subaccession# field";
		// Strings length
		if (accSubacc.length() != 8)
			throw new EXFOR_Exception(errMsg,
					accSubacc + " (length=" + accSubacc.length() + ")");

		String accessionNumber = accSubacc.substring(0, 5);
		String subAccStr = accSubacc.substring(5);

		char centerIdentification = accessionNumber.charAt(0);
		if ((centerIdentification < '0' || centerIdentification > '9') // not 0-9
				&& (centerIdentification < 'A' || centerIdentification > 'Z')) // not A-Z
			throw new EXFOR_Exception(errMsg,
					accSubacc + " (accession number should start with a digit or an uppercase letter)");

		int centerAssignedEntryNumber = 0;
		char ch;
		// Builds the 4-digit entry number from characters 2 to 5. "12345001" gives 2345.
		for (int i = 0; i < 4; i++) {
			ch = accessionNumber.charAt(i+1);
			if (ch < '0' || ch > '9')
				throw new EXFOR_Exception(errMsg,
						accSubacc + " (accession number contains '" + ch + "')");
			centerAssignedEntryNumber *= 10;
			centerAssignedEntryNumber += ch - '0';
		}

		// Numbers 0000 and 9999 are rejected.
		if ((centerAssignedEntryNumber == 0) || (centerAssignedEntryNumber == 9999))
			throw new EXFOR_Exception(errMsg,
					accSubacc + " (0000 and 9999 center assigned entry numbers are special values)");

		try {
			Integer.parseInt(subAccStr);
		} catch (NumberFormatException e) {
			// err => bad subaccession format
			throw new EXFOR_Exception(errMsg,
					accSubacc + " (non numerical subaccession number, '" + subAccStr + "')");
		}
	}

	/**
	 * Parses the EXFOR reference format (for EXFOR entry codes).
	 * It can parse both simple and multiple references, and makes the
	 * difference by the presence or not of the "(...)".
	 * @param exforString the substring of the subfield containing the
	 * 			references.
	 * @return either a simple EXFOR reference or a multiple reference with
	 * 			a list of simple reference as EXFOR_Reference.
	 * @throws EXFOR_Exception if a reference cannot be parsed or the
	 * 			separator is not '='.
	 */
	public static EXFOR_AbstractReference parse(ArcDicProvider dicProvider,
			String exforString) throws EXFOR_Exception {
		// An empty string fails here with StringIndexOutOfBoundsException.
		if (exforString.charAt(0) == '(') {
			// multiple reference
			List components = new ArrayList();

			EXFOR_BIBCodeParserSupport.Combination c
					= EXFOR_BIBCodeParserSupport.parseCombination(
							exforString,
							false, 0);
			// operands and operators
			List list = c.getOperandsAndOperators();
			// The list alternates operand and operator, starting and ending with an operand.
			Iterator it = list.iterator();

			// first ref
			String firstRef = (String)it.next();
			components.add(parseSimple(dicProvider, firstRef));

			// add the others
			while (it.hasNext()) {
				// operator
				String operator = (String)it.next();
				// "=" is the only separator accepted between references.
				if (!operator.equals("="))
					// should not happen
					throw new EXFOR_Exception("Separator must be '='",
							exforString);
				// next reference
				String nextRef = (String)it.next();
				components.add(parseSimple(dicProvider, nextRef));
			}

			return new EXFOR_MultipleReference(exforString, components);
		} else {
			// simple reference
			return parseSimple(dicProvider, exforString);
		}
	}

	/**
	 * Parses the EXFOR reference format for a single reference (for EXFOR_MainReference
	 * or EXFOR_SelectedReference or one of the multiple reference's references).
	 * @param exforString the text of only the reference+date from the EXFOR, in
	 * 			which multiple references are unsupported.
	 * @throws EXFOR_Exception if the the date is missing or if there is a
	 * 			problem with the reference itself.
	 */
	public static EXFOR_Reference parseSimple(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iFirstComma = exforString.indexOf(',');
		int iLastComma = exforString.lastIndexOf(',');
		// Rejects a string with fewer than two commas, and commas with under two characters
		// between them. With one comma, the first and last index are equal.
		if (((int)iLastComma - (int)iFirstComma) < 2)
			throw new EXFOR_Exception("Cannot find date subfield", exforString);

		// date
		String codedDate = exforString.substring(iLastComma + 1);
		// reference
		String reference = exforString.substring(0, iLastComma);

		// The date is parsed first, so a bad date is reported before reference errors.
		EXFOR_ReferenceDate referenceDate = EXFOR_ReferenceDate.parseDate(codedDate);
		AbstractDicReference dicRef;
		try {
			dicRef = DicReferenceParser.parse(dicProvider, reference, exforString);
		} catch (DicReferenceParsingException e) {
			throw new EXFOR_Exception(e.getMessageType(), e.getMessageDetail());
		}
		return new EXFOR_Reference(exforString, dicRef, referenceDate);
	}

	/**
	 * Reference string.
	 */
	private static class PageRef {
		public String pageStr;
		public Integer page;
		public String ref;
		public PageRef(Integer page, String ref) {
			this.page = page;
			this.ref = ref;
		}
	}
}
