package janus.data.references;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.NewDataLibraryCindaCode;
import janus.data.dictionaries.references.BookCode;
import janus.data.dictionaries.references.ConferenceCode;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReportCodes;
import janus.data.dictionaries.references.JournalCode;
import janus.data.dictionaries.references.ReferenceType;
import janus.data.dictionaries.references.ReportCode;

import org.brametro.tools.StringToolbox;

/**
 * Parser of reference strings.
 */
public class DicReferenceParser {
		
	/**  Structure to receive the split of a page subfield.	 */
	private static class PageRef {
		/** Page */
		public String pageStr;
		/** Ref */
		public String ref;		
		/**
		 * Constructor
		 * 
		 * @param pageStr Page
		 * @param ref Ref
		 */
		public PageRef(String pageStr, String ref)	{
			this.pageStr = pageStr;
			this.ref = ref;
		}
	}
	
	private DicReferenceParser() {	}

	/**
	 * Parse a complete reference string.
	 * 
	 * @param dicProvider The Dictionaries provider.
	 * @param referenceString The reference string to parse.
	 *
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * 
	 * @return the parsed <code>AbstractDicReference</code> object.
	 */
	public static AbstractDicReference parse(ArcDicProvider dicProvider, String referenceString,
	                                         String referenceErrMsg) throws DicReferenceParsingException	{
		// The type code must be exactly one character followed by a comma, so a missing comma
		// (-1), a leading comma (0) or a longer prefix are all rejected. For example,
		// "J,PR,12,345" gives type 'J' and the rest "PR,12,345".
		int iFirstComma = referenceString.indexOf((int)',');
		if (iFirstComma != 1) {
			throw new DicReferenceParsingException("Cannot find reference type", referenceErrMsg);
		}
		char referenceTypeChar = referenceString.charAt(0);
		// Only the text after the first comma reaches the type-specific parsers, which split it
		// again on commas.
		String reference = referenceString.substring(iFirstComma + 1);
		return parse(dicProvider, referenceTypeChar, reference, referenceErrMsg);				
	}
	
	private static AbstractDicReference parse(ArcDicProvider dicProvider, char referenceTypeChar, String referenceString,
	                                          String referenceErrMsg) throws DicReferenceParsingException	{
		String referenceTypeStr = Character.toString(referenceTypeChar);
		// The membership test comes before the lookup, so an unknown type character is reported as
		// a parsing error.
		if (!dicProvider.getReferenceTypes().containsKey(referenceTypeStr)) {
			throw new DicReferenceParsingException("Unknown reference type", referenceErrMsg);			
		}
		ReferenceType referenceType = dicProvider.getReferenceTypes().getReferenceType(referenceTypeStr);
		return parse(dicProvider, referenceType, referenceString, referenceErrMsg);		
	}

	/**
	 * Parse a reference string.
	 * 
	 * @param dicProvider The Dictionaries provider.
	 * @param referenceType The reference type.
	 * @param referenceString The reference string to parse.
	 *
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * 
	 * @return the parsed <code>AbstractDicReference</code> object.
	 */
	public static AbstractDicReference parse(ArcDicProvider dicProvider, ReferenceType referenceType,
	                                         String referenceString, String referenceErrMsg)
			throws DicReferenceParsingException {
		// The code selects both the parser and, for A/B/C/J/K, the dictionary number. The
		// dictionary numbers are 5 for journals, 7 for conferences and 207 for books. They must
		// match the three dicNo switches in parseABCJK.
		switch (referenceType.getReferenceTypeCode()) {
		case '0':
		case '3':
		case '4':
			return parse034(referenceType, dicProvider, referenceString, referenceErrMsg);
		case 'A':
		case 'C':
			return parseABCJK(referenceType, 7, dicProvider, referenceString, referenceErrMsg);
		case 'B':
			return parseABCJK(referenceType, 207, dicProvider, referenceString, referenceErrMsg);
		case 'J':
		case 'K':
			return parseABCJK(referenceType, 5, dicProvider, referenceString, referenceErrMsg);
		case 'P':
		case 'R':
		case 'S':
			return parsePRS(referenceType, dicProvider, referenceString, referenceErrMsg);
		case 'T':
		case 'W':
		case 'X':
			return parseTWX(referenceType, referenceString, referenceErrMsg);
		default:
			// Reaching this branch means the dictionary knows the type but no parser handles it,
			// so the type key is the only context attached.
			throw new DicReferenceParsingException("Reference type not parsed", referenceType.getKey());
		} 				
	}
	
	/**
	 * Parsing of references of types 0, 3 or 4.
	 * 
	 * @param referenceType The reference type.
	 * @param dicProvider The Dictionaries provider.
	 * @param reference The reference string to parse.
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * @return The reference string parsed to a <code>DicReferenceDataLibrary</code> object.
	 * @throws DicReferenceParsingException 
	 */
	private static AbstractDicReference parse034(ReferenceType referenceType, ArcDicProvider dicProvider,
	                                             String reference, String referenceErrMsg)
	                                             	throws DicReferenceParsingException	{					
		String errMsg = "Bad "+referenceType.getExpansionBetter()+" reference coding, ";
		DicNewDataLibrariesCindaCodes dic = dicProvider.getNewDataLibrariesCindaCodes();
		
		// Exactly two subfields are expected: the library code with its version/dataset, then the
		// material id.
		String[] tokens = extractTokens(reference, errMsg);
		if (tokens.length != 2)	{
			throw new DicReferenceParsingException(errMsg+tokens.length+" subfields", referenceErrMsg);
		}
		
		String dataLibraryKey = tokens[0];
		// Taking a prefix of reference is the same as taking one of tokens[0], because
		// extractTokens has checked that tokens[0] has no surrounding blanks and starts reference.
		int iEnd = dataLibraryKey.length();
		// Shorten the key until it matches a known Data Library code,
		// the remainder of the first subfield is the version/dataset part
		while (iEnd > 1 && !dic.containsKey(dataLibraryKey))	{
			iEnd--;
			dataLibraryKey = reference.substring(0, iEnd);
		}		
		// Whatever follows the matched code is the version/dataset part. It must not be empty, so
		// a key equal to the whole first subfield is rejected.
		String versionDatasetPart = tokens[0].substring(iEnd);
		if (versionDatasetPart == null || versionDatasetPart.trim().length() <= 0) {
			throw new DicReferenceParsingException(errMsg+"missing Data Library version", referenceErrMsg);
		}
		if (!dic.containsKey(dataLibraryKey)) {
			throw new DicReferenceParsingException(errMsg+"unknown Data Library code", referenceErrMsg);
		}
		NewDataLibraryCindaCode libraryCode = dic.getNewDataLibrariesCindaCodes(dataLibraryKey);
		if (versionDatasetPart.length() <= 0) {
			versionDatasetPart = null;
		}
		String matId = tokens[1];
		// An empty second subfield becomes a null material id.
		return new DicReferenceDataLibrary(reference, referenceType, libraryCode, versionDatasetPart,
		        matId.length() > 0 ? matId : null);
	}

	/**
	 * Parsing of references of types A, B, C, J or K.
	 * 
	 * @param referenceType The reference type.
	 * @param dicNo The number of the dictionary (5: journals, 7: conferences, 207: books).
	 * @param dicProvider The Dictionaries provider.
	 * @param reference The reference string to parse.
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * @return The reference string parsed to a <code>DicReferenceJK</code>, <code>DicReferenceB</code>
	 * or <code>DicReferenceAC</code> object.
	 * @throws DicReferenceParsingException 
	 */
	private static AbstractDicReference parseABCJK(ReferenceType referenceType, int dicNo, ArcDicProvider dicProvider,
	                                               String reference, String referenceErrMsg)
	                                               	throws DicReferenceParsingException	{
		String refTypeStr = referenceType.getExpansionBetter();
		String partFieldName;
		// The dictionary number only decides the wording of the error messages here. 5 uses
		// "Issue#", and 7 and 207 use "Part".
		switch (dicNo) {
		case 5:
			partFieldName = "Issue#";
			break;
		case 207:
		case 7:
			partFieldName = "Part";
			break;
		default:
			throw new IllegalArgumentException("Unexpected dicNo : "+dicNo);
		}
		
		String errMsg = "Bad "+refTypeStr+" reference coding, ";
		String codeStr = null;
		String volume = null;
		String part = null;
		String pagePaperStr = null;
		
		String[] tokens = extractTokens(reference, errMsg);
		// The accepted layouts are Code,Volume, then Code,Volume,(Part) or Code,Volume,Page, then
		// Code,Volume,(Part),Page. A lone code is always an error, even a non-empty one.
		switch (tokens.length)	{
		case 1:
			codeStr = tokens[0];
			if (codeStr.length() <= 0)	{
				throw new DicReferenceParsingException(errMsg+"no Code given", referenceErrMsg);				
			}
			else	{
				throw new DicReferenceParsingException(errMsg+"only Code given, missing 'Volume,' or ','",
				        referenceErrMsg);
			}			
		case 2:
			codeStr = tokens[0];
			volume = tokens[1];
			break;
		case 3:
			codeStr = tokens[0];
			volume = tokens[1];
			// In the three-subfield form, parentheses are what tell a Part from a Page/Paper
			// subfield.
			if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
				part = tokens[2].substring(1, tokens[2].length()-1);
			}
			else	{
				pagePaperStr = tokens[2];
			}
			break;
		case 4:
			codeStr = tokens[0];
			volume = tokens[1];
			if (tokens[2].length() <= 0) {
				throw new DicReferenceParsingException(errMsg+partFieldName+" omitted, comma should be omitted",
				        referenceErrMsg);			
			}
			// With four subfields the third one has to be the parenthesized Part, because the
			// fourth is always Page/Paper.
			if (tokens[2].startsWith("(") && tokens[2].endsWith(")")) {
				part = tokens[2].substring(1, tokens[2].length()-1);
			}
			else {
				throw new DicReferenceParsingException(errMsg+"third subfield ("+partFieldName+
				        ") must be enclosed in parenthesis", referenceErrMsg);							
			}
			pagePaperStr = tokens[3];
			break;
		default:
			throw new DicReferenceParsingException(errMsg+tokens.length+" subfields", referenceErrMsg);
		}

		// These checks run before any dictionary lookup, so an empty subfield is reported as such
		// rather than as an unknown code.
		if (codeStr.length() == 0) {
			throw new DicReferenceParsingException(errMsg+"empty Code subfield", referenceErrMsg);			
		}
		if ((part != null) && (part.length() == 0))	{
			throw new DicReferenceParsingException(errMsg+"empty ("+partFieldName+") subfield", referenceErrMsg);			
		}
		if ((pagePaperStr != null) && (pagePaperStr.length() == 0)) {
			throw new DicReferenceParsingException(errMsg+"Page/Paper# omitted, comma should be omitted",
			        referenceErrMsg);						
		}
		
		ConferenceCode confCode = null;
		BookCode bookCode = null;
		JournalCode journalCode = null;
		switch (dicNo) {
		case 5:
			DicJournalCodes dic = dicProvider.getJournalCodes();
			// When the code is missing from the expected dictionary, the other dictionaries are
			// searched to name the one it belongs to. Only a code found nowhere is reported as
			// unknown.
			if (!dic.containsKey(codeStr))	{
				// Special case, if code not found we attempt to find to which dictionary it belongs
				if (dicProvider.getReportCodes().containsKey(codeStr))	 {
					throw new DicReferenceParsingException(errMsg+"not a Journal code, but a Report code",
					        referenceErrMsg);					
				}
				else if (dicProvider.getConferenceCodes().containsKey(codeStr)) {
					throw new DicReferenceParsingException(errMsg+"not a Journal code, but a Conference code",
					        referenceErrMsg);										
				}
				else if (dicProvider.getBookCodes().containsKey(codeStr)) {
					throw new DicReferenceParsingException(errMsg+"not a Journal code, but a Book code",
					        referenceErrMsg);					
				}
				// Code not found in any dictionary
				else {
					throw new DicReferenceParsingException(errMsg+"unknown Journal code", codeStr);										
				}
			}
			journalCode = dic.getJournalCode(codeStr);
			break;
		case 207:
			DicBookCodes dic2 = dicProvider.getBookCodes();
			if (!dic2.containsKey(codeStr))	{
				// Special case, if code not found we attempt to find to which dictionary it belongs
				if (dicProvider.getJournalCodes().containsKey(codeStr)) {
					throw new DicReferenceParsingException(errMsg+"not a Book code, but a Journal code",
					        referenceErrMsg);										
				}
				else if (dicProvider.getReportCodes().containsKey(codeStr))  {
					throw new DicReferenceParsingException(errMsg+"not a Book code, but a Report code",
					        referenceErrMsg);															
				}
				else if (dicProvider.getConferenceCodes().containsKey(codeStr))	{
					throw new DicReferenceParsingException(errMsg+"not a Book code, but a Conference code",
					        referenceErrMsg);																				
				}
				// Code not found in any dictionary				
				else {
					throw new DicReferenceParsingException(errMsg+"unknown Book code", codeStr);									
				}
			}
			bookCode = dic2.getBookCode(codeStr);
			break;
		case 7:
			DicConferenceCodes dic3 = dicProvider.getConferenceCodes();
			if (!dic3.containsKey(codeStr))	{
				if (dicProvider.getJournalCodes().containsKey(codeStr)) {
					throw new DicReferenceParsingException(errMsg+"not a Conference code, but a Journal code",
					        referenceErrMsg);										
				}
				else if (dicProvider.getReportCodes().containsKey(codeStr))  {
					throw new DicReferenceParsingException(errMsg+"not a Conference code, but a Report code",
					        referenceErrMsg);															
				}
				else if (dicProvider.getBookCodes().containsKey(codeStr)) {
					throw new DicReferenceParsingException(errMsg+"not a Conference code, but a Book code",
					        referenceErrMsg);																				
				}
				// Code not found in any dictionary
				else {
					throw new DicReferenceParsingException(errMsg+"unknown Conference code", codeStr);										
				}
			}
			confCode = dic3.getConferenceCode(codeStr);
			break;
		default:
			throw new IllegalArgumentException("Unexpected dicNo : "+dicNo);		
		}
		
		// Volume is non-null in every accepted layout, and an empty Volume subfield is stored as
		// null.
		if (volume.length() == 0) {
			volume = null;
		}
		String page = null;
		String paper = null;
		if (pagePaperStr != null && pagePaperStr.length() > 0) {
			PageRef pageRef = parsePageSubfield(pagePaperStr, errMsg, referenceErrMsg);
			page = pageRef.pageStr;
			paper = pageRef.ref;
		}
		switch (dicNo)	{
		case 5:
			return new DicReferenceJK(reference, referenceType, journalCode, volume, part, page, paper);
		case 207:
			return new DicReferenceB(reference, referenceType, bookCode, volume, part, page, paper);
		case 7:
			return new DicReferenceAC(reference, referenceType, confCode, volume, part, page, paper);
		default:
			throw new IllegalArgumentException("Unexpected dicNo : "+dicNo);		
		}
	}		
	
	/**
	 * Parsing of references of types P, R or S.
	 * 
	 * @param referenceType The reference type.
	 * @param dicProvider The Dictionaries provider.
	 * @param reference The reference string to parse.
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * @return The reference string parsed to a <code>DicReferencePRS</code> object.
	 * @throws DicReferenceParsingException 
	 */
	private static AbstractDicReference parsePRS(ReferenceType referenceType, ArcDicProvider dicProvider,
	                                             String reference, String referenceErrMsg)
	                                             	throws DicReferenceParsingException	{		
		String refTypeStr = referenceType.getExpansionBetter();
		String errMsg = "Bad "+refTypeStr+" reference coding, ";
		String codeNumberStr = null;
		String volumePart = null;
		String pagePaperStr = null;
		
		String[] tokens = extractTokens(reference, errMsg);
		// The accepted layouts are Code-Number, then Code-Number,(Volume/Part) or
		// Code-Number,Page, then Code-Number,(Volume/Part),Page.
		switch (tokens.length) {
		case 1:
			codeNumberStr = tokens[0];
			break;
		case 2:
			codeNumberStr = tokens[0];
			if (tokens[1].startsWith("(") && tokens[1].endsWith(")")) {
				volumePart = tokens[1].substring(1, tokens[1].length()-1);
			}
			else {
				pagePaperStr = tokens[1];				
			}
			break;
		case 3:
			codeNumberStr = tokens[0];
			if (tokens[1].length() <= 0) {
				throw new DicReferenceParsingException(errMsg+"Volume/Part omitted, comma should be omitted",
				        referenceErrMsg);						
			}
			if (tokens[1].startsWith("(") && tokens[1].endsWith(")")) {
				volumePart = tokens[1].substring(1, tokens[1].length()-1);
			}			
			else {
				throw new DicReferenceParsingException(errMsg+
				        "second subfield (Volume/Part) must be enclosed in parenthesis", referenceErrMsg);										
			}
			pagePaperStr = tokens[2];
			break;
		default:
			throw new DicReferenceParsingException(errMsg+tokens.length+" subfields", referenceErrMsg);			
		}
	        
		if (codeNumberStr.length() == 0) {
			throw new DicReferenceParsingException(errMsg+"empty Code-Number subfield", referenceErrMsg);			
		}
		if ((volumePart != null) && (volumePart.length() == 0))	{
			throw new DicReferenceParsingException(errMsg+"empty (Volume/Part) subfield", referenceErrMsg);			
		}
		String codeStr = null;
		String number = null;
		DicReportCodes dicReports = dicProvider.getReportCodes();
		// Both the code and the number may contain hyphens, so each hyphen is tried as the
		// separator, from the last one leftwards.
		int iSeparator = codeNumberStr.lastIndexOf((int)'-');
		if (iSeparator < 0)	{
			throw new DicReferenceParsingException(errMsg+"no hyphen to separate Code and Number", referenceErrMsg);
		}
		boolean found = false;
		// The longest code that matches wins. For "AB-CD-12", "AB-CD-" is tried first, with number
		// "12", and then "AB-" with number "CD-12". A hyphen at index 0 is never used as the
		// separator, and lastIndexOf returning -1 ends the loop.
		while (!found && iSeparator > 0)	{
			String tentativeCode = codeNumberStr.substring(0, iSeparator);
			// Codes shorter than 11 characters are looked up with a terminal hyphen
			if (tentativeCode.length() < 11) {
				tentativeCode += '-';
			}
			if (dicReports.containsKey(tentativeCode))	{
				codeStr = tentativeCode;
				number = codeNumberStr.substring(iSeparator + 1);
				found = true;
			}
			else {
				iSeparator = codeNumberStr.lastIndexOf((int)'-', iSeparator -1);
			}
		}
		if (!found) {
			throw new DicReferenceParsingException(errMsg+"unknown Report code (cannot decode Code-Number)",
			        referenceErrMsg);									
		}
		
		ReportCode reportCode = dicReports.getReportCode(codeStr);
		String page = null;
		String work = null;
		if (pagePaperStr != null)	{
			PageRef pageRef = parsePageSubfield(pagePaperStr, errMsg, referenceErrMsg);		 
			page = pageRef.pageStr;
			work = pageRef.ref;
		}
		DicReferencePRS result = new DicReferencePRS(reference, referenceType, reportCode, number, volumePart, page,
		        work);
		return result;
	}

	/**
	 * Parsing of references of types T, W or X.
	 * 
	 * @param referenceType The reference type.
	 * @param reference The reference string to parse.
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * @return The reference string parsed to a <code>DicReferenceTWX</code> object.
	 * @throws DicReferenceParsingException 
	 */
	private static AbstractDicReference parseTWX(ReferenceType referenceType, String reference, String referenceErrMsg)
	                                             	throws DicReferenceParsingException	{		
		String refTypeStr = referenceType.getExpansionBetter();
		String errMsg = "Bad "+refTypeStr+" reference coding, ";
		
		String author = null;
		String pageStr = null;
		
		String[] tokens = extractTokens(reference, errMsg);
		switch (tokens.length) {
		case 1:
			author = tokens[0];
			break;
		case 2:
			author = tokens[0];
			pageStr = tokens[1];
			break;
		default:
			throw new DicReferenceParsingException(errMsg+tokens.length+" subfields", referenceErrMsg);			
		}
						
		if (author.length() == 0) {
			throw new DicReferenceParsingException(errMsg+"empty Author subfield", referenceErrMsg);			
		}
		String page = null;		
		// T/W/X references allow only a page. A parenthesized Paper# part makes the reference
		// invalid.
		if (pageStr != null)	{
			PageRef pageRef = parsePageSubfield(pageStr, errMsg, referenceErrMsg);		 
			page = pageRef.pageStr;
			if (pageRef.ref != null) {
				throw new DicReferenceParsingException(errMsg+"parenthesis in Page subfield?", referenceErrMsg);								
			}
		}
		
		DicReferenceTWX result = new DicReferenceTWX(reference, referenceType, author, page);
		return result;		
	}
	
	/**
	 * Split a page subfield into fields page and paper#
	 * 
	 * @param pageRefStr The <code>pageStr</code> field, which must not be <code>null</code>.
	 * @param errMsg The internal error prefix to attach to message when throwing exceptions.
	 * @param referenceErrMsg The message to attach to exceptions thrown
	 * in case of parsing error.
	 * 
	 * @return a structure with the 2 split fields.
	 */
	private static PageRef parsePageSubfield(String pageRefStr, String errMsg, String referenceErrMsg)
	                                                                         	throws DicReferenceParsingException	{
		// PageRef splits a Page(Paper#) subfield. "123(45)" gives page "123" and ref "45", "(45)"
		// gives a null page and ref "45", and "123" gives page "123" and a null ref.
		PageRef result = new PageRef(null, null);
		if (pageRefStr.length() <= 0) {
			throw new DicReferenceParsingException(errMsg+"empty Page subfield, comma should be omitted",
			        referenceErrMsg);									
		} 
		// Only a trailing ')' triggers the split. The first '(' is the one used, so "1(2)" gives
		// page "1".
		if (pageRefStr.endsWith(")")) {
			int iParenthesis = pageRefStr.indexOf((int)'(');
			if (iParenthesis < 0)	{
				throw new DicReferenceParsingException(errMsg+"bad Page(Paper#) syntax, no '(' matching ')'",
				        referenceErrMsg);												
			}
			result.pageStr = pageRefStr.substring(0, iParenthesis);
			result.ref = pageRefStr.substring(iParenthesis + 1, pageRefStr.length() - 1); 
			if (result.pageStr.length() == 0) {
				result.pageStr = null;
			}
			// A page may be omitted before the parentheses, but the Paper# inside them may not be
			// empty.
			if (result.ref.length() == 0) {
				throw new DicReferenceParsingException(errMsg+"Paper# empty", referenceErrMsg);															
			}
		}
		else {
			result.pageStr = pageRefStr;
		}	
		return result;
	}
	
	/**
	 * Splits a reference on commas and rejects it if any subfield has leading or trailing
	 * whitespace. Whitespace inside a subfield is kept, because trim only strips the ends.
	 */
	private static String[] extractTokens(String reference, String referenceErrMsg)
	                                                               	throws DicReferenceParsingException	{
		String[] tokens = StringToolbox.split(reference, ',', true);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tokens.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(tokens[i].trim());
		}
		// The rebuilt string matches the input only when no subfield changed under trim. For
		// example, "PR, 12" is rebuilt as "PR,12", which does not match, so it is rejected.
		if (!reference.equals(sb.toString())) {
			// Fatal error because reference building-blocks could have been wrongly parsed
			throw new DicReferenceParsingException("Embedded blank(s) in reference", referenceErrMsg);								
		}				
		return tokens;
	}
}
