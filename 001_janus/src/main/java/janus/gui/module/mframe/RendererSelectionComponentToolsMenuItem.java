/*
 * Callback of a Selected-menu entry, handed the renderer's context and the refs currently
 * selected.
 */
package janus.gui.module.mframe;

import janus.db.AbsoluteRefsSet;

/**
 * An entry of the Selected menu of a renderer: it launches its tool on the refs selected in the
 * renderer's selection component.
 */
public interface RendererSelectionComponentToolsMenuItem {

	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs);

}
