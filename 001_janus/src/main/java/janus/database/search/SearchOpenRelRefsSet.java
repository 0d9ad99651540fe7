/*
 * A set of relatives references that can be opened from a search result. accept dispatches to
 * visitRelRefsSet, and setConnectionId passes the connection id to each contained RelativesRefs.
 */
package janus.database.search;

import janus.connection.JanisConnectionId;
import janus.db.RelativesRefs;
import janus.db.RelativesRefsHashSet;
import janus.db.RelativesRefsSet;

import java.util.Iterator;

public class SearchOpenRelRefsSet extends RelativesRefsHashSet implements SearchOpenObject {
	public static final long serialVersionUID = 5350643909130537284L;
	public SearchOpenRelRefsSet() {
		super();
	}
	public SearchOpenRelRefsSet(RelativesRefs refs) {
		super(refs);
	}
	public SearchOpenRelRefsSet(RelativesRefsSet s) {
		super(s);
	}
	public void accept(SearchOpenObjectVisitor v) {
		v.visitRelRefsSet(this);
	}
	public void setConnectionId(JanisConnectionId connId) {
		for (Iterator it = iterator(); it.hasNext(); ) {
			RelativesRefs rr = (RelativesRefs)it.next();
			rr.setConnectionId(connId);
		}
	}
}
