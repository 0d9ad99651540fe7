/*
 * Extends the PNG size editor with a transparent-background box and a compressed box, under
 * export.image.emf. keys. The superclass constructor runs the overridden initialValues before this
 * constructor's body, so the transparent box is made by its getter on first use. The new rows are
 * then added from nextGridY, below the size rows. buildParameters gets an ExportImageParametersEMF
 * back from the superclass through the overridden createParameters and adds the transparency flag
 * to it.
 */
package janus.gui.filters;

import janus.filters.ExportImageParameters;
import janus.filters.ExportImageParametersEMF;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.gui.EditorException;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;

import org.brametro.settings.Settings;

/**
 * Parameters of the metafile exports: the image size, a transparent background, and whether the
 * file is compressed (shown only; it is fixed by the type).
 */
public class ExportParametersEMFEditor extends ExportParametersPNGEditor
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * No initializer here. An explicit '= null' would run after the superclass constructor and
	 * discard the box that initialValues already made and set.
	 */
	private JCheckBox jCheckBoxTransparent;
	private JCheckBox jCheckBoxCompressed;

	public ExportParametersEMFEditor()
	{
		super("export.image.emf.", "EMF options");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.gridy = nextGridY++;
		add(getJCheckBoxTransparent(), gbc);
		gbc.gridy = nextGridY++;
		add(getJCheckBoxCompressed(), gbc);
	}

	private JCheckBox getJCheckBoxTransparent()
	{
		// Made on first use: initialValues runs in the superclass constructor, before the fields
		// of this class are set.
		if (jCheckBoxTransparent == null)
			jCheckBoxTransparent = new JCheckBox("Transparent background");
		return jCheckBoxTransparent;
	}

	public JCheckBox getJCheckBoxCompressed()
	{
		if (jCheckBoxCompressed == null)
			jCheckBoxCompressed = new JCheckBox("Compressed");
		return jCheckBoxCompressed;
	}

	protected ExportImageParameters createParameters()
	{
		return new ExportImageParametersEMF();
	}

	public ExportParameters buildParameters(Exportable exportable) throws EditorException
	{
		// The cast holds because createParameters is overridden in this class to return that type.
		ExportImageParametersEMF result = (ExportImageParametersEMF) super.buildParameters(exportable);
		result.setTransparent(getJCheckBoxTransparent().isSelected());
		return result;
	}

	public void initialValues()
	{
		super.initialValues();
		getJCheckBoxTransparent().setSelected(Settings.getBoolean(getSettingsPrefix() + "transparent"));
	}

	public void saveValues()
	{
		super.saveValues();
		Settings.setBoolean(getSettingsPrefix() + "transparent", getJCheckBoxTransparent().isSelected());
	}
}
