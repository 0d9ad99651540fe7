/*
 * Represents one category, a web quantity, inside an EXFOR dataset. It finds the materials (SF1
 * values) that have reactions matching both this category and the grandparent datatype, and counts
 * those reactions. The material map is queried on first use and then cached in the materials
 * field. Every lookup, presence test and matrix build reads that cached map, so the database is
 * queried at most once per instance. Control runs Dataset → Category → Material, and each level
 * reaches its parent through the inherited parent field.
 */
package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.EXFORMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.database.minimaterials.colormodes.ColorModeEXFORNbReacs;
import janus.database.minimaterials.colormodes.ColorModeGeneric;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * EXFOR implementation of ICategory.
 */
public class EXFORCategory extends EXFORDatabaseLevel implements Category {

private static final Logger logger = Logger.getLogger(EXFORCategory.class);

private String webQuantityCode;

public EXFORCategory(EXFORDataset parent, CategoryId id, String webQuantityCode) {
    super(id, parent);
    this.webQuantityCode = webQuantityCode;
}

/**
 * Builds the condition from this instance's own CategoryId; the static overload does the
 * conversion.
 */
String buildCategoryCondition() throws EXFORBaseException {
    return(buildCategoryCondition(getCategoryId()));
}

/**
 * Turns the CategoryId into its web quantity and returns an SQL fragment for the DIC_213 join used
 * in getMaterialsMap. For example, a web quantity ABC yields DIC_213.WEB_QUANTITY = 'ABC'. A
 * failed conversion is rethrown as EXFORBaseException.
 */
static String buildCategoryCondition(CategoryId categoryId) throws EXFORBaseException {
    try {
	String webQuantity = EXFOR_DatabaseIdConverter.CategoryIdtoWebQuantity(categoryId);
	return("DIC_213.WEB_QUANTITY = '" + webQuantity + "'");
    } catch (EXFOR_Exception e) {
	throw new EXFORBaseException(e);
    }
}


public CategoryId getCategoryId() {
    return(CategoryId) id;
}

protected EXFORDataset getDataset() {
    return(EXFORDataset) parent;
}

/**
 * Presence is tested against the cached material map, so the first call may run the SQL query.
 */
public Material getMaterial(MaterialId materialId) throws BaseException {
    if (isMaterialPresent(materialId))
	return new EXFORMaterial(this, materialId);
    else
	throw new BaseException("No " + materialId + " in " + id);
}

// memoized
private Map/*<MaterialId, Integer nbReations>*/ materials;

/**
 * On first call, joins DIC_213 to DIC_236 on reaction type and DIC_236 to EXFOR_REACTIONS on
 * quantity. It filters by this category and the datatype's condition, then groups by SF1, so each
 * row is one material and its count of matching reaction rows. Later calls return the cached map,
 * and an empty result is cached too.
 */
private Map/*<MaterialId, Integer nbReations>*/ getMaterialsMap() throws BaseException {
    if (materials == null) {
	materials = new HashMap();
	StringBuffer  sbSql = new StringBuffer();
	sbSql.append("SELECT SF1,COUNT(*) FROM \n");
	sbSql.append("DIC_213 INNER JOIN DIC_236 ON DIC_213.REACTION_TYPE = DIC_236.REACTION_TYPE ");
	sbSql.append("INNER JOIN EXFOR_REACTIONS ON DIC_236.QUANTITY = EXFOR_REACTIONS.QUANTITY ");
	sbSql.append("WHERE \n");
	// Both conditions come back as plain SQL text and are spliced into the statement, so the
	// prepared statement has no parameters to bind.
	sbSql.append(buildCategoryCondition());
	sbSql.append(" AND ");
	sbSql.append(getDataset().getDatatype().buildDatatypeCondition());
	sbSql.append(" GROUP BY SF1 ");
	PreparedStatement pst			= null;
	ResultSet		  rs			= null;
	try {
	    pst = connection.prepareStatement(sbSql.toString());
	    rs = pst.executeQuery();
	    while (rs.next()) {
		String sf1 = rs.getString(1);
		int	   nbReactions = rs.getInt(2);
		try {
		    // An SF1 that the dictionary cannot map is logged and left out of the map, and so also
		    // out of the matrix and presence checks.
		    MaterialId materialId = EXFOR_DatabaseIdConverter.SF1toMaterialId
			(dicProvider, sf1);
		    materials.put(materialId, new Integer(nbReactions));
		} catch (EXFOR_Exception ex) {
		    // Unknown dic entry
		    logger.warn(ex.toString());
		}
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
    return materials;
}

public Set getMaterialsIds() throws BaseException {
    return getMaterialsMap().keySet();
}


/**
 * The matrix uses two colour modes, one by reaction count and one generic for this category. Each
 * cached material of type 1 or 2 is cast to ChartableMaterialId and set with its count. Materials
 * of any other type are left out.
 */
public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException {
    MiniMaterialMatrix matrix = new MiniMaterialMatrix(
	new ColorMode[] { ColorModeEXFORNbReacs.instance,  new ColorModeGeneric(getCategoryId()) });
    Iterator it = getMaterialsMap().entrySet().iterator();
    while (it.hasNext()) {
	Map.Entry entry = (Map.Entry) it.next();
	MaterialId materialId = (MaterialId) entry.getKey();
	int nbReactions = ((Integer) entry.getValue()).intValue();
	switch (materialId.getType()) {
	  case 1 :
	  case 2 :
	      MiniMaterialState miniState =
		      new EXFORMiniMaterialState((ChartableMaterialId) materialId, nbReactions);
	      matrix.setMiniMaterialState(miniState);
	      break;
	  default : break;
	} // switch
    }
    return matrix;
}


/**
 * @return true if materialId is present in this Category
 */
public boolean isMaterialPresent(MaterialId id) throws BaseException {
    // A parameter named id hides the inherited id field inside this method.
    return getMaterialsIds().contains(id);
}


} // class
