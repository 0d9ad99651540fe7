/*
 * Identifies automatic detection as a format choice. It resolves to the AUTO_Format singleton and
 * dispatches visitors to visitAUTO.
 */
package janus.format.auto;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
* To represent the JANIS automatic format detection
*/
public class AUTO_FormatId extends FormatId {
    public static final AUTO_FormatId INSTANCE = new AUTO_FormatId();

    /**
     * Prefer the singleton instance 'INSTANCE'
     */
    public AUTO_FormatId() {
      super(AUTO_CODE);
    }

    public void accept(FormatIdVisitor visitor) {
      visitor.visitAUTO(this);
    }

    public Format getFormat() {
        return AUTO_Format.getInstance();
    }

    public String getShortDescription() {
        return "Automatic detection";
    }

    /**
     * Returns true because the detected content may turn out to be any format, including those
     * that hold evaluations.
     */
    public boolean needEvaluation() {
        return true;
    }
}
