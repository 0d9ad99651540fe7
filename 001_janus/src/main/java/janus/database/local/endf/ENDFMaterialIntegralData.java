/*
 * Holds a material's integral-data rows, one per reaction MT and library, loaded from endf_inter
 * joined to materials and libraries, and offers them as a simple table or as a filtered row list.
 * buildMaterialIntegralData runs the query and builds the instance, and getTable and getRows only
 * read the stored list afterwards. Database NULLs are kept as null fields, not as zero.
 */
package janus.database.local.endf;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//=====================================================================
public class ENDFMaterialIntegralData extends DataLeaf
    implements TableSimpleProducer
{
  //------------------------------------------------------------------------
    public static final long serialVersionUID = 5350643909130537284L;

  //------------------------------------------------------------------------
  // inner classes

    public static class Id extends DataLeafId {
	public static final long serialVersionUID = 5350643909130537284L;
	private Id() {
	}
	
	/**
	 * Any Id equals any other Id because the class has no fields; this matters since the
	 * constructor below passes a fresh Id rather than the shared ID.
	 */
	public boolean equals(Object o) {
	    if (o == this) {
		return true;
	    }
	    if (!(o instanceof Id)) {
		return false;
	    }
	    Id oId = (Id)o;
	    return true;
	}
	
	public String toString() {
	    return "Integral data";
	}
	
	public String code() {
	    return "integral_data";
	}
	
	public static DataId decode(String code) {
	    // Calling equals on the literal means a null code returns null instead of throwing.
	    return "integral_data".equals(code) ? ID : null;
	}
    }
    
  //------------------------------------------------------------------------
    public static final Id ID = new Id();

  //------------------------------------------------------------------------
  // constructors
    
    private MaterialId materialId;
    /**
     * List of Row objects; when built by buildMaterialIntegralData it is ordered by mt, then
     * library name.
     */
    private List rowsList;

    public ENDFMaterialIntegralData(MaterialId materialId, List rowsList) {
	super(new Id());
	this.materialId = materialId;
	this.rowsList =  rowsList;
    }
    
    /**
     * Joins come from ENDFSchema and the material filter from ENDFMaterial.buildMaterialCondition;
     * the query runs on the material's connection.
     */
    public static ENDFMaterialIntegralData buildMaterialIntegralData(ENDFMaterial material)
	throws ENDFBaseException
    {
	StringBuffer sbSql = new StringBuffer();
	
	// select
	sbSql.
	    append("SELECT ").
	    append("mt, lib_name, sig2200, sige0, avgsig, gfact, resinteg, sigfiss, sige14, ").
	    append("file_key, line").
	    append("\n");

	sbSql.
	    append("FROM endf_inter, endf_materials, endf_libraries \n");

	// where
	sbSql.append("WHERE \n");
	
	sbSql.append(ENDFSchema.getJoinMaterialsInter()).append(" AND ");
	sbSql.append(ENDFSchema.getJoinLibrariesMaterials()).append(" AND ");

	// material range condition
	sbSql.append(ENDFMaterial.buildMaterialCondition(material.getMaterialId())).append("\n");
	
	// order by
	sbSql.append("ORDER BY mt, lib_name");

	List rowsList = new ArrayList();
	PreparedStatement pst = null;
	ResultSet rs = null;

	try {
	    pst = material.getConnection().prepareStatement(sbSql.toString());
	    rs = pst.executeQuery();
	    while (rs.next()) {
		Row row = new Row();

		row.mt = rs.getInt(1);
		row.libraryName = rs.getString(2);
		row.sig2200 =
		    new DoubleValue(rs.getDouble(3), NuclearUnit.BARN);
		// getDouble returns 0 for SQL NULL, so each wasNull check must come right after the read
		// it tests to swap that 0 for null.
		if(rs.wasNull()) row.sig2200=null;
		row.sigE0 = 
		    new DoubleValue(rs.getDouble(4), NuclearUnit.BARN);
		if(rs.wasNull()) row.sigE0=null;
		row.avgSig = 
		    new DoubleValue(rs.getDouble(5), NuclearUnit.BARN);
		if(rs.wasNull()) row.avgSig=null;
		row.gFact = 
		    new DoubleValue(rs.getDouble(6), Unit.DIMENSIONLESS);
		if(rs.wasNull()) row.gFact=null;
		row.resInteg = 
		    new DoubleValue(rs.getDouble(7), NuclearUnit.BARN);
		if(rs.wasNull()) row.resInteg=null;
		row.sigFiss =
		    new DoubleValue(rs.getDouble(8), NuclearUnit.BARN);
		if(rs.wasNull()) row.sigFiss=null;
		row.sigE14 =
		    new DoubleValue(rs.getDouble(9), NuclearUnit.BARN);
		if(rs.wasNull()) row.sigE14=null;

		rowsList.add(row);
	    }
	    
	    rs.close();
	    rs = null;
	    pst.close();
	    pst = null;
	    
	} catch (SQLException e) {
	    throw new ENDFBaseException(e);
	} finally {
	    if (rs != null) {
		try { rs.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
	    }
	    if (pst != null) {
		try { pst.close (); } catch (SQLException e) { throw new ENDFBaseException(e); }
	    }
	} // end: try-catch-finally    
	// Runs after the finally block; a material with no integral rows gets an instance with an
	// empty list.
	return new ENDFMaterialIntegralData(material.getMaterialId(), rowsList);
    }
    
  //------------------------------------------------------------------------
  // TableSimpleProducer implementation
    
    public String getTitle() {
	// Uses the material's long name, so materialId must not be null.
	return new StringBuffer().
	    append("Integral data for nuclide ").
	    append(this.materialId.getLongName()).
	    toString();
    }
    
    /**
     * Builds one table row per stored Row with cells in header order; column 0 wraps the MT in a
     * ReactionId, and absent values stay null cells.
     */
    public Table getTable() {
	String[] headers = {"Reaction", "Library", "Sig(2200)", "Sig(E0)", "Avg-Sigma",
			    "G-fact", "Res Integ", "Sig(Fiss)", "Sig(E14)"};
	Object[][] columns = new Object[rowsList.size()][headers.length];
	final String nullCell = "-";

	for (int r = 0; r < rowsList.size(); r++) {
	    Row row = (Row)rowsList.get(r);
	    columns[r][0] = new ReactionId( row.mt );
	    columns[r][1] = row.libraryName;
	    columns[r][2] = (row.sig2200 != null ? row.sig2200 : null);
	    columns[r][3] = (row.sigE0   != null ? row.sigE0   : null);
	    columns[r][4] = (row.avgSig  != null ? row.avgSig  : null);
	    columns[r][5] = (row.gFact   != null ? row.gFact   : null);
	    columns[r][6] = (row.resInteg!= null ? row.resInteg: null);
	    columns[r][7] = (row.sigFiss != null ? row.sigFiss : null);
	    columns[r][8] = (row.sigE14  != null ? row.sigE14  : null);
	}

	return new Table(headers, columns);
    }

    /**
     * The outer loop runs over dataset ids, so results are grouped in the order of datasetIds and
     * keep stored order within each group; an id listed twice adds its rows twice.
     */
    public List getRows(ReactionId reactionId, List datasetIds) {
	List result = new ArrayList();
	Iterator it = datasetIds.iterator();
	while (it.hasNext()) {
	    DataSetId datasetId = (DataSetId)it.next();
	    for (int r = 0; r < rowsList.size(); r++) {
		Row row = (Row)rowsList.get(r);
		// A row matches when its MT equals the reaction's MT and its library name equals the
		// dataset name.
		if ( row.mt == reactionId.getMT() && row.libraryName.equals(datasetId.getName()) ) {
		    result.add(row);
		}
	    }
	}
	return result;
    }

  //------------------------------------------------------------------------
  // inner class
    public static class Row
	implements Serializable
    {
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Public fields filled by buildMaterialIntegralData; a null DoubleValue means the database
	 * column was NULL.
	 */
	public int mt;
	public String libraryName;
	public DoubleValue sig2200;
	public DoubleValue sigE0;
	public DoubleValue avgSig;
	public DoubleValue gFact;
	public DoubleValue resInteg;
	public DoubleValue sigFiss;
	public DoubleValue sigE14;
    }
    
}
