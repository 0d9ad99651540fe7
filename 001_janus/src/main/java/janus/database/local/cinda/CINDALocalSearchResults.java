/*
 * Turns each row of a CINDA search into a CINDA_Line wrapped as a search result, reading the
 * columns by position in the order the search selects them. Dictionary codes are resolved through
 * the shared provider and kept only when known, while old quantity codes and reader codes are
 * wrapped with empty descriptions. The layout flag changes how the material state and the
 * reference date are read, and it shifts the position of every column after the reference.
 */
package janus.database.local.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.database.cinda.CINDA_SearchResult;
import janus.database.cinda.CINDA_SearchResults;
import janus.database.local.LocalTableSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.cinda.CINDA_DatabaseIdConverter;
import janus.format.cinda.CINDA_Exception;
import janus.format.cinda.data.CINDA_Energy;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_ReferenceDate;
import janus.format.cinda.data.reference.CINDA_ReferenceParser;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * CINDA search rows, each read back into a CINDA line. In the legacy layout the reference date is
 * one column; in the current one it is a year and a month. A value that cannot be read back is
 * logged and left out of the line.
 */
public class CINDALocalSearchResults extends LocalTableSearchResults implements CINDA_SearchResults
{
  private static final Logger logger = Logger.getLogger(CINDALocalSearchResults.class);

  private final CINDADicProvider dicProvider;

  private final boolean legacySchema;

  public CINDALocalSearchResults(PreparedStatement sqlPst, ResultSet sqlRs, CINDADicProvider dicProvider, boolean legacySchema) throws SearchException
  {
    super(sqlPst, sqlRs, columnsHeaders, columnsClasses);
    this.dicProvider = dicProvider;
    this.legacySchema = legacySchema;
  }

  protected SearchResult readRow() throws SQLException
  {
    CINDA_Line line = new CINDA_Line();
    // The base keeps no operation: the line is written back with a blank one
    line.setOperation(' ');
    line.setBlockNumber(sqlRs.getString(1));
    int sequence = sqlRs.getInt(2);
    // getInt returns 0 for SQL NULL, so wasNull is what tells a missing sequence number apart from
    // 0.
    line.setSequenceNumber(sqlRs.wasNull() ? null : new Integer(sequence));
    int z = sqlRs.getInt(3);
    String a = sqlRs.getString(4);
    try
    {
      // The legacy layout reads the state column as text and the current one as an integer. A
      // material that cannot be converted is logged and left unset, and the rest of the line is
      // still read.
      line.setMaterialId(legacySchema ? CINDA_DatabaseIdConverter.ZAStateToMaterialIdLegacy(z, a, sqlRs.getString(5)) : CINDA_DatabaseIdConverter
          .ZAStateToMaterialId(z, a, sqlRs.getInt(5)));
    }
    catch (CINDA_Exception e)
    {
      logger.warn(e);
    }
    line.setReactionIn(sqlRs.getString(6));
    line.setReactionOut(sqlRs.getString(7));
    String q = sqlRs.getString(8);
    if (q != null && dicProvider.getNewCindaQuantityCodes().containsKey(q))
      line.setQuantityCode(dicProvider.getNewCindaQuantityCodes().getNewCindaQuantityCode(q));
    String oldq = sqlRs.getString(9);
    if (oldq != null)
      line.setOldQuantityCode(new OldNewCindaQuantityCode(new ArcDicEntry(oldq, "", new String[0])));
    // Area, country and lab are padded to 1, 3 and 3 characters and joined before the dictionary
    // lookup; "X", "AB" and null give "XAB" followed by four blanks.
    String institute = pad(sqlRs.getString(10), 1) + pad(sqlRs.getString(11), 3) + pad(sqlRs.getString(12), 3);
    if (dicProvider.getInstituteCodes().containsKey(institute))
      line.setInstituteCode(dicProvider.getInstituteCodes().getInstituteCode(institute));
    line.setHierarchy(sqlRs.getInt(13));
    String workType = sqlRs.getString(14);
    if (workType != null && dicProvider.getWorkTypes().containsKey(workType))
      line.setWorkType(dicProvider.getWorkTypes().getWorkType(workType));
    String reader = sqlRs.getString(15);
    if (reader != null)
      line.setReaderCode(new CindaReaderCode(new ArcDicEntry(reader, "", new String[0])));
    String eMin = sqlRs.getString(16);
    String eMax = sqlRs.getString(17);
    String refType = sqlRs.getString(18);
    String reference = sqlRs.getString(19);
    // From here the column index is counted, because the legacy layout has one date column where
    // the current layout has two.
    int i = 20;
    String refDate;
    if (legacySchema)
      refDate = sqlRs.getString(i++);
    else
    {
      int year = sqlRs.getInt(i++);
      boolean noYear = sqlRs.wasNull();
      int month = sqlRs.getInt(i++);
      // A null year gives an empty date. Year 1998 with month 3 gives "199803", and with month 11
      // it gives "199811"; a month of 0 or null (getInt returns 0) leaves the year alone.
      refDate = noYear ? "" : year + (month > 0 ? (month < 10 ? "0" : "") + month : "");
    }
    line.setComments(sqlRs.getString(i++));
    line.setModificationDate(sqlRs.getDate(i++));
    // The keyword columns follow in this fixed order; a null value is not set on the line.
    String[] keywords = { "MORELABS", "NUCPROD", "X4REAC" };
    for (int k = 0; k < keywords.length; k++)
    {
      String value = sqlRs.getString(i++);
      if (value != null)
        line.setKeywordAndValue(keywords[k], value);
    }
    // Energies and reference are parsed in one block, so a failing minimum energy also leaves the
    // maximum energy and the reference unset.
    try
    {
      // Padded to the fixed CINDA width, so a null column is parsed as all blanks.
      line.setEnergyMin(CINDA_Energy.parse(pad(eMin, CINDA_Energy.CINDA_LENGTH)));
      line.setEnergyMax(CINDA_Energy.parse(pad(eMax, CINDA_Energy.CINDA_LENGTH)));
      // Only the first character of the reference type is used; a line with no type or no
      // reference text gets no reference.
      if (refType != null && refType.length() > 0 && reference != null)
        line.setReference(CINDA_ReferenceParser.parse(dicProvider, refType.charAt(0), reference, CINDA_ReferenceDate.parse(refDate == null ? "" : refDate)));
    }
    catch (CINDA_Exception e)
    {
      logger.warn(e);
    }
    return new CINDA_SearchResult(line);
  }

  private static String pad(String s, int length)
  {
    // Only pads: a string longer than length is kept whole.
    StringBuffer sb = new StringBuffer(s == null ? "" : s);
    while (sb.length() < length)
      sb.append(' ');
    return sb.toString();
  }
}
