/*
 * Lets code act on each kind of plot property without casts: each subclass's accept calls its
 * matching method here.
 */
package janus.view.plot;

/**
 * Visitor over the kinds of {@link PlotProperty}.
 */
public interface PlotPropertyVisitor {

    public void visitContinuousPlotProperty(ContinuousPlotProperty pp);

    public void visitPonctualPlotProperty(PonctualPlotProperty pp);

    public void visitRaysPlotProperty(RaysPlotProperty pp);
}
