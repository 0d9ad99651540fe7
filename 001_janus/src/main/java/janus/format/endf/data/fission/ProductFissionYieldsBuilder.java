/*
 * Collects the yields of one fission product from the fission-yield data of the parent materials
 * and regroups them into one ProductFissionYields per fission energy. The constructor inspects the
 * product's data ids to choose whether the cumulative or the independent parent node is read.
 * generateAllProductFissionYields walks the parents through ParentFYIterator. This iterator lists
 * the category's fission parents from the mini-material matrix and loads the chosen node for each
 * parent that has one, skipping the others. The yields are grouped in a map keyed by energy, and
 * each group then becomes one leaf.
 */
package janus.format.endf.data.fission;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.Data;
import janus.data.DataId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.FissionMiniMaterialState;
import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Parcourt tous les matériaux parents ayant un datanode FISSION_YIELDS
 * <br>Construit a partir de ceux-ci les FissionYields par produit de fission.
 * <br>Utile uniquement pour ENDF.
 */
public class ProductFissionYieldsBuilder {

    private static final Logger logger = Logger.getLogger(ProductFissionYieldsBuilder.class);


    private final JanisReadConnection connection;
    private final AbsoluteRefs productRefs;
    private final ENDF_FissionYields.Id parentFYDatanodeId;

    public ProductFissionYieldsBuilder(JanisReadConnection connection, AbsoluteRefs productRefs) throws JanisConnectionException {
	this.connection=connection;
	this.productRefs=productRefs;

	// Choose PARENT_CUMULATIVE or PARENT_INDEPENDANT according to
	// presence of ENDF_FissionYields.PRODUCT_CUMULATIVE or
	// ENDF_FissionYields.PRODUCT_INDEPENDANT in product data list
	boolean foundCumulative = false;
	boolean foundIndependant = false;	
	DataId[] dIds = productRefs.getDataIds();
	for (int i=0 ; i<dIds.length ; ++i) { 
	    if (ENDF_FissionYields.PRODUCT_CUMULATIVE.equals(dIds[i])) 
		foundCumulative=true;
	    if (ENDF_FissionYields.PRODUCT_INDEPENDANT.equals(dIds[i])) 
		foundIndependant=true;
	}
	// Exactly one of the two product ids must be present; for example, if only PRODUCT_CUMULATIVE
	// is present, PARENT_CUMULATIVE nodes are read.
	if (!foundCumulative && !foundIndependant)
	    throw new JanisConnectionException("ENDF_FissionYields.PRODUCT_CUMULATIVE nor ENDF_FissionYields.PRODUCT_INDEPENDANT found");
	if (foundCumulative && foundIndependant)
	    throw new JanisConnectionException("ENDF_FissionYields.PRODUCT_CUMULATIVE and ENDF_FissionYields.PRODUCT_INDEPENDANT found !");
	if (foundCumulative)
	    parentFYDatanodeId=ENDF_FissionYields.PARENT_CUMULATIVE;
	else
	    parentFYDatanodeId=ENDF_FissionYields.PARENT_INDEPENDANT;
    }

    public Set generateAllProductFissionYields() throws JanisConnectionException {
	logger.debug("generateAllProductFissionYields()");

	// Get productId
	if (!(productRefs.getMaterialId() instanceof IsotopeMaterialId)) {
	    throw new JanisConnectionException("Product materialId is not an IsotopeMaterialId : ["+productRefs.getMaterialId()+"]");
	}
	IsotopeMaterialId productId = (IsotopeMaterialId)productRefs.getMaterialId();

	// Parcourt les FissionYields de tous les parents et construit
	// result.

	// -- Groupe les yields de tous les parents d'un meme energy
	Map productFissionYieldsMap = new HashMap(); // Key = FissionEnergy, value = List<Yield>
	int iParent=0;
	for (Iterator it = new ParentFYIterator() ; it.hasNext() ; ) {
	    ENDF_ParentFissionYields epfy = (ENDF_ParentFissionYields)it.next();
	    logger.debug(".. parent #"+(iParent++));
	    ParentFissionYields[] parentFy = epfy.getParentFissionYields();
	    for (int i=0 ; i<parentFy.length ; ++i) {
		Yield y = parentFy[i].getProductYield(productId);
		if (y!=null) { // y!=null if expected product is in parent
		    // Grouping relies on FissionEnergy's equals and hashCode. Two parents each giving a
		    // yield at the same energy end up in one list of two, ordered by parent iteration
		    // order.
		    FissionEnergy energy = parentFy[i].getEnergy();
		    List yields = (List)productFissionYieldsMap.get(energy);
		    if (yields==null) productFissionYieldsMap.put(energy,yields=new ArrayList());
		    yields.add(y);
		}
	    }
	}

	// -- Construit les ProductFissionYields
	Set result = new HashSet();
	for (Iterator it = productFissionYieldsMap.entrySet().iterator() ; it.hasNext() ; ) {
	    Map.Entry mapEntry = (Map.Entry)it.next();
	    FissionEnergy energy = (FissionEnergy)mapEntry.getKey();
	    List yields = (List)mapEntry.getValue();
	    ProductFissionYields prodFy = new ProductFissionYields(energy, productId, yields);
	    result.add(prodFy);
	}
	    
	return result;
    }

    private AbsoluteRefsSet/*MaterialId*/ getParentMaterialIds() throws JanisConnectionException {
	logger.debug("getParentMaterialIds()");
	
	AbsoluteRefs fissionCategoryRefs = getFissionCategoryRefs(); // 'FISSION' category

	// Get all fission parent material IDs
	AbsoluteRefsSet/*MaterialId*/ materialsRefs = new AbsoluteRefsHashSet();
	MiniMaterialMatrix fissionMatrix = connection.getMiniMaterialMatrix(fissionCategoryRefs);
	for (Iterator matrixIt = fissionMatrix.iterator() ; matrixIt.hasNext() ; ) {
	    MiniMaterial minimaterial = (MiniMaterial)matrixIt.next();
	    // Each of the mini-material's states 0 to 3 is examined. Only fission states whose
	    // getType() returns 1 add their material, placed under the category refs.
	    for (int state=0 ; state<4 ; ++state) {
		MiniMaterialState miniState = minimaterial.getState(state);
		if (miniState instanceof FissionMiniMaterialState) {
		    FissionMiniMaterialState fissionMiniState = (FissionMiniMaterialState)miniState;
		    if (fissionMiniState.getType() == 1) {
			AbsoluteRefs r=new AbsoluteRefs(fissionCategoryRefs,fissionMiniState.getMaterialId());
			materialsRefs.add(r);
		    }
		}
	    }
	}
	return materialsRefs;
    }

    /**
     * Copies the connection, datatype, dataset and category of the product and sets no material,
     * so the matrix covers the whole category.
     */
    private AbsoluteRefs getFissionCategoryRefs() {
	AbsoluteRefs categoryRefs = new AbsoluteRefs();
	categoryRefs.setConnectionId(productRefs.getConnectionId());
	categoryRefs.setDatatypeId(productRefs.getDatatypeId());
	categoryRefs.setDatasetId(productRefs.getDatasetId());
	categoryRefs.setCategoryId(productRefs.getCategoryId());
	return categoryRefs;
    }

    /**
     * Prefetches one node ahead: next holds the node to return, and null means the iteration is
     * finished. The constructor and each nextParentFY call advance through findNext, so connection
     * errors surface there.
     */
    private class ParentFYIterator implements Iterator {

	private AbsoluteRefsSet.AbsoluteRefsIterator it;
	private ENDF_ParentFissionYields next;
	
	public ParentFYIterator() throws JanisConnectionException {
	    AbsoluteRefsSet/*MaterialId*/ materialsRefs = getParentMaterialIds();
	    it = materialsRefs.iteratorAbsoluteRefs();
	    findNext();
	}

	/**
	 * Builds the path from material to the FISSION_YIELDS datablock to the chosen parent node. If
	 * that node is absent, it recurses to the following material until one is found or the refs
	 * run out.
	 */
	private void findNext() throws JanisConnectionException {
	    if (it.hasNext()) {
		AbsoluteRefs materialRefs = it.nextAbsoluteRefs();
		AbsoluteRefs datablockRefs = new AbsoluteRefs(materialRefs,MaterialDatablockId.FISSION_YIELDS);
		AbsoluteRefs dataRefs = new AbsoluteRefs(datablockRefs,parentFYDatanodeId);
		if (connection.isJanisNodePresent(dataRefs)) {
		    Data pfy = (Data)connection.getJanisNode(dataRefs);
		    next = (ENDF_ParentFissionYields)pfy;
		} else
		    findNext(); // passe a la suivante
	    } else {
		next=null;
	    }
	}

	public boolean hasNext() {
	    return next!=null;
	}
	
	/**
	 * Iterator.next cannot throw a checked exception, so a JanisConnectionException is rethrown as
	 * a NoSuchElementException carrying its text.
	 */
	public Object next() {
	    try {
		return nextParentFY();
	    } catch (JanisConnectionException e) {
		throw new NoSuchElementException(e.toString());
	    }
	}

	/**
	 * Returns the prefetched node and then advances; when the iteration is already finished it
	 * throws NoSuchElementException before advancing.
	 */
	public ENDF_ParentFissionYields nextParentFY() throws JanisConnectionException {
	    ENDF_ParentFissionYields result = next;
	    if (next==null) throw new NoSuchElementException();
	    findNext();
	    return result;
	}

	public void remove() {
	    throw new UnsupportedOperationException();
	}
    }
}
