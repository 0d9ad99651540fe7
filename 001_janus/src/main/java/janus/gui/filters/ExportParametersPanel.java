/*
 * Contract shared by the export option panels: build the parameters from the values shown, and
 * load or store those values in the application settings.
 */
package janus.gui.filters;

import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.gui.EditorException;

/**
 * Panel editing the parameters of an export type, shown in the save dialog. Its values are read
 * from the application settings when it is made, and stored back after a successful export.
 */
public interface ExportParametersPanel
{
	/**
	 * @return the parameters of the export of this exportable, without output stream
	 * @throws EditorException when a value typed is not valid
	 */
	public ExportParameters buildParameters(Exportable exportable) throws EditorException;

	/**
	 * Shows the values stored in the application settings.
	 */
	public void initialValues();

	/**
	 * Stores the values shown in the application settings.
	 */
	public void saveValues();

	/**
	 * The panels shown with this interface turn the title into a titled border.
	 */
	public void setTitle(String title);
}
