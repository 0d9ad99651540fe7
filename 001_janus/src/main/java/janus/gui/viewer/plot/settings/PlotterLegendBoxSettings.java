/*
 * Extends the text box settings of a plot legend with a horizontal and a vertical anchor, each a
 * POSITION_ code, and a pixel gap for each. initializeFromSettings and storeSettings handle the
 * base fields first and then four integer keys under the same prefix. Every setter stores its
 * value and then fires a property change named after the field.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

import org.brametro.settings.Settings;

/**
 * Settings of the legend of a plot: a text box (shown when visible) anchored to a side of the plot
 * area, at a distance (space) in pixels from that side, inside the margins of the plot area.
 */
public class PlotterLegendBoxSettings extends TextBoxSettings {

	/** Centered horizontally or vertically. */
	public static final int POSITION_CENTER = 0;
	/** Anchored to the top side. */
	public static final int POSITION_TOP = 1;
	/** Anchored to the bottom side. */
	public static final int POSITION_BOTTOM = 2;
	/** Anchored to the left side. */
	public static final int POSITION_LEFT = 3;
	/** Anchored to the right side. */
	public static final int POSITION_RIGHT = 4;

	/**
	 * Any int is accepted. Only the POSITION_ constants have a stated meaning.
	 */
	private int horizontalPosition;
	private int horizontalSpace;
	private int verticalPosition;
	private int verticalSpace;

	public PlotterLegendBoxSettings(AbstractSettings parentSettings, String propertiesPrefix) {
		super(parentSettings, propertiesPrefix);
		// By default the legend sits in the top-right corner, 10 pixels from each side.
		horizontalPosition = POSITION_RIGHT;
		horizontalSpace = 10;
		verticalPosition = POSITION_TOP;
		verticalSpace = 10;
	}

	public PlotterLegendBoxSettings(AbstractSettings parentSettings, PlotterLegendBoxSettings toCopy) {
		super(parentSettings, toCopy);
		horizontalPosition = toCopy.horizontalPosition;
		horizontalSpace = toCopy.horizontalSpace;
		verticalPosition = toCopy.verticalPosition;
		verticalSpace = toCopy.verticalSpace;
	}

	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// The prefix is checked before anything is read, so a bad prefix loads nothing. With
		// "plotter.legend." the keys become "plotter.legend.horizontalSpace" and so on.
		super.initializeFromSettings(prefix);
		horizontalPosition = Settings.getInt(prefix + "horizontalPosition");
		horizontalSpace = Settings.getInt(prefix + "horizontalSpace");
		verticalPosition = Settings.getInt(prefix + "verticalPosition");
		verticalSpace = Settings.getInt(prefix + "verticalSpace");
	}

	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// These keys must match those read in initializeFromSettings. A new field needs to be
		// added to both methods.
		super.storeSettings(prefix);
		Settings.setInt(prefix + "horizontalPosition", horizontalPosition);
		Settings.setInt(prefix + "horizontalSpace", horizontalSpace);
		Settings.setInt(prefix + "verticalPosition", verticalPosition);
		Settings.setInt(prefix + "verticalSpace", verticalSpace);
	}

	/** POSITION_LEFT, POSITION_CENTER or POSITION_RIGHT. */
	public int getHorizontalPosition() {
		return horizontalPosition;
	}

	public void setHorizontalPosition(int horizontalPosition) {
		this.horizontalPosition = horizontalPosition;
		// The field is set before the event fires, so a listener that calls the getter sees the
		// new value.
		firePropertyChange("horizontalPosition", horizontalPosition);
	}

	/** Pixels between the legend and the side it is anchored to. */
	public int getHorizontalSpace() {
		return horizontalSpace;
	}

	public void setHorizontalSpace(int horizontalSpace) {
		this.horizontalSpace = horizontalSpace;
		firePropertyChange("horizontalSpace", horizontalSpace);
	}

	/** POSITION_TOP, POSITION_CENTER or POSITION_BOTTOM. */
	public int getVerticalPosition() {
		return verticalPosition;
	}

	public void setVerticalPosition(int verticalPosition) {
		this.verticalPosition = verticalPosition;
		firePropertyChange("verticalPosition", verticalPosition);
	}

	/**
	 * Pixels between the legend and the top or bottom side it is anchored to.
	 */
	public int getVerticalSpace() {
		return verticalSpace;
	}

	public void setVerticalSpace(int verticalSpace) {
		this.verticalSpace = verticalSpace;
		firePropertyChange("verticalSpace", verticalSpace);
	}
}
