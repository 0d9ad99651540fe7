package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;

public class ReichMooreResonance implements Resonance
{
	public static final long serialVersionUID = 5350643909130537284L;
  private final Spin I;
  private ReichMooreLValueSet lValueSet;
  private ReichMooreResonanceParameters params;
  
	public ReichMooreResonance(Spin I, ReichMooreLValueSet lValueSet, ReichMooreResonanceParameters params)
	{
		this.I = I;
		this.lValueSet = lValueSet;
		this.params = params;
	}
  
	public BigDecimal getEr() { return params.getER(); }
	
	public static String[] getHeaders() { return new String[] { "Er", "I", "ℓ", "J", "Γ", "Γn", "Γγ", "Γf", "Γfa", "Γfb", "σ(T)" }; }
  
  public Object[] getCells(double T)
  {
		final BigDecimal GN = params.getGN();
		final BigDecimal GG = params.getGG();
		final BigDecimal GFa = params.getGFa();
		final BigDecimal GFb = params.getGFb();
  	
  	Object result[] = new Object[11];
  	int i=0;
  	
  	result[i++] = new BigDecimalValue(params.getER(), NuclearUnit.ELECTRONVOLT);
  	result[i++] = I;
  	result[i++] = new Integer(lValueSet.getLValue());
  	result[i++] = params.getJ();
  	// Total Γ adds GN and GG with their signs and both fission widths as magnitudes: GN=1,
  	// GG=0.03, GFa=-0.2, GFb=0.1 give 1.33.
  	result[i++] = GN.add(GG).add(GFa.abs()).add(GFb.abs());
  	result[i++] = GN;
  	result[i++] = GG;
  	// Γf is the sum of magnitudes, 0.3 in the example above, while the Γfa and Γfb cells keep
  	// their signs.
  	result[i++] = GFa.abs().add(GFb.abs());
  	result[i++] = GFa;
  	result[i++] = GFb;
  	result[i++] = new DoubleValue(getSigma(T), NuclearUnit.BARN);
  	return result;
  }

	/**
	 * Same estimate as the R-matrix form, but A is AWRI and Gt is the sum of the four widths, the
	 * fission widths by magnitude (their sign is that of the width amplitude).
	 * There is no zero fallback, and E0 of 0 gives infinity.
	 */
	public double getSigma(double T)
	{
		BigDecimal GN = params.getGN();
		BigDecimal GG = params.getGG();
		BigDecimal GFa = params.getGFa();
		BigDecimal GFb = params.getGFb();
    double E0 = params.getER().doubleValue();
    double Gt = GN.add(GG).add(GFa.abs()).add(GFb.abs()).doubleValue();
    double Gn = GN.doubleValue();
    double A = lValueSet.getAWRI().doubleValue();
    Spin J = params.getJ();
    // Statistical factor, e.g. J=1/2 with I=0 gives 2/2=1.
    double g = (2*J.doubleValue()+1) / (2*(2*I.doubleValue()+1));
		// Delta scales as the square root of |E0|·T/A, with A here the l-value set's AWRI; at T=0
		// gammaPrime reduces to Gt.
		double Delta = 0.018566 * Math.sqrt(Math.abs(E0) * T / A);
		double gammaPrime = Math.sqrt(Gt*Gt + 1.38629436112 * Delta * (1.38629436112 * Delta));
		double result = 2.603909e6 / Math.abs(E0) * ((1+A)/A)*((1+A)/A) * g * Gn / gammaPrime;
		return result;
	}
}
