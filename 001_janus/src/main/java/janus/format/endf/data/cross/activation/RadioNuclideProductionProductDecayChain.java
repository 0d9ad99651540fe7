/*
 * Parses one ENDF MF8 decay-data list for a radionuclide production product into decay branches,
 * and renders those branches as an HTML fragment. The constructor splits the list into records of
 * six values. It checks that every record has the same half-life and builds one immutable
 * DecayBranch per record. DecayBranch decodes the chain terminator into an excited level and a
 * stable/unstable flag. getHtml appends the branches to the parent product's HTML and prints the
 * half-life once, taken from the first branch.
 */
package janus.format.endf.data.cross.activation;

import janus.database.MaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.brametro.tools.TimeToolbox;

public class RadioNuclideProductionProductDecayChain extends RadioNuclideProductionProduct {
   public static final long serialVersionUID = 5350643909130537284L;

   /**
    * Immutable record of one decay branch: product ZA, half-life, branching ratio, decay type,
    * endpoint energy in eV, and the two values decoded from the chain terminator.
    */
   public static class DecayBranch implements Serializable {
      public static final long serialVersionUID = 5350643909130537284L;
      
      private final int ZAN;
      private final int ZANExcitedLevel;
      private final BigDecimal halfLife;
      private final BigDecimal branchingRatio;
      private final BigDecimal RTYP;
      private final BigDecimalValue endPointEnergy;
      private final boolean decayProductIsStable;
      
      public DecayBranch(int ZAN, BigDecimal halfLife, BigDecimal branchingRatio, BigDecimal RTYP, BigDecimal endPointEnergy, BigDecimal chainTerminator) throws ENDF_Exception {
         this.ZAN = ZAN;
         this.halfLife = halfLife;
         this.branchingRatio = branchingRatio;
         this.RTYP = RTYP;
         this.endPointEnergy = new BigDecimalValue(endPointEnergy, NuclearUnit.ELECTRONVOLT);
         try {
            // The chain terminator is multiplied by 100 and must then be an exact integer. The
            // hundreds digit selects stable (1) or unstable (2), and the last two digits give the
            // excited level. For example, 1.01 gives 101, which is level 1 and stable. 2.00 gives
            // 200, which is level 0 and unstable. 3.00 gives 300 and is rejected. 1.005 gives
            // 100.5, which fails intValueExact and is reported as having too many decimals.
            int ct = chainTerminator.scaleByPowerOfTen(2).intValueExact();
            this.ZANExcitedLevel = ct % 100;
            if (ct /100 == 1) {
               this.decayProductIsStable = true;
            } else {if (ct /100 == 2) {
               this.decayProductIsStable = false;
            } else {
                  // This exception is not an ArithmeticException, so it passes through the catch
                  // below unchanged.
                  throw new ENDF_Exception("Unexpected chain terminator (CT) : " + chainTerminator);
            }}
         } catch (ArithmeticException e) {
            throw new ENDF_Exception("Chain terminator (CT) with more than 2 decimals : " + chainTerminator);
         }
      }

      public int getZAN() { return ZAN; }
      public int getZANExcitedLevel() { return ZANExcitedLevel; }
      public BigDecimal getHalfLife() { return halfLife; }
      public BigDecimal getBranchingRatio() { return branchingRatio; }
      public BigDecimal getRTYP() { return RTYP; }
      public BigDecimalValue getEndPointEnergy() { return endPointEnergy; }
      public boolean isDecayProductIsStable() { return decayProductIsStable; }
      
   }
   
   /**
    * Holds DecayBranch objects in record order, one per six-value record.
    */
   private List decayBranches;

   public RadioNuclideProductionProductDecayChain(
         BigDecimal ZAP, BigDecimal ELFS, int LMF, int LFS, ENDF_LIST list) throws ENDF_Exception
   {
      super (ZAP, ELFS, LMF, LFS);
      
      // Each record holds six values in this order: half-life, decay type, product ZA, branching
      // ratio, endpoint energy and chain terminator. So N1 must be a multiple of six: N1 = 12
      // gives two branches, and N1 = 8 is rejected.
      if (list.getN1() % 6 != 0) {
         throw new ENDF_Exception("MF8 NO=0 subsection with ND not multiple of 6 (list N1=" + list.getN1() + ")");
      }
      this.decayBranches = new ArrayList();
      
      int nd = list.getN1()/6;
      BigDecimal[] data = list.getDataBD();
      for (int i=0 ; i<nd ; ++i) {
         BigDecimal halfLife = data[6*i];
         // Every record must repeat the first record's half-life. compareTo ignores scale, so 1.0
         // and 1.00 count as equal. On the first pass, data[0] is compared with itself.
         if (halfLife.compareTo(data[0]) != 0) {
            throw new ENDF_Exception("MF8 NO=0 subsection with several HL values ? (HL0=" + data[0] + ", HL" + i + "=" + halfLife + ")");
         }
         BigDecimal RTYP = data[6*i+1];
         // The product ZA must be integral. Otherwise intValueExact throws an ArithmeticException,
         // which is not turned into an ENDF_Exception here.
         int ZAN = data[6*i+2].intValueExact();
         BigDecimal branchingRatio = data[6*i+3];
         BigDecimal endPointEnergy = data[6*i+4];
         BigDecimal chainTerminator = data[6*i+5];
         decayBranches.add(new DecayBranch(ZAN, halfLife, branchingRatio, RTYP, endPointEnergy, chainTerminator));
      }
   }

   public String getHtml() {
      StringBuffer sb = new StringBuffer();
      sb.append(super.getHtml()).append("<br>");
      // The half-life is printed once, from the first branch; the constructor has already made all
      // branches share it. With no branches this line is omitted and an empty list follows.
      if (!decayBranches.isEmpty()) {
         DecayBranch firstBranch = (DecayBranch)decayBranches.get(0);
         sb.append("half-life: ");
         sb.append(TimeToolbox.getFormattedTime(firstBranch.getHalfLife().doubleValue()));
         sb.append("<br>");
      }
      sb.append("decay:");
      sb.append("<ul>");
      Iterator it = decayBranches.iterator();
      while (it.hasNext()) {
         DecayBranch branch = (DecayBranch)it.next();
         sb.append("<li>");
         // The ratio becomes a percentage, so 0.985 gives 98.5. Values above 0.1 percent are
         // printed with toPlainString; smaller ones use toString.
         BigDecimal brPercent = branch.getBranchingRatio().scaleByPowerOfTen(2).stripTrailingZeros();
         if (brPercent.abs().doubleValue() > 0.1) {
            sb.append(brPercent.toPlainString()).append('%');
         } else {
            sb.append(brPercent.toString()).append('%');
         }
         sb.append(" ").append(DecayMode.getLongName(branch.getRTYP()));
         // The endpoint energy is shown only when it is non-zero.
         if (branch.getEndPointEnergy().getSign() != 0) {
            sb.append(" (endpoint energy ").append(ValueFormat.formatBestUnitStripTrailingZeroes(branch.getEndPointEnergy())).append(')');
         }
         // A ZAN of 0 prints no product part. Otherwise the thousands give Z and the remainder
         // gives A: 26056 gives Z 26, and 56 is printed as a superscript before the element
         // symbol.
         if (branch.getZAN() != 0) {
            int z = branch.getZAN() / 1000;
            int a = branch.getZAN() % 1000;
            sb.append(", ").append("<sup>").append(a).append("</sup>").append(MaterialId.getSymbolFromZ(z));
            if (branch.getZANExcitedLevel() != 0) {
               sb.append(" excited level ").append(branch.getZANExcitedLevel());
            }
            if (!branch.isDecayProductIsStable()) {
               sb.append(" (unstable)");
            }
         }
         sb.append("</li>");
      }
      sb.append("</ul>");
      return sb.toString();
   }

}
