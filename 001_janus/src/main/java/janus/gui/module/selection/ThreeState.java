package janus.gui.module.selection;

import janus.view.ProducerBit;

import java.util.BitSet;

/**
 * The display check box of a data: which of its producers (plot, table, info...) are shown. It is
 * unticked when none is shown, ticked when all are, and half ticked in between. A data without
 * producer has no visible box; a broken data has a disabled one.
 */
public class ThreeState {

	/** Bits of the producers the data has */
	private final BitSet available;
	/** Bits of the producers shown */
	private final BitSet selected;
	private boolean enabled = true;

	/**
	 * @param available bits of the producers the data has, none shown
	 */
	public ThreeState(BitSet available) {
		this.available = (BitSet) available.clone();
		this.selected = new BitSet();
	}

	public ThreeState(ThreeState toCopy) {
		this.available = (BitSet) toCopy.available.clone();
		this.selected = (BitSet) toCopy.selected.clone();
		this.enabled = toCopy.enabled;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ThreeState))
			return false;
		ThreeState other = (ThreeState) o;
		return available.equals(other.available) && selected.equals(other.selected) && enabled == other.enabled;
	}

	public int hashCode() {
		return selected.hashCode();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return true when the data has a producer, so a box to tick
	 */
	public boolean isVisible() {
		return !available.isEmpty();
	}

	public boolean atLeastOneSet() {
		return !selected.isEmpty();
	}

	/**
	 * @return true when every producer is shown
	 */
	public boolean allSet() {
		return isVisible() && selected.equals(available);
	}

	public boolean hasProducerBit(ProducerBit producerBit) {
		return available.get(producerBit.getBit());
	}

	public boolean isSelected(ProducerBit producerBit) {
		return selected.get(producerBit.getBit());
	}

	/**
	 * @return a copy of the bits of the producers shown
	 */
	public BitSet getSelectedProducerBitSet() {
		return (BitSet) selected.clone();
	}

	/**
	 * Shows the producer, if the data has it.
	 */
	public void set(ProducerBit producerBit) {
		if (hasProducerBit(producerBit))
			selected.set(producerBit.getBit());
	}

	public void clear(ProducerBit producerBit) {
		selected.clear(producerBit.getBit());
	}

	public void setAll() {
		selected.or(available);
	}

	public void clearAll() {
		selected.clear(0, selected.length());
	}

	/**
	 * Shows or hides the producer.
	 * 
	 * @return false when the data has not this producer, nothing changed then
	 */
	public boolean toggle(ProducerBit producerBit) {
		if (!hasProducerBit(producerBit))
			return false;
		selected.flip(producerBit.getBit());
		return true;
	}

	/**
	 * Hides every producer when one is shown, else shows them all: a click on the box.
	 */
	public void toggleAll() {
		if (atLeastOneSet())
			clearAll();
		else
			setAll();
	}
}
