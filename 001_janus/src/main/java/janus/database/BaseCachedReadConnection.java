package janus.database;

import janus.connection.JanisConnectionException;
import janus.connection.store.Cache;
import janus.data.Data;
import janus.data.DataId;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;

import org.apache.log4j.Logger;

/**
 * Read connection that resolves AbsoluteRefs into nodes by walking down from the base root, and
 * keeps every resolved node in a cache keyed by its refs.
 */
public class BaseCachedReadConnection extends BaseReadConnection
{
	private static final Logger logger = Logger.getLogger(BaseCachedReadConnection.class); 
	
	/** The node cache */
	private Cache nodeCache = new Cache(0);

public BaseCachedReadConnection(BaseId baseId) throws BaseException
{
	super(baseId);
}

	@Override
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException
	{
		// A null from the cache counts as a miss. Refs cached as present with a null value are
		// therefore resolved below, and their entry is overwritten with the node.
		JanisNode result = (JanisNode) nodeCache.get(refs);
		if( result != null )
		{
			logger.debug("getJanisNode("+refs+") -> cached");
			return result;
		}

		logger.debug("getJanisNode("+refs+")");
		
		// Each level below the root resolves its parent recursively first. One lookup of a deep
		// path therefore caches every ancestor, and later lookups under the same ancestors stop
		// early.
		try
		{
			/* If the supplied AbsoluteRefs has a length of 1, the Connection should
			 * provide the Database Root, which is an instance of Base.
			 */
			if( refs.length() == 1 )
			{
				// The root refs must name this connection. Refs belonging to another connection
				// fail instead of being answered with this base.
				if(!refs.getConnectionId().equals(this.getConnectionId()))
					throw new JanisConnectionException
						("getJanisNode("+refs.toShortString()+") in "+this.getConnectionId().toShortString());
				result = getBase();
			}
			else
			{
				/* If the supplied AbsoluteRefs has a length > 1, recursively 
				 * retrieve the parent node. 
				 */
				JanisNode parentNode = (JanisNode) getJanisNode(refs.getParentAbsoluteRefs());
				/* If the supplied AbsoluteRefs has the length of its parent 
				 * AbsoluteRefs plus a positive number N, the parent node МUST 
				 * be an instance of Data and the supplied AbsoluteRefs point 
				 * to Data[N-1] of that parent node.
				 */
				if( refs.getDataIds().length > 1 )
				{
					// The tests run from the deepest level up, and the first match decides the
					// expected parent type. Refs may carry ids of several levels, so moving a
					// shallower test ahead would resolve against the wrong parent.
					if(!( parentNode instanceof Data) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+Data.class+"]"); 
					Data parent = (Data) parentNode;
					// Only the last DataId is looked up, because the parent Data already stands
					// for the earlier ones. With three DataIds, getDataId(2) is searched in the
					// Data reached through the first two.
					result = parent.getData( new DataId[] { refs.getDataId(refs.getDataIds().length-1) } );
					((Data)result).setOrigin(this, refs);
				}
				/* Else, if the supplied AbsoluteRefs as the length of its parent 
				 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a DataId,
				 * the parent node МUST be an instance of DataBlock and the supplied
				 * AbsoluteRefs points to Data[0]. 
				 */
				else if( refs.getDataIds().length == 1 )
				{
					if(!( parentNode instanceof DataBlock) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+DataBlock.class+"]");
					
					DataBlock parent = (DataBlock) parentNode;
					result = parent.getData( new DataId[] { refs.getDataId() } );
					((Data)result).setOrigin(this, refs);
				}
				/* Else, if the supplied AbsoluteRefs has the length of its parent
				 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a 
				 * DatablockId, the parent node MUST be an instance of Material
				 * and the supplied AbsoluteRefs point to DataBlock[0].
				 */
				else if( refs.getDatablockId() != null )
				{
					if(!( parentNode instanceof Material) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+Material.class+"]"); 
					Material parent = (Material) parentNode;
					result = parent.getDatablock(refs.getDatablockId());
				}
				/* Else, if the supplied AbsoluteRefs has the length of its parent
				 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a 
				 * MaterialId, the parent node MUST be an instance of Category
				 * and the supplied AbsoluteRefs point to Material[0]. 
				 */
				else if( refs.getMaterialId() != null )
				{
					if(!( parentNode instanceof Category) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+Category.class+"]");  
					Category parent = (Category) parentNode;
					result = parent.getMaterial(refs.getMaterialId());
				}
				/* Else, if the supplied AbsoluteRefs has the length of its parent
				 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a 
				 * CategoryId, the parent node МUST be an instance of DataSet,
				 * and the supplied AbsoluteRefs point to Category[0].
				 */
				else if( refs.getCategoryId() != null )
				{
					if(!( parentNode instanceof DataSet) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+DataSet.class+"]"); 
					DataSet parent = (DataSet) parentNode;
					result = parent.getCategory(refs.getCategoryId());
				}
				/* Else, if the supplied AbsoluteRefs has the length of its parent
				 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a
				 * DatasetId, the parent node МUST be an instance of DataType and
				 * the supplied AbsoluteRefs point to DataSet[0]. 
				 */
				else if( refs.getDatasetId() != null )
				{
					if(!( parentNode instanceof DataType) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+DataType.class+"]");
					DataType parent = (DataType) parentNode;
					result = parent.getDataset(refs.getDatasetId());
				}
				else if( refs.getDatatypeId() != null )
				{
					if(!( parentNode instanceof Base) )
						throw new JanisConnectionException("Found a ["+parentNode.getClass()+
							"], expect ["+Base.class+"]");
					Base parent = (Base) parentNode;
					result = parent.getDataType(refs.getDatatypeId());
				}
				else
					throw new IllegalStateException("isJanisNode recursivity");
			}
		}
		catch (BaseException e)
		{
			// A BaseException from any level, including recursive calls, reaches callers only as a
			// JanisConnectionException.
			throw new JanisConnectionException(e); 
		}
		
		// This point is reached only after success, so failed lookups are never cached and are
		// retried on the next call.
		nodeCache.put(refs, result);
		
		return result;
	}

	@Override
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException
	{
		// Presence is tested with containsKey, so both cached nodes and the null markers stored
		// below count as present.
		if( nodeCache.containsKey(refs) )
		{
			logger.debug("isJanisNodePresent("+refs+") -> cached");
			return true;
		}

		logger.debug("isJanisNodePresent("+refs+")");
		
		boolean result;
		
		try
		{
			AbsoluteRefs parentRefs = refs.getParentAbsoluteRefs();
			
			/* If the parent AbsoluteRefs has a length of 1, the node is present
			 * when that parent refers to this connection and the base holds its DataType.
			 */
			if( parentRefs.length() == 1 )
			{
				result = parentRefs.getConnectionId().equals(this.getConnectionId())
					&& getBase().isDatatypePresent(refs.getDatatypeId());
			}
			else
			{
				/* Otherwise, recursively query for existence of all the parents. 
				 * If one of the parents is missing, then stop and return false.
				 */
				if( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					result = false;
				else
				{
					// The parent is loaded only after its presence was confirmed. Loading it also
					// caches the parent node in place of any null marker.
					JanisNode parentNode = (JanisNode) getJanisNode(refs.getParentAbsoluteRefs());
					/* If the supplied AbsoluteRefs has the length of its parent 
					 * AbsoluteRefs plus a positive number N, the parent node МUST 
					 * be an instance of Data and the supplied abstract refs must
					 * point to a valid Data[N-1] in that parent node.
					 */
					if( refs.getDataIds().length > 1 )
					{
						if(!( parentNode instanceof Data) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+Data.class+"]"); 
						Data parent = (Data) parentNode;
						// As in getJanisNode, only the last DataId is checked inside the parent
						// Data.
						result = parent.isDataPresent(refs.getDataId(refs.getDataIds().length-1));
					}
					/* Else, if the supplied AbsoluteRefs as the length of its parent 
					 * AbsoluteRefs plus 1 and if the supplied AbsoluteRefs has a DataId,
					 * the parent node MUST be an instance of DataBlock and the supplied
					 * AbsoluteRefs points to a valid Data[0] in that parent node. 
					 */
					else if( refs.getDataIds().length == 1 )
					{
						if(!( parentNode instanceof DataBlock) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+DataBlock.class+"]");  
						DataBlock parent = (DataBlock) parentNode;
						result = parent.isDataPresent(refs.getDataId());
					}
					/* Else, if the supplied abstract refs has the length of its parent
					 * abstract refs plus 1 and if the supplied abstract refs has a 
					 * DatablockId, the parent node MUST be an instance of Material
					 * and the supplied abstract refs points to a valid DataBlock[0]
					 * in that parent node.
					 */
					else if( refs.getDatablockId() != null )
					{
						if(!( parentNode instanceof Material) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+Material.class+"]"); 
						Material parent = (Material) parentNode;
						result = parent.isDatablockPresent(refs.getDatablockId());
					}
					/* Else, if the supplied abstract refs has the length of its parent
					 * abstract refs plus 1 and if the supplied abstract refs has a 
					 * MaterialId, the parent node MUST be an instance of Category
					 * and the supplied abstract refs points to a valid Material[0]
					 * in that parent node. 
					 */
					else if( refs.getMaterialId() != null )
					{
						if(!( parentNode instanceof Category) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+Category.class+"]");  
						Category parent = (Category) parentNode;
						result = parent.isMaterialPresent(refs.getMaterialId());
					}
					/* Else, if the supplied abstract refs has the length of its parent
					 * abstract refs plus 1 and if the supplied abstract refs has a 
					 * CategoryId, the parent node МUST be an instance of DataSet,
					 * and the supplied abstract refs points to a valid Category[0]
					 * in that parent node.
					 */
					else if( refs.getCategoryId() != null )
					{
						if(!( parentNode instanceof DataSet) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+DataSet.class+"]"); 
						DataSet parent = (DataSet) parentNode;
						result = parent.isCategoryPresent(refs.getCategoryId());
					}
					/* Else, if the supplied abstract refs has the length of its parent
					 * abstract refs plus 1 and if the supplied AbsoluteRefs has a
					 * DatasetId, the parent node МUST be an instance of DataType and
					 * the supplied AbsoluteRefs point to a valid DataSet[0] in that
					 * parent node.
					 */
					else if( refs.getDatasetId() != null )
					{
						if(!( parentNode instanceof DataType) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+DataType.class+"]");
						DataType parent = (DataType) parentNode;
						result = parent.isDatasetPresent(refs.getDatasetId());
					}
					else if( refs.getDatatypeId() != null )
					{
						if(!( parentNode instanceof Base) )
							throw new JanisConnectionException("Found a ["+parentNode.getClass()+
								"], expect ["+Base.class+"]");
						Base parent = (Base) parentNode;
						result = parent.isDatatypePresent(refs.getDatatypeId());
					}
					else
						throw new IllegalStateException("isJanisNode recursivity");
				}
			}
		}
		catch (BaseException e)
		{
			throw new JanisConnectionException(e);
		}
		
		// Only positive answers are remembered, with a null value so that no node has to be
		// loaded. An absent node is checked again on every call.
		if( result )
			nodeCache.put(refs, null);
		
		return result;
	}

	/**
	 * Closes the database. After the call to this method, this object shouldn't be used anymore.
	 */
	public void shutdown() throws JanisConnectionException
	{
		// The cache is dropped before the superclass shuts down. Any later lookup would
		// dereference the null field.
		nodeCache = null;
		super.shutdown();
	}
}
