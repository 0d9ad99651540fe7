/*
 * Groups the parent fission yield sets of one category. The constructor adds each array element as
 * a child data node in array order. getParentFissionYields casts every child back, so a child of
 * any other type raises ClassCastException.
 */
package janus.format.endf.data.fission;

import janus.data.Data;

public class ENDF_ParentFissionYields extends ENDF_FissionYields {

	public static final long serialVersionUID = 5350643909130537284L;

	// ########## CONSTRUCTOR ##########
	
	public ENDF_ParentFissionYields(Id id, ParentFissionYields[] fissionYields) {		
		super(id);
		for (int i=0; i<fissionYields.length; i++) {
		  addData(fissionYields[i]);
		}		
	}

	// ########### PUBLIC METHODS ##########
		
	public ParentFissionYields[] getParentFissionYields() {
	  Data[] datas = getDatas();
		ParentFissionYields[] result = new ParentFissionYields[datas.length];		
		for (int i=0; i<datas.length; i++) {
			result[i] = (ParentFissionYields) datas[i];			
		}
		return result;
	}
		
}
