/*
 * Double dispatch over the kinds of base, one method per concrete class. A new kind of base needs
 * a method here, and every implementing visitor must then add it.
 */
package janus.database;

import janus.database.dummy.DummyBase;
import janus.database.local.LocalBase;
import janus.database.local.cinda.CINDABase;
import janus.database.local.endf.ENDFBase;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.nubase.NUBASEBase;
import janus.database.serialized.SerializedBase;
import janus.database.union.UnionBase;

/**
 * One visit per kind of base.
 */
public interface BaseVisitor {

	public void visitDummyBase(DummyBase base);

	public void visitSerializedBase(SerializedBase base);

	public void visitUnionBase(UnionBase base);

	public void visitLocalBase(LocalBase base);

	public void visitENDFBase(ENDFBase base);

	public void visitEXFORBase(EXFORBase base);

	public void visitGENDFBase(GENDFBase base);

	public void visitNUBASEBase(NUBASEBase base);

	public void visitCINDABase(CINDABase base);

}
