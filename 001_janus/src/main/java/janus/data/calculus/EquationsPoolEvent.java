/*
 * Carries one change of an equations pool to its listeners: the pool as source, one of the three
 * ENTRY_ type codes, and the entry as the message.
 */
package janus.data.calculus;

import janus.events.JanusEvent;

/**
 * A change of the equations pool; the message is the entry concerned.
 */
public class EquationsPoolEvent extends JanusEvent {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The type codes that listeners compare with getType.
	 */
	public static final int ENTRY_ADDED = 1;
	public static final int ENTRY_REMOVED = 2;
	public static final int ENTRY_AUTOAPPLY_CHANGED = 3;

	public EquationsPoolEvent(EquationsPool source, int type, EquationsPool.EquationsPoolEntry entry) {
		super(source, type, entry);
	}

	public EquationsPool.EquationsPoolEntry getEquationsPoolEntry() {
		return (EquationsPool.EquationsPoolEntry) getMessage();
	}
}
