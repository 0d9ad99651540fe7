/*
 * Holds one INTER data line as a data leaf: the nuclide triple Z, A and LISO, the MT number, a
 * reaction string and seven cross-section values, filled through setters and rendered by toString.
 */
package janus.format.inter.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;

public class INTER_Line extends DataLeaf {
	public static final long serialVersionUID = 5350643909130537284l;

	/**
	 * Identifier for INTER lines; the private constructor means only code inside INTER_Line can
	 * create one, and the shown code creates only ID.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284l;

		private Id() {
		}

		/**
		 * Every Id equals every other Id, so only the type is compared.
		 */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id)o;
			return (true);
		}

		public String toString() {
			return ("INTER");
		}

		public String code() {
			return ("inter");
		}

		/**
		 * Inverse of code(): "inter" maps to the shared ID, and any other string, null included,
		 * maps to null.
		 */
		public static DataId decode(String str) {
			return ("inter".equals(str) ? INTER_Line.ID : null);
		}
	}

	/**
	 * The single identifier that decode returns and that each INTER_Line passes to its superclass.
	 */
	public static final Id ID=new Id();
	private int Z;
	private int A;
	private int LISO;
	private int MT;
	private String reaction;
	private double sig2200;
	private double sigE0;
	private double avgSigma;
	private double gFact;
	private double resInteg;
	private double sigFiss;
	private double sigE14;

	public INTER_Line() {
		super(ID);
	}

	public int getA() {
		return (A);
	}

	public double getAvgSigma() {
		return (avgSigma);
	}

	public double getGFact() {
		return (gFact);
	}

	public int getLISO() {
		return (LISO);
	}

	public int getMT() {
		return (MT);
	}

	public String getReaction() {
		return (reaction);
	}

	public double getResInteg() {
		return (resInteg);
	}

	public double getSig2200() {
		return (sig2200);
	}

	public double getSigE0() {
		return (sigE0);
	}

	public double getSigE14() {
		return (sigE14);
	}

	public double getSigFiss() {
		return (sigFiss);
	}

	public int getZ() {
		return (Z);
	}

	public void setA(int A) {
		this.A=A;
	}

	public void setAvgSigma(double avgSigma) {
		this.avgSigma=avgSigma;
	}

	public void setGFact(double gFact) {
		this.gFact=gFact;
	}

	public void setLISO(int LISO) {
		this.LISO=LISO;
	}

	public void setMT(int MT) {
		this.MT=MT;
	}

	public void setReaction(String reaction) {
		this.reaction=reaction;
	}

	public void setResInteg(double resInteg) {
		this.resInteg=resInteg;
	}

	public void setSig2200(double sig2200) {
		this.sig2200=sig2200;
	}

	public void setSigE0(double sigE0) {
		this.sigE0=sigE0;
	}

	public void setSigE14(double sigE14) {
		this.sigE14=sigE14;
	}

	public void setSigFiss(double sigFiss) {
		this.sigFiss=sigFiss;
	}

	public void setZ(int Z) {
		this.Z=Z;
	}

	/**
	 * With Z=92, A=235, LISO=0 and MT=18 the text starts "(Z,A,LISO)=(92,235,0) MT=18 Sig(2200)="
	 * and continues with the other six values in field order; the reaction string is not printed.
	 */
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("(Z,A,LISO)=(");
		sb.append(Z);
		sb.append(",");
		sb.append(A);
		sb.append(",");
		sb.append(LISO);
		sb.append(")");
		sb.append(" MT=");
		sb.append(MT);
		sb.append(" Sig(2200)=");
		sb.append(sig2200);
		sb.append(" Sig(EZero)=");
		sb.append(sigE0);
		sb.append(" Avg-Sigma=");
		sb.append(avgSigma);
		sb.append(" G-fact=");
		sb.append(gFact);
		sb.append(" Res Integ=");
		sb.append(resInteg);
		sb.append(" Sig(Fiss)=");
		sb.append(sigFiss);
		sb.append(" Sig(E14)=");
		sb.append(sigE14);
		return (sb.toString());
	}
}
