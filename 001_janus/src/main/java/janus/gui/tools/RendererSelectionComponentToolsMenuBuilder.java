/*
 * Receives the action of a selection tool menu item, logs the user's choice and launches the
 * item's tool with the shared context and the selection read at the time of the click.
 */
package janus.gui.tools;

import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

/**
 * Builds the Selected menu of a renderer and the tools part of its selection tree popup: each
 * entry launches its tool on the refs currently selected.
 */
public class RendererSelectionComponentToolsMenuBuilder extends RendererToolsMenuCommon
{
	private static final Logger logger = Logger.getLogger(RendererSelectionComponentToolsMenuBuilder.class);

	public RendererSelectionComponentToolsMenuBuilder(RendererToolsContext context)
		{ super(context); }

	public void handleActionEvent(ActionEvent evt)
	{
		Object src = evt.getSource();
		// Events from any other source are logged as errors and ignored, so nothing is launched.
		if (!(src instanceof RendererSelectionComponentToolsMenuItem)) {
			logger.error("Not a selection tools menu item : " + src.getClass());
			return;
		}
		Trace.user.info("Renderer : Selected " + evt.getActionCommand());
		((RendererSelectionComponentToolsMenuItem) src).launchTool(
			context, context.getSelectionComponent().getCurrentSelection());
	}
}
