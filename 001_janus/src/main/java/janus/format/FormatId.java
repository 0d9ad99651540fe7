package janus.format;

/**
 * To represent a uniq instance of a JANIS format
 */
public abstract class FormatId {
    // format identifiers
    protected static final String AUTO_CODE = "AUTO";
    protected static final String ENDF_CODE = "ENDF";
    protected static final String GENDF_CODE = "GENDF";
    protected static final String NUBASE_CODE = "NUBASE";
    protected static final String INTER_CODE = "INTER";
    protected static final String EXFOR_CODE = "EXFOR";
    protected static final String CINDA_CODE = "CINDA";
    protected static final String ERRORR_CODE = "ERRORR";
    protected static final String BOXER_CODE = "BOXER";

    /**
     * The code alone decides identity: equals and hashCode use nothing else.
     */
    private String code;

    /**
     * Build a FormatId with this format identifier
     * @param code
     */
    protected FormatId(String code) {
      this.code = code;
    }

    public abstract Format getFormat();

    /**
     * Subclass types are not compared, so any two FormatIds with the same code are equal. A second
     * AUTO_FormatId built through its public constructor equals INSTANCE.
     */
    public boolean equals(Object o) {
      if (o == this) return true;
      if (! (o instanceof FormatId)) return false;

      FormatId oId = (FormatId) o;
      return oId.code.equals(code);
    }

    /**
     * Consistent with equals since both use only the code. A null code makes both methods throw
     * NullPointerException.
     */
    public int hashCode() {
      return code.hashCode();
    }

    /**
     * To support double dispatch for actions on this format
     * @param visitor
     */
    public abstract void accept(FormatIdVisitor visitor);
    public String code() { return code; }
    
    /**
     * If for ths format, the file can contains evaluation(s)
     */
    public abstract boolean needEvaluation();
    /**
     * Should be a one line description
     */
    public abstract String getShortDescription();
    
    public String toString() {
      return "FormatId["+ code +"]";
    }
}
