/*
 * Callback target for SearchOpenObject.accept: each object to open calls the one method that
 * matches its own type.
 */
package janus.database.search;

import janus.database.endf.SearchOpenENDFSearchParameters;
import janus.database.exfor.SearchOpenEXFORSearchParameters;

public interface SearchOpenObjectVisitor {
	void visitRelRefsSet(SearchOpenRelRefsSet objectToOpen);
	void visitENDFSearchParameters(SearchOpenENDFSearchParameters objectToOpen);
	void visitEXFORSearchParameters(SearchOpenEXFORSearchParameters objectToOpen);
}
