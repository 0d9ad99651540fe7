/*
 * Event telling listeners that a data was shown or unshown. It carries the data's refs as its
 * message and the producer bits as an extra field.
 */
package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.events.JanusEvent;

import java.util.BitSet;

/**
 * A data is shown in, or taken out of, the viewers named by its producer bits. The message is the
 * refs of the data.
 */
public class RendererSelectionEvent extends JanusEvent {

	private static final long serialVersionUID = 5350643909130537284L;

	public static final int DATA_SHOWED = 2;
	public static final int DATA_UNSHOWED = 3;

	private final BitSet producerBits;

	public RendererSelectionEvent(Object source, int type, AbsoluteRefs refs, BitSet producerBits) {
		super(source, type, refs);
		// The BitSet is kept as passed, so changes made to it afterwards are seen by listeners.
		this.producerBits = producerBits;
	}

	public AbsoluteRefs getReferences() {
		return (AbsoluteRefs) getMessage();
	}

	/**
	 * @return the bits of the producers (see ProducerBit.getBit()) shown or unshown
	 */
	public BitSet getProducerBits() {
		return producerBits;
	}
}
