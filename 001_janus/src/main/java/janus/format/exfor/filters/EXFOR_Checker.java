/*
 * Checks one EXFOR subentry together with subentry 001 and reports each problem through the filter
 * context as a warning or statistic rather than throwing. checkSubentry runs four passes in a
 * fixed order: keyword rules, then REACTION SF4/SF6 rules per reaction pointer, then data heading
 * groups, then data table values. The last three each take the column lists for one pointer from
 * three places (the 001 COMMON, this subentry's COMMON and its DATA) and check them as one table.
 * Keywords and reactions are looked up across both subentries, so a keyword given in 001 counts
 * for this subentry too.
 */
package janus.format.exfor.filters;

import janus.data.Variable;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.SpecialMaterialId;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.EXFOR_Keywords;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBKeyword;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataTable;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reaction.EXFOR_ReactionProduct;
import janus.math.units.AbstractValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.brametro.tools.ArraysToolbox;

public class EXFOR_Checker
{
  /**
   * Sink for every warning and statistic; also supplies the keyword dictionary.
   */
  private EXFOR_FilterContext ctx;
  /**
   * Subentry 001, whose BIB keywords and COMMON columns are merged with those of the checked
   * subentry.
   */
  private EXFOR_Subentry subentry001;
  private EXFOR_Subentry subentry;
  public EXFOR_Checker(EXFOR_FilterContext ctx, EXFOR_Subentry subentry001, EXFOR_Subentry subentry)
  {
    this.ctx = ctx;
    this.subentry001 = subentry001;
    this.subentry = subentry;
  }
  /**
   * Any Throwable from a pass, such as the IllegalStateException from an unknown MaterialId type,
   * ends all later passes and becomes one "Check fail" warning.
   */
  public void checkSubentry()
  {
    try
    {
      checkKeywords();
      checkReaction();
      checkDataHeadings(); // Tests sur les DataHeadings
      checkDataTables();
    }
    catch (Throwable t)
    {
      ctx.warning("Check fail", t.toString());
    }
  }
  /**
   * True when either subentry has the keyword, so an inter-keyword rule is met by a keyword given
   * in 001 alone.
   */
  private boolean isKeywordPresent(String keywordStr)
  {
    return
        subentry001.getBibSection().isKeywordPresent(keywordStr) ||
        subentry.getBibSection().isKeywordPresent(keywordStr);
  }
  /**
   * Both lists are checked against the dictionary, so a keyword present in both subentries is
   * reported once for each.
   */
  private void checkKeywords()
  {
    List keywords001 = subentry001.getBibSection().getKeywordsList();
    List keywords = subentry.getBibSection().getKeywordsList();
    List keywordsAll = new ArrayList();
    keywordsAll.addAll(keywords001);
    keywordsAll.addAll(keywords);
    DicKeywordCodes dicKeywords = ctx.getDicProvider().getKeywordCodes();
    for (Iterator it = keywordsAll.iterator(); it.hasNext(); )
    {
      EXFOR_BIBKeyword bibKeyword = (EXFOR_BIBKeyword) it.next();
      String keywordStr = bibKeyword.getKeyword();
      if (!dicKeywords.containsKey(keywordStr)) ctx.warning("Unknown keyword", keywordStr);
      else
      {
        KeywordCode keyword = dicKeywords.getKeywordCode(keywordStr);
        // Status "OBS" and "INT" both give the same obsolete warning.
        if (keyword.getStatusCode().equals("OBS") || keyword.getStatusCode().equals("INT"))
            ctx.warning("Obsolete keyword", keywordStr);
      }
    }
    // Inter-keywords rules
    if (!isKeywordPresent("METHOD") && !isKeywordPresent("FACILITY") &&
        !isKeywordPresent("DETECTOR") && !isKeywordPresent("ANALYSIS"))
      ctx.warning("At least one keyword METHOD, FACILITY, DETECTOR or ANALYSIS must be present");
    if (!isKeywordPresent("AUTHOR")) ctx.warning("Missing AUTHOR keyword");
    if (!isKeywordPresent("HISTORY")) ctx.warning("Missing HISTORY keyword");
    if (!isKeywordPresent("REACTION")) ctx.warning("Missing REACTION keyword");
    if (isKeywordPresent("MONIT-REF") && !isKeywordPresent("MONITOR"))
      ctx.warning("Keyword MONIT-REF used without MONITOR");
    if (isKeywordPresent("DECAY-MON") && !isKeywordPresent("MONITOR"))
      ctx.warning("Keyword DECAY-MON used without MONITOR");
    if (isKeywordPresent("RAD-DET") && !isKeywordPresent("DECAY-DATA"))
        ctx.warning("Keyword RAD-DET used without DECAY-DATA");
    if (isKeywordPresent("DECAY-DATA") && isKeywordPresent("HALF-LIFE"))
      ctx.warning("Keyword HALF-LIFE used with DECAY-DATA");
    // For subentry 001 Keywords
    for (Iterator it = keywords001.iterator(); it.hasNext(); )
    {
      EXFOR_BIBKeyword bibKeyword001 = (EXFOR_BIBKeyword) it.next();
      String keywordStr = bibKeyword001.getKeyword();
      // A 001 keyword with no coded information of its own is still accepted when the same keyword
      // in this subentry has some.
      boolean mustContainCodedInfo = EXFOR_Keywords.mustContainCodedInformation(keywordStr);
      boolean hasCodedInfo = bibKeyword001.hasCodedInformation();
      if (!hasCodedInfo && subentry.getBibSection().isKeywordPresent(keywordStr))
      {
        EXFOR_BIBKeyword bibKeyword = subentry.getBibSection().getKeyword(keywordStr);
        hasCodedInfo |= bibKeyword.hasCodedInformation();
      }
      if (mustContainCodedInfo && !hasCodedInfo)
        ctx.warning("Must have coded information", keywordStr);
    }
    // For subentry X Keywords
    for (Iterator it = keywords.iterator(); it.hasNext(); )
    {
      EXFOR_BIBKeyword bibKeyword = (EXFOR_BIBKeyword) it.next();
      String keywordStr = bibKeyword.getKeyword();
      boolean mustContainCodedInfo = EXFOR_Keywords.mustContainCodedInformation(keywordStr);
      boolean hasCodedInfo = bibKeyword.hasCodedInformation();
      if (mustContainCodedInfo && !hasCodedInfo)
        ctx.warning("Must have coded information", keywordStr);
    }
  }
  /**
   * A group fails when every member's heading has variable type '9', which the warning text names
   * as an error or uncertainty heading used alone. The warning is issued at most once per call,
   * however many groups fail.
   */
  private void checkDataHeadingsGroups(String label, String columnsDetail,
      List headingGroups)
  {
    boolean ok = true;
    for (Iterator it2 = headingGroups.iterator(); it2.hasNext(); )
    {
      EXFOR_DataVariables.HeadingsGroup group = (EXFOR_DataVariables.HeadingsGroup) it2.next();
      List groupMembers = group.getHeadingMembers();
      boolean atLeastOneValueHeading = false;
      for (Iterator it3 = groupMembers.iterator(); it3.hasNext();)
      {
        EXFOR_DataVariables.HeadingMember m = (EXFOR_DataVariables.HeadingMember) it3.next();
        if (m.getHeadingCode().getVariableType()!='9')
        { atLeastOneValueHeading = true; break; }
      }
      if (!atLeastOneValueHeading) ok=false;
    }
    if (!ok) ctx.warning("Error or uncertainty Data Heading used alone ? ("+label+")", columnsDetail);
  }
  /**
   * Lists every column with a prefix for its source, "1" for the 001 COMMON, "C" for this COMMON
   * and "D" for DATA. Example: one 001 column EN and two data columns DATA and DATA-ERR give "1:EN
   * D:DATA D:DATA-ERR".
   */
  private String buildColumnsDetailString(List columnsCommon001, List columnsCommon, List columnsData)
  {
    StringBuffer sb = new StringBuffer();
    Iterator[] iterators = new Iterator[] {
        columnsCommon001.iterator(),
        columnsCommon.iterator(),
        columnsData.iterator()
      };
    String[] labels = new String[] { "1", "C", "D" };
    for (int i = 0; i < iterators.length; i++)
    {
      Iterator it = iterators[i];
      for ( ; it.hasNext(); )
      {
        EXFOR_DataColumn c = (EXFOR_DataColumn) it.next();
        sb.append(sb.length()>0 ? " " : "").append(labels[i]).append(":").append(c.getHeading().getDataHeadingCode());
      }
    }
    return sb.toString();
  }
  private void checkDataHeadings()
  {
    // Nothing to check when the DATA table has no columns.
    if (subentry.getDataSection().getNumericalTable().getNbColumns() <= 0) return;
    List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
    for (Iterator it = pointersList.iterator(); it.hasNext(); )
    {
      Character pointer = (Character) it.next();
      // Columns for this pointer from the three sources are combined so COMMON headings take part
      // in the grouping like DATA headings.
      EXFOR_DataVariables variables = new EXFOR_DataVariables(
          subentry001.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getDataSection().getNumericalTable().getColumns(pointer)
        );
      String columnsDetail = buildColumnsDetailString(
          subentry001.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getDataSection().getNumericalTable().getColumns(pointer)
        );
      // Independent and dependent groups are checked separately with the same column list in the
      // message.
      checkDataHeadingsGroups("Ind", columnsDetail, variables.getGroupsIndependant());
      checkDataHeadingsGroups("Dep", columnsDetail, variables.getGroupsDependant());
    }
  }
  /**
   * Reads each row through a query built from the heading groups of the independent variables. Any
   * row whose main value is null in an x or y group gives a "not sorted" warning and ends the
   * method, so later rows and pointers are not checked.
   */
  private void checkDataTables()
  {
    List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
    for (Iterator it = pointersList.iterator(); it.hasNext(); )
    {
      Character pointer = (Character) it.next();
      EXFOR_DataTable table = new EXFOR_DataTable(
          subentry001.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getDataSection().getNumericalTable().getColumns(pointer)
        );
      EXFOR_DataVariables variables = new EXFOR_DataVariables(
          subentry001.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getCommonSection().getNumericalTable().getColumns(pointer),
          subentry.getDataSection().getNumericalTable().getColumns(pointer)
        );
      Variable[] xVariables = variables.getIndependantVariables();
      EXFOR_DataVariables.HeadingsGroup[] xGroups = new EXFOR_DataVariables.HeadingsGroup[xVariables.length];
      // Entry i of xGroups is the group of independent variable i; the query and the x loop rely
      // on this order.
      for (int i = 0; i < xGroups.length; i++)
        xGroups[i] = variables.getHeadingsGroupOfVariable(xVariables[i]);
      EXFOR_DataTableVariableValuesQuery exforQuery = new EXFOR_DataTableVariableValuesQuery(xGroups);
      for (EXFOR_DataTable.RowsIterator rowsIterator = table.rowsIterator(exforQuery); rowsIterator.hasNext(); )
      {
        EXFOR_DataTable.Row row = rowsIterator.nextRow();
        AbstractValue[] xValues = new AbstractValue[xGroups.length];
        for (int i = 0; i < xValues.length; i++)
        {
          xValues[i] = xGroups[i].getMainVariableValue(row);
          if (xValues[i]==null)
          {
            ctx.warning("Data table not sorted", "x");
            return;
          }
        }
        // Dependent groups are fetched again on every row; the check only needs a non-null main
        // value in each.
        for (int i = 0; i < variables.getGroupsDependant().size(); i++)
        {
          EXFOR_DataVariables.HeadingsGroup yGroup = (EXFOR_DataVariables.HeadingsGroup) variables.getGroupsDependant().get(i);
          AbstractValue yValue = yGroup.getMainVariableValue(row);
          if (yValue==null)
          {
            ctx.warning("Data table not sorted", "y");
            return;
          }
        }
      }
    }
  } // checkDataTables()
  /**
   * For each reaction pointer, a reaction that cannot be obtained is reported only when REACTION
   * is in both subentries or in neither. When it is in just one, that pointer is skipped without a
   * warning.
   */
  private void checkReaction()
  {
    List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
    for (Iterator it = pointersList.iterator(); it.hasNext(); )
    {
      Character pointer = (Character) it.next();
      EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001, subentry);
      if (reaction==null)
      {
        // Checks specifics to no/improper reaction
        int subacc = this.subentry.getEXFORSubentryId().getSubaccessionNumber();
        if (subentry001.getBibSection().isKeywordPresent("REACTION") &&
            subentry    .getBibSection().isKeywordPresent("REACTION"))
        {
          ctx.warning("Two values for REACTION keyword : in subentry 001 and "+subacc);
        }
        else
        if (!subentry001.getBibSection().isKeywordPresent("REACTION") &&
            !subentry    .getBibSection().isKeywordPresent("REACTION"))
        {
          ctx.warning("No REACTION keyword : neither in subentry 001 nor "+subacc);
        }
        continue;
      }
      // Now, the real checks with understood reaction :-)
      Set sf2sUsed = new HashSet();
      Set sf3sUsed = new HashSet();
      List reactionComponents = reaction.getComponents();
      for (int i = 0; i < reactionComponents.size(); i++)
      {
        EXFOR_ReactionImpl component = (EXFOR_ReactionImpl) reactionComponents.get(i);
        String sf1 = component.getSF(1);
        String sf2 = component.getSF(2);
        String sf3 = component.getSF(3);
        String sf4 = component.getSF(4);
        String sf5 = component.getSF(5);
        String sf6 = component.getSF(6);
        String sf7 = component.getSF(7);
        String sf8 = component.getSF(8);
        String sf9 = component.getSF(9);
        sf2sUsed.add(sf2);
        sf3sUsed.add(sf3);
        // Split on '+' so a compound SF3 matches the fission/fusion test when any part is F or
        // FUS.
        String[] sf3Parts = sf3.split("\\+");
        // SF2 "0" marks the nuclear-quantity case, except SF3 "F", which goes on to the
        // fission/fusion branch.
        boolean sf4NuclearQuantity = "0".equals(sf2) && !"F".equals(sf3);
        boolean sf4ResoParam = component.getDic236Quantity()!=null && component.getDic236Quantity().isResonanceQuantity();
        // Target types 1 and 4 select the sf4TargetNatOrCompound case, which is tested only after
        // every SF3-based case.
        boolean sf4TargetNatOrCompound = (component.getTargetMaterialId().getType() == 1) || (component.getTargetMaterialId().getType() == 4);
        boolean sf4ImplicitSum  = "TOT".equals(sf3) || "ABS".equals(sf3) || "NON".equals(sf3) || "TCC".equals(sf3);
        boolean sf4Scattering   = "SCT".equals(sf3) || "EL".equals(sf3) || "INL".equals(sf3) || "THS".equals(sf3);
        boolean sf4PairProd     = "PAI".equals(sf3);
        boolean sf4FisFus       = ArraysToolbox.containsOneOf(sf3Parts, new String[] {"F", "FUS"});
        boolean sf4Production   = "X".equals(sf3);
        // The SF4 rules form one if/else chain in which the first match wins. A component with SF2
        // "0" and SF3 "TOT" takes the nuclear-quantity rule, not the implicit-sum rule further
        // down.
        if (sf4NuclearQuantity)
        {
          if (sf4!=null) ctx.warning("SF4 should be empty for nuclear quantities", reaction.getExforString());
        }
        else
        if (sf4ResoParam)
        {
          if (sf4!=null) ctx.warning("SF4 should be empty for resonance parameters", reaction.getExforString());
        }
        else
        if (sf4FisFus)
        {}
        else
        if (sf4Scattering)
        {
          if (sf4==null) ctx.warning("SF4 is empty for scattering process "+sf3, reaction.getExforString());
          else
          {
            MaterialId targetId = component.getTargetMaterialId();
            MaterialId productId = component.getProductMaterialId();
            // Target and product are compared after materialDiscardIsomer, so products that match
            // the target in Z and N count as equal.
            MaterialId targetNoIsoId = materialDiscardIsomer(targetId);
            MaterialId productNoIsoId = materialDiscardIsomer(productId);
            if (!targetNoIsoId.equals(productNoIsoId))
              ctx.warning("SF4 is not equal to SF1 (except isomer) for scattering process "+sf3, reaction.getExforString());
          }
        }
        else
        if (sf4PairProd)
        {
          if (sf4==null) ctx.warning("SF4 is empty for pair production", reaction.getExforString());
          else
          {
            MaterialId targetId = component.getTargetMaterialId();
            MaterialId productId = component.getProductMaterialId();
            // Pair production compares the full ids, with no isomer reduction.
            if (!targetId.equals(productId))
              ctx.warning("SF4 is not equal to SF1 for pair production", reaction.getExforString());
          }
        }
        else
        if (sf4ImplicitSum)
        {
          if (sf4!=null) ctx.warning("SF4 should be empty for reactions that are implicit sums ("+sf3+")", reaction.getExforString());
        }
        else
        if (sf4Production)
        {
          if (sf4==null) ctx.warning("SF4 is empty for production/emission quantity", reaction.getExforString());
        }
        else
        if ((sf3.indexOf("X+")>=0) || (sf3.indexOf("+X")>=0))
        {
        }
        else
        if (sf4TargetNatOrCompound)
        {
          if (sf4!=null) ctx.warning("SF4 should be empty for reactions measured for a natural or compound target except for a few special rules", reaction.getExforString());
        }
        else
        {
          if (sf4==null) ctx.warning("SF4 empty ?", reaction.getExforString());
          else
          {
            boolean validated = validateReactionProduct(component);
            if (!validated) { ctx.statistic("SF4 not validated", sf4); }
          }
        }
        // SF6 Rules
        if ("ALF".equals(sf6) && !"ABS".equals(sf3))
          ctx.warning("SF3='ABS' should be used with SF6='ALF'", reaction.getExforString());
        if ("ETA".equals(sf6) && !("NON".equals(sf3)) && !("ABS".equals(sf3)))
          ctx.warning("SF3='NON' or 'ABS' should be used with SF6='ETA'", reaction.getExforString());
      } // components
      // Abnormal cases
      if (sf2sUsed.size()==1 && "0".equals(sf2sUsed.iterator().next()) &&
        !(sf3sUsed.size()==1 && "0".equals(sf3sUsed.iterator().next())))
      {
        // TODO: Warning : SF2=0 but SF3<>0
        if (subentry001.getBibSection().isKeywordPresent("INC-SOURCE"))
        {
          Iterator itPtrs = subentry001.getBibSection().getKeyword("INC-SOURCE").getPointers().iterator();
          for ( ; itPtrs.hasNext(); )
          {
            EXFOR_BIBPointer p = (EXFOR_BIBPointer) itPtrs.next();
            // An INC-SOURCE pointer with no pointer character applies to every reaction pointer;
            // any other pointer must equal the current one.
            if (p.getPointer()!=null && !p.getPointer().equals(pointer)) continue; // Not the good pointer
            StringBuffer sb = new StringBuffer();
            sb.append("INC-SOURCE (001) used with SF2='0' : ");
            sb.append(subentry.getDataId()+(p.getPointer()!=null ? p.getPointer().toString() : " ")).append(' ').append(reaction.getExforString()).append("  ->  ");
            for (Iterator itInfLines = p.getInformationLines().iterator(); itInfLines.hasNext(); )
            {
              EXFOR_BIBInformationLine infLine = (EXFOR_BIBInformationLine) itInfLines.next();
              sb.append(infLine.toString());
            }
          }
        }
        // Same scan over the checked subentry's own INC-SOURCE keyword, labelled "nnn" in the
        // text.
        if (subentry.getBibSection().isKeywordPresent("INC-SOURCE"))
        {
          Iterator itPtrs = subentry.getBibSection().getKeyword("INC-SOURCE").getPointers().iterator();
          for ( ; itPtrs.hasNext(); )
          {
            EXFOR_BIBPointer p = (EXFOR_BIBPointer) itPtrs.next();
            if (p.getPointer()!=null && !p.getPointer().equals(pointer)) continue; // Not the good pointer
            StringBuffer sb = new StringBuffer();
            sb.append("INC-SOURCE (nnn) used with SF2='0' : ");
            sb.append(subentry.getDataId()+(p.getPointer()!=null ? p.getPointer().toString() : " ")).append(' ').append(reaction.getExforString()).append("  ->  ");
            for (Iterator itInfLines = p.getInformationLines().iterator(); itInfLines.hasNext(); )
            {
              EXFOR_BIBInformationLine infLine = (EXFOR_BIBInformationLine) itInfLines.next();
              sb.append(infLine.toString());
            }
          }
        }
      }
    } // for pointer
  }
  /**
   * Returns false when the product is unknown, the expected ZA cannot be computed, or the product
   * is a type-5 id other than the two listed ones; the caller then records a statistic. Otherwise
   * returns true, having warned if Z or A differ from the expected ones.
   */
  private boolean validateReactionProduct(EXFOR_ReactionImpl component)
  {
    MaterialId productMatId = component.getProductMaterialId();
    if (productMatId==null) return false;
    if (!EXFOR_ReactionProduct.canDetermineExpectedProductZA(component))
      return false; // Unable to evaluate the expected ZZAAA for the reaction

    // The expected ZA packs Z times 1000 plus A. For example, 26056 splits into Z=26 and A=56.
    int expectedProductZA = EXFOR_ReactionProduct.determineExpectedProductZA(component);
    int expectedProductZ = expectedProductZA/1000;
    int expectedProductA = expectedProductZA%1000;

    switch (productMatId.getType())
    {
    // For product types 1 and 4 a warning is always issued, but the result is still true, so no
    // statistic is added.
    case 1:
    case 4: // Le cas Target=Carbon mais SF4=C est pris en compte.
      // Pour la compréhension des SF4 par metaentries, il faudra affiner
      ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString());
      return true;
    case 2:
    {
      // Product types 2 and 3 are compared by Z and A through their own classes' getters.
      int productZ = ((IsotopeMaterialId) productMatId).getZ();
      int productA = ((IsotopeMaterialId) productMatId).getA();
      if ((productZ != expectedProductZ) || (productA != expectedProductA))
        ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() +
            " expect Z=" + expectedProductZ + " A=" + expectedProductA);
      return true;
    }
    case 3:
    {
      int productZ = ((IsomereCodesMaterialId) productMatId).getZ();
      int productA = ((IsomereCodesMaterialId) productMatId).getA();
      if ((productZ != expectedProductZ) || (productA != expectedProductA))
        ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() +
            " expect Z=" + expectedProductZ + " A=" + expectedProductA);
      return true;
    }
    // Only the two special ids EXFOR_0_ET_0 and EXFOR_0_NN_1 have known Z and A (0/0 and 0/1); any
    // other type-5 product is not validated.
    case 5:
      if (SpecialMaterialId.EXFOR_0_ET_0.equals(productMatId))
      {
        if ((expectedProductZ != 0) || (expectedProductA != 0))
          ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() +
              " expect Z=" + expectedProductZ + " A=" + expectedProductA);
        return true;
      }
      else
      if (SpecialMaterialId.EXFOR_0_NN_1.equals(productMatId))
      {
        if ((expectedProductZ != 0) || (expectedProductA != 1))
          ctx.warning("Unexpected SF4", "Reaction=" + component.getExforString() +
              " expect Z=" + expectedProductZ + " A=" + expectedProductA);
        return true;
      }
      return false;
    // An unknown type throws. checkSubentry turns this into a "Check fail" warning and ends the
    // remaining passes.
    default:
      throw new IllegalStateException("Unexpected MaterialId type : " + productMatId);
    }
  }
  /**
   * Types 1, 4 and 5 come back unchanged. Types 2 and 3 are rebuilt as an IsotopeMaterialId with
   * the same Z and N and a last argument of 0, so ids that differ only in that value become equal.
   */
  private MaterialId materialDiscardIsomer(MaterialId materialId)
  {
    switch (materialId.getType())
    {
    case 1:
      return materialId;
    case 4:
      return materialId;
    case 2:
    {
      IsotopeMaterialId isoId = (IsotopeMaterialId) materialId;
      return new IsotopeMaterialId(isoId.getZ(), isoId.getN(), 0);
    }
    case 3:
    {
      IsomereCodesMaterialId isomereId = (IsomereCodesMaterialId) materialId;
      // N is derived as A minus Z. For example, Z=26 and A=56 give N=30.
      return new IsotopeMaterialId(isomereId.getZ(), isomereId.getA() - isomereId.getZ(), 0);
    }
    case 5:
      return materialId;
    default:
      throw new IllegalStateException("Unexpected MaterialId type : " + materialId);
    }
  }
}
