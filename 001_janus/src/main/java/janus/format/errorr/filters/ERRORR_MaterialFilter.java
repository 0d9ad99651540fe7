/*
 * Parses one material of an ERRORR tape and passes each parsed section to the context output.
 * parseMaterial peeks the first line to learn MAT and set up the absolute refs, then loops over
 * lines. It hands each section to parseMFMT, consumes FEND lines, and stops at MEND or TEND.
 * parseMFMT reads the HEAD and dispatches on MF: group bounds, averaged cross sections, or
 * covariance blocks, whose rows parseMatrix collects into square matrices. Other files are skipped
 * line by line. A section whose parse fails is logged and skipped, except at end of input.
 */
package janus.format.errorr.filters;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.ERRORR_Refs;
import janus.format.errorr.data.ERRORR_AveragedSection;
import janus.format.errorr.data.ERRORR_GroupsData;
import janus.format.errorr.data.ERRORR_Matrices;
import janus.format.errorr.data.ERRORR_Matrix;

import java.io.File;
import java.io.IOException;

/**
 * Parses a material of an ERRORR tape (NJOY ERRORR output, ENDF-like records), up to its MEND
 * record:
 * <ul>
 * <li>MF1/MT451: HEAD [ZA, AWR, 0, 0, -11, 0], LIST [TEMP, 0, NGN, 0, NGN+1, 0 / group bounds]</li>
 * <li>MF3: HEAD, LIST [0, 0, 0, 0, NGN, 0 / group cross sections]</li>
 * <li>MF31, 33, 34, 35, 40: HEAD [ZA, AWR, 0, MTL, 0, NK], then for each of the NK reactions
 * CONT [0, 0, MAT1, MT1, 0, NG] and the LISTs [0, 0, NG2, IG2LO, NG2, IG / covariances of the
 * group IG with the groups IG2LO to IG2LO+NG2-1 of MT1], up to the one of IG=NG</li>
 * </ul>
 * Other files are skipped. The data go to the neutron datatype, the dataset named by the file and
 * the material MAT.
 */
public class ERRORR_MaterialFilter {
	/** The look ahead reads one line */
	private static final int LINE_READ_LIMIT = 200;

	/**
	 * Written by stopImport, possibly from another thread, and read by the parse loop; volatile
	 * makes the write visible there.
	 */
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
	}

	/**
	 * Parses a material, up to its MEND record included. A section that cannot be parsed is
	 * reported to the logger and skipped.
	 */
	public void parseMaterial(ERRORR_FilterContext ctx) throws IOException, ENDF_Exception, FormatFilterOutputException {
		// Fresh refs for each material, so values left by a previous material do not carry over.
		ctx.currentERRORRRefs = new ERRORR_Refs();
		// Peeks the first line only to learn MAT; the reset lets the loop read that line again.
		ctx.in.mark(LINE_READ_LIMIT);
		ctx.in.readENDFLine();
		ctx.in.reset();
		int MAT = ctx.in.getLastMAT();
		ctx.currentERRORRRefs.setMAT(MAT);
		File file = ctx.in.getCurrentPosition().getFile();
		ctx.currentRefs = new AbsoluteRefs();
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		// The dataset is named after the input file, or "ERRORR" when the input has no file.
		ctx.currentRefs.setDatasetId(new DataSetId(file != null ? file.getName() : "ERRORR"));
		ctx.currentRefs.setMaterialId(new MATMaterialId(MAT));

		while (!stopped) {
			ctx.in.mark(LINE_READ_LIMIT);
			ctx.in.readENDFLine();
			int MF = ctx.in.getLastMF();
			int MT = ctx.in.getLastMT();
			// MAT -1 marks TEND, so the material had no MEND. The line is put back so the tape
			// filter's readNextMT sees TEND and stops.
			if (ctx.in.getLastMAT() == -1) {
				ctx.in.reset();
				ctx.warning("Missing MEND");
				return;
			}
			// An MT 0 line with MAT 0 is MEND and ends the material; with any other MAT it is
			// FEND, already consumed, so the loop moves on.
			if (MT == 0) {
				if (ctx.in.getLastMAT() == 0)
					return; // MEND
				continue; // FEND
			}
			// Rewinds to the section's first line so parseMFMT reads the HEAD itself.
			ctx.in.reset();
			try {
				parseMFMT(MF, MT, ctx);
			} catch (ENDF_UnexpectedEOFException e) {
				throw e;
			} catch (ENDF_Exception e) {
				// The failure is logged. If the last line read was not the section's SEND (MT not
				// 0), the rest of the section is skipped so the loop resumes at a section
				// boundary.
				ctx.exception(e);
				if (ctx.in.getLastMT() != 0)
					skipMT(ctx);
			}
		}
	}

	/**
	 * Reads lines until it has consumed one with MT 0, the SEND that closes the section.
	 */
	private static void skipMT(ERRORR_FilterContext ctx) throws IOException, ENDF_Exception {
		do {
			ctx.in.readENDFLine();
		} while (ctx.in.getLastMT() != 0);
	}

	/**
	 * Parses the section (MF, MT) that begins at the current position of the context's input.
	 */
	public void parseMFMT(int MF, int MT, ERRORR_FilterContext ctx) throws IOException, ENDF_Exception, FormatFilterOutputException {
		// beginMT must come before the HEAD is read, so the Location starts before the HEAD.
		ctx.beginMT(MF, MT);
		ENDF_CONT head = ctx.in.parseCONT();
		int MAT = ctx.in.getLastMAT();
		ctx.currentERRORRRefs.setMAT(MAT);
		// MAT1 defaults to the section's own material; covariance blocks override it.
		ctx.currentERRORRRefs.setMAT1(MAT);
		// A copy of the material refs for each section, so setting the category and datablock does
		// not change the shared refs.
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));

		if (MF == 1 && MT == 451) {
			ENDF_LIST list = ctx.in.parseLIST();
			ctx.in.parseSEND();
			Location location = ctx.endMT();
			ERRORR_GroupsData groups = new ERRORR_GroupsData();
			groups.setEnergyGroupsBounds(list.getData());
			// The LIST's L1 is NGN, the number of groups; the LIST data, NGN+1 values, are the
			// group bounds.
			ctx.statistic("ERRORR groups", "NGN=" + list.getL1());
			ctx.output.put(refs, groups, ctx.currentERRORRRefs, location);
		} else if (MF == 3) {
			ENDF_LIST list = ctx.in.parseLIST();
			ctx.in.parseSEND();
			Location location = ctx.endMT();
			ctx.output.put(refs, new ERRORR_AveragedSection(list), ctx.currentERRORRRefs, location);
		} else if (MF == 31 || MF == 33 || MF == 34 || MF == 35 || MF == 40) {
			// N2 of the HEAD is NK, the number of covariance blocks. NK 0 gives no blocks: just
			// the SEND is read and nothing is output.
			int NK = head.getN2();
			ERRORR_Matrix[] matrices = new ERRORR_Matrix[NK];
			int[] MAT1s = new int[NK];
			int[] MT1s = new int[NK];
			for (int k = 0; k < NK; k++) {
				ENDF_CONT cont = ctx.in.parseCONT();
				// An L1 of 0 means the same material. For example, CONT [0, 0, 0, 18, 0, 33] gives
				// MAT1=MAT, MT1=18 and a 33-group matrix.
				MAT1s[k] = cont.getL1() != 0 ? cont.getL1() : MAT;
				MT1s[k] = cont.getL2();
				matrices[k] = new ERRORR_Matrix(MAT, MT, MAT1s[k], MT1s[k], parseMatrix(ctx, cont.getN2()));
			}
			// Every block is read before the SEND and endMT, so the one Location covers the whole
			// section. A bad row throws before anything of that section is output.
			ctx.in.parseSEND();
			Location location = ctx.endMT();
			ctx.statistic("ERRORR covariances", "MF" + MF);
			for (int k = 0; k < NK; k++) {
				// Each block gets its own clone of the refs. Setting MAT1 and MT1 on one shared
				// object would change the refs of blocks already output.
				ERRORR_Refs matrixRefs = (ERRORR_Refs) ctx.currentERRORRRefs.clone();
				matrixRefs.setMAT1(MAT1s[k]);
				matrixRefs.setMT1(MT1s[k]);
				// Each matrix goes into its own ERRORR_Matrices node.
				ERRORR_Matrices node = new ERRORR_Matrices();
				node.addMatrix(matrices[k]);
				ctx.output.put(refs, node, matrixRefs, location);
			}
		} else {
			ctx.statistic("Skipped sections", "MF" + MF);
			// skipMT consumes through the SEND. endMT is still called so progress is reported; its
			// Location is not used.
			skipMT(ctx);
			ctx.endMT();
		}
	}

	/**
	 * Reads the rows of a covariance matrix of NG groups: LISTs up to the one of the row NG.
	 * @return matrix[x][y], x being the column (group of MT1) and y the row
	 */
	private static double[][] parseMatrix(ERRORR_FilterContext ctx, int NG) throws IOException, ENDF_Exception {
		// Rows that never appear stay 0. With NG 0 the first row always fails the check below, so
		// no empty matrix is returned.
		double[][] matrix = new double[NG][NG];
		int IG;
		do {
			ENDF_LIST row = ctx.in.parseLIST();
			// Per the LIST layout, N2 is IG, the row's group, and L2 is IG2LO, its first column;
			// the number of values read stands for NG2.
			IG = row.getN2();
			int IG2LO = row.getL2();
			double[] values = row.getData();
			// The columns IG2LO to IG2LO+NG2-1 must lie within 1..NG. For example, with NG=3, a
			// row IG=2, IG2LO=2 holding 2 values is accepted and fills matrix[1][1] and
			// matrix[2][1].
			if (IG < 1 || IG > NG || IG2LO < 1 || IG2LO - 1 + values.length > NG)
				throw new ENDF_Exception("ERRORR covariances : bad row", "IG=" + IG + " IG2LO=" + IG2LO + " NG2=" + values.length + " NG=" + NG);
			for (int j = 0; j < values.length; j++)
				matrix[IG2LO - 1 + j][IG - 1] = values[j];
		} while (IG < NG);
		return matrix;
	}
}
