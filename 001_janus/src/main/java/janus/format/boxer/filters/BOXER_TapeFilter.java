/*
 * Reads a BOXER file table by table and sends each table to the output as a data node. parseTape
 * loops over header lines: parseHeader splits the fixed columns, readValues collects as many
 * blank-separated numbers as the header asks for, and put builds the database refs, the data
 * object and the format refs before calling ctx.output.put. The last group-bounds table is kept
 * and sent to each new material before that material's first other table. The loop ends at the end
 * of the stream, on a format error, or after stopImport.
 */
package janus.format.boxer.filters;

import janus.data.Data;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatException;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.Position;
import janus.format.boxer.BOXER_FilterContext;
import janus.format.boxer.BOXER_Refs;
import janus.format.boxer.data.BOXER_CorrelationMatrix;
import janus.format.boxer.data.BOXER_CrossSection;
import janus.format.boxer.data.BOXER_DataNode;
import janus.format.boxer.data.BOXER_EnergyGroups;
import janus.format.boxer.data.BOXER_RelCovarianceMatrix;
import janus.format.boxer.data.BOXER_RelStdDev;
import janus.format.boxer.data.BOXER_Table;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a BOXER file (covariances written by the NJOY COVR module), a sequence of tables. Each
 * table begins with a header line: the type in column 1, the library identification in columns
 * 3-14, a description in columns 16-36, then the integers MAT (5 columns), MT (4), MAT1 (5), MT1
 * (4), NG (4), and six more fields (3, 4, 3, 4, 4, 4 columns) not used here. Its values follow,
 * separated by blanks (Fortran numbers, with or without E): NG+1 group bounds (eV) for the type 1,
 * NG cross sections (barn) for the type 2, NG relative standard deviations for the type 3, and
 * NG x NG values, row after row, for the relative covariance matrix (type 4) or the correlation
 * matrix (type 5, in thousandths) of (MAT, MT) with (MAT1, MT1).
 * <p>
 * The data go to the neutron datatype, the dataset named by the library identification, the
 * material MAT and the datablock MT, in a BOXER node. The group bounds go to the general
 * information datablock of every material of the file. When the context already has refs (a
 * table read back from a base), the data go there.
 */
public class BOXER_TapeFilter {
	/**
	 * The layout in order: a type digit, a blank, a 12-character library id, a blank, a
	 * 21-character description, then MAT, MT, MAT1, MT1, NG and six unused fields of digits or
	 * blanks, with any trailing text allowed.
	 */
	private static final Pattern HEADER = Pattern.compile("([0-9]) (.{12}) (.{21})([0-9 ]{5})([0-9 ]{4})([0-9 ]{5})([0-9 ]{4})([0-9 ]{4})"
			+ "([0-9 ]{3})([0-9 ]{4})([0-9 ]{3})([0-9 ]{4})([0-9 ]{4})([0-9 ]{4}).*");

	/**
	 * Volatile, so a stop set from another thread is seen by the parse loop, which checks it only
	 * between tables.
	 */
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the table being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
	}

	public void parseTape(BOXER_FilterContext ctx) throws IOException, FormatException, FormatFilterOutputException {
		AbsoluteRefs baseRefs = ctx.currentRefs;
		// With refs already in the context, every table goes to them; otherwise refs are built
		// anew from each header.
		boolean readBack = baseRefs != null;
		BOXER_Table groups = null;
		Location groupsLocation = null;
		// The MATs already seen, so that the group bounds go to each material once.
		Set materials = new HashSet();

		while (!stopped) {
			// Taken before the header, so the table's location covers the header and the values.
			Position begin = ctx.in.getCurrentPosition();
			String line = readLine(ctx);
			if (line == null)
				return;
			if (line.trim().length() == 0)
				continue;
			BOXER_Table.Header header = parseHeader(line);
			// Set before the values are read, so getCurrentFormatRefs names this table if reading
			// fails.
			ctx.currentBOXERRefs = new BOXER_Refs();
			ctx.currentBOXERRefs.setType(header.getType());
			ctx.currentBOXERRefs.setMAT(header.getMAT());
			ctx.currentBOXERRefs.setMT(header.getMT());
			ctx.currentBOXERRefs.setMAT1(header.getMAT1());
			ctx.currentBOXERRefs.setMT1(header.getMT1());
			BOXER_Table table = new BOXER_Table(header, readValues(ctx, header));
			Location location = new Location(begin, ctx.in.getCurrentPosition());
			// Progress is reported as the location's offset plus its length, which is how far the
			// file has been read.
			if (ctx.getNotification() != null)
				ctx.getNotification().bytesRead(location.getOffset() + location.getLength());
			ctx.statistic("BOXER tables", "type=" + header.getType());

			if (!readBack) {
				baseRefs = new AbsoluteRefs();
				baseRefs.setDatatypeId(DataTypeId.INTER_NEUTRON);
				String library = header.getLibraryId().trim();
				File file = location.getFile();
				// The dataset name is the trimmed library id, else the file name, else BOXER when
				// the input is no file.
				baseRefs.setDatasetId(new DataSetId(library.length() > 0 ? library : (file != null ? file.getName() : "BOXER")));
				baseRefs.setCategoryId(CategoryId.CROSS);
			}
			if (header.getType() == BOXER_Table.TYPE_GROUPS) {
				groups = table;
				groupsLocation = location;
				// On read back, the bounds go to the context's refs with MAT 0, which keeps their
				// material. Otherwise they go to their own MAT when it is positive and new; a MAT
				// of 0 only keeps them for later tables.
				if (readBack)
					put(ctx, baseRefs, table, location, 0);
				else if (header.getMAT() > 0 && materials.add(new Integer(header.getMAT())))
					put(ctx, baseRefs, table, location, header.getMAT());
				continue;
			}
			// Example: bounds with MAT 0, then a type 2 table for MAT 9228 MT 102. 9228 is new, so
			// the bounds go first to its general information, then the cross sections to its
			// datablock 102; a later type 3 table for 9228 sends only itself.
			if (!readBack && materials.add(new Integer(header.getMAT())) && groups != null)
				put(ctx, baseRefs, groups, groupsLocation, header.getMAT());
			put(ctx, baseRefs, table, location, header.getMAT());
		}
	}

	/**
	 * Sends the data of a table in a BOXER node: the group bounds to the general information of the
	 * material MAT, the other tables to its datablock MT. A material 0 keeps the one of refs.
	 */
	private static void put(BOXER_FilterContext ctx, AbsoluteRefs refs, BOXER_Table table, Location location, int MAT) throws FormatException,
			FormatFilterOutputException {
		BOXER_Table.Header header = table.getHeader();
		// A copy, so the caller's refs stay the same for the next tables.
		AbsoluteRefs dataRefs = new AbsoluteRefs(refs);
		if (MAT > 0)
			dataRefs.setMaterialId(new MATMaterialId(MAT));
		Data data;
		switch (header.getType()) {
		case BOXER_Table.TYPE_GROUPS:
			dataRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
			data = new BOXER_EnergyGroups(table);
			break;
		case BOXER_Table.TYPE_CROSS_SECTIONS:
			data = new BOXER_CrossSection(table);
			break;
		case BOXER_Table.TYPE_REL_STD_DEV:
			data = new BOXER_RelStdDev(table);
			break;
		case BOXER_Table.TYPE_REL_COVARIANCES:
			data = new BOXER_RelCovarianceMatrix(table);
			break;
		case BOXER_Table.TYPE_CORRELATIONS:
			data = new BOXER_CorrelationMatrix(table);
			break;
		default:
			// Only codes 1 to 5 are known; a header digit of 0 or 6 to 9 gets here after its NG
			// values were read.
			throw new FormatException("Unknown BOXER table type", String.valueOf(header.getType()));
		}
		if (header.getType() != BOXER_Table.TYPE_GROUPS)
			dataRefs.setDatablockId(new ReactionId(header.getMT()));
		// The refs of the table put, which may be the group bounds read before the current table
		BOXER_Refs formatRefs = (BOXER_Refs) ctx.currentBOXERRefs.clone();
		formatRefs.setType(header.getType());
		formatRefs.setMT(header.getMT());
		formatRefs.setMAT1(header.getMAT1());
		formatRefs.setMT1(header.getMT1());
		// The MAT comes from the argument when bounds are sent to another material, else from the
		// table's own header.
		formatRefs.setMAT(MAT > 0 ? MAT : header.getMAT());
		BOXER_DataNode node = new BOXER_DataNode();
		node.addData(data);
		ctx.output.put(dataRefs, node, formatRefs, location);
	}

	private static String readLine(BOXER_FilterContext ctx) throws IOException {
		byte[] line = ctx.in.readBytesLine();
		// ISO-8859-1 maps each byte to one char, so the regex columns match the byte columns.
		return line == null ? null : new String(line, "ISO-8859-1");
	}

	private static BOXER_Table.Header parseHeader(String line) throws FormatException {
		Matcher m = HEADER.matcher(line);
		if (!m.matches())
			throw new FormatException("BOXER header expected", line);
		try {
			// The type is a single digit; the library id is kept untrimmed, and the description is
			// trimmed.
			return new BOXER_Table.Header(Integer.parseInt(m.group(1)), m.group(2), m.group(3).trim(), parseInt(m.group(4)), parseInt(m.group(5)),
					parseInt(m.group(6)), parseInt(m.group(7)), parseInt(m.group(8)));
		} catch (NumberFormatException e) {
			throw new FormatException("Bad BOXER header", line);
		}
	}

	private static int parseInt(String field) {
		// A blank field reads as 0; a field with an inner blank such as "9 2" fails and becomes a
		// Bad BOXER header.
		String s = field.trim();
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/**
	 * Reads the values of the table, on as many lines as needed. Correlations are turned from
	 * thousandths to fractions.
	 */
	private static double[] readValues(BOXER_FilterContext ctx, BOXER_Table.Header header) throws IOException, FormatException {
		double[] values = new double[header.getNbValues()];
		int n = 0;
		while (n < values.length) {
			String line = readLine(ctx);
			if (line == null)
				throw new FormatException("Unexpected end of BOXER table", n + " values of " + values.length);
			// Numbers past the needed count on the last line are ignored, and the next table
			// starts on the next line.
			for (StringTokenizer st = new StringTokenizer(line); st.hasMoreTokens() && n < values.length;) {
				String token = st.nextToken();
				try {
					values[n++] = parseDouble(token);
				} catch (NumberFormatException e) {
					throw new FormatException("Bad BOXER value", token);
				}
			}
		}
		// Example: 1000 becomes 1.0 and -250 becomes -0.25.
		if (header.getType() == BOXER_Table.TYPE_CORRELATIONS) {
			for (int i = 0; i < values.length; i++)
				values[i] /= 1000.;
		}
		return values;
	}

	/**
	 * A Fortran number, whose exponent may have no E ("1.5-3").
	 */
	static double parseDouble(String token) {
		StringBuffer sb = new StringBuffer(token.length() + 1);
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (c == 'd' || c == 'D' || c == 'e')
				c = 'E';
			// Example: "1.5-3" becomes 1.5E-3 and "1.0d+2" becomes 1.0E+2, while a leading sign
			// ("-2.0") or a sign already after E is left alone.
			if ((c == '+' || c == '-') && i > 0 && sb.charAt(sb.length() - 1) != 'E')
				sb.append('E');
			sb.append(c);
		}
		return Double.parseDouble(sb.toString());
	}
}
