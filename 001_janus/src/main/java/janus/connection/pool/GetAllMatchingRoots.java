/*
 * Depth-first walk of the connections tree driven by relative refs. At each depth, an id set in
 * the refs is followed only when it is a child, and a null id fans out to every child. A path is
 * collected once its length reaches that of the refs; empty refs give just the empty path.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.JanisIdSet;
import janus.db.RelativesRefs;

import java.util.Iterator;

/**
 * Finds, in read connections, every node that relative refs match: each level set in the
 * relative refs must hold that id, each null level matches any child.
 */
public class GetAllMatchingRoots {

	private GetAllMatchingRoots() {
	}

	/**
	 * @return the absolute refs, as long as relRefs, of the nodes that relRefs matches; for
	 *         example, refs holding only a datatype give each connection having that datatype,
	 *         with the datatype
	 */
	public static AbsoluteRefsSet getAllRoots(JanisReadConnections rConnections, RelativesRefs relRefs) throws JanisConnectionException {
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		addMatching(rConnections, relRefs, new AbsoluteRefs(), result);
		return result;
	}

	private static void addMatching(JanisReadConnections rConnections, RelativesRefs relRefs, AbsoluteRefs refs, AbsoluteRefsSet result) throws JanisConnectionException {
		int level = refs.length();
		// Example: relRefs [null, D] of length 2; each connection C whose children include D adds
		// [C, D], and one without D adds nothing.
		if (level >= relRefs.length()) {
			result.add(refs);
			return;
		}
		JanisIdSet children = rConnections.getChildren(refs);
		JanisId matchingId = relRefs.getId(level);
		if (matchingId != null) {
			if (children.contains(matchingId))
				addMatching(rConnections, relRefs, new AbsoluteRefs(refs, matchingId), result);
			// A set id that is not a child ends this branch; no other child is tried.
			return;
		}
		for (Iterator it = children.iterator(); it.hasNext();)
			addMatching(rConnections, relRefs, new AbsoluteRefs(refs, (JanisId) it.next()), result);
	}

}
