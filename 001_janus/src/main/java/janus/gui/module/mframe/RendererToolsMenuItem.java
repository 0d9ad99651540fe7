/*
 * Callback of a Tools-menu entry, run with the renderer's context.
 */
package janus.gui.module.mframe;

/**
 * An entry of the Tools menu of a renderer: it launches its tool on the renderer.
 */
public interface RendererToolsMenuItem {

	public void launchTool(RendererToolsContext context);

}
