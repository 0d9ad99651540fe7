/*
 * Checks DicReferenceParser, which splits a comma-separated reference by its leading type code
 * into typed reference objects. It recognises journal, report and library codes from the bundled
 * dictionaries. A refused reference throws DicReferenceParsingException, whose message type names
 * the fault found.
 */
package janus.data.references;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;

import org.junit.Test;

public class DicReferenceParserTest
{
	private final ArcDicProvider dics = ArcDicResourceProvider.INSTANCE;

	@Test
	public void journalReference() throws DicReferenceParsingException
	{
		// Type J yields a journal reference built from a code, a volume, a part in parentheses and
		// a page with a paper number. The getters strip the parentheses, and toString rebuilds the
		// original text.
		DicReferenceJK ref = (DicReferenceJK) DicReferenceParser.parse(dics, "J,PR,42,(3),123(7)", "msg");
		assertEquals("PR", ref.getJournalCode().getKey());
		assertEquals("42", ref.getVolume());
		assertEquals("3", ref.getPart());
		assertEquals("123", ref.getPage());
		assertEquals("7", ref.getPaper());
		assertEquals("J,PR,42,(3),123(7)", ref.toString());
	}

	@Test
	public void reportTakesLongestKnownCode() throws DicReferenceParsingException
	{
		// The report code is the longest known dictionary code that prefixes the field, here
		// "JAERI-M-"; the rest, "5000", is the number. "(2)" becomes the volume part, and the
		// missing page is null.
		DicReferencePRS ref = (DicReferencePRS) DicReferenceParser.parse(dics, "R,JAERI-M-5000,(2)", "msg");
		assertEquals("JAERI-M-", ref.getReportCode().getKey());
		assertEquals("5000", ref.getNumber());
		assertEquals("2", ref.getVolumePart());
		assertNull(ref.getPage());
	}

	@Test
	public void dataLibraryVersionAndMaterial() throws DicReferenceParsingException
	{
		// Type 3 is a data library: the known code prefix is the library, the remainder is the
		// version, and the last field is the material.
		DicReferenceDataLibrary ref = (DicReferenceDataLibrary) DicReferenceParser.parse(dics, "3,ENDF/B-VII.1,9237", "msg");
		assertEquals("ENDF/B-", ref.getLibraryCode().getKey());
		assertEquals("VII.1", ref.getVersionDataset());
		assertEquals("9237", ref.getMatId());
	}

	@Test
	public void refusedReferences()
	{
		// These four references are refused, in order, for an embedded blank, the unknown type Q,
		// a report code in a journal reference, and a parenthesis in a thesis page.
		assertRefused("J,PR, 42,123", "Embedded blank(s) in reference");
		assertRefused("Q,PR,42", "Unknown reference type");
		assertRefused("J,BNL-,1,2", "Bad Journal reference coding, not a Journal code, but a Report code");
		assertRefused("T,SMITH,12(3)", "Bad Thesis reference coding, parenthesis in Page subfield?");
	}

	private void assertRefused(String reference, String messageType)
	{
		// fail is reached only if parse accepts the reference; otherwise the thrown message type
		// must match.
		try
		{
			DicReferenceParser.parse(dics, reference, "msg");
			fail(reference);
		}
		catch (DicReferenceParsingException e)
		{
			assertEquals(messageType, e.getMessageType());
		}
	}
}
