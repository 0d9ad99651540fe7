/*
 * A plot given as polylines in xUnit and yUnit, visited through visitContinuousPlot2. The nested
 * Path grows its parallel arrays by doubling as points are added. Its getters return those arrays
 * themselves, so readers must stop at getNbSegments. The band constructor reuses the units and
 * central Path of the given plot and only adds the two band paths.
 */
package janus.view.plot;

import janus.math.units.Unit;

/**
 * A continuous plot given as a path of points in fixed units, with an optional error band
 * between a lower and an upper path.
 */
public class ContinuousPlot2 extends Plot {

    /**
     * Points of a polyline: moveTo starts a new piece, lineTo joins the point to the previous one.
     * The coordinate arrays grow as needed, so only their first getNbSegments() entries count.
     */
    public static class Path {

	/** Type of a point that starts a piece. */
	public static final byte SEG_MOVETO = 0;
	/** Type of a point joined to the previous one. */
	public static final byte SEG_LINETO = 1;

	/**
	 * Parallel arrays: entry i of xs, ys and types together describe point i.
	 */
	private double[] xs;
	private double[] ys;
	private byte[] types;
	/**
	 * Count of points stored, which is also the index where the next point goes.
	 */
	private int nbSegments;

	public Path() {
	    this(16);
	}

	/**
	 * @param capacity number of points the path holds before growing.
	 */
	public Path(int capacity) {
	    // A capacity of 0 is accepted; the first add then grows the arrays to length 1, then 2, 4
	    // and so on.
	    xs = new double[capacity];
	    ys = new double[capacity];
	    types = new byte[capacity];
	    nbSegments = 0;
	}

	public void moveTo(double x, double y) {
	    add(x, y, SEG_MOVETO);
	}

	public void lineTo(double x, double y) {
	    add(x, y, SEG_LINETO);
	}

	private void add(double x, double y, byte type) {
	    if (nbSegments == xs.length) {
		// Doubles the capacity, and gives an empty path room for one point.
		int newCapacity = Math.max(1, 2 * nbSegments);
		double[] newXs = new double[newCapacity];
		double[] newYs = new double[newCapacity];
		byte[] newTypes = new byte[newCapacity];
		// Only the used entries are copied; the rest of each new array stays zero until written.
		System.arraycopy(xs, 0, newXs, 0, nbSegments);
		System.arraycopy(ys, 0, newYs, 0, nbSegments);
		System.arraycopy(types, 0, newTypes, 0, nbSegments);
		xs = newXs;
		ys = newYs;
		types = newTypes;
	    }
	    // Written after any growth, so index nbSegments always lies inside the arrays here.
	    xs[nbSegments] = x;
	    ys[nbSegments] = y;
	    types[nbSegments] = type;
	    nbSegments++;
	}

	/**
	 * Number of points added by moveTo and lineTo.
	 */
	public int getNbSegments() {
	    return nbSegments;
	}

	/**
	 * This is the live array, which may be longer than getNbSegments and is replaced when the path
	 * grows. A reference taken earlier does not see points added after a growth.
	 */
	public double[] getSegmentsXs() {
	    return xs;
	}

	public double[] getSegmentsYs() {
	    return ys;
	}

	/**
	 * SEG_MOVETO or SEG_LINETO for each point.
	 */
	public byte[] getSegmentsTypes() {
	    return types;
	}
    }

    private final Unit xUnit;
    private final Unit yUnit;
    private final Path path;
    private final Path minPath;
    private final Path maxPath;

    /**
     * Built without a band, so getMinPath and getMaxPath return null.
     */
    public ContinuousPlot2(Unit xUnit, Unit yUnit, Path path) {
	this.xUnit = xUnit;
	this.yUnit = yUnit;
	this.path = path;
	this.minPath = null;
	this.maxPath = null;
    }

    /**
     * The central plot with an error band; the band paths are in the units of the central plot.
     */
    public ContinuousPlot2(ContinuousPlot2 plot, Path minPath, Path maxPath) {
	// Only references are copied, so points added later to the shared central path show in both
	// plots.
	this.xUnit = plot.xUnit;
	this.yUnit = plot.yUnit;
	this.path = plot.path;
	this.minPath = minPath;
	this.maxPath = maxPath;
    }

    public void accept(PlotVisitor visitor) {
	visitor.visitContinuousPlot2(this);
    }

    public Unit getXUnit() {
	return xUnit;
    }

    public Unit getYUnit() {
	return yUnit;
    }

    public Path getPath() {
	return path;
    }

    /**
     * Lower side of the error band, or null without band.
     */
    public Path getMinPath() {
	return minPath;
    }

    /**
     * Upper side of the error band, or null without band.
     */
    public Path getMaxPath() {
	return maxPath;
    }
}
