package janus.format.endf.data.decay;

import janus.database.MaterialId;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.SIUnit;
import janus.math.units.Unit;

import java.io.Serializable;

/**
 * 
 * <p><b> a row of data in the decay data table </b>
 * 
 * @see janus.format.endf.data.decay.DecayPathBuilder
 */
public class DecayPathTableRow implements Serializable {

  public static final long
    serialVersionUID = 5350643909130537284L;
  
  private int
    rowNumber;
  
  private MaterialId
    parent; // the parent of this decay

  private MaterialId
    product; // the product of this decay ( can be null !)
  
  /**
   * Half-life values are in seconds and branching values are fractions from 0 to 1, as getObjects
   * displays them.
   */
  private BigDecimal
    halfLife,
    halfLifeError,
    branching,
    branchingError;

  private String
    decayMode;

  /**
   * <p><b> Creates an instance of DecayPathTableRow </b>
   * 
   * @param rowNumber
   * @param parent
   * @param product
   * @param halfLife
   * @param halfLifeError
   * @param branching
   * @param branchingError
   * @param decayMode
   */
  public
    DecayPathTableRow(
      final int      rowNumber,
      final MaterialId   parent,
      final MaterialId   product,
      final BigDecimal   halfLife,
      final BigDecimal   halfLifeError,
      final BigDecimal   branching,
      final BigDecimal   branchingError,
      final String   decayMode
    ) {
    this.rowNumber     = rowNumber;
    this.parent        = parent;
    this.product       = product;
    this.halfLife      = halfLife;
    this.halfLifeError = halfLifeError;
    this.branching     = branching;
    this.branchingError= branchingError;
    this.decayMode     = decayMode;
  }
  
  /**
   * Column order must match getObjects.
   */
  public static String[] getHeaders() {
    return new String[] {
        "#", "Parent", "Product", "Half-Life", "Half-Life error",
        "Branching", "Branching error", 
        "Decay mode"
    };
  }

  /**
   * One value per header, in the same order; the product may be null. A branching of 0.05 shows as
   * 5 %. A zero branching error gives a null cell, while a negative one is still shown.
   */
  public Object[] getObjects() {
    return new Object[] 
                        {
        new Integer( this.rowNumber ), parent, product,
        new BigDecimalValue( this.halfLife, SIUnit.SECOND ), 
        new BigDecimalValue( this.halfLifeError, SIUnit.SECOND ), 
        new BigDecimalValue(
            this.branching.scaleByPowerOfTen( 2 ).stripTrailingZeros(), 
            Unit.PERCENT
        ),
        (
            this.branchingError.signum() != 0 
            ? new BigDecimalValue(
                this.branchingError.scaleByPowerOfTen( 2 ).stripTrailingZeros(), 
                Unit.PERCENT
            )
            : null
        ),
        decayMode
    };
  }
}
