/*
 * Visitor over the two kinds of codes: the accept method of an author calls visitCodeAuthor, and a
 * dictionary code calls visitCodeDic.
 */
package janus.format.exfor.data;

import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.codes.EXFOR_DicCode;

/**
 * Double dispatch on the kinds of codes.
 */
public interface EXFOR_BIBAbstractCodeVisitor {

	void visitCodeAuthor(EXFOR_Author author);

	void visitCodeDic(EXFOR_DicCode dicCode);
}
