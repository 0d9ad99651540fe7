/*
 * Save dialog exporting a view in one of the types of an export family. createExportFamilyDialog
 * builds a chooser whose filters are the family's types and restores the last folder and type from
 * the settings. It also attaches this panel, which shows the parameters panel of the type chosen.
 * On approval the chooser calls exportSelection, which writes the file and saves type, folder and
 * parameters. Any failure keeps the dialog open.
 */
package janus.gui.filters;

import janus.JanisErrorHandler;
import janus.filters.ExportFamily;
import janus.filters.ExportParameters;
import janus.filters.ExportType;
import janus.filters.Exportable;
import janus.gui.EditorException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;

/**
 * The save dialog of a view. Its file filters are the types of an export family; beside the files
 * it shows the parameters panel of the type chosen. Approving the dialog exports the view to the
 * file chosen (given the extension of the type when it has none) and keeps the type, the folder
 * and the parameters in the settings for the next time.
 */
public class ExportFamilyAccessory extends JPanel implements PropertyChangeListener
{
	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(ExportFamilyAccessory.class);

	private final JFileChooser fileChooser;
	private final ExportFamily exportFamily;
	/**
	 * The view written when the dialog is approved.
	 */
	private final Exportable exportable;

	/** Panel of the type chosen, null when the type takes no parameter. */
	private ExportParametersPanel parametersPanel = null;

	/**
	 * The chooser exports when approved.
	 */
	private static class ExportFileChooser extends JFileChooser
	{
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Set right after construction by createExportFamilyDialog; approveSelection relies on it.
		 */
		private ExportFamilyAccessory accessory;

		public void approveSelection()
		{
			// The dialog closes only if the export succeeded.
			if (accessory.exportSelection())
				super.approveSelection();
		}
	}

	private ExportFamilyAccessory(JFileChooser fileChooser, ExportFamily exportFamily, Exportable exportable)
	{
		super(new BorderLayout());
		this.fileChooser = fileChooser;
		this.exportFamily = exportFamily;
		this.exportable = exportable;
	}

	/**
	 * Makes the save dialog; it exports when the user approves it (showDialog).
	 */
	public static JFileChooser createExportFamilyDialog(ExportFamily exportFamily, Exportable exportable)
	{
		ExportFileChooser fileChooser = new ExportFileChooser();
		ExportFamilyAccessory accessory = new ExportFamilyAccessory(fileChooser, exportFamily, exportable);
		fileChooser.accessory = accessory;
		fileChooser.setDialogTitle("Save");
		// Without the all-files filter, the current filter is always one of the family's types, as
		// exportSelection's cast needs.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setAccessory(accessory);

		String prefix = exportFamily.getSettingsPrefix();
		Settings.restoreJFileChooserState(prefix + "directory", fileChooser);
		// Extension of the type used last, under the family's prefix.
		String lastExtension = Settings.getString(prefix + "type");
		ExportType selectedType = null;
		for (Iterator it = exportFamily.getAvailableTypes().iterator(); it.hasNext();)
		{
			ExportType type = (ExportType) it.next();
			fileChooser.addChoosableFileFilter(type);
			// The first type is chosen by default and then replaced by the one whose extension
			// matches; when no extension is stored, the first stays.
			if (selectedType == null || type.getExtension().equals(lastExtension))
				selectedType = type;
		}
		// Listening starts before the selection, so the panel of the selected type is shown.
		fileChooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, accessory);
		fileChooser.setFileFilter(selectedType);
		// Direct call as well, since setFileFilter fires no change event when the filter does not
		// change.
		accessory.showTypePanel(selectedType);
		return fileChooser;
	}

	/**
	 * Shows the panel of the type chosen.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		showTypePanel((ExportType) evt.getNewValue());
	}

	private void showTypePanel(ExportType type)
	{
		// Clears the previous type's panel before adding the new one.
		removeAll();
		parametersPanel = (type == null) ? null : type.getSpecificPanel();
		if (parametersPanel != null)
			add((JComponent) parametersPanel, BorderLayout.CENTER);
		// The children changed while the chooser may be showing, so layout and painting are
		// redone.
		revalidate();
		repaint();
	}

	/**
	 * Exports to the file chosen.
	 * 
	 * @return true when done, false to leave the dialog open (invalid parameters, overwrite
	 *         refused, write error)
	 */
	boolean exportSelection()
	{
		ExportType type = (ExportType) fileChooser.getFileFilter();
		File file = fileChooser.getSelectedFile();
		if (type == null || file == null)
			return false;
		// A name the type's filter rejects gets its extension: "spectrum" with extension "csv"
		// becomes "spectrum.csv".
		if (!type.accept(file))
			file = new File(file.getPath() + "." + type.getExtension());
		// Refusing to replace returns false, so the user can pick another name.
		if (file.exists() && JOptionPane.showConfirmDialog(fileChooser, file.getName() + " exists. Replace it ?",
			"Save", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;

		Trace.user.info("Export : " + type.getExtension() + " to " + file);
		try
		{
			// Parameters are built before the file is opened, so an exception from buildParameters
			// leaves no file behind.
			ExportParameters parameters = (parametersPanel == null)
				? new ExportParameters() : parametersPanel.buildParameters(exportable);
			// The wait cursor is restored in the finally block, whatever the outcome.
			fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try
			{
				parameters.setOutputStream(out);
				type.export(exportable, parameters);
			}
			finally
			{
				// Closing also flushes the buffer; it runs even when the export throws.
				out.close();
				fileChooser.setCursor(Cursor.getDefaultCursor());
			}
		}
		catch (EditorException e)
		{
			// The exception message is shown as it is and the dialog stays open.
			JOptionPane.showMessageDialog(fileChooser, e.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (IOException e)
		{
			logger.error(e);
			JOptionPane.showMessageDialog(fileChooser, "Can't write " + file + " :\n" + e.getMessage(), "Save",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (Throwable t)
		{
			// Any other failure goes to the application's error handler.
			JanisErrorHandler.catchError(t);
			return false;
		}

		// The settings are saved only after a successful export, so a failed attempt does not
		// change the next dialog's defaults.
		if (parametersPanel != null)
			parametersPanel.saveValues();
		String prefix = exportFamily.getSettingsPrefix();
		Settings.setString(prefix + "type", type.getExtension());
		Settings.storeJFileChooserState(prefix + "directory", fileChooser);
		return true;
	}
}
