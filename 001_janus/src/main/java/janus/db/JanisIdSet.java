package janus.db;

import java.util.Set;

/**
 * A set of JanisId, such as the children of a node.
 */
public interface JanisIdSet extends Set {
}
