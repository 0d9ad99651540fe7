/*
 * Holds an absolute position in the database as a chain of levels, connection, datatype, dataset,
 * category, material and datablock, followed by a list of data ids. Constructors build refs that
 * are empty, start from a connection, come from relative refs, or extend a parent by one id.
 * getParentAbsoluteRefs climbs back one level, and isChildOf and isDescendantOf compare refs by
 * walking up that chain. computeRelativesRefs and substractRelativesRefs turn absolute refs into
 * RelativesRefs in which null marks a level left out, and overwriteWith lays such relative refs
 * over a copy.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.debug.Assertion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class to handle references in the database. Some data are accessed by
 * iterating object in the db: Base, DataType, DataSet, ...(Foo1_Foo2_ ... _Foon
 * ).
 */
public class AbsoluteRefs extends AbstractRefs implements Serializable{
  public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Empty refs: every level null and no data ids, the root that the parent chain ends at.
	 */
	public AbsoluteRefs(){
		connectionId = null;
		datatypeId = null;
		datasetId = null;
		categoryId = null;
		materialId = null;
		datablockId = null;
		dataIds = new ArrayList();
	}
	
	
	public AbsoluteRefs(JanisConnectionId connectionId) {
		this.connectionId = connectionId;
		datatypeId = null;
		datasetId = null;
		categoryId = null;
		materialId = null;
		datablockId = null;
		dataIds = new ArrayList();
	}

	public AbsoluteRefs(JanisConnectionId connectionId, RelativesRefs rr) {
		this.connectionId = connectionId;
		datatypeId = rr.datatypeId;
		datasetId = rr.datasetId;
		categoryId = rr.categoryId;
		materialId = rr.materialId;
		datablockId = rr.datablockId;
		// The data id list is copied so later changes to either refs do not reach the other.
		dataIds = new ArrayList(rr.dataIds);
	}

	public AbsoluteRefs(AbsoluteRefs parentRefs, JanisId id) {
		connectionId = parentRefs.connectionId;
		datatypeId = parentRefs.datatypeId;
		datasetId = parentRefs.datasetId;
		categoryId = parentRefs.categoryId;
		materialId = parentRefs.materialId;
		datablockId = parentRefs.datablockId;
		dataIds = new ArrayList(parentRefs.dataIds);
		// The id fills the first level slot matching its type that is still empty; an id for a
		// level already set falls through to later branches and, unless it is a DataId, ends in
		// the IllegalArgumentException.
		if(id instanceof JanisConnectionId && connectionId==null){
		  connectionId= (JanisConnectionId)id;
		}else if(id instanceof DataTypeId && datatypeId==null){
      datatypeId= (DataTypeId)id;
		}else if(id instanceof DataSetId && datasetId==null){
      datasetId= (DataSetId)id;
    }else if(id instanceof CategoryId && categoryId==null){
      categoryId= (CategoryId)id;
    }else if(id instanceof MaterialId && materialId==null){
      materialId= (MaterialId)id;
    }else if(id instanceof DataBlockId && datablockId==null){
      datablockId= (DataBlockId)id;
    }else if(id instanceof DataId){
      // A DataId is set at index dataIds.size(), one past the last, so a parent with two data ids
      // yields a child with three.
      setDataId(dataIds.size(), (DataId)id);
    }else{
      throw new IllegalArgumentException( "Cannot extend [" + toShortString() + "] with [" + id.toShortString() + "]" );
    }
	}

	public AbsoluteRefs(AbstractRefs refs) {
		super(refs);
	}

	public Object clone(){
		AbsoluteRefs result= new AbsoluteRefs();
		// The casts do not convert anything; result shares the same id objects, while the data id
		// list is cloned so result gets its own list.
		result.connectionId= connectionId==null? null: (JanisConnectionId)connectionId;
		result.datatypeId= datatypeId==null? null: (DataTypeId)datatypeId;
		result.datasetId= datasetId==null? null: (DataSetId)datasetId;
		result.categoryId= categoryId==null? null: (CategoryId)categoryId;
		result.materialId= materialId==null? null: (MaterialId)materialId;
		result.datablockId= datablockId==null? null: (DataBlockId)datablockId;
		result.dataIds= dataIds==null ? null : (ArrayList)dataIds.clone();
		return result;
	}

	public RelativesRefs computeRelativesRefs(AbsoluteRefs anchor){
		RelativesRefs result= new RelativesRefs();
		// Each level equal to the anchor's, or absent here, becomes null so only differing levels
		// remain.
		result.connectionId= connectionId==null || connectionId.equals(anchor.connectionId) ? null : connectionId;
		result.datatypeId= datatypeId==null || datatypeId.equals(anchor.datatypeId) ? null : datatypeId;
		result.datasetId= datasetId==null || datasetId.equals(anchor.datasetId) ? null : datasetId;
		result.categoryId= categoryId==null || categoryId.equals(anchor.categoryId) ? null : categoryId;
		result.materialId= materialId==null || materialId.equals(anchor.materialId) ? null : materialId;
		result.datablockId= datablockId==null || datablockId.equals(anchor.datablockId) ? null : datablockId;
		result.dataIds= new ArrayList();
		for(int i=0; i<dataIds.size(); i++){
			// Data ids past the anchor's length are kept; shared positions become null when equal,
			// e.g. [a,b,c] against anchor [a,x] gives [null,b,c].
			if (i>=anchor.dataIds.size()) result.dataIds.add(dataIds.get(i));
			else {
				DataId thisId= (DataId)dataIds.get(i);
				DataId anchorId= (DataId)anchor.dataIds.get(i);
				if (thisId.equals(anchorId)) result.dataIds.add(null);
				else result.dataIds.add(thisId);
			}
		}
		return result;
	}

	/**
	 * Writes every level, nulls included, then each data id after a slash, e.g. "Connection[c]
	 * DataType[t] DataSet[null] ... Data/d1/d2".
	 */
	public String getHashString() {
		StringBuffer sb= new StringBuffer();
		sb.append("Connection[");
		sb.append(connectionId);
		sb.append("] DataType[");
		sb.append(datatypeId);
		sb.append("] DataSet[");
		sb.append(datasetId);
		sb.append("] Category[");
		sb.append(categoryId);
		sb.append("] Material[");
		sb.append(materialId);
		sb.append("] DataBlock[");
		sb.append(datablockId);
		sb.append("] Data");
		Iterator it= dataIds.iterator();
		while (it.hasNext()) {
			sb.append("/");
			sb.append(it.next());
		}
		return sb.toString();
	}

	public AbsoluteRefs getParentAbsoluteRefs(){
	    // Drop the deepest non-null level
	    AbsoluteRefs result= new AbsoluteRefs(this);
	    // Data ids are removed last first, then the named levels from datablock up to connection;
	    // e.g. refs with a datatype and one data id lose the data id first.
	    if(!result.dataIds.isEmpty()){
	    	result.dataIds.remove(result.dataIds.size()-1);
	    	return result;
	    }
	    if(result.datablockId!=null){
	    	result.datablockId = null;
	    	return result;
	    }
	    if(result.materialId!=null){
	    	result.materialId = null;
	    	return result;
	    }
	    if(result.categoryId!=null){
	    	result.categoryId = null;
	    	return result;
	    }
	    if(result.datasetId!=null){
	    	result.datasetId = null;
	    	return result;
	    }
	    if(result.datatypeId!=null){
	    	result.datatypeId = null;
	    	return result;
	    }
	    if(result.connectionId!=null){
	    	result.connectionId = null;
	    	return result;
	    }
	    // Empty refs have no parent; isDescendantOf checks isEmpty before asking again.
	    throw new RuntimeException(toString() + " has no parent");
	  }


	public boolean isChildOf( AbsoluteRefs absRefs ){
		if( equals( absRefs ) )
			return false;
		if( this.length() == 0 )
			return false;// This is top level
		// A child holds exactly one level more than its parent, so only then is the parent
		// compared.
		if( this.length() != absRefs.length()+1)
			return false;// Lengths are incompatible
		return getParentAbsoluteRefs().equals( absRefs );
	}

	public boolean isDescendantOf( AbsoluteRefs absRefs ){
		if( equals( absRefs ) )
			return false;
		// Empty refs sit above everything; equal refs were already excluded.
		if( absRefs.length() == 0 )
			return true;// Anything is a descendant of the top level
		if( this.length() < absRefs.length() )
			return false;// Lengths are incompatible
		AbsoluteRefs r= getParentAbsoluteRefs();
		// Climbs one level per pass until the parent equals absRefs or the empty root is reached,
		// stopping before getParentAbsoluteRefs would throw.
		for(;;){
			if( r.equals( absRefs ) )
				return true;
			if( r.isEmpty() )
				break;
			r= r.getParentAbsoluteRefs();
		}
		return false;
	}

	/**
	 * Non-null levels of rel replace this copy's and null ones keep them, so rel acts as an
	 * overlay; data ids are replaced position by position.
	 */
	public AbsoluteRefs overwriteWith(RelativesRefs rel) {
		AbsoluteRefs result= new AbsoluteRefs(this);
		if(rel.connectionId!=null) result.connectionId= rel.connectionId;
		if(rel.datatypeId!=null) result.datatypeId= rel.datatypeId;
		if(rel.datasetId!=null) result.datasetId= rel.datasetId;
		if(rel.categoryId!=null) result.categoryId= rel.categoryId;
		if(rel.materialId!=null) result.materialId= rel.materialId;
		if(rel.datablockId!=null) result.datablockId= rel.datablockId;
		for(int i= 0; i<rel.dataIds.size(); i++){
			if(rel.getDataId(i)!=null) result.setDataId(i, rel.getDataId(i));
		}
		return result;
	}

	public RelativesRefs substractRelativesRefs(RelativesRefs rel) {
		RelativesRefs result= new RelativesRefs();
		// Each non-null level of rel must equal this one's, and rel may not hold more data ids
		// than this.
		if(rel.connectionId!=null)
			Assertion.verify( rel.connectionId.equals(this.connectionId), "connectionId incoherence" );
		if(rel.datatypeId!=null)
			Assertion.verify( rel.datatypeId.equals(this.datatypeId), "datatypeId incoherence" );
		if(rel.datasetId!=null)
			Assertion.verify( rel.datasetId.equals(this.datasetId), "datasetId incoherence" );
		if(rel.categoryId!=null)
			Assertion.verify( rel.categoryId.equals(this.categoryId), "categoryId incoherence" );
		if(rel.materialId!=null)
			Assertion.verify( rel.materialId.equals(this.materialId), "materialId incoherence" );
		if(rel.datablockId!=null)
			Assertion.verify( rel.datablockId.equals(this.datablockId), "datablockId incoherence" );
		Assertion.verify( rel.dataIds.size() <= this.dataIds.size(), "dataIds length incoherences" );
		for(int i = 0; i<rel.dataIds.size(); i++){
			if( rel.getDataId(i) != null)
				Assertion.verify( rel.getDataId(i).equals(this.getDataId(i)), "dataId["+i+"] incoherence" );
		}
		// Result takes this refs' levels where rel is null and leaves null where rel names them,
		// e.g. this with data ids [a,b,c] minus rel [a] sets b and c at positions 1 and 2 and
		// leaves position 0 unset.
		if(rel.connectionId==null) result.connectionId= this.connectionId;
		if(rel.datatypeId==null) result.datatypeId= this.datatypeId;
		if(rel.datasetId==null) result.datasetId= this.datasetId;
		if(rel.categoryId==null) result.categoryId= this.categoryId;
		if(rel.materialId==null) result.materialId= this.materialId;
		if(rel.datablockId==null) result.datablockId= this.datablockId;
		int relDataIdsSize= rel.dataIds.size();
		for (int i= 0; i<this.dataIds.size(); i++){
			if(i<relDataIdsSize){
				if(rel.getDataId(i)==null)  result.setDataId(i, this.getDataId(i));
			} else result.setDataId(i, this.getDataId(i));
		}
		return result;
	}

}
