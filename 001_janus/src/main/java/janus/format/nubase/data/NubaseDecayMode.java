/*
 * Parses one entry of a NUBASE decay field (a mode code, a relation sign, and a percentage with an
 * optional uncertainty) and renders it back as short or long Unicode text. The constructor does
 * all the parsing. It splits the text at the first confidence marker, resolves the mode against
 * decayCodes or accepts a digit-led heavy-cluster label, then reads the intensity and uncertainty
 * from what remains. The two toUnicode methods only read the fields it set, indexing
 * confidenceCodes and decayCodes by the stored row positions, so the row order of both tables is
 * part of the state.
 */
package janus.format.nubase.data;

import janus.format.nubase.NUBASE_Exception;
import janus.math.bd.BigDecimal;

import org.brametro.tools.StringToolbox;

public class NubaseDecayMode extends NubaseStringCode {
    public NubaseDecayMode(String nubaseString) throws NUBASE_Exception {
        super(nubaseString);
        // parse the schema
        String remaining = nubaseString;
        String decayModeStr = "";
        // search first for "= ?"
        int iEqualsQuestion = remaining.indexOf("= ?");
        // Index 0 counts as not found, so a marker must follow at least one mode character. This
        // also keeps decayModeStr non-empty for the charAt(0) check below.
        if (iEqualsQuestion <= 0) {
            confidenceCode = -1;
            int i = 0;
            // Rows are tried in table order, and the first marker found after position 0 wins.
            // Example: "B-=99.7 3" has no " ?", so "=" at index 2 gives mode "B-" and remaining
            // "99.7 3".
            while (i < confidenceCodes.length) {
                int iConfCode = remaining.indexOf(confidenceCodes[i][0]);
                if (iConfCode > 0) {
                    // the decay code is inside [0..iConfCode-1]
                    // the data is inside [iConfCode+confidenceSybmol.length()..]
                    confidenceCode = i;
                    decayModeStr = remaining.substring(0, iConfCode);
                    remaining = remaining.substring(
                            iConfCode + confidenceCodes[i][0].length());
                    break;
                } else
                    i++;
            }
            // Text with no marker at all, such as a bare "IS", fails here.
            if (confidenceCode < 0) {
                throw new NUBASE_Exception("Invalid decay, can't find confidence",
                nubaseString);
            }
        } else {
            // = ? found
            decayModeStr = remaining.substring(0, iEqualsQuestion);
            remaining = remaining.substring(
                    iEqualsQuestion + "= ?".length());
            confidenceCode = UNCERTAIN_DECAY_MODE;
        }
        // now check the decayModeStr String
        decayCode = -1;
        // Matching is exact, so "B-" and "B-n" stay distinct. decayCode becomes the row index.
        for (int i = 0; i < decayCodes.length; i++) {
            if (decayModeStr.equals(decayCodes[i][0])) {
                decayCode = i;
                break;
            }
        }
        if (decayCode < 0) {
            // may be a heavy cluster emission be definition is a number
            if ( ! Character.isDigit(decayModeStr.charAt(0)) ) {
                throw new NUBASE_Exception("Invalid decay, unknown decay mode",
                        nubaseString + " [" + decayModeStr + "]");
            }
            // ok, heavy cluster
            decayCode = -1;
            heavyClusterEmission = decayModeStr;
        }
        // get intensity
        if (confidenceCode == UNCERTAIN_DECAY_MODE) {
            intensity = null;
            ensdfStyleUncertainty = -1;
        } else {
            if (remaining.equals("?")) {
                intensity = null;
                ensdfStyleUncertainty = -1;
            } else {
                String intensityStr;
                // there should be a number, followed by an optional uncertainty
                // the two pieces are separated by a space
                int iSpace = remaining.indexOf(' ');
                if (iSpace > 0) {
                    intensityStr = remaining.substring(0, iSpace);
                    uncertaintyStr = remaining.substring(iSpace+1);
                    // handled below
                } else {
                    intensityStr = remaining;
                    uncertaintyStr = null;
                }
                // get intensity as BigDecimal
                intensityStr = intensityStr.replace('#', ' ').trim();
                try {
                    intensity = new BigDecimal(intensityStr);
                } catch (NumberFormatException e) {
                    throw new NUBASE_Exception("Invalid decay, can't parse intensity",
                            nubaseString + " [" + intensityStr  + "]");
                }
                // get uncertainty as an int
                if (uncertaintyStr != null) {
                    // An uncertainty that is not an integer falls back to -1, but uncertaintyStr
                    // is kept, so both string forms still show it in parentheses.
                    try {
                        ensdfStyleUncertainty = Integer.parseInt(uncertaintyStr);
                    } catch (NumberFormatException e) {
                        ensdfStyleUncertainty = -1;
                    }
                } else
                    ensdfStyleUncertainty = -1;
            }
        }
    }

    private static final int CODE_ISOTOPIC_ABUNDANCE = 0;

    /**
     * Returns the raw table code, or the heavy-cluster label when decayCode is -1.
     */
    public String getNubaseDecayCodeStr() {
        if (decayCode < 0)
            return heavyClusterEmission;
        else
            return decayCodes[decayCode][0];
    }

    /**
     * Column 0 is the NUBASE code the constructor matches exactly; column 1 is the long text used
     * by toUnicodeString. decayCode stores the row index, so row 0 must stay "IS" to agree with
     * CODE_ISOTOPIC_ABUNDANCE, and reordering rows changes the meaning of stored codes.
     */
    private static final String[][] decayCodes  = {
            {"IS",     "isotopic abundance"},
            {"A", "\u03b1 emission"},
            {"p", "proton emission"},
            {"P", "proton emission"},
            {"2p", "2-proton emission"},
            {"3p", "3-proton emission"},
            {"4p", "4-proton emission"},
            {"n", "neutron emission"},
            {"2n", "2-neutron emission"},
            {"3n", "3-neutron emission"},
            {"4n", "4-neutron emission"},
            {"EC",     "\u03b5 capture"},
            {"e+",     "positron emission"},
            {"B+",     "\u03b2+ decay"},
            {"B-",     "\u03b2- decay"},
            {"2B+",    "double \u03b2+ decay"},
            {"2B-",    "double \u03b2- decay"},
            {"B-n",    "\u03b2- delayed neutron emission"},
            {"B-2n",   "\u03b2- delayed 2-neutron emission"},
            {"B-3n",   "\u03b2- delayed 3-neutron emission"},
            {"B-4n",   "\u03b2- delayed 4-neutron emission"},
            {"B-nA",   "\u03b2- delayed neutron and \u03b1 emission"},
            {"B+p",    "\u03b2+ delayed proton emission"},
            {"B+2p",   "\u03b2+ delayed 2-proton emission"},
            {"B+3p",   "\u03b2+ delayed 3-proton emission"},
            {"B+pA",   "\u03b2+ delayed proton and \u03b1 emission"},
            {"B-A",    "\u03b2- delayed \u03b1 emission"},
            {"B+A",    "\u03b2+ delayed \u03b1 emission"},
            {"B-d",    "\u03b2- delayed deuteron emission"},
            {"B-t",    "\u03b2- delayed triton emission"},
            {"IT",     "internal transition"},
            {"SF",     "spontaneous fission"},
            {"B+SF",   "\u03b2+ delayed fission"},
            {"B-SF",   "\u03b2- delayed fission"},
    };

    public boolean isIsotopicAbundance() {
        return decayCode == CODE_ISOTOPIC_ABUNDANCE;
    }

    /**
     * Isotopic abundance becomes "Abndnc" and heavy clusters print raw. Other codes get A→α, B→β
     * and EC→ε, so "B-nA" becomes "β-nα". The confidence sign follows directly, then the intensity
     * with "%" and any uncertainty text in parentheses, or '?' when intensity is null. Row 0 adds
     * nothing after " ?".
     */
    public String toUnicodeShortString() {
        StringBuffer sb = new StringBuffer();
        if (decayCode == CODE_ISOTOPIC_ABUNDANCE)
            sb.append("Abndnc");
        else if (decayCode < 0)
            sb.append(heavyClusterEmission);
        else {
                String unicodeCode =  decayCodes[decayCode][0];
                unicodeCode = unicodeCode.replace('A', '\u03b1');
                unicodeCode = unicodeCode.replace('B', '\u03b2');
                unicodeCode = StringToolbox.replace(unicodeCode, "EC", "\u03b5");
                sb.append(unicodeCode);
            }
        sb. append(confidenceCodes[confidenceCode][1]);

        if (confidenceCode == UNCERTAIN_DECAY_MODE)
            ;
        else if (intensity != null) {
            sb.append(intensity.toString());
            sb.append("%");
            if (uncertaintyStr != null) {
                sb.append(" (");
                sb.append(uncertaintyStr);
                sb.append(")");
            }
        } else
            sb.append('?');

        return sb.toString();
    }

    /**
     * Long form: the description, a space, the confidence sign, then the intensity as a percent,
     * with "?" when it is unknown.
     */
    public String toUnicodeString() {
        StringBuffer sb = new StringBuffer();
        if (decayCode == CODE_ISOTOPIC_ABUNDANCE)
            sb.append("isotopic abundance");
        else if (decayCode < 0) {
            sb.append(heavyClusterEmission);
            sb.append(" (heavy cluster emission)");
        } else
            sb.append(decayCodes[decayCode][1]);

        sb. append(' ');
        sb. append(confidenceCodes[confidenceCode][1]);
        if (confidenceCode == UNCERTAIN_DECAY_MODE)
            ;
        else if (intensity != null) {
            sb.append(' ');
            sb.append(intensity.toString());
            sb.append(" %");
            if (ensdfStyleUncertainty >= 0) {
                // The integer uncertainty counts units of the intensity's last digit. Moving the
                // point left by the intensity's scale turns uncertainty 3 with intensity 99.7 into
                // 0.3, printed as "99.7 % ± 0.3 %".
                BigDecimal uncertainty = new BigDecimal(ensdfStyleUncertainty);
                uncertainty = uncertainty.movePointLeft(intensity.scale());
                sb.append(" \u00b1 ");
                sb.append(uncertainty.toString());
                sb.append(" %");
            } else if (uncertaintyStr != null) {
                sb.append(" (");
                sb.append(uncertaintyStr);
                sb.append(")");
            }
        } else
            sb.append(" ? %");

        return sb.toString();
    }

    // ---

    private static final int UNCERTAIN_DECAY_MODE = 0;

    /**
     * Column 0 is the marker searched for in the input, in row order; column 1 is its display
     * form. Row 0 is UNCERTAIN_DECAY_MODE. " GE " and " LE " need surrounding spaces to match.
     */
    private static final String[][] confidenceCodes = {
            {" ?",  " ?"},
            {"=", "="},
            {"~", "\u2248"},
            {">", ">"},
            {"<", "<"},
            {" GE ", "\u2265"},
            {" LE ", "\u2264"}
    };

    // ---

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Row in decayCodes, or -1 for a heavy-cluster label held in heavyClusterEmission.
     */
    private int  decayCode;
    private String heavyClusterEmission;
    /**
     * Row in confidenceCodes; it is 0 or above once the constructor returns.
     */
    private int  confidenceCode;
    // may be null, if unknown intensity
    private BigDecimal intensity;
    // may be null, if no uncertainty is provided
    private String uncertaintyStr;
    /**
     * Parsed integer uncertainty; -1 when it is absent, not an integer, or the intensity is
     * unknown.
     */
    private int ensdfStyleUncertainty;
}
