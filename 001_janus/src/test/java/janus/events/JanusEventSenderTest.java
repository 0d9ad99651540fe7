/*
 * Tests that a listener can remove itself while the sender is delivering an event, without
 * breaking the delivery to other listeners or the next event.
 */
package janus.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class JanusEventSenderTest {

	interface TestListener extends JanusListener {
		void on(JanusEvent e);
	}

	static class TestSender extends JanusEventSender {
		TestSender() {
			super("source");
		}

		/**
		 * Walks the inherited listeners collection while holding the sender's lock and sends each
		 * one a new event of the given type from source.
		 */
		void fire(int type) {
			synchronized (this) {
				for (Iterator it = listeners.iterator(); it.hasNext();) {
					((TestListener) it.next()).on(new JanusEvent(source, type, null));
				}
			}
		}
	}

	@Test
	public void listenerMayRemoveItselfWhileEventIsFired() {
		final TestSender sender = new TestSender();
		final List received = new ArrayList();
		sender.addListener(new TestListener() {
			public void on(JanusEvent e) {
				received.add("once " + e.getType());
				// Removal happens in the middle of the loop in fire, from inside the listener.
				sender.removeListener(this);
			}
		});
		sender.addListener(new TestListener() {
			public void on(JanusEvent e) {
				received.add("always " + e.getType() + " " + e.getSource());
			}
		});
		sender.fire(1);
		sender.fire(2);
		// The first listener got event 1 only; the second got both events, and the source is the
		// one given to the constructor.
		assertEquals("[once 1, always 1 source, always 2 source]", received.toString());
	}
}
