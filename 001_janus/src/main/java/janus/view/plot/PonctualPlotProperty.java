/*
 * Rendering options for a plot drawn as separate points: which error bars exist, which are shown,
 * and the mark drawn at each point. Each setter stores its value and then fires a
 * specific-property change through the inherited event sender. newInstance returns a copy built by
 * the copy constructor.
 */
package janus.view.plot;

import janus.view.RenderProperty;

public class PonctualPlotProperty
extends PlotProperty {

	private boolean xErrorsAvailable;
	private boolean yErrorsAvailable;

	private boolean showXErrors;
	private boolean showYErrors;
	private PlotMark plotMark;

	public PonctualPlotProperty(boolean xErrorsAvailable, boolean yErrorsAvailable) {
		super(true);

		this.xErrorsAvailable = xErrorsAvailable;
		this.yErrorsAvailable = yErrorsAvailable;

		// Error bars start out shown exactly where they are available.
		showXErrors = xErrorsAvailable;
		showYErrors = yErrorsAvailable;

		if (!xErrorsAvailable && !yErrorsAvailable) {
			plotMark = new PlotMark("Cross", 2.0F);
		}
		else {
			plotMark = new PlotMark("Cross", 2.0F);
		}
	}

	public PonctualPlotProperty(PonctualPlotProperty toCopy) {
		super(toCopy);

		this.xErrorsAvailable = toCopy.xErrorsAvailable;
		this.yErrorsAvailable = toCopy.yErrorsAvailable;
		this.showXErrors = toCopy.showXErrors;
		this.showYErrors = toCopy.showYErrors;
		// The mark is copied into a new PlotMark, so the copy does not hold the same mark object
		// as the source.
		this.plotMark = new PlotMark(toCopy.plotMark);
	}

	public RenderProperty newInstance() {
		return new PonctualPlotProperty(this);
	}

	/**
	 * Double dispatch: the visitor receives the concrete type through visitPonctualPlotProperty.
	 */
	public void accept(PlotPropertyVisitor visitor) {
		visitor.visitPonctualPlotProperty(this);
	}

	public PlotMark getPlotMark() {
		return plotMark;
	}

	public boolean isShowXErrors() {
		return showXErrors;
	}

	public boolean isShowYErrors() {
		return showYErrors;
	}

	public boolean isXErrorsAvailable() {
		return xErrorsAvailable;
	}

	public boolean isYErrorsAvailable() {
		return yErrorsAvailable;
	}

	public void setPlotMark(PlotMark newPlotMark) {
		this.plotMark = newPlotMark;

		this.getEventSender().fireSpecificPropertyChanged();
	}

	public void setShowXErrors(boolean newShowXErrors) {
		this.showXErrors = newShowXErrors;

		this.getEventSender().fireSpecificPropertyChanged();
	}

	public void setShowYErrors(boolean newShowYErrors) {
		this.showYErrors = newShowYErrors;

		this.getEventSender().fireSpecificPropertyChanged();
	}
}
