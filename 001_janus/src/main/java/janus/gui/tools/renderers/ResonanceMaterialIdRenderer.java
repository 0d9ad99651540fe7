/*
 * Shows a ResonanceMaterialId by its toString and builds a tooltip from the long names of its
 * material and isotope ids.
 */
package janus.gui.tools.renderers;

import janus.database.endf.ResonanceMaterialId;

/**
 * Renders the material of a resonance, and its isotope when it is another one; the tooltip gives
 * their long names.
 */
public class ResonanceMaterialIdRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public ResonanceMaterialIdRenderer()
	{
		super("ResonanceMaterialIdRenderer", false);
	}

	protected String getText(Object value)
	{
		return (value == null) ? "" : value.toString();
	}

	protected String getTooltip(Object value)
	{
		if (!(value instanceof ResonanceMaterialId))
			return null;
		ResonanceMaterialId id = (ResonanceMaterialId) value;
		String result = id.getMaterialId().getLongName();
		// With no isotope, or one equal to the material, only the material's long name is shown;
		// otherwise the tooltip reads "material name (isotope name)".
		if (id.getIsotopeId() != null && !id.getIsotopeId().equals(id.getMaterialId()))
			result += " (" + id.getIsotopeId().getLongName() + ")";
		return result;
	}
}
