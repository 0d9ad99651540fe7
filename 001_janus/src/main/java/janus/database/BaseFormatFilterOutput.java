/*
 * Output through which an import writes into a base: it adds overwrite refs, the commit, rollback
 * and close steps, and the folder of the import logs to FormatFilterOutput.
 */
package janus.database;

import janus.db.RelativesRefs;
import janus.format.FormatFilterOutput;

import java.io.File;

/**
 * The output through which an import writes into a base.
 */
public interface BaseFormatFilterOutput extends FormatFilterOutput {

	/**
	 * Every refs put afterwards is overwritten by the levels set in refs (for example, to store
	 * an evaluation under another dataset).
	 */
	public void setOverwriteRelativesRefs(RelativesRefs refs);

	public void commit() throws BaseException;

	public void rollback() throws BaseException;

	public void close() throws BaseException;

	/**
	 * @return the folder of the import logs
	 */
	public File getLogPath();

}
