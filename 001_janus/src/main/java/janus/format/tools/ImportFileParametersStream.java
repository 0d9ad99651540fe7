/*
 * Wraps a stream the caller has already opened. Import gives it straight to the format and never
 * unzips or unpacks it itself.
 */
package janus.format.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream to import, read once.
 */
public class ImportFileParametersStream extends ImportFileParameters {
	private final InputStream inputStream;

	public ImportFileParametersStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void accept(ImportFileParametersVisitor visitor) throws IOException {
		visitor.visitImportFileParametersStream(this);
	}
}
