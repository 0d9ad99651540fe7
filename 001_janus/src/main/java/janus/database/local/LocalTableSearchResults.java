/*
 * Adds a fixed table of column names and classes to the local search results and implements
 * next(): it reads the current row through the subclass's readRow, then advances the cursor.
 * Column indexes are zero-based positions in the two arrays given at construction.
 */
package janus.database.local;

import janus.database.search.SearchException;
import janus.database.search.SearchResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Local search results with the columns of their search type, each result read from the current
 * row by readRow().
 */
public abstract class LocalTableSearchResults extends LocalSearchResults
{
  /**
   * Headers and classes go together index by index; getColumnCount counts only the headers.
   */
  private final String[] columnsHeaders;

  private final Class[] columnsClasses;

  public LocalTableSearchResults(PreparedStatement sqlPst, ResultSet sqlRs, String[] columnsHeaders, Class[] columnsClasses) throws SearchException
  {
    super(sqlPst, sqlRs);
    this.columnsHeaders = columnsHeaders;
    this.columnsClasses = columnsClasses;
  }

  public int getColumnCount()
  {
    return columnsHeaders.length;
  }

  public Class getColumnClass(int columnIndex)
  {
    return columnsClasses[columnIndex];
  }

  public String getColumnName(int columnIndex)
  {
    return columnsHeaders[columnIndex];
  }

  public SearchResult next() throws SearchException
  {
    try
    {
      // The row is read before the cursor moves, so readRow sees exactly the row that next()
      // returns.
      SearchResult result = readRow();
      hasNext = sqlRs.next();
      return result;
    }
    catch (SQLException e)
    {
      throw new SearchException(e);
    }
  }

  /**
   * @return the result of the current row.
   */
  protected abstract SearchResult readRow() throws SQLException;
}
