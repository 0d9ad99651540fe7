/*
 * Abstract base that pairs the data references to render with the viewer state, both fixed at
 * construction; subclasses provide the Swing panel that draws them through getRenderingPane.
 */
package janus.gui.viewer.common;

import janus.db.AbsoluteRefs;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class RenderData
{
	private static final Logger logger = Logger.getLogger(RenderData.class);

	private final AbsoluteRefs dataRefs;
	private final ViewerState viewerState;


	public RenderData(AbsoluteRefs dataRefs, ViewerState viewerState)
	{
		logger.debug("cstr(dataRefs="+dataRefs+",...)");
		this.dataRefs = dataRefs;
		this.viewerState = viewerState;
	}

	public AbsoluteRefs getDataRefs()
		{ return dataRefs; }

	public ViewerState getViewerState()
		{ return viewerState; }


	public abstract JPanel getRenderingPane();
}
