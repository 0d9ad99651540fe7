/*
 * Connects search results to the renderer. openRefsSet passes each chosen relatives refs set
 * straight to the Renderer given at construction, which decides how the set is opened.
 */
package janus.gui.module.mframe;

import janus.db.RelativesRefsSet;
import janus.gui.search.SearchesResultsOpenStrategyDefault;

public class RendererSearchesResultsOpenStrategy 
	extends SearchesResultsOpenStrategyDefault
{

	//--- PRIVATE FIELDS --------------------------------------------------------

	private final Renderer renderer;

	
	//--- CONSTRUCTORS ----------------------------------------------------------

	public RendererSearchesResultsOpenStrategy(
		final Renderer renderer)
	{
		this.renderer = renderer;
	}
	
	
	//--- PUBLIC METHODS --------------------------------------------------------

	public void openRefsSet(
		final RelativesRefsSet relRefsSet)
	{
		renderer.openRefs(relRefsSet);
	}
	
}
