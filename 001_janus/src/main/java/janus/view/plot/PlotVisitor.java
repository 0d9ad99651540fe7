/*
 * Lets a plotter handle each kind of plot without casts: every Plot subclass's accept calls its
 * own method here.
 */
package janus.view.plot;

/**
 * Visitor over the kinds of {@link Plot}.
 */
public interface PlotVisitor {

    public void visitContinuousPlot(ContinuousPlot plot);

    public void visitContinuousPlot2(ContinuousPlot2 plot);

    public void visitPonctualPlot(PonctualPlot plot);

    public void visitRaysPlot(RaysPlot plot);
}
