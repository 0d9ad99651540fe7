/*
 * Swing panel choosing the pixel size of an exported image, and the base of editors that add rows
 * for other image formats. The constructor lays out the two radio buttons, the width and height
 * spinners and the aspect-ratio box, and records the first free row in nextGridY. It hooks the
 * enabling of the size fields to the custom radio button, then loads stored values through
 * initialValues, which subclasses may override. buildParameters reads the size the exportable
 * prefers and fills the object from createParameters. saveValues writes four keys under the prefix
 * given to the constructor.
 */
package janus.gui.filters;

import janus.filters.ExportImageParameters;
import janus.filters.ExportImageParametersPNG;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.filters.ImageExportable;
import janus.gui.EditorException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.brametro.settings.Settings;

/**
 * Size of an exported image: the size of the view on screen, or a size typed in pixels, in which
 * the drawing may keep its proportions.
 */
public class ExportParametersPNGEditor extends JPanel implements ExportParametersPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	/** Prefix of the settings keys, ending with '.'. */
	private final String settingsPrefix;

	private final JRadioButton jRadioButtonWindowSize = new JRadioButton("Window size");
	private final JRadioButton jRadioButtonCustomSize = new JRadioButton("Custom size :");
	/**
	 * The spinner models start at 800 by 600, accept 1 to 20000 pixels and step by 10.
	 */
	private final JSpinner jSpinnerWidth = new JSpinner(new SpinnerNumberModel(800, 1, 20000, 10));
	private final JSpinner jSpinnerHeight = new JSpinner(new SpinnerNumberModel(600, 1, 20000, 10));
	private final JCheckBox jCheckBoxKeepAspectRatio = new JCheckBox("Keep aspect ratio");

	/** The rows added below the size rows by subclasses start here. */
	protected int nextGridY;

	public ExportParametersPNGEditor()
	{
		this("export.image.png.", "PNG Options");
	}

	public ExportParametersPNGEditor(String settingsPrefix, String title)
	{
		super(new GridBagLayout());
		// Set before initialValues runs at the end of the constructor, because initialValues, and
		// any override of it, builds its keys from this prefix.
		this.settingsPrefix = settingsPrefix;
		setTitle(title);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(jRadioButtonWindowSize);
		buttonGroup.add(jRadioButtonCustomSize);
		jRadioButtonWindowSize.setSelected(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 5, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		add(jRadioButtonWindowSize, gbc);
		gbc.gridy = 1;
		add(jRadioButtonCustomSize, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 2;
		add(new JLabel("Width :"), gbc);
		gbc.gridx = 1;
		add(jSpinnerWidth, gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		add(new JLabel("Height :"), gbc);
		gbc.gridx = 1;
		add(jSpinnerHeight, gbc);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		add(jCheckBoxKeepAspectRatio, gbc);
		nextGridY = 5;

		// Within the ButtonGroup this button fires an ItemEvent when it is selected and also when
		// the other button takes the selection, so one listener covers both directions.
		jRadioButtonCustomSize.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				updateEnabled();
			}
		});

		initialValues();
	}

	/**
	 * The size fields only count for a custom size.
	 */
	private void updateEnabled()
	{
		boolean custom = jRadioButtonCustomSize.isSelected();
		jSpinnerWidth.setEnabled(custom);
		jSpinnerHeight.setEnabled(custom);
		jCheckBoxKeepAspectRatio.setEnabled(custom);
	}

	/**
	 * The parameters object of the type edited.
	 */
	protected ExportImageParameters createParameters()
	{
		return new ExportImageParametersPNG();
	}

	/**
	 * The exportable must be an ImageExportable.
	 */
	public ExportParameters buildParameters(Exportable exportable) throws EditorException
	{
		Dimension source = ((ImageExportable) exportable).getPreferredExportDimension();
		// createParameters is the hook: a subclass returning another ExportImageParameters type
		// gets that object back from here, filled with the sizes.
		ExportImageParameters result = createParameters();
		result.setSourceDimension(source);
		// Example: with custom size chosen and 1024 and 768 typed, the target is 1024x768 whatever
		// the source. With window size, the target is the source itself and the aspect ratio is
		// not kept.
		if (jRadioButtonCustomSize.isSelected())
		{
			result.setTargetDimension(new Dimension(((Number) jSpinnerWidth.getValue()).intValue(),
				((Number) jSpinnerHeight.getValue()).intValue()));
			result.setKeepAspectRatio(jCheckBoxKeepAspectRatio.isSelected());
		}
		else
		{
			result.setTargetDimension(source);
			result.setKeepAspectRatio(false);
		}
		return result;
	}

	/**
	 * Settings not stored yet leave the defaults: window size, 800x600 otherwise.
	 */
	public void initialValues()
	{
		if (Settings.hasValue(settingsPrefix + "custom_size"))
			jRadioButtonCustomSize.setSelected(Settings.getBoolean(settingsPrefix + "custom_size"));
		if (Settings.hasValue(settingsPrefix + "width"))
			jSpinnerWidth.setValue(new Integer(Settings.getInt(settingsPrefix + "width")));
		if (Settings.hasValue(settingsPrefix + "height"))
			jSpinnerHeight.setValue(new Integer(Settings.getInt(settingsPrefix + "height")));
		jCheckBoxKeepAspectRatio.setSelected(Settings.getBoolean(settingsPrefix + "keep_aspect_ratio"));
		// Needed because, when no custom_size key is stored, no ItemEvent fires and the size
		// fields would stay enabled beside the selected window-size button.
		updateEnabled();
	}

	public void saveValues()
	{
		Settings.setBoolean(settingsPrefix + "custom_size", jRadioButtonCustomSize.isSelected());
		Settings.setInt(settingsPrefix + "width", ((Number) jSpinnerWidth.getValue()).intValue());
		Settings.setInt(settingsPrefix + "height", ((Number) jSpinnerHeight.getValue()).intValue());
		Settings.setBoolean(settingsPrefix + "keep_aspect_ratio", jCheckBoxKeepAspectRatio.isSelected());
	}

	protected String getSettingsPrefix()
	{
		return settingsPrefix;
	}

	public void setTitle(String title)
	{
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
