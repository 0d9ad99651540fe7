package janus.gui.viewer.plot.plots;

import java.util.EventListener;

/**
 * Listener of the plot mark chosen in a {@link PlotMarkChooser}. The chooser keeps a single such
 * listener; its changes are published as "plotMarkShape" and "plotMarkSize" property changes.
 */
public interface PlotMarkListener extends EventListener {
}
