/*
 * Provides a fixed set of five data block kinds, each bound to an integer code. That code drives
 * the ordering and three renderings: a stable lower-case code for storage, an abbreviation and a
 * full label. decodeMaterialDatablockId maps the stable code back to the shared constant, so
 * code() and decoding round-trip for every instance created here.
 */
package janus.database;

/**
 * Type of data block associated to a given material, which doesn't depend on the
 * reaction type.
 */
public class MaterialDatablockId extends DataBlockId {
	public static final long serialVersionUID = 5350643909130537284L;
	
	/**
	 * Holds one of the CODE_ constants below; the switches in code, toShortString and toString
	 * select their text from it.
	 */
	private int code;

	private static final int CODE_GENERAL_INFORMATION = 1;
	private static final int CODE_RESONANCES = 2;
	private static final int CODE_DECAY = 3;
	private static final int CODE_FISSION_YIELDS = 4;
	private static final int CODE_NUBASE_INFO = 5;
	
	// static instances
	public static final MaterialDatablockId GENERAL_INFORMATION = new MaterialDatablockId(CODE_GENERAL_INFORMATION);
	public static final MaterialDatablockId RESONANCES = new MaterialDatablockId(CODE_RESONANCES);
	public static final MaterialDatablockId DECAY = new MaterialDatablockId(CODE_DECAY);
	public static final MaterialDatablockId FISSION_YIELDS = new MaterialDatablockId(CODE_FISSION_YIELDS);
	public static final MaterialDatablockId NUBASE_INFO = new MaterialDatablockId(CODE_NUBASE_INFO);

	// prevent from any further instantiation
	private MaterialDatablockId(int code) {
		this.code = code;
	}
	
	public int getType() {
		return 0;
	}

	/**
	 * Orders by the integer code, so GENERAL_INFORMATION sorts before RESONANCES, then DECAY,
	 * FISSION_YIELDS and NUBASE_INFO. A different DataBlockId subclass makes the cast throw
	 * ClassCastException.
	 */
	public int compareToDataBlockId(DataBlockId o) {
		MaterialDatablockId other = (MaterialDatablockId) o;
		if(code > other.code)
			return 1;
		if(code < other.code)
			return -1;
		return 0;
	}
	
	/**
	 * Fixed, language-independent code of this data block, understood by
	 * decodeMaterialDatablockId.
	 */
	public String code() {
		switch(code) {
		case CODE_GENERAL_INFORMATION :
			return "infos";
		case CODE_RESONANCES :
			return "resonances";
		case CODE_DECAY :
			return "decay";
		case CODE_FISSION_YIELDS :
			return "fy";
		case CODE_NUBASE_INFO :
			return "nubase";
		default:
			// Fallback text such as code7 is not accepted by decodeMaterialDatablockId.
			return new StringBuffer().append("code").append(code).toString();
		}
	}
	
	public static MaterialDatablockId decodeMaterialDatablockId(String str) {
		// Lower-casing makes matching case-insensitive, so DECAY and Decay both return the DECAY
		// constant. A null argument throws NullPointerException, and any other text throws
		// IllegalArgumentException quoting the original input in brackets.
		String strUpper = str.toLowerCase();
		if("infos".equals(strUpper))
			return GENERAL_INFORMATION;
		else if("resonances".equals(strUpper))
			return RESONANCES;
		else if("decay".equals(strUpper))
			return DECAY;
		else if("fy".equals(strUpper))
			return FISSION_YIELDS;
		else if ("nubase".equals(strUpper))
			return NUBASE_INFO;
		else
			throw new IllegalArgumentException(new StringBuffer().append("Unknown MaterialDatablockId : [").append(str).append("]").toString());
	}

	public String toShortString() {
		switch(code) {
		case CODE_GENERAL_INFORMATION :
			return "Gl.Inf.";
		case CODE_RESONANCES :
			return "Res.";
		case CODE_DECAY :
			return "Decay";
		case CODE_FISSION_YIELDS :
			return "Fiss.Y.";
		case CODE_NUBASE_INFO :
			return "Nubase";
		default:
			return new StringBuffer().append("Code=").append(code).toString();
		}
	}

	public String toString() {
		switch(code) {
		case CODE_GENERAL_INFORMATION :
			return "General information";
		case CODE_RESONANCES :
			return "Resonances";
		case CODE_DECAY :
			return "Decay data";
		case CODE_FISSION_YIELDS :
			return "Fission data";
		case CODE_NUBASE_INFO :
			return "Nubase data";
		default:
			return new StringBuffer().append("Code=").append(code).toString();
		}
	}
}
