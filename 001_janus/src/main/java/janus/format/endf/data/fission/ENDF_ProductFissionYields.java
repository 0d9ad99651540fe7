/*
 * Groups product fission yield sets under one category Id, taking them from an untyped List. Each
 * element is cast to ProductFissionYields before it is added, so a foreign element fails with
 * ClassCastException in the constructor. The getter casts every stored child back into a typed
 * array.
 */
package janus.format.endf.data.fission;

import janus.data.Data;

import java.util.Iterator;
import java.util.List;

public class ENDF_ProductFissionYields extends ENDF_FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	// ########## CONSTRUCTOR ##########
	
	public ENDF_ProductFissionYields(Id id, List productFissionYields) {		
		super(id);
		for(Iterator it=productFissionYields.iterator(); it.hasNext(); ) {
			ProductFissionYields pfy = (ProductFissionYields) it.next();
			addData(pfy);			
		}		
	}

	// ########### PUBLIC METHODS ##########
	
	public ProductFissionYields[] getProductFissionYields() {
	  Data[] datas = getDatas();
		ProductFissionYields[] result = new ProductFissionYields[datas.length];		
		for (int i=0; i<datas.length; i++) {
			result[i] = (ProductFissionYields) datas[i];			
		}
		return result;
	}
		
}
