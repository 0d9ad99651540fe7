/*
 * Base of the export formats. As a Swing FileFilter it shows its description in the file chooser
 * and accepts directories and files ending in its extension. Subclasses supply the parameters
 * panel, the writing and the settings prefix; a caller picks a type, fills the matching
 * parameters, then calls export.
 */
package janus.filters;

import janus.gui.filters.ExportParametersPanel;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * A file format a view can be saved to. It is the file filter of its format in the save dialog,
 * where its panel edits the parameters of the export.
 */
public abstract class ExportType extends FileFilter
{
	/** The file name extension, without the dot. */
	private final String extension;
	private final String description;

	protected ExportType(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	public String getExtension()
	{
		return extension;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Accepts the directories, and the files with the extension of this type (any case).
	 */
	public boolean accept(File f)
	{
		// Both sides are lowercased, so a file named data.CSV matches the extension csv;
		// directories are accepted so the chooser can browse into them.
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	/**
	 * @return the panel editing the parameters of this type, or null when it takes none but the
	 *         output stream
	 */
	public abstract ExportParametersPanel getSpecificPanel();

	/**
	 * Writes the exportable to the output stream of the parameters, which stays open.
	 */
	public abstract void export(Exportable toExport, ExportParameters parameters) throws IOException;

	/**
	 * @return the prefix of the settings keys of this type, ending with '.'
	 */
	public abstract String getSettingsPrefix();
}
