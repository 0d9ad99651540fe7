/*
 * Builds the parameters panel that matches a search type. The search type calls back one visit
 * method, which creates a new panel of that type and stores it for getResult. One builder holds
 * one panel, and a later visit replaces it.
 */
package janus.gui.search;

import janus.database.search.SearchTypeVisitor;
import janus.gui.search.cinda.CINDA_SearchParametersPanel;
import janus.gui.search.decaylines.LinesSearchParametersPanel;
import janus.gui.search.endf.ENDFSearchParametersPanel;
import janus.gui.search.exfor.EXFOR_SearchParametersPanel;
import janus.gui.search.resonances.ResonancesSearchParametersPanel;

/**
 * Visitor of a search type that builds the parameters panel of that type.
 */
public class SearchParametersPanelsBuilder implements SearchTypeVisitor {

	private SearchParametersPanel result = null;

	/**
	 * Throws until a search type has been visited.
	 */
	public SearchParametersPanel getResult() {
		// A builder read before any visit fails here rather than returning null.
		if (result == null) {
			throw new IllegalStateException("No search type visited");
		}
		return result;
	}

	public void visitENDFSearch() {
		result = new ENDFSearchParametersPanel();
	}

	public void visitEXFORSearch() {
		result = new EXFOR_SearchParametersPanel();
	}

	public void visitCINDASearch() {
		result = new CINDA_SearchParametersPanel();
	}

	public void visitResonancesSearch() {
		result = new ResonancesSearchParametersPanel();
	}

	public void visitDecayLinesSearch() {
		result = new LinesSearchParametersPanel();
	}
}
