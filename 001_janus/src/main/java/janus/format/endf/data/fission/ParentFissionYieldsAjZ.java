package janus.format.endf.data.fission;

import janus.data.Variable;
import janus.database.IsotopeMaterialId;

import java.util.List;

/**
 * Data node to calculate distrib(A | Z) from independent yields.
 */
public class ParentFissionYieldsAjZ extends ParentFissionYieldsModeAbstract
{
  /** Serial ID. */
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Creates a complex yields description by descending energy and parent nucleus.
   *
   * @param parentFissionYields parent fission yields data
   */
  public ParentFissionYieldsAjZ(ParentFissionYields parentFissionYields)
  {
    super(ISOBARIC_ID, parentFissionYields);
  }

  /**
   * Gets X values' variable.
   *
   * @return variable accordingly to the X values of sub-plot requested
   */
  protected Variable getXVariable()
  {
    // Each sub-plot spreads the yields over the charge Z of the products.
    return Variable.PRODUCT_Z;
  }

  /**
   * Gets fixed values' variable.
   *
   * @return variable accordingly to the fixed values of sub-plot requested
   */
  protected Variable getFixedVariable()
  {
    // The mass A is held fixed per sub-plot, so each sub-plot covers one isobaric chain.
    return Variable.PRODUCT_A;
  }

  /**
   * Gets X value of the given product.
   *
   * @param productId product id
   * @return X value
   */
  protected int getProductXValue(IsotopeMaterialId productId)
  {
    return productId.getZ();
  }

  /**
   * Gets fixed value of the given product.
   *
   * @param productId product id
   * @return fixed value
   */
  protected int getProductFixedValue(IsotopeMaterialId productId)
  {
    return productId.getA();
  }

  /**
   * Gets yields from parent and given fixed value.
   *
   * @param productFixedValue fixed value which all the yields products must match
   * @return corresponding yields
   */
  protected Yield[] getYieldsFromParent(int productFixedValue)
  {
    // Only the second criterion is given, and it is the fixed A value. The raw list is copied into
    // a Yield array, and toArray throws ArrayStoreException if an element is not a Yield.
    List list = parentFissionYields.getProductsYields(null, new Integer(productFixedValue), null);
    return (Yield[])list.toArray(new Yield[list.size()]);
  }

  /**
   * Gets specific title for sub-plot rendering.
   *
   * @return 'Isobaric yields'
   */
  protected String getRenderTitle()
  {
    return "Isobaric yields";
  }
}
