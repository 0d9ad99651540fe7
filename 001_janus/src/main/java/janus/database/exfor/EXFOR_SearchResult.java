/*
 * An immutable row describing one EXFOR search hit, shown in a results table. The constructor
 * stores all values and wraps author and title in LongString. getValueAt maps column indexes 0 to
 * 13 onto the fields, in the order EXFOR_SearchResultsPage expects from EXFOR_SearchResults'
 * header and class arrays. getOpenObject and getRelativesRefs expose the related refs so a
 * selected row can be opened.
 */
package janus.database.exfor;

import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.data.dictionaries.quantities.WebQuantityCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenRelRefsSet;
import janus.database.search.SearchResult;
import janus.db.RelativesRefs;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.gui.tools.renderers.LongString;
import janus.math.units.Value;

import org.apache.log4j.Logger;

public class EXFOR_SearchResult implements SearchResult
{
    public static final long serialVersionUID = 5350643909130537284L;

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(EXFOR_SearchResult.class);

    /**
     * Every field is final and set once in the constructor, so a result never changes after
     * creation.
     */
    private final EXFOR_DataId                dataId;
    private final RelativesRefs               refs;

    private final EXFOR_ReactionImpl          reaction;
    private final WebQuantityCode             webQuantity;
    private final NewQuantityCode             dic236Quantity;
    private final int                         nbPoints;
    private final Value                       energyMin;
    private final Value                       energyMax;
    private final LongString                  author;
    private final LongString                  title;
    private final InstituteCode               institute;
    private final ReferenceType               referenceType;
    private final EXFOR_Reference             simpleReference;

    public EXFOR_SearchResult(EXFOR_DataId dataId,
                              RelativesRefs refs,
                              EXFOR_ReactionImpl reaction,
                              WebQuantityCode webQuantity,
                              NewQuantityCode dic236Quantity,
                              int nbPoints,
                              Value energyMin,
                              Value energyMax,
                              String author,
                              String title,
                              InstituteCode institute,
                              ReferenceType referenceType,
                              EXFOR_Reference simpleReference)
    {
        this.dataId = dataId;
        this.refs = refs;
        this.reaction = reaction;
        this.webQuantity = webQuantity;
        this.dic236Quantity = dic236Quantity;
        this.nbPoints = nbPoints;
        this.energyMin = energyMin;
        this.energyMax = energyMax;
        // Author and title are wrapped once here, so getValueAt and toString return the same
        // LongString object on every call.
        this.author = new LongString(author);
        this.title = new LongString(title);
        this.institute = institute;
        this.referenceType = referenceType;
        this.simpleReference = simpleReference;
    }

    /* (non-Javadoc)
     * @see janus.database.search.SearchResult#getRelativesRefs()
     */
    public RelativesRefs getRelativesRefs()
    {
        return refs;
    }

    /**
     * @param columnIndex
     * @return Return values for requested column index
     */
    public Object getValueAt(int columnIndex)
    {
        switch(columnIndex)
        {
            case 0  : return dataId;
            // With no reaction, columns 1, 2 and 3 yield null instead of throwing.
            case 1  : return reaction != null ? reaction.getTargetMaterialId() : null;
            case 2  : return reaction != null ? reaction.getProductMaterialId() : null;
            case 3  : return reaction != null ? reaction.getExforString() : null;
            case 4  : return webQuantity;
            case 5  : return dic236Quantity;
            // The int is boxed on each call, because table cells need an Object.
            case 6  : return new Integer(nbPoints);
            case 7  : return energyMin;
            case 8  : return energyMax;
            case 9  : return author;
            case 10 : return title;
            case 11 : return institute;
            case 12 : return referenceType;
            case 13 : return simpleReference;
        }
        // Any index outside 0 to 13 fails here. A column added to the header arrays needs a
        // matching case above.
        throw new RuntimeException(getClass() + ".getValueAt("+columnIndex+") : bad value for columnIndex");
    }

    /**
     * @param columnIndex
     * @return returns true if column is editable (specifically set in table model)
     */
    public boolean isCellEditable(int columnIndex)
    {
        // Rows are read-only for every column, whatever index is passed.
        return false;
    }

    public SearchOpenObject getOpenObject()
    {
        // A new open object is built on each call, around the same refs instance.
        return new SearchOpenRelRefsSet(refs);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // dataId is used without a null check, unlike the other fields. Each value is followed by
        // one space, and a missing value becomes an empty string. With no reaction, for example,
        // two spaces follow the data id.
        sb.append(dataId.toShortString()).append(' ');
        sb.append(reaction != null ? reaction.getExforString() : "").append(' ');
        sb.append(energyMin != null ? String.valueOf(energyMin) : "").append(' ');
        sb.append(energyMax != null ? String.valueOf(energyMax) : "").append(' ');
        sb.append(author != null ? author.toString() : "").append(' ');
        sb.append(institute != null ? institute.getKey() : "").append(' ');
        sb.append(simpleReference != null ? simpleReference.getReferenceString() : "").append(' ');
        return sb.toString();
    }
}
