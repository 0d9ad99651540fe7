/*
 * Contract for a criteria over a set of codes. Patterns are set or added from text, the selected
 * values are read back as a set or a joined string, and match tests a Code against them.
 * setPatterns replaces the selection while addPatterns accumulates, and both reject bad text with
 * IllegalArgumentException. initWith copies the selection of another criteria of the same class.
 */
package janus.database.search;

import janus.data.Code;

import java.util.Set;

/**
 * A criteria made of a set of code values (integers or strings), written as patterns separated
 * by "," or ";".
 */
public interface CodeCriteria extends SearchCriteria {
	/**
	 * Resets the criteria, leaving no selection.
	 */
	void reset();

	/**
	 * The selected values separated by ",".
	 */
	String getCodeStr();

	/**
	 * "variable=" followed by the code string.
	 */
	String toString(String variable);

	boolean isSingleValue();

	/**
	 * Every value the criteria selects.
	 */
	Set getValues();

	String getPatterns();

	/**
	 * Replaces the selection by the patterns read from the string.
	 * @throws IllegalArgumentException on parsing errors.
	 */
	void setPatterns(String s) throws IllegalArgumentException;

	/**
	 * Adds the patterns read from the string.
	 * @throws IllegalArgumentException on parsing errors.
	 */
	void addPatterns(String s) throws IllegalArgumentException;

	/**
	 * Copies the selection of a criteria of the same class.
	 */
	void initWith(CodeCriteria codeCriteria);

	/**
	 * True if the code is selected; an empty criteria matches every code.
	 */
	boolean match(Code c);
}
