/*
 * Selects the same yields as ParentFissionYieldsZjA and inherits its fixed variable Z, title and
 * parent query, but puts the neutron number N on the x axis. N is both the declared variable and
 * the value read from each product.
 */
package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

/**
 * Isotopic view: the yields of products sharing one charge Z, plotted against N.
 */
public class ParentFissionYieldsZjN extends ParentFissionYieldsZjA {
	public static final long serialVersionUID = 5350643909130537284L;

	public ParentFissionYieldsZjN(ParentFissionYields parentFissionYields) {
		super(parentFissionYields);
	}

	protected Variable getXVariable() {
		return Variable.PRODUCT_N;
	}

	protected int getProductXValue(IsotopeMaterialId productId) {
		return productId.getN();
	}
}
