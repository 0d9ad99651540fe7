/*
 * Exposes the CINDA part of a local base as a base with no datatypes or categories, whose only
 * content is the CINDA search. The connection is set here because this level has no parent. The
 * dictionary provider is built from the connection once and shared with the search, which is
 * created on first request. Whether the search is present depends on which table layout the
 * connection holds.
 */
package janus.database.local.cinda;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseId;
import janus.database.BaseVisitor;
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

/**
 * The CINDA part of a local base: a bibliography, offered through its search only.
 */
public class CINDABase extends LocalDatabaseLevel implements Base
{
  private final CINDADicProvider dicProvider;

  /**
   * Created lazily by getSearch and reused for every later call.
   */
  private CINDALocalSearch search;

  public CINDABase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException
  {
    super(id, null);
    this.connection = connection;
    this.dicProvider = new CINDADicProvider(connection);
  }

  public BaseId getBaseId()
  {
    return (BaseId) id;
  }

  public boolean isDatatypePresent(DataTypeId datatypeId) throws BaseException
  {
    return false;
  }

  public Set getDatatypesIds() throws BaseException
  {
    return Collections.EMPTY_SET;
  }

  public DataType getDataType(DataTypeId datatypeId) throws BaseException
  {
    throw new CINDABaseException("No " + datatypeId + " in " + id);
  }

  public Set getKnownCategoryIds() throws BaseException
  {
    return Collections.EMPTY_SET;
  }

  /**
   * The CINDA search, when the base has lines.
   */
  public boolean isSearchPresent(SearchType searchType) throws BaseException
  {
    if (!SearchType.CINDA.equals(searchType))
      return false;
    try
    {
      // Picks the table of the detected layout and asks whether it holds any row; no conditions
      // are passed.
      return connection.safeExecuteExistsQuery(new String[] { CINDASchema.isLegacySchema(connection) ? "cinda2002" : "cinda_lines" }, new String[0]);
    }
    catch (SQLException e)
    {
      throw new CINDABaseException(e);
    }
  }

  public Search getSearch(SearchType searchType) throws BaseException
  {
    if (!SearchType.CINDA.equals(searchType))
      throw new CINDABaseException("No " + searchType + " in " + id);
    if (search == null)
      search = new CINDALocalSearch(connection, dicProvider);
    return search;
  }

  public void shutdown() throws BaseException
  {
    try
    {
      // Closing the connection ends every later query on this base, including those of the cached
      // search.
      connection.close();
    }
    catch (SQLException e)
    {
      throw new BaseException("shutdown failed", e);
    }
  }

  public void accept(BaseVisitor visitor)
  {
    visitor.visitCINDABase(this);
  }
}
