/*
 * Declares the shared view of fission yields at one incident energy and tells parent sets apart
 * from product sets.
 */
package janus.format.endf.data.fission;

/**
 * Fission yields at one incident energy: the yields of the products of a parent, or the yields
 * of a product from every parent.
 */
public interface FissionYields {
	/**
	 * True for the yields of a parent, false for the yields of a product.
	 */
	public boolean isParentYields();

	public FissionEnergy getEnergy();
}
