/*
 * Reads one MF=3 section of a GENDF stream: it tags the context references as interpreted neutron
 * cross-section data, reads the leading CONT record, gathers LIST records until a SEND follows,
 * then stores the CONT and the lists as a raw section at the location endMT returns.
 */
package janus.format.gendf.filters;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;
import janus.format.gendf.data.GENDF_RawSection;

import java.io.IOException;
import java.util.ArrayList;

public class GENDF_MF3Filter extends GENDF_FileFilter {
	public void parseMT(GENDF_FilterContext ctx, int MT)
					throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException {
		ctx.beginMT( 3, MT);
		ctx.currentGENDFRefs.setMF(3);
		ctx.currentGENDFRefs.setMT(MT);
		ctx.currentRefs.setDatatypeId(DataTypeId.INTER_NEUTRON); 
		ctx.currentRefs.setCategoryId(CategoryId.CROSS);
		ENDF_CONT cont=ctx.in.parseCONT();
		cont.getC1();
		cont.getC2();
		// NL=1 records "NL=1", while NL=3 in MT=18 records "NL=3 (MT=18)".
		int NL=cont.getL1(); ctx.statistic("NL (number of Legendre components)","NL="+NL + (NL>1 ? (" (MT="+MT+")") : ""));
		cont.getL2();
		cont.getN1();
		int NG=cont.getN2();
		boolean sendMet=false;
		ArrayList lists=new ArrayList();
		int nbNonZeroGroups=0;
		// At least one LIST is read before the first SEND probe, and mark/reset return the stream
		// to the record after that LIST whether or not the probe succeeds.
		while (!sendMet) {
			ENDF_LIST list=ctx.in.parseLIST();
			lists.add(list);
			nbNonZeroGroups++;
			// Peek at next record to see if it is a SEND
			try {
				ctx.in.mark(200);
				ctx.in.parseSEND();
				ctx.in.reset();
				sendMet=true;
			} catch (ENDF_Exception e) {
				ctx.in.reset();
				sendMet=false;
			}
		}
		ctx.in.parseSEND();
		Location location=ctx.endMT();
		GENDF_RawSection rawSection=new GENDF_RawSection(MT,cont,lists);
		// Save
		ctx.output.put(ctx.currentRefs,rawSection,ctx.currentGENDFRefs, location);
	}
}
