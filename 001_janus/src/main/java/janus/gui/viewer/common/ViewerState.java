package janus.gui.viewer.common;

import janus.db.AbsoluteRefs;

import java.util.Set;

/**
 * The model of a viewer: it knows which data it displays.
 */
public interface ViewerState
{
	/**
	 * @return true if the data of these refs is displayed
	 */
	public boolean isDisplaying(AbsoluteRefs refs);

	/**
	 * @return the refs (AbsoluteRefs) of the displayed data
	 */
	public Set getDisplayedRefs();
}
