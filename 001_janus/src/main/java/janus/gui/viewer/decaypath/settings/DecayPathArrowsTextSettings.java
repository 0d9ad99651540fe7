/*
 * Holds the options for text drawn near decay path arrows: a template used in automatic mode and a
 * flag for hiding branching that reaches 100%. The TEMPLATE_* constants give the placeholder
 * identifiers a template can hold, written in angle brackets as in the default. Both values are
 * persisted in the global Settings store under a caller's prefix, and each setter reports its
 * change through firePropertyChange.
 */
package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import org.brametro.settings.Settings;

/**
 * <p>Title: Text properties</p>
 * <p>Description: a property class for the text when arrows are drawn</p>
 */
public class DecayPathArrowsTextSettings extends AbstractSettings
{

	//-----------------------------------------------------------------------
	// BEGIN of values
	//-----------------------------------------------------------------------
	// Identifiers for commands of the automatic templates

	public static final String TEMPLATE_DECAY_MODE = "dm";
	public static final String TEMPLATE_BRANCHING = "br";
	public static final String TEMPLATE_BRANCHING_CUMUL = "cbr";
	public static final String TEMPLATE_AVG_ENERGY = "avg_e";
	public static final String TEMPLATE_Q_VALUE = "q";

	/**
	 * Text settings - main settings
	 */
	private String template;//used in automatic mode
	/**
	 * Whether to hide branching reaching 100%
	 */
	private boolean hideOneHundredPercent;

	//-----------------------------------------------------------------------
	// END of values
	//-----------------------------------------------------------------------

	public DecayPathArrowsTextSettings(AbstractSettings parentSettings)
	{
		super(parentSettings, "arrows");
		template = "<dm> (br)\n<avg_e>";
		// The default puts the TEMPLATE_DECAY_MODE placeholder on the first line and
		// TEMPLATE_BRANCHING on the second.
		template = "<dm>\n<br>";
		// Branching of 100% is hidden unless this is turned off.
		hideOneHundredPercent = true;
	}

	public DecayPathArrowsTextSettings(AbstractSettings parentSettings, DecayPathArrowsTextSettings toCopy)
	{
		super(parentSettings, toCopy);
		// Strings are immutable, so copying the template reference is enough to give the copy an
		// independent value.
		this.template = toCopy.template;
		this.hideOneHundredPercent = toCopy.hideOneHundredPercent;
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		template = Settings.getString(prefix+"template");
		// The flag is stored under the short key no100pc.
		hideOneHundredPercent = Settings.getBoolean(prefix+"no100pc");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Settings.setString(prefix+"template", template);
		Settings.setBoolean(prefix+"no100pc", hideOneHundredPercent);
	}

	/**
	 * template string
	 */
	public String getTemplate()
	{
		return template;
	}

	public void setTemplate(String template)
	{
		this.template = template;
		firePropertyChange("template", template);
	}

	/** hideOneHundredPercent getter */
	public boolean isHideOneHundredPercent(){
		return hideOneHundredPercent ;
	}
	/** hideOneHundredPercent setter */
	public void setHideOneHundredPercent( boolean no100pc ){
		hideOneHundredPercent = no100pc ;
		firePropertyChange("hideOneHundredPercent", no100pc);
	}

}
