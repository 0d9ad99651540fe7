/*
 * One method per concrete ImportFileParameters. An implementation such as Import's opener or size
 * estimator receives the exact input type through accept, and may throw IOException back to the
 * caller.
 */
package janus.format.tools;

import java.io.IOException;

/**
 * To perform actions on an {@link ImportFileParameters} (double dispatch).
 */
public interface ImportFileParametersVisitor {
	void visitImportFileParametersFile(ImportFileParametersFile ifpFile) throws IOException;

	void visitImportFileParametersStream(ImportFileParametersStream ifpStream) throws IOException;

	void visitImportFileParametersUrl(ImportFileParametersUrl ifpUrl) throws IOException;
}
