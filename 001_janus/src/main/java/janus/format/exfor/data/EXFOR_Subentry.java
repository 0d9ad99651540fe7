package janus.format.exfor.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.exfor.data.reaction.EXFOR_Assumed;
import janus.format.exfor.data.reaction.EXFOR_Monitor;
import janus.format.exfor.data.reaction.EXFOR_Reaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.brametro.tools.StringToolbox;

/**
 * EXFOR subentry.
 */
public class EXFOR_Subentry extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;

	// ----- Static part -----

	private static final Logger logger = Logger
			.getLogger(EXFOR_Subentry.class);

	// ----- Object part -----

	/** BIB section of the entry. */
	private EXFOR_BIBSection bibSection;

	/** COMMON section of the entry. */
	private EXFOR_COMMONSection commonSection;

	/** DATA section of the entry. */
	private EXFOR_DATASection dataSection;

	/**
	 * Constructor.
	 * 
	 * @param accessionNumber
	 *            EXFOR accession number
	 * @param subaccessionNumber
	 *            EXFOR subaccession number
	 * @param bib
	 *            BIB section
	 * @param common
	 *            COMMON section
	 * @param data
	 *            DATA section
	 */
	public EXFOR_Subentry(String accessionNumber, int subaccessionNumber,
			EXFOR_BIBSection bib, EXFOR_COMMONSection common,
			EXFOR_DATASection data) {
		super(new Id(accessionNumber, subaccessionNumber));
		bibSection = bib;
		commonSection = common;
		dataSection = data;
	}

	/**
	 * @return the EXFOR unique identifier
	 */
	public Id getEXFORSubentryId() {
		return (Id) getId();
	}

	/**
	 * @return BIB section of the entry
	 */
	public EXFOR_BIBSection getBibSection() {
		return bibSection;
	}

	/**
	 * @return COMMON section of the entry
	 */
	public EXFOR_COMMONSection getCommonSection() {
		return commonSection;
	}

	/**
	 * Get DATA section of the entry.
	 * 
	 * @return DATA part of the entry
	 */
	public EXFOR_DATASection getDataSection() {
		return dataSection;
	}

	/**
	 * Get the reaction information identified from a keyword in the BIB
	 * section. Check for uniqueness of the reaction pointed.
	 * 
	 * @param keyword
	 *            name of the keyword
	 * @param heading
	 *            heading associated with the reaction, {@code null} if none
	 * @param bibSection
	 *            the BIB section to extract the reaction
	 * @param thisPtr
	 *            pointer to select, {@code null} if none
	 * @return the reaction, or {@code null} if no reaction found in the section
	 *         or if several reactions are found
	 */
	private static EXFOR_Reaction getReactionFromBIBSection(String keyword,
			String heading, EXFOR_BIBSection bibSection, Character thisPtr) {
		if (!bibSection.isKeywordPresent(keyword)) {
			return null; // ----->
		}
		EXFOR_Reaction result = null;
		EXFOR_BIBKeyword reactionKeyword = bibSection.getKeyword(keyword);
		List pointers = reactionKeyword.getPointers();
		Iterator it = pointers.iterator();
		while (it.hasNext()) {
			EXFOR_BIBPointer ptr = (EXFOR_BIBPointer) it.next();
			// A pointer-less entry is always taken, and with no requested pointer every entry is
			// taken. An entry is skipped only when both pointers exist and differ.
			if ((ptr.getPointer() != null) && (thisPtr != null)
					&& !(ptr.getPointer().equals(thisPtr))) {
				// If reaction is linked to pointer, only take it if linked to
				// us
				continue;
			}
			// Always select entry with default pointer
			List infoLines = ptr.getInformationLines();
			// Reaction / MONITOR keywords may have several representations
			// in a pointer field ; both the overall reaction and the monitor
			// reaction stored in the MONITOR keyword coded representation
			// may have several reaction information lines.
			// We assume here that all these reaction / monitor reaction are
			// the same
			for (int i = 0; i < infoLines.size(); i++) {
				EXFOR_BIBInformationLine info = (EXFOR_BIBInformationLine) infoLines
						.get(i);
				EXFOR_BIBAbstractCodedInformation codedInfo = info
						.getCodedInformation();
				// Blank or unparsed lines are skipped, so a keyword holding only such lines gives
				// null, just as an absent keyword does.
				if (!codedInfo.isEmpty() && !codedInfo.isNotParsed()) {
					EXFOR_Reaction reaction; // Reaction to extract
					if (keyword.equals("REACTION")) {
						if (codedInfo instanceof EXFOR_Reaction) {
							reaction = (EXFOR_Reaction) codedInfo;
						} else {
							throw new IllegalStateException(
									"REACTION keyword with "
											+ codedInfo.getClass());
						}
					} else if (keyword.equals("MONITOR")) {
						if (!(codedInfo instanceof EXFOR_Monitor)) {
							throw new IllegalStateException(
									"MONITOR keyword with "
											+ codedInfo.getClass());
						}
						EXFOR_Monitor monitor = (EXFOR_Monitor) codedInfo;
						// The heading filter applies only when both sides have a heading, so a
						// monitor without a heading matches any requested heading.
						if (heading != null && monitor.getHeading() != null) {
							// If parameter is linked to a heading, all headings
							// must be same, if not same, ignore (for instance,
							// MONITOR
							// with heading 'cross section' must be ignored when
							// looking for
							// energy monitor reaction)
							if (!(heading.equals(monitor.getHeading()))) {
								// This moves on to the next information line of the same pointer,
								// not to the next pointer.
								continue;
							}
						}
						reaction = monitor.getReaction();
					} else if (keyword.equals("ASSUMED")) {
						if (!(codedInfo instanceof EXFOR_Assumed)) {
							throw new IllegalStateException(
									"ASSUMED keyword with "
											+ codedInfo.getClass());
						}
						EXFOR_Assumed assumed = (EXFOR_Assumed) codedInfo;
						// Unlike MONITOR, an ASSUMED entry without a heading never matches a
						// requested heading.
						if (heading != null) {
							// If parameter is linked to a heading, the headings
							// must be same, if not same, ignore
							if (!(heading.equals(assumed.getHeading()))) {
								continue;
							}
						}
						reaction = assumed.getReaction();
					} else {
						// Reached only once a usable line exists. An unknown keyword that is
						// absent from the section returns null without error.
						throw new IllegalArgumentException(
								"Unexpected parameter keyword : [" + keyword
										+ "]");
					}
					// A second usable reaction, from any line or pointer, makes the result null
					// even if it equals the first. The reactions are never compared.
					if (result == null) {
						result = reaction;
					} else {
						// Discard if more than one reaction linked to the
						// DATA part
						// (the correct thing to do would be to identify the
						// reaction linked to a particular column)
						logger.warn(keyword
								+ " keyword with more than one reaction (with and without pointer)");
						return null;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get the reaction information identified from a keyword.
	 * 
	 * @param keyword
	 *            name of the keyword
	 * @param heading
	 *            heading associated with the reaction, {@code null} if none
	 * @param thisPointerChar
	 *            pointer to select, {@code null} if none
	 * @param subentry001
	 *            EXFOR001 subentry
	 * @param subentry
	 *            EXFORsubentry
	 * @return the reaction, or {@code null} if no reaction found or
	 *         several reactions found (one in the subentry001 and the other in
	 *         the subentry)
	 */
	public static EXFOR_Reaction getReaction(String keyword, String heading,
			Character thisPointerChar, EXFOR_Subentry subentry001,
			EXFOR_Subentry subentry) {
		// Used only in the log messages.
		int subacc = subentry.getEXFORSubentryId().getSubaccessionNumber();
		// Both sections are searched with the same heading and pointer, and neither takes
		// precedence. A reaction found in both gives null rather than the subentry's own.
		EXFOR_Reaction result = getReactionFromBIBSection(keyword, heading,
				subentry.getBibSection(), thisPointerChar);
		EXFOR_Reaction result001 = getReactionFromBIBSection(keyword, heading,
				subentry001.getBibSection(), thisPointerChar);

		if (result != null) {
			if (result001 != null) {
				logger.warn("Two values for " + keyword
						+ " keyword : in subentry 001 and " + subacc);
				return null;
			} else {
				return result;
			}
		} else if (result001 != null) {
			return result001;
		} else {
			// A missing keyword only logs a warning, so callers must handle null.
			logger.warn("No " + keyword
					+ " keyword : neither in subentry 001 nor " + subacc);
			return null;
		}
	}

	/**
	 * Get the reaction pointers from the BIB section.
	 * 
	 * @param bibSection
	 *         BIB section
	 * @return REACTION keyword pointers, empty if no REACTION keyword
	 */
	private static List getReactionPointersFromBIBSection(
			EXFOR_BIBSection bibSection) {
		if (!bibSection.isKeywordPresent("REACTION")) {
			// This is the shared immutable empty list, so adding to it throws.
			return Collections.EMPTY_LIST; // ----->
		}
		ArrayList result = new ArrayList();
		EXFOR_BIBKeyword reactionKeyword = bibSection.getKeyword("REACTION");
		List pointers = reactionKeyword.getPointers();
		Iterator it = pointers.iterator();
		while (it.hasNext()) {
			EXFOR_BIBPointer ptr = (EXFOR_BIBPointer) it.next();
			// Null pointers are kept as null elements and duplicates are not removed, so there is
			// one element per pointer field.
			result.add(ptr.getPointer());
		}
		return result;
	}

	/**
	 * Get the reaction pointers from the BIB section of two subentries.
	 * 
	 * @param subentry001
	 *            EXFOR001 subentry
	 * @param subentry
	 *            EXFORsubentry
	 * @return list of REACTION keyword pointers in these subentries
	 */
	public static List getReactionPointers(EXFOR_Subentry subentry001,
			EXFOR_Subentry subentry) {

		ArrayList result = new ArrayList();

		// Pointers from subentry 001 come first, then those of the subentry itself.
		result
				.addAll(getReactionPointersFromBIBSection(subentry001
						.getBibSection()));
		result.addAll(getReactionPointersFromBIBSection(subentry
				.getBibSection()));
		return result;
	}

	/**
	 * Subentry identifier.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		/** EXFOR accession number (5 characters). */
		private String accessionNumber;

		/** EXFOR subaccession number. From 0 to 998. */
		private int subaccessionNumber;

		/**
		 * Constructor.
		 * 
		 * @param accessionNumber
		 *            EXFOR main accession number
		 * @param subaccessionNumber
		 *            EXFOR subaccession number
		 */
		public Id(String accessionNumber, int subaccessionNumber) {
			// The length is checked before the loop, so charAt below stays in range. "12345" and
			// "A0123" pass, but "a0123" fails because only upper-case letters are accepted first.
			if (accessionNumber.length() != 5) {
				throw new IllegalArgumentException(
						"Accession number must be 5 characters");
			}
			for (int i = 0; i < 5; i++) {
				char ch = accessionNumber.charAt(i);
				if (i == 0) {
					if ((ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9')) {
						throw new IllegalArgumentException(
								"Accession number must start with center identification character");
					}
				}
				if (i > 0) {
					if (ch < '0' || ch > '9') {
						throw new IllegalArgumentException(
								"Center identification character must be followed by 4 digits");
					}
				}
			}
			// Subaccession 999 is rejected, as are negative values.
			if (subaccessionNumber < 0 || subaccessionNumber > 998) {
				throw new IllegalArgumentException(
						"Subaccession number must be in 000-998");
			}
			this.accessionNumber = accessionNumber;
			this.subaccessionNumber = subaccessionNumber;
		}

		/**
		 * Check two ids are equal.
		 * 
		 * @param o
		 *            the other
		 * @return {@code true} if both are equal
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true; // ----->
			}
			if (!(o instanceof Id)) {
				return false; // ----->
			}
			Id oId = (Id) o;
			return accessionNumber.equals(oId.accessionNumber)
					&& subaccessionNumber == oId.subaccessionNumber;
		}

		/**
		 * Get string representation of this id.
		 * 
		 * @return string representation
		 */
		public String toString() {
			// The accession and subaccession are joined without a blank, as in "Subentry
			// A0123001".
			return "Subentry " + accessionNumber
					+ StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
		}

		/**
		 * Encode an EXFOR Subentry Id.
		 * 
		 * @return string code
		 */
		public String code() {
			// For "A0123" and 1 this gives "X4SubA0123001". decode() reads everything after the
			// five accession characters as the subaccession, so this part must stay three
			// characters.
			return "X4Sub" + accessionNumber
					+ StringToolbox.rightJustisfy(subaccessionNumber, 3, '0');
		}

		/**
		 * Decode an Id.
		 * 
		 * @param code
		 *            the code
		 * @return the associated ID if the code starts with "X4Sub" and is
		 *         followed by 8 characters, {@code null} otherwise.
		 */
		public static DataId decode(String code) {
			if (code.startsWith("X4Sub")) {
				String accSubacc = code.substring("X4Sub".length());
				// Eight characters: five for the accession number and three for the subaccession
				// number.
				if (accSubacc.length() != 8) {
					return null;
				}
				String acc = accSubacc.substring(0, 5);
				String subacc = accSubacc.substring(5);
				int subaccNumber;
				try {
					subaccNumber = Integer.parseInt(subacc);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Bad EXFOR_DataId ["
							+ code + "] (subaccession number is not a integer)");
				}
				// A malformed accession part or an out-of-range number throws
				// IllegalArgumentException from the constructor. Only a wrong prefix or a wrong
				// length gives null.
				Id result = new Id(acc, subaccNumber);
				return result;
			} else {
				return null;
			}
		}

		/**
		 * Get EXFOR accession number.
		 * 
		 * @return accession number
		 */
		public String getAccessionNumber() {
			return accessionNumber;
		}

		/**
		 * Get EXFOR subaccession number.
		 * 
		 * @return subaccession number
		 */
		public int getSubaccessionNumber() {
			return subaccessionNumber;
		}

	}

}
