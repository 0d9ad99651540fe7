/*
 * Keeps the refs and producer titles of the data a tab shows, plus the legends the user typed, and
 * builds the tab's strings from them. Every change notifies listeners through the private sender.
 * The event holds null when the set of data changed, and the refs of the data whose manual legend
 * changed otherwise. Automatic legends and template expansion both rest on the ids common to all
 * refs shown, recomputed from getRefsSet on each call. Subclasses supply the legend of a single
 * render data layer.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisId;
import janus.db.RelativesRefs;
import janus.events.JanusEventSender;
import janus.gui.viewer.common.layers.RenderDataLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brametro.tools.StringToolbox;

/**
 * Strings of a tab built from the data it shows: the tab title from the titles of the producers,
 * the legend of each data (automatic, or set by the user), and the parts of the refs common to
 * every data that templates such as "${dataset} ${material}" hold.
 */
public abstract class TabbedComponentStringsManager {

	/** Refs of the data shown, in the order they were added */
	private final List refsList = new ArrayList();
	/** Titles of the producers, one per data shown */
	private final List titles = new ArrayList();
	/** AbsoluteRefs to the legend the user set */
	private final Map manualLegends = new HashMap();

	/**
	 * The sender only holds the listeners. fireStringsChanged fires the events itself, reading the
	 * listeners through getListeners.
	 */
	private final StringsEventSender eventSender = new StringsEventSender();

	public void addListener(TabbedComponentStringsManagerListener listener) {
		eventSender.addListener(listener);
	}

	private void fireStringsChanged(AbsoluteRefs refs) {
		TabbedComponentStringsManagerEvent e = new TabbedComponentStringsManagerEvent(this, refs);
		for (Iterator it = eventSender.getListeners().iterator(); it.hasNext();) {
			try {
				((TabbedComponentStringsManagerListener) it.next()).onTabbedComponentStringsManagerEvent(e);
			} catch (Throwable t) {
				JanisErrorHandler.catchError(t);
			}
		}
	}

	/**
	 * A data is now shown, made by a producer of the given title.
	 */
	public void addProducer(AbsoluteRefs refs, String title) {
		refsList.add(refs);
		titles.add(title);
		fireStringsChanged(null);
	}

	/**
	 * A data is no more shown; its manual legend is forgotten.
	 */
	public void removeProducer(AbsoluteRefs refs, String title) {
		// Each list drops its first equal element, independently. With data A and B both titled
		// 'Plot', removing A leaves one 'Plot' in titles, so the tab string still shows it.
		refsList.remove(refs);
		titles.remove(title);
		manualLegends.remove(refs);
		fireStringsChanged(null);
	}

	/**
	 * @return the distinct titles of the producers, separated by ", "
	 */
	public String getTabString() {
		// The order of first appearance is kept: titles Plot, Table, Plot give 'Plot, Table'.
		List distinct = new ArrayList();
		for (Iterator it = titles.iterator(); it.hasNext();) {
			Object title = it.next();
			if (!distinct.contains(title))
				distinct.add(title);
		}
		return StringToolbox.join(", ", distinct);
	}

	/**
	 * @return the refs of the data shown
	 */
	protected AbsoluteRefsSet getRefsSet() {
		// A hash set, so the same refs added twice count once. With only duplicates shown,
		// getLegendForData then gives the full short string.
		AbsoluteRefsSet result = new AbsoluteRefsHashSet();
		result.addAll(refsList);
		return result;
	}

	/**
	 * The legend of a data: the one the user set, or else what tells it from the other data shown
	 * (all its refs when it is alone).
	 */
	public String getLegendForData(AbsoluteRefs refs) {
		if (isManualLegend(refs))
			return getManualLegendForData(refs);
		AbsoluteRefsSet refsSet = getRefsSet();
		if (refsSet.size() > 1) {
			// Example: for two data that differ only in material, every other level is common, so
			// each legend is the short string of what remains, its material. The fallback below
			// covers refs with nothing left once the common part is taken out.
			String own = refs.substractRelativesRefs(refsSet.getCommonRelativesRefs()).toShortString();
			if (own.length() > 0)
				return own;
		}
		return refs.toShortString();
	}

	public boolean isManualLegend(AbsoluteRefs refs) {
		return manualLegends.containsKey(refs);
	}

	/**
	 * @return the legend the user set, or null
	 */
	public String getManualLegendForData(AbsoluteRefs refs) {
		return (String) manualLegends.get(refs);
	}

	/**
	 * @param legend the legend, or null to go back to the automatic legend
	 */
	public void setManualLegendForData(AbsoluteRefs refs, String legend) {
		if (legend == null)
			manualLegends.remove(refs);
		else
			manualLegends.put(refs, legend);
		// Fired with the refs, unlike the producer changes, since only this data's legend changes.
		fireStringsChanged(refs);
	}

	/**
	 * Replaces ${base}, ${datatype}, ${dataset}, ${category}, ${material} and ${datablock} by the id
	 * that every data shown has at that level, or by nothing when they differ.
	 */
	protected String expandTemplateCommonRefsPart(String template) {
		// The common part is computed once for all six patterns. Example: with every data in one
		// dataset but two materials, '${dataset} ${material}' gives the dataset's short id
		// followed by a space.
		RelativesRefs common = getRefsSet().getCommonRelativesRefs();
		String result = template;
		result = replaceId(result, "${base}", common.getConnectionId());
		result = replaceId(result, "${datatype}", common.getDatatypeId());
		result = replaceId(result, "${dataset}", common.getDatasetId());
		result = replaceId(result, "${category}", common.getCategoryId());
		result = replaceId(result, "${material}", common.getMaterialId());
		result = replaceId(result, "${datablock}", common.getDatablockId());
		return result;
	}

	private static String replaceId(String template, String pattern, JanisId id) {
		return StringToolbox.replace(template, pattern, id == null ? "" : id.toShortString());
	}

	/**
	 * The legend of one layer of a data, e.g. the fixed values of its other variables.
	 */
	public abstract String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable axisVariable);

	/**
	 * Exposes the inherited listeners list to the outer class, with the manager itself as the
	 * source.
	 */
	private class StringsEventSender extends JanusEventSender {
		StringsEventSender() {
			super(TabbedComponentStringsManager.this);
		}

		List getListeners() {
			return listeners;
		}
	}

}
