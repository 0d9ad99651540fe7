/*
 * Collects what an import's statistics calls report into three sorted maps: nested counts with the
 * refs of every occurrence, integer sums, and min/max values with where each was met. Each update
 * method creates the entry the first time a key is used, so callers never register keys. The
 * getters return the live maps for readers to walk.
 */
package janus.format.tools;

import janus.format.FormatRefs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Statistics of an import: counts of (key type, key detail) pairs with the format references where
 * they were met, sums, and extrema. Keys are sorted; a null key comes first.
 */
public class ImportStatistics {

	/**
	 * With this comparator a TreeMap accepts a null key, which natural ordering would reject with
	 * NullPointerException; null, "a" and "b" sort in that order. Keys that are not strings fail
	 * the cast.
	 */
	private static final Comparator NULL_FIRST = new Comparator() {
		public int compare(Object o1, Object o2) {
			if (o1 == null) return o2 == null ? 0 : -1;
			if (o2 == null) return 1;
			return ((String) o1).compareTo((String) o2);
		}
	};

	/**
	 * Count of a (key type, key detail) pair.
	 */
	public static class StatisticsEntry {
		private int count;
		private final List formatRefsList = new ArrayList();

		public int getCount() {
			return count;
		}

		/**
		 * List of {@link FormatRefs}, one per occurrence.
		 */
		public List getFormatRefsList() {
			return formatRefsList;
		}
	}

	public static class SumEntry {
		private int count;

		public int getCount() {
			return count;
		}
	}

	/**
	 * Minimum and maximum values of a key, with the format references where they were met.
	 */
	public static class ExtremaEntry {
		private double min;
		private double max;
		private FormatRefs minFormatRefs;
		private FormatRefs maxFormatRefs;

		ExtremaEntry(double value, FormatRefs formatRefs) {
			min = max = value;
			minFormatRefs = maxFormatRefs = formatRefs;
		}

		public double getMin() {
			return min;
		}

		public double getMax() {
			return max;
		}

		public FormatRefs getMinFormatRefs() {
			return minFormatRefs;
		}

		public FormatRefs getMaxFormatRefs() {
			return maxFormatRefs;
		}

		public String toString() {
			return "min=" + min + " (" + minFormatRefs + ") max=" + max + " (" + maxFormatRefs + ")";
		}
	}

	/** key type -> (key detail -> StatisticsEntry) */
	private final TreeMap stats = new TreeMap(NULL_FIRST);
	/** key -> SumEntry */
	private final TreeMap sums = new TreeMap(NULL_FIRST);
	/** key -> ExtremaEntry */
	private final TreeMap extrema = new TreeMap(NULL_FIRST);

	/**
	 * Two-level lookup that creates both levels on demand. Calling incrementKey("MF", "3", r)
	 * twice leaves "MF" mapped to "3", with count 2 and refs [r, r].
	 */
	public void incrementKey(String keyType, String keyDetail, FormatRefs formatRefs) {
		SortedMap details = (SortedMap) stats.get(keyType);
		if (details == null) {
			details = new TreeMap(NULL_FIRST);
			stats.put(keyType, details);
		}
		StatisticsEntry entry = (StatisticsEntry) details.get(keyDetail);
		if (entry == null) {
			entry = new StatisticsEntry();
			details.put(keyDetail, entry);
		}
		entry.count++;
		// The refs list grows by one on every call, so count always equals its size; null refs are
		// stored too.
		entry.formatRefsList.add(formatRefs);
	}

	public void incrementSum(String key, int nb) {
		SumEntry entry = (SumEntry) sums.get(key);
		if (entry == null) {
			entry = new SumEntry();
			sums.put(key, entry);
		}
		// nb may be negative; the sum is a plain int.
		entry.count += nb;
	}

	public void updateExtrema(String key, double value, FormatRefs formatRefs) {
		ExtremaEntry entry = (ExtremaEntry) extrema.get(key);
		if (entry == null) {
			// The first value is both the min and the max, with the same refs.
			extrema.put(key, new ExtremaEntry(value, formatRefs));
			return;
		}
		// Strict comparisons keep the earliest refs on ties: values 3, 1, 1 leave min 1 with the
		// refs of the second call. A NaN fails both tests and changes nothing, unless it came
		// first.
		if (value < entry.min) {
			entry.min = value;
			entry.minFormatRefs = formatRefs;
		}
		if (value > entry.max) {
			entry.max = value;
			entry.maxFormatRefs = formatRefs;
		}
	}

	/**
	 * Map of key type to a SortedMap of key detail to {@link StatisticsEntry}.
	 */
	public Map getTreeMapStats() {
		// The live map, not a copy.
		return stats;
	}

	/**
	 * Map of key to {@link SumEntry}.
	 */
	public TreeMap getTreeMapSums() {
		return sums;
	}

	/**
	 * Map of key to {@link ExtremaEntry}.
	 */
	public TreeMap getTreeMapExtrema() {
		return extrema;
	}
}
