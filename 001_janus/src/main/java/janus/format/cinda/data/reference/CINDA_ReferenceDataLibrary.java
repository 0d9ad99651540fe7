/*
 * A reference to a data library, held as a dictionary code plus the rest of the text, which
 * getCINDAString joins back without a separator.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;

/**
 * A reference to a data library (dictionary 144) followed by its version or dataset:
 * "JEFF-3.1".
 */
public class CINDA_ReferenceDataLibrary extends CINDA_Reference {

	public static final long serialVersionUID = 5350643909130537284L;

	private NewDataLibraryCindaCode libraryCode;
	/** null when none */
	private String versionDatasetPart;

	public CINDA_ReferenceDataLibrary(ReferenceType referenceType, NewDataLibraryCindaCode libraryCode, String versionDatasetPart,
			CINDA_ReferenceDate referenceDate) {
		super(referenceType, referenceDate);
		this.libraryCode = libraryCode;
		this.versionDatasetPart = versionDatasetPart;
	}

	public NewDataLibraryCindaCode getLibraryCode() {
		return libraryCode;
	}

	public String getVersionDatasetPart() {
		return versionDatasetPart;
	}

	public String getCINDAString() {
		// Example: key JEFF and part "-3.1" give JEFF-3.1; a null part gives the key alone.
		return libraryCode.getKey() + (versionDatasetPart != null ? versionDatasetPart : "");
	}
}
