/*
 * Holds the integer and sentinel codes used by the ENDF decay data classes: spin and parity
 * markers, half-life markers, decay mode codes (RTYP), radiation type codes (STYP) and transition
 * type codes (TYPE). STYP also turns a radiation code into display names and into a lowercase text
 * code. Its decode method reverses code, so STYP values can be written into identifier strings,
 * such as those built by DecayContinuousSpectrum.Id, and read back.
 */
package janus.format.endf.data.decay;

import janus.math.bd.BigDecimal;

public class DecayConstants {

    /**
     * Sentinel spin stored when a level's spin is unknown; it is negative, so it cannot equal a
     * real spin value.
     */
    public static final BigDecimal SPIN_UNKNOWN = new BigDecimal("-77.777");

    /**
     * Parity codes: the sign carries the parity and zero marks it as unknown.
     */
    public static final int PARITY_PLUS = 1;
    public static final int PARITY_UNKNOWN = 0;
    public static final int PARITY_MINUS = -1;

    /**
     * Package-private half-life markers: infinity for stable nuclides, NaN for unknown. NaN never
     * equals itself, so a test for HALFLIFE_UNKNOWN must use Double.isNaN, not ==.
     */
    static final double HALFLIFE_STABLE = Double.POSITIVE_INFINITY;
    static final double HALFLIFE_UNKNOWN = Double.NaN;

    /**
     * Decay mode codes; UNKNOWN and JANIS_STABLE sit outside the 0 to 7 range of the listed modes,
     * so they cannot clash with them.
     */
    public static final class RTYP {

        public static final int GAMMA = 0;
        public static final int BETA_MINUS = 1;
        public static final int BETA_PLUS = 2;
        public static final int IT = 3;
        public static final int ALPHA = 4;
        public static final int N = 5;
        public static final int SF = 6;
        public static final int P = 7;

        public static final int UNKNOWN = 10;
        public static final int JANIS_STABLE = 20;
    }

    /**
     * Radiation type codes; there is no code 3, so it falls to the default branches below, e.g.
     * getRadiationName(3) gives "STYP=3".
     */
    public static final class STYP {
        public static final int GAMMA_RAYS = 0;
        public static final int BETA_RAYS = 1;
        public static final int EC_AND_OR_POSITRON_EMISSION = 2;
        public static final int ALPHA_PARTICLES = 4;
        public static final int NEUTRONS = 5;
        public static final int SPONTANEOUS_FISSION_FRAGMENTS = 6;
        public static final int PROTONS = 7;
        public static final int DISCRETE_ELECTRONS = 8;
        public static final int X_RAYS = 9;

        public static String getRadiationName(int styp) {
            switch (styp) {
            case GAMMA_RAYS:
                return "Gamma";
            case BETA_RAYS:
                return "Beta-";
            case EC_AND_OR_POSITRON_EMISSION:
                return "Beta+ / E.C.";
            case ALPHA_PARTICLES:
                return "Alpha";
            case NEUTRONS:
                return "Neutron";
            case PROTONS:
                return "Proton";
            case SPONTANEOUS_FISSION_FRAGMENTS:
                return "Spontaneous fission";
            case DISCRETE_ELECTRONS:
                return "Electron";
            case X_RAYS:
                return "X-Rays";
            default:
                return "STYP=" + styp;
            }
        }

        /**
         * Takes the code as a double and truncates it to int, so 2.0 and 2.9 both give the
         * EC/beta+ name. The default branch prints the original double, so 3.0 gives "STYP=3.0".
         * Only gamma, beta-, beta+ and alpha differ between the unicode and plain forms.
         */
        public static String getRadiationShortName(double styp, boolean unicode) {
            int intSTYP = (int) styp;
            switch (intSTYP) {
            case GAMMA_RAYS:
                return unicode ? "γ" : "Gammas";
            case BETA_RAYS:
                return unicode ? "β-" : "Beta-";
            case EC_AND_OR_POSITRON_EMISSION:
                return unicode ? "e.c. β+" : "e.c./Beta+";
            case ALPHA_PARTICLES:
                return unicode ? "α" : "Alphas";
            case NEUTRONS:
                return "n";
            case PROTONS:
                return "p";
            case SPONTANEOUS_FISSION_FRAGMENTS:
                return "SF";
            case DISCRETE_ELECTRONS:
                return "e-";
            case X_RAYS:
                return "X-rays";
            default:
                return "STYP=" + styp;
            }
        }

        /**
         * Lowercase text code that decode maps back to the same number; an unlisted code becomes
         * "styp" followed by the number, e.g. 3 gives "styp3".
         */
        public static String code(int styp) {
            switch (styp) {
            case GAMMA_RAYS:
                return "gammas";
            case BETA_RAYS:
                return "beta-";
            case EC_AND_OR_POSITRON_EMISSION:
                return "beta+";
            case ALPHA_PARTICLES:
                return "alphas";
            case NEUTRONS:
                return "neutrons";
            case PROTONS:
                return "protons";
            case SPONTANEOUS_FISSION_FRAGMENTS:
                return "sf";
            case DISCRETE_ELECTRONS:
                return "e-";
            case X_RAYS:
                return "x-rays";
            default:
                return "styp" + styp;
            }
        }

        /**
         * Inverse of code. Exact, case-sensitive matches return the named constants. A "styp"
         * prefix followed by an integer returns that integer without checking that it is a listed
         * code, so "styp3" gives 3 and "styp0" gives the same 0 as "gammas". Anything else,
         * including "styp" with no digits, throws IllegalArgumentException. A null argument fails
         * every equals test and then throws NullPointerException at startsWith.
         */
        public static int decode(String STYPStr) {
            if ("gammas".equals(STYPStr))
                return GAMMA_RAYS;
            if ("beta-".equals(STYPStr))
                return BETA_RAYS;
            if ("beta+".equals(STYPStr))
                return EC_AND_OR_POSITRON_EMISSION;
            if ("alphas".equals(STYPStr))
                return ALPHA_PARTICLES;
            if ("neutrons".equals(STYPStr))
                return NEUTRONS;
            if ("sf".equals(STYPStr))
                return SPONTANEOUS_FISSION_FRAGMENTS;
            if ("protons".equals(STYPStr))
                return PROTONS;
            if ("e-".equals(STYPStr))
                return DISCRETE_ELECTRONS;
            if ("x-rays".equals(STYPStr))
                return X_RAYS;
            else if (STYPStr.startsWith("styp")) {
                String stypCodeStr = STYPStr.substring("styp".length());
                try {
                    int styp = Integer.parseInt(stypCodeStr);
                    return styp;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Cannot decode STYP [" + STYPStr + "]");
                }
            } else
                throw new IllegalArgumentException("Cannot decode STYP [" + STYPStr + "]");
        }

    }

    /**
     * Transition type codes; 0 marks radiation types for which no transition type is needed.
     */
    public static final class TYPE {
        public static final int NOT_REQUIRED_FOR_STYP = 0;
        public static final int ALLOWED_NON_UNIQUE = 1;
        public static final int FIRST_FORBIDDEN_UNIQUE = 2;
        public static final int SECOND_FORBIDDEN_UNIQUE = 3;
    }

    private DecayConstants() {
        // just to hide the constructor
    }

}
