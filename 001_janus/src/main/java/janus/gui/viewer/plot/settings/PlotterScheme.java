/*
 * Groups the settings for the look of a plot into child settings objects, each created with this
 * object as parent and a fixed name. The default constructor builds fresh children and adjusts a
 * few of their defaults, while the copy constructor builds each child from the matching child of
 * another scheme. Loading and storing walk the same eight children in the same order, each under
 * the caller's prefix followed by the child's name and a dot.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TicsSettings;

import java.awt.Font;

/**
 * Look of a plot: the page, the plot area, the text boxes around the plot area (title on top,
 * X label at the bottom, Y label on the left), the legend and the tics of both axes.
 */
public class PlotterScheme extends AbstractSettings {
	private final BoxSettings pageBox;
	private final BoxSettings plotBox;
	private final TextBoxSettings topTextBox;
	private final TextBoxSettings bottomTextBox;
	private final TextBoxSettings leftTextBox;
	private final PlotterLegendBoxSettings legendBox;
	private final TicsSettings xTics;
	private final TicsSettings yTics;

	/**
	 * Defaults set here: the page loses its frame colour, the title gets a bold 14-point
	 * sans-serif font, the three text boxes lose frame and background, and the Y label is turned
	 * upward. The plot box, the legend and the tics keep the defaults of their own classes.
	 */
	public PlotterScheme(AbstractSettings parentSettings) {
		super(parentSettings, "scheme");
		pageBox = new BoxSettings(this, "pageBox");
		plotBox = new BoxSettings(this, "plotBox");
		topTextBox = new TextBoxSettings(this, "topTextBox");
		bottomTextBox = new TextBoxSettings(this, "bottomTextBox");
		leftTextBox = new TextBoxSettings(this, "leftTextBox");
		// The page, the title and the axis labels have no frame, and the texts are written on the
		// page.
		pageBox.getBorder().setColor(null);
		topTextBox.setFont(new Font("SansSerif", Font.BOLD, 14));
		clearBox(topTextBox);
		clearBox(bottomTextBox);
		clearBox(leftTextBox);
		// The Y label reads from bottom to top along the axis.
		leftTextBox.setOrientation(TextBoxSettings.ORIENTATION_UP);
		legendBox = new PlotterLegendBoxSettings(this, "legendBox");
		xTics = new TicsSettings(this, "xTics");
		yTics = new TicsSettings(this, "yTics");
	}

	/**
	 * Clears both the frame colour and the background fill of a box; within this class only the
	 * default constructor calls it, for the three text boxes.
	 */
	private static void clearBox(BoxSettings box) {
		box.getBorder().setColor(null);
		box.getBackground().setFill(null);
	}

	/**
	 * Each child is built from the matching child of toCopy rather than from defaults, so clearBox
	 * and the font and orientation defaults are not applied again; the copy carries whatever
	 * toCopy holds.
	 */
	public PlotterScheme(AbstractSettings parentSettings, PlotterScheme toCopy) {
		super(parentSettings, "scheme");
		pageBox = new BoxSettings(this, toCopy.pageBox);
		plotBox = new BoxSettings(this, toCopy.plotBox);
		topTextBox = new TextBoxSettings(this, toCopy.topTextBox);
		bottomTextBox = new TextBoxSettings(this, toCopy.bottomTextBox);
		leftTextBox = new TextBoxSettings(this, toCopy.leftTextBox);
		legendBox = new PlotterLegendBoxSettings(this, toCopy.legendBox);
		xTics = new TicsSettings(this, toCopy.xTics);
		yTics = new TicsSettings(this, toCopy.yTics);
	}

	/**
	 * The prefix must end with a dot because each child's name is appended straight after it; for
	 * example "plotter.k.scheme." gives the page box the prefix "plotter.k.scheme.pageBox.". A
	 * prefix without the dot throws before any child is read.
	 */
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		pageBox.initializeFromSettings(prefix + "pageBox.");
		plotBox.initializeFromSettings(prefix + "plotBox.");
		topTextBox.initializeFromSettings(prefix + "topTextBox.");
		bottomTextBox.initializeFromSettings(prefix + "bottomTextBox.");
		leftTextBox.initializeFromSettings(prefix + "leftTextBox.");
		legendBox.initializeFromSettings(prefix + "legendBox.");
		xTics.initializeFromSettings(prefix + "xTics.");
		yTics.initializeFromSettings(prefix + "yTics.");
	}

	/**
	 * Uses exactly the prefixes of initializeFromSettings, so a scheme stored under a prefix is
	 * read back by loading with the same prefix.
	 */
	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		pageBox.storeSettings(prefix + "pageBox.");
		plotBox.storeSettings(prefix + "plotBox.");
		topTextBox.storeSettings(prefix + "topTextBox.");
		bottomTextBox.storeSettings(prefix + "bottomTextBox.");
		leftTextBox.storeSettings(prefix + "leftTextBox.");
		legendBox.storeSettings(prefix + "legendBox.");
		xTics.storeSettings(prefix + "xTics.");
		yTics.storeSettings(prefix + "yTics.");
	}

	/** Box of the whole drawing; its margins surround everything drawn. */
	public BoxSettings getPageBox() {
		return pageBox;
	}

	/** Frame and background of the area where the plots are drawn. */
	public BoxSettings getPlotBox() {
		return plotBox;
	}

	/** Box of the title. */
	public TextBoxSettings getTopTextBox() {
		return topTextBox;
	}

	/** Box of the X label. */
	public TextBoxSettings getBottomTextBox() {
		return bottomTextBox;
	}

	/** Box of the Y label. */
	public TextBoxSettings getLeftTextBox() {
		return leftTextBox;
	}

	public PlotterLegendBoxSettings getLegendBox() {
		return legendBox;
	}

	public TicsSettings getXTics() {
		return xTics;
	}

	public TicsSettings getYTics() {
		return yTics;
	}
}
