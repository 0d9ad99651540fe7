/*
 * Checks UpdateInformations.check against a one-line version file in a temporary folder. A newer
 * available version makes check return true and calls the confirm handler with it and the running
 * version. An equal version returns false and calls nothing.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import update.starter.UpdateConfirmHandler;

public class UpdateInformationsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Records each handler call as "available > current".
	 */
	private final List told = new ArrayList();

	private final UpdateConfirmHandler handler = new UpdateConfirmHandler() {
		public long updateWhen(UpdateInformations updateInfos, int currentVersion) {
			told.add(updateInfos.getVersion() + " > " + currentVersion);
			return 0;
		}
	};

	/**
	 * Writes "version=..." to a fresh temporary file and passes it to check as a file URL.
	 */
	private boolean check(String available, String running) throws Exception {
		File f = folder.newFile();
		FileWriter w = new FileWriter(f);
		w.write("version=" + available + "\n");
		w.close();
		return UpdateInformations.check(f.toURI().toURL(), running, handler);
	}

	@Test
	public void aNewerVersionInTheFileIsTold() throws Exception {
		assertTrue(check("1.0.10", "1.0.9"));
		// The running version "1.0.9" reaches the handler as the integer 10009. 1.0.10 counts as
		// newer, so version parts compare as numbers, not text.
		assertEquals("[1.0.10 > 10009]", told.toString());
	}

	@Test
	public void theSameVersionIsNotTold() throws Exception {
		// "1.0" equals "1.0.0", so a missing part counts as zero.
		assertFalse(check("1.0.0", "1.0"));
		assertTrue(told.isEmpty());
	}
}
