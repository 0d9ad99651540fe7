package janus.database.exfor;

import janus.connection.JanisConnectionId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchOpenObjectVisitor;

/**
 * EXFOR search parameters usable as a search open object.
 *
 */
public class SearchOpenEXFORSearchParameters extends EXFOR_SearchParameters implements SearchOpenObject
{
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     *
     * (non-Javadoc)
     * @see janus.database.search.SearchOpenObject#accept(janus.database.search.SearchOpenObjectVisitor)
     */
    public void accept(SearchOpenObjectVisitor visitor)
    {
        // Double dispatch: the visitor receives this object through its EXFOR-specific callback,
        // so no type test is needed on the visitor side.
        visitor.visitEXFORSearchParameters(this);
    }

    /**
     * EXFOR search parameters do not need to know the database connection.
     */
    public void setConnectionId(JanisConnectionId connId)
    {
    }
}
