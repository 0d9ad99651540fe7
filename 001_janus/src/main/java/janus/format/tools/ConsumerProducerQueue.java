/*
 * Hands objects from producer threads to consumer threads in first-in first-out order, with at
 * most capacity items held, under the queue's own monitor. Every change to the list or to open
 * calls notifyAll, so both kinds of waiter recheck their condition. close ends every wait at once.
 */
package janus.format.tools;

import java.util.LinkedList;

/**
 * Bounded queue between producer and consumer threads. push waits while the queue is full; pull
 * waits while it is empty and open, and gives null once it is closed.
 */
public class ConsumerProducerQueue {
	private final int capacity;
	private final LinkedList items = new LinkedList();
	private boolean open = true;

	public ConsumerProducerQueue(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Adds an item, waiting while the queue is full. An item pushed after close is dropped.
	 */
	public synchronized void push(Object item) {
		// A loop, not an if: a woken producer rechecks because another producer may have taken the
		// free slot first.
		while (open && items.size() >= capacity) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and gives up, so the item is not added.
				Thread.currentThread().interrupt();
				return;
			}
		}
		if (!open) return;
		items.addLast(item);
		notifyAll();
	}

	/**
	 * Takes the oldest item, waiting while the queue is empty.
	 * @return the item, or null if the queue is closed (or the wait was interrupted)
	 */
	public synchronized Object pull() {
		while (open && items.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		// Once the queue is closed, items still in the list are never handed out.
		if (!open) return null;
		Object item = items.removeFirst();
		// Wakes producers waiting for the slot just freed.
		notifyAll();
		return item;
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public synchronized boolean isOpen() {
		return open;
	}

	/**
	 * Wakes up the waiting threads; later pulls give null.
	 */
	public synchronized void close() {
		open = false;
		notifyAll();
	}
}
