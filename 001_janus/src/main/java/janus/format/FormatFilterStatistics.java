package janus.format;

/**
 * Receives the statistics of a parse.
 */
public interface FormatFilterStatistics {
	/**
	 * Counts one more occurrence of (keyType, keyDetail), met at formatRefs.
	 */
	void statistic(String keyType, String keyDetail, FormatRefs formatRefs);

	/**
	 * Adds nb to the sum kept under key.
	 */
	void sum(String key, int nb);

	/**
	 * Keeps the minimum and maximum values met under key.
	 */
	void extrema(String key, double value, FormatRefs formatRefs);
}
