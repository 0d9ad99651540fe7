/*
 * Wraps an open JDBC statement and result set as a forward-only stream of search results. The
 * constructor steps onto the first row, hasNext reports the flag, and subclasses advance the
 * cursor in next(). close closes the result set before the statement.
 */
package janus.database.local;

import janus.database.search.SearchException;
import janus.database.search.SearchResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Search results read row by row from an open JDBC result set. The statement and the result set
 * belong to this object from construction on: close releases both. Subclasses read the current row
 * in next() and then set hasNext with sqlRs.next().
 */
public abstract class LocalSearchResults implements SearchResults
{
  protected PreparedStatement sqlPst;

  protected ResultSet sqlRs;

  /**
   * true while the cursor stands on a row not yet returned.
   */
  protected boolean hasNext;

  /**
   * Moves the cursor to the first row.
   */
  public LocalSearchResults(PreparedStatement sqlPst, ResultSet sqlRs) throws SearchException
  {
    this.sqlPst = sqlPst;
    this.sqlRs = sqlRs;
    try
    {
      // An empty result set leaves hasNext false from the start.
      hasNext = sqlRs.next();
    }
    catch (SQLException e)
    {
      throw new SearchException(e);
    }
  }

  public boolean hasNext() throws SearchException
  {
    return hasNext;
  }

  public void close() throws SearchException
  {
    // Cleared first, so hasNext reports false even when closing throws.
    hasNext = false;
    try
    {
      sqlRs.close();
      sqlPst.close();
    }
    catch (SQLException e)
    {
      throw new SearchException(e);
    }
  }
}
