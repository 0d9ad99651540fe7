/*
 * Contract of a renderer tab. It covers the name, icon and tooltip of its tab, listener
 * registration for its changes, and the keys that file its render data and print settings. It also
 * gives an optional property editor and answers which refs it displays.
 */
package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A tab of the renderer (plotter, tabler, ...). The renderer inserts it into its tabbed pane, so
 * an implementation must be a JPanel too.
 */
public interface TabbedComponent {

	public String getTabName();

	public Icon getTabIcon();

	public String getTabTip();

	public void addTabbedComponentListener(TabbedComponentListener aListener);

	public void removeTabbedComponentListener(TabbedComponentListener aListener);

	/**
	 * @return the key under which the data cards keep the render data of this tab
	 */
	public String getHashString();

	/**
	 * @return the key of the print settings shared by the tabs of this kind
	 */
	public String getPrintSettingsString();

	/**
	 * @return the editor of the tab's properties, or null for none
	 */
	public JPanel getPropertyEditor();

	/**
	 * Tests one refs, where getDisplayedRefs gives them all as a set.
	 */
	public boolean isDisplaying(AbsoluteRefs refs);

	public AbsoluteRefsSet getDisplayedRefs();

}
