/*
 * Logarithmic scale for strictly positive ranges: LogTransform spreads ln(value) linearly across
 * the pixels, so equal ratios take equal distances. The constructor rejects a range whose minimum
 * is not positive. Each transform fixes its coefficients from the range in its internal unit and
 * rebuilds them only when a double-based call names another unit.
 */
package janus.view.plot;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

/**
 * Echelle logarithmique.
 */
public class LogScale extends Scale {
	// Transform unité <-> pixel qui accepte une unité quelconque
	public class LogTransform implements Transform {
		private Unit internalUnit;
		private int nbPixels;
		/**
		 * a is the natural-log step per pixel and b = ln(min). For range 1..1000 over 4 pixels, a
		 * = ln 10 and b = 0, so 100 maps to (ln 100) / (ln 10) = pixel 2.
		 */
		private double a, b;
		
		/**
		 * 
		 * @param nbPixels Nombre de pixels d'étendu pour la transformation
		 * @param preferredUnit Unité exigée
		 */
		public LogTransform(int nbPixels, Unit preferredUnit) {
			this.internalUnit = preferredUnit != null ? preferredUnit : range.getMin().getUnit();
			this.nbPixels = nbPixels;
			
			double max = range.getMax().doubleValue(this.internalUnit),
			       min = range.getMin().doubleValue(this.internalUnit);
			this.a = Math.log(max / min) / (nbPixels - 1);
			this.b = Math.log(min);
		}
		
		public float valueToPixel(Value value) {
			double val = value.doubleValue(this.internalUnit);
			
			double log = Math.log(val);
			
			// Values whose log is not finite are pinned instead of yielding infinite pixels. A
			// value of 0 gives -Infinity and maps to pixel 0, +Infinity maps to nbPixels, and a
			// negative value gives NaN and maps to 0.
			if (Double.isInfinite(log)) {
				if (log < 0)		// -Infinity
					return 0;
				else						// +Infinity
					return this.nbPixels;
			}
			else if (Double.isNaN(log))	// NaN
				return 0;
			else
				return ((float)((log - this.b) / this.a));
		}
		
		public float[] valuesToPixels(Value[] values) {
			float[] result = new float[values.length];
			
			for (int i = 0; i < values.length; i++)
				result[i] = this.valueToPixel(values[i]);
			
			return result;
		}
		
		/**
		 * Same mapping for a raw double in the given unit, with the coefficients rebuilt from the
		 * range when the unit differs from the internal one.
		 */
		public float doubleToPixel(double value, Unit unit) {
			double a = 0, b = 0;
			
			if (unit.equals(this.internalUnit)) {
				a = this.a;
				b = this.b;
			}
			else {
				// Convertit !
				
				double max = range.getMax().doubleValue(unit),
			       	min = range.getMin().doubleValue(unit);
				
				a = Math.log(max / min) / (this.nbPixels - 1);
				b = Math.log(min);
			}
			
			double log = Math.log(value);
			
			if (Double.isInfinite(log)) {
				if (log < 0)		// -Infinity
					return 0;
				else						// +Infinity
					return this.nbPixels;
			}
			else if (Double.isNaN(log))	// NaN
				return 0;
			else
				return ((float)((log - b) / a));
		}
		
		public float[] doublesToPixels(double[] values, Unit unit) {
			double a = 0, b = 0;
			
			if (unit.equals(this.internalUnit)) {
				a = this.a;
				b = this.b;
			}
			else {
				// Convertit !
				
				double max = range.getMax().doubleValue(unit),
			       	min = range.getMin().doubleValue(unit);
				
				a = Math.log(max / min) / (this.nbPixels - 1);
				b = Math.log(min);
			}
			
			float[] result = new float[values.length];
			
			for (int i = 0; i < values.length; i++) {
				double log = Math.log(values[i]);
				
				if (Double.isInfinite(log)) {
					if (log < 0)		// -Infinity
						result[i] = 0;
					else						// +Infinity
						result[i] = this.nbPixels;
				}
				else if (Double.isNaN(log))	// NaN
					result[i] = 0;
				else
					result[i] = ((float)((log - b) / a));
			}
			
			return result;
		}
		
		/**
		 * Inverse of valueToPixel: exp(pixel * a + b), so pixel 0 gives back min.
		 */
		public Value pixelToValue(int pixel) {
			return new DoubleValue(Math.exp(pixel * this.a + this.b), this.internalUnit);
		}
		
		/**
		 * Span of one pixel between its exponentiated edges. The first and last pixels reuse the
		 * exact range endpoints.
		 */
		public ValueRange pixelToRange(int pixel) {
			Value left = pixel == 0 ? range.getMin() :
				new DoubleValue(Math.exp(pixel * this.a + this.b), this.internalUnit);
			Value right = pixel == this.nbPixels - 1 ? range.getMax() :
				new DoubleValue(Math.exp((pixel + 1) * this.a + this.b), this.internalUnit);
			
			return new ValueRange(left, right);
		}
	}
	
	public LogScale(ValueRange range) {
		super(range);
		
		// A zero or negative minimum would make ln(min) and ln(max / min) undefined in the
		// transform.
		if (range.getMin().getSign() <= 0)	// Log uniquement pour les positifs
			throw new IllegalArgumentException("Bad range : " + range);
	}

	public ScaleType getType() {
		return ScaleType.LOG_SCALE;
	}

	public Transform getTransform(int nbPixels, Unit preferredUnit) {
		return new LogTransform(nbPixels, preferredUnit);
	}
	
	public String toString() {
		return "LogScale[" + this.range + "]";
	}
}
