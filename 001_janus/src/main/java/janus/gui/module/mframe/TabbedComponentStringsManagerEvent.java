package janus.gui.module.mframe;

import janus.events.JanusEvent;

/**
 * The strings of a tab changed; the message is the refs of the data concerned, or null when the
 * change concerns every data.
 */
public class TabbedComponentStringsManagerEvent extends JanusEvent {

	private static final long serialVersionUID = 5350643909130537284L;

	public static final int STRINGS_CHANGED = 1;

	public TabbedComponentStringsManagerEvent(TabbedComponentStringsManager source, Object refs) {
		super(source, STRINGS_CHANGED, refs);
	}
}
