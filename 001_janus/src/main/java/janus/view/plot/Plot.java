package janus.view.plot;

/**
 * What a plot producer gives a plotter to draw for one set of parameters.
 */
public abstract class Plot {

    /**
     * Double dispatch on the kind of plot.
     */
    abstract public void accept(PlotVisitor visitor);
}
