/*
 * Converts EXFOR reaction identifiers (the SF1 target, SF2 projectile, SF3 process and SF4 product
 * fields, plus the reaction quantity) into JANIS database identifiers, and maps some of them back
 * the other way. reactionToDatablockRefs is the main entry point: it calls the SF2, quantity and
 * SF1 converters and wraps SF3/SF4 in a datablock id. All Z-S-A style strings for SF1, SF2 and SF4
 * go through ZSAXtoMaterialId, and the flags passed to it differ per field. Lookups rely on
 * dictionaries fetched from the ArcDicProvider on each call. The two fixed lookup maps (SF4
 * specials, SF3 to MT) are built lazily under synchronization and then shared by all callers.
 */
package janus.format.exfor;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicCompoundCodes;
import janus.data.dictionaries.codes.DicElementCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.ElementCode;
import janus.data.dictionaries.codes.ParticleCode;
import janus.data.dictionaries.quantities.DicNewReactionTypeCodes;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.NewReactionTypeCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.database.CategoryId;
import janus.database.ChartableMaterialId;
import janus.database.CompoundMaterialId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.exfor.IncidentHeavyParticleCode;
import janus.database.exfor.IncidentParticleCode;
import janus.database.exfor.IncidentProjectileCode;
import janus.db.AbsoluteRefs;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/** A class that contains several static methods to convert EXFOR identifiers into
 *  JANIS database identifiers.
 */
public class EXFOR_DatabaseIdConverter
{
  
  /** SF2 code returned for heavy incident particles */
  public static final String SF2_HEAVY_CODE = "Z-S-A"; 


  /** Needed to return both a CategoryId and a web quantity when calling a method */
  public static class CategoryIdWebQuantity
  {
    /**
     * Only categoryId takes part in equals and hashCode, so two instances with the same category
     * but different web quantity codes compare equal.
     */
    private CategoryId categoryId;
    private String webQuantityCode;
    public CategoryIdWebQuantity(CategoryId categoryId, String webQuantity)
    {
      this.categoryId = categoryId;
      this.webQuantityCode = webQuantity;
    }
    public CategoryId getCategoryId() {return this.categoryId;}
    public String getWebQuantityCode() {return this.webQuantityCode;}
    /**
     * Equality is by category alone, which keeps equals consistent with hashCode; a null
     * categoryId on this side would throw here.
     */
    public boolean equals(Object o) 
    {
      if (!(o instanceof CategoryIdWebQuantity)) return false;
      CategoryIdWebQuantity other = (CategoryIdWebQuantity) o;
      return this.categoryId.equals(other.categoryId);
    }
    public int hashCode() {return categoryId.hashCode();}
  }


  private EXFOR_DatabaseIdConverter() {} // Pure static class


  /**
   * The whole string given is used as the dictionary key, so callers pass the full Z-S-compound
   * code, not just the compound token.
   */
  private static boolean validateCompound(DicCompoundCodes dicCompounds, 
                                          String symbol
                                         ) 
  {
    return dicCompounds.containsKey(symbol);
  }


  /**
   * Does a linear scan over every element entry, comparing by symbol rather than by key, so its
   * cost grows with the dictionary size; it stops at the first match.
   */
  private static boolean validateElement(DicElementCodes dicElements, String symbol)
  {
    boolean valid = false;
    for (Iterator it = dicElements.keyIterator(); it.hasNext();)
    {
      String key = (String) it.next();
      ElementCode elementCode = dicElements.getElementCode(key);
      if (symbol.equals(elementCode.getSymbol()))
      {
        valid = true;
        break;
      }
    }
    return valid;
  }


  /** 
   *  Returns the order reference class corresponding to the reaction.
   */
  public static AbsoluteRefs reactionToDatablockRefs(ArcDicProvider dicProvider, EXFOR_ReactionImpl reaction)
    throws EXFOR_Exception
  {
    // The quantity must be resolved before anything else, because quantitytoCategoryId below
    // dereferences it; the expanded string is reported so the unknown quantity can be identified.
    if (reaction.getDic236Quantity() == null)
      throw new EXFOR_Exception("Unknown quantity", reaction.getDic236QuantityExpandedStr());
    AbsoluteRefs refs = new AbsoluteRefs();
    // Each step below may throw EXFOR_Exception (an unknown SF2, an unknown reaction type or web
    // quantity, an undecodable SF1), and then no partial refs are returned.
    refs.setDatatypeId(EXFOR_DatabaseIdConverter.SF2toDatatypeId(dicProvider, 
                                                                 reaction.getSF(2)));
    refs.setDatasetId(DataSetId.EXFOR);
    refs.setCategoryId(quantitytoCategoryId(dicProvider,
                                            reaction.getDic236Quantity()
                                           ).getCategoryId()
                      );
    refs.setMaterialId(EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, reaction.getSF(1)));
    // SF3 and SF4 are kept as raw strings in the datablock id and are not decoded here.
    refs.setDatablockId(new EXFORDatablockId(reaction.getSF(3), reaction.getSF(4)));
    return refs;
  }


  /** 
   *  Returns the SF2 (incident projectile) corresponding to the given source typeId.
   */
  public static String DatatypeIdtoSF2(DataTypeId datatypeId)
  {
    // Roughly the inverse of SF2toDatatypeId: heavy-ion types collapse to the placeholder "Z-S-A",
    // because the actual ion is not part of the DataTypeId. Nuclear properties have no projectile
    // and so give null.
    if (DataTypeId.INTER_HEAVY.equals(datatypeId))
      return SF2_HEAVY_CODE;
    else if (DataTypeId.RADIO.equals(datatypeId))
      return "0";
    else if (DataTypeId.NUCLEAR_PROPERTIES.equals(datatypeId))
      return null;
    else
      return datatypeId.getCode();
  }


  /** 
   *  Returns the source TypeId corresponding to a given SF2 (incident projectile).
   */
  public static DataTypeId SF2toDatatypeId(ArcDicProvider dicProvider, String sf2)
    throws EXFOR_Exception
  {

    dicProvider.getElementCodes();

    // "0" is tested before the generic lookup so that it always maps to the radioactive-decay
    // type.
    if (sf2.equals("0"))
      return DataTypeId.RADIO;

    // Already known datatype codes return directly; only unknown codes fall through to the Z-S-A
    // and particle-dictionary checks.
    DataTypeId result = DataTypeId.getInstance(sf2);
    if (result != null)
      return result;

    // accepts SF2 like Z-S-A
    {
      // The dash positions decide whether sf2 looks like Z-S-A: the first dash must be at index 1
      // to 3, the two dashes 2 to 7 apart, and something must follow the last dash. For "2-HE-4"
      // the dashes are at 1 and 4, 3 apart, with "4" after, so it passes. For "N" indexOf gives -1
      // and the particle dictionary is used instead.
      int iFirstDash = sf2.indexOf('-');
      int iLastDash = sf2.lastIndexOf('-');
  
      if (iFirstDash > 0 &&
          iFirstDash <= 3 &&
          iLastDash - iFirstDash >= 2 &&
          iLastDash - iFirstDash <= 7 &&
          iLastDash < sf2.length() - 1)
      {
        try
        {
          {
            // A ground-state suffix is refused explicitly, while other state suffixes are left to
            // ZSAXtoMaterialId, which is called with isomer codes allowed but combinations
            // refused.
            if (sf2.endsWith("-G"))
              throw new EXFOR_Exception("Z-S-A-X SF2 : X may not have than value G", sf2);

            MaterialId matId = ZSAXtoMaterialId(dicProvider, sf2, true, false, "SF2");
            if (matId instanceof IsotopeMaterialId)
            {
              IsotopeMaterialId isoId = (IsotopeMaterialId) matId;
              // Light isotopes up to A=4 must use their particle code, so a code like "2-HE-4" is
              // rejected here.
              if (isoId.getA() <= 4)
                throw new EXFOR_Exception("Z-S-A-X SF2 is only allowed for particles "+
                                          "heavier than an alpha", sf2);
            }
          }

          // Every valid heavy ion maps to the single INTER_HEAVY type; the decoded material is
          // thrown away in this method.
          return DataTypeId.INTER_HEAVY;
        }
        catch (EXFOR_Exception e)
        {
          // Any EXFOR_Exception from the block, including the specific G-state and alpha messages,
          // is replaced by this generic message. RuntimeExceptions are not caught.
          throw new EXFOR_Exception("Cannot decode SF2", sf2);
        }
      }
    } // if Z-S-A

    // Reached only when sf2 is neither a known datatype code nor Z-S-A shaped.
    DicParticlesCodes dic = dicProvider.getParticlesCodes();
    if (dic.containsKey(sf2))
    {
      ParticleCode particleCode = dic.getParticleCode(sf2);
      String name = particleCode.getExpansion();
      {
        String janisShortName = sf2;
        // The long name lowers the first letter of the dictionary expansion, so an expansion
        // "Proton" would give "Incident proton".
        String janisLongName = new StringBuffer().append("Incident ")
                                                 .append(Character.toLowerCase(name.charAt(0)))
                                                 .append(name.substring(1))
                                                 .toString();
        // The dictionary flag decides whether the particle may appear as an incident projectile.
        // The names are built before the check, but they are used only when it passes.
        if (particleCode.isAllowedForSF2()) {
          return DataTypeId.getInstance(sf2, janisShortName, janisLongName, 999);
        }
        else {
          throw new EXFOR_Exception("Particle code not allowed for SF2 (dic 33)", sf2);
        }
      }
    }
    throw new EXFOR_Exception("Unknown SF2 to DatatypeId conversion", sf2);
  }


  /** 
   *  Returns the incident projectile code corresponding to a given SF2 (incident projectile).
   */
  public static IncidentProjectileCode SF2toIncidentProjectileCode(ArcDicProvider dicProvider, String sf2)
    throws EXFOR_Exception
  {
    // accepts SF2 like Z-S-A
    {
      // Uses the same dash-shape test and heavy-ion rules as SF2toDatatypeId, but returns the
      // decoded material wrapped in a projectile code instead of a datatype.
      int iFirstDash = sf2.indexOf('-');
      int iLastDash = sf2.lastIndexOf('-');
  
      if (iFirstDash > 0 &&
          iFirstDash <= 3 &&
          iLastDash - iFirstDash >= 2 &&
          iLastDash - iFirstDash <= 7 &&
          iLastDash < sf2.length() - 1)
      {
        // Only NumberFormatException is rewrapped here, so the specific EXFOR_Exception messages
        // for "-G" and light isotopes reach the caller unchanged, unlike in SF2toDatatypeId.
        try
        {
          {
            if (sf2.endsWith("-G"))
              throw new EXFOR_Exception("Z-S-A-X SF2 : X may not have than value G", sf2);

            MaterialId matId = ZSAXtoMaterialId(dicProvider, sf2, true, false, "SF2");
            if (matId instanceof IsotopeMaterialId)
            {
              IsotopeMaterialId isoId = (IsotopeMaterialId) matId;
              if (isoId.getA() <= 4)
                throw new EXFOR_Exception("Z-S-A-X SF2 is only allowed for particles "+
                                          "heavier than an alpha", sf2);
            }
            // The original sf2 string is kept next to the MaterialId it was parsed into.
            return new IncidentHeavyParticleCode(sf2, matId);
          }
        }
        catch (NumberFormatException e)
        {
          throw new EXFOR_Exception("Cannot decode SF2", sf2);
        }
      }
    } // if Z-S-A

    // Unlike SF2toDatatypeId, "0" and datatype codes get no special handling here; they must be in
    // the particle dictionary or they are rejected.
    DicParticlesCodes dicParticlesCodes = dicProvider.getParticlesCodes();
    if (dicParticlesCodes.containsKey(sf2))
    {
      ParticleCode particleCode = dicParticlesCodes.getParticleCode(sf2);
      if (!particleCode.isAllowedForSF2())
        throw new EXFOR_Exception("Particle code not allowed in SF2 (dic 33)", sf2);
      IncidentParticleCode incidentParticle = new IncidentParticleCode(particleCode);
      return incidentParticle;
    }
    else
      throw new EXFOR_Exception("Incident projectile is not valid", sf2);
  }


  /** 
   *  Returns the order category corresponding to the reaction quantity.
   */
  public static CategoryIdWebQuantity quantitytoCategoryId(ArcDicProvider dicProvider, 
                                                           NewQuantityCode dic236Quantity)
    throws EXFOR_Exception
  {
    // Fails with EXFOR_Exception when the reaction type or its web quantity is not in the
    // dictionaries.
    WebQuantityCode webQuantity = quantityToWebQuantity(dicProvider, dic236Quantity);
    CategoryId catId = webQuantityToCategoryId(webQuantity.getWebQuantityCode());
    if (catId != null)
      return new CategoryIdWebQuantity(catId, webQuantity.getWebQuantityCode());
    else
    {
      // Web quantities outside the five fixed ones get a category created on the fly from their
      // code and expansion, so unknown quantities still give a usable category instead of an
      // error.
      catId = CategoryId.getInstance(webQuantity.getWebQuantityCode(), webQuantity.getExpansion(), 999);
      return new CategoryIdWebQuantity(catId, webQuantity.getWebQuantityCode());
    }
  }


  public static WebQuantityCode quantityToWebQuantity(ArcDicProvider dicProvider, 
                                                      NewQuantityCode dic236Quantity)
    throws EXFOR_Exception
  {
    // Two dictionary hops: reaction type code to reaction type, then that type's web quantity code
    // to the web quantity entry. A miss at either hop throws with the code that failed.
    String reactionTypeCode = dic236Quantity.getReactionTypeCode();
    DicNewReactionTypeCodes dicNewReactionTypes = dicProvider.getNewReactionTypeCodes();
    if (dicNewReactionTypes.containsKey(reactionTypeCode))
    {
      NewReactionTypeCode reactionType = dicNewReactionTypes.getNewReactionTypeCode(reactionTypeCode);
      String webQuantityCode = reactionType.getWebQuantity();
      DicWebQuantityCodes dicWebQuantities = dicProvider.getWebQuantityCodes();
      if (dicWebQuantities.containsKey(webQuantityCode))
      {
        WebQuantityCode webQuantity = dicWebQuantities.getWebQuantityCode(webQuantityCode);
        return webQuantity;
      }
      else
        throw new EXFOR_Exception("Unknown WebQuantity",
                                  webQuantityCode);
    } // if reaction type exists 
    throw new EXFOR_Exception("Unknown Reaction Type",
                              reactionTypeCode);
  }


  private static CategoryId webQuantityToCategoryId(String webQuantity)
  {
    // Returns null for any code outside the fixed five; quantitytoCategoryId relies on that null
    // to create a category.
    if (webQuantity.equals("CS"))
      return CategoryId.CROSS;
    else if (webQuantity.equals("DA"))
      return CategoryId.ANGULAR;
    else if (webQuantity.equals("DE"))
      return CategoryId.ENERGETIC;
    else if (webQuantity.equals("DAE"))
      return CategoryId.ENERGYANGLE;
    else if (webQuantity.equals("FY"))
      return CategoryId.FISSION;
    else
      return null;
  }


  /** 
   *  Returns the web quantity corresponding to an order category
   */
  public static String CategoryIdtoWebQuantity(CategoryId categoryId)
    throws EXFOR_Exception
  {
    // Mirrors webQuantityToCategoryId for the five fixed categories. BASIC is the one category
    // refused, and every other category gives its own code.
    if (categoryId.equals(CategoryId.CROSS))
      return "CS";
    else if (categoryId.equals(CategoryId.ANGULAR))
      return "DA";
    else if (categoryId.equals(CategoryId.ENERGETIC))
      return "DE";
    else if (categoryId.equals(CategoryId.ENERGYANGLE))
      return "DAE";
    else if (categoryId.equals(CategoryId.FISSION))
      return "FY";
    else if (categoryId.equals(CategoryId.BASIC))
      throw new EXFOR_Exception("No web quantity for category ",
                                categoryId.toString());
    else
      return categoryId.getCode();
  }


  /** 
   *  Returns the quantity corresponding to an order category
   */
  public static String CategoryIdtoQuantity(CategoryId categoryId)
    throws EXFOR_Exception
  {
    // Returns EXFOR quantity strings; the fission category expands to three alternatives separated
    // by semicolons, and the others are single entries starting with a comma.
    if (categoryId.equals(CategoryId.CROSS))
      return ",SIG";
    else if (categoryId.equals(CategoryId.ANGULAR))
      return ",DA";
    else if (categoryId.equals(CategoryId.ENERGETIC))
      return ",DE";
    else if (categoryId.equals(CategoryId.ENERGYANGLE))
      return ",DA/DE";
    else if (categoryId.equals(CategoryId.FISSION))
      return "SEC,FY;IND,FY;CUM,FY";
    else if (categoryId.equals(CategoryId.BASIC))
      throw new EXFOR_Exception("No web quantity for category ",
                                categoryId.toString());
    else
      return categoryId.getCode();
  }


  /** 
   *  Returns the MaterialId corresponding to a Z-S-A-X code.
   */
  public static MaterialId ZSAXtoMaterialId(ArcDicProvider dicProvider, 
                                            String zsax, // SF1, SF2 or SF4
                                            boolean allowIsomericCodes,
                                            boolean allowIsomericCodesCombinations,
                                            String exceptionLabel
                                           )
    throws EXFOR_Exception
  {
    // Allowing combinations without single isomer codes is a contradictory request, so it fails
    // fast as a programming error rather than an EXFOR error.
    if (allowIsomericCodesCombinations && !allowIsomericCodes)
      throw new IllegalArgumentException("allowSF4IsomericCodesCombinations=true with allowSF4IsomericCodes=false");

    dicProvider.getElementCodes();
    DicCompoundCodes dicCompounds = dicProvider.getCompoundCodes();

    // Common prefix for all decode errors below, e.g. "Cannot decode SF4 (Z)".
    String exceptionMessage = new StringBuffer().append("Cannot decode ")
                                                .append(exceptionLabel)
                                                .append(" ")
                                                .toString();
    // Defaults describe a natural element in its ground state; the tokens below overwrite them in
    // order Z, symbol, mass-or-compound, state.
    int z = 0;
    int massNumber = 0;
    String compound = null;
    String state = null;
    // stateInt keeps a numeric state (0 ground, 1 for "M", n for "Mn"), or -1 when the raw state
    // string is a recognised isomer code and must be used as is.
    int stateInt = 0; // -1 => use state(string)
    // Splitting on dashes turns "26-FE-56-M" into four tokens, each handled by its position in the
    // switch.
    StringTokenizer st = new StringTokenizer(zsax, "-");
    int iToken = 0;
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      switch (iToken)
      {
        // Z must be an integer; "26" gives z=26.
        case 0: // Z
          try
          {
            z = Integer.parseInt(token);
          }
          catch (NumberFormatException e)
          {
            throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                        .append("(Z)")
                                                        .toString(),
                                      zsax
                                     );
          }
          break;
        case 1: // SYMBOL
        {
          String symbol = token;
          break;
        }
        // A numeric third token is the mass number, and 0 means a natural element. A non-numeric
        // token of at most three characters is taken as a compound code; anything longer is a bad
        // mass.
        case 2: // MASS or COMPOUND_CODE
          try
          {
            massNumber = Integer.parseInt(token);
          }
          catch (NumberFormatException e)
          {
            if (token.length() <= 3)
            {
              compound = token;
              // The full input string, not the single token, is checked against the compound
              // dictionary.
              if (!validateCompound(dicCompounds, zsax))
                throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                            .append("(compound code)")
                                                            .toString(),
                                          zsax
                                         );
            }
            else
              throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                          .append("(A)")
                                                          .toString(),
                                        zsax
                                       );
          }
          break;
        case 3: // STATE
        {
          // Compounds cannot carry a state, so a fourth token after a compound code is an error.
          if (compound != null)
            throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                        .append("(compound with state ?)")
                                                        .toString(),
                                      zsax
                                     );
          state = token;
          // The order of tests matters: "G" and "M" are taken first, then dictionary isomer codes
          // (only if allowed), then "M" followed by a number such as "M2" giving 2. Anything else
          // fails.
          if (state.equals("G")) stateInt = 0;
          else if (state.equals("M")) stateInt = 1;
          else if (IsomereCodesMaterialId.isKnownIsomerCodes(state, allowIsomericCodesCombinations)
                   && allowIsomericCodes
                   )
            stateInt = -1; // state should be used
          else if (state.startsWith("M") && state.length() > 1)
          {
            try {stateInt = Integer.parseInt(state.substring(1));}
            catch (NumberFormatException e)
            {
              throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                          .append("(S)")
                                                          .toString(),
                                        zsax
                                       );
            }
          }
          else throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                           .append("(S)")
                                                           .toString(),
                                         zsax
                                        );
          break;
        }
        // More than four tokens, such as "26-FE-56-M-X", can never be valid.
        default: throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                             .append("(too many tokens)")
                                                             .toString(),
                                           zsax
                                          );
      }
      iToken++;
    }
    // At least Z and symbol are needed; "26" alone fails, while "26-FE" passes as a natural
    // element.
    if (iToken < 2) throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                                .append("(not enough tokens)")
                                                                .toString(),
                                              zsax
                                             );
    
    // Result selection: compound first, then mass 0 as natural (state not allowed), else an
    // isotope.
    if (compound != null) return new CompoundMaterialId(z, compound);
    else if (massNumber == 0)
    {
      if (state == null) return new NaturalMaterialId(z);
      else throw new EXFOR_Exception(new StringBuffer().append(exceptionMessage)
                                                       .append("(natural with state ?)")
                                                       .toString(),
                                     zsax
                                    );
    }
    else
    {
      MaterialId matId;
      // The isotope constructor gets mass minus Z as its second argument: "26-FE-56-M" gives (26,
      // 30, 1). A state of -1 keeps the string state in an isomer-code id instead.
      if (stateInt >= 0) matId = new IsotopeMaterialId(z, massNumber - z, stateInt);
      else matId = new IsomereCodesMaterialId(z, massNumber, state);
      return matId;
    }
  }


  /** 
   *  Returns the source MaterialId corresponding to an SF1 (target).
   */
  public static MaterialId SF1toMaterialId(ArcDicProvider dicProvider, String sf1)
    throws EXFOR_Exception
  {
    // Only this special target is recognised; every other SF1 must be Z-S-A-X with no isomer
    // codes.
    if (sf1.equals("ELEM/MASS"))
      return SpecialMaterialId.EXFOR_ELEM_MASS;

    return ZSAXtoMaterialId(dicProvider, sf1, false, false, "SF1");
  }


  /**
   * Lazily built lookup of SF4 codes that stand for special products instead of Z-S-A materials.
   */
  private static Map sf4SpecialMaterialIdMap;

  /**
   * Synchronized so the map is built only once even with concurrent first calls; afterwards it is
   * only read.
   */
  private static final synchronized Map getSF4SpecialMaterialIdMap()
  {
    if (sf4SpecialMaterialIdMap == null)
    {
      sf4SpecialMaterialIdMap = new HashMap();
      sf4SpecialMaterialIdMap.put("ELEM/MASS", SpecialMaterialId.EXFOR_ELEM_MASS);
      sf4SpecialMaterialIdMap.put("ELEM", SpecialMaterialId.EXFOR_ELEM);
      sf4SpecialMaterialIdMap.put("MASS", SpecialMaterialId.EXFOR_MASS);
      sf4SpecialMaterialIdMap.put("NPART", SpecialMaterialId.EXFOR_NPART);
      sf4SpecialMaterialIdMap.put("0-AK-1", SpecialMaterialId.EXFOR_0_AK_1);
      sf4SpecialMaterialIdMap.put("0-AN-1", SpecialMaterialId.EXFOR_0_AN_1);
      sf4SpecialMaterialIdMap.put("0-ET-0", SpecialMaterialId.EXFOR_0_ET_0);
      sf4SpecialMaterialIdMap.put("0-G-0", SpecialMaterialId.EXFOR_0_G_0);
      sf4SpecialMaterialIdMap.put("0-K0-0", SpecialMaterialId.EXFOR_0_K0_0);
      sf4SpecialMaterialIdMap.put("0-LM-1", SpecialMaterialId.EXFOR_0_LM_1);
      sf4SpecialMaterialIdMap.put("0-P0-0", SpecialMaterialId.EXFOR_0_P0_0);
      sf4SpecialMaterialIdMap.put("0-ZN-0", SpecialMaterialId.EXFOR_0_ZN_0);
      sf4SpecialMaterialIdMap.put("1-AP-1", SpecialMaterialId.EXFOR_1_AP_1);
      sf4SpecialMaterialIdMap.put("1-KN-0", SpecialMaterialId.EXFOR_1_KN_0);
      sf4SpecialMaterialIdMap.put("1-KP-0", SpecialMaterialId.EXFOR_1_KP_0);
      sf4SpecialMaterialIdMap.put("1-PN-0", SpecialMaterialId.EXFOR_1_PN_0);
      sf4SpecialMaterialIdMap.put("1-PP-0", SpecialMaterialId.EXFOR_1_PP_0);
      sf4SpecialMaterialIdMap.put("1-WN-0", SpecialMaterialId.EXFOR_1_WN_0);
      sf4SpecialMaterialIdMap.put("1-WP-0", SpecialMaterialId.EXFOR_1_WP_0);
    }
    return sf4SpecialMaterialIdMap;
  }

  /** 
   *  Returns the MaterialId corresponding to an SF4 (product).
   */
  public static MaterialId SF4toMaterialId(ArcDicProvider dicProvider, String sf4)
    throws EXFOR_Exception
  {
    // This code is turned into an isotope with Z 0 and second constructor argument 1, state 0,
    // instead of going through the special map or the parser.
    if ("0-NN-1".equals(sf4)) return new IsotopeMaterialId(0, 1, 0);
    if (getSF4SpecialMaterialIdMap().containsKey(sf4))
      return (MaterialId) getSF4SpecialMaterialIdMap().get(sf4);
    // SF4 is the only field parsed with both isomer codes and their combinations allowed.
    return ZSAXtoMaterialId(dicProvider, sf4, true, true, "SF4");
  }


  /** 
   *  Returns the SF1 (target) corresponding to a given source MaterialId.
   *  Note that a materialId may correspond to different SF1 codes
   *  (e.g.: 13-AL-27-M and 13-AL-27-L).
   */
  public static String []MaterialIdtoSF1(ArcDicProvider dicProvider, 
                                         MaterialId materialId
                                        )
    throws EXFOR_Exception
  {
    // The element dictionary is keyed by Z as a decimal string, as used below to get the symbol.
    DicElementCodes dicElements = dicProvider.getElementCodes();
    DicCompoundCodes dicCompounds = dicProvider.getCompoundCodes();

    if (materialId instanceof ChartableMaterialId)
    {
      ChartableMaterialId chartableId = (ChartableMaterialId) materialId;
      int z = chartableId.getZ();

      // Builds the common "Z-SYMBOL-" prefix, e.g. "13-AL-", shared by the isotope, natural and
      // compound cases.
      StringBuffer sbZS = new StringBuffer();
      String zStr = Integer.toString(z);
      sbZS.append(zStr);
      sbZS.append("-");
      ElementCode element = dicElements.getElementCode(zStr);
      String symbol = element.getSymbol();
      sbZS.append(symbol);
      sbZS.append("-");
      String zs = sbZS.toString();

      if (materialId instanceof IsotopeMaterialId)
      {
        IsotopeMaterialId isotopeId = (IsotopeMaterialId) materialId;
        int massNumber = isotopeId.getA();
        int state = isotopeId.getState();
        String zsa = new StringBuffer().append(zs).append(Integer.toString(massNumber)).toString();
        // Several EXFOR spellings exist for the same isomeric state, so all of them are returned.
        // State 0 gives just "13-AL-27", while state 1 gives M, L, M1 and L1 variants.
        switch (state)
        {
          case 0: return new String[] {zsa};
          case 1: return new String[] {new StringBuffer().append(zsa).append("-M").toString(),
                                       new StringBuffer().append(zsa).append("-L").toString(),
                                       new StringBuffer().append(zsa).append("-M1").toString(),
                                       new StringBuffer().append(zsa).append("-L1").toString()
                                      };
          // States of 2 and above give the numbered forms only, e.g. state 2 gives "-M2" and
          // "-L2".
          default:return new String[] {new StringBuffer().append(zsa).append("-M").append(Integer.toString(state)).toString(),
                                       new StringBuffer().append(zsa).append("-L").append(Integer.toString(state)).toString()
                                      };
        }
      }

      if (materialId instanceof NaturalMaterialId)
      {
        // Natural elements use mass 0, e.g. "26-FE-0".
        String zsa = new StringBuffer().append(zs).append("0").toString();
        return new String[] {zsa};
      }

      if (materialId instanceof CompoundMaterialId)
      {
        CompoundMaterialId compoundId = (CompoundMaterialId) materialId;
        String cmp = compoundId.getCompoundCode();
        // The rebuilt full code must exist in the compound dictionary, the same key form
        // ZSAXtoMaterialId checks.
        if (!validateCompound(dicCompounds, new StringBuffer().append(zs).append(cmp).toString()))
          throw new EXFOR_Exception("Bad compound code!", cmp);
        return new String[] {new StringBuffer().append(zs).append(cmp).toString()};
      }

      // Chartable kinds not handled above, such as isomer-code ids, give no SF1 codes rather than
      // an error.
      return new String[0];
    }

    // Of the special materials, only ELEM/MASS has an SF1 form; every other non-chartable id gives
    // an empty array.
    if (materialId.equals(SpecialMaterialId.EXFOR_ELEM_MASS))
      return new String[] {"ELEM/MASS"};

    return new String[0];
  }


  /**
   * Lazily built mapping from SF3 reaction codes to integer MT values; several codes can share one
   * value.
   */
  private static Map sf3_ENDF_MT_Map;

  /**
   * Synchronized lazy initialisation as for the SF4 map, so the map is filled once and only read
   * afterwards.
   */
  private static final synchronized Map getSF3_ENDF_MT_Map()
  {
    if (sf3_ENDF_MT_Map == null)
    {
      sf3_ENDF_MT_Map = new HashMap();

      sf3_ENDF_MT_Map.put("TOT", new Integer(1));
      sf3_ENDF_MT_Map.put("EL", new Integer(2));
      sf3_ENDF_MT_Map.put("NON", new Integer(3));
      // Because ABS and NON share 3 (and SCT and EL share 2), the reverse lookup can return more
      // than one SF3.
      sf3_ENDF_MT_Map.put("ABS", new Integer(3));  // same MT as NON
      sf3_ENDF_MT_Map.put("INL", new Integer(4));
      sf3_ENDF_MT_Map.put("SCT", new Integer(2));  // same MT as EL
      sf3_ENDF_MT_Map.put("2N+D", new Integer(11));
      sf3_ENDF_MT_Map.put("2N", new Integer(16));
      sf3_ENDF_MT_Map.put("3N", new Integer(17));
      sf3_ENDF_MT_Map.put("F", new Integer(18));
      sf3_ENDF_MT_Map.put("N+A", new Integer(22));
      sf3_ENDF_MT_Map.put("N+3A", new Integer(23));
      sf3_ENDF_MT_Map.put("2N+A", new Integer(24));
      sf3_ENDF_MT_Map.put("3N+A", new Integer(25));
      sf3_ENDF_MT_Map.put("N+P", new Integer(28));
      sf3_ENDF_MT_Map.put("N+2A", new Integer(29));
      sf3_ENDF_MT_Map.put("2N+2A", new Integer(30));
      sf3_ENDF_MT_Map.put("N+D", new Integer(32));
      sf3_ENDF_MT_Map.put("N+T", new Integer(33));
      sf3_ENDF_MT_Map.put("N+HE3", new Integer(34));
      sf3_ENDF_MT_Map.put("N+D+2A", new Integer(35));
      sf3_ENDF_MT_Map.put("N+T+2A", new Integer(36));
      sf3_ENDF_MT_Map.put("4N", new Integer(37));
      sf3_ENDF_MT_Map.put("2N+P", new Integer(41));
      sf3_ENDF_MT_Map.put("3N+P", new Integer(42));
      sf3_ENDF_MT_Map.put("N+2P", new Integer(44));
      sf3_ENDF_MT_Map.put("N+P+A", new Integer(45));
      sf3_ENDF_MT_Map.put("G", new Integer(102));
      sf3_ENDF_MT_Map.put("P", new Integer(103));
      sf3_ENDF_MT_Map.put("D", new Integer(104));
      sf3_ENDF_MT_Map.put("T", new Integer(105));
      sf3_ENDF_MT_Map.put("HE3", new Integer(106));
      sf3_ENDF_MT_Map.put("A", new Integer(107));
      sf3_ENDF_MT_Map.put("2A", new Integer(108));
      sf3_ENDF_MT_Map.put("3A", new Integer(109));
      sf3_ENDF_MT_Map.put("2P", new Integer(111));
      sf3_ENDF_MT_Map.put("P+A", new Integer(112));
      sf3_ENDF_MT_Map.put("T+2A", new Integer(113));
      sf3_ENDF_MT_Map.put("D+2A", new Integer(114));
      sf3_ENDF_MT_Map.put("P+D", new Integer(115));
      sf3_ENDF_MT_Map.put("P+T", new Integer(116));
      sf3_ENDF_MT_Map.put("D+A", new Integer(117));
      sf3_ENDF_MT_Map.put("5N", new Integer(152));
      sf3_ENDF_MT_Map.put("6N", new Integer(153));
      sf3_ENDF_MT_Map.put("2N+T", new Integer(154));
      sf3_ENDF_MT_Map.put("T+A", new Integer(155));
      sf3_ENDF_MT_Map.put("4N+P", new Integer(156));
      sf3_ENDF_MT_Map.put("3N+D", new Integer(157));
      sf3_ENDF_MT_Map.put("N+D+A", new Integer(158));
      sf3_ENDF_MT_Map.put("2N+P+A", new Integer(159));
      sf3_ENDF_MT_Map.put("7N", new Integer(160));
      sf3_ENDF_MT_Map.put("8N", new Integer(161));
      sf3_ENDF_MT_Map.put("5N+P", new Integer(162));
      sf3_ENDF_MT_Map.put("6N+P", new Integer(163));
      sf3_ENDF_MT_Map.put("7N+P", new Integer(164));
      sf3_ENDF_MT_Map.put("4N+A", new Integer(165));
      sf3_ENDF_MT_Map.put("5N+A", new Integer(166));
      sf3_ENDF_MT_Map.put("6N+A", new Integer(167));
      sf3_ENDF_MT_Map.put("7N+A", new Integer(168));
      sf3_ENDF_MT_Map.put("4N+D", new Integer(169));
      sf3_ENDF_MT_Map.put("5N+D", new Integer(170));
      sf3_ENDF_MT_Map.put("6N+D", new Integer(171));
      sf3_ENDF_MT_Map.put("3N+T", new Integer(172));
      sf3_ENDF_MT_Map.put("4N+T", new Integer(173));
      sf3_ENDF_MT_Map.put("5N+T", new Integer(174));
      sf3_ENDF_MT_Map.put("6N+T", new Integer(175));
      sf3_ENDF_MT_Map.put("2N+HE3", new Integer(176));
      sf3_ENDF_MT_Map.put("3N+HE3", new Integer(177));
      sf3_ENDF_MT_Map.put("4N+HE3", new Integer(178));
      sf3_ENDF_MT_Map.put("3N+2P", new Integer(179));
      sf3_ENDF_MT_Map.put("3N+2A", new Integer(180));
      sf3_ENDF_MT_Map.put("3N+P+A", new Integer(181));
      sf3_ENDF_MT_Map.put("D+T", new Integer(182));
      sf3_ENDF_MT_Map.put("N+P+D", new Integer(183));
      sf3_ENDF_MT_Map.put("N+P+T", new Integer(184));
      sf3_ENDF_MT_Map.put("N+D+T", new Integer(185));
      sf3_ENDF_MT_Map.put("N+P+HE3", new Integer(186));
      sf3_ENDF_MT_Map.put("N+D+HE3", new Integer(187));
      sf3_ENDF_MT_Map.put("N+T+HE3", new Integer(188));
      sf3_ENDF_MT_Map.put("N+T+A", new Integer(189));
      sf3_ENDF_MT_Map.put("2N+2P", new Integer(190));
      sf3_ENDF_MT_Map.put("P+HE3", new Integer(191));
      sf3_ENDF_MT_Map.put("D+HE3", new Integer(192));
      sf3_ENDF_MT_Map.put("HE3+A", new Integer(193));
      sf3_ENDF_MT_Map.put("4N+2P", new Integer(194));
      sf3_ENDF_MT_Map.put("4N+2A", new Integer(195));
      sf3_ENDF_MT_Map.put("4N+P+A", new Integer(196));
      sf3_ENDF_MT_Map.put("3P", new Integer(197));
      sf3_ENDF_MT_Map.put("N+3P", new Integer(198));
      sf3_ENDF_MT_Map.put("3N+2P+A", new Integer(199));
      sf3_ENDF_MT_Map.put("5N+2P", new Integer(200));
    }
    return sf3_ENDF_MT_Map;
  }


  public static Integer SF3_to_MT(String sf3)
  {
    // Matching ignores case by uppercasing the input, so "el" finds 2; unknown codes give null
    // rather than an exception.
    return (Integer) getSF3_ENDF_MT_Map().get(sf3.toUpperCase());
  }


  public static String []MT_to_SF3(int mt)
  {
    // Scans every entry because the map is keyed by SF3; for mt 3 it collects both "NON" and
    // "ABS".
    List sf3s = new ArrayList();
    for (Iterator it = getSF3_ENDF_MT_Map().entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry) it.next();
      int mapMt = ((Integer)e.getValue()).intValue();
      if (mapMt == mt)
      {
        String sf3 = (String) e.getKey();
        sf3s.add(sf3);
      }
    }
    // The order of the returned codes follows HashMap iteration and is not fixed; an unknown mt
    // gives an empty array.
    return (String[]) (String[]) sf3s.toArray(new String[0]);
  }

}
