/*
 * Turns a CINDA reference, given as a one-character type code and a reference string, into a typed
 * CINDA_Reference, and checks the reference as part of CINDA validation, throwing CINDA_Exception
 * when it fails. parse checks the code against the provider's reference types and then dispatches:
 * '0' and '4' go to the EXFOR format check, '3' to the data-library prefix lookup, and any other
 * known code to DicReferenceParser. The same refDate is passed on to whichever reference is built.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.references.AbstractDicReference;
import janus.data.references.DicReferenceParser;
import janus.data.references.DicReferenceParsingException;
import janus.format.cinda.CINDA_Exception;

public class CINDA_ReferenceParser {

	/**
	 * Only static methods are offered, so no instance can be created.
	 */
	private CINDA_ReferenceParser() {
		// NOP
	}

	/**
	 * A type code missing from the dictionary is rejected before any parsing, so the branches
	 * below only ever see known codes.
	 */
	public static CINDA_Reference parse(ArcDicProvider dicProvider, char referenceTypeChar, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		if (!dicProvider.getReferenceTypes().containsKey(String.valueOf(referenceTypeChar))) {
			throw new CINDA_Exception("Unexpected referenceType [" + referenceTypeChar + "]");
		}
		ReferenceType referenceType = dicProvider.getReferenceTypes().getReferenceType(String.valueOf(referenceTypeChar));

		switch (referenceTypeChar) {
		case '0':
		case '4':
			return parseEXFOR(dicProvider, referenceType, referenceString, refDate);
		case '3':
			return parseDataLibrary(dicProvider, referenceType, referenceString, refDate);
		default:
			// Any known code other than '0', '3' and '4' is left to the dictionary reference
			// rules.
			return parseDic(dicProvider, referenceType, referenceString, refDate);
		}

	}

	/**
	 * Finds the longest prefix of the string that is a known library code, and keeps the rest as
	 * the version/dataset part; e.g. with only "AB" known, "AB7X" tries "AB7X", "AB7", then "AB",
	 * which gives library "AB" and remainder "7X".
	 */
	private static CINDA_ReferenceDataLibrary parseDataLibrary(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		DicNewDataLibrariesCindaCodes dicNewDataLibrariesCindaCodes = dicProvider.getNewDataLibrariesCindaCodes();

		// On commence par la chaîne entière, puis on la raccourcit d'un caractère à chaque tour

		int iEnd = referenceString.length();

		String dataLibraryKey = referenceString.substring(0, iEnd);
		String versionDatasetPart = "";

		// Stops at one character, so the shortest prefix tried has length 1; an empty string skips
		// the loop and is checked as-is below.
		while (iEnd > 1 && !dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey)) {
			iEnd--;
			dataLibraryKey = referenceString.substring(0, iEnd);
			// The remainder is recomputed together with the key, so the two always split the whole
			// string.
			versionDatasetPart = referenceString.substring(iEnd);
		}

		if (!dicNewDataLibrariesCindaCodes.containsKey(dataLibraryKey)) {
			throw new CINDA_Exception("Unknown Data Library Reference", dataLibraryKey);
		}

		NewDataLibraryCindaCode libraryCode = dicNewDataLibrariesCindaCodes.getNewDataLibrariesCindaCodes(dataLibraryKey);

		// A match on the whole string leaves an empty remainder, which is stored as null.
		if (versionDatasetPart.length() <= 0) {
			versionDatasetPart = null;
		}
		return new CINDA_ReferenceDataLibrary(referenceType, libraryCode, versionDatasetPart, refDate);
	}

	/*
	 * Cf. CINDA reference : l'examen de la référence fait partie de la validation CINDA, donc cette méthode lève des exceptions...
	 */
	private static CINDA_ReferenceEXFOR parseEXFOR(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		// Doit commencer par EXFOR

		if (!referenceString.startsWith("EXFOR")) {
			// The expected layout is "EXFOR", a 5-character accession, '.', then an optional
			// 3-character subaccession, so the only lengths allowed are 11 and 14.
			throw new CINDA_Exception("EXFOR reference must starts with 'EXFOR'", referenceString);
		}

		// Ensuite : IIIII.NNN ou IIIII.

		if (referenceString.length() != "EXFOR".length() + 6 /*'IIIII.'*/) {
			if (referenceString.length() != "EXFOR".length() + 6 /*'IIIII.'*/+ 3) {
				throw new CINDA_Exception("Bad EXFOR reference (length)", referenceString);
			}
		}

		// Index 10 is the character right after the accession number.
		if (referenceString.charAt("EXFOR".length() + 5) != '.') {
			throw new CINDA_Exception("Bad EXFOR reference (no full stop)", referenceString);
		}

		// The accession number is characters 5 to 9.
		String accessionNumber = referenceString.substring("EXFOR".length(), "EXFOR".length() + 5);

		// Les quatre derniers caractères de IIIII sont numériques

		for (int i = 1; i < 1 + 4; i++) {
			if (accessionNumber.charAt(i) < '0' || accessionNumber.charAt(i) > '9') {
				throw new CINDA_Exception("EXFOR reference : bad accession number", referenceString);
			}
		}

		// NNN est numérique

		Integer subaccessionNumber = null;

		// A 14-character reference has its last three characters parsed as an integer, so "001"
		// becomes 1 and is rejected just below.
		if (referenceString.length() == "EXFOR".length() + 6 /*'IIIII.'*/+ 3) {
			try {
				subaccessionNumber = new Integer(referenceString.substring("EXFOR".length() + 6));
			} catch (NumberFormatException e) {
				throw new CINDA_Exception("EXFOR reference : bad subaccession number", referenceString);
			}

			if (subaccessionNumber.intValue() == 1) {
				throw new CINDA_Exception("EXFOR reference : subaccession number is 001", referenceString);
			}
		}

		// Accession "00000" allows only subaccession 000 or none, while any other accession
		// rejects 000: "EXFOR00000.000" passes, "EXFOR12345.000" fails.
		if (accessionNumber.equals("00000") && subaccessionNumber != null && subaccessionNumber.intValue() != 0) {
			throw new CINDA_Exception("EXFOR reference : subaccession number must be 000 or blanks", referenceString);
		}

		if (!accessionNumber.equals("00000") && subaccessionNumber != null && subaccessionNumber.intValue() == 0) {
			throw new CINDA_Exception("EXFOR reference : subaccession number is 000", referenceString);
		}

		
		// subaccessionNumber stays null for the 11-character form.
		return new CINDA_ReferenceEXFOR(referenceType, accessionNumber, subaccessionNumber, refDate);
	}

	/*
	 * Renvoie une exception si la référence ne valide pas DicReference
	 */
	private static CINDA_ReferenceDic parseDic(ArcDicProvider dicProvider, ReferenceType referenceType, String referenceString, CINDA_ReferenceDate refDate) throws CINDA_Exception {
		try {
			// The key, the string and the date in CINDA form are joined with commas to build the
			// context used in the parser's error messages.
			String referenceErrMsg = referenceType.getKey() + "," + referenceString + "," + refDate.getCINDAString();
			AbstractDicReference dicRef = DicReferenceParser.parse(dicProvider, referenceType, referenceString, referenceErrMsg);
			return new CINDA_ReferenceDic(dicRef, refDate);
		} catch (DicReferenceParsingException e) {
			// A dictionary parse failure becomes a CINDA_Exception that keeps its message type and
			// detail.
			throw new CINDA_Exception(e.getMessageType(), e.getMessageDetail());
		}
	}

}
