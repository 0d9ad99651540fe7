/*
 * Holds one energy group as the DoubleRange between two consecutive bounds of a GroupSet;
 * nextGroup builds these. toString shows that range.
 */
package janus.format.endf.data.weighting;

import janus.math.DoubleRange;

import java.io.Serializable;

/**
 * An energy group: the range over which a data is averaged.
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 5350643909130537284L;

	private final DoubleRange integrationRange;

	public Group(DoubleRange integrationRange) {
		this.integrationRange = integrationRange;
	}

	public DoubleRange getIntegrationRange() {
		return integrationRange;
	}

	public String toString() {
		return integrationRange.toString();
	}
}
