/*
 * Linear scale: LinTransform maps values to pixels with pixel = (value - min) / a, where a is the
 * value width of one pixel step, and maps pixels back the same way. getTransform builds a
 * transform whose coefficients are fixed from the range in one unit. The double-based methods
 * rebuild the coefficients when asked for another unit.
 */
package janus.view.plot;

import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

public class LinScale extends Scale {
	// Transformation unité <-> pixel qui travaille dans l'unité définie au départ
	// lors de la demande.
	public class LinTransform implements Transform {
		private Unit internalUnit;
		private int nbPixels;
		/**
		 * a is the value step per pixel and b is the value at pixel 0. With range 0..100 over 101
		 * pixels, a = 1 and b = 0, so value 50 maps to pixel 50.
		 */
		private double a, b;
		
		/**
		 * 
		 * @param nbPixels Nombre de pixels d'étendu pour la transformation
		 * @param preferredUnit Unité exigée
		 */
		public LinTransform(int nbPixels, Unit preferredUnit) {
			this.internalUnit = preferredUnit != null ? preferredUnit : range.getMin().getUnit();
			this.nbPixels = nbPixels;
			
			double max = range.getMax().doubleValue(this.internalUnit),
			       min = range.getMin().doubleValue(this.internalUnit);
			// Dividing by nbPixels - 1 puts min on pixel 0 and max on the last pixel, nbPixels -
			// 1.
			this.a = (max - min) / (nbPixels - 1);
			this.b = min;
		}
		
		public float valueToPixel(Value value) {
			double val = value.doubleValue(internalUnit);
			
			return (float)((val - this.b) / this.a);
		}
		
		public float[] valuesToPixels(Value[] values) {
			float[] result = new float[values.length];
			
			for (int i = 0; i < values.length; i++)
				result[i] = this.valueToPixel(values[i]);
			
			return result;
		}
		
		/**
		 * A unit other than the internal one gets coefficients rebuilt from the scale's range in
		 * that unit, so value must be expressed in that unit.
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
				
				a = (max - min) / (this.nbPixels - 1);
				b = min;
			}
			
			float result = (float)((value - b) / a);
			
			return result;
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
				
				a = (max - min) / (this.nbPixels - 1);
				b = min;
			}
			
			float[] result = new float[values.length];
			
			for (int i = 0; i < values.length; i++)
				result[i] = (float)((values[i] - b) / a);
			
			return result;
		}
		
		public Value pixelToValue(int pixel) {
			return new DoubleValue(pixel * this.a + this.b, this.internalUnit);
		}
		
		/**
		 * Returns the value span covered by one pixel, from its left edge to the next pixel's
		 * edge. The first and last pixels use the range's own endpoints, so the ends are exact
		 * rather than recomputed.
		 */
		public ValueRange pixelToRange(int pixel) {
			Value left = pixel == 0 ? range.getMin() :
				new DoubleValue(pixel * this.a + this.b, this.internalUnit);
			Value right = pixel == this.nbPixels - 1 ? range.getMax() :
				new DoubleValue((pixel + 1) * this.a + this.b, this.internalUnit);
			
			return new ValueRange(left, right);
		}
	}
	
	public LinScale(ValueRange newRange) {
		super(newRange);
	}

	public ScaleType getType() {
		return ScaleType.LIN_SCALE;
	}

	public Transform getTransform(int nbPixels, Unit preferredUnit) {
		return new LinTransform(nbPixels, preferredUnit);
	}
	
	public String toString() {
		return "LinScale[" + this.range + "]";
	}

}
