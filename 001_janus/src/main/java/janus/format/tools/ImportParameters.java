/*
 * Plain mutable holder filled by the caller and read by Import. Import keeps the reference, not a
 * copy, and iterates the inputs twice: once to size them and once to import them.
 */
package janus.format.tools;

import janus.database.BaseId;
import janus.format.FormatId;

import java.util.ArrayList;
import java.util.List;

/**
 * What an {@link Import} does: the base to import into, the format of the inputs (AUTO to detect
 * it), the evaluation (dataset) name for all inputs ("AUTO" or null to take it from the files) and
 * the inputs.
 */
public class ImportParameters {
	/**
	 * Compared with equals, which is case-sensitive, so "auto" would be taken as a real dataset
	 * name.
	 */
	public static final String AUTO_EVALUATIONS_NAME = "AUTO";

	private BaseId baseId;
	/**
	 * Null means the format is detected for each input.
	 */
	private FormatId commonFormat;
	private String commonEvaluationsName;
	private final List files = new ArrayList();

	public BaseId getBaseId() {
		return baseId;
	}

	public void setBaseId(BaseId baseId) {
		this.baseId = baseId;
	}

	public FormatId getCommonFormat() {
		return commonFormat;
	}

	public void setCommonFormat(FormatId commonFormat) {
		this.commonFormat = commonFormat;
	}

	public String getCommonEvaluationsName() {
		return commonEvaluationsName;
	}

	public void setCommonEvaluationsName(String commonEvaluationsName) {
		this.commonEvaluationsName = commonEvaluationsName;
	}

	public void addFile(ImportFileParameters fileParameters) {
		files.add(fileParameters);
	}

	/**
	 * List of {@link ImportFileParameters}, in the order they were added.
	 */
	public List getFiles() {
		// The live list, not a copy; adding to it has the same effect as addFile.
		return files;
	}
}
