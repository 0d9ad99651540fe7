/*
 * Opens each results set in a fresh Renderer window, filling it with openRefs before making it
 * visible.
 */
package janus.gui.search;

import janus.db.RelativesRefsSet;
import janus.gui.module.mframe.Renderer;

/**
 * Opens the results of a search in a new renderer window.
 */
public class SearchesResultsOpenStrategyDefault implements SearchesResultsOpenStrategy {

	public void openRefsSet(RelativesRefsSet relRefsSet) {
		Renderer renderer = new Renderer();
		renderer.openRefs(relRefsSet);
		renderer.setVisible(true);
	}
}
