package janus.gui.viewer.common;

import janus.gui.module.mframe.TabbedComponent;

/**
 * A viewer shown in a tab of the data window.
 */
public interface Viewer extends TabbedComponent
{
}
