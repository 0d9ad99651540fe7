package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;

/**
 * Hold a parity info for color filtering.
 */

public class ParityMask
{
	// Parity modes
	private static final int TYPE_INACTIVE = 0;
	/**
	 * The codes only need to be distinct. Each serves as a switch key and as the hashCode.
	 */
	private static final int TYPE_EVEN_EVEN = 1;
	private static final int TYPE_EVEN_ODD = 2;
	private static final int TYPE_ODD_EVEN = 4;
	private static final int TYPE_ODD_ODD = 5;

	/** No parity filter */
	public static final ParityMask INACTIVE = new ParityMask(TYPE_INACTIVE);
	/** Paint only for EVEN(N) / EVEN(Z) */
	public static final ParityMask EVEN_EVEN = new ParityMask(TYPE_EVEN_EVEN);
	/** Paint only for EVEN(N) / ODD(Z) */
	public static final ParityMask EVEN_ODD = new ParityMask(TYPE_EVEN_ODD);
	/** Paint only for ODD(N) / EVEN(Z) */
	public static final ParityMask ODD_EVEN = new ParityMask(TYPE_ODD_EVEN);
	/** Paint only for ODD(N) / ODD(Z) */
	public static final ParityMask ODD_ODD = new ParityMask(TYPE_ODD_ODD);

	/** Internal type */
	private final int type;

	// Private constructor
	private ParityMask(final int type)
	{
		this.type = type;
	}

	/**
	 * Test the equality between two ParityMask.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj)
	{
		// The constructor is private, so only the five constants exist. Equality still compares
		// type rather than identity.
		if (obj == this)
			return true;
		if (!(obj instanceof ParityMask))
			return false;
		final ParityMask other = (ParityMask) obj;
		return type == other.type;
	}

	/**
	 * Compute the hashCode. Equivalent to the int type.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return type;
	}

	/**
	 * Returns all possible ParityMask instances
	 */
	public static ParityMask[] values()
	{
		// This order is the order of the parity combo entries. A new array is returned on each
		// call, so callers cannot change the shared list.
		return new ParityMask[] { INACTIVE, EVEN_EVEN, EVEN_ODD, ODD_EVEN, ODD_ODD };
	}

	/**
	 * Returns a compact description of this ParityMask.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		switch (type)
		{
		case TYPE_INACTIVE:
			return "No parity filter";
		case TYPE_EVEN_EVEN:
			return "EVEN(N)/EVEN(Z)";
		case TYPE_EVEN_ODD:
			return "EVEN(N)/ODD(Z)";
		case TYPE_ODD_EVEN:
			return "ODD(N)/EVEN(Z)";
		case TYPE_ODD_ODD:
			return "ODD(N)/ODD(Z)";
		}
		throw new IllegalStateException("Unexpected type : " + type);
	}

	/**
	 * Returns true if this parity mask 'accept' this MiniMaterial (i.e. if the minimaterial correspond to this parity selection).
	 */
	public boolean isPaintable(final MiniMaterial minimat)
	{
		// Natural materials are painted only with no parity filter. This is checked before N and Z
		// are read.
		if (minimat.isNatural())
		{
			return type == TYPE_INACTIVE; // Natural materials are only painted without parity filter
		}
		// Get z,n info
		int n = minimat.getChartN();
		int z = minimat.getChartZ();

		switch (type)
		{
		// ----- Inactive ------------
		case TYPE_INACTIVE:
			return true;
			// --------- Even/Even  ------------
		case TYPE_EVEN_EVEN:
			return even(z) && even(n);
			// --------- Even/odd ----------------
		case TYPE_EVEN_ODD:
			return even(n) && odd(z);
			// --------- Odd/even ----------------
		case TYPE_ODD_EVEN:
			return odd(n) && even(z);
			// --------- Odd/odd ----------------
		case TYPE_ODD_ODD:
			return odd(z) && odd(n);
		}
		throw new IllegalStateException("Unexpected type : " + type);
	}

	private boolean even(final int i)
	{
		// Java keeps the sign of the dividend in %, so -3 % 2 is -1. Testing against 0 gives the
		// right answer for negative values too.
		return i % 2 == 0;
	}

	private boolean odd(final int i)
	{
		// Uses != 0 rather than == 1 for the same reason: -3 % 2 is -1.
		return i % 2 != 0;
	}
}
