/*
 * Represents the single EXFOR dataset under a data type. It discovers its categories by collecting
 * the distinct quantity codes in exfor_reactions for the parent datatype. Each code is mapped
 * through the new-quantity dictionary to a CategoryId and a web quantity code. The map is filled
 * on first use and cached. getCategory passes the cached web quantity code into each EXFORCategory
 * it creates, and that category later queries through this dataset's datatype.
 */
package janus.database.local.exfor;

import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * EXFOR implementation of IDataSet
 */
public class EXFORDataset extends EXFORDatabaseLevel implements DataSet {

private static final Logger logger = Logger.getLogger(EXFORDataset.class);

public EXFORDataset(EXFORDatatype parent) throws BaseException {
    // Every instance carries the same id, DataSetId.EXFOR, so instances differ only by their
    // parent datatype.
    super(DataSetId.EXFOR, parent);
}

private Map/*<CategoryId categoryId, String webQuantity>*/ categories = null;

/**
 * Groups exfor_reactions by quantity under the datatype condition, so each distinct quantity code
 * is read once. Codes missing from the dictionary, or that fail conversion, are logged and
 * skipped. If two quantities map to the same CategoryId, the later row's web quantity code
 * replaces the earlier one. The result, even if empty, is kept for later calls.
 */
private Map/*<CategoryId, String WebQuantityCode>*/ getCategoriesMap() throws BaseException {
    if (categories == null) {
	categories = new HashMap();
	StringBuffer  sbSql = new StringBuffer();
	sbSql.append("SELECT quantity FROM exfor_reactions \n");
	sbSql.append("WHERE \n");
	sbSql.append(getDatatype().buildDatatypeCondition() + "\n");
	sbSql.append("GROUP BY quantity\n");
	PreparedStatement pst			= null;
	ResultSet		  rs			= null;
	// The dictionary is fetched once, before the query, and reused for every row.
	DicNewQuantityCodes dicNewQuantities = dicProvider.getNewQuantityCodes();
	try {
	    pst = connection.prepareStatement(sbSql.toString());
	    rs = pst.executeQuery();
	    while (rs.next()) {
		String dic236QuantityStr = rs.getString(1);
		if (dicNewQuantities.containsKey(dic236QuantityStr)) {
		    NewQuantityCode dic236Quantity = dicNewQuantities.getNewQuantityCode(dic236QuantityStr);
		    try {
			EXFOR_DatabaseIdConverter.CategoryIdWebQuantity categoryIdWebQuantity =
			    EXFOR_DatabaseIdConverter.quantitytoCategoryId(dicProvider, dic236Quantity);
			categories.put(categoryIdWebQuantity.getCategoryId(), categoryIdWebQuantity.getWebQuantityCode());
		    } catch (EXFOR_Exception ex) {
			// Unknown DIC
			logger.warn(ex.toString());
		    }
		} else
		    logger.warn("Unknown Quantity [" + dic236QuantityStr + "]");
	    }
	    rs.close(); rs = null;
	    pst.close(); pst = null;
	} catch (SQLException ex) {
	    throw new EXFORBaseException(ex);
	} finally {
	    if (rs != null)  try { rs.close();  } catch (SQLException ex) { throw new EXFORBaseException(ex); }
	    if (pst != null) try { pst.close(); } catch (SQLException ex) { throw new EXFORBaseException(ex); }
	}
    } // if
    return categories;
}

public Set getCategoriesIds() throws BaseException {
    return getCategoriesMap().keySet();
}

/**
 * Both map reads use the cache, so at most the first call touches the database.
 */
public Category getCategory(CategoryId categoryId) throws BaseException {
    if (getCategoriesMap().containsKey(categoryId)) {
	String webQuantityCode = (String) getCategoriesMap().get(categoryId);
	return new EXFORCategory(this, categoryId, webQuantityCode);
    } else
	throw new BaseException("No " + categoryId + " in " + id);
}


public DataSetId getDatasetId() {
    return(DataSetId) id;
}

protected EXFORDatatype getDatatype() {
    return(EXFORDatatype) parent;
}


public boolean isCategoryPresent(CategoryId categoryId) throws BaseException {
    return getCategoriesMap().containsKey(categoryId);
}




} // class
