/*
 * Wraps a URL for the visitors. Import copies .zip, .gz and packed URLs to a temporary file first
 * and reads the others as streams.
 */
package janus.format.tools;

import java.io.IOException;
import java.net.URL;

/**
 * A URL to import; .gz, .zip and .jpk URLs are read like the files of the same kind.
 */
public class ImportFileParametersUrl extends ImportFileParameters {
	private final URL url;

	public ImportFileParametersUrl(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}

	public void accept(ImportFileParametersVisitor visitor) throws IOException {
		visitor.visitImportFileParametersUrl(this);
	}
}
