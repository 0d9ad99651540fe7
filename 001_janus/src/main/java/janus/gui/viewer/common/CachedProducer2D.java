/*
 * Wraps another Producer2D and memoizes only getXRange. Results are stored in a SoftHashMap keyed
 * by the viewer and data parameters. The available-value and preferred-value queries are passed
 * straight to the wrapped producer on every call.
 */
package janus.gui.viewer.common;

import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.Producer2D;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.RenderingViewerParameters;

import org.brametro.tools.SoftHashMap;

public class CachedProducer2D implements Producer2D
{
	private final Producer2D p2d;
	private SoftHashMap cacheXRange;

	/**
	 * Cache key built from the objects returned by newInstance() on each parameter rather than the
	 * caller's references. Two keys match when both parameter pairs are equal.
	 */
	private static class CacheKeyXRange
	{
		private RenderingViewerParameters viewerParameters;
		private RenderingDataParameters dataParameters;

		public CacheKeyXRange(RenderingViewerParameters viewerParameters,
			RenderingDataParameters dataParameters)
		{
			this.viewerParameters = viewerParameters.newInstance();
			this.dataParameters = dataParameters.newInstance();
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof CacheKeyXRange))
				return false;
			CacheKeyXRange other = (CacheKeyXRange) o;
			return viewerParameters.equals(other.viewerParameters)
				&& dataParameters.equals(other.dataParameters);
		}

		/**
		 * The sum of both hashes is consistent with equals, since equal keys have equal viewer and
		 * data parameters and so equal sums.
		 */
		public int hashCode()
			{ return viewerParameters.hashCode() + dataParameters.hashCode(); }
	}


	public CachedProducer2D(Producer2D p2d)
	{
		this.p2d = p2d;
		cacheXRange = new SoftHashMap(5);
	}

	public DataVariableValues getVariableAvailableValues(
		RenderingDataParameters dataParams, Variable v)
	{
		return p2d.getVariableAvailableValues(dataParams, v);
	}

	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams,
		Variable v)
	{
		return p2d.getVariablePreferredValue(dataParams, v);
	}

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams,
		RenderingDataParameters dataParams) throws RenderingException
	{
		// A key is built on every call, hit or miss, so each lookup calls newInstance() on both
		// parameter objects.
		CacheKeyXRange ck = new CacheKeyXRange(viewerParams, dataParams);

		ValueRange result = (ValueRange) cacheXRange.get(ck);
		// A null from the cache counts as a miss. A producer returning null is therefore asked
		// again each time. If p2d.getXRange throws RenderingException, nothing is stored and the
		// exception propagates.
		if (result != null)
			return result;
		else
		{
			result = p2d.getXRange(viewerParams, dataParams);
			cacheXRange.put(ck, result);
			return result;
		}
	}
}
