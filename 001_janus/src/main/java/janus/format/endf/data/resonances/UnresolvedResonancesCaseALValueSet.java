/*
 * Reads one ℓ-value LIST record into AWRI, the ℓ value and an array of NJS parameter sets.
 */
package janus.format.endf.data.resonances;

import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class UnresolvedResonancesCaseALValueSet implements Serializable, LValueSet {

		public static final long serialVersionUID = 5350643909130537284L;	

		private final BigDecimal AWRI;
		private final int lValue;
		private final UnresolvedResonancesCaseAParameters[] params;
		
		public UnresolvedResonancesCaseALValueSet(ENDF_LIST list) throws ENDF_Exception {
			this.AWRI=list.getC1();
			this.lValue=list.getL1();
			int NJS=list.getN2();
			// N1 must be six times NJS because each set takes six numbers; with NJS=2, N1 must be
			// 12 and the second set starts at index 6.
			if (list.getN1()!=6*NJS) {
				throw new ENDF_Exception("URR Case A : unexpected list length","list.length="+list.getN1()+" NJS="+NJS);
			}
			this.params=new UnresolvedResonancesCaseAParameters[NJS];
			
			BigDecimal[] data=list.getDataBD();
			for (int i=0;i<params.length;i++) {
				// Within a set the order is D, J, AMUN, GN0 and GG; J must be a whole multiple of
				// one half, or Spin.parse throws.
				BigDecimal D=data[i*6+0];
				Spin J=Spin.parse(data[i*6+1]);
				BigDecimal AMUN=data[i*6+2];
				BigDecimal GNO=data[i*6+3];
				BigDecimal GG=data[i*6+4];
				// the sixth value of each parameter set is not used
				this.params[i]=new UnresolvedResonancesCaseAParameters(D,J,AMUN,GNO,GG);
			}
		}
		
		public BigDecimal getAWRI() {
			return AWRI;
		}

		public int getLValue() {
			return lValue;
		}

		/**
		 * Returns the array held by this set, not a copy.
		 */
		public UnresolvedResonancesCaseAParameters[] getParams() {
			return params;
		}

	}
