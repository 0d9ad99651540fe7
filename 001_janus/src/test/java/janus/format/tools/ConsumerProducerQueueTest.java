/*
 * Checks ConsumerProducerQueue with a capacity of 1. Items pushed by a producer thread come out in
 * order while pull waits for them. After close, a pull on the empty queue returns null.
 */
package janus.format.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConsumerProducerQueueTest {

	@Test
	public void itemsComeOutInOrderAndAClosedQueueGivesNull() throws Exception {
		final ConsumerProducerQueue queue = new ConsumerProducerQueue(1);
		Thread producer = new Thread() {
			public void run() {
				// the second push waits until the first item is pulled
				queue.push("a");
				queue.push("b");
			}
		};
		producer.start();
		assertEquals("a", queue.pull());
		assertEquals("b", queue.pull());
		// join makes sure both pushes have finished before the queue is closed.
		producer.join();
		Thread closer = new Thread() {
			public void run() {
				queue.close();
			}
		};
		closer.start();
		// waits on the empty queue until it is closed
		assertNull(queue.pull());
	}
}
