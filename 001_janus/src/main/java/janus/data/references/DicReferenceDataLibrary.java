/*
 * Data library reference: a library code, its version or dataset text and an optional material id,
 * stored next to the raw text kept by AbstractDicReference. The constructor only stores the values
 * given, without checking them.
 */
package janus.data.references;

import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.ReferenceType;

/**
 * A data library reference (types 0, 3, 4): library code with its version/dataset, then the
 * material id (null when absent).
 * <br>Class stable over serialisation.
 */
public class DicReferenceDataLibrary extends AbstractDicReference
{
	public static final long serialVersionUID = 5350643909130537284L;
	private NewDataLibraryCindaCode libraryCode;
	private String versionDataset;
	private String matId;
	public DicReferenceDataLibrary(String referenceString, ReferenceType referenceType,
	        NewDataLibraryCindaCode libraryCode, String versionDataset, String matId)
	{
		super(referenceString, referenceType);
		this.libraryCode = libraryCode;
		this.versionDataset = versionDataset;
		// matId may be null; getMatId then returns null.
		this.matId = matId;
	}
	public NewDataLibraryCindaCode getLibraryCode()
	{
		return libraryCode;
	}
	public String getVersionDataset()
	{
		return versionDataset;
	}
	public String getMatId()
	{
		return matId;
	}
}
