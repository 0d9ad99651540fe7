/*
 * Extends the image parameters with one flag, false unless set, telling whether the background
 * stays transparent.
 */
package janus.filters;

/**
 * Parameters of the metafile exports (EMF, EMZ, WMF): the image parameters, and whether the
 * background is left transparent.
 */
public class ExportImageParametersEMF extends ExportImageParameters
{
	private boolean transparent;

	public boolean isTransparent()
	{
		return transparent;
	}

	public void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
	}
}
