package org.brametro.tools.stats;

/**
 * Histogram with log-spaced bins. The same relative bounds are repeated in each decade, from
 * 10^fromDecade up to 10^(toDecade+1).
 */
public class StatsLogBins1D {
    private final double[] decadeBounds;
    private int countsLower; // < bounds[0]
    private final int[] counts; // >= bounds[i] and  < bounds[i + 1]
    private int countsHigher; // > bounds[n - 1]
    private final double[] bounds;
    
    /**
     * Bounds must start at 1.0, strictly increase and stay below 10, so that each decade is tiled
     * with no overlap. For example, {1, 2, 5} with decades 0..1 gives bounds 1, 2, 5, 10, 20, 50,
     * 100 and six bins.
     */
    public StatsLogBins1D(double[] decadeBounds, int fromDecade, int toDecade) {
        if (decadeBounds.length < 1) {
            throw new IllegalArgumentException("empty decadeBounds");
        }
        if (decadeBounds[0] != 1) {
            throw new IllegalArgumentException("decadeBounds[0] must be 1.0");
        }
        for (int i = 1; i < decadeBounds.length; i++) {
            if (decadeBounds[i - 1] >= decadeBounds[i]) {
                throw new IllegalArgumentException("decadeBounds[" + (i - 1) + "] >= decadeBounds[" + i + "]");
            }
            if (decadeBounds[i] >= 10) {
                throw new IllegalArgumentException("decadeBounds[" + i + "] >= 10.0");
            }
        }
        if (toDecade < fromDecade) {
            throw new IllegalArgumentException("toDecade < fromDecade");            
        }
        this.decadeBounds = decadeBounds;

        // construct bounds
        int nbDecades = toDecade - fromDecade + 1;
        // The extra slot holds the closing bound of the last decade.
        bounds = new double[nbDecades * decadeBounds.length + 1];
        for (int d = fromDecade; d <= toDecade; d++) {
            for (int b = 0; b < decadeBounds.length; b++) {
                bounds[(d - fromDecade) * decadeBounds.length + b] = decadeBounds[b] * Math.pow(10, d);
            }
        }
        // Written separately because the loop only fills lower bounds inside each decade.
        bounds[nbDecades * decadeBounds.length] = Math.pow(10, (toDecade + 1));
        
        // counts
        counts = new int[nbDecades * decadeBounds.length];        
    }

    /**
     * A value equal to the top bound goes into the last bin and not into countsHigher. NaN fails
     * every comparison and is counted nowhere.
     */
    public void addPoint(double v) {
        if (v < bounds[0]) { // underflow
            countsLower++;
        } else if (v > bounds[bounds.length - 1]) { // overflow
            countsHigher++;
        } else {
            // search matching bin index (the last bin includes its upper bound)
            for (int i = 0; i < bounds.length - 1; i++) {
                if (bounds[i] <= v && (v < bounds[i + 1] || i == bounds.length - 2)) {
                    counts[i]++;
                    return;
                }
            }
            return;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////

    /**
     * @return bin boundaries within one decade, as given to the constructor
     */    
    public double[] getDecadeBounds() {
        // Returns the constructor's array itself, so changes to it are seen here.
        return decadeBounds;
    }
    
    /**
     * @return number of inserted points which value is below lowest bin boundary
     */
    public int getCountsLower() {
        return countsLower;
    }
    
    /**
     * @return number of points by bin
     */
    public int[] getCounts() {
        // Returns the internal array, so a caller writing into it alters the counts.
        return counts;
    }

    /**
     * @return number of inserted points which value is over highest bin boundary        
     */
    public int getCountsHigher() {
        return countsHigher;
    }
}
