package janus.format.exfor.data.reaction;

import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the EXFOR_Reaction for the most part of Reactions.
 * In particular, it describes it all if there is only one SF1-to-SF9 set.
 */
public class EXFOR_ReactionImpl extends EXFOR_Reaction {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final int SF_COUNT = 9;

	// janus matching data
	/**
	 * Identifier of the target material.
	 */
	private MaterialId targetMaterialId;
	/**
	 * Identifier of the product material.
	 */
	private MaterialId productMaterialId;

	// EXFOR description data
	/** Subfields of the EXFOR reaction. Subfield 1 is the 0th element, etc. */
	private String[] sf;
	/** Quantity description (SF6) as structured dictionary code. */
	private NewQuantityCode dic236Quantity;
	/** Expanded SF6 quantity string. */
	private String dic236QuantityExpandedStr;
	/** Modifiers. */
	private String generalModifiers;


	/**
	 * Building of the Reaction given all the set of SF. The normal SF units must
	 * NOT be null. The optional modifiers may be null.
	 * @param exforString composed reaction string in the EXFOR file.
	 * @param targetMaterialId identifier of the reaction's target material
	 * @param productMaterialId identifier of the reaction's product material
	 * @param sf 0-based String[] of the raw subfields of the EXFOR reaction
	 * @param dic236Quantity the quantity description as structured dictionary
	 * 			code, if known, can be null.
	 * @param dic236QuantityExpandedStr the composed quantity description from
	 * 			the SF6, must not be null.
	 * @param generalModifiers quantity modifiers
	 * @throws EXFOR_Exception if one of the SF1 to SF3 subfields is missing.
	 * @throws IllegalArgumentException if the parameters are incoherent
	 */
	public EXFOR_ReactionImpl(String exforString,
			MaterialId targetMaterialId, MaterialId productMaterialId,
			String[] sf,
			NewQuantityCode dic236Quantity, String dic236QuantityExpandedStr,
			String generalModifiers)
			throws EXFOR_Exception {
		// The superclass receives the string before any check below, so a rejected reaction has
		// still passed it up.
		super(exforString);
		if (targetMaterialId == null)
			throw new IllegalArgumentException("targetMaterialId is null");
		// The array must hold exactly SF1 to SF9, including null slots for absent optional
		// subfields. A null array fails here with a NullPointerException.
		if (sf.length != SF_COUNT)
			throw new IllegalArgumentException(
					"sf array must be of length " + SF_COUNT);
		// SF1, SF2 and SF3 are required because buildExforString appends them without a null
		// check.
		int[] alwaysPresent = new int[] {0, 1, 2};
		for (int i = 0; i < alwaysPresent.length; i++)
			if (sf[alwaysPresent[i]] == null)
				throw new EXFOR_Exception(
						"Bad reaction : no SF" + (alwaysPresent[i]+1),
						exforString);
		if (dic236QuantityExpandedStr == null)
			throw new IllegalArgumentException("dic236QuantityExpandedStr is null");
		this.targetMaterialId = targetMaterialId;
		this.productMaterialId = productMaterialId;
		// The array is kept as given, not copied, so later changes by the caller show through
		// getSF and recomposeExforString.
		this.sf = sf;
		this.dic236Quantity = dic236Quantity;
		this.dic236QuantityExpandedStr = dic236QuantityExpandedStr;
		this.generalModifiers = generalModifiers;
	}
	/**
	 * Builds with the EXFOR string recomposed from the subfields.
	 */
	public EXFOR_ReactionImpl(
			MaterialId targetMaterialId, MaterialId productMaterialId,
			String[] sf,
			NewQuantityCode dic236Quantity, String dic236QuantityExpandedStr,
			String generalModifiers)
			throws EXFOR_Exception {
		// The string is built before the length check runs. An array shorter than 9 therefore
		// fails in buildExforString with ArrayIndexOutOfBoundsException, not with
		// IllegalArgumentException.
		this(buildExforString(sf),
				targetMaterialId, productMaterialId, sf,
				dic236Quantity, dic236QuantityExpandedStr,
				generalModifiers);
	}

	/**
	 * This is a leaf, so infix and postfix visits are the same single call.
	 */
	public void acceptInfix(EXFOR_ReactionVisitor v) {
		v.visitComponent(this);
	}

	public void acceptPostfix(EXFOR_ReactionVisitor v) {
		v.visitComponent(this);
	}

	/**
	 * Building of the Reaction string given all the set of SF.
	 */
	private static String buildExforString(String[] sf) {
		// normal SF
		StringBuffer sb = new StringBuffer();
		// SF1(SF2,SF3) is always written. SF4 follows the closing parenthesis directly, with no
		// separator.
		sb.append(sf[0]);
		sb.append("(");
		sb.append(sf[1]);
		sb.append(",");
		sb.append(sf[2]);
		sb.append(")");
		// SF3 suffixes
		if (sf[3] != null)
			sb.append(sf[3]);
		// Modifiers
		if (   (sf[4] != null) || (sf[5] != null)
				|| (sf[6] != null) || (sf[7] != null) || (sf[8] != null))
			sb.append(",");
		// A comma is written before SF5 to SF9 only if that subfield or a later one is present.
		// Slots are kept, and trailing empty ones are dropped. With only SF5 and SF7 set, the
		// result is "A(B,C),S5,,S7".
		if (sf[4] != null)
			sb.append(sf[4]);
		if (  (sf[5] != null) || (sf[6] != null) || (sf[7] != null) || (sf[8] != null))
			sb.append(",");
		if (sf[5] != null)
			sb.append(sf[5]);
		if (   (sf[6] != null) || (sf[7] != null) || (sf[8] != null))
			sb.append(",");
		if (sf[6] != null)
			sb.append(sf[6]);
		if ((sf[7] != null) || (sf[8] != null))
			sb.append(",");
		if (sf[7] != null)
			sb.append(sf[7]);
		if (sf[8] != null) {
			sb.append(",");
			sb.append(sf[8]);
		}
		// returns
		return sb.toString();
	}

	/**
	 * Returns the identifier of the reaction's target material.
	 */
	public MaterialId getTargetMaterialId() {
		return targetMaterialId;
	}
	/**
	 * Returns the identifier of the reaction's product material.
	 */
	public MaterialId getProductMaterialId() {
		return productMaterialId;
	}

	/**
	 * Returns a composed version of the raw reaction string, rebuilt from
	 * the subfields.
	 */
	public String recomposeExforString() {
		return buildExforString(sf);
	}

	/**
	 * Returns the SF subfield as parsed from the raw EXFOR string of the
	 * reaction (unit #0 on the tree).
	 * @param exforIndice SF number to get (first is 1!).
	 */
	public String getSF(int exforIndice) {
		// The index is 1-based, as in EXFOR numbering. Slot 0 of the array is SF1.
		if ((exforIndice < 1) || (exforIndice > SF_COUNT))
			throw new IllegalArgumentException("exforIndice must be in [1,"+SF_COUNT+"]");
		return sf[exforIndice - 1];
	}

	/**
	 * Returns the quatity of this reaction as a dictionary code.
	 * The returned value may be null even if getDic236QuantityExpandedStr()
	 * does not return null in the case that the reaction cannot be expressed
	 * as a NewQuantityCode.
	 */
	public NewQuantityCode getDic236Quantity() {
		return dic236Quantity;
	}

	/**
	 * Returns the expanded SF6 string, that was used to get
	 * getDic236Quantity().
	 */
	public String getDic236QuantityExpandedStr() {
		return dic236QuantityExpandedStr;
	}

	public String getGeneralModifiers() {
		return generalModifiers;
	}

	/**
	 * A new single-element list holding this reaction is returned on each call.
	 */
	public List /* [EXFOR_Reaction] */ getComponents() {
		List result = new ArrayList();
		result.add(this);
		return result;
	}

	public String getPhysDimensionName() {
		// Prefers the dictionary expansion and falls back to the raw expanded SF6 string. That
		// string is never null, because the constructor rejects null.
		if (dic236Quantity != null)
			return dic236Quantity.getExpansion();
		else
			return dic236QuantityExpandedStr;
	}
	public String getPhysDimensionSymbol() {
		return dic236QuantityExpandedStr;
	}

}
