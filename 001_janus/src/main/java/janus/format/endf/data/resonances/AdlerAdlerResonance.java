/*
 * Combines one resonance's parameters with its background constants, target spin, l value, a
 * radius term and AWRI. From these it provides table cells and a point cross-section value.
 * getCells lists the parameters for display and getEr gives the resonance energy. getSigma works
 * in double precision at the resonance energy DE and adds a potential-scattering term, a resonance
 * term from the total-channel parameters and the total background polynomial.
 */
package janus.format.endf.data.resonances;

import janus.math.JMath;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;

public class AdlerAdlerResonance implements Resonance {

    //TODO : implement equals(Object)
    //TODO : stabilize serialVersionUID
    public static final long serialVersionUID = 5350643909130537284L;

    private final Spin I;
    private final int lValue;
    private final AdlerAdlerResonanceParameters params;
    private final AdlerAdlerBackgroundConstants bckConstants;
    private final double AP_Er;
    private final BigDecimal AWRI;

    public AdlerAdlerResonance(Spin I, int lValue, AdlerAdlerResonanceParameters params, AdlerAdlerBackgroundConstants bckConstants, double AP_Er, BigDecimal AWRI) {
        this.I = I;
        this.lValue = lValue;
        this.params = params;
        this.bckConstants = bckConstants;
        this.AP_Er = AP_Er;
        this.AWRI = AWRI;
    }

    public Object[] getCells(double T) {
        // Eleven cells in a fixed column order: energy in eV, target spin, l, J, DW, then the real
        // and imaginary parts for total, fission and capture.
        final Object[] r = new Object[11];
        int i = 0;

        r[i++] = new BigDecimalValue(params.getDE(), NuclearUnit.ELECTRONVOLT);
        r[i++] = I;
        r[i++] = new Integer(lValue);
        r[i++] = params.getJ();
        r[i++] = params.getDW();
        r[i++] = params.getGRT();
        r[i++] = params.getGIT();
        r[i++] = params.getGRF();
        r[i++] = params.getGIF();
        r[i++] = params.getGRC();
        r[i++] = params.getGIC();

        return r;
    }

    public BigDecimal getEr() {
        return params.getDE();
    }

    public double getSigma(double T) {
        final double AWRI = this.AWRI.doubleValue();
        final double h_bar = 6.58211889E-16; //eV*s
        final double c = 2.99792458E8; //m/s
        final double amu = 931.494013E6 / (c * c);
        final double mn = (1.00866491578) * amu;
        final double E = this.params.getDE().doubleValue();
        final double nu = this.params.getDW().doubleValue();
        final double GT = this.params.getGRT().doubleValue();
        final double HT = this.params.getGIT().doubleValue();
        final double AT1 = this.bckConstants.getAT1().doubleValue();
        final double AT2 = this.bckConstants.getAT2().doubleValue();
        final double AT3 = this.bckConstants.getAT3().doubleValue();
        final double AT4 = this.bckConstants.getAT4().doubleValue();
        final double BT1 = this.bckConstants.getBT1().doubleValue();
        final double BT2 = this.bckConstants.getBT2().doubleValue();

        final double kdebug = Math.sqrt(2 * mn) / h_bar;
        double k = (Math.sqrt(2 * mn) / h_bar) * (AWRI / (AWRI + 1)) * Math.sqrt(Math.abs(E)); //1/m
        // The wave number used below scales with sqrt|E| and with AWRI/(AWRI+1); taking the
        // absolute value keeps k real for negative resonance energies.
        k = (0.002196771) * (AWRI / (AWRI + 1)) * Math.sqrt(Math.abs(E));
        // phi0 is the phase k times the radius term passed in as AP_Er.
        final double phi0 = k * AP_Er;

        double sigmaE;
        // First term 4pi/k^2 times sin^2 phi0. In the next term nu*(...)/nu^2 reduces to (...)/nu,
        // so DW=0 gives a non-finite result.
        sigmaE = (4 * Math.PI) / (k * k) * JMath.sqr(Math.sin(phi0));
        sigmaE += Math.PI * Math.sqrt(Math.abs(E)) / (k * k) * (nu * (GT * Math.cos(2 * phi0) + HT * Math.sin(2 * phi0))) / (nu * nu);
        // Background from the total-set constants; E=0 divides by zero. With E=1, AT1 to AT4 all 1
        // and BT1=BT2=0, it adds 4.
        sigmaE += (AT1 + AT2 / E + AT3 / (E * E) + AT4 / (E * E * E) + BT1 * E + BT2 * E * E);

        final double boltzmann = 8.617E-11; //MeV.K-1
        final double Delta = Math.sqrt(4 * boltzmann * T * Math.abs(E) / AWRI);
        final double beta = AWRI / (boltzmann * T);
        final double doppler = 1 / (Delta * Math.sqrt(Math.PI)) * 2 * Math.sqrt(E * Math.PI / beta);
        final double sigmaE_T = doppler * sigmaE;

        return sigmaE;
    }

}
