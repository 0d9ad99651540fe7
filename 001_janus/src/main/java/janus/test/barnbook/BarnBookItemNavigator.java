/*
 * Navigates an ordered list of item keys, which it uses as given and never reorders. Pages are
 * 1-based positions in that list, and the ByMT methods step to the adjacent entry. The ByNuclide
 * methods search outward for the nearest key with the same MT but a different material.
 */
package janus.test.barnbook;

import janus.database.MaterialId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

public class BarnBookItemNavigator {

	private List bbiKeys;
	private List mts;

	public BarnBookItemNavigator(List bbiKeys) {
		this.bbiKeys = bbiKeys;
	}

	public Iterator iterator() {
		return bbiKeys.iterator();
	}

	public Iterator iteratorByMt() {
		Set mts = new TreeSet();
		for(Iterator it = bbiKeys.iterator(); it.hasNext();) {
			BarnBookItemKey bbik = (BarnBookItemKey)it.next();
			// A TreeSet of Integer keeps each MT once, in ascending order; the sorted list is also
			// stored in the mts field.
			mts.add(new Integer(bbik.getReactionId().getMT()));
		}
		this.mts = new ArrayList(mts);
		return this.mts.iterator();
	}

	public int getPage(BarnBookItemKey bbik) {
		// Returns -1 for a key not in the list, including the null that the ByMT methods give at
		// either end.
		int p = bbiKeys.indexOf(bbik);
		if(p < 0)
			return -1;
		return p+1;
	}

	public BarnBookItemKey getPreviousItemByNuclide(BarnBookItemKey bbik) {
		int p = bbiKeys.indexOf(bbik);
		if(p <= 0) {
			return null;
		} else {
			MaterialId currentMatId = bbik.getMaterialId();
			int currentMT = bbik.getReactionId().getMT();
			ListIterator itBbis = bbiKeys.listIterator(p);
			// previous() has always just returned index p-1, so after a break p-1 is the match;
			// with no match p reaches 0 and null results. For example, in [A/MT1, A/MT2, B/MT1],
			// starting from B/MT1 skips A/MT2 and returns A/MT1.
			while(itBbis.hasPrevious()) {
				BarnBookItemKey previousBbiKey = (BarnBookItemKey)itBbis.previous();
				if(!currentMatId.equals(previousBbiKey.getMaterialId())
					&& currentMT == previousBbiKey.getReactionId().getMT()) {
					break;
				}
				p--;
			}

			if(p > 0) {
				return (BarnBookItemKey)bbiKeys.get(p-1);
			} else {
				return null;
			}
		}
	}

	public BarnBookItemKey getNextItemByNuclide(BarnBookItemKey bbik) {
		int p = bbiKeys.indexOf(bbik);
		if(p >= bbiKeys.size() - 1) {
			return null;
		} else {
			MaterialId currentMatId = bbik.getMaterialId();
			int currentMT = bbik.getReactionId().getMT();
			// Searches from p+1 to the end; a key missing from a non-empty list gives p = -1, so
			// the search covers the whole list.
			Iterator itBbis = bbiKeys.subList(p+1, bbiKeys.size()).iterator();
			while(itBbis.hasNext()) {
				BarnBookItemKey nextBbiKey = (BarnBookItemKey)itBbis.next();
				if(!currentMatId.equals(nextBbiKey.getMaterialId())
					&& currentMT == nextBbiKey.getReactionId().getMT()) {
					break;
				}
				// Keeps p+1 equal to the index just returned, so after a break get(p+1) is the
				// match; with no match p ends at size-1 and null results.
				p++;
			}
			if(p < bbiKeys.size() - 1) {
				return (BarnBookItemKey)bbiKeys.get(p+1);
			} else {
				return null;
			}
		}
	}

	public int getPreviousPageByMT(BarnBookItemKey bbik) {
		return getPage(getPreviousItemByMT(bbik));
	}

	public BarnBookItemKey getPreviousItemByMT(BarnBookItemKey bbik) {
		int p = bbiKeys.indexOf(bbik);
		if(p <= 0) {
			return null;
		} else {
			return (BarnBookItemKey)bbiKeys.get(p-1);
		}
	}

	public int getNextPageByMT(BarnBookItemKey bbik) {
		return getPage(getNextItemByMT(bbik));
	}

	public BarnBookItemKey getNextItemByMT(BarnBookItemKey bbik) {
		int p = bbiKeys.indexOf(bbik);
		if(p >= bbiKeys.size() - 1) {
			return null;
		} else {
			return (BarnBookItemKey)bbiKeys.get(p+1);
		}
	}

}
