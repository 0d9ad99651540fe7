/*
 * Sets the lookup contract shared by the providers: a dictionary is addressed by its number and
 * returned either raw as an ArcDic or wrapped in an adapter. Each typed getter is a shortcut for
 * one fixed number. Implementations decide where the data is read from, so callers deal only with
 * numbers and adapter types.
 */
package janus.data.dictionaries;

import janus.data.dictionaries.cinda.DicNewCindaQuantityCodes;
import janus.data.dictionaries.cinda.DicNewDataLibrariesCindaCodes;
import janus.data.dictionaries.cinda.DicWorkTypes;
import janus.data.dictionaries.codes.DicCompoundCodes;
import janus.data.dictionaries.codes.DicElementCodes;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.DicParticlesCodes;
import janus.data.dictionaries.codes.DicProcessCodes;
import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.quantities.DicNewQuantityCodes;
import janus.data.dictionaries.quantities.DicNewReactionTypeCodes;
import janus.data.dictionaries.quantities.DicWebQuantityCodes;
import janus.data.dictionaries.references.DicBookCodes;
import janus.data.dictionaries.references.DicConferenceCodes;
import janus.data.dictionaries.references.DicJournalCodes;
import janus.data.dictionaries.references.DicReferenceTypes;
import janus.data.dictionaries.references.DicRelatedReferenceCodes;
import janus.data.dictionaries.references.DicReportCodes;

/**
 * Gives the ARCDIC dictionaries, by number or typed.
 */
public interface ArcDicProvider
{
	// The dictionary numbers (EXFOR numbering; 901 is local to this program)
	int DIC_KEYWORDS = 2;
	/**
	 * These constants are the keys passed to getRawDictionary and getDictionary and the cases
	 * createAdapter switches on. Each must therefore match the number written for its dictionary
	 * in DICT_ARC.TOP, or that dictionary is never found under its constant.
	 */
	int DIC_INSTITUTES = 3;
	int DIC_REFERENCE_TYPES = 4;
	int DIC_JOURNALS = 5;
	int DIC_REPORTS = 6;
	int DIC_CONFERENCES = 7;
	int DIC_ELEMENTS = 8;
	int DIC_RELATED_REFERENCES = 17;
	int DIC_PROCESSES = 30;
	int DIC_PARTICLES = 33;
	int DIC_CINDA_QUANTITIES = 45;
	int DIC_WEB_QUANTITIES = 113;
	int DIC_DATA_LIBRARIES = 144;
	int DIC_BOOKS = 207;
	int DIC_COMPOUNDS = 209;
	int DIC_REACTION_TYPES = 213;
	int DIC_QUANTITIES = 236;
	int DIC_WORK_TYPES = 901;

	/**
	 * @return The dictionary of this number, null if this provider has none.
	 */
	ArcDic getRawDictionary(int dictionaryNumber);
	/**
	 * @return The dictionary of this number wrapped in its typed adapter (e.g. DicJournalCodes
	 * for 5). An unknown number throws IllegalArgumentException.
	 */
	ArcDicAdapter getDictionary(int dictionaryNumber);

	/**
	 * In the providers here each typed getter ends in getDictionary of one constant above, cast to
	 * its class. It therefore fails the same way getDictionary does when that number is missing.
	 */
	DicKeywordCodes getKeywordCodes();
	DicInstituteCodes getInstituteCodes();
	DicReferenceTypes getReferenceTypes();
	DicJournalCodes getJournalCodes();
	DicReportCodes getReportCodes();
	DicConferenceCodes getConferenceCodes();
	DicElementCodes getElementCodes();
	DicRelatedReferenceCodes getRelatedReferenceCodes();
	DicProcessCodes getProcessCodes();
	DicParticlesCodes getParticlesCodes();
	DicNewCindaQuantityCodes getNewCindaQuantityCodes();
	DicWebQuantityCodes getWebQuantityCodes();
	DicNewDataLibrariesCindaCodes getNewDataLibrariesCindaCodes();
	DicBookCodes getBookCodes();
	DicCompoundCodes getCompoundCodes();
	DicNewReactionTypeCodes getNewReactionTypeCodes();
	DicNewQuantityCodes getNewQuantityCodes();
	DicWorkTypes getWorkTypes();
}
