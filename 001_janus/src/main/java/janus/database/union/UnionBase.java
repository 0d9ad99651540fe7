/*
 * Presents a list of bases as a single Base by querying each member in list order. Presence checks
 * stop at the first member answering true, id queries merge the members' sets, and getDataType and
 * getSearch gather results from the members holding the requested item before choosing how to wrap
 * them. shutdown visits every member and reports failures together.
 */
package janus.database.union;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UnionBase extends UnionDatabaseLevel implements Base {
	
	private List basesList;
	
	public UnionBase(BaseId baseId, List basesList) {
		super(baseId, null);
		this.basesList = basesList;
	}
	
	public BaseId getBaseId() {
		return (BaseId) id;
	}
	
	public AbsoluteRefs getRefs() {
		// The BaseId serves as the connection id, so these refs have only their top level set.
		return new AbsoluteRefs((BaseId) id);
	}

	public List getBasesList() {
		return basesList;
	}

	public boolean isDatatypePresent(DataTypeId datatypeId)
			throws BaseException {
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			if (b.isDatatypePresent(datatypeId))
				return true;
		}
		return false;
	}

	public Set getDatatypesIds() throws BaseException {
		Set result = new HashSet();
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			// Set union, so an id held by several members appears once.
			result.addAll(b.getDatatypesIds());
		}
		return result;
	}

	public DataType getDataType(DataTypeId datatypeId) throws BaseException {
		List datatypeList = new ArrayList();
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			if (b.isDatatypePresent(datatypeId)) {
				DataType datatype = b.getDataType(datatypeId);
				datatypeList.add(datatype);
			}
		}
		// A type held by exactly one member is returned unwrapped; two or more, or none, give a
		// UnionDatatype over the collected list, so an unknown id yields a union over an empty
		// list rather than an exception.
		if (datatypeList.size() == 1)
			return (DataType) datatypeList.get(0);
		return new UnionDatatype(this, datatypeId, datatypeList);
	}

	public Set getKnownCategoryIds() throws BaseException {
		Set result = new HashSet();
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			result.addAll(b.getKnownCategoryIds());
		}
		return result;
	}

	public boolean isSearchPresent(SearchType searchType) throws BaseException {
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			if (b.isSearchPresent(searchType))
				return true;
		}
		return false;
	}

	public Search getSearch(SearchType searchType) throws BaseException {
		List searchList = new ArrayList();
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base b = (Base) it.next();
			if (b.isSearchPresent(searchType))
				searchList.add(b.getSearch(searchType));
		}
		if (searchList.size() > 1) {
			throw new RuntimeException("TODO : UnionSearch");
		}
		// Raised when no member offers this search type.
		if (searchList.isEmpty())
			throw new BaseException("No "+searchType+" search in "+id);
		return new UnionSearch(searchType, searchList);
	}

	public void shutdown() throws BaseException {
		BaseException lastExceptionCaught = null;
		int nbExceptions = 0;
		Iterator it = basesList.iterator();
		while (it.hasNext()) {
			Base base = (Base) it.next();
			// Each failure is caught so the remaining bases are still shut down.
			try {
				base.shutdown();
			} catch (BaseException e) {
				lastExceptionCaught = e;
				nbExceptions ++;
			}
		}
		// One failure or more end in one exception carrying the last cause, e.g. three failures
		// give the message "shutdown failed : 3 exceptions, last one:".
		switch (nbExceptions) {
		case 0:
			break;
		case 1:
			throw new BaseException("shutdown failed", lastExceptionCaught);
		default:
			throw new BaseException("shutdown failed : "+nbExceptions+" exceptions, last one:", lastExceptionCaught);
		}
	}

	@Override
	public void accept(BaseVisitor visitor) {
		visitor.visitUnionBase(this);
	}
}
