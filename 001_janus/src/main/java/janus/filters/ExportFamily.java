package janus.filters;

import java.util.List;

/**
 * The formats a kind of view can be saved to: images, tables or texts.
 */
public abstract class ExportFamily
{
	/**
	 * @return the prefix of the settings keys of this family, ending with '.'
	 */
	public abstract String getSettingsPrefix();

	/**
	 * @return the ExportTypes of the family, the first being the default one
	 */
	public abstract List getAvailableTypes();
}
