/*
 * Base for outputs into a base: put rewrites each incoming refs with the overwrite levels, then
 * hands it to putImpl, so subclasses write only already-rewritten refs.
 */
package janus.database;

import janus.data.Data;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.FormatFilterOutputException;
import janus.format.FormatRefs;
import janus.format.Location;

/**
 * Applies the overwrite refs to every put, then hands it to putImpl.
 */
public abstract class AbstractBaseFormatFilterOutput implements BaseFormatFilterOutput {

	/**
	 * Starts as a new RelativesRefs, so put works even before setOverwriteRelativesRefs is called.
	 */
	private RelativesRefs overwriteRefs = new RelativesRefs();

	public void setOverwriteRelativesRefs(RelativesRefs refs) {
		this.overwriteRefs = refs;
	}

	public void put(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException {
		// Subclasses override putImpl, not put, so that every write goes through the overwrite.
		putImpl(refs.overwriteWith(overwriteRefs), data, formatRefs, location);
	}

	/**
	 * Writes data at refs, the overwrite refs already applied.
	 */
	public abstract void putImpl(AbsoluteRefs refs, Data data, FormatRefs formatRefs, Location location) throws FormatFilterOutputException;

}
