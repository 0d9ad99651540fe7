/*
 * One immutable ENDF search hit, holding datatype, dataset, material and the raw MF and MT
 * integers. getValueAt shows these as five table columns and wraps MF and MT in new MFCode and
 * MTCode objects on every call. getOpenObject converts MF/MT back into category/datablock pairs
 * and builds one RelativesRefs per pair. Every one of these refs shares this row's datatype,
 * dataset and material.
 */
package janus.database.endf;

import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;

import org.apache.log4j.Logger;

public class ENDFSearchResult
    implements SearchResult {

  public static final long  serialVersionUID = 5350643909130537284L;
  private static final Logger logger         = Logger.getLogger(ENDFSearchResult.class);

  private final DataTypeId   datatypeId;
  private final DataSetId    datasetId;
  private final MaterialId   materialId;
  private final int          mf;
  private final int          mt;

  public ENDFSearchResult(DataTypeId datatypeId, DataSetId datasetId, MaterialId materialId, int mf, int mt) {
    this.datatypeId = datatypeId;
    this.datasetId  = datasetId;
    this.materialId = materialId;
    this.mf         = mf;
    this.mt         = mt;
  }

  public DataTypeId getDatatypeId() {
    return datatypeId;
  }

  public DataSetId getDatasetId() {
    return datasetId;
  }

  public MaterialId getMaterialId() {
    return materialId;
  }

  public MFCode getMF() {
    return new MFCode(mf);
  }

  public MTCode getMT() {
    return new MTCode(mt);
  }

  public Object getValueAt(int columnIndex) {
    Object result;

    // Column indexes 0 to 4 follow the constructor fields. Any other index throws
    // IllegalArgumentException.
    switch (columnIndex) {
      case 0:
        result = this.datatypeId;
        break;
      case 1:
        result = this.datasetId;
        break;
      case 2:
        result = this.materialId;
        break;
      case 3:
        result = getMF();
        break;
      case 4:
        result = getMT();
        break;
      default:
        throw new IllegalArgumentException("Unexpected columnIndex : " + columnIndex);
    }
    return result;
  }

  public boolean isCellEditable(int columnIndex) {
    return false;
  }

  public SearchOpenObject getOpenObject() {
    SearchOpenRelRefsSet result;
    ENDF_DatabaseIdConverter.CategoryIdDatablockId[] catIdBlockId;

    try {
      // If MF/MT cannot be converted, the failure is logged and null is returned, so callers must
      // handle a null open object rather than an empty set.
      catIdBlockId = ENDF_DatabaseIdConverter.MfMt2CategoryIdDatablockId(mf, mt, true);
    }
    catch (ENDF_Exception except) {
      ENDFSearchResult.logger.warn("Cannot convert (MF=" + mf + ",MT=" + mt + ")");
      return null;
    }
    result = new SearchOpenRelRefsSet();
    // One reference per converted pair. Only category and datablock differ between the references.
    for (int i = 0; i < catIdBlockId.length; i++) {
      RelativesRefs rr;

      rr = new RelativesRefs();
      rr.setDatatypeId(datatypeId);
      rr.setDatasetId(datasetId);
      rr.setCategoryId(catIdBlockId[i].getCategoryId());
      rr.setMaterialId(materialId);
      rr.setDatablockId(catIdBlockId[i].getDatablockId());
      result.add(rr);
    }
    return result;
  }
}
