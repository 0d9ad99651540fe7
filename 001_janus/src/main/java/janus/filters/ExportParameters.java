/*
 * Base of the parameter classes: an export type casts it to the subclass it needs, so callers must
 * create the matching subclass.
 */
package janus.filters;

import java.io.OutputStream;

/**
 * What an {@link ExportType} needs to write: the stream to write to, and what subclasses add.
 * The export writes to the stream but does not close it.
 */
public class ExportParameters
{
	private OutputStream outputStream;

	public OutputStream getOutputStream()
	{
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream)
	{
		this.outputStream = outputStream;
	}
}
