/*
 * Holds the five constraints of an ENDF search: datatype (incident particle) and dataset strings,
 * material, and MF and MT integer criteria. The constraints are filled either from command-line
 * arguments or from a set of absolute references. reset() rebuilds all five, so it runs in the
 * constructor and again at the start of initializeWith, which then adds only what every reference
 * shares. Equality, hashing and emptiness combine all five criteria, and toString lists the
 * non-empty ones. The getters return the live criteria objects, so edits through them change this
 * instance.
 */
package janus.database.endf;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.MaterialDatablockId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.search.IntegerCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.exfor.EXFOR_DatabaseIdConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * <b>ENDF Search Parameters</b> indicate the search constraints on ENDF
 * logical hierarchy : By <b>datatype</b> ( &lt;inc&gt;x,y,z&lt;/inc&gt; ) <br>
 *         By <b>dataset</b> ( &lt;lib&gt;a,b&lt;/lib&gt;&nbsp;) <br>
 *         By <b>material</b> ( &lt;material&gt;4329&lt;/material&gt;&nbsp;) <br>
 *         By <b>MF</b> ( &lt;mf&gt;1,3,5:8,2&lt;/mf&gt; ) <br>
 *         By <b>MT</b> ( &lt;mt&gt;3,5:10,4&lt;/mt&gt; ) <br>
 */

public class ENDFSearchParameters
    implements SearchParameters {

  public static final long serialVersionUID = 5350643909130537284L;
  private static final Logger logger         = Logger.getLogger(ENDFSearchParameters.class);

  // Criteria
  private StringCriteria      datatypeCriteria;
  private StringCriteria      datasetCriteria;
  private MaterialIdCriteria  materialCriteria;
  private IntegerCriteria     mfCriteria;
  private IntegerCriteria     mtCriteria;

  /** Building empty search */
  public ENDFSearchParameters() {
    reset();
  }

  public SearchType getSearchType() {
    return SearchType.ENDF;
  }

  /** Reinitialize criteria : resets to empty parameters */
  public void reset() {
    // Fresh criteria objects replace the old ones rather than clearing them, so references
    // previously taken through the getters no longer affect this instance.
    this.datatypeCriteria = new StringCriteria(",;", 2, true);
    this.datasetCriteria  = new StringCriteria(",;", 2, true);
    this.materialCriteria = new MaterialIdCriteria();
    // The MF bounds 1..99 match MFCode.MINIMUM_VALUE and MAXIMUM_VALUE.
    this.mfCriteria       = new IntegerCriteria(1, 99);
    this.mtCriteria       = new IntegerCriteria(1, 999);
  }

  /**
   * All criteria read from the same argument list, each under its own keyword (inc, lib, mf, mt).
   * The material criterion is given null instead of a keyword.
   */
  public void fromCommandLine(List argsToConsume) {
    datatypeCriteria.fromCommandLine("inc", argsToConsume);
    datasetCriteria.fromCommandLine("lib", argsToConsume);
    materialCriteria.fromCommandLine(null, argsToConsume);
    mfCriteria.fromCommandLine("mf", argsToConsume);
    mtCriteria.fromCommandLine("mt", argsToConsume);
  }

  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ENDFSearchParameters)) {
      return false;
    }
    ENDFSearchParameters cOther = (ENDFSearchParameters) other;

    // Two parameter objects are equal only when all five criteria are pairwise equal.
    return this.datatypeCriteria.equals(cOther.datatypeCriteria) && this.datasetCriteria.equals(cOther.datasetCriteria) && this.materialCriteria.equals(cOther.materialCriteria) && this.mfCriteria.equals(cOther.mfCriteria) && this.mtCriteria.equals(cOther.mtCriteria);
  }

  public int hashCode() {
    int result;

    result = 0;
    // Order-sensitive combination. If each criterion hashed to 1, the steps would give 1, 38,
    // 1407, 52060 and 1926221, so swapping two criteria's values changes the hash.
    result = 37 * result + datatypeCriteria.hashCode();
    result = 37 * result + datasetCriteria.hashCode();
    result = 37 * result + materialCriteria.hashCode();
    result = 37 * result + mfCriteria.hashCode();
    result = 37 * result + mtCriteria.hashCode();
    return result;
  }

  public boolean isEmpty() {
    // True only when none of the five criteria holds anything.
    return (datatypeCriteria.isEmpty() && datasetCriteria.isEmpty() && materialCriteria.isEmpty() && mfCriteria.isEmpty() && mtCriteria.isEmpty());
  }

  /**
   * Resets the criteria and fills them with what the given references have in
   * common (datatype, material, category and datablock).
   * 
   * @return true when a common material could be set
   */
  public boolean initializeWith(AbsoluteRefsSet absRefsSet) {
    boolean sufficientlyPrecise;

    // Resetting first guarantees nothing from an earlier search survives. An empty reference set
    // therefore leaves all criteria cleared and returns false.
    reset();
    if (absRefsSet.isEmpty()) {
      return false;
    }

    // common datatype
    sufficientlyPrecise = false;
    // The datatype is constrained only when every reference shares one datatype.
    if (absRefsSet.canFactorizeDatatype()) {
      DataTypeId datatypeId;

      datatypeId = absRefsSet.getCommonDatatypeId();
      // Nuclear properties are searched as the RADIO datatype restricted to MF 8 and MT 457, so
      // this case fills three criteria instead of one.
      if (DataTypeId.NUCLEAR_PROPERTIES.equals(datatypeId)) {
        datatypeId = DataTypeId.RADIO;
        this.mfCriteria.addPoint(8);
        this.mtCriteria.addPoint(457);
      }
      this.datatypeCriteria.addPattern(datatypeId.getCode());
    }

    // common material
    if (absRefsSet.canFactorizeMaterial()) {
      // A shared material is the only thing that makes the method return true.
      this.materialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
      sufficientlyPrecise = true;
    }

    // common category and datablock
    if (absRefsSet.canFactorizeDatablock() && absRefsSet.canFactorizeCategory()) {
      CategoryId categoryId;
      DataBlockId datablockId;

      // MF/MT can only be derived when both category and datablock are common to all references.
      categoryId = absRefsSet.getCommonCategoryId();
      datablockId = absRefsSet.getCommonDatablockId();
      // ENDF datablocks convert to MF/MT pairs. Each pair adds its MF as a point and its MT either
      // as a point or as a range; a pair whose MT spans 51 to 91, for example, adds the range
      // 51..91.
      if ((datablockId instanceof ReactionId) || (datablockId instanceof MaterialDatablockId)) {
        // ENDF datablock : converted to MF/MT
        try {
          ENDF_DatabaseIdConverter.MfMt[] mfmts;

          mfmts = ENDF_DatabaseIdConverter.CategoryIdDatablockId2MfMt(categoryId, datablockId);
          for (int i = 0; i < mfmts.length; i++) {
            mfCriteria.addPoint(mfmts[i].getMf());
            if (mfmts[i].isSingleMtValue()) {
              mtCriteria.addPoint(mfmts[i].getSingleMtValue());
            }
            else {
              mtCriteria.addRange(mfmts[i].getMtFrom(), mfmts[i].getMtTo());
            }
          }
        }
        catch (ENDF_Exception e) {
          // A conversion failure is only logged, and the MF/MT points added before the failure
          // stay in place. The log label reads initParametersWith.
          ENDFSearchParameters.logger.warn("initParametersWith(" + absRefsSet.toString() + ")",
              e);
        }
      }
      else if (datablockId instanceof EXFORDatablockId) {
        // EXFOR datablock : MF from the category, MT from SF3
        EXFORDatablockId exforDatablockId;
        String sf3;
        Integer mt;

        // For EXFOR datablocks the MF comes from the category (CROSS 3, ANGULAR 4, ENERGETIC 5,
        // ENERGYANGLE 6), and other categories add no MF. An MT is added only when the SF3
        // converts to a non-null value.
        exforDatablockId = (EXFORDatablockId) datablockId;
        if (CategoryId.CROSS.equals(categoryId)) {
          mfCriteria.addPoint(3);
        }
        else if (CategoryId.ANGULAR.equals(categoryId)) {
          mfCriteria.addPoint(4);
        }
        else if (CategoryId.ENERGETIC.equals(categoryId)) {
          mfCriteria.addPoint(5);
        }
        else if (CategoryId.ENERGYANGLE.equals(categoryId)) {
          mfCriteria.addPoint(6);
        }
        sf3 = exforDatablockId.getSF3();
        mt = EXFOR_DatabaseIdConverter.SF3_to_MT(sf3);
        if (mt != null) {
          mtCriteria.addPoint(mt.intValue());
        }
      }
    }

    // Datatype, MF and MT constraints do not affect this result; only a common material does.
    return sufficientlyPrecise;
  }

  public StringCriteria getDatatypeCriteria() {
    return datatypeCriteria;
  }

  public StringCriteria getDatasetCriteria() {
    return datasetCriteria;
  }

  public MaterialIdCriteria getMaterialCriteria() {
    return materialCriteria;
  }

  public IntegerCriteria getMfCriteria() {
    return mfCriteria;
  }

  public IntegerCriteria getMtCriteria() {
    return mtCriteria;
  }

  public String toString() {
    List parts;

    parts = new ArrayList();
    // Parts appear in a fixed order: material, Library, Particle, MF, MT, joined with ", ". Empty
    // parameters join an empty list.
    if (!this.materialCriteria.isEmpty()) {
      parts.add(this.materialCriteria.toString());
    }
    if (!this.datasetCriteria.isEmpty()) {
      parts.add(this.datasetCriteria.toString("Library"));
    }
    if (!this.datatypeCriteria.isEmpty()) {
      parts.add(this.datatypeCriteria.toString("Particle"));
    }
    if (!this.mfCriteria.isEmpty()) {
      parts.add(this.mfCriteria.toString("MF"));
    }
    if (!this.mtCriteria.isEmpty()) {
      parts.add(this.mtCriteria.toString("MT"));
    }
    return StringToolbox.join(", ", parts);
  }
}
