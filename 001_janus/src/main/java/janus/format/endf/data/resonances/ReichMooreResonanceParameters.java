/*
 * Immutable holder for one Reich-Moore resonance's energy, spin J and widths, filled by
 * ReichMooreLValueSet from one six-value line of its list.
 */
package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class ReichMooreResonanceParameters implements Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	private final BigDecimal ER;
	private final Spin J;
	/**
	 * True when the listed spin AJ was negative; J itself holds only the magnitude.
	 */
	private final boolean AJnegative;
	private final BigDecimal GN;
	private final BigDecimal GG;
	private final BigDecimal GFa;
	private final BigDecimal GFb;

	public ReichMooreResonanceParameters(BigDecimal ER, Spin J, boolean AJnegative, BigDecimal GN, BigDecimal GG, BigDecimal GFa, BigDecimal GFb)
	{
		this.ER = ER;
		this.J = J;
		this.AJnegative = AJnegative;
		this.GN = GN;
		this.GG = GG;
		this.GFa = GFa;
		this.GFb = GFb;
	}

	public BigDecimal getER() { return ER; }
	public Spin getJ() { return J; }
	public BigDecimal getGN() { return GN; }
	public BigDecimal getGG() { return GG; }
	public BigDecimal getGFa() { return GFa; }
	public BigDecimal getGFb() { return GFb; }
}
