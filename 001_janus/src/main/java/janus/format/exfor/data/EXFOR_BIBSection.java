/*
 * Keeps a BIB section's keywords in the order they first appear. Lookups scan the list and compare
 * names with equals, so they are case-sensitive and linear in the number of keywords.
 * getOrAddKeyword searches through getKeyword first, so adding through it never stores the same
 * name twice.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * BIB section of a subentry: its keywords, in the order of the file. NOBIB gives an empty
 * section.
 */
public class EXFOR_BIBSection implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private List keywords = new ArrayList();

	/**
	 * @return list of EXFOR_BIBKeyword
	 */
	public List getKeywordsList() {
		return keywords;
	}

	public boolean isKeywordPresent(String keyword) {
		return getKeyword(keyword) != null;
	}

	/**
	 * null when absent.
	 */
	public EXFOR_BIBKeyword getKeyword(String keyword) {
		for (Iterator it = keywords.iterator(); it.hasNext();) {
			EXFOR_BIBKeyword k = (EXFOR_BIBKeyword) it.next();
			if (k.getKeyword().equals(keyword))
				return k;
		}
		return null;
	}

	/**
	 * The keyword, added at the end if absent: a keyword written twice goes on in the first.
	 */
	public EXFOR_BIBKeyword getOrAddKeyword(String keyword) {
		EXFOR_BIBKeyword result = getKeyword(keyword);
		if (result == null) {
			result = new EXFOR_BIBKeyword(keyword);
			keywords.add(result);
		}
		return result;
	}
}
