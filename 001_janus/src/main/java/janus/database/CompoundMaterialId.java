/*
 * Material id for a compound, made of an atomic number and a compound code. It sorts by Z and then
 * by code, and writes itself as element symbol, dash and code, the form MaterialId.decode reads.
 */
package janus.database;

/**
 * A compound, named by an element and a compound code, as in thermal
 * scattering data.
 */
public class CompoundMaterialId extends ChartableMaterialId {

	public static final long serialVersionUID = 5350643909130537284L;

	private final String compoundCode;

	public CompoundMaterialId(int z, String compoundCode) {
		super(z);
		this.compoundCode = compoundCode;
	}

	public String getCompoundCode() {
		return compoundCode;
	}

	public int getType() {
		return COMPOUND;
	}

	protected int getClassOrder() {
		return ORDER_COMPOUND;
	}

	/**
	 * Orders by Z, then by compound code.
	 */
	protected int compareToSameClass(MaterialId id) {
		CompoundMaterialId other = (CompoundMaterialId) id;
		// For example, Z 1 against Z 6 gives -5, so the lower Z sorts first; equal Z falls through
		// to the code.
		if (Z != other.Z)
			return Z - other.Z;
		// Codes compare as Java strings, so uppercase sorts before lowercase.
		return compoundCode.compareTo(other.compoundCode);
	}

	public int hashCode() {
		// Mixes Z with the code, so compounds of one element that differ only in code usually land
		// in different buckets.
		return 729 * Z + compoundCode.hashCode();
	}

	public String getLongName() {
		// Uses the element name, where code uses the element symbol.
		return new StringBuffer().append(getNameFromZ(Z)).append(' ').append(compoundCode).toString();
	}

	/**
	 * The form MaterialId.decode reads: symbol, dash, compound code.
	 */
	public String code() {
		return new StringBuffer().append(getSymbolFromZ(Z)).append('-').append(compoundCode).toString();
	}

	public String toShortString() {
		return code();
	}

	public String toString() {
		return code();
	}

}
