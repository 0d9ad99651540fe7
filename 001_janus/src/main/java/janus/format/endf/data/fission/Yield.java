/*
 * Immutable record of one parent-to-product fission yield and its uncertainty. The isotopic and
 * isotonic views receive these in lists from the parent's yield queries and copy them into arrays.
 */
package janus.format.endf.data.fission;

import janus.database.IsotopeMaterialId;

import java.io.Serializable;

/**
 * The fission yield of a product from a parent, with its uncertainty, both as fractions.
 */
public class Yield implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId parent;
	private final IsotopeMaterialId product;
	private final double yield;
	private final double uncertainty;

	public Yield(IsotopeMaterialId parent, IsotopeMaterialId product, double yield, double uncertainty) {
		this.parent = parent;
		this.product = product;
		this.yield = yield;
		this.uncertainty = uncertainty;
	}

	public IsotopeMaterialId getParent() {
		return parent;
	}

	public IsotopeMaterialId getProduct() {
		return product;
	}

	public double getYield() {
		return yield;
	}

	public double getUncertainty() {
		return uncertainty;
	}

	/**
	 * Uses the short string of both ids, so parent and product must be non-null by the time this
	 * is called. The output has the form "parent -> product : yield +/- uncertainty".
	 */
	public String toString() {
		return parent.toShortString() + " -> " + product.toShortString() + " : " + yield + " +/- " + uncertainty;
	}
}
