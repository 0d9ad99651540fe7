/*
 * Node for one axis's tics: a type code and a length held in this node, plus a TextBoxSettings
 * child named "label" for the graduation labels, loaded and stored under prefix + "label.".
 */
package janus.gui.viewer.common.settings;

import org.brametro.settings.Settings;

/**
 * The tics of an axis: their type, their length and their labels.
 * <p>
 * Types: 0 no tics and no labels, 1 tics inside the plot area, 2 tics outside, 3 tics crossing
 * the axis, 4 tics crossing the axis with a third of their length outside. Only the length
 * drawn outside counts in the room taken around the plot area.
 */
public class TicsSettings extends AbstractSettings
{
	private int type;
	private int size;
	private final TextBoxSettings label;

	public TicsSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		super(parentSettings, propertiesPrefix);
		// Defaults: tics outside the plot area, 6 pixels long; with type 4 and size 6 only 2
		// pixels lie outside, and with type 1 none.
		type = 2;
		size = 6;
		label = new TextBoxSettings(this, "label");
	}

	public TicsSettings(AbstractSettings parentSettings, TicsSettings toCopy)
	{
		super(parentSettings, toCopy);
		type = toCopy.type;
		size = toCopy.size;
		// The label box is copied as a new child of this node, so its changes reach this node as
		// "label.font" and the like.
		label = new TextBoxSettings(this, toCopy.label);
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// Neither value is range-checked here or in the setters; a type outside 0 to 4 is kept as
		// given.
		type = Settings.getInt(prefix + "type");
		size = Settings.getInt(prefix + "size");
		label.initializeFromSettings(prefix + "label.");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Settings.setInt(prefix + "type", type);
		Settings.setInt(prefix + "size", size);
		label.storeSettings(prefix + "label.");
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
		firePropertyChange("type", type);
	}

	/**
	 * The length of the tics, in pixels.
	 */
	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
		firePropertyChange("size", size);
	}

	/**
	 * The labels of the graduations.
	 */
	public TextBoxSettings getLabel()
	{
		return label;
	}
}
