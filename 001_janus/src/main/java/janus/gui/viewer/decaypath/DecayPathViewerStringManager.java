package janus.gui.viewer.decaypath;

import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TextSettings;

import java.awt.Graphics2D;
import java.util.StringTokenizer;

import org.brametro.tools.FontToolbox;

public class DecayPathViewerStringManager extends TabbedComponentStringsManager
{
	//-----------------------------------------------------------------------
	// IMPLEMENTATION of the abstract methods
	//-----------------------------------------------------------------------

	public String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable axisVariable)
	{
		throw new RuntimeException("Not implemented");
	}

	public String[] getTitle(Graphics2D g, int maxWidth, TextBoxSettings textBoxSettings, TextSettings textSettings)
	{
		// The automatic title is always computed; getWrapped decides whether it or the manual text
		// is used.
		return getWrapped(g, maxWidth, textBoxSettings, textSettings, getAutomaticTitle(textSettings));
	}

	/**
	 * Return the list of all lines of the title. If the text settings is in
	 * manual mode and manual string is not wrapped, the lines should be separated
	 * with '\n' character
	 */
	private String[] getWrapped(Graphics2D g, int width, TextBoxSettings textBoxSettings, TextSettings textSettings, String automaticText)
	{
		// A hidden title yields an empty array, not null.
		if (!textSettings.isDisplay())
			return new String[0];
		if (textSettings.isAutomatic())
		{
			//wrap automatic text to requested width
			String autoText = automaticText;
			String[] wrapped = FontToolbox.wrapString(g, autoText, textBoxSettings.getFont(), width);
			return wrapped;
		}
		else
		{
			String manualText = textSettings.getManualText();
			if (textSettings.isWrapManual())
			{
				//wrap manual text
				String[] wrapped = FontToolbox.wrapString(g, manualText, textBoxSettings.getFont(), width);
				return wrapped;
			}
			else
			{
				//manual text respected, as is
				StringTokenizer st = new StringTokenizer(manualText, "\n");
				int nbTokens = st.countTokens();
				String[] result = new String[nbTokens];
				for (int i = 0; i < result.length; i++)
				{
					result[i] = st.nextToken().trim();
				}
				return result;
			}
		}
	}

	//-----------------------------------------------------------------------
	// special methods
	//-----------------------------------------------------------------------

	public String getAutomaticTitle(TextSettings textSettings)
	{
		// Common refs placeholders are expanded first; the result is then trimmed of surrounding
		// whitespace.
		String result = textSettings.getAutomaticTemplate();
		//common refs pattern
		result = expandTemplateCommonRefsPart(result);
		return result.trim();
	}
}
