/*
 * Manages an ordered list of rendering layers fed by one Producer2D. Every add or remove fires an
 * event through the sender, and the viewer state is the first registered listener. The constructor
 * creates a first layer at once. That layer's parameters fix each producer variable to its
 * preferred value, except the single axis variable when the viewer has exactly one axis.
 * createLayer is called from this constructor, so a subclass override runs before the subclass's
 * own fields are initialized.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.math.units.AbstractValue;
import janus.view.Producer2D;
import janus.view.RenderingDataParameters;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public abstract class RenderDataLayered extends RenderData
{
	private static final Logger logger = Logger.getLogger(RenderDataLayered.class);

	private Producer2D	producer;
	private Variable[]	producerVariables;

	protected ArrayList layers;
	protected RenderDataLayeredEventSender renderDataLayeredEventSender;


	public RenderDataLayered(AbsoluteRefs dataRefs, ViewerAxesState viewerState,
		Producer2D producer, Variable[] producerVariables)
	{
		super(dataRefs, viewerState);
		this.producer = producer;
		this.producerVariables = producerVariables;

		layers = new ArrayList();

		// The sender and its viewer-state listener must exist before createInitializedLayer,
		// because addLayer fires layerAdded; the viewer state thus hears about the first layer.
		renderDataLayeredEventSender = new RenderDataLayeredEventSender(this);
		renderDataLayeredEventSender.addListener(viewerState);

		createInitializedLayer();
	}

	/**
	 * The layer is added, and its event fired, before its parameters are fixed; the adjusted
	 * parameters are written back at the end. Example: axis variables [E], producer variables [E,
	 * T]: E is skipped and T is fixed to its preferred value if that is not null. With zero or two
	 * or more axis variables, every producer variable is fixed.
	 */
	private void createInitializedLayer()
	{
		RenderDataLayer layer = createLayer();
		addLayer(layer);
		RenderingDataParameters params = layer.getRenderingDataParameters();

		Variable[] viewerAxesVariables = getViewerAxesState().getVariables();

		for (int i=0; i<producerVariables.length; i++)
		{
			Variable v = producerVariables[i];
			// parcourir producerVariables[] en ignorant la variable d'axe (si unique)
			// et fixer chaque variable à sa valeur préférée
			if (viewerAxesVariables.length != 1 || !viewerAxesVariables[0].equals(v))
			{
				AbstractValue value = producer.getVariablePreferredValue(params, v);
				if (value != null)
					params.fixVariableValue(v, value);
			}
		}
		layer.setRenderingDataParameters(params);
	}
	
	public ViewerAxesState getViewerAxesState()
		{ return (ViewerAxesState) getViewerState(); }
	
	public Producer2D getProducer2D()
		{ return producer; }

	public Variable[] getProducerVariables()
		{ return producerVariables; }

	public void addRenderDataLayeredListener(RenderDataLayeredListener aListener)
	{
		renderDataLayeredEventSender.addListener(aListener);
	}

	public void removeRenderDataLayeredListener(RenderDataLayeredListener aListener)
	{
		renderDataLayeredEventSender.removeListener(aListener);
	}

	protected abstract RenderDataLayer createLayer();

	public int getLayersCount()
		{ return layers.size(); }

	public RenderDataLayer getLayer(int i)
		{ return (RenderDataLayer) layers.get(i); }

	/**
	 * Counts only layers whose isValid() is true, so it can be lower than getLayersCount().
	 */
	public int getValidLayersCount()
	{
		int result = 0;
		Iterator it = layers.iterator();
		while (it.hasNext())
		{
			RenderDataLayer layer = (RenderDataLayer) it.next();
			if (layer.isValid())
				result++;
		}
		return result;
	}

	public void addLayer(RenderDataLayer layer)
	{
		logger.debug("addLayer("+layer+")");
		layers.add(layer);
		renderDataLayeredEventSender.fireLayerAdded(layer);
	}

	/**
	 * The layerRemoved event fires whether or not the layer was present in the list.
	 */
	public void removeLayer(RenderDataLayer layer)
	{
		logger.debug("removeLayer("+layer+")");
		layers.remove(layer);
		renderDataLayeredEventSender.fireLayerRemoved(layer);
	}

	/**
	 * Unlike the constructor's first layer, this layer is added with no variable fixed to a
	 * preferred value.
	 */
	public void addEmptyLayer()
	{
		logger.debug("addEmptyLayer()");
		addLayer(createLayer());
	}

}
