package janus.view;

/**
 * Parameters of a viewer (plotter, tabler, map viewer) used to render the data.
 * Producers' caches use them as keys, so subclasses define equals and hashCode on their values.
 */
public abstract class RenderingViewerParameters {

    /**
     * @return an independent copy of these parameters.
     */
    abstract public RenderingViewerParameters newInstance();
}
