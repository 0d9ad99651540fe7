/*
 * Isotonic mode of a parent's fission yields, with the mass number A on the x axis. It tells the
 * base class that N is fixed and A is plotted, and reads both values from each product id. It then
 * fetches from the parent the yields at one N. ParentFissionYieldsNjZ keeps this N filter and
 * swaps only the axis.
 */
package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

import java.util.List;

/**
 * Isotonic view: the yields of products sharing one neutron number N, plotted against A.
 */
public class ParentFissionYieldsNjA extends ParentFissionYieldsModeAbstract {
	public static final long serialVersionUID = 5350643909130537284L;

	public ParentFissionYieldsNjA(ParentFissionYields parentFissionYields) {
		super(ISOTONIC_ID, parentFissionYields);
	}

	protected Variable getXVariable() {
		return Variable.PRODUCT_A;
	}

	protected Variable getFixedVariable() {
		return Variable.PRODUCT_N;
	}

	protected int getProductXValue(IsotopeMaterialId productId) {
		return productId.getA();
	}

	protected int getProductFixedValue(IsotopeMaterialId productId) {
		return productId.getN();
	}

	protected Yield[] getYieldsFromParent(int productFixedValue) {
		// The fixed N goes in the third filter argument and the first two are null. The raw list
		// is copied into a Yield array, so an element of another type would make toArray throw
		// ArrayStoreException.
		List list = parentFissionYields.getProductsYields(null, null, new Integer(productFixedValue));
		return (Yield[]) list.toArray(new Yield[list.size()]);
	}

	protected String getRenderTitle() {
		return "Isotonic yields";
	}
}
