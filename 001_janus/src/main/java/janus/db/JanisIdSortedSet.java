package janus.db;

import java.util.SortedSet;

/**
 * A set of JanisId kept in the ids' natural order.
 */
public interface JanisIdSortedSet extends JanisIdSet, SortedSet {
}
