/*
 * Defines what the renderer's selection component must offer. Besides listening to selection,
 * plot, table and data events, it adds and explores refs, and shows or hides refs sets for a given
 * producer bit, either per set or for everything it holds.
 */
package janus.gui.module.mframe;

import janus.data.DataListener;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.SelectionComponent;
import janus.gui.viewer.plot.PlotterListener;
import janus.gui.viewer.table.TablerListener;
import janus.view.ProducerBit;

public interface RendererSelectionComponent 
	extends SelectionComponent, PlotterListener, TablerListener, DataListener
{

	public void addAndExploreRefs(AbsoluteRefs absRefs);

	public void show(
		AbsoluteRefsSet refsSet, 
		ProducerBit producerBit);

	public void unshow(
		AbsoluteRefsSet refsSet, 
		ProducerBit producerBit);

	public void showAll(ProducerBit producerBit);

	public void unshowAll(ProducerBit producerBit);

}
