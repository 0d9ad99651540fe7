/*
 * Lists and builds the materials of one category of a local ENDF dataset by turning the category
 * id into an SQL filter on mf/mt columns and combining it with the datatype and dataset filters
 * from the parent levels. getMaterialListCommon fills two caches on its first call. The first
 * holds materials found through endf_sections, keyed by material id, and it also fills a
 * MAT-number-to-id map. The second holds, for INTER_NEUTRON only, the MAT numbers that appear just
 * in endf_covariances. getMaterial consults these caches first and otherwise falls back to direct
 * queries, so it works whether or not the list has been built.
 */
package janus.database.local.endf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.Material;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.local.LocalDatabaseLevel;
import janus.database.minimaterials.GenericMiniMaterialState;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.colormodes.ColorModeGeneric;
import janus.debug.Assertion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ENDFCategory 
    extends LocalDatabaseLevel
    implements Category {
        
    /**
     * Database keys kept for one material found by the section query, so getMaterial can build an
     * ENDFMaterial without querying again.
     */
    protected static class CacheEntry {
        
        private final int mat_key;
        private final int nsub;
        private final int mat;
        
        public CacheEntry(int mat_key, int nsub, int mat) {
            this.mat_key = mat_key;
            this.nsub = nsub;
            this.mat = mat;        
        }
        
        public int getMat_key() {
            return this.mat_key;
        }
        
        public int getNsub() {
            return this.nsub;
        }
        
        public int getMat() {
            return this.mat;
        }
    }
    
    /**
     * Maps material id to CacheEntry. It is null until getMaterialListCommon runs, and getMaterial
     * checks for null before reading it.
     */
    private Map cacheMaterials = null;
    /**
     * MATMaterialId values named in endf_covariances for this category but absent from
     * matMaterialsMap. It stays empty for every datatype other than INTER_NEUTRON.
     */
    private Set cacheCovariancesAloneMaterials = null;    
    /**
     * Maps MATMaterialId to the resolved material id. Both the list query and getMaterial's lookup
     * query fill it, so a MAT number can be translated once its material has been seen.
     */
    private Map matMaterialsMap = null; 
    
    /**
     * Only matMaterialsMap is created here; the two caches stay null until the material list is
     * first built.
     */
    public ENDFCategory(ENDFDataset parent, CategoryId id) {
        super(id, parent);
        this.matMaterialsMap = new HashMap();
    }
    
    
    public CategoryId getCategoryId() {
        return (CategoryId) this.id;
    }
    
    protected ENDFDataset getDataset() {
        return (ENDFDataset)super.parent;
    }
    
    protected LocalDatabaseLevel getParent() {
        return super.parent;
    }
    
    String buildCategoryCondition()
    throws BaseException {
        return ENDFCategory.buildCategoryCondition("endf_sections.mf","endf_sections.mt",this.getCategoryId());
    }
    
    String buildCategoryCondition(String mfColumn, String mtColumn)
    throws BaseException {
        return ENDFCategory.buildCategoryCondition(mfColumn,mtColumn,this.getCategoryId());
    }
    
    /**
     * Builds a parenthesised SQL predicate for the category over the given column names. For
     * example, ANGULAR with mf1/mt1 gives "(mf1 IN (4,14,34))". CROSS is the only category joining
     * three alternatives with OR, and any category not listed here throws. The column names go
     * into the SQL text exactly as given.
     */
    static String buildCategoryCondition(String mfColumn, String mtColumn, CategoryId categoryId) 
    throws BaseException {
        StringBuffer sbSql = new StringBuffer();
        
        sbSql.append("(");
        if (categoryId.equals(CategoryId.CROSS)) {
            sbSql.append(mfColumn + " IN (3,9,10,12,13,33)");
            sbSql.append(" OR ("+mfColumn+"=1 AND "+mtColumn+" IN (452,455,456,458))");
            sbSql.append(" OR ("+mfColumn+"=2 AND "+mtColumn+"=151)");
        } else if (categoryId.equals(CategoryId.ANGULAR)) {
            sbSql.append(mfColumn + " IN (4,14,34)");
        } else if (categoryId.equals(CategoryId.ENERGETIC)) {
            sbSql.append(mfColumn + " IN (5,15,35)");
        } else if (categoryId.equals(CategoryId.ENERGYANGLE)) {
            sbSql.append(mfColumn + "=6");
        } else if (categoryId.equals(CategoryId.DECAY)) {
            sbSql.append("("+mfColumn + "=8 AND "+mtColumn+"=457)");
        } else if (categoryId.equals(CategoryId.FISSION)) {
        	sbSql.append("("+mfColumn + "=8 AND "+mtColumn+" IN (454,459))");
        } else {
            throw new BaseException("Unexpected CategoryId : " + categoryId);
        }
        sbSql.append(")");
        
        return sbSql.toString();
    }
    
    public Set getMaterialsIds() 
    throws BaseException {
        return getMaterialListCommon();
    }
    
    /**
     * Builds (and caches) the list of material ids of this category
     */
    
    protected synchronized Set getMaterialListCommon()
    throws BaseException {
        
        
        // Each cache is filled once under the method's lock; later calls only copy the cached keys
        // into a new set.
        if (this.cacheMaterials==null) {
        
            // base material list from endf_materials and endf_sections
        
            this.cacheMaterials = new HashMap();
        
            // The GROUP BY yields one row per distinct material rather than one per matching
            // section of this datatype, dataset and category.
            StringBuffer sbSql = new StringBuffer();
            sbSql.append("SELECT nsub, mat, z, a, state, endf_materials.mat_key \n");
            sbSql.append("FROM endf_materials, endf_sections \n");
            sbSql.append("WHERE \n");
            sbSql.append(ENDFSchema.getJoinMaterialsSections());
            sbSql.append(" AND ");
            sbSql.append(this.getDataset().getDatatype().buildDatatypeCondition(null)+"\n");
            sbSql.append(" AND ");
            sbSql.append(this.getDataset().buildDatasetCondition(null)+"\n");
            sbSql.append(" AND ");
            sbSql.append(this.buildCategoryCondition()+"\n");
            sbSql.append("GROUP BY nsub, mat, z, a, state, endf_materials.mat_key");

            PreparedStatement pst = null;
            ResultSet rs = null;
        
            try {
                pst = this.connection.prepareStatement(sbSql.toString());
                rs = pst.executeQuery();
                while (rs.next()) {
                    int nsub = rs.getInt(1);
                    int mat = rs.getInt(2);
                    int z = rs.getInt(3);
                    String aStr = rs.getString(4);
                    int state = rs.getInt(5);
                    int mat_key = rs.getInt(6);
                
                    // If the same material id arrives twice, the last CacheEntry wins. Recording
                    // the MAT number in matMaterialsMap lets the covariance step below tell which
                    // MAT numbers are already known.
                    MaterialId materialId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);
                    this.cacheMaterials.put(materialId, new CacheEntry(mat_key, nsub, mat));                    
                    this.matMaterialsMap.put(new MATMaterialId(mat),materialId);
                }
                // Closing and nulling on success keeps the finally block from closing them a
                // second time; that block only closes what an exception left open.
                rs.close();
                rs = null;
                pst.close();
                pst = null;
            } catch (SQLException e) {
                throw new ENDFBaseException(e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException sqle) {
                        throw new ENDFBaseException(sqle);
                    }
                }
                if (pst != null) {
                    try {
                        pst.close();
                    } catch (SQLException sqle) {
                        throw new ENDFBaseException(sqle);
                    }
                }
            }
        }
        
        // This step relies on matMaterialsMap having been filled by the section query above. A
        // covariance MAT is kept only when no section material carries it.
        if (this.cacheCovariancesAloneMaterials==null) {
            
            // additional list from endf_covariances
            // in the covariance but not in the corresponding sections
            
            this.cacheCovariancesAloneMaterials = new HashSet(); 
            
            // only for INTER_NEUTRON case
            if (DataTypeId.INTER_NEUTRON.equals(this.getDataset().getDatatype().getDatatypeId())) {
            
                StringBuffer sbSql = new StringBuffer();
                sbSql.append("SELECT mat1, mat2 \n");
                sbSql.append("FROM endf_covariances \n");
                sbSql.append("WHERE \n");
                sbSql.append(this.getDataset().buildDatasetCondition(null)+"\n");
                sbSql.append(" AND ");
            
                // A covariance row counts if either of its two mf/mt sides falls in this category.
                sbSql.append(" ("+this.buildCategoryCondition("mf1","mt1")+" OR "
                    +this.buildCategoryCondition("mf2","mt2")+")\n");
            
                sbSql.append("GROUP BY mat1, mat2");

                PreparedStatement pst = null;
                ResultSet rs = null;
            
                try {
                    pst = this.connection.prepareStatement(sbSql.toString());
                    rs = pst.executeQuery();
                    while (rs.next()) {
                        rs.getInt(1);
                        MATMaterialId mat1Id = new MATMaterialId(rs.getInt(1));
                        MATMaterialId mat2Id = new MATMaterialId(rs.getInt(2));

                        // Both MAT numbers of a pair are checked separately, and the set ignores
                        // repeats across rows.
                        if (!this.matMaterialsMap.containsKey(mat1Id)) {
                            this.cacheCovariancesAloneMaterials.add(mat1Id);
                        }
                    
                        if (!this.matMaterialsMap.containsKey(mat2Id)) {
                            this.cacheCovariancesAloneMaterials.add(mat2Id);
                        }
                    }
                    rs.close();
                    rs = null;
                    pst.close();
                    pst = null;
                } catch (SQLException e) {
                    throw new ENDFBaseException(e);
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException sqle) {
                            throw new ENDFBaseException(sqle);
                        }
                    }
                    if (pst != null) {
                        try {
                            pst.close();
                        } catch (SQLException sqle) {
                            throw new ENDFBaseException(sqle);
                        }
                    }
                }
            }
        }
        
        // The result is a new TreeSet ordered by the ids' natural ordering, so a caller changing
        // it does not touch the caches.
        Set result = new TreeSet();

        result.addAll(this.cacheMaterials.keySet());
        result.addAll(cacheCovariancesAloneMaterials);

        return result;
    }
    
    
    /**
     * Answers with exists-queries instead of the caches, so it works even before the list is
     * built. A material is present when a section row of this datatype, dataset and category
     * matches it. Failing that, a type-6 id in INTER_NEUTRON data is also present when any
     * covariance row of this category names its MAT on either side.
     */
    public boolean isMaterialPresent(MaterialId materialId)
    throws BaseException {
        
        try {
            boolean exists = this.connection.safeExecuteExistsQuery(
                    new String[] { "endf_sections","endf_materials" },
                    new String[] { ENDFSchema.getJoinMaterialsSections(),
                                   this.getDataset().getDatatype().buildDatatypeCondition(null), 
                                   this.getDataset().buildDatasetCondition(null), 
                                   this.buildCategoryCondition(),
                                   ENDFMaterial.buildMaterialCondition(materialId) } );
            
            // type 6: material identified by its MAT number
            if (!exists
                    && DataTypeId.INTER_NEUTRON.equals(getDataset().getDatatype().getDatatypeId())
                    && materialId.getType()==6) 
            {
            
                exists = this.connection.safeExecuteExistsQuery(
                        new String[] { "endf_covariances" },
                        new String[] { this.getDataset().buildDatasetCondition(null), 
                                   "("+this.buildCategoryCondition("mf1","mt1", this.getCategoryId()) +" OR "
                                   +this.buildCategoryCondition("mf2","mt2", this.getCategoryId())+")",
                                   "(mat1="+((MATMaterialId) materialId).getMAT()+" OR mat2="
                                   +((MATMaterialId) materialId).getMAT()+")" } );            
            
            }
            return exists;
        } catch (SQLException e) {
            throw new ENDFBaseException(e);
        }
    }
    
    
    /**
     * Resolves a material in three stages: the caches, then a section query, then, for a MAT
     * number still unresolved in INTER_NEUTRON data, a covariance exists-query. If all three fail
     * it throws BaseException. A type-6 id already in matMaterialsMap is swapped for its resolved
     * id first, so an ENDFMaterial is returned rather than a covariance-only one.
     */
    public synchronized Material getMaterial(MaterialId materialId)
    throws BaseException {

        MaterialId matId = materialId;
        boolean isMATMaterial = false;
        
        if (materialId.getType()==6) {
            matId = (MaterialId) this.matMaterialsMap.get(materialId);
            // on passe du mode mat au mode special pour la covariance
            if (matId == null) {
                // isMATMaterial stays true only while the MAT number has no known material id.
                isMATMaterial = true; 
                matId = materialId;
            }
        }

        // A cache miss falls through to the query below, because the caches may not be built yet
        // or may not hold this id.
        if (!isMATMaterial && this.cacheMaterials != null) {
            CacheEntry entry = (CacheEntry) this.cacheMaterials.get(matId);
            if (entry!=null) {
            return new ENDFMaterial(this, matId, entry.getMat_key(), entry.getNsub(), entry.getMat());
        }	
        } else if (isMATMaterial && this.cacheCovariancesAloneMaterials != null 
                && this.cacheCovariancesAloneMaterials.contains(matId)){
            return new ENDFMaterialCovAlone(this, (MATMaterialId) matId);
        }

        // Only the first row is read. z, a and state are decoded only when a MAT number still has
        // to be turned into a material id.
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("SELECT endf_materials.mat_key, endf_materials.nsub, endf_materials.mat, endf_materials.z, endf_materials.a, endf_materials.state \n");
        sbSql.append("FROM endf_sections, endf_materials \n");
        sbSql.append("WHERE \n");
        sbSql.append(ENDFSchema.getJoinMaterialsSections());
        sbSql.append(" AND ");
        sbSql.append(this.getDataset().getDatatype().buildDatatypeCondition(null)+"\n");
        sbSql.append(" AND ");
        sbSql.append(this.getDataset().buildDatasetCondition(null)+"\n");
        sbSql.append(" AND ");
        sbSql.append(this.buildCategoryCondition()+"\n");
        sbSql.append(" AND ");
        sbSql.append(ENDFMaterial.buildMaterialCondition(matId)+"\n");
        
        PreparedStatement pst = null;
        ResultSet rs = null;
            
        try {
            pst = this.connection.prepareStatement(sbSql.toString());
            rs = pst.executeQuery();
            CacheEntry ce = null;
            if  (rs.next()) {
                int i = 1;
                int mat_key = rs.getInt(i++);
                int nsub = rs.getInt(i++);
                int mat = rs.getInt(i++);
                ce = new CacheEntry(mat_key,nsub,mat);
                // For example, a MAT id unknown to the caches but matching a section row is
                // resolved here to its z/a/state id. From then on it is no longer treated as
                // covariance-only.
                if (isMATMaterial) {
                    int z = rs.getInt(i++);
                    String aStr = rs.getString(i++);
                    int state = rs.getInt(i++);    
                    matId = ENDFMaterial.dbZAStateToMaterialId(z, aStr, state);
                    isMATMaterial = false;
                }
                // Recording the MAT number lets a later call with the same type-6 id take the
                // resolved id from the map.
                this.matMaterialsMap.put(new MATMaterialId(mat),matId);
            }
            rs.close();
            rs = null;
            pst.close();
            pst = null;
            
            // With no matching row, ce stays null and control moves on to the covariance check or
            // the final throw.
            if (ce != null) {
                return new ENDFMaterial(this, matId, ce.getMat_key(), ce.getNsub(), ce.getMat());
            }
        } catch (SQLException e) {
                throw new ENDFBaseException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                        throw new ENDFBaseException(sqle);
                    }
            }
            if (pst != null) {
                try {
                    pst.close();
                } catch (SQLException sqle) {
                    throw new ENDFBaseException(sqle);
                }
            }
        }            
        
        // covariance-only materials exist only for INTER_NEUTRON
        if (isMATMaterial && 
            DataTypeId.INTER_NEUTRON.equals(this.getDataset().getDatatype().getDatatypeId())) {
        	
        	// Reached only after the section query found nothing. The material is returned as
        	// covariance-only when some covariance row of this category names the MAT on either
        	// side.
        	MATMaterialId matMatId = (MATMaterialId) matId;
        	int mat = matMatId.getMAT();
        	int nsub = 10;
            try {
                boolean exists = this.connection.safeExecuteExistsQuery(
                        new String[] { "endf_covariances" },
                        new String[] { this.getDataset().buildDatasetCondition(null), 
                                   "("+this.buildCategoryCondition("mf1","mt1", this.getCategoryId()) +" OR "
                                   +this.buildCategoryCondition("mf2","mt2", this.getCategoryId())+")",
                                   "(mat1="+mat+" OR mat2="+mat+")" } );
                if (exists) {
                	return new ENDFMaterialCovAlone(this, matMatId);
                }            
            } catch (SQLException e) {
                throw new ENDFBaseException(e);
            }            
        
        }
    
        // The message uses the id as passed in, not any resolved id.
        throw new BaseException("No "+materialId+" in "+this.id);
    }
    
    /**
     * Asserts that CROSS, DECAY and FISSION are served by an overriding class; the remaining
     * categories get a single generic colour mode. Only ids of type 1 or 2 are cast to
     * ChartableMaterialId and charted; other types, such as type 6, are skipped.
     */
    public MiniMaterialMatrix getMiniMaterialMatrix()
    throws BaseException {
        Assertion.verify(
                !this.getCategoryId().equals(CategoryId.FISSION),
                "CategoryFission should overload this.id=["+this.getCategoryId()+"]");
        Assertion.verify(
                !this.getCategoryId().equals(CategoryId.DECAY),
                "CategoryDecay should overload this.id=["+this.getCategoryId()+"]");
        Assertion.verify(!this.getCategoryId().equals(CategoryId.CROSS),
                "CategoryCross should overload this.id=["+this.getCategoryId()+"]");

        MiniMaterialMatrix matrix = new MiniMaterialMatrix(
                new ColorModeGeneric(this.getCategoryId()) );

        // getMaterialsIds builds the caches here if they have not been built yet.
        Iterator it = this.getMaterialsIds().iterator();
        while (it.hasNext()) {
            MaterialId materialId = (MaterialId) it.next();

            switch(materialId.getType()) {
                case 1 :
                case 2 :
                    {
                        ChartableMaterialId chartMatId = (ChartableMaterialId) materialId;
                        MiniMaterialState minimaterialState = new GenericMiniMaterialState(chartMatId);
                        matrix.setMiniMaterialState(minimaterialState);
                    } break;
            }
        }
        return matrix;
    }
}
