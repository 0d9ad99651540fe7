package janus.format;

/**
 * Receives the progression of a parse.
 */
public interface FormatFilterNotification {
	/**
	 * @param nbBytes number of bytes of the input read so far
	 */
	void bytesRead(long nbBytes);
}
