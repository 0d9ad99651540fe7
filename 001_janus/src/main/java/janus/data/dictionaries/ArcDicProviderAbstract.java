/*
 * Loads every ARCDIC dictionary from the source the subclass's openResource reads, and serves them
 * raw or through typed adapters. loading calls loadDictionnaries, which reads the DICT_ARC.TOP
 * index and parses the column specs on each line. It then reads the named file and turns each of
 * its lines into an ArcDicEntry of a new ArcDic, stored by number. getDictionary wraps a stored
 * ArcDic in the adapter createAdapter picks for its number and caches it, and the typed getters
 * cast that result. Until loading has run the map is empty, so every lookup finds nothing.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * ArcDic provider reading ARCDIC dictionary files through openResource.
 * <p>
 * DICT_ARC.TOP lists the dictionaries, one a line (lines starting with '#' are comments):
 * <pre>number file name key:first-last status:first-last field:first-last ... expansion:first-</pre>
 * The column ranges are 1-based and inclusive, an empty last column runs to the end of the line.
 * Each dictionary file holds one entry a line in those columns. The key keeps its inner blanks,
 * the other values are trimmed and a blank field is absent (null).
 */
public abstract class ArcDicProviderAbstract implements ArcDicProvider
{
	/**
	 * ArcDic by dictionary number (Integer).
	 */
	private Map dictionaries = new HashMap();
	/**
	 * Typed ArcDicAdapter by dictionary number (Integer), built on first use.
	 */
	private Map adapters = new HashMap();

	/**
	 * Open a dictionary file.
	 * 
	 * @param fileName The file name, e.g. DICT_ARC.TOP.
	 * @return The input stream to read the file.
	 */
	protected abstract InputStream openResource(String fileName) throws IOException;

	/**
	 * Loads the dictionaries; a failure is thrown as a RuntimeException.
	 */
	protected void loading()
	{
		try
		{
			loadDictionnaries();
		}
		catch (IOException e)
		{
			// Only IOException is wrapped. A badly formed index line throws NumberFormatException,
			// NoSuchElementException or IndexOutOfBoundsException, which pass through unchanged.
			throw new RuntimeException("Cannot load the ARCDIC dictionaries: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads DICT_ARC.TOP, then every dictionary file it lists.
	 */
	protected void loadDictionnaries() throws IOException
	{
		List top = readLines("DICT_ARC.TOP");
		for (int i = 0; i < top.size(); i++)
		{
			// Tokens split on whitespace, so the number, file and name must each be one word and
			// no column spec may contain a blank.
			StringTokenizer st = new StringTokenizer((String) top.get(i));
			int number = Integer.parseInt(st.nextToken());
			String fileName = st.nextToken();
			String name = st.nextToken();
			// columns[j] = {first, last} (0-based, last exclusive, -1 for the end of line), key and
			// status first
			List names = new ArrayList();
			List columns = new ArrayList();
			while (st.hasMoreTokens())
			{
				String spec = st.nextToken();
				int colon = spec.indexOf(':');
				// The search starts at the colon, so a '-' inside the field name is not taken as
				// the range dash.
				int dash = spec.indexOf('-', colon);
				names.add(spec.substring(0, colon));
				String last = spec.substring(dash + 1);
				// "key:1-7" becomes {0, 7}. Subtracting 1 turns the 1-based first column into a
				// 0-based start, and the inclusive 1-based last equals the exclusive 0-based end,
				// so substring yields columns 1 to 7. "expansion:40-" becomes {39, -1}.
				columns.add(new int[] {Integer.parseInt(spec.substring(colon + 1, dash)) - 1,
				                       last.length() == 0 ? -1 : Integer.parseInt(last)});
			}
			// The first two specs are taken as key and status by position, whatever they are
			// named, so each index line needs at least two of them. The remaining specs keep their
			// listed order in the fields array.
			String[] fieldNames = (String[]) names.subList(2, names.size()).toArray(new String[0]);
			ArcDic dic = new ArcDic(number, name, fieldNames);
			List lines = readLines(fileName);
			for (int l = 0; l < lines.size(); l++)
			{
				String line = (String) lines.get(l);
				String[] fields = new String[fieldNames.length];
				for (int f = 0; f < fields.length; f++)
				{
					// Adding 2 skips the key and status ranges, so field f reads the spec listed
					// after them.
					String value = column(line, (int[]) columns.get(f + 2)).trim();
					fields[f] = value.length() > 0 ? value : null;
				}
				// The status is trimmed but kept as "" when blank rather than null, and the key
				// goes through ArcDic.trimKey instead of trim.
				dic.put(new ArcDicEntry(ArcDic.trimKey(column(line, (int[]) columns.get(0))),
				                        column(line, (int[]) columns.get(1)).trim(), fields));
			}
			// A number listed twice in the index keeps only the dictionary read last.
			dictionaries.put(new Integer(number), dic);
		}
	}

	/**
	 * @return The text of the line in these columns, shorter (or empty) if the line is.
	 */
	private static String column(String line, int[] range)
	{
		// For a line of length 30, {20, 40} ends at 30 and gives columns 21 to 30. {35, 40} gives
		// "" because the start passes the end, and {5, -1} gives everything from column 6.
		int end = range[1] < 0 ? line.length() : Math.min(range[1], line.length());
		return range[0] < end ? line.substring(range[0], end) : "";
	}

	/**
	 * @return The lines of the file except blank and comment ('#') lines. The stream is read
	 * completely and closed.
	 */
	private List readLines(String fileName) throws IOException
	{
		List lines = new ArrayList();
		// ISO-8859-1 maps each byte to exactly one char, so the column numbers count bytes of the
		// file.
		BufferedReader in = new BufferedReader(new InputStreamReader(openResource(fileName), "ISO-8859-1"));
		try
		{
			String line;
			// The '#' test runs on the untrimmed line, so only a '#' in the first column marks a
			// comment. Lines holding only blanks are dropped as well.
			while ((line = in.readLine()) != null)
				if (line.trim().length() > 0 && !line.startsWith("#"))
					lines.add(line);
		}
		finally
		{
			// Closing in finally releases the stream from openResource even when reading fails.
			in.close();
		}
		return lines;
	}

	public ArcDic getRawDictionary(int dictionaryNumber)
	{
		// Returns the stored ArcDic itself, without locking. An unknown number, or any number
		// before loading, gives null.
		return (ArcDic) dictionaries.get(new Integer(dictionaryNumber));
	}

	/**
	 * Synchronized so the check and the put on the adapter cache happen together, giving one
	 * adapter per number; later calls return that same instance.
	 */
	public synchronized ArcDicAdapter getDictionary(int dictionaryNumber)
	{
		Integer n = new Integer(dictionaryNumber);
		ArcDicAdapter adapter = (ArcDicAdapter) adapters.get(n);
		if (adapter == null)
		{
			ArcDic dic = getRawDictionary(dictionaryNumber);
			if (dic == null)
				throw new IllegalArgumentException("Unknown dictionary " + dictionaryNumber);
			adapter = createAdapter(dic);
			adapters.put(n, adapter);
		}
		return adapter;
	}

	/**
	 * @return The typed adapter of a dictionary, a plain ArcDicAdapter for the untyped ones.
	 */
	private static ArcDicAdapter createAdapter(ArcDic dic)
	{
		// The case is chosen by the number the ArcDic carries, so the adapter class follows the
		// number given in DICT_ARC.TOP.
		switch (dic.getNumber())
		{
		case DIC_KEYWORDS: return new DicKeywordCodes(dic);
		case DIC_INSTITUTES: return new DicInstituteCodes(dic);
		case DIC_REFERENCE_TYPES: return new DicReferenceTypes(dic);
		case DIC_JOURNALS: return new DicJournalCodes(dic);
		case DIC_REPORTS: return new DicReportCodes(dic);
		case DIC_CONFERENCES: return new DicConferenceCodes(dic);
		case DIC_ELEMENTS: return new DicElementCodes(dic);
		case DIC_RELATED_REFERENCES: return new DicRelatedReferenceCodes(dic);
		case DIC_PROCESSES: return new DicProcessCodes(dic);
		case DIC_PARTICLES: return new DicParticlesCodes(dic);
		case DIC_CINDA_QUANTITIES: return new DicNewCindaQuantityCodes(dic);
		case DIC_WEB_QUANTITIES: return new DicWebQuantityCodes(dic);
		case DIC_DATA_LIBRARIES: return new DicNewDataLibrariesCindaCodes(dic);
		case DIC_BOOKS: return new DicBookCodes(dic);
		case DIC_COMPOUNDS: return new DicCompoundCodes(dic);
		case DIC_REACTION_TYPES: return new DicNewReactionTypeCodes(dic);
		case DIC_QUANTITIES: return new DicNewQuantityCodes(dic);
		case DIC_WORK_TYPES: return new DicWorkTypes(dic);
		// Any other number listed in the index gets a plain adapter, reachable only through
		// getDictionary.
		default: return new ArcDicAdapter(dic);
		}
	}

	/**
	 * Each typed getter casts getDictionary of one constant, and the cast matches because
	 * createAdapter maps that constant to this class. A missing dictionary surfaces as the
	 * IllegalArgumentException thrown by getDictionary.
	 */
	public DicKeywordCodes getKeywordCodes()
	{
		return (DicKeywordCodes) getDictionary(DIC_KEYWORDS);
	}
	public DicInstituteCodes getInstituteCodes()
	{
		return (DicInstituteCodes) getDictionary(DIC_INSTITUTES);
	}
	public DicReferenceTypes getReferenceTypes()
	{
		return (DicReferenceTypes) getDictionary(DIC_REFERENCE_TYPES);
	}
	public DicJournalCodes getJournalCodes()
	{
		return (DicJournalCodes) getDictionary(DIC_JOURNALS);
	}
	public DicReportCodes getReportCodes()
	{
		return (DicReportCodes) getDictionary(DIC_REPORTS);
	}
	public DicConferenceCodes getConferenceCodes()
	{
		return (DicConferenceCodes) getDictionary(DIC_CONFERENCES);
	}
	public DicElementCodes getElementCodes()
	{
		return (DicElementCodes) getDictionary(DIC_ELEMENTS);
	}
	public DicRelatedReferenceCodes getRelatedReferenceCodes()
	{
		return (DicRelatedReferenceCodes) getDictionary(DIC_RELATED_REFERENCES);
	}
	public DicProcessCodes getProcessCodes()
	{
		return (DicProcessCodes) getDictionary(DIC_PROCESSES);
	}
	public DicParticlesCodes getParticlesCodes()
	{
		return (DicParticlesCodes) getDictionary(DIC_PARTICLES);
	}
	public DicNewCindaQuantityCodes getNewCindaQuantityCodes()
	{
		return (DicNewCindaQuantityCodes) getDictionary(DIC_CINDA_QUANTITIES);
	}
	public DicWebQuantityCodes getWebQuantityCodes()
	{
		return (DicWebQuantityCodes) getDictionary(DIC_WEB_QUANTITIES);
	}
	public DicNewDataLibrariesCindaCodes getNewDataLibrariesCindaCodes()
	{
		return (DicNewDataLibrariesCindaCodes) getDictionary(DIC_DATA_LIBRARIES);
	}
	public DicBookCodes getBookCodes()
	{
		return (DicBookCodes) getDictionary(DIC_BOOKS);
	}
	public DicCompoundCodes getCompoundCodes()
	{
		return (DicCompoundCodes) getDictionary(DIC_COMPOUNDS);
	}
	public DicNewReactionTypeCodes getNewReactionTypeCodes()
	{
		return (DicNewReactionTypeCodes) getDictionary(DIC_REACTION_TYPES);
	}
	public DicNewQuantityCodes getNewQuantityCodes()
	{
		return (DicNewQuantityCodes) getDictionary(DIC_QUANTITIES);
	}
	public DicWorkTypes getWorkTypes()
	{
		return (DicWorkTypes) getDictionary(DIC_WORK_TYPES);
	}
}
