package janus.database;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Object which identifies an isotope by its atomic number Z, its neutron
 * number N and its isomeric state. The ground state is counted as 0 and the
 * metastable states as 1, 2, ...
 */
public class IsotopeMaterialId extends ChartableMaterialId {
	private int N;

	private int state;

	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * State number of the ground state
	 */
	public static final int GROUND = 0;
	
	/**
	 * ZA is Z * 1000 + A. For example, 92235 gives Z=92, A=235, N=143. N uses the Z set by super,
	 * so super must run first.
	 */
	public IsotopeMaterialId(int ZA, int state) {
		super(ZA / 1000);
		int A = ZA % 1000;
		N = A - Z;
		this.state = state;
	}

	public IsotopeMaterialId(int Z, int N, int state) {
		super(Z);
		this.N = N;
		this.state = state;
	}
	
	/**
	 * Stores this instance in a WeakHashMap unless an equal instance is already pooled.
	 * @return the already pooled instance equal to this one if any, this instance otherwise
	 */
	public IsotopeMaterialId pool() {
		if(poolWeakMap == null)
			poolWeakMap = new WeakHashMap();
		WeakReference ref = (WeakReference)poolWeakMap.get(this);
		if(ref != null) {
			IsotopeMaterialId pooledId = (IsotopeMaterialId)ref.get();
			if(pooledId != null)
				return pooledId;
		}
		poolWeakMap.put(this, new WeakReference(this));
		return this;
	}
	
	/**
	 * @return neutron number
	 */
	public int getN() {
		return N;
	}

	public int getA() {
		return Z + N;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return 2;
	}


	protected int getClassOrder() {
		return 2;
	}

	/**
	 * Orders by Z, then N, then state. The cast throws for any other class.
	 */
	public int compareToSameClass(MaterialId id) {
		IsotopeMaterialId other = (IsotopeMaterialId) id;
		if(Z != other.Z)
			return Z - other.Z;
		else if (N != other.N)
			return N - other.N;
		else 
			return state - other.state;
	}


	public int hashCode() {
		// For example, Z=92, N=143, state 0 gives 67068 + 3861 + 0 = 70929.
		return 729 * Z + 27 * N + state;
	}
	
	/** 
	 * Long rendition of this isotope
	 */
	public String getLongName() {
		// Z=0, N=1 is rendered as the neutron instead of an element name.
		if(Z == 0 && N == 1)
			return "Neutron";
		StringBuffer buffer = new StringBuffer();
		String name = getNameFromZ(Z);
		buffer.append(name);
		buffer.append(" ");
		buffer.append(Integer.toString(Z + N));
		switch (state) {
		case 0 :
			buffer.append(" ground state");
			break;
		case 1 :
			buffer.append(" 1st metastable state");
			break;
		case 2 :
			buffer.append(" 2nd metastable state");
			break;
		case 3 :
			buffer.append(" 3rd metastable state");
			break;
		case 4 :
			buffer.append(" 4th metastable state");
			break;
		// States 5 and 6 are not metastable levels. States 7 and above fall to the default, e.g. 7
		// gives "7th metastable state".
		case 5 :
			buffer.append(" state from proton resonance");
			break;
		case 6 :
			buffer.append(" mixture of levels");
			break;
		default :
			buffer.append(" ");
			buffer.append(Integer.toString(state));
			buffer.append("th metastable state");
		}
		return buffer.toString();
	}

	/**
	 * Ground state has no suffix. States above 6 give "st" plus the number, e.g. 7 gives "st7".
	 */
	public static String getStateSymbol(int state) {
		switch (state) {
		case 0 :
			return "";
		case 1 :
			return "m";
		case 2 :
			return "n";
		case 3 :
			return "p";
		case 4 :
			return "q";
		case 5 :
			return "r";
		case 6 :
			return "x";
		default :
			return new StringBuffer().append("st").append(Integer.toString(state)).toString();
		}
	}

	private String getSymbol() {
		if(Z == 0 && N == 1)
			return "n";
		StringBuffer buffer = new StringBuffer();
		buffer.append(getSymbolFromZ(Z));
		buffer.append(Integer.toString(Z + N));
		buffer.append(getStateSymbol(state));
		return buffer.toString();
	}

	public String toShortString() {
		return getSymbol();
	}

	
	public String toString() {
		return getSymbol();
	}
	
	/**
	 * Mass number and state suffix are superscripted before the symbol, e.g. A=235, state 1 gives
	 * "<sup>235m</sup>" + symbol.
	 */
	public String toHTMLString() {
		if(Z == 0 && N == 1)
			return "n";
		StringBuffer sb = new StringBuffer();
		sb.append("<sup>");
		sb.append(Z + N);
		sb.append(getStateSymbol(state));
		sb.append("</sup>");
		sb.append(getSymbolFromZ(Z));
		return sb.toString();
	}

	/**
	 * Particle string if Z and N correspond to a known particle in its ground
	 * state, toShortString otherwise.
	 * @param unicode true to enable particle string which use unicode. When set to
	 * false, alpha is returned as 'a' instead of '\u03B1'.
	 * @return particle string for this isotope, toShortString if not one of the known particles
	 */
	public String toParticleString(boolean unicode) {
		// Only ground states map to particle letters. Excited states always use the isotope
		// symbol.
		if(state != GROUND)
			return toShortString();
		if(Z == 0 && N == 1) return "n";
		if(Z == 1 && N == 0) return "p";
		if(Z == 1 && N == 1) return "d";
		if(Z == 1 && N == 2) return "t";
		if(Z == 2 && N == 2) return unicode ? "\u03B1" : "a";
		return toShortString();
	}
	
	public String code() {
		return getSymbol();
	}
	 
	private static transient WeakHashMap poolWeakMap; // WeakHashMap[IsotopeMaterialId,WeakRef[IsotopeMaterialId])
}
