/*
 * Checked exception for a line of a chart file that cannot be read.
 */
package janus.gui.chart.tools;

/**
 * A line of a chart file cannot be read; the message quotes it.
 */
public class ChartParserException extends Exception {

	private static final long serialVersionUID = 5350643909130537284L;

	public ChartParserException(String message) {
		super(message);
	}
}
