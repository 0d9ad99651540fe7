/*
 * Parses one MF33 section into an ENDF_CovariancesData node holding one CovarianceMatrix per
 * subsection, and stores it under the CROSS category keyed by MT. While reading, it remembers the
 * subsection that pairs this reaction with itself in this material. If one exists, it also stores
 * a runtime entry under the same refs that links the cross section to that matrix by relative data
 * ids. Reads from ctx.in follow the record order strictly and must end with SEND before endMT.
 */
package janus.format.endf.files;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.cross.covariances.CovarianceMatrix;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNC;
import janus.format.endf.data.cross.covariances.CovarianceMatrixComponentNI;
import janus.format.endf.data.cross.covariances.ENDF_CovariancesData;
import janus.format.endf.data.cross.covariances.ENDF_CrossSectionVariancesRuntime;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_HEAD;
import janus.format.endf.records.ENDF_LIST;

import java.io.IOException;

/**
 * Filter for MF33: covariances of cross sections. Each of the NL subsections is the covariance
 * matrix of this reaction with the reaction MT1 of material MAT1 (0 for this material), made of
 * NC derived components (a CONT and a LIST each) and NI explicit components (a LIST each). The
 * variances of this reaction's own matrix are also shown with its cross section.
 */
public class ENDF_MF33Filter extends ENDF_FileFilter {

	public void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.beginMT(MT);
		ENDF_HEAD head = ctx.in.parseHEAD(ctx);
		int NL = head.getN2();
		ctx.statistic("MF33 NL (number of subsections)", "NL=" + NL);

		ENDF_CovariancesData node = new ENDF_CovariancesData();
		CovarianceMatrix ownMatrix = null;
		// NL comes from the HEAD's N2. With NL=0 the node is stored empty and no variance entry is
		// made.
		for (int i = 0; i < NL; i++) {
			ENDF_CONT subsection = ctx.in.parseCONT();
			int NC = subsection.getN1();
			int NI = subsection.getN2();
			// Derived components come first in each subsection, each as a CONT then a LIST, so
			// they must be read before the explicit ones.
			CovarianceMatrixComponentNC[] ncComponents = new CovarianceMatrixComponentNC[NC];
			for (int j = 0; j < NC; j++) {
				ENDF_CONT cont = ctx.in.parseCONT();
				ctx.statistic("MF33 NC components", "LTY=" + cont.getL2());
				ncComponents[j] = new CovarianceMatrixComponentNC(cont, ctx.in.parseLIST());
			}
			CovarianceMatrixComponentNI[] niComponents = new CovarianceMatrixComponentNI[NI];
			// Each explicit component is a single LIST, and its L2 is counted as LB in the
			// statistics.
			for (int j = 0; j < NI; j++) {
				ENDF_LIST list = ctx.in.parseLIST();
				ctx.statistic("MF33 NI components", "LB=" + list.getL2());
				niComponents[j] = new CovarianceMatrixComponentNI(list);
			}
			CovarianceMatrix matrix = new CovarianceMatrix(subsection, ncComponents, niComponents);
			// If several subsections pass the own-matrix test below, the last one wins, because
			// ownMatrix is overwritten each time.
			node.addData(matrix);
			// XMF1=0 (MF3), MAT1=0 (this material) and MT1=MT: the matrix of this cross section
			if (subsection.getC1().signum() == 0 && subsection.getL1() == 0 && subsection.getL2() == MT) ownMatrix = matrix;
		}
		ctx.in.parseSEND();
		Location location = ctx.endMT();

		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, node, ctx.currentENDFRefs, location);

		// Both relative paths are resolved against refs, the absolute refs of this MT. The cross
		// section is reached by its own id, and the matrix by the covariances node id followed by
		// the matrix's data id.
		if (ownMatrix != null) {
			RelativesRefs crossSectionRefs = new RelativesRefs();
			crossSectionRefs.setDataIds(new DataId[] { ENDF_CrossSection.ID });
			RelativesRefs matrixRefs = new RelativesRefs();
			matrixRefs.setDataIds(new DataId[] { ENDF_CovariancesData.ID, ownMatrix.getDataId() });
			ctx.output.put(refs, new ENDF_CrossSectionVariancesRuntime(crossSectionRefs, matrixRefs), ctx.currentENDFRefs, location);
		}
	}
}
