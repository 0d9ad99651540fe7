/*
 * Base of the input kinds. Each subclass's accept calls its matching visit method, so Import's
 * visitors choose how to read an input without instanceof tests.
 */
package janus.format.tools;

import java.io.IOException;

/**
 * One input of an import: a file (or folder), a stream or a URL.
 */
public abstract class ImportFileParameters {
	/**
	 * May stay null; Import then shows "Reading data".
	 */
	private String evaluationLongName;

	/**
	 * Name of this input shown to the user (for example the file name).
	 */
	public void setEvaluationLongName(String evaluationLongName) {
		this.evaluationLongName = evaluationLongName;
	}

	public String getEvaluationLongName() {
		return evaluationLongName;
	}

	public abstract void accept(ImportFileParametersVisitor visitor) throws IOException;
}
