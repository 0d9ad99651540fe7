package janus.test.barnbook;

import java.util.List;

/**
 * <p>
 * Result of plotting a barn book item
 * </p>
 */
public class PlotterResult {

	// key
	private final BarnBookItemKey key;
	// plot image left
	private final Graphics2DBuffer g2dBufferLeft;
	// plot image right
	private final Graphics2DBuffer g2dBufferRight;
	// interlibrary table
	private final List interRows;
	// Q values table
	private final List qValuesRows;

	/**
	 * Stores the given references without copying them or checking for null. The lists stay shared
	 * with the caller, so later changes to them show through the getters.
	 */
	public PlotterResult(BarnBookItemKey key, Graphics2DBuffer g2dBufferLeft,
			Graphics2DBuffer g2dBufferRight, List interRows, List qValuesRows) {

		this.key = key;
		this.g2dBufferLeft = g2dBufferLeft;
		this.g2dBufferRight = g2dBufferRight;
		this.interRows = interRows;
		this.qValuesRows = qValuesRows;
	}

	public BarnBookItemKey getKey() {
		return key;
	}

	public Graphics2DBuffer getG2dBufferLeft() {
		return g2dBufferLeft;
	}

	public Graphics2DBuffer getG2dBufferRight() {
		return g2dBufferRight;
	}

	public List getInterRows() {
		return interRows;
	}

	public List getQValuesRows() {
		return qValuesRows;
	}

}
