/*
 * Gives an isobaric view of a parent's fission yields: the fixed variable is product mass A and
 * the X variable is neutron number N. For a given A, getYieldsFromParent asks the parent for every
 * product with that A, leaving Z and N unconstrained, and returns them as an array in the parent's
 * order.
 */
package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

import java.util.List;

public class ParentFissionYieldsAjN extends ParentFissionYieldsModeAbstract {

	public static final long serialVersionUID = 5350643909130537284L;
		
	// ########## CONSTRUCTOR ##########
	
	public ParentFissionYieldsAjN(ParentFissionYields parentFissionYields) {		
		super(ISOBARIC_ID, parentFissionYields);
	}

	// ########## INTERNAL METHODS ##########

	protected Variable getXVariable() {
		return Variable.PRODUCT_N;
	}
		
	protected Variable getFixedVariable() {
		return Variable.PRODUCT_A;
	}

	protected int getProductXValue(IsotopeMaterialId productId) {
		return productId.getN();
	}

	protected int getProductFixedValue(IsotopeMaterialId productId) {
		return productId.getA();
	}
	
	protected Yield[] getYieldsFromParent(int productFixedValue) {
		List list = this.parentFissionYields.getProductsYields(null, new Integer(productFixedValue), null);
		return (Yield[]) list.toArray(new Yield[list.size()]);
	}	
		
	protected String getRenderTitle() {
		return "Isobaric yields";
	}
		
}
