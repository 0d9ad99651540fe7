/*
 * Render property of a map layer that holds its colour mode; newInstance copies it through the
 * copy constructor.
 */
package janus.view.map;

import janus.view.RenderProperty;

/**
 * How a map plot is drawn: the colour mode of its cells.
 */
public class MapPlotProperty extends RenderProperty {

    /**
     * Set only by the constructors, so this class itself never fires a change event.
     */
    private MapColorMode colorMode;

    public MapPlotProperty(MapColorMode colorMode) {
	this.colorMode = colorMode;
    }

    /**
     * Colour modes have no state to change, so the copy shares it.
     */
    public MapPlotProperty(MapPlotProperty toCopy) {
	this.colorMode = toCopy.colorMode;
    }

    public RenderProperty newInstance() {
	return new MapPlotProperty(this);
    }

    public MapColorMode getColorMode() {
	return colorMode;
    }
}
