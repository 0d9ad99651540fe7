/*
 * Holds one MF6 product as a data node: its yield is added first, then its continuous and optional
 * discrete distributions as further children. Its Id names the product by ZAP, LIP and index,
 * writes itself as a code string that decode reads back, and compares ZAP numerically.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.IsotopeMaterialId;
import janus.math.bd.BigDecimal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A product of an ENDF MF6 subsection: its yield, its distribution (continuous part, and discrete
 * part for LAW=1 Legendre) and the production cross sections computed from them.
 */
public class ProductEnergyAngleDistribution extends DataNode {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Id of a product: its ZAP, its level LIP and the index of the subsection among the ones of the
	 * same (ZAP, LIP) of the section.
	 */
	public static class Id extends DataNodeId {
		public static final long serialVersionUID = 5350643909130537284L;

		/** ZAP values that the JENDL/HE files give to the pions (not integers) */
		public static final BigDecimal ZAP_PI_PLUS_JENDLHE = new BigDecimal("0.1");
		public static final BigDecimal ZAP_PI_MINUS_JENDLHE = new BigDecimal("-0.1");
		public static final BigDecimal ZAP_PI_ZERO_JENDLHE = new BigDecimal("0.2");

		private final BigDecimal ZAP;
		private final int LIP;
		private final int index;

		public Id(BigDecimal ZAP, int LIP, int index) {
			this.ZAP = ZAP;
			this.LIP = LIP;
			this.index = index;
		}

		/**
		 * ZAP values are compared as numbers (92235 and 92235.0 are the same product).
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			return ZAP.compareTo(oId.ZAP) == 0 && LIP == oId.LIP && index == oId.index;
		}

		/**
		 * The name of the product: a particle name, a pion, or an isotope; then its level and index
		 * when not 0.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			// The pion values are tested first, so they are never taken by the integer cases
			// below.
			if (ZAP.compareTo(ZAP_PI_PLUS_JENDLHE) == 0)
				sb.append("Pi+");
			else if (ZAP.compareTo(ZAP_PI_MINUS_JENDLHE) == 0)
				sb.append("Pi-");
			else if (ZAP.compareTo(ZAP_PI_ZERO_JENDLHE) == 0)
				sb.append("Pi0");
			else {
				// Any other ZAP goes through intValue before the switch.
				int za = ZAP.intValue();
				switch (za) {
				case 0:
					sb.append("Photon");
					break;
				case 1:
					sb.append("Neutron");
					break;
				case 11:
					sb.append("Electron");
					break;
				case 1001:
					sb.append("Proton");
					break;
				case 1002:
					sb.append("Deuteron");
					break;
				case 1003:
					sb.append("Triton");
					break;
				case 2003:
					sb.append("He3");
					break;
				case 2004:
					sb.append("Alpha");
					break;
				default:
					// Any ZA not listed is named through IsotopeMaterialId at level 0.
					sb.append(new IsotopeMaterialId(za, 0).toShortString());
					break;
				}
			}
			if (LIP != 0)
				sb.append(" LIP=").append(LIP);
			// index is 0-based but shown 1-based, so index 1 prints "#2"; index 0 adds nothing.
			if (index != 0)
				sb.append(" #").append(index + 1);
			return sb.toString();
		}

		/**
		 * "product(ZAP,LIP,index)", read back by decode.
		 */
		public String code() {
			// ZAP is written in plain form, for example "product(0.1,0,0)" or
			// "product(92235,0,2)", which the pattern in decode accepts.
			return "product(" + ZAP.toPlainString() + "," + LIP + "," + index + ")";
		}

		public static DataId decode(String str) {
			// The pattern takes a signed decimal or exponent ZAP, a signed LIP and an unsigned
			// index. Anything else, or a number that fails to parse, gives null.
			Matcher m = Pattern.compile("product\\(([-+0-9.Ee]+),(-?\\d+),(\\d+)\\)").matcher(str);
			if (!m.matches())
				return null;
			try {
				return new Id(new BigDecimal(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	/**
	 * @param ZAP the ZAP and LIP of the product are the ones of its id
	 * @param productYield the yield of the product, its first child
	 */
	public ProductEnergyAngleDistribution(Id id, BigDecimal ZAP, int LIP, ProductYield productYield) {
		super(id);
		// The yield becomes the first child, and distributions set later come after it.
		addData(productYield);
	}

	public void setContinuousDistribution(AbstractEnergyAngleDistribution distribution) {
		addData(distribution);
	}

	public void setDiscreteDistribution(ContinuumEnergyAngleDiscreteEnergies distribution) {
		addData(distribution);
	}
}
