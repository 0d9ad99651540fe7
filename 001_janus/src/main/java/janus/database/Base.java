package janus.database;

import janus.database.search.Search;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.util.Set;

/**
 * <b>Base</b> represents a connection to a <i>data store</i> 
 * that provides <i>data types</i> and <i>search algorithms</i>
 * ({@link janus.database.search.Search} objects). 
 * 
 * <p>
 * <b>Caution.</b> You should not implement this interface 
 * with your classes. Doing so would break some elements 
 * of the library such as {@link janus.connection.Session}.
 * Use only predefined implementations or derive from provided 
 * classes.
 * </p>
 *
 */

public interface Base extends DatabaseLevel
{
/* Read operations*/

/**
 * Returns the base identifier.
 * @return a {@link BaseId}
 */
public BaseId getBaseId() ;

	/**
	 * Returns the base reference (an {@link janus.db.AbsoluteRefs AbsoluteRefs} object containing only this base).
	 * @return an {@link janus.db.AbsoluteRefs AbsoluteRefs} object.
	 */
public AbsoluteRefs getRefs();

	/**
	 * Checks whether a data type has been registered in this base.
	 * @param id the {@link DataTypeId} to retrieve
	 * @return true if a data type has been previously stored using this id, false otherwise.
	 * @throws BaseException if a connectivity problem exists between the application and the database  
	 */
public boolean isDatatypePresent(DataTypeId id) throws BaseException;

	/**
	 * Returns a {@link Set} of {@link DataTypeId} identifying the data types known by this base.
	 * @return The set of data type identifiers.
	 * @throws BaseException if a connectivity problem exists between the application and the database
	 * @see	#getDataType(DataTypeId)  
	 */
public Set getDatatypesIds() throws BaseException;

	/**
	 * Retrieves a DataType in the base given its identifier.
	 * @param id The id of the data type
	 * @return The DataType 
	 * @throws BaseException if the given datatype is unknown
	 */
public DataType getDataType(DataTypeId id) throws BaseException;

	/**
	 * Returns a {@link Set} of {@link CategoryId} identifying the categories known by this base.
	 * @return The set of category identifiers.
	 * @throws BaseException if a connectivity problem exists between the application and the database
	 * @see	DataSet#getCategory(CategoryId)
	 */
public Set getKnownCategoryIds() throws BaseException;

	/**
	 * Checks whether a search algorithm is present in this base.
	 * @param id the {@link SearchType} to retrieve
	 * @return true if this base provides the corresponding search algorithm.
	 * @throws BaseException if a connectivity problem exists between the application and the database  
 */
public boolean isSearchPresent(SearchType id) throws BaseException;

	/**
	 * Retrieves a {@link Search} given its name 
	 * @param id the {@link SearchType}
	 * @return the Search
	 * @throws BaseException if an error occurred while preparing the search algorithm 
	 */
public Search getSearch(SearchType id) throws BaseException;


/**
 * Shuts down all accesses to the data store.
 * @throws BaseException if a connectivity problem exists between the application and the database 
 */
public void shutdown() throws BaseException;

/**
 * Invokes a visitor of this class. 
 * @param v the visitor
 */
public void accept(BaseVisitor v);

/**
 * Object already supplies toString to every implementation, so declaring it here adds no
 * obligation. It only lists the description of a base with the other read operations, and that
 * description is what string concatenation and logging show.
 */
public String toString();
}
