/*
 * Loops over the input of a CINDA_FilterContext and parses each data line through
 * CINDA_InputStream.parseLine. It hands the result, its AbsoluteRefs and its Location to
 * ctx.output. The context's currentCINDARefs is replaced for every line, so errors and output
 * carry the line, block and sequence numbers of the line being handled.
 */
package janus.format.cinda.filters;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.CINDA_FilterContext;
import janus.format.cinda.CINDA_Refs;
import janus.format.cinda.data.CINDA_Line;

import java.io.IOException;

/**
 * Reads the lines of a CINDA file and puts each one to the output. The header lines (starting
 * with "CINDA") and the blank ones are skipped; a line that cannot be read is reported and
 * skipped. It can be stopped from another thread.
 */
public class CINDA_FileFilter {

	public static final DataSetId DATASET_ID = new DataSetId("CINDA");

	/**
	 * Volatile because stopImport is called from another thread while parseFile loops; the loop
	 * reads it once before each line.
	 */
	private volatile boolean proceed;

	public void stopImport() {
		proceed = false;
	}

	public void parseFile(CINDA_FilterContext ctx) throws IOException, CINDA_Exception, FormatFilterOutputException {
		// Reset on each call, so a stop requested before parseFile starts has no effect.
		proceed = true;
		while (proceed) {
			// Taken before the read, so the Location given to the output spans exactly this line.
			Position begin = ctx.in.getCurrentPosition();
			String line = ctx.in.readLine();
			if (line == null)
				return;
			if (line.startsWith("CINDA") || line.trim().length() == 0)
				continue;
			// Set before parsing, so a line that fails is still reported with its line number,
			// with block and sequence null.
			ctx.currentCINDARefs = new CINDA_Refs(begin.getLineNumber(), null, null);
			try {
				CINDA_Line cindaLine = CINDA_InputStream.parseLine(line, begin.getLineNumber(), ctx.getDicProvider());
				ctx.currentCINDARefs = new CINDA_Refs(begin.getLineNumber(), cindaLine.getBlockNumber(), cindaLine.getSequenceNumber());
				AbsoluteRefs refs = new AbsoluteRefs();
				DataTypeId datatypeId = DataTypeId.getInstance(cindaLine.getReactionIn());
				// DataTypeId.getInstance can return null for an unrecognised incoming particle;
				// the datatype is then left unset rather than set to null.
				if (datatypeId != null)
					refs.setDatatypeId(datatypeId);
				refs.setDatasetId(DATASET_ID);
				refs.setMaterialId(cindaLine.getMaterialId());
				refs.setDataId(0, cindaLine.getDataId());
				ctx.output.put(refs, cindaLine, ctx.currentCINDARefs, new Location(begin, ctx.in.getCurrentPosition()));
			} catch (CINDA_Exception e) {
				// Only CINDA_Exception is caught here. IO and output errors leave the loop and end
				// the whole parse.
				ctx.exception(e);
			}
		}
	}
}
