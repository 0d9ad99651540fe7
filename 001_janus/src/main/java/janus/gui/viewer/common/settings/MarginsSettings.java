/*
 * Leaf node holding four margins: defaults of 5, copied field by field, stored under the keys top,
 * left, right and bottom beneath the prefix, with each setter reporting its change through the
 * double overload of firePropertyChange.
 */
package janus.gui.viewer.common.settings;

import org.brametro.settings.Settings;

/**
 * Margins around the content of a box, in pixels (points when printed).
 */
public class MarginsSettings extends AbstractSettings
{
	private double top;
	private double left;
	private double right;
	private double bottom;

	public MarginsSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		super(parentSettings, propertiesPrefix);
		// Neither this constructor nor the setters check the range, so zero or negative margins
		// are kept as given.
		top = 5;
		left = 5;
		right = 5;
		bottom = 5;
	}

	public MarginsSettings(AbstractSettings parentSettings, MarginsSettings toCopy)
	{
		super(parentSettings, toCopy);
		top = toCopy.top;
		left = toCopy.left;
		right = toCopy.right;
		bottom = toCopy.bottom;
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// Each field takes whatever Settings.getDouble returns for its key; this method keeps no
		// fallback to the constructor defaults.
		top = Settings.getDouble(prefix + "top");
		left = Settings.getDouble(prefix + "left");
		right = Settings.getDouble(prefix + "right");
		bottom = Settings.getDouble(prefix + "bottom");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Settings.setDouble(prefix + "top", top);
		Settings.setDouble(prefix + "left", left);
		Settings.setDouble(prefix + "right", right);
		Settings.setDouble(prefix + "bottom", bottom);
	}

	public double getTop()
	{
		return top;
	}

	public void setTop(double top)
	{
		this.top = top;
		firePropertyChange("top", top);
	}

	public double getLeft()
	{
		return left;
	}

	public void setLeft(double left)
	{
		this.left = left;
		firePropertyChange("left", left);
	}

	public double getRight()
	{
		return right;
	}

	public void setRight(double right)
	{
		this.right = right;
		firePropertyChange("right", right);
	}

	public double getBottom()
	{
		return bottom;
	}

	public void setBottom(double bottom)
	{
		this.bottom = bottom;
		firePropertyChange("bottom", bottom);
	}
}
