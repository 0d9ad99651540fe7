/*
 * Isotopic mode of a parent's fission yields, with the mass number A on the x axis. It tells the
 * base class that Z is fixed and A is plotted, and reads both values from each product id. It then
 * fetches from the parent the yields at one Z. ParentFissionYieldsZjN keeps this Z filter and
 * swaps only the axis to N.
 */
package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

import java.util.List;

/**
 * Isotopic view: the yields of products sharing one charge Z, plotted against A.
 */
public class ParentFissionYieldsZjA extends ParentFissionYieldsModeAbstract {
	public static final long serialVersionUID = 5350643909130537284L;

	public ParentFissionYieldsZjA(ParentFissionYields parentFissionYields) {
		super(ISOTOPIC_ID, parentFissionYields);
	}

	protected Variable getXVariable() {
		return Variable.PRODUCT_A;
	}

	protected Variable getFixedVariable() {
		return Variable.PRODUCT_Z;
	}

	protected int getProductXValue(IsotopeMaterialId productId) {
		return productId.getA();
	}

	protected int getProductFixedValue(IsotopeMaterialId productId) {
		return productId.getZ();
	}

	protected Yield[] getYieldsFromParent(int productFixedValue) {
		// The fixed Z is the first filter argument and the other two are null. The raw list is
		// copied into a Yield array, so an element of another type would make toArray throw
		// ArrayStoreException.
		List list = parentFissionYields.getProductsYields(new Integer(productFixedValue), null, null);
		return (Yield[]) list.toArray(new Yield[list.size()]);
	}

	protected String getRenderTitle() {
		return "Isotopic yields";
	}
}
