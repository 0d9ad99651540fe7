package janus.format.endf.data.fissionenergyrelease;

import janus.data.Function;
import janus.data.Variable;
import janus.data.calculus.ConstantFunction;
import janus.data.calculus.DataFunctionLink;
import janus.format.endf.data.CanonicalBase;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.text.Info;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

/**
 * Represents data for fission energy release in ENDF format, following the
 * Sher-Beck presentation.
 */
public class ENDF_FissionEnergyReleaseSherAndBeck extends ENDF_FissionEnergyRelease implements InfoProducer
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	  * The energy components (<code>ET</code>, <code>EFR</code>, <code>ENP</code>, etc.) and their uncertainties
	  * (<code>deltaET</code>, <code>deltaEFR</code>, <code>deltaENP</code>, etc.).
	  * <br>Class <code>ENDF_FissionEnergyReleaseSherAndBeck</code> extracts data from MF 1, MT 458, and stores them in its corresponding fields.
	  */
  private BigDecimal ET, deltaET, EFR, deltaEFR, ENP, deltaENP, END, deltaEND, EGP, deltaEGP, EGD, deltaEGD, EB, deltaEB, ENU, deltaENU, ER, deltaER;

  /**
   * Constructor. Creates data from the given ENDF LIST and generates its components :
   *   <ul>
   *    <li><code>ENDF_FissionEnergyReleaseComponentSherAndBeckDirect</code> corresponds to direct determination of the
   *                                                                     given component,</li>
   *    <li><code>ENDF_FissionEnergyReleaseComponentSherAndBeckNubar</code> corresponds to the determination of the given
   *                                                                     component, based on the nubar function,
   *                                                                     and some correction parameters.</li>
   *   </ul>
   * @param list The list to be considered.
   * @param nubar The nubar data to be used. It is needed for the following components : kinetic energy of the prompt
   *              neutrons, total energy less the energy of neutrinos, total energy.
   * @throws ENDF_Exception Thrown if N2 != 9, or if the size of the list is not 18.
   */
  public ENDF_FissionEnergyReleaseSherAndBeck(ENDF_LIST list, DataFunctionLink nubar) throws ENDF_Exception
  {
		// The LIST is expected to hold nine value/uncertainty pairs, so N2 must be 9 and the data
		// must have 18 entries. Both are checked before any index is read.
		BigDecimal [] values = list.getDataBD();

		if (list.getN2() != 9)
		{
			throw new ENDF_Exception("MT458 : N2 should be 9", list.getN2());
		}

		if (values.length != 18)
		{
			throw new ENDF_Exception("MT458 : LIST should contain 18 element", values.length);
		}
		// Pairs come in LIST order, EFR first and ET last: even indices hold values, odd indices
		// their uncertainties. This differs from the field declaration order and from the display
		// order.
		EFR		= values[ 0]; deltaEFR	= values[ 1];
		ENP		= values[ 2]; deltaENP	= values[ 3];
		END		= values[ 4]; deltaEND	= values[ 5];
		EGP		= values[ 6]; deltaEGP	= values[ 7];
		EGD		= values[ 8]; deltaEGD	= values[ 9];
		EB		= values[10]; deltaEB	= values[11];
		ENU		= values[12]; deltaENU	= values[13];
		ER		= values[14]; deltaER	= values[15];
		ET		= values[16]; deltaET	= values[17];

    // Direct components are functions of incident energy built by buildFunction. A zero slope
    // gives a constant.
    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect efr =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_EFR, buildFunction(EFR, BigDecimal.ZERO));
    
    // The three nubar-based components (ENP, ER, ET) share the second coefficient 8.07 and differ
    // only in the first. Each also takes the stored value and the nubar link.
    ENDF_FissionEnergyReleaseComponentSherAndBeckNubar enp =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckNubar(ENDF_FissionEnergyReleaseComponent.ID_ENP, ENP, new BigDecimal("-1.307"), new BigDecimal("8.07"), nubar);
    
    
    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect end =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_END, buildFunction(END, BigDecimal.ZERO));

    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect egp =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_EGP, buildFunction(EGP, BigDecimal.ZERO));
    
    // EGD and EB decrease with energy at slope 0.075, and ENU at 0.100. For example, at E = 2.0e6
    // EGD becomes EGD - 150000, and ENU becomes ENU - 200000.
    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect egd =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_EGD, buildFunction(EGD, new BigDecimal("0.075")));

    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect eb =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_EB, buildFunction(EB, new BigDecimal("0.075")));

    ENDF_FissionEnergyReleaseComponentSherAndBeckDirect enu =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.ID_ENU, buildFunction(ENU, new BigDecimal("0.100")));

    ENDF_FissionEnergyReleaseComponentSherAndBeckNubar er =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckNubar(ENDF_FissionEnergyReleaseComponent.ID_ER, ER, new BigDecimal("-1.157"), new BigDecimal("8.07"), nubar);

    ENDF_FissionEnergyReleaseComponentSherAndBeckNubar et =
      new ENDF_FissionEnergyReleaseComponentSherAndBeckNubar(ENDF_FissionEnergyReleaseComponent.ID_ET, ET, new BigDecimal("-1.057"), new BigDecimal("8.07"), nubar);
    
    // Components are added in LIST order, not in the order fillInfo displays them.
    addData(efr);
    addData(enp);
    addData(end);
    addData(egp);
    addData(egd);
    addData(eb);
    addData(enu);
    addData(er);
    addData(et);
  }

  /**
   * Creates a function associated with the given constant and slope, as in :
   *   <center>
   *     f(E) = constant - slope*E.
   *   </center>
   * @param constant The constant.
   * @param slope The slope.
   * @return f.
   */
  private Function buildFunction(BigDecimal constant, BigDecimal slope)
  {
    Variable var = Variable.E;
    // Every component function is defined on energies from 1.0e-5 to 2.0e7, whatever its values.
    DoubleRange defRange = new DoubleRange(1.0e-5, 20e6);

    // A zero slope yields a ConstantFunction instead of a degree-one polynomial with a zero
    // coefficient.
    if (slope.signum() == 0)
    {
      return new ConstantFunction(var, defRange, constant.doubleValue());
    }
    else
    {
      // Coefficients are in the canonical base, so {c, -s} evaluates to c - s*E. The negation
      // matches the documented formula; passing the slope unchanged would make the function
      // increase.
      return new ENDF_Polynomial(var, new double[] { constant.doubleValue(), -slope.doubleValue() }, CanonicalBase.INSTANCE, defRange);
    }
  }

  /**
   * Returns the text representing the energy release, as an HTML element.
   * @return The energy release.
   */
  public Info getInfoHTML()
  {
    InfoHTML info = new InfoHTML("Energy release");
    fillInfo(info);
    info.close();
    return info;
  }
  
  /**
   * Fills the info with parameters.
   * @param info The info to be filled.
   */
  private void fillInfo(Info info)
  {
    // ET is shown first even though it is stored last in the LIST. The uncertainties are shown as
    // well, unlike in the component functions.
    addParagraph(info, "Total energy release per fission", ET, deltaET);

    addParagraph(info, "Kinetic energy of fission products", EFR, deltaEFR);
    addParagraph(info, "Kinetic energy of the prompt fission neutrons", ENP, deltaENP);
    addParagraph(info, "Kinetic energy of the delayed fission neutrons", END, deltaEND);
    addParagraph(info, "Total energy released by the emission of prompt gamma rays", EGP, deltaEGP);
    addParagraph(info, "Total energy released by the emission of delayed gamma rays", EGD, deltaEGD);
    addParagraph(info, "Total energy released by delayed beta's", EB, deltaEB);
    addParagraph(info, "Energy carried away by the neutrinos", ENU, deltaENU);
    addParagraph(info, "Total energy less the energy of neutrinos", ER, deltaER);
  }

  /**
   * Adds one subtree to the given info.
   * @param info The info to be filled.
   * @param title The title of the subtree.
   * @param value The value of the subtree.
   * @param error The error of the subtree.
   */
  private void addParagraph(Info info, String title, BigDecimal value, BigDecimal error)
  {
    // A null value skips the whole paragraph, title included. A null error still shows the value,
    // just without the "+/-" part.
    if (value != null)
    {
      info.addString(title, "bold");

      StringBuffer sb = new StringBuffer();
      sb.append("   ");
      // Stored values are treated as electronvolts, and formatBestUnit picks the displayed unit.
      BigDecimalValue bdValue = new BigDecimalValue(value, NuclearUnit.ELECTRONVOLT);
      sb.append(ValueFormat.formatBestUnit(bdValue));

      if (error != null)
      {
        sb.append(" (+/- ");
        BigDecimalValue bdError = new BigDecimalValue(error, NuclearUnit.ELECTRONVOLT);
        sb.append(ValueFormat.formatBestUnit(bdError));
        sb.append(")");
      }

      info.addString(sb.toString(), "normal");
      
      info.addSpace();
    }
  }

  /**
   * The generic info is the HTML form.
   */
  public Info getInfo()
  {
    return getInfoHTML();
  }

  public Info getInfoRTF()
  {
    // Unlike getInfoHTML, this uses a plain Info and does not call close.
    Info info = new Info("Energy release");
    fillInfo(info);
    return info;
  }
}
