/*
 * Presents a local EXFOR database as a Base. It answers which data types, categories and searches
 * exist by querying the shared connection, and hands out EXFORDatatype and EXFORLocalSearch
 * objects for navigating deeper. The constructor passes the connection to the superclass only
 * inside a new EXFORDicProvider, so it also stores it in the inherited connection field for its
 * own queries. The schema is built once and shared by every search this base returns. shutdown
 * closes that one connection.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.CategoryId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * EXFOR local database.
 */
public class EXFORBase extends EXFORDatabaseLevel implements Base {

private static final Logger logger = Logger.getLogger(EXFORBase.class);

/**
 * Built once in the constructor and handed to every EXFORLocalSearch created by getSearch.
 */
private final EXFORSchema schema;

public EXFORBase(AbstractLocalBaseId id, LocalConnection connection)
	throws BaseException {
    super(id, new EXFORDicProvider(connection));
    // Sets the inherited field; the superclass constructor received only the dictionary provider
    // built from this connection.
    this.connection = connection;
    this.schema = new EXFORSchema(connection);
}


public BaseId getBaseId() {
    return (BaseId) id;
}


/**
 * A data type with no SF2 mapping returns false without a query. Otherwise it runs an exists check
 * on EXFOR_SF2S, using the same condition EXFORDatatype builds for its own queries.
 */
public boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException {
    String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
    if (sf2 == null)
        return false;
    try {
        String otherDic = "EXFOR_SF2S";
        String cond = EXFORDatatype.buildDatatypeCondition(datatypeId);
        return (connection.safeExecuteExistsQuery(otherDic, cond));
    } catch (SQLException ex) {
        throw new EXFORBaseException(ex);
    }
}

/**
 * Reads every SF2 row and converts it to a DataTypeId. Rows whose SF2 has no dictionary entry are
 * logged and skipped, so the set can hold fewer ids than there are rows.
 */
public Set getDatatypesIds() throws BaseException {
    String sql = "SELECT SF2 FROM EXFOR_SF2S";
    Set	    s				= new HashSet();
    PreparedStatement pst			= null;
    ResultSet		  rs			= null;
    try {
	pst = connection.prepareStatement(sql);
	rs = pst.executeQuery();
	while (rs.next()) {
	    String sf2 = rs.getString(1);
	    try {
		DataTypeId datatypeId = EXFOR_DatabaseIdConverter.SF2toDatatypeId
		    (dicProvider, sf2);
		s.add(datatypeId);
	    } catch (EXFOR_Exception ex) {
		// Unknown dic entry
		logger.warn(ex.toString());
	    }
	}
	// Closing and nulling here on the normal path leaves the finally block to close only what an
	// exception left open.
	rs.close(); rs = null;
	pst.close(); pst = null;
	return s;
    } catch (SQLException ex) {
	throw new EXFORBaseException(ex);
    } finally {
	if (rs != null)  try { rs.close();  } catch (SQLException ex) { throw new EXFORBaseException(ex); }
	if (pst != null) try { pst.close(); } catch (SQLException ex) { throw new EXFORBaseException(ex); }
    }
}

public DataType getDataType(DataTypeId datatypeId) throws BaseException {
    if (isDatatypePresent(datatypeId))
	return new EXFORDatatype(this, datatypeId);
    else
	throw new EXFORBaseException("No " + datatypeId + " in " + id);
}

/**
 * Built from every web quantity code in the dictionary rather than from stored data, so it can
 * list categories that have no reactions.
 */
public Set getKnownCategoryIds() throws BaseException {
    Set		s = new HashSet();
    DicWebQuantityCodes dic = dicProvider.getWebQuantityCodes();
    Iterator it = dic.getEntries().iterator();
    while (it.hasNext()) {
	WebQuantityCode wq = (WebQuantityCode) it.next();
	CategoryId	catid = CategoryId.getInstance(wq.getWebQuantityCode(), wq.getExpansion(), 999);
	s.add(catid);
    }
    return s;
}

/**
 * Only SearchType.EXFOR can be present. It is reported present when the connection's exists query
 * finds a row in EXFOR_REACTIONS, with no conditions.
 */
public boolean isSearchPresent(SearchType searchType) throws BaseException {
    try {
	if (searchType.equals(SearchType.EXFOR) == false)
	    return false;
	return(connection.safeExecuteExistsQuery(new String[] { "EXFOR_REACTIONS" }, new String[0]));
    } catch (SQLException ex) {
	throw new BaseException(ex);
    }
}

/**
 * Does not check searchType or isSearchPresent; every call returns a new EXFORLocalSearch on the
 * shared connection, dictionaries and schema.
 */
public Search getSearch(SearchType searchType) throws BaseException {
    return new EXFORLocalSearch(connection, dicProvider, schema);
}


public void shutdown() throws BaseException {
    try {
	connection.close();
    } catch (SQLException ex) { throw new BaseException("shutdown failed", ex); }
}


public void accept(BaseVisitor visitor) {
    visitor.visitEXFORBase(this);
}


} // class
