/*
 * Builds the texts drawn around a plot: a legend for each data layer, the title, and the X and Y
 * axis labels. The labels come from the automatic template of their TextSettings, with the axis
 * name and unit filled in before the base class expands its common references. getWrapped then
 * chooses between automatic and manual text and cuts it into lines. The X axis name can change
 * with the X variable, while the Y name is fixed at construction.
 */
package janus.gui.viewer.plot;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.gui.module.mframe.TabbedComponentStringsManager;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueFormat;
import janus.view.RenderingDataParameters;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.brametro.tools.FontToolbox;
import org.brametro.tools.StringToolbox;

/**
 * Strings of a plotter: tab title and legends (from the base class), title and axis labels.
 */
public class PlotterStringsManager extends TabbedComponentStringsManager {

	/** Name of the quantity on the X axis. */
	private String xAxisName;

	/** Name of the quantity on the Y axis. */
	private final String yAxisName;

	/**
	 * The names are read once here and kept as strings.
	 */
	public PlotterStringsManager(Variable xVariable, PhysDimension yDimension) {
		this(xVariable.getName(), yDimension.getName());
	}

	protected PlotterStringsManager(String xAxisName, String yAxisName) {
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
	}

	/**
	 * Only the X axis name can be replaced. The Y name is final.
	 */
	public void setXAxisVariable(Variable xVariable) {
		xAxisName = xVariable.getName();
	}

	/**
	 * The values of the variables the layer fixes, the axis variable excepted, such as
	 * "E=2 MeV, T=300 K", in the order of the variables.
	 */
	public String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable axisVariable) {
		RenderingDataParameters params = renderDataLayer.getRenderingDataParameters();
		StringBuffer sb = new StringBuffer();
		// The TreeSet sorts the variables by their natural ordering, so a legend keeps the same
		// order whatever order getVariables returns.
		for (Iterator it = new TreeSet(params.getVariables()).iterator(); it.hasNext();) {
			Variable v = (Variable) it.next();
			// The axis variable is skipped, and so is any variable that is not fixed, since it has
			// no single value to print.
			if (v.equals(axisVariable) || !params.isVariableFixed(v)) {
				continue;
			}
			AbstractValue value = params.getVariableFixedValue(v);
			// The separator goes before every entry except the first, so the result has no leading
			// or trailing ", ". A layer with no fixed variable gives "".
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(v.getSymbol()).append('=').append(ValueFormat.formatBestUnit(value));
		}
		return sb.toString();
	}

	/**
	 * Lines of the title, wrapped to maxWidth pixels.
	 */
	public String[] getTitle(Graphics2D g, int maxWidth, TextBoxSettings textBoxSettings, TextSettings textSettings) {
		// The title fills in only the common references, not a name or unit. Trimming removes the
		// spaces left when a reference expands to nothing.
		String automatic = expandTemplateCommonRefsPart(textSettings.getAutomaticTemplate()).trim();
		return getWrapped(g, maxWidth, textBoxSettings, textSettings, automatic);
	}

	/**
	 * Lines of the X axis label, the values of the axis being in xUnit.
	 */
	public String[] getXLabel(Graphics2D g, int maxWidth, TextBoxSettings textBoxSettings, TextSettings textSettings,
			Unit xUnit) {
		return getWrapped(g, maxWidth, textBoxSettings, textSettings,
				expandAxisTemplate(textSettings.getAutomaticTemplate(), xAxisName, xUnit));
	}

	public String[] getYLabel(Graphics2D g, int maxWidth, TextBoxSettings textBoxSettings, TextSettings textSettings,
			Unit yUnit) {
		return getWrapped(g, maxWidth, textBoxSettings, textSettings,
				expandAxisTemplate(textSettings.getAutomaticTemplate(), yAxisName, yUnit));
	}

	/**
	 * Replaces ${name} and ${unit}; a unit without symbol removes "(${unit})" altogether.
	 */
	private String expandAxisTemplate(String template, String name, Unit unit) {
		// A null unit is treated like a unit with an empty symbol.
		String symbol = (unit == null) ? "" : unit.getSymbol();
		String result = template;
		// This removal must come before the plain ${unit} replacement, or an empty symbol would
		// leave "()". For example, "${name} (${unit})" with no symbol becomes "Energy " and then
		// "Energy" after trimming, while with "MeV" it becomes "Energy (MeV)".
		if (symbol.length() == 0) {
			result = StringToolbox.replace(result, "(${unit})", "");
		}
		result = StringToolbox.replace(result, "${unit}", symbol);
		result = StringToolbox.replace(result, "${name}", name);
		return expandTemplateCommonRefsPart(result).trim();
	}

	/**
	 * No line when the text is not displayed or empty; the automatic text, or the manual text,
	 * wrapped to the width, or the manual text cut at its '\n' when it must not be wrapped.
	 */
	private String[] getWrapped(Graphics2D g, int width, TextBoxSettings textBoxSettings, TextSettings textSettings,
			String automaticText) {
		String text = textSettings.isAutomatic() ? automaticText : textSettings.getManualText();
		// Never returns null. A hidden or blank text gives an empty array that callers can loop
		// over.
		if (!textSettings.isDisplay() || (text == null) || (text.trim().length() == 0)) {
			return new String[0];
		}
		// Automatic text is always wrapped to the pixel width. Manual text is wrapped only when
		// isWrapManual is set.
		if (textSettings.isAutomatic() || textSettings.isWrapManual()) {
			return FontToolbox.wrapString(g, text, textBoxSettings.getFont(), width);
		}
		// StringTokenizer skips empty tokens, so "a\n\nb" gives two lines. A line of spaces only
		// still gives "" after trimming.
		StringTokenizer st = new StringTokenizer(text, "\n");
		String[] result = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = st.nextToken().trim();
		}
		return result;
	}
}
