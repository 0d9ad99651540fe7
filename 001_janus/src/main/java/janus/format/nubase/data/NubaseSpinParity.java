package janus.format.nubase.data;

public class NubaseSpinParity extends NubaseStringCode {
    public NubaseSpinParity(String nubaseString) {
        super(nubaseString);
    }

    /** returns the nuclear spin as a {@code double}.
     * A spin of 1/2 is returned as 0.5, a spin of 2 is returned as 2.
     * Spins given only as a limit (preceded by '<' or '>') are <b>not</b>
     * reported. Instead a Double.NaN is returned.
     * If more than one spin value is found, NaN is returned.
     * If no spin value is reported in the nubase string, then NaN
     * is returned.
     */
    public double getSpinDouble() {
        if (isEmpty())
            return Double.NaN;

        // read integer part
        int iMax = nubaseString.length();
        int i = 0;
        // Leading non-digits such as "(" are skipped. Only the first run of digits is read as the
        // spin.
        while (i < iMax && ! Character.isDigit(nubaseString.charAt(i)))
            i++;
        int iNumberBegin = i;
        StringBuffer numBuffer = new StringBuffer();
        while (i < iMax && Character.isDigit(nubaseString.charAt(i))) {
            numBuffer.append(nubaseString.charAt(i));
            i++;
        }
        // check for spin limits
        if (iNumberBegin > 0 && nubaseString.charAt(iNumberBegin-1)=='<')
            return Double.NaN;
        if (iNumberBegin > 0 && nubaseString.charAt(iNumberBegin-1)=='>')
            return Double.NaN;

        // check for a 1/2 spin
        boolean div2 = false;
        // A '/' not followed by '2' leaves div2 false, and the digit after it then yields NaN
        // below.
        if (i < iMax && nubaseString.charAt(i)=='/') {
            i++;
            if (i < iMax && nubaseString.charAt(i)=='2') {
                div2 = true;
                i++;
            }
        }
        // after matching the pattern we should only find non-digits
        while (i < iMax && ! Character.isDigit(nubaseString.charAt(i)))
            i++;
        // Any later digit means a second value: "3/2 5/2" gives NaN, while "(5/2+)" gives 2.5.
        if (i != iMax)
            return Double.NaN;
        // the numBuffer contains a representation of a spin.
        try {
            // No digits at all, or a run too long for an int, ends up here as NaN.
            int intValue = Integer.parseInt(numBuffer.toString());
            return div2? intValue / 2.0 : intValue;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---

    /** Computes the parity of a spin string. 0 represents an unknown parity, 1 represents
     * positive and -1 represents a negative parity.
     */
    public int getParity() {
        if (isEmpty())
            return 0;
        // A '+' or '-' anywhere counts: "3/2-" gives -1, and a string with both gives 0.
        boolean containPlus = nubaseString.indexOf("+") >= 0;
        boolean containMinus = nubaseString.indexOf("-") >= 0;
        if (containMinus && containPlus)
            return 0;
        else if ( ! containMinus && containPlus)
            return 1;
        else if (containMinus && ! containPlus)
            return -1;
        else
            return 0;
    }

    // ---

    public boolean isIsomericMixture() {
        return nubaseString.indexOf("mix") >= 0;
    }

    public boolean isSystematicTrends() {
        return nubaseString.indexOf('#') >= 0;
    }

    public String toUnicodeString() {
        // Exact match only.
        if (nubaseString.equals("am"))
            return "same J\u03c0 as \u03b1-decay parent";
        else
            return nubaseString;
    }

    // ---

    public static final long serialVersionUID = 5350643909130537284L;
}
