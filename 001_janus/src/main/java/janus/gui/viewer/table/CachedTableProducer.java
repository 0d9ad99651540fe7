/*
 * Wraps another TableProducer and memoizes its answers. getDataXValues and getTable build a key
 * from the tabler and data parameters and check their own map first. They call the wrapped
 * producer only on a miss, then store its result for later calls with equal parameters. The table
 * type does not depend on parameters, so it is fetched once and kept. The same wrapped producer is
 * also handed to the CachedProducer2D superclass.
 */
package janus.gui.viewer.table;

import janus.gui.viewer.common.CachedProducer2D;
import janus.math.units.AbstractValue;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import org.brametro.tools.SoftHashMap;

public class CachedTableProducer extends CachedProducer2D implements TableProducer
{
	/**
	 * Wrapped producer that receives every cache miss and every first table-type request.
	 */
	private TableProducer tt;
	
	/**
	 * Stays null until the first getTableTypeNeeded call that gets a non-null answer from the
	 * wrapped producer.
	 */
	private TableType cachedTableType; // Not cached for a particular tabling parameters
	
	// Cache
	private SoftHashMap cacheDataXValues;	
	private SoftHashMap cacheTable;

	// Here Cache Keys are tabling parameters 
	private static class CacheKeyTable
	{
		private TablingTablerParameters tablerParameters;
		private TablingDataParameters dataParameters;

		public CacheKeyTable(TablingTablerParameters tablerParameters, TablingDataParameters dataParameters)
		{
			super();

			// Clone them in case client change values later.
			this.tablerParameters = (TablingTablerParameters)tablerParameters.newInstance();
			this.dataParameters = (TablingDataParameters)dataParameters.newInstance();
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof CacheKeyTable))
			{
	
				return false;
			}
			
	        CacheKeyTable other = (CacheKeyTable)o;

			// Two keys match only when both parameter objects are equal; hashCode sums both
			// hashes, so equal keys always hash alike.
			return tablerParameters.equals(other.tablerParameters)
					&& dataParameters.equals(other.dataParameters);
		}

		public int hashCode()
		{
			return tablerParameters.hashCode() + dataParameters.hashCode();
		}
	}

	//
	// Constructors
	//
	public CachedTableProducer(TableProducer tt)
	{
		super(tt);
		
		this.tt = tt;
		
		cacheDataXValues = new SoftHashMap(5);
		cacheTable = new SoftHashMap(5);
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
		throws TablingException
	{
		CacheKeyTable ck = new CacheKeyTable(tablerParams, dataParams);
		
	    AbstractValue[] result = (AbstractValue[])cacheDataXValues.get(ck);

	    // A null from the cache counts as a miss, so a producer that returns null is asked again
	    // on every call; a thrown TablingException leaves nothing stored.
	    if (result != null)
	        return result;

	    result = (AbstractValue[])tt.getDataXValues(tablerParams, dataParams);

	    cacheDataXValues.put(ck, result);
	    
	    return result;
	}
	
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
		throws TablingException
	{
		CacheKeyTable ck = new CacheKeyTable(tablerParams, dataParams);
		
	    Table result = (Table)cacheTable.get(ck);

	    if (result != null)
	        return result;

	    result = (Table)tt.getTable(tablerParams, dataParams);

	    cacheTable.put(ck, result);
	    
	    return result;
	}

	public TableType getTableTypeNeeded() throws TablingException
	{
		// Exceptions from the wrapped producer propagate with the field still null, so the next
		// call retries.
		if (cachedTableType == null)
			cachedTableType = tt.getTableTypeNeeded();
		
		return cachedTableType;
	}
}
