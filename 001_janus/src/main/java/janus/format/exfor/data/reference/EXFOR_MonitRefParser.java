package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.codes.EXFOR_AuthorsParser;

import org.brametro.tools.StringToolbox;

public class EXFOR_MonitRefParser {

	private EXFOR_MonitRefParser() {
	}

	/**
	 * Parses a EXFOR monitor reference code from the BIB control subfield of
	 * a subentry, that have an MONIT-REF code. In the
	 * EXFOR formatting standard, these codes pointer to BIB records of another
	 * subentry that should be linked to a data column or a quantity, and acts
	 * like a related reference.
	 *
	 * @param exforString a BIB control subfield of type MonitorRef.
	 * 	Each subfields of the MONIT ref are separated by a comma. Special
	 * 	characters are encoded in the HTML # format.
	 * 	A maximum of 8 subfields (7 commas) are allowed.
	 * @throws EXFOR_Exception if the string could not be parsed because of
	 * 			an incoherent format.
	 */
	public static EXFOR_MonitorReference parse(ArcDicProvider dicProvider,
			String exforString) throws EXFOR_Exception {
		// Subfields are comma separated. The reference part is rejoined below because it contains
		// commas of its own.
		String[] parts = StringToolbox.split(exforString, ',', true);

		// nb of arguments (8 subf. max in the reference def)
		if ((parts.length <= 3) || (parts.length > 8))
			throw new EXFOR_Exception("Unexpected number of subfields",
					exforString + " (" + parts.length + " subfields)");

		// heading
		String heading = null;
		String firstField = parts[0];
		if (firstField.startsWith("(")) {
			// indexOf returns -1 when no ')' follows, and that case is rejected here.
			int closingParenIndex = firstField.indexOf(')', 1);
			if (closingParenIndex <= 0)
				throw new EXFOR_Exception(
						"Missing heading closing parenthesis", exforString);
			heading = firstField.substring(1, closingParenIndex);
		}

		// accession and subaccession number
		String accessionNumber = null;
		Integer subaccessionNumber = null;
		if (firstField.length() > 0) {
			String accSubacc = firstField;
			if (heading != null)
				accSubacc = firstField.substring(heading.length() + 2);
			// A heading alone, with no accession number, is accepted and leaves both numbers null.
			if (accSubacc.length() != 0) {
				EXFOR_ReferenceParser.validateReferenceSubaccessionField(accSubacc);
				accessionNumber = accSubacc.substring(0, 5);
				// The subaccession is kept as an integer, so "003" becomes 3.
				subaccessionNumber = new Integer(accSubacc.substring(5));
			}
		}

		// Author
		String author = (parts[1].length() > 0) ? parts[1] : null;
		EXFOR_Author codedAuthor = null;
		if (author != null) {
			codedAuthor = EXFOR_AuthorsParser.parseSingle(author);
		}

		// reference
		String referenceStr = StringToolbox.join(",", parts, 2, parts.length);
		EXFOR_AbstractReference reference;
		try {
			// Only a single reference is accepted here, unlike related references.
			reference = EXFOR_ReferenceParser.parseSimple(dicProvider, referenceStr);
		} catch (EXFOR_Exception e) {
			// Rethrown with the same type and detail, keeping the original exception as cause.
			throw new EXFOR_Exception(
					e.getMessageType(), e.getMessageDetail(), e);
		}

		return new EXFOR_MonitorReference(exforString,
				heading,
				accessionNumber, subaccessionNumber,
				codedAuthor, reference);

	}

}
