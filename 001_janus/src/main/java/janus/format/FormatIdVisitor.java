/*
 * Declares one callback per concrete FormatId type. Each id's accept method calls the matching
 * visit method with itself, so a caller can choose behaviour per format without instanceof checks.
 * Adding a format means adding a method here and in every implementation.
 */
package janus.format;

import janus.format.auto.AUTO_FormatId;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;

/**
 * To perform action form the {@link FormatId} instance (double dispatch)
 */
public interface FormatIdVisitor {
    void visitAUTO(AUTO_FormatId formatId);
    void visitENDF(ENDF_FormatId formatId);
    void visitGENDF(GENDF_FormatId formatId);
    void visitNUBASE(NUBASE_FormatId formatId);
    void visitINTER(INTER_FormatId formatId);
    void visitEXFOR(EXFOR_FormatId formatId);
    void visitCINDA(CINDA_FormatId formatId);
    void visitERRORR(ERRORR_FormatId formatId);
    void visitBOXER(BOXER_FormatId formatId);
}
