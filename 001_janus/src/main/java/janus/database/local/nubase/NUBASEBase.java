/*
 * Exposes a local NUBASE database as a Base that offers one data type (nuclear properties), one
 * category (BASIC) and no searches. The data type counts as present when the nubase_versions table
 * holds a row with a positive version_key. Both getDataType and getDatatypesIds rely on that
 * check, and shutdown closes the LocalConnection given to the constructor.
 */
package janus.database.local.nubase;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
import janus.database.CategoryId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.AbstractLocalBaseId;
import janus.database.local.LocalConnection;
import janus.database.local.LocalDatabaseLevel;
import janus.database.search.Search;
import janus.database.search.SearchType;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;

public class NUBASEBase extends LocalDatabaseLevel implements Base
{
    public NUBASEBase(AbstractLocalBaseId id,LocalConnection connection)
        throws BaseException
    {
        // Passes null as parent, so this level has no parent; the connection given here is stored
        // in the inherited field used by the queries below.
        super(id,null);
        this.connection=connection;
    }

    public BaseId getBaseId()
    {
        return (BaseId)id;
    }

    public boolean isDatatypePresent(DataTypeId datatypeId)
       throws BaseException
    {
        // Any other data type id is reported absent without querying the database.
        if (!datatypeId.equals(DataTypeId.NUCLEAR_PROPERTIES)) return false;
        try
        {
            // Any stored version with a positive key is enough; the query does not check whether
            // any material rows exist.
            return connection.safeExecuteExistsQuery
            (
             new String[] {"nubase_versions"},
             new String[] {"version_key > 0"}
            );
        }
        catch (SQLException ex)
        {
            throw new NUBASEBaseException(ex);
        }
    }

        public DataType getDataType(DataTypeId dataTypeId)
        throws BaseException
    {
            // The check is made on nuclear properties whatever id is passed, so a NUBASEDatatype
            // comes back whenever a version row exists; otherwise the message names the requested
            // id.
            if (isDatatypePresent(DataTypeId.NUCLEAR_PROPERTIES))
                    return new NUBASEDatatype(this);
                else
                    throw new NUBASEBaseException("No "+dataTypeId+" in "+this);
    }

    public Set getDatatypesIds() throws BaseException
    {
        if (isDatatypePresent(DataTypeId.NUCLEAR_PROPERTIES))
            return Collections.singleton(DataTypeId.NUCLEAR_PROPERTIES);
        else
            return Collections.EMPTY_SET;
    }

    public Set getKnownCategoryIds() throws BaseException { return Collections.singleton(CategoryId.BASIC); }

    /**
     * No search type is supported, so getSearch below always throws.
     */
    public boolean isSearchPresent(SearchType searchType) throws BaseException { return false; }

    public Search getSearch(SearchType searchType) throws BaseException
    {
            throw new NUBASEBaseException("No "+searchType+" in "+this);
    }

    public void shutdown() throws BaseException {
        try {
            connection.close();
        } catch (SQLException e) {
            // The SQLException is wrapped as the cause, so callers only need to handle
            // BaseException.
            throw new BaseException("shutdown failed", e);
        }
    }

    public void accept(BaseVisitor visitor) { visitor.visitNUBASEBase(this); }
}
