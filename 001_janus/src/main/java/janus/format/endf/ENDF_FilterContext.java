/*
 * Holds the shared state of an ENDF parse that is passed to the filters: the ENDF_InputStream, the
 * refs updated by newMF and beginMT, and the start of the current section. For each section,
 * beginMT must be called before endMT; endMT turns the two positions into a Location and reports
 * progress. The statistic methods walk a TAB2 tree and feed its shape and its laws to the
 * inherited statistic counter.
 */
package janus.format.endf;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.filters.ENDF_InputStream;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.format.endf.records.ENDF_TabulableRecord;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Context of an ENDF parse: the input, the ENDF refs of the section being read, the files wanted
 * and the beginning of the current section.
 */
public class ENDF_FilterContext extends FormatFilterContext {
	public ENDF_InputStream in;
	public ENDF_Refs currentENDFRefs;
	/** null when a single section is parsed */
	public ENDF_FilterRequest request;

	/**
	 * Set by beginMT and read by endMT; it stays null until the first beginMT.
	 */
	private Position beginMTPosition;

	public FormatRefs getCurrentFormatRefs() {
		return currentENDFRefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}

	/**
	 * A new file (MF) of the material begins.
	 */
	public void newMF(int MF) {
		// currentENDFRefs must already be set when this is called.
		currentENDFRefs.setMF(MF);
	}

	/**
	 * The section MT begins here (before its HEAD record).
	 */
	public void beginMT(int MT) {
		currentENDFRefs.setMT(MT);
		beginMTPosition = in.getCurrentPosition();
	}

	/**
	 * The section ends here (after its SEND record).
	 * @return the place of the section in its file
	 */
	public Location endMT() {
		Position end = in.getCurrentPosition();
		// Progress is given as the byte offset reached, and only when a notification listener is
		// set.
		if (getNotification() != null) getNotification().bytesRead(end.getOffset());
		return new Location(beginMTPosition, end);
	}

	/**
	 * Counts the structure of a TAB2 (which records it holds, e.g. "TAB2/TAB2/TAB1") and its
	 * interpolation laws.
	 */
	public void statistic(ENDF_TAB2 tab2) {
		StringBuffer structure = new StringBuffer();
		// A TreeSet, so each law is counted once per TAB2 and in ascending order.
		Set laws = new TreeSet();
		addStructure(tab2, structure, laws);
		statistic("ENDF TAB2 structure", structure.toString());
		for (Iterator it = laws.iterator(); it.hasNext();) {
			statistic("ENDF interpolation law", "INT=" + it.next());
		}
	}

	/**
	 * A TAB2 whose distributions are TAB2s holding TAB1s gives "TAB2/TAB2/TAB1". A TAB2 with no
	 * distributions gives "TAB2" alone.
	 */
	private static void addStructure(ENDF_TabulableRecord record, StringBuffer structure, Set laws) {
		if (record instanceof ENDF_TAB2) {
			ENDF_TAB2 tab2 = (ENDF_TAB2) record;
			structure.append("TAB2");
			addLaws(tab2.getINT(), laws);
			ENDF_TabulableRecord[] records = tab2.getDistributions();
			StringBuffer first = null;
			for (int i = 0; i < records.length; i++) {
				StringBuffer sb = new StringBuffer();
				// Every child is walked, so the laws of all of them are collected, but only the
				// first child's structure is appended.
				addStructure(records[i], sb, laws);
				if (first == null) first = sb;
			}
			if (first != null) structure.append('/').append(first);
		} else if (record instanceof ENDF_TAB1) {
			structure.append("TAB1");
			addLaws(((ENDF_TAB1) record).getINT(), laws);
		} else {
			// Any other tabulable record counts as LIST.
			structure.append("LIST");
		}
	}

	private static void addLaws(int[] INT, Set laws) {
		for (int i = 0; i < INT.length; i++)
			laws.add(new Integer(INT[i]));
	}
}
