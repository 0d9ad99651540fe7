/*
 * ENDF search parameters that can also be opened as a search result: accept sends this object to
 * the visitor's ENDF-parameters method, and setConnectionId ignores its argument.
 */
package janus.database.endf;

import janus.connection.JanisConnectionId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenObjectVisitor;

/**
 * File: SearchOpenENDFSearchParameters.java
 * Project: janus
 * Description: 
 */
public class SearchOpenENDFSearchParameters
    extends ENDFSearchParameters
    implements SearchOpenObject {
        
    public static final long serialVersionUID = 5350643909130537284L;

    public void accept(SearchOpenObjectVisitor visitor) {
        visitor.visitENDFSearchParameters(this);
    }

	/**
	 * This method is a no-op.
	 */
	public void setConnectionId(JanisConnectionId connId) {
	}
}
