/*
 * Binds a plot's data to a rendering layer. It narrows the base layer's generic data, property and
 * parameter accessors to their plot types, and supplies the two factory hooks the base class calls
 * to build the parameters and a default property. It also listens to plotter events so that it can
 * refresh its validity.
 */
package janus.gui.viewer.plot.layers;

import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotterEvent;
import janus.gui.viewer.plot.PlotterListener;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;

import org.apache.log4j.Logger;

/**
 * Layer displaying a corresponding plot
 *
 */

public class PlotDataLayer extends RenderDataLayer implements PlotterListener {

    private static final Logger logger = Logger.getLogger( PlotDataLayer.class );

    public PlotDataLayer( PlotData plotData) {
	    super( plotData);
	}

    /** cast of the associated RenderDataLayered */
    public PlotData getPlotData() {
		return (PlotData) getRenderDataLayered();
	}

    /** cast of the associated RenderProperty */
    public PlotProperty getPlotProperty() {
		return (PlotProperty) getRenderProperty();
	}

    /** set the property of the layer */
    public void setPlotProperty(PlotProperty newPlotProperty) {
		setRenderProperty(newPlotProperty);
	}
	
    /** cast of the associated RenderingDataParameters */
    public PlottingDataParameters getPlottingDataParameters() {
		return (PlottingDataParameters) getRenderingDataParameters();
	}
    
	protected RenderingDataParameters createRenderingDataParameters() {
		// The parameters are built from the producer variables of the layered data.
		return new PlottingDataParameters( getRenderDataLayered().getProducerVariables() );
	}

	protected RenderProperty createRenderProperty() {
		try {
			// A fresh property is made by instantiating the producer's default property class,
			// then passed to the plotter state's properties manager through accept before it is
			// returned. A PlottingException is logged and null is returned instead.
			PlotProperty result = (PlotProperty) getPlotData().getPlotProducer().getDefaultPlotProperty().newInstance();
			result.accept(getPlotData().getPlotterState().getPlotsPropertiesManager());
			return result;				
		} catch (PlottingException e) {
			logger.error(e);
			return null;
		}
	}
	
	public void onPlotterEvent(PlotterEvent e) {
		switch (e.getType()) {
		// Only events of type 9 are acted on, by re-evaluating validity; every other event type is
		// ignored.
		case 9:
			updateValidity();
			break;
		}
	}
}
