/*
 * Fills a data block by reading stored ENDF sections and covariance records from files that the
 * local database locates, then parsing each one with a format filter. Both constructors pass their
 * lists to parse. For each item, openInputStream looks up the file name, zip entry, offset and
 * length, and the stream is wrapped in a context whose output is this block. The matching filter
 * then runs and hands each parsed tree back through put. A static helper builds an SQL condition
 * for the MF/MT pairs of a category and data block, and two nested row classes carry keys and
 * identifiers, with equality decided by key alone.
 */
package janus.database.local.endf;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.endf.ReactionId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalConnection;
import janus.db.AbsoluteRefs;
import janus.format.FormatException;
import janus.format.FormatFilterContext;
import janus.format.FormatFilterLoggerDebug;
import janus.format.FormatFilterOutput;
import janus.format.FormatFilterOutputException;
import janus.format.FormatInputStream;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.boxer.BOXER_FilterContext;
import janus.format.boxer.BOXER_Refs;
import janus.format.boxer.filters.BOXER_TapeFilter;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.files.ENDF_MaterialFilter;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endflike.ENDFLike_InputStream;
import janus.format.errorr.ERRORR_FilterContext;
import janus.format.errorr.ERRORR_Refs;
import janus.format.errorr.filters.ERRORR_MaterialFilter;
import janus.format.packed.PackedPath;
import janus.format.packed.endf.PackedENDFPath;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ENDFDatablock extends DataBlock implements FormatFilterOutput
{
	/**
	 * Caches the Class object for the logger below; it is filled in on first use while the class
	 * initializes.
	 */
	static Class endfDatablockClass;

	/**
	 * The ternary assigns endfDatablockClass during static initialization; if the class cannot be
	 * found, classForName turns that into NoClassDefFoundError.
	 */
	private static final Logger logger = Logger.getLogger(endfDatablockClass == null
		? (endfDatablockClass = classForName("janus.database.local.endf.ENDFDatablock")) : endfDatablockClass);

	/**
	 * Taken from the parent and used by both parse paths to look up locations and open streams.
	 */
	protected LocalConnection connection;

	/**
	 * The connection is assigned before parse runs, because openInputStream needs it for every
	 * section and covariance.
	 */
	public ENDFDatablock(DataBlockId newId, ENDFMaterial parent, List databaseSections, List databaseCovariances)
	throws BaseException
	{
		super(newId);
		setParent(parent);
		connection = parent.getConnection();
		parse(databaseSections, databaseCovariances);
	}

	/**
	 * Covariance-only variant: an empty section list is passed, so parse only walks the
	 * covariances.
	 */
	public ENDFDatablock(DataBlockId newId, ENDFMaterialCovAlone parent, List databaseCovariances)
	throws BaseException
	{
		super(newId);
		setParent(parent);
		connection = parent.getConnection();
		parse(Collections.EMPTY_LIST, databaseCovariances);
	}

	/**
	 * All sections are parsed before any covariance; the first item that throws ends the loop, so
	 * later items are not read.
	 */
	protected void parse(List databaseSections, List databaseCovariances) throws BaseException
	{
		for(Iterator it = databaseSections.iterator() ; it.hasNext() ; )
		{
			DatabaseSection section = (DatabaseSection)it.next();
			parseSection(section);
		}

		for(Iterator it = databaseCovariances.iterator() ; it.hasNext() ; )
		{
			DatabaseCovariance section = (DatabaseCovariance)it.next();
			parseCovariance(section);
		}
	}

	/**
	 * Reads one stored section: a packed path from nsub, mat, mf and mt plus the row found by
	 * sec_key in endf_locations select the bytes, and only that MF/MT is parsed. IO, ENDF and
	 * output failures are rethrown as ENDFBaseException with a prefix naming the stage.
	 */
	private void parseSection(DatabaseSection dbSection) throws LocalBaseException
	{
		InputStream inputStream = null;
		try
		{
			PackedENDFPath packedPath = new PackedENDFPath(dbSection.getNsub(), dbSection.getMat(), dbSection.getMf(), dbSection.getMt());
			inputStream = openInputStream(connection, "endf_locations", "sec_key", dbSection.getSecKey(), packedPath);

			ENDF_FilterContext ctx = new ENDF_FilterContext();

			// The Position is built over the same stream so the reader can report where records
			// lie.
			ctx.in = new ENDF_InputStream(inputStream, new Position(inputStream));
			ctx.currentRefs = getRefs();
			ctx.currentENDFRefs = new ENDF_Refs();
			ctx.logger = new FormatFilterLoggerDebug();
			// Routing output to this block means every parsed Data reaches put and is added to
			// this block's tree.
			ctx.output = this;

			ENDF_MaterialFilter filter = new ENDF_MaterialFilter();
			filter.parseMFMT(dbSection.getMf(), dbSection.getMt(), ctx);
		}
		catch(IOException e) { throw new ENDFBaseException("Parse : IO", e); }
		catch(ENDF_Exception e) { throw new ENDFBaseException("Parse : ENDF", e); }
		catch(FormatFilterOutputException e) { throw new ENDFBaseException("Parse : FFO", e); }
		finally
		{
			// The stream is closed on every path; a close failure is only logged, so it cannot
			// replace an exception already thrown from the try block.
			try
			{
				if(inputStream != null) inputStream.close();
			}
			catch(IOException e)
			{
				logger.error("Cannot close input stream", e);
			}
		}
	}

	/**
	 * Format codes select the reader: 1 uses ERRORR, 2 uses BOXER and 4 uses ENDF; any other code
	 * throws.
	 */
	private void parseCovariance(DatabaseCovariance dbCovariance)
	throws LocalBaseException
	{
		InputStream inputStream = null;
		try
		{
			// Skips the reaction's own ENDF MF33 record. Example: for a reaction block with MT
			// 102, a format-4 record with mf1=33 and mt1=102 returns without reading, while mt1=18
			// is parsed.
			if((getDatablockId() instanceof ReactionId)
			&& (dbCovariance.getFormat() == 4)
			&& (dbCovariance.getMf1() == 33))
			{
				ReactionId reactionId = (ReactionId)getDatablockId();
				if(dbCovariance.getMt1() == reactionId.getMT()) return;
			}

			// Only format 4 has a packed path; formats 1 and 2 pass null to openStream.
			PackedPath packedPath = null;
			switch(dbCovariance.getFormat())
			{
			case 1:
			case 2:
				packedPath = null;
				break;
			case 4:
				{
					// NSUB comes from the data type id; a negative result means there is no
					// mapping, and the read stops with an exception.
					int nsub = ENDF_DatabaseIdConverter.DatatypeId2NSUBCovariances(getRefs().getDatatypeId());
					if(nsub < 0)
						throw new ENDFBaseException("Cannot infer NSUB for " + getRefs().getDatatypeId());

					packedPath = new PackedENDFPath(nsub, dbCovariance.getMat1(), dbCovariance.getMf1(),
													dbCovariance.getMt1());
				}
				break;
			default:
				throw new ENDFBaseException("Unsupported covariances format : " + dbCovariance.getFormat());
			}

			// Covariances use their own location table and key column, but the same join and
			// lookup as sections.
			inputStream = openInputStream(connection, "endf_cov_locations", "cov_key", dbCovariance.getCovKey(), packedPath);

			// Three switches on the same format code build the context, then pick the filter; the
			// casts in the last switch rely on the type built here, so the switches must stay in
			// sync.
			FormatFilterContext ctx;
			switch(dbCovariance.getFormat())
			{
				case 1:
					ERRORR_FilterContext ctxErrorr = new ERRORR_FilterContext();
					ctxErrorr.in = new ENDFLike_InputStream(inputStream, new Position(inputStream));
					ctxErrorr.currentERRORRRefs = new ERRORR_Refs();
					ctx = ctxErrorr;
					break;
				case 2:
					BOXER_FilterContext ctxBoxer = new BOXER_FilterContext();
					ctxBoxer.in = new FormatInputStream(inputStream, new Position(inputStream));
					ctxBoxer.currentBOXERRefs = new BOXER_Refs();
					ctx = ctxBoxer;
					break;
				case 4:
					ENDF_FilterContext ctxEndf = new ENDF_FilterContext();
					ctxEndf.in = new ENDF_InputStream(inputStream, new Position(inputStream));
					ctxEndf.currentENDFRefs = new ENDF_Refs();
					ctx = ctxEndf;
					break;
				default:
					throw new ENDFBaseException("Unsupported covariances format : " + dbCovariance.getFormat());
			}
			// These shared fields are set after the switch so they apply to whichever context was
			// built.
			ctx.currentRefs = getRefs();
			ctx.logger = new FormatFilterLoggerDebug();
			ctx.output = this;

			switch(dbCovariance.getFormat())
			{
				case 1:
					ERRORR_MaterialFilter errorrFilter = new ERRORR_MaterialFilter();
					errorrFilter.parseMFMT(dbCovariance.getMf1(), dbCovariance.getMt1(), (ERRORR_FilterContext)ctx);
					break;
				case 2:
					// BOXER parses the whole stream as a tape rather than one MF/MT pair.
					BOXER_TapeFilter boxerFilter = new BOXER_TapeFilter();
					boxerFilter.parseTape((BOXER_FilterContext)ctx);
					break;
				case 4:
					ENDF_MaterialFilter endfFilter = new ENDF_MaterialFilter();
					endfFilter.parseMFMT(dbCovariance.getMf1(), dbCovariance.getMt1(), (ENDF_FilterContext)ctx);
					break;
				default:
					throw new ENDFBaseException("Unsupported covariances format : " + dbCovariance.getFormat());
			}
		}
		catch(IOException e) { throw new ENDFBaseException("Parse : IO", e); }
		catch(FormatException e) { throw new ENDFBaseException("Parse : ENDF", e); }
		catch(FormatFilterOutputException e) { throw new ENDFBaseException("Parse : FFO", e); }
		finally
		{
			try
			{
				if(inputStream != null) inputStream.close();
			}
			catch(IOException e)
			{
				logger.error("Cannot close input stream", e);
			}
		}
	}

	/**
	 * Joins the given location table with endf_files on file_key and filters on keyColumn equal to
	 * keyValue. Example: endf_locations, sec_key, 42 gives WHERE sec_key=42. Only the first row is
	 * read, and no row throws. The caller must close the returned stream.
	 */
	protected static InputStream openInputStream(LocalConnection connection, String tableName, String keyColumn, int keyValue, PackedPath packedPath)
	throws LocalBaseException
	{
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT file_name, zip_entry, loc_offset, loc_length \n");
		sbSql.append("FROM ").append(tableName).append(" loc \n");
		sbSql.append("  INNER JOIN endf_files f ON f.file_key=loc.file_key\n");
		sbSql.append("WHERE ").append(keyColumn).append("=").append(keyValue).append(" \n");

		PreparedStatement pst = null;
		ResultSet rs = null;
		try
		{
			pst = connection.prepareStatement(sbSql.toString());
			rs = pst.executeQuery();
			if(rs.next() == false)
				throw new ENDFBaseException("Can't get location for " + keyColumn + "=" + keyValue);

			String file_name = rs.getString(1);
			String zip_entry = rs.getString(2);
			long offset = rs.getLong(3);
			long length = rs.getLong(4);

			// The result set and statement are closed and nulled before the stream is opened, so
			// the stream does not depend on them and the finally block does not close them again.
			rs.close(); rs = null;
			pst.close(); pst = null;

			return connection.openStream(file_name, zip_entry, packedPath, offset, length);
		}
		catch(SQLException e) { throw new ENDFBaseException(e); }
		finally
		{
			// Reached with non-null handles only when an exception skipped the early close; a
			// failure here is also rethrown.
			if(rs != null)
			{
				try { rs.close(); }
				catch(SQLException e) { throw new ENDFBaseException(e); }
			}
			if(pst != null)
			{
				try { pst.close(); }
				catch(SQLException e) { throw new ENDFBaseException(e); }
			}
		}
	}

	/**
	 * Callback from the filters: null data is ignored, and a BaseException from addDataTree is
	 * rethrown as FormatFilterOutputException carrying only the original's toString text.
	 */
	public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location)
	throws FormatFilterOutputException
	{
		if(data == null) return;
		try
		{
			addDataTree(data);
		}
		catch(BaseException e)
		{
			throw new FormatFilterOutputException(e.toString());
		}
	}

	/**
	 * Every block returns the same shared resource-based dictionary provider.
	 */
	public ArcDicProvider getDicProvider()
	{
		return ArcDicResourceProvider.INSTANCE;
	}

	// With the H2 1.3.x workaround, comparisons are written in the negated form "-column=-value"
	static String buildDatablockCondition(
										String mfColumn,
										String mtColumn,
										CategoryId categoryId,
										DataBlockId datablockId,
										boolean h2_v1_3_xxx_workaround)
	throws BaseException
	{
		// Each MF/MT spec holds one MF and either one MT or an MT range, and the condition is
		// built from these specs.
		ENDF_DatabaseIdConverter.MfMt[] mfmts;
		try
		{
			mfmts = ENDF_DatabaseIdConverter.CategoryIdDatablockId2MfMt(categoryId, datablockId);
		}
		catch(ENDF_Exception e) { throw new ENDFBaseException(e.toString()); }

		// Both common values start from the first spec and drop to -1 as soon as any spec differs
		// or has an MT range; the checks against zero below treat -1 as "no common value".
		int commonMf = mfmts[0].getMf();
		int commonMt = mfmts[0].isSingleMtValue() ? mfmts[0].getSingleMtValue() : -1;

		for(int i=0 ; i<mfmts.length ; i++)
		{
			int mf = mfmts[i].getMf();
			if(mf != commonMf) commonMf = -1;

			if(mfmts[i].isSingleMtValue())
			{
				int mt = mfmts[i].getSingleMtValue();
				if(mt != commonMt) commonMt = -1;
			}
			else
			{
				commonMt = -1;
			}
		}

		StringBuffer sbSql = new StringBuffer();

		// Example: specs (MF 3, MT 1) and (MF 3, MT 2) give commonMf 3 and commonMt -1, so the
		// result is "(mf=3 AND (mt=1 OR mt=2))", or "(-mf=-3 AND (-mt=-1 OR -mt=-2))" with the
		// workaround.
		sbSql.append('(');
		if(commonMf >= 0)
		{
			if(h2_v1_3_xxx_workaround)
				sbSql.append("-").append(mfColumn).append("=-").append(commonMf);
			else
				sbSql.append(mfColumn).append("=").append(commonMf);

			if(commonMt >= 0)
			{
				if(h2_v1_3_xxx_workaround)
					sbSql.append(" AND -").append(mtColumn).append("=-").append(commonMt);
				else
					sbSql.append(" AND ").append(mtColumn).append('=').append(commonMt);
			}
			else
			{
				sbSql.append(" AND (");
				for(int i=0 ; i<mfmts.length ; i++)
				{
					if(i > 0) sbSql.append(" OR ");

					if(mfmts[i].isSingleMtValue())
					{
						if(h2_v1_3_xxx_workaround)
							sbSql.append('-').append(mtColumn).append("=-")
								 .append(mfmts[i].getSingleMtValue());
						else
							sbSql.append(mtColumn).append('=').append(mfmts[i].getSingleMtValue());
					}
					else
					{
						// Range bounds are written as plain comparisons even with the workaround;
						// only equalities are negated.
						sbSql.append('(')
							 .append(mtColumn).append(" >= ").append(mfmts[i].getMtFrom())
							 .append(" AND ")
							 .append(mtColumn).append(" <= ").append(mfmts[i].getMtTo())
							 .append(')');
					}
				}
				sbSql.append(')');
			}
		}
		else if(commonMt >= 0)
		{
			// Reached only when every spec has the same single MT, so no ranges occur. Example:
			// (MF 33, MT 18) and (MF 31, MT 18) give "(mt=18 AND (mf=33 OR mf=31))".
			if(h2_v1_3_xxx_workaround)
				sbSql.append('-').append(mtColumn).append("=-").append(commonMt);
			else
				sbSql.append(mtColumn).append('=').append(commonMt);
			sbSql.append(" AND (");
			for(int i=0 ; i<mfmts.length ; i++)
			{
				if(i > 0) sbSql.append(" OR ");
				if(h2_v1_3_xxx_workaround)
				{
					sbSql.append('-').append(mfColumn).append("=-").append(mfmts[i].getMf());
				}
				else
				{
					sbSql.append(mfColumn).append('=').append(mfmts[i].getMf());
				}
			}
			sbSql.append(')');
		}
		else
		{
			// With nothing in common, each spec becomes its own conjunction. Example: (MF 3, MT 1
			// to 5) and (MF 4, MT 2) give "((mf=3 AND mt >= 1 AND mt <= 5) OR (mf=4 AND mt=2))".
			for(int i=0 ; i<mfmts.length ; i++)
			{
				if(i > 0) sbSql.append(" OR ");

				if(h2_v1_3_xxx_workaround)
				{
					sbSql.append("(-").append(mfColumn).append("=-").append(mfmts[i].getMf())
						 .append(" AND ");
				}
				else
				{
					sbSql.append('(').append(mfColumn).append('=').append(mfmts[i].getMf())
						 .append(" AND ");
				}

				if(mfmts[i].isSingleMtValue())
				{
					if(h2_v1_3_xxx_workaround)
						sbSql.append('-').append(mtColumn).append("=-").append(mfmts[i].getSingleMtValue());
					else
						sbSql.append(mtColumn).append('=').append(mfmts[i].getSingleMtValue());
				}
				else
				{
					sbSql.append(mtColumn).append(" >= ").append(mfmts[i].getMtFrom())
						 .append(" AND ")
						 .append(mtColumn).append(" <= ").append(mfmts[i].getMtTo());
				}
				sbSql.append(')');
			}
		}
		// The outer parentheses keep any inner OR grouped when a caller joins this fragment with
		// other conditions.
		sbSql.append(')');

		return sbSql.toString();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be called from the static
	 * field initializer.
	 */
	static Class classForName(String className)
	{
		try { return Class.forName(className); }
		catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

	/**
	 * Immutable covariance row. equals and hashCode use cov_key only, so rows with the same key
	 * are equal whatever their other fields hold.
	 */
	public static class DatabaseCovariance
	{
		private final int cov_key;
		private final int format;
		private final int content;
		private final int mat1;
		private final int mf1;
		private final int mt1;
		private final int mat2;
		private final int mf2;
		private final int mt2;

		public DatabaseCovariance(int cov_key,
									int format,
									int content,
									int mat1,
									int mf1,
									int mt1,
									int mat2,
									int mf2,
									int mt2)
		{
			this.cov_key = cov_key;
			this.format = format;
			this.content = content;
			this.mat1 = mat1;
			this.mf1 = mf1;
			this.mt1 = mt1;
			this.mat2 = mat2;
			this.mf2 = mf2;
			this.mt2 = mt2;
		}

		public int getCovKey() { return cov_key; }
		public int getFormat() { return format; }
		public int getContent() { return content; }
		public int getMat1() { return mat1; }
		public int getMf1() { return mf1; }
		public int getMt1() { return mt1; }
		public int getMat2() { return mat2; }
		public int getMf2() { return mf2; }
		public int getMt2() { return mt2; }

		public boolean equals(Object o)
		{
			if(this == o) return true;
			DatabaseCovariance other = (DatabaseCovariance)o;
			return this.cov_key == other.cov_key;
		}

		public int hashCode()
		{
			return cov_key;
		}
	}

	/**
	 * Immutable section row identified by sec_key alone, for both equals and hashCode.
	 */
	public static class DatabaseSection
	{
		private final int sec_key;
		private final int nsub;
		private final int mat;
		private final int mf;
		private final int mt;

		public DatabaseSection(int sec_key, int nsub, int mat, int mf, int mt)
		{
			this.sec_key = sec_key;
			this.nsub = nsub;
			this.mat = mat;
			this.mf = mf;
			this.mt = mt;
		}

		public int getSecKey() { return sec_key; }
		public int getNsub() { return nsub; }
		public int getMat() { return mat; }
		public int getMf() { return mf; }
		public int getMt() { return mt; }

		public boolean equals(Object o)
		{
			if(this == o) return true;
			DatabaseSection other = (DatabaseSection)o;
			return this.sec_key == other.sec_key;
		}

		public int hashCode()
		{
			return sec_key;
		}
	}
}
