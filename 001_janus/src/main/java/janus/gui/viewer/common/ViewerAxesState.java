/*
 * Joins the viewer model with the two layer listener interfaces, so one object follows both the
 * layered data and each of its layers, and adds the axes queries and ViewerAxesStateListener
 * registration.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.gui.viewer.common.layers.RenderDataLayerListener;

/**
 * State of a viewer whose data is shown along axes (plotter, tabler). It listens to the layered
 * data it shows and to their layers, and tells its own listeners when the axes variables change.
 */
public interface ViewerAxesState extends ViewerState, RenderDataLayeredListener, RenderDataLayerListener
{
	/**
	 * @return every variable the viewer may use as an axis
	 */
	public Variable[] getVariables();

	/**
	 * @return the variables currently used as axes
	 */
	public Variable[] getAxesVariables();

	public void addViewerAxesStateListener(ViewerAxesStateListener aListener);

	public void removeViewerAxesStateListener(ViewerAxesStateListener aListener);
}
