package janus.database.local.gendf;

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

/**
 *  The main class implementation of a GENDF base.
 *
 */
public class GENDFBase extends LocalDatabaseLevel implements Base
    {
	public GENDFBase(AbstractLocalBaseId id, LocalConnection connection) throws BaseException
	{
		/*
		 *  The base has no parent level; the given connection is
		 *  assigned to the inherited connection field.
		 */
		super(id, null);
		this.connection = connection;		
	}
  
	/**
	 * Getter of the base Id
	 * @return the base Id.
	 */
	public BaseId getBaseId()
	{
   	return (BaseId)id;
   }
	
	/*	
	 * (non-Javadoc)
	 * @see janus.database.Base#isDatatypePresent(janus.database.DataTypeId)
	 */
	public boolean isDatatypePresent(DataTypeId dataTypeId) throws BaseException
	{
		// Only INTER_NEUTRON can be reported present, and only while gendf_sections has at least
		// one row. Any other id returns false without querying the table.
		return dataTypeId.equals(DataTypeId.INTER_NEUTRON) && !isEmpty();
	}	

	
	/**
	 * Check if gendf base is empty
	 * @return true if base is empty, else false.
	 */
	private boolean isEmpty() throws BaseException
	{
		try
		{
			// The base is considered empty when the gendf_sections table holds no row.
			boolean notEmpty = connection.safeExecuteExistsQuery(new String[]{"gendf_sections"}, new String[]{});
			return !notEmpty;
		}
		catch (SQLException e)
		{
			throw new GENDFBaseException(e);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see janus.database.Base#getDatatypesIds()
	 */
	public Set getDatatypesIds() throws BaseException
	{
		// This agrees with isDatatypePresent, so the set is either empty or holds only
		// INTER_NEUTRON. Every id it lists is accepted by getDataType.
		return isEmpty() ? (Set)Collections.EMPTY_SET : Collections.singleton((Object)DataTypeId.INTER_NEUTRON);
	}

	
	/*	
	 * (non-Javadoc)
	 * @see janus.database.Base#getDataType(janus.database.DataTypeId)
	 */
	public DataType getDataType(DataTypeId datatypeId) throws BaseException
	{
		// Each call runs the emptiness query again and builds a new GENDFDatatype.
		if(isDatatypePresent(datatypeId))
			return new GENDFDatatype( this );
		else
			throw new BaseException("No "+datatypeId+" in "+id );
	}


	/* (non-Javadoc)
	 * @see janus.database.Base#getKnownCategoryIds()
	 */
	public Set getKnownCategoryIds() throws BaseException
	{
		// This is fixed and runs no query: CROSS is the only category this base reports.
		return Collections.singleton(CategoryId.CROSS);
	}


	/* (non-Javadoc)
	 * @see janus.database.Base#isSearchPresent(janus.database.search.SearchType)
	 */
	public boolean isSearchPresent(SearchType searchType) throws BaseException
	{
		// The GENDF base does not support any search
		return false;
	}


	/* (non-Javadoc)
	 * @see janus.database.Base#getSearch(janus.database.search.SearchType)
	 */
	public Search getSearch(SearchType searchType) throws BaseException
	{
		// This always throws, which matches isSearchPresent returning false for every type.
		throw new BaseException("Unsupported search");
	}


	/* (non-Javadoc)
	 * @see janus.database.Base#shutdown()
	 */
	public void shutdown() throws BaseException
	{
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
         throw new BaseException("shutdown failed",e);
		}
	}
	
	/*
	 * Accept a visitor.
	 */
	public void accept(BaseVisitor visitor)
	{
		visitor.visitGENDFBase(this);
	}
   
}
