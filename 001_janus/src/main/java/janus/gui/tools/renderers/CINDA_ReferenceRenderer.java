/*
 * Left-aligned cell text is the trimmed CINDA string of a CINDA_Reference, toString for other
 * values and empty for null.
 */
package janus.gui.tools.renderers;

import janus.format.cinda.data.reference.CINDA_Reference;

/**
 * Renders a CINDA reference as written in CINDA, with its type code and date in the tooltip.
 */
public class CINDA_ReferenceRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public CINDA_ReferenceRenderer()
	{
		super("CINDA_ReferenceRenderer", false);
	}

	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof CINDA_Reference)
			return ((CINDA_Reference) value).getCINDAString().trim();
		return value.toString();
	}

	protected String getTooltip(Object value)
	{
		if (!(value instanceof CINDA_Reference))
			return null;
		CINDA_Reference reference = (CINDA_Reference) value;
		// Built as type code, reference string and reference date separated by single spaces, each
		// CINDA part trimmed; values that are not a CINDA_Reference get no tooltip.
		return reference.getReferenceType().getReferenceTypeCode() + " "
			+ reference.getCINDAString().trim() + " " + reference.getReferenceDate().getCINDAString().trim();
	}
}
