/*
 * Cuts the text of a coded information by tracking parenthesis depth. parseCombination walks the
 * operands in parentheses and the operators between them, and uses indexOfClosingParenthesis to
 * find where each operand ends. splitOutsideParentheses cuts only at separators lying at depth
 * zero. Every method is static and no state is kept between calls.
 */
package janus.format.exfor.data;

import janus.format.exfor.EXFOR_Exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools to cut coded information: parentheses, combinations and subfields.
 */
public class EXFOR_BIBCodeParserSupport {

	private EXFOR_BIBCodeParserSupport() {
	}

	/**
	 * Operands in parentheses joined by operators, as in "(A)=(B)" or "((A)+(B))/(C)".
	 */
	public static class Combination {

		/**
		 * Filled by parseCombination: even indexes hold operands and odd indexes hold the operator
		 * text between them. A returned result always starts and ends with an operand, so its size
		 * is odd.
		 */
		private List operandsAndOperators = new ArrayList();

		/**
		 * @return the operands (without their parentheses) and the operators between them, one
		 *         after the other: operand, operator, operand...
		 */
		public List getOperandsAndOperators() {
			return operandsAndOperators;
		}
	}

	/**
	 * Cuts a combination of operands written in parentheses.
	 * 
	 * @param exforString the combination, for example "(J,PR,40,1,1932)=(R,ANL-1,1930)"
	 * @param allowParenthesesInOperands true if an operand may hold parentheses itself (a reaction
	 *            "92-U-235(N,F),,SIG", or a combination)
	 * @param beginIndex where the first operand starts in exforString
	 * @throws EXFOR_Exception if an operand is not in parentheses, a parenthesis is not closed, an
	 *             operator is missing or an operand holds a forbidden parenthesis
	 */
	public static Combination parseCombination(String exforString, boolean allowParenthesesInOperands, int beginIndex)
			throws EXFOR_Exception {
		Combination result = new Combination();
		int i = beginIndex;
		// Trace of "(A)=(B)" from index 0. Operand "A" closes at 2, and the next '(' at 4 gives
		// the operator "=". Operand "B" closes at 6, and index 7 is the end of the string, so the
		// result is A, =, B.
		while (true) {
			if (i >= exforString.length() || exforString.charAt(i) != '(')
				throw new EXFOR_Exception("Operand must be in parentheses", exforString);
			int iClose = indexOfClosingParenthesis(exforString, i);
			if (iClose < 0)
				throw new EXFOR_Exception("Missing closing parenthesis", exforString);
			String operand = exforString.substring(i + 1, iClose);
			if (!allowParenthesesInOperands && (operand.indexOf('(') >= 0 || operand.indexOf(')') >= 0))
				throw new EXFOR_Exception("Unexpected parenthesis", exforString);
			result.operandsAndOperators.add(operand);
			i = iClose + 1;
			// The only exit without an exception: the last operand's closing parenthesis must be
			// the last character, so trailing text such as "(A)X" fails below.
			if (i >= exforString.length())
				return result;
			int iNext = exforString.indexOf('(', i);
			// -1 means text follows with no further operand, as in "(A)=". A value equal to i
			// means two operands touch, as in "(A)(B)". Both are rejected.
			if (iNext <= i)
				throw new EXFOR_Exception("Missing operator or operand", exforString);
			result.operandsAndOperators.add(exforString.substring(i, iNext));
			i = iNext;
		}
	}

	/**
	 * @param openIndex index of an opening parenthesis
	 * @return index of the parenthesis closing it, -1 if none
	 */
	public static int indexOfClosingParenthesis(String str, int openIndex) {
		// The parenthesis at openIndex raises the depth to 1 first, so nested pairs cancel out:
		// "(A(B))" searched from 0 gives 5, not 3.
		int depth = 0;
		for (int i = openIndex; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')') {
				depth--;
				if (depth == 0)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Cuts at the separators that are outside parentheses: "A(B,C),D" gives "A(B,C)" and "D".
	 * Empty parts are kept.
	 */
	public static String[] splitOutsideParentheses(String str, char separator) {
		List result = new ArrayList();
		int depth = 0;
		int begin = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == separator && depth == 0) {
				result.add(str.substring(begin, i));
				begin = i + 1;
			}
		}
		// The text after the last separator is always added, so an empty string gives one empty
		// part, and ",A" gives "" then "A".
		result.add(str.substring(begin));
		return (String[]) result.toArray(new String[result.size()]);
	}
}
