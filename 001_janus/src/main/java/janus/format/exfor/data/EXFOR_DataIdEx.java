/*
 * A data set id that also carries what a search result shows. It inherits equality, hash and code
 * from EXFOR_DataId, so the extra fields never affect lookups. Only toString shows them.
 */
package janus.format.exfor.data;

/**
 * EXFOR data set identifier carrying what a search result shows of it: its number of points,
 * the year of its first reference and its first author. It equals the plain EXFOR_DataId of the
 * same data set, and has the same code.
 */
public class EXFOR_DataIdEx extends EXFOR_DataId {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Stored as given and only read back; nothing here checks it against a table.
	 */
	private int nbPoints;
	/** null when unknown */
	private Integer firstReferenceYear;
	/** null when unknown */
	private String firstAuthor;

	public EXFOR_DataIdEx(String accessionNumber, int subaccessionNumber, Character pointer, int nbPoints, Integer firstReferenceYear,
			String firstAuthor) {
		super(accessionNumber, subaccessionNumber, pointer);
		this.nbPoints = nbPoints;
		this.firstReferenceYear = firstReferenceYear;
		this.firstAuthor = firstAuthor;
	}

	public int getNbPoints() {
		return nbPoints;
	}

	public Integer getFirstReferenceYear() {
		return firstReferenceYear;
	}

	public String getFirstAuthor() {
		return firstAuthor;
	}

	/**
	 * For example "EXFOR 12345.002 Smith (1985) 25 points".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		// A missing author or year is left out together with its space or parentheses. The point
		// count is always printed.
		if (firstAuthor != null)
			sb.append(' ').append(firstAuthor);
		if (firstReferenceYear != null)
			sb.append(" (").append(firstReferenceYear).append(')');
		sb.append(' ').append(nbPoints).append(" points");
		return sb.toString();
	}
}
