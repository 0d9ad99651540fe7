/*
 * Groups the per-keyword criteria of an EXFOR search in one list, with at most one entry per
 * upper-cased keyword code. fromCommandLine parses prefixed arguments and fills entries through
 * getKeywordCriteria, which creates missing entries in the order they are first seen. isEmpty and
 * toString skip entries whose codes are empty. equals and hashCode compare the whole list in
 * order, so the same keywords in another order, or an extra empty entry, make two criteria
 * unequal.
 */
package janus.database.exfor;

import janus.database.search.SearchCriteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * Criteria on coded EXFOR keywords: one {@link KeywordCriteria} per keyword, all of which must
 * hold.
 */
public class KeywordsCriteria implements SearchCriteria
{
    public static final long serialVersionUID = 5350643909130537284L;

    /** of KeywordCriteria, one per keyword code */
    private final List keywordCriteriaList = new ArrayList();

    /**
     * The live list of KeywordCriteria.
     */
    public List getKeywordCriteriaList()
    {
        return keywordCriteriaList;
    }

    /**
     * Reads every argument "prefix_KEYWORD=code1,code2" (e.g. "keyword_method=TOF"), and removes
     * it from the list. The keyword is upper-cased; a keyword given twice keeps its last codes.
     */
    public void fromCommandLine(String prefix, List args)
    {
        // The prefix is the only thing that tells these arguments apart, so a null prefix is
        // refused.
        if( prefix == null ) throw new IllegalStateException("Prefix required for KeywordsCriteria");
        String start = prefix.toLowerCase() + "_";
        for(Iterator it = args.iterator(); it.hasNext(); )
        {
            String arg = (String)it.next();
            int iEqual = arg.indexOf('=');
            // The prefix match ignores case, and requiring the '=' after the prefix rules out an
            // empty keyword. With prefix "keyword", start is "keyword_" (8 characters);
            // "keyword_method=TOF" has '=' at 14 and yields keyword "METHOD" with codes "TOF",
            // while "keyword_=TOF" is left in the list.
            if( arg.toLowerCase().startsWith(start) && iEqual > start.length() )
            {
                // Upper-casing makes "method" and "METHOD" reach the same entry.
                String keywordCode = arg.substring(start.length(), iEqual).trim().toUpperCase();
                getKeywordCriteria(keywordCode).getKeywordCriteria().setPatterns(arg.substring(iEqual + 1));
                it.remove();
            }
        }
    }

    /**
     * The criteria of this keyword, added to the list if not there yet.
     */
    private KeywordCriteria getKeywordCriteria(String keywordCode)
    {
        // Linear scan with exact equals; codes arriving from fromCommandLine are already
        // upper-cased.
        for(Iterator it = keywordCriteriaList.iterator(); it.hasNext(); )
        {
            KeywordCriteria kc = (KeywordCriteria)it.next();
            if( kc.getKeywordCode().equals(keywordCode) ) return kc;
        }
        KeywordCriteria kc = new KeywordCriteria(keywordCode);
        keywordCriteriaList.add(kc);
        return kc;
    }

    /**
     * Empty when no keyword has any code selected.
     */
    public boolean isEmpty()
    {
        for(Iterator it = keywordCriteriaList.iterator(); it.hasNext(); )
        {
            // An entry that exists but has no codes selected does not make the criteria non-empty.
            if( !((KeywordCriteria)it.next()).getKeywordCriteria().isEmpty() ) return false;
        }
        return true;
    }

    public boolean equals(Object o)
    {
        if( o == this ) return true;
        if( !(o instanceof KeywordsCriteria) ) return false;
        return keywordCriteriaList.equals(((KeywordsCriteria)o).keywordCriteriaList);
    }

    public int hashCode()
    {
        return keywordCriteriaList.hashCode();
    }

    /**
     * The keywords with codes selected, e.g. "METHOD=TOF, DETECTOR=FISCH".
     */
    public String toString()
    {
        List parts = new ArrayList();
        for(Iterator it = keywordCriteriaList.iterator(); it.hasNext(); )
        {
            KeywordCriteria kc = (KeywordCriteria)it.next();
            // Entries with no codes are skipped, so the text lists only keywords that actually
            // constrain the search.
            if( !kc.getKeywordCriteria().isEmpty() ) parts.add(kc.toString());
        }
        return StringToolbox.join(", ", parts);
    }
}
