/*
 * Reads a fission energy release LIST record whose data hold 18 numbers for each polynomial order:
 * the nine components, each followed by its uncertainty. The constructor checks the counts against
 * NPLY, then adds one polynomial component node per component, in ID order. getTable shows the
 * same raw numbers, uncertainties included, with one row per value and one column per order.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.db.AbsoluteRefs;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.math.units.ValueFormat;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleException;
import janus.view.tablesimple.TableSimpleProducer;

public class ENDF_FissionEnergyReleaseMadland extends ENDF_FissionEnergyRelease implements TableSimpleProducer
{
  public static final long serialVersionUID = 5350643909130537284L;

  public ENDF_FissionEnergyReleaseMadland(ENDF_LIST list)
   throws ENDF_Exception
  {
    // L2 gives NPLY, the highest polynomial order, so there are NPLY+1 terms.
    NPLY = list.getL2();
    values = list.getDataBD();
    int nbPolynomialTerms =  NPLY + 1;
    // Example: NPLY=2 means 3 terms, so N2 must be 27 and the list must hold 54 numbers.
    if (list.getN2() != (9 * nbPolynomialTerms))
      throw new ENDF_Exception("MT458 : N2 should be " +
                               (9 * nbPolynomialTerms) +
                               " with NPLY=" + NPLY,
                               list.getN2());
    if (values.length != (18 * nbPolynomialTerms))
      throw new ENDF_Exception("MT458 : LIST should contain " +
                               (18 * nbPolynomialTerms) +
                               " elements with NPLY=" + NPLY,
                               values.length);
    // extractCoeffs reads even offsets only, so the uncertainties never reach the component
    // functions.
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_EFR, extractCoeffs(0)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_ENP, extractCoeffs(1)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_END, extractCoeffs(2)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_EGP, extractCoeffs(3)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_EGD, extractCoeffs(4)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_EB, extractCoeffs(5)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_ENU, extractCoeffs(6)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_ER, extractCoeffs(7)));
    addData(new ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.ID_ET, extractCoeffs(8)));
  }

  private double[] extractCoeffs(int componentIndex)
  {
    double[] result = new double[NPLY + 1];
    for (int order = 0; order < result.length; order++)
    {
      // Order blocks are 18 wide and component c sits at offset 2c; for EGP (c=3) at order 1 the
      // index is 6+18=24.
      result[order] = values[2 * componentIndex + order * 18].doubleValue();
      // Only order-2 coefficients larger than 1e-6 in magnitude are divided by 1e6, so 5.0 becomes
      // 5.0e-6; smaller ones are kept as read.
      if ((order == 2) && (Math.abs(result[order]) > 1.e-6))
        // Strange but not uncommon...
        result[order] /= 1.e6; 
    }
    return(result); 
  }

  public String getTitle()
  {
    // The title is the material id from this node's refs, followed by a fixed text.
    AbsoluteRefs refs = getRefs();
    StringBuffer sb = new StringBuffer();
    sb.append(refs.getMaterialId().toString());
    sb.append(" fission energy release");
    return(sb.toString());
  }

  public Table getTable()
   throws TableSimpleException
  {
    // One label column plus one column for each order from 0 to NPLY.
    String[] headers = new String[1 + NPLY + 1];
    headers[0] = "Component";
    for (int order = 0; order <= NPLY; order++)
      headers[order + 1] = "Order " + order;
    Unit[] units = new Unit[NPLY + 1]; 
    for (int order = 0; order <= NPLY; order++)
      switch(order)
      {
        case 0 : units[order] = NuclearUnit.ELECTRONVOLT; break;
        // Order n gets the unit eV^(1-n): order 1 is eV^0 inverted, which is dimensionless, and
        // order 2 is 1/eV, so each coefficient times E^n comes out in eV.
        default: units[order] = NuclearUnit.ELECTRONVOLT.pow(order - 1).invert(); 
      }
    // Row order mirrors the 18-value block: even rows are components and odd rows their
    // uncertainties.
    String[] rowLabels = new String[] {"EFR (fission products)",
                                       "\u0394EFR",
                                       "ENP (prompt neutrons)",
                                       "\u0394ENP",
                                       "END (delayed neutrons)",
                                       "\u0394END",
                                       "EGP (prompt \u03B3 rays) ",
                                       "\u0394EGP",
                                       "EGD (delayed \u03B3 rays)",
                                       "\u0394EGD",
                                       "EB (delayed \u03B2's)",
                                       "\u0394EB",
                                       "ENU (neutrinos)",
                                       "\u0394ENU",
                                       "ER (ET-ENU)",
                                       "\u0394ER",
                                       "ET (Total energy release)",
                                       "\u0394ET"
    };
    Object[][] cells = new Object[rowLabels.length][headers.length];
    for (int iRow = 0; iRow < cells.length; iRow++)
    {
      cells[iRow] = new Object[headers.length];
      cells[iRow][0] = rowLabels[iRow];
      for (int order = 0; order <= NPLY; order++)
        cells[iRow][1 + order] = ValueFormat.formatBestUnit(new BigDecimalValue(values[18 * order + iRow].stripTrailingZeros(), units[order]));
    }
    return(new Table(headers, cells));
  }

  /**
   * Set once from the record; it sizes the coefficient arrays and the table columns.
   */
  private final int NPLY;
  private final BigDecimal[] values; 
}
