/*
 * Restricts a depth-limited traversal over one read connection or a pool to the paths that follow
 * a pattern of relative refs. While children are expanded, filterChildren keeps at each level only
 * the id that the pattern names for that level. prefetchNextRefs then keeps advancing the
 * inherited prefetchRefs state until the refs match the whole pattern or the traversal ends.
 */
package janus.connection.tools;

import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisReadConnections;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.RelativesRefs;

/**
 *  MatchingConnectionIterator restrict ConnectionIterator to Id described in
 * a RelativesRefs
 * 
 * MatchingConnectionIterator objects are not thread safe.
 * 
 */
public class MatchingConnectionIterator extends DepthConnectionIterator {

  /**
   * Pattern of ids where the entry at index i constrains the children chosen at depth i; a null
   * entry or a depth past its length leaves children unfiltered.
   */
  private RelativesRefs matchingRefs;

  public MatchingConnectionIterator(JanisReadConnection connection,
                                    AbsoluteRefs refs,
                                    int depth,
                                    RelativesRefs matchingRefs) {
    super(connection, refs, depth);
    this.matchingRefs = matchingRefs;
  }

  public MatchingConnectionIterator(JanisReadConnection connection,
                                    AbsoluteRefs refs,
                                    int depthMin,
                                    int depthMax,
                                    RelativesRefs matchingRefs) {
    super(connection, refs, depthMin, depthMax);
    this.matchingRefs = matchingRefs;
  }

  public MatchingConnectionIterator(JanisReadConnections connections,
                                    AbsoluteRefs refs,
                                    int depth,
                                    RelativesRefs matchingRefs) {
    super(connections, refs, depth);
    this.matchingRefs = matchingRefs;
  }

  public MatchingConnectionIterator(JanisReadConnections connections,
                                    AbsoluteRefs refs,
                                    int depthMin,
                                    int depthMax,
                                    RelativesRefs matchingRefs) {
    super(connections, refs, depthMin, depthMax);
    this.matchingRefs = matchingRefs;
  }

  /**
   * Overide
   */
  protected JanisIdSet filterChildren(JanisIdSet allChildren,
                                      AbsoluteRefs currentRefs) {
    
    // The depth of the current refs selects the pattern entry: refs of length 2 are constrained by
    // the pattern's entry at index 2.
    int level = currentRefs.length();
    if(level >= matchingRefs.length())
      return allChildren;
    
    JanisId matchingId = matchingRefs.getId(level);
    if(matchingId == null)
      return allChildren;
    
    // A one-element set keeps only the named branch; an empty set prunes the branch when that id
    // is absent.
    if(allChildren.contains(matchingId))
      return new JanisIdHashSet(matchingId);
    else
      return new JanisIdHashSet();
  }

  /**
   * Overide 
   */
  protected void prefetchNextRefs() {
    super.prefetchNextRefs();
    // A null prefetchRefs means the traversal has ended, so there is nothing to test.
    if(prefetchRefs == null)
      return;
  
    // Each prefetched refs is also tested against the full pattern with absoluteMatchThis;
    // non-matching refs are skipped by prefetching again until one matches or prefetchRefs becomes
    // null.
    while(prefetchRefs != null
      &&  ! matchingRefs.absoluteMatchThis(prefetchRefs))
      super.prefetchNextRefs();
  }

}
