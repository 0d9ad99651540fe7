/*
 * Menu item bound to one SearchType and labelled with its name. Both launchTool overloads open a
 * SearchFrame for that type whose results are opened through a strategy built on the context's
 * renderer. Each frame is wired to the context's selection component and read connections before
 * it is shown. The overload taking selected refs also pre-fills the search parameters from them.
 */
package janus.gui.search;

import janus.database.search.SearchType;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSearchesResultsOpenStrategy;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import javax.swing.JMenuItem;

/**
* Builds a search in the right search dialog
* and edit the results set.
*/
public class SearchesMenuItem
	extends JMenuItem
	implements
		 RendererToolsMenuItem,
		 RendererSelectionComponentToolsMenuItem
{
	final private SearchType searchType;
	
	public SearchesMenuItem(SearchType searchType)
	{
		super(searchType.getName());
		this.searchType = searchType;
	}
	
	public SearchType getSearchType()
	{
		return this.searchType;
	}
	
	/************** RendererToolsMenuItem **********************************/
	
	/**
	* Opens the search frame for this search type.
	*/
	public void launchTool(RendererToolsContext context)
	{
		SearchFrame frame = new SearchFrame(
			this.searchType,
			new RendererSearchesResultsOpenStrategy(context.getRenderer()));
		
		// The frame is fully configured before setVisible, so it first appears already wired to
		// the context.
		frame.setSelectionComponent(context.getSelectionComponent());
		frame.setReadConnections(context.getRwConnections());
		frame.setVisible(true);
	}
	
	/************** RendererSelectionComponentToolsMenuItem **************/
	
	/**
	* Opens the search frame initialized with the selected refs.
	*/
	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs)
	{
		SearchFrame frame = new SearchFrame(
			this.searchType,
			new RendererSearchesResultsOpenStrategy(context.getRenderer()));
		
		frame.setSelectionComponent(context.getSelectionComponent());
		frame.setReadConnections(context.getRwConnections());
		// Parameters are filled in before setVisible, so the frame opens with them already set.
		frame.initParametersWith(selectedRefs);
		frame.setVisible(true);
	}
}
