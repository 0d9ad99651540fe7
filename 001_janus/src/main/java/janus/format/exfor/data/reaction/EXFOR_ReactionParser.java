/*
 * Turns the text of REACTION, MONITOR and ASSUMED coded information into reaction objects. parse
 * sends text that starts with a parenthesis through the combination splitter and recurses on each
 * operand; any other text is parsed as one reaction. parseMonitor and parseAssumed first split off
 * the heading and then call parse. A single reaction is cut into subfields, its target,
 * projectile, process and product are checked against the dictionaries, and its quantity key is
 * then looked up.
 */
package janus.format.exfor.data.reaction;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.NewQuantityCode;
import janus.database.MaterialId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Parses the coded information of the REACTION, MONITOR and ASSUMED keywords. A reaction is
 * "SF1(SF2,SF3)SF4,SF5,SF6,SF7,SF8,SF9": target, incident projectile, process, product, then the
 * quantity (SF5-SF8, dictionary 236) and the data type SF9. Its codes are checked against the
 * dictionaries. A combination is reactions in parentheses joined by operators.
 */
public class EXFOR_ReactionParser {

	private EXFOR_ReactionParser() {
	}

	/**
	 * @param exforString the reaction, without the parentheses enclosing the coded information
	 * @throws EXFOR_Exception if a subfield is missing or a code is unknown
	 */
	public static EXFOR_Reaction parse(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		// A combination always starts with '(' around its first operand; a single reaction starts
		// with its SF1 target.
		if (!exforString.startsWith("("))
			return parseSingle(dicProvider, exforString);
		// The returned list alternates operands and operators, so even indexes are operand texts
		// and odd indexes are operators.
		List list = EXFOR_BIBCodeParserSupport.parseCombination(exforString, true, 0).getOperandsAndOperators();
		// A single operand means the whole reaction was wrapped in extra parentheses; parsing
		// continues on the inner text.
		if (list.size() == 1)
			return parse(dicProvider, (String) list.get(0));
		List operands = new ArrayList();
		List operators = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (i % 2 == 0)
				operands.add(parse(dicProvider, (String) list.get(i)));
			else
				operators.add(list.get(i));
		}
		return new EXFOR_ReactionCombination(exforString, operands, operators);
	}

	/**
	 * MONITOR: "(MONIT)92-U-235(N,F),,SIG", the heading being optional.
	 */
	public static EXFOR_Monitor parseMonitor(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		String heading = null;
		String reactionStr = exforString;
		int iClose = EXFOR_BIBCodeParserSupport.indexOfClosingParenthesis(exforString, 0);
		// Something must follow the first closing parenthesis, otherwise there is no reaction
		// after a heading.
		if (exforString.startsWith("(") && iClose > 0 && iClose < exforString.length() - 1) {
			String first = exforString.substring(1, iClose);
			// A heading holds neither parenthesis nor comma, and a reaction follows it directly
			if (first.indexOf('(') < 0 && first.indexOf(',') < 0 && exforString.charAt(iClose + 1) != '(') {
				heading = first;
				reactionStr = exforString.substring(iClose + 1);
			}
		}
		// The whole text, heading included, is kept as the monitor's text; only the part after the
		// heading is parsed.
		return new EXFOR_Monitor(exforString, heading, parse(dicProvider, reactionStr));
	}

	/**
	 * ASSUMED: "ASSUM,92-U-235(N,F),,SIG", heading then reaction.
	 */
	public static EXFOR_Assumed parseAssumed(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iComma = exforString.indexOf(',');
		// Rejects text with no comma and text whose heading before the comma is empty.
		if (iComma <= 0)
			throw new EXFOR_Exception("Missing heading", exforString);
		return new EXFOR_Assumed(exforString, exforString.substring(0, iComma), parse(dicProvider, exforString.substring(iComma + 1)));
	}

	private static EXFOR_ReactionImpl parseSingle(ArcDicProvider dicProvider, String exforString) throws EXFOR_Exception {
		int iOpen = exforString.indexOf('(');
		// The first '(' opens the (SF2,SF3) group, since SF1 itself holds no parenthesis.
		int iClose = iOpen < 0 ? -1 : EXFOR_BIBCodeParserSupport.indexOfClosingParenthesis(exforString, iOpen);
		if (iClose < 0)
			throw new EXFOR_Exception("Bad reaction : no (SF2,SF3)", exforString);
		String inside = exforString.substring(iOpen + 1, iClose);
		// Only the first comma splits SF2 from SF3; anything after it, including further commas,
		// stays in SF3.
		int iComma = inside.indexOf(',');
		if (iComma < 0)
			throw new EXFOR_Exception("Bad reaction : no SF3", exforString);
		String[] rest = EXFOR_BIBCodeParserSupport.splitOutsideParentheses(exforString.substring(iClose + 1), ',');
		// SF1, SF2 and SF3 are already taken, so at most SF_COUNT - 3 subfields may follow the
		// closing parenthesis; extra ones cause the exception.
		if (rest.length > EXFOR_ReactionImpl.SF_COUNT - 3)
			throw new EXFOR_Exception("Bad reaction : too many subfields", exforString);
		// Slots with no matching text stay null.
		String[] sf = new String[EXFOR_ReactionImpl.SF_COUNT];
		sf[0] = exforString.substring(0, iOpen);
		sf[1] = inside.substring(0, iComma);
		sf[2] = inside.substring(iComma + 1);
		for (int i = 0; i < rest.length; i++)
			sf[3 + i] = rest[i];
		// Empty subfields, such as a blank SF4 in ",,SIG", become null, so later checks treat
		// empty and absent alike.
		for (int i = 0; i < sf.length; i++) {
			if (sf[i] != null && sf[i].length() == 0)
				sf[i] = null;
		}
		// Reports the first missing required subfield of SF1, SF2 and SF3.
		if (sf[0] == null || sf[1] == null || sf[2] == null)
			throw new EXFOR_Exception("Bad reaction : no SF" + (sf[0] == null ? 1 : sf[1] == null ? 2 : 3), exforString);

		MaterialId target = EXFOR_DatabaseIdConverter.SF1toMaterialId(dicProvider, sf[0]);
		// The converted SF2 is not kept here; only a failure thrown by the conversion affects the
		// result.
		EXFOR_DatabaseIdConverter.SF2toDatatypeId(dicProvider, sf[1]);
		checkSF3(dicProvider, sf[2]);
		// SF4 is optional, and without it the product is null.
		MaterialId product = sf[3] != null ? EXFOR_DatabaseIdConverter.SF4toMaterialId(dicProvider, sf[3]) : null;

		// Quantity SF5,SF6[,SF7[,SF8]]; SF8 modifiers unknown with the rest are general modifiers
		String key = nonNull(sf[4]) + "," + nonNull(sf[5]) + (sf[6] != null ? "," + sf[6] : "");
		// With sf[4] null, sf[5] "SIG" and sf[6] null, the key is ",SIG".
		String generalModifiers = null;
		DicNewQuantityCodes dicQuantities = dicProvider.getNewQuantityCodes();
		if (sf[7] != null) {
			String keyWithSF8 = nonNull(sf[4]) + "," + nonNull(sf[5]) + "," + nonNull(sf[6]) + "," + sf[7];
			// SF8 joins the key when the four-part key is in dictionary 236, or when the
			// three-part key is not there either. For SF5-SF8 of ",SIG,,REL", if only ",SIG" is
			// known, the key stays ",SIG" and "REL" becomes a general modifier.
			if (dicQuantities.containsKey(keyWithSF8) || !dicQuantities.containsKey(key))
				key = keyWithSF8;
			else
				generalModifiers = sf[7];
		}
		// An unknown key does not throw: the quantity is null and the key is still stored with the
		// reaction.
		NewQuantityCode quantity = dicQuantities.containsKey(key) ? dicQuantities.getNewQuantityCode(key) : null;
		return new EXFOR_ReactionImpl(exforString, target, product, sf, quantity, key, generalModifiers);
	}

	/**
	 * Each part of SF3 ("N+P", "2N", "EL") must be a process (dictionary 30), a particle
	 * (dictionary 33) with an optional count, a nucleus Z-S-A or 0.
	 */
	private static void checkSF3(ArcDicProvider dicProvider, String sf3) throws EXFOR_Exception {
		StringTokenizer st = new StringTokenizer(sf3, "+");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int i = 0;
			// Strips a leading count but always keeps the last character, so "2N" gives "N" and
			// "10" gives "0".
			while (i < token.length() - 1 && Character.isDigit(token.charAt(i)))
				i++;
			String code = token.substring(i);
			// The nucleus pattern and the "0" test apply to the whole token, while the process and
			// particle lookups use the token without its count.
			if (!token.equals("0") && !token.matches("[0-9]+-[A-Z]+-[0-9]+") && !dicProvider.getProcessCodes().containsKey(code)
					&& !dicProvider.getParticlesCodes().containsKey(code))
				throw new EXFOR_Exception("Unknown SF3 code", token);
		}
	}

	private static String nonNull(String sf) {
		return sf == null ? "" : sf;
	}
}
