package janus.format;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.db.AbsoluteRefs;

/**
 * Receives (SAX like) the data found by a {@link FormatFilter}.
 */
public interface FormatFilterOutput {
	/**
	 * @param refs where the data goes (datatype, dataset, category, material, datablock)
	 * @param data the data, null when only the location of a section is reported
	 * @param formatRefs the format references of the data (MAT/MF/MT...)
	 * @param location the place of the data in its file
	 */
	void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException;

	/**
	 * Dictionaries used to decode the codes of the parsed file.
	 */
	ArcDicProvider getDicProvider() throws FormatFilterOutputException;
}
