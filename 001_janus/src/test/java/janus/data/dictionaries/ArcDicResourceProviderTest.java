/*
 * Checks dictionary access through ArcDicProvider. It covers the bundled resource singleton, typed
 * lookups and their derived flags, access by dictionary number, the factory that caches
 * folder-based providers, and ArcDicProviderUnion, which takes each dictionary from the first of
 * its providers that has it.
 */
package janus.data.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import janus.data.dictionaries.codes.KeywordCode;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.data.dictionaries.references.DicJournalCodes;

import org.junit.Test;

public class ArcDicResourceProviderTest
{
	/**
	 * This is the shared singleton, so every test reads the same bundled dictionaries.
	 */
	private final ArcDicProvider dics = ArcDicResourceProvider.INSTANCE;

	@Test
	public void lookupsInBundledDictionaries()
	{
		// The element dictionary is keyed by the atomic number as a string and gives back the
		// symbol.
		assertEquals("FE", dics.getElementCodes().getElementCode("26").getSymbol());
		// Fixed-width keys: the trailing blank of a padded institute key does not matter
		assertTrue(dics.getInstituteCodes().containsKey("2FR SAC "));
		// The same entry is found with the unpadded key as well.
		InstituteCode saclay = dics.getInstituteCodes().getInstituteCode("2FR SAC");
		assertEquals("FR", saclay.getCountryCode());
		assertEquals("SAC", saclay.getCindaCode());
		assertEquals("Cross section", dics.getNewQuantityCodes().getNewQuantityCode(",SIG").getExpansion());
		assertEquals("CS", dics.getNewReactionTypeCodes().getNewReactionTypeCode("CS").getWebQuantity());
	}

	@Test
	public void blankFieldIsAbsent()
	{
		KeywordCode institute = dics.getKeywordCodes().getKeywordCode("INSTITUTE");
		// This keyword entry carries an intern number of 3 and points to dictionary 3.
		assertEquals(3, institute.getIntern());
		assertTrue(institute.hasDictionary());
		assertEquals(3, institute.getDictionaryCode());
		// The EXP-YEAR entry points to no dictionary, so hasDictionary is false.
		assertFalse(dics.getKeywordCodes().getKeywordCode("EXP-YEAR").hasDictionary());
		assertEquals("OBS", dics.getKeywordCodes().getKeywordCode("RESULTS").getStatusCode());
		// The SF2/SF3 and resonance flags are booleans read from the entries, true for one and
		// false for the other.
		assertTrue(dics.getParticlesCodes().getParticleCode("E").isAllowedForSF2());
		assertFalse(dics.getParticlesCodes().getParticleCode("E").isAllowedForSF3());
		assertTrue(dics.getNewQuantityCodes().getNewQuantityCode(",WID").isResonanceQuantity());
		assertFalse(dics.getNewQuantityCodes().getNewQuantityCode(",SIG").isResonanceQuantity());
	}

	@Test
	public void dictionariesByNumber()
	{
		// A typed dictionary, once; an untyped one gives plain entries
		assertSame(dics.getJournalCodes(), dics.getDictionary(5));
		// Dictionary 21 has no typed class, so its entries are read through the generic entry
		// adapter.
		assertEquals("Time of flight", dics.getDictionary(21).getEntryAdapter("TOF").getExpansion());
		// Number 11 has no raw dictionary. getRawDictionary returns null for it, while
		// getDictionary throws, as the next test expects.
		assertNull(dics.getRawDictionary(11));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownDictionaryRefused()
	{
		dics.getDictionary(11);
	}

	@Test
	public void factoryReadsAFolderOnce() throws Exception
	{
		// A null folder yields the bundled singleton itself.
		assertSame(dics, ArcDicProviderFactory.getArcDicProvider(null));
		// Finds the DICTS resource folder on disk through its URI. This needs the resources to be
		// plain files rather than entries inside an archive.
		String folder = new java.io.File(ArcDicResourceProvider.class.getResource("DICTS").toURI()).getPath();
		ArcDicProvider fromFolder = ArcDicProviderFactory.getArcDicProvider(folder);
		assertTrue(fromFolder instanceof ArcDicProviderFolder);
		// A second request for the same folder returns the same instance, so providers are cached
		// by folder path.
		assertSame(fromFolder, ArcDicProviderFactory.getArcDicProvider(folder));
		assertEquals("Physical Review", fromFolder.getJournalCodes().getJournalCode("PR").getExpansion());
	}

	@Test
	public void unionTakesFirstProviderThatHasTheDictionary()
	{
		final ArcDic journals = new ArcDic(5, "Journals", new String[] {"expansion"});
		journals.put(new ArcDicEntry("ZZJ", "", new String[] {"Some journal"}));
		// This provider knows only dictionary 5. Its openResource throws, so any attempt to load a
		// resource through it would fail the test.
		ArcDicProvider onlyJournals = new ArcDicProviderAbstract()
		{
			protected java.io.InputStream openResource(String fileName)
			{
				throw new IllegalStateException();
			}
			public ArcDic getRawDictionary(int n)
			{
				return n == 5 ? journals : null;
			}
		};
		// The union asks onlyJournals first. The whole journal dictionary comes from it, so "PR"
		// from the bundled dictionary is absent, showing that entries are not merged. Element
		// codes, which onlyJournals lacks, fall through to the bundled provider.
		ArcDicProvider union = new ArcDicProviderUnion(onlyJournals, dics);
		DicJournalCodes unionJournals = union.getJournalCodes();
		assertTrue(unionJournals.containsKey("ZZJ"));
		assertFalse(unionJournals.containsKey("PR"));
		assertEquals("FE", union.getElementCodes().getElementCode("26").getSymbol());
	}
}
