/*
 * Event a renderer tab sends to its listeners. The type constant tells how to read the untyped
 * message.
 */
package janus.gui.module.mframe;

import janus.events.JanusEvent;

/**
 * A change of a tab: the message is the new title or tooltip (a String), or the render data
 * added or removed (a RenderData).
 */
public class TabbedComponentEvent extends JanusEvent {

	private static final long serialVersionUID = 5350643909130537284L;

	public static final int TAB_TITLE_CHANGED = 1;
	public static final int TAB_TOOLTIP_CHANGED = 2;
	public static final int RENDER_DATA_ADDED = 3;
	public static final int RENDER_DATA_REMOVED = 4;

	public TabbedComponentEvent(TabbedComponent source, int type, Object message) {
		super(source, type, message);
	}

	/**
	 * The cast holds since the only constructor takes a TabbedComponent as source.
	 */
	public TabbedComponent getSourceTabbedComponent() {
		return (TabbedComponent) getSource();
	}
}
