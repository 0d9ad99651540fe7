/*
 * Receives the action of a renderer tools menu item, logs the user's choice and launches the
 * item's tool on the shared context, with no selection involved.
 */
package janus.gui.tools;

import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

/**
 * Builds the Tools menu of a renderer: each entry launches its tool on the whole renderer.
 */
public class RendererToolsMenuBuilder extends RendererToolsMenuCommon
{
	private static final Logger logger = Logger.getLogger(RendererToolsMenuBuilder.class);

	public RendererToolsMenuBuilder(RendererToolsContext context)
		{ super(context); }

	public void handleActionEvent(ActionEvent evt)
	{
		Object src = evt.getSource();
		// Any other source is only logged as an error.
		if (!(src instanceof RendererToolsMenuItem)) {
			logger.error("Not a tools menu item : " + src.getClass());
			return;
		}
		Trace.user.info("Renderer : Tools " + evt.getActionCommand());
		((RendererToolsMenuItem) src).launchTool(context);
	}
}
