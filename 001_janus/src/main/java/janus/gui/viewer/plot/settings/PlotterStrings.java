/*
 * Holds the three texts of a plot as TextSettings children named title, xLabel and yLabel, and
 * loads and stores them under the caller's prefix. The default constructor makes every text
 * automatic with a template. The copy constructor rebuilds each text from another instance
 * instead.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;

/**
 * Texts of a plot: title and axis labels, each automatic (from a template) or manual.
 * Templates may hold ${dataset} and ${material} (common to the plotted data), and the axis
 * labels ${name} and ${unit} of their axis.
 */
public class PlotterStrings extends AbstractSettings {
	private final TextSettings title;
	private final TextSettings xLabel;
	private final TextSettings yLabel;

	/**
	 * All three texts start automatic: the title template joins the dataset and the material with
	 * a space, and both label templates put the unit in parentheses after the name.
	 */
	public PlotterStrings(AbstractSettings parentSettings) {
		super(parentSettings, "strings");
		title = new TextSettings(this, "title");
		xLabel = new TextSettings(this, "xLabel");
		yLabel = new TextSettings(this, "yLabel");
		title.setAutomatic(true);
		title.setAutomaticTemplate("${dataset} ${material}");
		xLabel.setAutomatic(true);
		xLabel.setAutomaticTemplate("${name} (${unit})");
		yLabel.setAutomatic(true);
		yLabel.setAutomaticTemplate("${name} (${unit})");
	}

	/**
	 * Passes toCopy to the parent constructor in place of a name, then copies each text from the
	 * matching text of toCopy; the automatic defaults are not applied again.
	 */
	public PlotterStrings(AbstractSettings parentSettings, PlotterStrings toCopy) {
		super(parentSettings, toCopy);
		title = new TextSettings(this, toCopy.title);
		xLabel = new TextSettings(this, toCopy.xLabel);
		yLabel = new TextSettings(this, toCopy.yLabel);
	}

	/**
	 * Each text reads under the prefix, its name and a dot, e.g. "plotter.k.strings.title."; a
	 * prefix without a final dot throws before anything is read.
	 */
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		title.initializeFromSettings(prefix + "title.");
		xLabel.initializeFromSettings(prefix + "xLabel.");
		yLabel.initializeFromSettings(prefix + "yLabel.");
	}

	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		title.storeSettings(prefix + "title.");
		xLabel.storeSettings(prefix + "xLabel.");
		yLabel.storeSettings(prefix + "yLabel.");
	}

	public TextSettings getTitle() {
		return title;
	}

	public TextSettings getXLabel() {
		return xLabel;
	}

	public TextSettings getYLabel() {
		return yLabel;
	}
}
