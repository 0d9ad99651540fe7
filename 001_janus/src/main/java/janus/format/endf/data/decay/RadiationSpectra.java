/*
 * Groups the spectra of one decay radiation type under a data node, along with the average decay
 * energy and its uncertainty. The node is keyed by an Id holding only the radiation type code. The
 * constructor adds each list element as a child. The Id maps to a text code made of decay_
 * followed by the type's code, and decode turns that text back into an Id.
 */
package janus.format.endf.data.decay;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.math.bd.BigDecimal;

import java.util.Iterator;
import java.util.List;

public class RadiationSpectra extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal averageDecayEnergy;
	private final BigDecimal deltaAverageDecayEnergy;


	/**
	 * Two Ids are equal only when their radiation type codes match.
	 */
	public static class Id extends DataNodeId {
		public static final long serialVersionUID = 5350643909130537284L;

		private int styp;

		public Id(int styp) {
			super();
			this.styp = styp;
		}

		public boolean equals(Object o) {
			if (o==this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			if (styp != oId.styp) return false;
			return true;
		}
		
		public String toString() {
			return DecayConstants.STYP.getRadiationName(styp);
		}
		
		public String code() {
			return new StringBuffer()
			.append("decay_")
			.append(DecayConstants.STYP.code(styp))
			.toString();
		}
		/**
		 * Returns null rather than throwing when the prefix is missing or the STYP decoder rejects
		 * the rest of the text.
		 */
		public static DataId decode(String text) {
			if (text.startsWith("decay_")) {
				String stypStr = text.substring("decay_".length());
				try {
				    return new Id(DecayConstants.STYP.decode(stypStr));
				} catch (IllegalArgumentException e) {
					return null;
				}
			} else {
				return null;
			}
		}

	}

	public RadiationSpectra(int styp, BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy, List spectrums) {
		super(new Id(styp));

		this.averageDecayEnergy = averageDecayEnergy;
		this.deltaAverageDecayEnergy = deltaAverageDecayEnergy;
		
		// Each element must be a Data; any other element makes the cast throw ClassCastException.
		for (Iterator it = spectrums.iterator(); it.hasNext(); ) {
			Data data = (Data) it.next();
			addData(data);
		}

	}

	/**
	 * The type is read back from the node's Id, so the Id is the single place that holds it.
	 */
	public int getDecayRadiationType() {
		return ((Id) this.getId()).styp;
	}

	public BigDecimal getAverageDecayEnergy() {
		return averageDecayEnergy;
	}

	public BigDecimal getDeltaAverageDecayEnergy() {
		return deltaAverageDecayEnergy;
	}




}
