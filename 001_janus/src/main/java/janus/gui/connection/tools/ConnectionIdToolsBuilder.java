/*
 * Turns a read connection or base into its maintenance tools through the visitor callbacks. Each
 * visit method either opens a LocalBaseFileManagerFrame over one or more file managers or falls
 * back to a message dialog. ENDF, GENDF and EXFOR bases get one manager each. A LocalBase gets one
 * manager per part of those three kinds, and every other kind gets only the dialog. The frame is
 * shown at once and not kept, so each call opens a new window.
 */
package janus.gui.connection.tools;

import janus.connection.DummyReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.connection.http.client.HttpConnection;
import janus.database.Base;
import janus.database.dummy.DummyBase;
import janus.database.local.LocalBase;
import janus.database.local.cinda.CINDABase;
import janus.database.local.endf.ENDFBase;
import janus.database.local.endf.ENDFFileManager;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.exfor.EXFORFileManager;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.gendf.GENDFFileManager;
import janus.database.local.nubase.NUBASEBase;
import janus.database.serialized.SerializedBase;
import janus.database.union.UnionBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class ConnectionIdToolsBuilder implements JanisReadConnectionVisitor {

	/**
	 * Shared fallback for every kind that has no tools. The dialog has a null parent, so Swing
	 * places it on the screen rather than over any open window.
	 */
	private void defaultImpl() {
		JOptionPane.showMessageDialog(null, "No tools available for this base");
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitDummyReadConnection(DummyReadConnection)
	 */
	public void visitDummyReadConnection(DummyReadConnection conn) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitHttpConnection(HttpConnection)
	 */
	public void visitHttpConnection(HttpConnection conn) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitCINDABase(CINDABase)
	 */
	public void visitCINDABase(CINDABase base) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitDummyBase(DummyBase)
	 */
	public void visitDummyBase(DummyBase base) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitLocalBase(LocalBase)
	 */
	public void visitLocalBase(LocalBase base) {
		// Parts are tested in list order, so the tabs follow the order of getBasesList. Parts of
		// any kind other than ENDF, GENDF or EXFOR are skipped without notice. Example: parts
		// [ENDF, NUBASE, EXFOR] give two managers and so two tabs.
		List bases = base.getBasesList();
		List fileManagers = new ArrayList();
		for (Iterator it = bases.iterator(); it.hasNext();) {
			Base part = (Base) it.next();
			if (part instanceof ENDFBase) {
				ENDFFileManager fm = new ENDFFileManager((ENDFBase)part);
				fileManagers.add(fm);
			} else if (part instanceof GENDFBase) {
				GENDFFileManager fm = new GENDFFileManager((GENDFBase)part);
				fileManagers.add(fm);
			} else if (part instanceof EXFORBase) {
				EXFORFileManager fm = new EXFORFileManager((EXFORBase)part);
				fileManagers.add(fm);
			}
		}
		// Only when no part matched, for example with an empty list or with only other kinds, does
		// the user get the "no tools" message instead of an empty frame.
		if (!fileManagers.isEmpty()) {
			LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fileManagers);
			lbfm.setVisible(true);
		} else {
			defaultImpl();
		}
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitENDFBase(ENDFBase)
	 */
	public void visitENDFBase(ENDFBase base) {
		// Single-base case: the frame's one-manager constructor wraps the manager in a one-element
		// list, which gives a frame with a single tab.
		ENDFFileManager fm = new ENDFFileManager(base);
		LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fm);
		lbfm.setVisible(true);
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitGENDFBase(GENDFBase)
	 */
	public void visitGENDFBase(GENDFBase base) {
		GENDFFileManager fm = new GENDFFileManager(base);
		LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fm);
		lbfm.setVisible(true);
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitEXFORBase(EXFORBase)
	 */
	public void visitEXFORBase(EXFORBase base) {
		EXFORFileManager fm = new EXFORFileManager(base);
		LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fm);
		lbfm.setVisible(true);
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitNUBASEBase(NUBASEBase)
	 */
	public void visitNUBASEBase(NUBASEBase base) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitSerializedBase(SerializedBase)
	 */
	public void visitSerializedBase(SerializedBase base) {
		defaultImpl();
	}

	/**
	 * @see janus.connection.JanisReadConnectionVisitor#visitUnionBase(UnionBase)
	 */
	public void visitUnionBase(UnionBase base) {
		defaultImpl();
	}

}
