/*
 * Builds texts for a tabler from its layers and from its title settings; the title's automatic
 * template is expanded by the inherited expandTemplateCommonRefsPart.
 */
package janus.gui.viewer.table;

import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.settings.TextSettings;
import janus.math.units.ValueFormat;
import janus.view.RenderingDataParameters;

import java.util.StringTokenizer;

/**
 * Strings of the tablers: the legends of the column groups and the title above the table.
 */
public class TablerStringsManager extends TabbedComponentStringsManager
{
	/**
	 * The values the layer fixes, the axis variable apart, e.g. "T=293.6 K, µ=0.5"; empty when it
	 * fixes none.
	 */
	public String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable axisVariable)
	{
		RenderingDataParameters params = renderDataLayer.getRenderingDataParameters();
		Variable[] variables = renderDataLayer.getRenderDataLayered().getProducerVariables();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < variables.length; i++)
		{
			Variable v = variables[i];
			// The axis variable is left out, and so are the variables the layer does not fix. The
			// separator goes only between entries, so a single fixed variable gives no comma.
			if (v.equals(axisVariable) || !params.isVariableFixed(v))
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(v.getSymbol()).append('=').append(ValueFormat.formatBestUnit(params.getVariableFixedValue(v)));
		}
		return sb.toString();
	}

	/**
	 * The lines of the title: none when it is not displayed, else the automatic template
	 * expanded or the manual text, split at '\n'.
	 */
	public String[] getTitle(TextSettings textSettings)
	{
		if (!textSettings.isDisplay())
			return new String[0];
		// Only the expanded template is trimmed before splitting; the manual text is split as
		// typed.
		String text = textSettings.isAutomatic()
			? expandTemplateCommonRefsPart(textSettings.getAutomaticTemplate()).trim()
			: textSettings.getManualText();
		// The tokenizer skips empty lines, so the text A, two newlines, B gives the two lines A
		// and B, and an empty text gives no line at all; each line is then trimmed.
		StringTokenizer st = new StringTokenizer(text, "\n");
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = st.nextToken().trim();
		return result;
	}
}
