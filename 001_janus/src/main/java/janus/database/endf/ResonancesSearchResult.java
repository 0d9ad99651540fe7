/*
 * Holds one immutable row of a resonance search: data type, data set, a combined material/isotope
 * id, and an energy value. getValueAt exposes these four fields as table columns 0 to 3.
 * getOpenObject turns the row into a reference set that points at the material's resonance data
 * block.
 */
package janus.database.endf;

import janus.data.DataId;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MaterialId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.endf.data.resonances.MaterialResonancesData;

/**
 * File: ResonancesSearchResult.java
 * Project: janus
 * Description: 
 */
public class ResonancesSearchResult implements SearchResult {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * @uml.property  name="datatypeId"
     * @uml.associationEnd  
     */
    private final DataTypeId datatypeId;
    /**
     * @uml.property  name="datasetId"
     * @uml.associationEnd  
     */
    private final DataSetId datasetId;
    /**
     * @uml.property  name="resonanceMaterialId"
     * @uml.associationEnd  
     */
    private final ResonanceMaterialId resonanceMaterialId;
    /**
     * @uml.property  name="e"
     */
    private final Double E;

    public ResonancesSearchResult(
            DataTypeId datatypeId, DataSetId datasetId, MaterialId materialId, IsotopeMaterialId isotopeId, Double EValue) {
        this.datatypeId = datatypeId;
        this.datasetId = datasetId;
        // Material and isotope are combined into one ResonanceMaterialId at construction, so
        // column 2 shows the pair as a single value.
        this.resonanceMaterialId = new ResonanceMaterialId(materialId, isotopeId);
        this.E = EValue;
    }

    public DataTypeId getDatatypeId() {
        return datatypeId;
    }
    public DataSetId getDatasetId() {
        return datasetId;
    }
    public ResonanceMaterialId getResonanceMaterialId() {
        return resonanceMaterialId;
    }
    public Double getE() {
        return E;
    }
        
    public Object getValueAt(int columnIndex) {        
        // The column order is fixed as type, set, material, energy. Any index outside 0 to 3
        // throws a RuntimeException that names the class and the index.
        switch(columnIndex) {
            case 0: return datatypeId;
            case 1: return datasetId;
            case 2: return resonanceMaterialId;
            case 3: return E;
            default:
                throw new RuntimeException(getClass()+".getValueAt("+columnIndex+") : bad value for columnIndex");
        }
    }

    public boolean isCellEditable(int columnIndex) {
        // Every cell is read-only, whatever the column.
        return false;
    }

    public SearchOpenObject getOpenObject() {
        
        // Only the material is taken from the pair; the isotope is not put into the references.
        // The category is always CROSS, and the block is always RESONANCES with the single data id
        // MaterialResonancesData.ID.
        RelativesRefs rr = new RelativesRefs();
        rr.setDatatypeId(datatypeId);
        rr.setDatasetId(datasetId);
        rr.setCategoryId(CategoryId.CROSS);
        rr.setMaterialId(resonanceMaterialId.getMaterialId());
        rr.setDatablockId(MaterialDatablockId.RESONANCES);
        rr.setDataIds(new DataId[]{MaterialResonancesData.ID});
        
        return new SearchOpenRelRefsSet(rr);
    }


}
