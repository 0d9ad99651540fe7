package janus.format.endf.data.cross.activation;

import janus.database.MaterialId;
import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;

import java.io.Serializable;

/**
 * A product of a radioactive nuclide production reaction.
 */
public class RadioNuclideProductionProduct implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final int ZAP;
	private final int LFS;
	private final BigDecimalValue excitationEnergy;
	private final int LMF;

   /** Constructor for RadioNuclideProductionProduct.
    * ZAP is stored as int, not BigDecimal.
    */
	public RadioNuclideProductionProduct(BigDecimal ZAP, BigDecimal ELFS, int LMF, int LFS)
		throws ENDF_Exception {
		// An ArithmeticException from intValueExact is rethrown as ENDF_Exception, so a
		// constructed product always holds an int ZAP.
		try{
			this.ZAP = ZAP.intValueExact();
		}catch(ArithmeticException e){
			throw new ENDF_Exception("ZAP is not an integer : " + ZAP);
		}
		this.LFS = LFS;
		this.excitationEnergy = new BigDecimalValue(ELFS,NuclearUnit.ELECTRONVOLT);
		this.LMF = LMF;
	}

	/** @return the product ZAP. */
	public int getZAP() { return ZAP; }

	/** @return the energy of the excited state. */
	public BigDecimalValue getELFS() { return excitationEnergy; }

	/** @return the file number (MF) given for this product. */
	public int getLMF() { return LMF; } 

	/** @return the Excited state number (0 if ground state). */
	public int getLFS() { return LFS; }

	public String getHtml(){
		StringBuffer sb = new StringBuffer();
		// When both ZAP and LFS are zero, no product text is written and only the MF note follows.
		if(ZAP != 0 || LFS != 0){
			sb.append("product: ");
			// ZAP packs Z and A as Z*1000+A; for example 26056 gives z=26, a=56.
			int z = ZAP / 1000;
			int a = ZAP % 1000;
			sb.append("<sup>").append(a).append("</sup>").append(MaterialId.getSymbolFromZ(z));
			if(LFS == 0)
			  sb.append(" ground state");
			else
			  sb.append(" state ").append(LFS);
		  // The excitation energy is shown only when it is non-zero.
		  if(excitationEnergy.getSign() != 0)
				sb.append(" (E<sub>ex</sub>=").append(ValueFormat.formatBestUnitStripTrailingZeroes(excitationEnergy)).append(')');
		}
		sb.append(" <i>(MF").append(LMF).append(")</i>");
		return sb.toString();
	}

}
