/*
 * parse pulls one line at a time from NUBASE_InputStream and replaces ctx.currentNUBASERefs with
 * the line's A, Z and state. It then puts the NubaseLine to ctx.output with refs naming nuclear
 * properties, the basic category, the isotope as material and the NUBASE info datablock. It
 * returns when parseLine gives null.
 */
package janus.format.nubase.filters;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.nubase.NUBASE_Exception;
import janus.format.nubase.NUBASE_FilterContext;
import janus.format.nubase.NUBASE_Refs;
import janus.format.nubase.data.NubaseLine;

import java.io.IOException;

/**
 * Reads the lines of a NUBASE table and puts each one, as the NUBASE information of its nucleus,
 * to the output. A line that cannot be read is reported and skipped. It can be stopped from
 * another thread.
 */
public class NUBASE_FileFilter {

	/** Dataset of the lines; an evaluation name given at import replaces it */
	public static final DataSetId DATASET_ID = new DataSetId("NUBASE");

	/**
	 * Set to true when parse begins, so only a stopImport call made during the parse ends it.
	 */
	private volatile boolean proceed;

	public void stopImport() {
		proceed = false;
	}

	public void parse(NUBASE_FilterContext ctx) throws IOException, NUBASE_Exception, FormatFilterOutputException {
		proceed = true;
		while (proceed) {
			// Taken before parseLine skips blank lines, so the Location also covers any leading
			// blank lines.
			Position begin = ctx.in.getCurrentPosition();
			NubaseLine line;
			try {
				line = ctx.in.parseLine();
			} catch (NUBASE_Exception e) {
				ctx.exception(e);
				// parseLine has already consumed the bad line, so this moves on instead of looping
				// on it.
				continue;
			}
			if (line == null)
				return;
			IsotopeMaterialId isotopeId = line.getIsotopeId();
			ctx.currentNUBASERefs = new NUBASE_Refs(new Integer(isotopeId.getA()), new Integer(isotopeId.getZ()), new Integer(isotopeId
					.getState()));
			AbsoluteRefs refs = new AbsoluteRefs();
			refs.setDatatypeId(DataTypeId.NUCLEAR_PROPERTIES);
			refs.setDatasetId(DATASET_ID);
			refs.setCategoryId(CategoryId.BASIC);
			refs.setMaterialId(isotopeId);
			refs.setDatablockId(MaterialDatablockId.NUBASE_INFO);
			refs.setDataId(0, line.getDataId());
			ctx.output.put(refs, line, ctx.currentNUBASERefs, new Location(begin, ctx.in.getCurrentPosition()));
		}
	}
}
