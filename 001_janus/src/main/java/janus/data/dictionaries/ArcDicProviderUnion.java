/*
 * Layers two providers so that dictionaries present in the first override those of the second,
 * number by number. Every call first asks the first provider for the raw dictionary. It then
 * forwards the whole call, typed getters included, to whichever provider was picked, so adapters
 * are built and cached by that provider. Unions can be nested, since a union is itself an
 * ArcDicProvider.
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
 * Union of two providers: each dictionary comes from the first provider that has it.
 */
public class ArcDicProviderUnion implements ArcDicProvider
{
	/**
	 * Checked on every call. Only a null from its getRawDictionary sends a lookup to the second
	 * provider.
	 */
	private ArcDicProvider first;
	/**
	 * Used for every number the first lacks, even when this one lacks it too, so the result then
	 * is whatever the second provider itself does for an unknown number.
	 */
	private ArcDicProvider second;
	/**
	 * Constructor.
	 * 
	 * @param first The provider asked first.
	 * @param second The provider asked for the dictionaries the first one lacks.
	 */
	public ArcDicProviderUnion(ArcDicProvider first, ArcDicProvider second)
	{
		this.first = first;
		this.second = second;
	}
	/**
	 * @return The first provider if it has this dictionary, else the second one.
	 */
	private ArcDicProvider providerOf(int dictionaryNumber)
	{
		// Nothing is cached here, so each call repeats the raw lookup on the first provider.
		return first.getRawDictionary(dictionaryNumber) != null ? first : second;
	}
	public ArcDic getRawDictionary(int dictionaryNumber)
	{
		// For a number neither provider has, this returns whatever the second returns, which is
		// null for providers built on ArcDicProviderAbstract.
		return providerOf(dictionaryNumber).getRawDictionary(dictionaryNumber);
	}
	public ArcDicAdapter getDictionary(int dictionaryNumber)
	{
		// The adapter comes from the same provider as the raw dictionary, so the two never mix
		// sources for one number.
		return providerOf(dictionaryNumber).getDictionary(dictionaryNumber);
	}
	public DicKeywordCodes getKeywordCodes()
	{
		// The chosen provider's own typed getter is called rather than casting getDictionary here,
		// so that provider's caching and cast apply.
		return providerOf(DIC_KEYWORDS).getKeywordCodes();
	}
	public DicInstituteCodes getInstituteCodes()
	{
		return providerOf(DIC_INSTITUTES).getInstituteCodes();
	}
	public DicReferenceTypes getReferenceTypes()
	{
		return providerOf(DIC_REFERENCE_TYPES).getReferenceTypes();
	}
	public DicJournalCodes getJournalCodes()
	{
		return providerOf(DIC_JOURNALS).getJournalCodes();
	}
	public DicReportCodes getReportCodes()
	{
		return providerOf(DIC_REPORTS).getReportCodes();
	}
	public DicConferenceCodes getConferenceCodes()
	{
		return providerOf(DIC_CONFERENCES).getConferenceCodes();
	}
	public DicElementCodes getElementCodes()
	{
		return providerOf(DIC_ELEMENTS).getElementCodes();
	}
	public DicRelatedReferenceCodes getRelatedReferenceCodes()
	{
		return providerOf(DIC_RELATED_REFERENCES).getRelatedReferenceCodes();
	}
	public DicProcessCodes getProcessCodes()
	{
		return providerOf(DIC_PROCESSES).getProcessCodes();
	}
	public DicParticlesCodes getParticlesCodes()
	{
		return providerOf(DIC_PARTICLES).getParticlesCodes();
	}
	public DicNewCindaQuantityCodes getNewCindaQuantityCodes()
	{
		return providerOf(DIC_CINDA_QUANTITIES).getNewCindaQuantityCodes();
	}
	public DicWebQuantityCodes getWebQuantityCodes()
	{
		return providerOf(DIC_WEB_QUANTITIES).getWebQuantityCodes();
	}
	public DicNewDataLibrariesCindaCodes getNewDataLibrariesCindaCodes()
	{
		return providerOf(DIC_DATA_LIBRARIES).getNewDataLibrariesCindaCodes();
	}
	public DicBookCodes getBookCodes()
	{
		return providerOf(DIC_BOOKS).getBookCodes();
	}
	public DicCompoundCodes getCompoundCodes()
	{
		return providerOf(DIC_COMPOUNDS).getCompoundCodes();
	}
	public DicNewReactionTypeCodes getNewReactionTypeCodes()
	{
		return providerOf(DIC_REACTION_TYPES).getNewReactionTypeCodes();
	}
	public DicNewQuantityCodes getNewQuantityCodes()
	{
		return providerOf(DIC_QUANTITIES).getNewQuantityCodes();
	}
	public DicWorkTypes getWorkTypes()
	{
		return providerOf(DIC_WORK_TYPES).getWorkTypes();
	}
}
