/*
 * Holds one EXFOR search as a set of criteria objects, one field per searchable attribute. The
 * constructor calls reset, which builds every field anew. fromCommandLine and initializeWith then
 * fill those fields, and initializeWith starts with a reset so values from an earlier search never
 * carry over. equals, hashCode, isEmpty, toString and reset each go through the fields one by one,
 * so a new criterion must be added to all five. The getters return the criteria objects this
 * instance holds, so callers change the search by editing what they get back.
 */
package janus.database.exfor;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.database.search.BooleanCriteria;
import janus.database.search.DoubleCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QuantityCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * EXFOR Search Parameters.
 *
 */
public class EXFOR_SearchParameters implements SearchParameters
{
    /**
     * Fixed serialization version; changing it makes instances serialized with the old value
     * unreadable.
     */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Used only by initializeWith, to log a category that cannot be converted into quantity
     * patterns.
     */
    private static final Logger logger = Logger.getLogger(EXFOR_SearchParameters.class);

    /**
     * EXFOR documentation record (Acc)
     */
    private StringCriteria accessionNumberCriteria;
    /**
     * The constructor arguments 0 and 999 are set in reset, and reset runs again before every
     * initializeWith.
     */
    private IntegerCriteria subaccessionNumberCriteria;

    private StringCriteria authorCriteria;
    /**
     * A modifier for the author criterion rather than a filter of its own: isEmpty does not
     * consult it, while equals, hashCode and toString do.
     */
    private BooleanCriteria firstAuthorCriteria;

    private QuantityCriteria quantityCriteria;

    private MaterialIdCriteria targetMaterialCriteria;
    private MaterialIdCriteria productMaterialCriteria;

    private ReferenceCriteria referenceCriteria;
    private LabCriteria instituteCriteria;

    /**
     * Single criterion for the energy range, printed by toString under the label "E".
     */
    private DoubleCriteria energyRangeCriteria;

    private StringCriteria titleCriteria;
    private KeywordsCriteria keywordsCriteria;

    /**
     * Reaction and Data content
     */
    private IntegerRangeCriteria nbPointsCriteria;
    /**
     * Filled by initializeWith from a common data type, and read from the "inc" option by
     * fromCommandLine.
     */
    private StringCriteria incidentParticleCriteria;
    /**
     * Receives SF3 patterns in initializeWith, either several converted from an MT number or a
     * single one taken directly from an EXFOR data block id.
     */
    private StringCriteria processCriteria;

    //
    // constructors
    //
    public EXFOR_SearchParameters()
    {
        // Every other method dereferences the criteria fields without a null check, so they must
        // all exist before any other call.
        reset();
    }

    //
    // implementation of the SearchParameters interface
    //
    /* (non-Javadoc)
    * @see janus.database.search.SearchParameters#getSearchType()
    */
    public SearchType getSearchType()
    {
        return SearchType.EXFOR;
    }

    /* (non-Javadoc)
     * @see janus.database.search.SearchParameters#reset()
     */
    public void reset()
    {
        // Each criterion is replaced by a new object rather than cleared, so a criteria object
        // fetched earlier through a getter no longer affects this instance after a reset.
        accessionNumberCriteria = new StringCriteria(",;", 2, true);
        subaccessionNumberCriteria = new IntegerCriteria(0,999);
        authorCriteria = new StringCriteria(",;", 2, true);
        firstAuthorCriteria = new BooleanCriteria();
        quantityCriteria = new QuantityCriteria();
        targetMaterialCriteria = new MaterialIdCriteria();
        productMaterialCriteria = new MaterialIdCriteria();
        referenceCriteria = new ReferenceCriteria();
        instituteCriteria = new LabCriteria();
        energyRangeCriteria = new DoubleCriteria();
        titleCriteria = new StringCriteria(",;", 3, true);
        keywordsCriteria = new KeywordsCriteria();
        nbPointsCriteria = new IntegerRangeCriteria();
        incidentParticleCriteria = new StringCriteria(",;", 2, true);
        processCriteria = new StringCriteria(",;", 2, true);
    }

    /**
     * The same list goes to each criterion in turn, in this fixed order, together with the option
     * name it reads. Quantity, target, reference and institute get null as their name.
     */
    public void fromCommandLine(List argsToConsume)
    {
        accessionNumberCriteria.fromCommandLine("acc", argsToConsume);
        subaccessionNumberCriteria.fromCommandLine("subacc", argsToConsume);
        authorCriteria.fromCommandLine("author", argsToConsume);
        firstAuthorCriteria.fromCommandLine("1st_author", argsToConsume);
        quantityCriteria.fromCommandLine(null, argsToConsume);
        targetMaterialCriteria.fromCommandLine(null, argsToConsume);
        productMaterialCriteria.fromCommandLine("product", argsToConsume);
        referenceCriteria.fromCommandLine(null, argsToConsume);
        instituteCriteria.fromCommandLine(null, argsToConsume);
        energyRangeCriteria.fromCommandLine("e", argsToConsume);
        titleCriteria.fromCommandLine("title", argsToConsume);
        keywordsCriteria.fromCommandLine("keyword", argsToConsume);
        nbPointsCriteria.fromCommandLine("nb_pts", argsToConsume);
        incidentParticleCriteria.fromCommandLine("inc", argsToConsume);
        processCriteria.fromCommandLine("reac", argsToConsume);
    }

    public boolean equals(Object o)
    {
        // Identity short-circuit; otherwise two instances are equal only when all fifteen criteria
        // are pairwise equal, including the first-author flag.
        if( o == this ) return true;
        if( !(o instanceof EXFOR_SearchParameters) ) return false;
        EXFOR_SearchParameters other = (EXFOR_SearchParameters)o;
        // comparisons are performed in the same order as member declaration
        return accessionNumberCriteria.equals(other.accessionNumberCriteria) &&
                subaccessionNumberCriteria.equals(other.subaccessionNumberCriteria) &&
                authorCriteria.equals(other.authorCriteria) &&
                firstAuthorCriteria.equals(other.firstAuthorCriteria) &&
                quantityCriteria.equals(other.quantityCriteria) &&
                targetMaterialCriteria.equals(other.targetMaterialCriteria) &&
                productMaterialCriteria.equals(other.productMaterialCriteria) &&
                referenceCriteria.equals(other.referenceCriteria) &&
                instituteCriteria.equals(other.instituteCriteria) &&
                energyRangeCriteria.equals(other.energyRangeCriteria) &&
                titleCriteria.equals(other.titleCriteria) &&
                keywordsCriteria.equals(other.keywordsCriteria) &&
                nbPointsCriteria.equals(other.nbPointsCriteria) &&
                incidentParticleCriteria.equals(other.incidentParticleCriteria) &&
                processCriteria.equals(other.processCriteria);
    }

    /**
     * Each step multiplies the running total by 37 and adds one field's hash, so the order
     * matters. With only two fields of hashes 5 and 2, the result would be (0*37+5)*37+2 = 187.
     * Overflow wraps silently, which is harmless for a hash. Every field compared in equals is
     * mixed in here, which keeps equal objects hashing alike.
     */
    public int hashCode()
    {
        // conserve same ordering as equals
        int result = 0;
        result = result * 37 + accessionNumberCriteria.hashCode();
        result = result * 37 + subaccessionNumberCriteria.hashCode();
        result = result * 37 + authorCriteria.hashCode();
        result = result * 37 + firstAuthorCriteria.hashCode();
        result = result * 37 + quantityCriteria.hashCode();
        result = result * 37 + targetMaterialCriteria.hashCode();
        result = result * 37 + productMaterialCriteria.hashCode();
        result = result * 37 + referenceCriteria.hashCode();
        result = result * 37 + instituteCriteria.hashCode();
        result = result * 37 + energyRangeCriteria.hashCode();
        result = result * 37 + titleCriteria.hashCode();
        result = result * 37 + keywordsCriteria.hashCode();
        result = result * 37 + nbPointsCriteria.hashCode();
        result = result * 37 + incidentParticleCriteria.hashCode();
        result = result * 37 + processCriteria.hashCode();
        return result;
    }

    /**
     * @return true if all criteria (the first-author flag aside) are empty
     */
    public boolean isEmpty()
    {
        // firstAuthorCriteria is left out, so an instance whose only setting is that flag still
        // reports empty.
        return accessionNumberCriteria.isEmpty() &&
               subaccessionNumberCriteria.isEmpty() &&
               authorCriteria.isEmpty() &&
               quantityCriteria.isEmpty() &&
               targetMaterialCriteria.isEmpty() &&
               productMaterialCriteria.isEmpty() &&
               referenceCriteria.isEmpty() &&
               instituteCriteria.isEmpty() &&
               energyRangeCriteria.isEmpty() &&
               titleCriteria.isEmpty() &&
               keywordsCriteria.isEmpty() &&
               nbPointsCriteria.isEmpty() &&
               incidentParticleCriteria.isEmpty() &&
               processCriteria.isEmpty();
    }

    /**
     * @param absRefsSet
     * @return true if a common target material was used for initialization
     */
    public boolean initializeWith(AbsoluteRefsSet absRefsSet)
    {
        // An empty set clears everything and reports false, since there is nothing common to
        // derive criteria from.
        if( absRefsSet.isEmpty() )
        {
            reset(); return false;
        }
        boolean sufficientlyPrecise = false;
        // Clears earlier criteria so that only values common to the whole set end up in this
        // search.
        reset();
        // Target Nuclide
        if( absRefsSet.getCommonMaterialId() != null )
        {
            // Only a common material makes the result true. Quantity, particle and process refine
            // the search but never set sufficientlyPrecise.
            targetMaterialCriteria.initWith(absRefsSet.getCommonMaterialId(), true);
            sufficientlyPrecise = true;
        }
        // Category => quantity
        if( absRefsSet.getCommonCategoryId() != null )
        {
            CategoryId categoryId = absRefsSet.getCommonCategoryId();
            // Both conversions sit in one try block. If the web-quantity conversion throws, the
            // plain quantity pattern is skipped as well. The error is only logged, and
            // initialization goes on with the remaining common ids.
            try {
                String webQuantity = EXFOR_DatabaseIdConverter.CategoryIdtoWebQuantity(categoryId);
                quantityCriteria.getWebQuantityCriteria().addPattern(webQuantity);
                String quantity = EXFOR_DatabaseIdConverter.CategoryIdtoQuantity(categoryId);
                quantityCriteria.getQuantityCriteria().addPattern(quantity);
            }
            catch(EXFOR_Exception e)
            {
                logger.error(e);
            }
        }
        // Datatype => incident particle
        if( absRefsSet.getCommonDatatypeId() != null )
        {
            DataTypeId datatypeId = absRefsSet.getCommonDatatypeId();
            String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
            // A null conversion result and the value "Z-S-A" add no incident-particle pattern.
            if( sf2 != null && !sf2.equals("Z-S-A") ) incidentParticleCriteria.addPattern(sf2);
        }
        // Datablock => process
        if( absRefsSet.getCommonDatablockId() != null )
        {
            DataBlockId datablockId = absRefsSet.getCommonDatablockId();
            // A ReactionId's MT number can map to several SF3 strings, and all of them are added
            // as process patterns. An EXFOR data block contributes its single SF3. Any other
            // DataBlockId type adds nothing.
            if( datablockId instanceof ReactionId )
            {
                ReactionId reactionId = (ReactionId)datablockId;
                String[] sf3s = EXFOR_DatabaseIdConverter.MT_to_SF3(reactionId.getMT());
                for(int i=0; i<sf3s.length; i++) processCriteria.addPattern(sf3s[i]);
            }
            else
            {
                if( datablockId instanceof EXFORDatablockId)
                {
                    EXFORDatablockId exforDatablockId = (EXFORDatablockId)datablockId;
                    String sf3 = exforDatablockId.getSF3();
                    processCriteria.addPattern(sf3);
                }
            }
        }
        // True only when a common target material was found, whatever else was set.
        return sufficientlyPrecise;
    }

    /**
     * @return Returns the accessionNumberCriteria.
     */
    public StringCriteria getAccessionNumberCriteria()
    {
        // Like the getters below it, this returns the field object itself, so changes made through
        // it change this search and its equals/hashCode results.
        return accessionNumberCriteria;
    }
    /**
     * @return Returns the authorCriteria.
     */
    public StringCriteria getAuthorCriteria()
    {
        return authorCriteria;
    }
    /**
     * @return Returns the firstAuthorCriteria.
     */
    public BooleanCriteria getFirstAuthorCriteria()
    {
        return firstAuthorCriteria;
    }
    /**
     * @return Returns the instituteCriteria.
     */
    public LabCriteria getInstituteCriteria()
    {
        return instituteCriteria;
    }
    /**
     * @return Returns the quantityCriteria.
     */
    public QuantityCriteria getQuantityCriteria()
    {
        return quantityCriteria;
    }
    /**
     * @return Returns the referenceCriteria.
     */
    public ReferenceCriteria getReferenceCriteria()
    {
        return referenceCriteria;
    }
    /**
     * @return Returns the subaccessionNumberCriteria.
     */
    public IntegerCriteria getSubaccessionNumberCriteria()
    {
        return subaccessionNumberCriteria;
    }
    /**
     * @return Returns the titleCriteria.
     */
    public StringCriteria getTitleCriteria()
    {
        return titleCriteria;
    }
    /**
     * @return Returns the productMaterialCriteria.
     */
    public MaterialIdCriteria getProductMaterialCriteria()
    {
        return productMaterialCriteria;
    }
    /**
     * @return Returns the targetMaterialCriteria.
     */
    public MaterialIdCriteria getTargetMaterialCriteria()
    {
        return targetMaterialCriteria;
    }
    /**
     * @return Returns the energyRangeCriteria.
     */
    public DoubleCriteria getEnergyRangeCriteria()
    {
        return energyRangeCriteria;
    }
    public KeywordsCriteria getKeywordsCriteria()
    {
        return keywordsCriteria;
    }
    /**
     * @return the nbPointsCriteria
     */
    public IntegerRangeCriteria getNbPointsCriteria()
    {
        return nbPointsCriteria;
    }
    /**
     * @return the incidentParticleCriteria
     */
    public StringCriteria getIncidentParticleCriteria()
    {
        return incidentParticleCriteria;
    }

    /**
     * @return the processCriteria
     */
    public StringCriteria getProcessCriteria()
    {
        return processCriteria;
    }

    /**
     * Only non-empty criteria are listed, each with a display label, joined by ", ". The order
     * differs from the field declarations: title comes right after subaccession. Quantity,
     * reference, institute and keywords supply their own text.
     */
    public String toString()
    {
        List parts = new ArrayList();
        if( !accessionNumberCriteria.isEmpty() ) parts.add(accessionNumberCriteria.toString("Acc"));
        if( !subaccessionNumberCriteria.isEmpty() ) parts.add(subaccessionNumberCriteria.toString("Subacc"));
        if( !titleCriteria.isEmpty() ) parts.add(titleCriteria.toString("Title"));
        if( !authorCriteria.isEmpty() ) parts.add(authorCriteria.toString("Author"));
        if( !firstAuthorCriteria.isEmpty() ) parts.add(firstAuthorCriteria.toString("First Author Only"));
        if( !quantityCriteria.isEmpty() ) parts.add(quantityCriteria.toString());
        if( !targetMaterialCriteria.isEmpty() ) parts.add(targetMaterialCriteria.toString("Target"));
        if( !productMaterialCriteria.isEmpty() ) parts.add(productMaterialCriteria.toString("Product"));
        if( !referenceCriteria.isEmpty() ) parts.add(referenceCriteria.toString());
        if( !instituteCriteria.isEmpty() ) parts.add(instituteCriteria.toString());
        if( !energyRangeCriteria.isEmpty() ) parts.add(energyRangeCriteria.toString("E"));
        if( !keywordsCriteria.isEmpty() ) parts.add(keywordsCriteria.toString());
        if( !nbPointsCriteria.isEmpty() ) parts.add(nbPointsCriteria.toString("NbPoints"));
        if( !incidentParticleCriteria.isEmpty() ) parts.add(incidentParticleCriteria.toString("IncidentParticle"));
        if( !processCriteria.isEmpty() ) parts.add(processCriteria.toString("Process"));
        return StringToolbox.join(", ", parts);
    }

}
