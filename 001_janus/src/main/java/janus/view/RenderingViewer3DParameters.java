package janus.view;

/**
 * Parameters of a viewer showing values over an x and a y axis (the values are the third
 * dimension), as the map viewer does.
 */
public abstract class RenderingViewer3DParameters extends RenderingViewerParameters {
}
