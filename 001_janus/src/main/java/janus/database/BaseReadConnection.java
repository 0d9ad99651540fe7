/*
 * Exposes one opened Base as a read connection, resolving hierarchical AbsoluteRefs into nodes of
 * a Base, DataType, DataSet, Category, Material, DataBlock and Data tree. getJanisNode and
 * isJanisNodePresent test the refs from their deepest set level. They recurse on the parent refs
 * until they reach the base id, then ask the parent node for the child. getTree and getChildren
 * build on getJanisNode to list subtrees and child ids, and search calls go to the Base's search
 * for the requested type. Any BaseException is rewrapped as JanisConnectionException; the base is
 * opened in the constructor and released by shutdown, which then clears the field.
 */
package janus.database;

import janus.connection.HelloAnswer;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.data.Data;
import janus.data.DataId;
import janus.data.DataIdTreeNode;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;
import janus.view.ProducerBits;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/** 
 * <p>Base class for generic Base Read connection, e.g. a Connection that open(s)/close(s) the base when needed
 * </p>
 */
public class BaseReadConnection implements JanisReadConnection {
	    private static final Logger logger = Logger.getLogger(BaseReadConnection.class);

	    /**
	     * The single base this connection serves; set by the constructor and cleared by shutdown.
	     */
	    private Base base;

	    /**
	     * Constructeur.
	     * @param baseId Base Id.
	     * @throws janus.database.BaseException janus.database.BaseException
	     */
	public BaseReadConnection(BaseId baseId) throws BaseException
	{
		// The base is opened eagerly, so a BaseException here means no connection object is
		// created.
		base = baseId.openBase();
	}


    /**
     * Returns the underlying Base.
     * @return the underlying base.
     */
	public Base getBase() {
		return base;
	}

	public void accept(JanisReadConnectionVisitor visitor)
	{
		base.accept(visitor);
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#hello()
	 */
	public HelloAnswer hello() throws JanisConnectionException
	{
		try {
			Set knownDatatypeIds = base.getDatatypesIds();
			Set knownCategoryIds = base.getKnownCategoryIds();
			// The first HelloAnswer argument is passed as null; only the known datatype and
			// category id sets are reported.
			return new HelloAnswer(null, knownDatatypeIds, knownCategoryIds);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public JanisConnectionId getConnectionId()
	{
		// The base's own id doubles as the connection id, which is why getJanisNode and
		// isJanisNodePresent compare refs.getConnectionId() against it.
		return base.getBaseId();
	}

	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException
	{
		logger.debug("getJanisNode(" + refs + ')');

		try {
			// Levels are tested deepest first, so a refs carrying DataIds matches here even though
			// its category, material and other ids are also set; reordering these tests would
			// resolve the wrong level. Each branch recurses on getParentAbsoluteRefs until the
			// base level ends the chain. For example, a refs with two DataIds resolves the base,
			// datatype, dataset, category, material, datablock and first Data, then asks that Data
			// for the last DataId.
			if ( refs.getDataIds().length > 1 ) {
				// has a DataId of level 2, this means a child of a Data

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Data) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Data.class + "]");
				Data parent = (Data)parentNode;

				// Only the last DataId is passed, because the parent Data already stands for all
				// the earlier ones.
				Data result = parent.getData(new DataId[] { refs.getDataId(refs.getDataIds().length - 1) });
				// Data results get their origin recorded as this connection plus the refs used to
				// reach them.
				result.setOrigin(this, refs);
				return result;
			}

			if ( refs.getDataIds().length == 1 ) {
				// has a DataId of level 1, this means a child of a DataBlock

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataBlock) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataBlock.class + "]");
				DataBlock parent = (DataBlock)parentNode;

				Data result = parent.getData(new DataId[] { refs.getDataId() });
				result.setOrigin(this, refs);
				return result;
			}

			if ( refs.getDatablockId() != null ) {
				// has a DatablockId, this means a child of a Material

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Material) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Material.class + "]");
				Material parent = (Material)parentNode;

				// DataBlock, Material and the upper levels are returned as the parent hands them
				// out, with no setOrigin call.
				return parent.getDatablock(refs.getDatablockId());
			}

			if ( refs.getMaterialId() != null ) {
				// has a MaterialId, this means a child of a Category

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Category) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Category.class + "]");
				Category parent = (Category)parentNode;

				return parent.getMaterial(refs.getMaterialId());
			}

			if ( refs.getCategoryId() != null ) {
				// has a CategoryId, this means a child of a DataSet

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataSet) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataSet.class + "]");
				DataSet parent = (DataSet)parentNode;

				return parent.getCategory(refs.getCategoryId());
			}

			if ( refs.getDatasetId() != null ) {
				// has a DatasetId, this means a child of a DataType

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataType) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataType.class + "]");
				DataType parent = (DataType)parentNode;

				return parent.getDataset(refs.getDatasetId());
			}

			if ( refs.getDatatypeId() != null ) {
				// has a DatatypeId, this means a child of a Base

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Base) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Base.class + "]");
				Base parent = (Base)parentNode;

				return parent.getDataType(refs.getDatatypeId());
			}

			// Reaching here means no level id is set, so the refs name a base only.
			if ( refs.getConnectionId() == null )
				throw new RuntimeException("BaseId==null");

			// has a BaseId

			if ( refs.getConnectionId().equals(base.getBaseId()) ) {
				return base;
			}

		// A base id other than this connection's base ends the lookup with an exception rather
		// than a null result.
		throw new JanisConnectionException("No " + refs + " in " + this);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException
	{
		logger.debug("isJanisNodePresent(" + refs + ')');

		try {
			// Same level order as getJanisNode, but each branch first confirms the parent exists.
			// getJanisNode on the parent is therefore reached only when the parent is present, and
			// a missing ancestor yields false instead of an exception. The presence check restarts
			// from the root at every level, so a refs of depth d costs on the order of d squared
			// lookups.
			if ( refs.getDataIds().length > 1 ) {
				// has a DataId of level 2, this means a child of a Data
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Data) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Data.class + "]");
				Data parent = (Data)parentNode;

				return parent.isDataPresent(refs.getDataId(refs.getDataIds().length - 1));
			}

			if ( refs.getDataIds().length == 1 ) {
				// has a DataId of level 1, this means a child of a DataBlock
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataBlock) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataBlock.class + "]");
				DataBlock parent = (DataBlock)parentNode;

				return parent.isDataPresent(refs.getDataId());
			}

			if ( refs.getDatablockId() != null ) {
				// has a DatablockId, this means a child of a Material
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Material) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Material.class + "]");
				Material parent = (Material)parentNode;

				return parent.isDatablockPresent(refs.getDatablockId());
			}

			if ( refs.getMaterialId() != null ) {
				// has a MaterialId, this means a child of a Category
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Category) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Category.class + "]");
				Category parent = (Category)parentNode;

				return parent.isMaterialPresent(refs.getMaterialId());
			}

			if ( refs.getCategoryId() != null ) {
				// has a CategoryId, this means a child of a DataSet
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataSet) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataSet.class + "]");
				DataSet parent = (DataSet)parentNode;

				return parent.isCategoryPresent(refs.getCategoryId());
			}

			if ( refs.getDatasetId() != null ) {
				// has a DatasetId, this means a child of a DataType
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof DataType) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + DataType.class + "]");
				DataType parent = (DataType)parentNode;

				return parent.isDatasetPresent(refs.getDatasetId());
			}

			if ( refs.getDatatypeId() != null ) {
				// has a DatatypeId, this means a child of a Base
				if ( !isJanisNodePresent(refs.getParentAbsoluteRefs()) )
					return false;

				JanisNode parentNode = getJanisNode(refs.getParentAbsoluteRefs());
				if ( !(parentNode instanceof Base) )
					throw new JanisConnectionException("Found a [" + parentNode.getClass() + "], expect [" + Base.class + "]");
				Base parent = (Base)parentNode;

				return parent.isDatatypePresent(refs.getDatatypeId());
			}

			if ( refs.getConnectionId() == null )
				throw new RuntimeException("BaseId==null");

			// has a BaseId
			return refs.getConnectionId().equals(base.getBaseId());
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException
	{
		logger.debug("getTree(" + levelRefs + ')');

		// Collects the node at levelRefs and all its descendants, each paired with its
		// ProducerBits.
		AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();// return that

		try {
			// A refs of length six is treated as a DataBlock, and the cast below fails for any
			// other node. It takes its own path because its Datas may be listed without loading
			// them.
			if ( levelRefs.length() == 6 ) {
				// Le cas special des DataBlock

				DataBlock datablock = (DataBlock)getJanisNode(levelRefs);// this->datablock

				// Bits for the datablock itself come from the node, unlike the tree walk below,
				// which reads them from the tree nodes.
				ProducerBits datablockBits = new ProducerBits(datablock);
				result.add(new AbsoluteRefsProducerBits(levelRefs, datablockBits));// add "this->datablock"

				// When the datablock keeps a DataIdTree, the Data levels are walked through that
				// tree and its stored ProducerBits, so no Data node is fetched.
				if ( !datablock.useRuntimeDatas() ) {
					// Acces aux Datas via le DataIdTree

					DataIdTreeNode dataIdTreeNodes[] = datablock.getDataIdTreeNodes();
					for ( int i = 0; i < dataIdTreeNodes.length; i++ ) {
						AbsoluteRefs tnRefs = new AbsoluteRefs(levelRefs, dataIdTreeNodes[i].getDataId());
						result.addAll(getTreeUsingDataIdTreeNode(tnRefs, dataIdTreeNodes[i]));
					}

				}

				else {
					// Acces aux Datas aux Datas de niveau 2 via Data.getChildrenIds()

					Iterator it = datablock.getDatasIds().iterator();
					while ( it.hasNext() ) {
						AbsoluteRefs childRefs = new AbsoluteRefs(levelRefs, (JanisId)it.next());
						result.addAll(getTree(childRefs));
					}
				}
			}

			else {
				// Tous les autres cas (Base, DataType, DataSet, Category, Material)

				JanisNode node = getJanisNode(levelRefs);// this->node

				ProducerBits nodeBits = new ProducerBits(node);
				result.add(new AbsoluteRefsProducerBits(levelRefs, nodeBits));// add "this->node"

				Iterator it;

				// Each node kind supplies the id set of its next level down. Every id is appended
				// to levelRefs and recursed on, so the set ends up holding the whole subtree.
				if ( node instanceof Base ) {
					it = ((Base)node).getDatatypesIds().iterator();
				}
				else if ( node instanceof DataType ) {
					it = ((DataType)node).getDatasetsIds().iterator();
				}
				else if ( node instanceof DataSet ) {
					it = ((DataSet)node).getCategoriesIds().iterator();
				}
				else if ( node instanceof Category ) {
					it = ((Category)node).getMaterialsIds().iterator();
				}
				else if ( node instanceof Material ) {
					it = ((Material)node).getDatablocksIds().iterator();
				}
				else if ( node instanceof DataBlock ) {
					it = ((DataBlock)node).getDatasIds().iterator();
				}
				else if ( node instanceof Data ) {
					it = ((Data)node).getChildrenIds().iterator();
				}
				else
					throw new RuntimeException("Unexpected node.class=" + node.getClass());

				while ( it.hasNext() ) {
					AbsoluteRefs childRefs = new AbsoluteRefs(levelRefs, (JanisId)it.next());
					result.addAll(getTree(childRefs));
				}
			}
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}

		return result;
	}

	/**
	 * Walks a DataIdTree below a datablock, building each child's refs by appending its DataId to
	 * the parent's refs and taking the ProducerBits from the tree node itself.
	 */
	private AbsoluteRefsProducerBitsSet getTreeUsingDataIdTreeNode(AbsoluteRefs tnRefs, DataIdTreeNode dataIdTreeNode)
			throws JanisConnectionException
	{
		logger.debug("getTreeUsingDataIdTreeNode(" + tnRefs + ", " + dataIdTreeNode + ')');

		AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();// return that

		ProducerBits tnBits = dataIdTreeNode.getProducerBits();
		result.add(new AbsoluteRefsProducerBits(tnRefs, tnBits));// add "this.tnBits"

		int nbChildren = dataIdTreeNode.getChildCount();
		// Children are visited by index; a leaf with zero children adds only its own entry.
		for ( int i = 0; i < nbChildren; i++ ) {
			DataIdTreeNode childTreeNode = dataIdTreeNode.getChildAt(i);
			AbsoluteRefs childRefs = new AbsoluteRefs(tnRefs, childTreeNode.getDataId());
			result.addAll(getTreeUsingDataIdTreeNode(childRefs, childTreeNode));
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see janus.connection.JanisReadConnection#getChildren(janus.db.AbsoluteRefs)
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException
	{
		logger.debug("getChildren(" + levelRefs + ')');

		// An empty refs names the level above the base, whose only child is this connection's base
		// id.
		if (levelRefs.length() == 0) {
			return new JanisIdHashSet( base.getBaseId() );
		}
		// Called outside the try because getJanisNode already throws JanisConnectionException
		// itself.
		JanisNode node = getJanisNode(levelRefs);
		try {
			if ( node instanceof Base ) {
				return new JanisIdHashSet(((Base)node).getDatatypesIds());
			}
			else if ( node instanceof DataType ) {
				return new JanisIdHashSet(((DataType)node).getDatasetsIds());
			}
			else if ( node instanceof DataSet ) {
				return new JanisIdHashSet(((DataSet)node).getCategoriesIds());
			}
			else if ( node instanceof Category ) {
				return new JanisIdHashSet(((Category)node).getMaterialsIds());
			}
			else if ( node instanceof Material ) {
				return new JanisIdHashSet(((Material)node).getDatablocksIds());
			}
			else if ( node instanceof DataBlock ) {
				return new JanisIdHashSet(((DataBlock)node).getDatasIds());
			}
			else if ( node instanceof Data ) {
				// The Data's own child-id set is returned directly, without copying it into a new
				// JanisIdHashSet as the other levels do.
				return ((Data)node).getChildrenIds();
			}
			
			throw new RuntimeException("TODO : node.class=" + node.getClass());
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException
	{
		logger.debug("getMiniMaterialMatrix(" + categoryRefs + ')');

		// categoryRefs must point at a Category; any other node type fails this cast with a
		// ClassCastException.
		Category category = (Category)getJanisNode(categoryRefs);
		try {
			return category.getMiniMaterialMatrix();
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException
	{
		logger.debug("isSearchPresent(" + searchType + ')');

		try {
			return base.isSearchPresent(searchType);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException
	{
		logger.debug("getSearchLookupValues(" + searchType + ')');

		try {
			// Both looking up the search for this type and calling it can raise BaseException,
			// which is wrapped here.
			return base.getSearch(searchType).getLookupValues();
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public SearchResults search(final SearchParameters searchParameters) throws JanisConnectionException, SearchException
	{
		final SearchType searchType = searchParameters.getSearchType();
		logger.debug("search(" + searchType + ": " + searchParameters + ')');

		try {
			// SearchException from the search itself is not caught and reaches the caller
			// unchanged, as in count and the paged search.
			return base.getSearch(searchType).search(searchParameters);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}

	public int count(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		final SearchType searchType = searchParameters.getSearchType();
		logger.debug("count(" + searchType + ": " + searchParameters + ')');

		try {
			return base.getSearch(searchType).count(searchParameters);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}	}

	public SearchResultsPage search(final SearchParameters searchParameters, int offset, int pageSize)
			throws JanisConnectionException, SearchException
	{
		final SearchType searchType = searchParameters.getSearchType();
		logger.debug("search(" + searchType + "," + offset + "," + pageSize + ": " + searchParameters + ')');

		try {
			// offset and pageSize go unchanged to the base's search, which is left to handle their
			// bounds.
			return base.getSearch(searchType).search(searchParameters, offset, pageSize);
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
	}
	
	public void shutdown() throws JanisConnectionException
	{
		try {
			base.shutdown();
			// The field is cleared only after shutdown succeeds, so after a failure the base is
			// still held. After success, any later call on this connection dereferences a null
			// base.
			base = null;
		}
		catch (BaseException e) {
			throw new JanisConnectionException(e);
		}
		
	}
}
