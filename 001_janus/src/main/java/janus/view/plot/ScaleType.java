package janus.view.plot;

import java.io.Serializable;

/**
 * Represents a scale type
 * Linear, logarithmic or mixed Linear / Integer
 * 
 */
public class ScaleType implements Serializable {

    static final public long serialVersionUID = 5350643909130537284L;

    /**
     * Linear scale
     */
    public static final ScaleType LIN_SCALE = new ScaleType(1);

    /**
     * Logarithmic scale
     */
    public static final ScaleType LOG_SCALE = new ScaleType(2);

    /*
     * Mixed Linear / Integer scale
     */
    public static final ScaleType LIN_INT_SCALE = new ScaleType(3);

    /** Type (linear, log ..) */
    private final int type;

    /**
     * Creates a new <code>ScaleType</code> instance.
     * 
     * @param type
     *            the type of scale.
     */
    private ScaleType(int type) {
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        // Equality compares the numeric code, not identity, so a deserialized instance still
        // equals LIN_SCALE, LOG_SCALE or LIN_INT_SCALE.
        if (o == this) {
            return true;
        }

        if (!(o instanceof ScaleType)) {
            return false;
        }

        ScaleType st = (ScaleType) o;

        return (this.type == st.type);
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // The code is used as the hash, so equal scales hash alike.
        return type;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        switch (type) {
        case 1:
            return "Lin";
        case 2:
            return "Log";
        case 3:
            return "Lin";
        default:
            throw new IllegalStateException("Unexpected ScaleType : " + type);
        }
    }

    /**
     * Returns a short code equivalent of this scale.
     * 
     * @return a short code equivalent of this scale.
     */
    public String code() {
        // code() and decode() must stay in step: "lin_int" decodes back to LIN_INT_SCALE. A new
        // scale needs a case here and a branch in decode.
        switch (type) {
        case 1:
            return "lin";
        case 2:
            return "log";
        case 3:
            return "lin_int";
        default:
            throw new IllegalStateException("Unexpected ScaleType : " + type);
        }
    }

    /**
     * Decodes the given string to return an instance of <code>ScaleType</code>.
     * 
     * @param str
     *            the string to decode.
     * @return the scale whose code is <code>str</code>.
     */
    public static ScaleType decode(String str) {
        // Matching is exact and case-sensitive. Null, "LIN" or "" falls through to
        // IllegalArgumentException.
        if ("lin".equals(str)) {
            return LIN_SCALE;
        }

        if ("log".equals(str)) {
            return LOG_SCALE;
        }

        if ("lin_int".equals(str)) {
            return LIN_INT_SCALE;
        }

        throw new IllegalArgumentException("Unexpected ScaleType : [" + str
                + "]");
    }
}
