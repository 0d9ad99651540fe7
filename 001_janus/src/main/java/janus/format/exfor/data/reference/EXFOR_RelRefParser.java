package janus.format.exfor.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.references.RelatedReferenceCode;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.codes.EXFOR_AuthorsParser;

import org.brametro.tools.StringToolbox;

/**
 * Parser of EXFOR Relred references and related references.
 */
public class EXFOR_RelRefParser {
	private EXFOR_RelRefParser() {
	}

	/**
	 * Parses the contents of the Relred/Relate field.
	 * The BIB field code (RELREF) should be removed by the entry parser.
	 *
	 * @param exforString a Relred BIB subfield. Each variable subfields are
	 * 	separated by a comma. Special characters are serialized with the HTML
	 * 	'#' format. A maximum number of 11 subfields (10 commas) are allowed.
	 * 	Examples:
	 * 	(FC22)20010285003,*,,,INDC-NEA-0417,0501-0523,02,388,(2001)
	 * 	(EXFOR)20094003,P.#neutron#,,,,,63,1703,(1999).
	 *
	 * @throws EXFOR_Exception if the string could not be parsed because of
	 * 			an incoherent format.
	 */
	public static EXFOR_RelatedReference parse(ArcDicProvider dicProvider,
			String exforString) throws EXFOR_Exception {
		// Rejects only a blank directly after a comma. Blanks elsewhere are left to the reference
		// parser.
		if (exforString.indexOf(", ") >= 0)
			// not allowed : blanks that are not as part of the reference
			throw new EXFOR_Exception("Embedded blanks in code(s)", exforString);

		String[] parts = StringToolbox.split(exforString, ',', true);

		// nb of arguments (11 subf. max in the reference def)
		if ((parts.length <= 4) || (parts.length > 11))
			throw new EXFOR_Exception("Unexpected number of subfields",
					exforString + " (" + parts.length + " subfields)");

		// code
		RelatedReferenceCode code = parseCode(dicProvider, parts[0]);

		// accession and subaccession number
		String accessionNumber = null;
		Integer subaccessionNumber = null;
		// 	non blank strings
		if (parts[1].length() != 0) {
			//  SF2 validation
			EXFOR_ReferenceParser.validateReferenceSubaccessionField(parts[1]);
			// valid accession# and sub#
			accessionNumber = parts[1].substring(0, 5);
			// The subaccession is kept as an integer, so leading zeros are lost.
			subaccessionNumber = new Integer(parts[1].substring(5));
		}

		// Author
		String author = (parts[2].length() > 0) ? parts[2] : null;
		EXFOR_Author codedAuthor = null;
		if (author != null) {
			codedAuthor = EXFOR_AuthorsParser.parseSingle(author);
		}

		// reference
		String referenceStr = StringToolbox.join(",", parts, 3, parts.length);
		EXFOR_AbstractReference reference;
		try {
			// Unlike a monitor reference, this accepts a multiple reference in parentheses.
			reference = EXFOR_ReferenceParser.parse(dicProvider, referenceStr);
		} catch (EXFOR_Exception e) {
			// Rethrown with the same type and detail, with the original exception as cause.
			throw new EXFOR_Exception(
					e.getMessageType(), e.getMessageDetail(), e);
		}

		return new EXFOR_RelatedReference(exforString,
				code,
				accessionNumber, subaccessionNumber,
				codedAuthor, reference);
	}

	/**
	 * Parses and validates the reference code.
	 * @throws EXFOR_Exception if there this code is unknown.
	 */
	public static RelatedReferenceCode parseCode(ArcDicProvider dicProvider,
			String codeStr)
			throws EXFOR_Exception {
		// Analyzes the reference code
		if (dicProvider.getRelatedReferenceCodes().containsKey(codeStr))
			return dicProvider.getRelatedReferenceCodes().getRelatedReferenceCode(codeStr);
		else
			throw new EXFOR_Exception("Unknown Related Reference code", codeStr);
	}

}
