/*
 * Turns the text output of the INTER program into one record per data line. parse reads lines
 * through ctx.in and matches each against DATA_LINE. A match fills an INTER_Line with the nuclide,
 * the reaction and the seven values, replaces ctx.currentINTERRefs with that line's refs, and puts
 * the record to ctx.output. Lines that do not match are dropped without a report, and the stop
 * flag is polled before each line.
 */
package janus.format.inter.filters;

import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatException;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.inter.INTER_FilterContext;
import janus.format.inter.INTER_Refs;
import janus.format.inter.data.INTER_Line;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the output of the INTER program (integral values computed from an ENDF file). Each data
 * line gives the nuclide (Z-symbol-A, then M or M2 for an isomer), the reaction MT and its name,
 * then seven values: the cross section at 2200 m/s, the cross section at E0, the Maxwellian
 * average, the g-factor, the resonance integral, the fission spectrum average and the cross
 * section at 14 MeV. For example:
 * <pre>
 *  92-U -235    18 (n,fission)  5.8503E+02 5.8503E+02 5.0531E+02 9.7660E-01 2.7546E+02 1.2357E+00 2.0616E+00
 * </pre>
 * The other lines (title, headers...) are skipped. The lines go to the neutron datatype, the
 * dataset named by the file, the material and the datablock of the reaction.
 */
public class INTER_FileFilter {
	/**
	 * The whole line must match. Group 1 is Z, group 2 the element symbol (matched, not used) and
	 * group 3 A. Group 4 is an optional isomer mark "M" or "m" with at most one digit, and group 5
	 * is MT. Group 6 is the reaction name, either parenthesised without spaces or any non-space
	 * token. Group 7 holds exactly seven whitespace-separated value tokens, so the tokenizer below
	 * never runs short.
	 */
	private static final Pattern DATA_LINE = Pattern.compile("\\s*(\\d+)\\s*-\\s*([A-Za-z]{1,2})\\s*-\\s*(\\d+)\\s*([Mm]\\d?)?\\s+(\\d+)\\s+(\\(\\S*\\)|\\S+)"
			+ "((?:\\s+\\S+){7})\\s*");

	/**
	 * Set only by stopImport and never cleared, so a stopped filter returns at once from a later
	 * parse.
	 */
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the line being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
	}

	public void parse(INTER_FilterContext ctx) throws IOException, FormatException, FormatFilterOutputException {
		File file = ctx.in.getCurrentPosition().getFile();
		AbsoluteRefs baseRefs = new AbsoluteRefs();
		baseRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		baseRefs.setDatasetId(new DataSetId(file != null ? file.getName() : "INTER"));
		baseRefs.setCategoryId(CategoryId.CROSS);

		while (!stopped) {
			Position begin = ctx.in.getCurrentPosition();
			String line = ctx.in.readLine();
			if (line == null)
				return;
			Matcher m = DATA_LINE.matcher(line);
			if (!m.matches())
				continue;
			INTER_Line interLine = new INTER_Line();
			interLine.setZ(Integer.parseInt(m.group(1)));
			interLine.setA(Integer.parseInt(m.group(3)));
			String isomer = m.group(4);
			// With no mark LISO is 0, a bare "M" gives 1, and "M2" gives 2, the digit after the
			// letter.
			interLine.setLISO(isomer == null ? 0 : (isomer.length() == 1 ? 1 : Integer.parseInt(isomer.substring(1))));
			interLine.setMT(Integer.parseInt(m.group(5)));
			interLine.setReaction(m.group(6));
			double[] values = new double[7];
			StringTokenizer st = new StringTokenizer(m.group(7));
			for (int i = 0; i < values.length; i++)
				values[i] = parseValue(st.nextToken());
			interLine.setSig2200(values[0]);
			interLine.setSigE0(values[1]);
			interLine.setAvgSigma(values[2]);
			interLine.setGFact(values[3]);
			interLine.setResInteg(values[4]);
			interLine.setSigFiss(values[5]);
			interLine.setSigE14(values[6]);
			Location location = new Location(begin, ctx.in.getCurrentPosition());

			ctx.currentINTERRefs = new INTER_Refs();
			ctx.currentINTERRefs.setLineNumber(begin.getLineNumber());
			ctx.currentINTERRefs.setZ(interLine.getZ());
			ctx.currentINTERRefs.setA(interLine.getA());
			ctx.currentINTERRefs.setLISO(interLine.getLISO());
			ctx.currentINTERRefs.setMT(interLine.getMT());
			ctx.statistic("INTER lines", "MT=" + interLine.getMT());

			// Each record gets its own AbsoluteRefs built from baseRefs, plus the material from Z,
			// A and LISO and the reaction datablock; baseRefs itself is left as is.
			AbsoluteRefs refs = new AbsoluteRefs(baseRefs);
			refs.setMaterialId(ENDF_DatabaseIdConverter.ZA2MaterialId(interLine.getZ(), interLine.getA(), interLine.getLISO()));
			refs.setDatablockId(new ReactionId(interLine.getMT()));
			ctx.output.put(refs, interLine, ctx.currentINTERRefs, location);
			// Progress is the byte offset reached, reported only when a notification is attached.
			if (ctx.getNotification() != null)
				ctx.getNotification().bytesRead(ctx.in.getCurrentPosition().getOffset());
		}
	}

	/**
	 * A value that is not a number (a dash...) gives NaN.
	 */
	private static double parseValue(String token) {
		try {
			return Double.parseDouble(token);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
