/*
 * Holds a CINDA line's references, with no setters; clone copies the three fields as they are.
 */
package janus.format.cinda;

import janus.format.FormatRefs;

/**
 * References of a CINDA line: its line number in the file, and its block and sequence numbers
 * once read (null before).
 */
public class CINDA_Refs extends FormatRefs {

	private int lineNumber;
	private String blockNumber;
	private Integer sequenceNumber;

	public CINDA_Refs(int lineNumber, String blockNumber, Integer sequenceNumber) {
		this.lineNumber = lineNumber;
		this.blockNumber = blockNumber;
		this.sequenceNumber = sequenceNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getBlockNumber() {
		return blockNumber;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * A missing block or sequence prints as null, for example CINDA line=12 block=null seq=null.
	 */
	public String toString() {
		return "CINDA line=" + lineNumber + " block=" + blockNumber + " seq=" + sequenceNumber;
	}
}
