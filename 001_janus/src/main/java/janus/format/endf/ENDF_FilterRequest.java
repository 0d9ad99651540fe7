/*
 * Keeps a set of requested MF numbers: addMF fills it and isMFRequested looks numbers up, so an
 * empty request matches no file.
 */
package janus.format.endf;

import java.util.HashSet;
import java.util.Set;

/**
 * The files (MF) of an ENDF tape that a parse wants; the other files are skipped.
 */
public class ENDF_FilterRequest {
	private final Set MFs = new HashSet();

	public void addMF(int MF) {
		MFs.add(new Integer(MF));
	}

	public boolean isMFRequested(int MF) {
		return MFs.contains(new Integer(MF));
	}
}
