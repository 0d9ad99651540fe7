/*
 * Ties a keyword code to the StringCriteria holding the codes selected for it. The criteria object
 * is created once and handed out live, so callers change the codes in place. equals and hashCode
 * cover both the keyword code and the criteria, so an instance stored in a hashed collection must
 * not have its codes changed while there.
 */
package janus.database.exfor;

import janus.database.search.StringCriteria;

import java.io.Serializable;

/**
 * The codes selected for one coded EXFOR keyword, e.g. METHOD=TOF,ACTIV.
 */
public class KeywordCriteria implements Serializable
{
    public static final long serialVersionUID = 5350643909130537284L;

    private final String keywordCode;
    private final StringCriteria keywordCriteria = new StringCriteria(",;", 2, true);

    /**
     * @param keywordCode the keyword, e.g. "METHOD"
     */
    public KeywordCriteria(String keywordCode)
    {
        // keywordCode must be non-null, because equals and hashCode call methods on it.
        this.keywordCode = keywordCode;
    }

    public String getKeywordCode()
    {
        return keywordCode;
    }

    /**
     * @return the codes selected for this keyword
     */
    public StringCriteria getKeywordCriteria()
    {
        return keywordCriteria;
    }

    public boolean equals(Object o)
    {
        if( o == this ) return true;
        if( !(o instanceof KeywordCriteria) ) return false;
        KeywordCriteria other = (KeywordCriteria)o;
        return keywordCode.equals(other.keywordCode) && keywordCriteria.equals(other.keywordCriteria);
    }

    public int hashCode()
    {
        return keywordCode.hashCode() * 37 + keywordCriteria.hashCode();
    }

    public String toString()
    {
        // The keyword code is passed as the label of the criteria's text.
        return keywordCriteria.toString(keywordCode);
    }
}
