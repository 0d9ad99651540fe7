/*
 * Wraps a File for the visitors. Import's Opener decides from isDirectory and the extension how to
 * read it, so one instance may stand for a whole folder of inputs.
 */
package janus.format.tools;

import java.io.File;
import java.io.IOException;

/**
 * A file to import: a plain file, a .gz, .zip or .jpk (packed) file, or a folder whose files are
 * all imported.
 */
public class ImportFileParametersFile extends ImportFileParameters {
	private final File file;

	public ImportFileParametersFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void accept(ImportFileParametersVisitor visitor) throws IOException {
		visitor.visitImportFileParametersFile(this);
	}
}
