/*
 * Leaf node with five values: whether the text is shown, whether it is automatic, the template
 * used when automatic, the typed text used otherwise, and a wrap switch for that typed text. All
 * five are stored under keys named like the fields beneath the prefix, copied field by field, and
 * each setter reports its change before returning.
 */
package janus.gui.viewer.common.settings;

import org.brametro.settings.Settings;

/**
 * A text shown by a viewer (a title...): displayed or not, and either built from an automatic
 * template (whose "${...}" parts the strings manager expands) or typed by the user, in which
 * case its lines may be wrapped to the width available.
 */
public class TextSettings extends AbstractSettings
{
	private boolean display;
	private boolean automatic;
	private String automaticTemplate;
	private String manualText;
	private boolean wrapManual;

	public TextSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		super(parentSettings, propertiesPrefix);
		// Defaults: shown and automatic, with an empty template, empty typed text and wrapping on.
		display = true;
		automatic = true;
		automaticTemplate = "";
		manualText = "";
		wrapManual = true;
	}

	public TextSettings(AbstractSettings parentSettings, TextSettings toCopy)
	{
		super(parentSettings, toCopy);
		display = toCopy.display;
		automatic = toCopy.automatic;
		// Strings are immutable, so sharing them with the original is enough for an independent
		// copy.
		automaticTemplate = toCopy.automaticTemplate;
		manualText = toCopy.manualText;
		wrapManual = toCopy.wrapManual;
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		display = Settings.getBoolean(prefix + "display");
		automatic = Settings.getBoolean(prefix + "automatic");
		// No content check is made here or in the setters; both strings are kept exactly as
		// Settings.getString returns them.
		automaticTemplate = Settings.getString(prefix + "automaticTemplate");
		manualText = Settings.getString(prefix + "manualText");
		wrapManual = Settings.getBoolean(prefix + "wrapManual");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Settings.setBoolean(prefix + "display", display);
		Settings.setBoolean(prefix + "automatic", automatic);
		Settings.setString(prefix + "automaticTemplate", automaticTemplate);
		Settings.setString(prefix + "manualText", manualText);
		Settings.setBoolean(prefix + "wrapManual", wrapManual);
	}

	public boolean isDisplay()
	{
		return display;
	}

	public void setDisplay(boolean display)
	{
		this.display = display;
		firePropertyChange("display", display);
	}

	public boolean isAutomatic()
	{
		return automatic;
	}

	public void setAutomatic(boolean automatic)
	{
		this.automatic = automatic;
		// Only the flag changes; neither text is cleared, so switching back shows the former
		// template or typed text again.
		firePropertyChange("automatic", automatic);
	}

	public String getAutomaticTemplate()
	{
		return automaticTemplate;
	}

	public void setAutomaticTemplate(String automaticTemplate)
	{
		this.automaticTemplate = automaticTemplate;
		firePropertyChange("automaticTemplate", automaticTemplate);
	}

	/**
	 * The typed text, its lines separated by '\n'.
	 */
	public String getManualText()
	{
		return manualText;
	}

	public void setManualText(String manualText)
	{
		this.manualText = manualText;
		firePropertyChange("manualText", manualText);
	}

	public boolean isWrapManual()
	{
		return wrapManual;
	}

	public void setWrapManual(boolean wrapManual)
	{
		this.wrapManual = wrapManual;
		firePropertyChange("wrapManual", wrapManual);
	}
}
