package janus.data.calculus;

import janus.events.JanusListener;

/**
 * Listener of the changes of the equations pool.
 */
public interface EquationsPoolListener extends JanusListener {

	/** Called for each change; switch on e.getType(). */
	public void onEquationsPoolEvent(EquationsPoolEvent e);
}
