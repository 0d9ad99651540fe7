package janus.view.decaypath;

import janus.database.IsotopeMaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;

import java.io.Serializable;

/**
 * DecayPathArrow
 * Encapsulate all information to draw an arrow representing the
 * transition of a decay.
 */
public class DecayPathArrow implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final IsotopeMaterialId parentId;
	private final IsotopeMaterialId productId;
	private final DecayMode decayMode;	
	private final BigDecimalValue avgDecayEnergy;
	private double cumulativeBranching;
	
	/**
	 * Constructor.
	 * Simply assign the fields to the corresponding <code>DecayPathArrow</code>'s
	 * private fields.
	 */
	public DecayPathArrow(
		IsotopeMaterialId parentId,
		IsotopeMaterialId productId,
		DecayMode decayMode,
		BigDecimalValue avgDecayEnergy
	) {
		this.parentId = parentId;
		this.productId = productId;
		this.decayMode = decayMode;
		this.avgDecayEnergy = avgDecayEnergy;
		// Stays 0.0 until DecayPath sets it from the parent cell's cumulative branching.
		this.cumulativeBranching = 0.0;
	}
	
	/**
	 * Set the overall branching for this arrow.
	 * 
	 * @param cumulativeBranching The overall branching for this arrow (0 <= x <= 1.0d).
	 */
	public void setCumulativeBranching(double cumulativeBranching) {
		this.cumulativeBranching = cumulativeBranching;
	}
	
	/*
	 * toString()
	 * equals()
	 * hashCode()
	 */
	
	public boolean equals(Object o) {
		// Equality uses only the parent and product ids. Two arrows between the same pair are
		// equal even with different decay modes or energies.
		if (!(o instanceof DecayPathArrow)) {
			return false;
		} else {
			DecayPathArrow other = (DecayPathArrow) o;
			return (
				parentId.equals(other.parentId) &&
				productId.equals(other.productId)
			);
		}		
	}

	public int hashCode() {
		// Uses the same two ids as equals, so equal arrows hash alike. The weight 7 keeps A->B and
		// B->A from always colliding, and int overflow simply wraps.
		return parentId.hashCode()+7*productId.hashCode();
	}
	
	public String toString() {
		return new StringBuffer()
			.append("Arrow[")
			.append(parentId)
			.append("->")
			.append(productId)
			.append("]")
			.toString();
	}	
	
	/*
	 * Getters:
	 */
	
	/**
	 * Get the id of the parent isotope.
	 * 
	 * @return The <code>IsotopeMaterialId</code> of the parent isotope.
	 */
	public IsotopeMaterialId getParentId() {
		return parentId;
	}

	/**
	 * Get the id of the product isotope.
	 * 
	 * @return The <code>IsotopeMaterialId</code> of the product isotope.
	 */	
	public IsotopeMaterialId getProductId() {
		return productId;
	}

	/**
	 * Get the overall branching from the initial isotope, through this arrow.
	 * 
	 * @return A number in the interval [0.0, 1.0] telling what is the overall
	 * branching for reaching the product isotope through this arrow.
	 */
	public double getCumulativeBranching() {
		return cumulativeBranching;
	}
	
	/**
	 * Get the decay mode of this arrow.
	 * 
	 * @return The <code>DecayMode</code> of this arrow.
	 */
	public DecayMode getDecayMode() {
		return decayMode;
	}	

	/**
	 * Get the average decay energy related to this decay mode.
	 * 
	 * @return The average decay energy.
	 */
	public BigDecimalValue getAvgDecayEnergy() {
		return avgDecayEnergy;
	}
	
	/**
	 * Get the branching fraction of this arrow.
	 * 
	 * @return The branching fraction of this arrow.
	 */
	public BigDecimal getBranching() {
		// Not stored. It is read from the decay mode on every call, so it reflects that object's
		// current value.
		return decayMode.getBR();
	}

	/**
	 * Get uncertainties on the branching fraction of this
	 * arrow.
	 * 
	 * @return Uncertainties on the branching fraction of this
	 * arrow.
	 */
	public BigDecimal getDeltaBranching() {
		return decayMode.getDeltaBR();
	}
	
	/**
	 * Get the proton number of the parent isotope. 
	 * 
	 * @return The proton number of the parent isotope. 
	 */
	public int getOriginZ() {
		return parentId.getZ();
	}

	/**
	 * Get the neutron number of the parent isotope. 
	 * 
	 * @return The neutron number of the parent isotope. 
	 */
	public int getOriginN() {
		return parentId.getN();
	}

	/**
	 * Get the total number of nucleons of the parent isotope. 
	 * 
	 * @return The total number of nucleons of the parent isotope. 
	 */
	public int getOriginA() {
		return parentId.getA();
	}

	/**
	 * Get the excitation state of the parent isotope. 
	 * 
	 * @return The excitation state of the parent isotope. 
	 */
	public int getOriginState() {
		return parentId.getState();
	}

	/**
	 * Get the proton number of the decay product.
	 *  
	 * @return The proton number of the decay product.
	 */
	public int getDestinationZ() {
		return productId.getZ();
	}

	/**
	 * Get the neutron number of the decay product.
	 *  
	 * @return The neutron number of the decay product.
	 */
	public int getDestinationN() {
		return productId.getN();
	}

	/**
	 * Get the total number of nucleons of the decay product. 
	 * 
	 * @return The total number of nucleons of the decay product. 
	 */
	public int getDestinationA() {
		return productId.getA();
	}

	/**
	 * Get the excitation state of the product isotope. 
	 * 
	 * @return The excitation state of the product isotope. 
	 */
	public int getDestinationState() {
		return productId.getState();
	}

}
