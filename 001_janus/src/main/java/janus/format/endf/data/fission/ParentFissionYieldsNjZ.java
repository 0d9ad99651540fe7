/*
 * Selects the same yields as ParentFissionYieldsNjA and inherits its fixed variable N, title and
 * parent query, but puts the charge Z on the x axis. Z is both the declared variable and the value
 * read from each product.
 */
package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

/**
 * Isotonic view: the yields of products sharing one neutron number N, plotted against Z.
 */
public class ParentFissionYieldsNjZ extends ParentFissionYieldsNjA {
	public static final long serialVersionUID = 5350643909130537284L;

	public ParentFissionYieldsNjZ(ParentFissionYields parentFissionYields) {
		super(parentFissionYields);
	}

	protected Variable getXVariable() {
		return Variable.PRODUCT_Z;
	}

	protected int getProductXValue(IsotopeMaterialId productId) {
		return productId.getZ();
	}
}
