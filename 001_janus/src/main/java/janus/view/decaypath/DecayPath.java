package janus.view.decaypath;

import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * DecayPath
 * A 2D mapped representation of the decay path of a set of isotopes
 * in the (N-Z, Z) plane.
 */
public class DecayPath implements Serializable {        

	/**
	 * Yields each cell reachable from the initial isotope exactly once, in breadth-first order,
	 * following only arrows whose branching is at least the threshold.
	 */
	public class BreadthFirstCellsIterator implements Iterator {

		private final double branchingThreshold;
		private final LinkedList queue;
		private final Set done;		
		
		public BreadthFirstCellsIterator() {
			// A threshold of 0.0 follows every arrow whose branching is not negative.
			this(0.0);
		}		
		
		public BreadthFirstCellsIterator(double branchingThreshold) {
			this.branchingThreshold = branchingThreshold;
			queue = new LinkedList();
			// The initial isotope is marked done up front, so an arrow leading back to it does not
			// queue it again.
			queue.add(initialMaterialId);
			done = new HashSet();
			done.add(initialMaterialId);
		}
		
		public boolean hasNext() {
			return !queue.isEmpty();
		}
		
		public Object next() {
			if (queue.isEmpty()) {
				throw new NoSuchElementException();
			}			
			
			IsotopeMaterialId parentId = (IsotopeMaterialId) queue.removeFirst();
			// Throws NoSuchElementException if an arrow's product has no cell in this path.
			DecayPathCell cell = getCell(parentId);
			// Scans the whole arrow array once for every cell returned.
			List arrows = getOutgoingArrows(parentId, branchingThreshold);
			for (Iterator it = arrows.iterator(); it.hasNext(); ) {
				DecayPathArrow arrow = (DecayPathArrow) it.next();
				IsotopeMaterialId productId = arrow.getProductId();						
				// Ids are marked done when queued, not when returned, so a product reached from
				// two parents is queued only once.
				if (!done.contains(productId)) {
					queue.add(productId);
					done.add(productId);
				}
			}			
			
			return cell;
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}		
	
	public static final long serialVersionUID = 5350643909130537284L;  

	private final AbsoluteRefs decayCategoryRefs;
	private final IsotopeMaterialId initialMaterialId;
	private final Map cells;
	private final DecayPathArrow[] arrows; 	
	
	private int minZ, maxZ;
	private int minA, maxA;
	private int minN, maxN;	
	private int minNmZ, maxNmZ;			

	/**
	 * Constructor.
	 * 
	 * @param decayCategoryRefs The decay category information.
	 * @param initialMaterialId The initial isotope on which was requested the set-DecayPath.
	 * @param cells The cells (instances of <code>DecayPathCell</code>) which compose this instance.
	 * @param arrows The arrows (instances of <code>DecayPathArrow</code>) linking the cells.
	 */
	public DecayPath(
		AbsoluteRefs decayCategoryRefs,
		IsotopeMaterialId initialMaterialId,
		DecayPathCell[] cells,
		DecayPathArrow[] arrows
	) {
		this.decayCategoryRefs = decayCategoryRefs;
		this.initialMaterialId = initialMaterialId;
		// Cells are keyed by isotope id. If two cells share an id, the later one replaces the
		// earlier, but the bounds loop below still counts both.
		this.cells = new HashMap();
		for (int i = 0; i < cells.length; i++) {
			this.cells.put(cells[i].getIsotopeId(), cells[i]);
		}
		this.arrows = arrows;		
		
		// Each bound starts at the opposite extreme so the first cell sets it.
		minNmZ = Integer.MAX_VALUE;
		minA = Integer.MAX_VALUE;
		minN = Integer.MAX_VALUE;
		minZ = Integer.MAX_VALUE;
		maxNmZ = Integer.MIN_VALUE;
		maxA = Integer.MIN_VALUE;
		maxN = Integer.MIN_VALUE;			
		maxZ = Integer.MIN_VALUE;					
		
		for (int i = 0; i < cells.length; i++) {
			int z = cells[i].getZ();
			int n = cells[i].getN();
			// For example, Z=92 and N=146 give A=238 and N-Z=54.
			int a = z+n;
			int nmz = n-z;
			minZ = Math.min(minZ, z);
			maxZ = Math.max(maxZ, z);
			minN = Math.min(minN, n);
			maxN = Math.max(maxN, n);
			minA = Math.min(minA, a);
			maxA = Math.max(maxA, a);
			minNmZ = Math.min(minNmZ, nmz);
			maxNmZ = Math.max(maxNmZ, nmz);
		}		
		
		// Cells must be computed before arrows, because an arrow's value is read from its parent
		// cell. The initial isotope needs a cell, or this throws NoSuchElementException. The
		// values are added onto whatever the cells already hold, so passing the same cell objects
		// to a second DecayPath doubles them. The recursion keeps no visited set, so the arrows
		// reachable from the initial cell must not form a cycle.
		computeCumulativeBranchingsCells(initialMaterialId, 1.0);
		computeCumulativeBranchingArrows();
	}

	private void computeCumulativeBranchingsCells(
		IsotopeMaterialId parentId,
		double parentBranching
	) {
		DecayPathCell cell = getCell(parentId);
		cell.addCumulativeBranching(parentBranching);
		List arrows = getOutgoingArrows(parentId, 0.0);
		for (Iterator it = arrows.iterator(); it.hasNext(); ) {
			DecayPathArrow arrow = (DecayPathArrow) it.next();
			IsotopeMaterialId productId = arrow.getProductId();						
			// The value is multiplied along the path and summed over paths. For A->B 0.6, A->C 0.4
			// and B->C 1.0, C receives 0.4 + 0.6*1.0 = 1.0.
			double productBranching = parentBranching*arrow.getBranching().doubleValue();
			computeCumulativeBranchingsCells(productId, productBranching);
		}
	}

	private void computeCumulativeBranchingArrows() {
		for (int i = 0; i < arrows.length; i++) {
			DecayPathArrow arrow = arrows[i];
			DecayPathCell parentCell = getCell(arrow.getParentId());
			// For example, a parent at 0.6 with branching 0.5 gives 0.3. An arrow whose parent is
			// not reachable from the initial cell gets 0.0.
			arrow.setCumulativeBranching(arrow.getBranching().doubleValue()*parentCell.getCumulativeBranching());
		}
	}

	public IsotopeMaterialId getInitialMaterialId() {
		return initialMaterialId;
	}		
	
	public AbsoluteRefs getDecayCategoryRefs() {
		return decayCategoryRefs;
	}
	
	/**
	 * Get the whole set of cells.
	 * 
	 * @return The set of <code>DecayPathCell</code>s of this decay path.
	 */
	public DecayPathCell[] getCells() {
		// A new array is built on every call. The order follows the HashMap and is not defined.
		return (DecayPathCell[]) cells.values().toArray(new DecayPathCell[0]);
	}
	
	/**
	 * Get the whole set of arrows.
	 * 
	 * @return The set of <code>DecayPathArrow</code>s of this decay path.
	 */
	public DecayPathArrow[] getArrows() {
		// The internal array is returned, so changes to it affect this path.
		return arrows;
	}
	
	/**
	 * Return a breadth-first cell iterator for the given threshold.
	 * 
	 * @param threshold The minimum branching an arrow must have to be followed.
	 * @return A new breadth-first iterator starting from the initial cell.
	 */
	public BreadthFirstCellsIterator cellsIterator(double threshold) {
		return new BreadthFirstCellsIterator(threshold);
	}

	/**
	 * Get the minimum value along the Z (proton number) axis, for the current cells.
	 * 
	 * @return The minimum value along the Z axis, for the current cells.
	 */
	public int getMinZ() {
		return minZ;
	}
	
	/**
	 * Get the maximum value along the Z (proton number) axis, for the current cells.
	 * 
	 * @return The maximum value along the Z axis, for the current cells.
	 */
	public int getMaxZ() {
		return maxZ;
	}
	
	/**
	 * Get the minimum value along the N (neutron number) axis, for the current cells.
	 * 
	 * @return The minimum value along the N axis, for the current cells.
	 */
	public int getMinN() {
		return minN;
	}

	/**
	 * Get the maximum value along the N (neutron number) axis, for the current cells.
	 * 
	 * @return The maximum value along the N axis, for the current cells.
	 */
	public int getMaxN() {
		return maxN;
	}

	/**
	 * Get the minimum value along the A = Z+N axis, for the current cells.
	 * 
	 * @return The minimum value along the A axis, for the current cells.
	 */	
	public int getMinA() {
		return minA;
	}
	
	/**
	 * Get the maximum value along the A = Z+N axis, for the current cells.
	 * 
	 * @return The maximum value along the A axis, for the current cells.
	 */
	public int getMaxA() {
		return maxA;
	}

	/**
	 * Get the minimum value along the N-Z axis, for the current cells.
	 * 
	 * @return The minimum value along the N-Z axis, for the current cells.
	 */	
	public int getMinNMinusZ() {
		return minNmZ;
	}

	/**
	 * Get the maximum value along the N-Z axis, for the current cells.
	 * 
	 * @return The maximum value along the N-Z axis, for the current cells.
	 */	
	public int getMaxNMinusZ() {
		return maxNmZ;
	}	
	
	/**
	 * Get access to the informations related to the isotope represented by the given id.
	 * 
	 * @param isotopeId The id of the isotope.
	 * @return The <code>DecayPathCell</code> containing information about the decay of the given isotope.
	 */
	public DecayPathCell getCell(IsotopeMaterialId isotopeId) {
		DecayPathCell cell = (DecayPathCell) cells.get(isotopeId);
		if (cell == null) {
			// A null id also fails here, with a NullPointerException while building the message.
			throw new NoSuchElementException(isotopeId.toShortString());
		}
		return cell;
	}
	
	/**
	 * Return a <code>List</code> of all the <code>DecayPathArrow</code>
	 * exiting from the given cell, for some branching threshold. 
	 * 
	 * @param parentId The <code>IsotopeMaterialId</code> of an existing cell.
	 * @param branchingThreshold A branching threshold value.
	 */
	public List getOutgoingArrows(
		IsotopeMaterialId parentId,
		double branchingThreshold
	) {
		List result = new ArrayList();
		for (int i = 0; i < arrows.length; i++) {
			// Parents are matched with equals. The threshold is inclusive, and results keep the
			// array order.
			if (
				arrows[i].getParentId().equals(parentId) &&
				arrows[i].getBranching().doubleValue() >= branchingThreshold
			) {
				result.add(arrows[i]);
			}
		}
		return result;
	}

}
