/*
 * GENDF counterpart of PackedENDFPath: same four numbers and same NSUB/MAT/MF/MT entry names, with
 * no factory of its own.
 */
package janus.format.packed.gendf;

import janus.format.packed.endf.PackedENDFLikePath;

/**
 * Path of a section (NSUB, MAT, MF, MT) of a packed GENDF file; its entries are named like the
 * ENDF ones.
 */
public class PackedGENDFPath extends PackedENDFLikePath {

	public PackedGENDFPath(int nsub, int mat, int mf, int mt) {
		super(nsub, mat, mf, mt);
	}
}
