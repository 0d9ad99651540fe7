/*
 * Defines a catalogue of plot marker shapes and the PlotMark value that pairs one of those shapes
 * with a size. The shapes are a point, crosses, an asterisk, triangles, house-shaped pentagons,
 * and squares, diamonds and circles with partial fills. Each shape draws itself centred on (x, y)
 * through three overloads: integer Graphics, float Graphics2D and double Graphics2D. For most
 * shapes the size is the half-width or radius. A static sorted set, filled once in a fixed order,
 * holds one instance of every shape variant; both the list of available shapes and the name lookup
 * read from it. A mark is encoded as "Name(args)|size" by code and read back by decode, which uses
 * the same lookup and maps bare names such as "Circle" or "FilledSquare" to default variants.
 */
package janus.view.plot;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Holds an immutable pairing of a shape instance and a default size. Marks built from names or
 * decoded strings share the instances held in the static catalogue rather than creating their own.
 */
public class PlotMark {

	/**
	 * The abstract class representing a plot mark shape. All mark shapes are
	 * comparable one to another and possess a Java Graphics draw method and a
	 * Java Graphics2D draw method.
	 */

	public abstract static class PlotMarkShape implements Comparable {
		/**
		 * The display name, which is also the prefix that toString produces and that
		 * getShapeFromName matches against, for example "Circle" in "Circle(15)".
		 */
		protected String name;

		/**
		 * The position of this shape in the catalogue. compareTo and hashCode rely on it alone, so
		 * the TreeSet orders entries by it and would treat two shapes with the same order as
		 * duplicates; the static block gives every entry a distinct value.
		 */
		private int order;

		protected PlotMarkShape(String name, int order) {
			this.name = name;
			this.order = order;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Draws the mark centred on (x, y). Subclasses interpret size as a half-extent: a cross
		 * arm length, a circle radius, or half a square side.
		 */
		public abstract void draw(Graphics g, int x, int y, int size);

		public abstract void draw(Graphics2D g2d, float x, float y, float size);

		public abstract void draw(Graphics2D g2d, double x, double y,
				double size);

		/**
		 * Returns the variant arguments as text, without parentheses. This default covers shapes
		 * that have no variants, so that they print as "Point()" or "Cross()".
		 */
		public String encodeArgs() {
			return "";
		}

		/**
		 * Two shapes are equal when their names and encoded arguments match. The order field is
		 * ignored, so a Circle built with quadrants 3 is equal to the catalogue's Circle(3)
		 * whatever order it was given.
		 */
		public boolean equals(Object o) {
			if (o == this)
				return true;
			else if (!(o instanceof PlotMarkShape) || o == null)
				return false;
			else {
				PlotMarkShape other = (PlotMarkShape) o;
				return name.equals(other.name)
						&& encodeArgs().equals(other.encodeArgs());
			}
		}

		public int hashCode() {
			return order;
		}

		/**
		 * Orders by catalogue position by subtraction. The small consecutive orders assigned in
		 * the static block keep the difference well inside int range. Any argument that is not a
		 * shape is rejected with IllegalArgumentException.
		 */
		public int compareTo(Object o) {
			if (!(o instanceof PlotMarkShape))
				throw new IllegalArgumentException(String.valueOf(o));
			else {
				PlotMarkShape other = (PlotMarkShape) o;
				return order - other.order;
			}
		}

		/**
		 * Produces the "Name(args)" form, for example "Triangle(2,false)" or "Square(15)".
		 * getShapeFromName compares this form with its input, so changing it changes which names
		 * resolve.
		 */
		public String toString() {
			return name + "(" + encodeArgs() + ")";
		}

	}

	/**
	 * The size argument is ignored here; each overload strokes a zero-length line at the centre,
	 * giving a single dot with the current stroke.
	 */
	public static class Point extends PlotMarkShape {

		protected Point(int order) {
			super("Point", order);
		}

		public void draw(Graphics g, int x, int y, int size) {
			g.drawLine(x, y, x, y);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {
			g2d.draw(new Line2D.Float(x, y, x, y));
		}

		public void draw(Graphics2D g2d, double x, double y, double size) {
			g2d.draw(new Line2D.Double(x, y, x, y));
		}

	}

	/**
	 * An upright plus sign whose arms reach size in each axis direction, so the mark spans 2*size
	 * by 2*size.
	 */
	public static class Cross extends PlotMarkShape {

		protected Cross(int order) {
			super("Cross", order);
		}

		public void draw(Graphics g, int x, int y, int size) {
			g.drawLine(x, y - size, x, y + size);
			g.drawLine(x - size, y, x + size, y);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {
			g2d.draw(new Line2D.Float(x, y - size, x, y + size));
			g2d.draw(new Line2D.Float(x - size, y, x + size, y));
		}

		public void draw(Graphics2D g2d, double x, double y, double size) {
			g2d.draw(new Line2D.Double(x, y - size, x, y + size));
			g2d.draw(new Line2D.Double(x - size, y, x + size, y));
		}

	}

	public static class CrossDiag extends PlotMarkShape {

		protected CrossDiag(int order) {
			super("CrossDiag", order);
		}

		/**
		 * The offset makes each diagonal arm about s long. For s = 10, off = round(7.071) = 7, so
		 * each arm ends about 9.9 from the centre, matching the reach of the upright Cross.
		 */
		public void draw(Graphics g, int x, int y, int s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			int off = (int) Math.round(s * Math.sqrt(2) / 2);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
		}

		public void draw(Graphics2D g2d, float x, float y, float s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			float off = s * (float) (Math.sqrt(2) / 2);
			g2d.draw(new Line2D.Float(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Float(x - off, y + off, x + off, y - off));
		}

		public void draw(Graphics2D g2d, double x, double y, double s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			double off = s * Math.sqrt(2) / 2;
			g2d.draw(new Line2D.Double(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Double(x - off, y + off, x + off, y - off));
		}

	}

	public static class Asterisk extends PlotMarkShape {

		protected Asterisk(int order) {
			super("Asterisk", order);
		}

		/**
		 * Overlays the diagonal cross and the upright cross, giving eight arms of about equal
		 * length. With s = 10 the diagonal arms end at offset 7 on each axis and the straight arms
		 * end at 10.
		 */
		public void draw(Graphics g, int x, int y, int s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			int off = (int) Math.round(s * Math.sqrt(2) / 2);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
			g.drawLine(x, y + s, x, y - s);
			g.drawLine(x - s, y, x + s, y);
		}

		public void draw(Graphics2D g2d, float x, float y, float s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			float off = s * (float) (Math.sqrt(2) / 2);
			g2d.draw(new Line2D.Float(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Float(x - off, y + off, x + off, y - off));
			g2d.draw(new Line2D.Float(x, y + s, x, y - s));
			g2d.draw(new Line2D.Float(x - s, y, x + s, y));
		}

		public void draw(Graphics2D g2d, double x, double y, double s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			double off = s * Math.sqrt(2) / 2;
			g2d.draw(new Line2D.Double(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Double(x - off, y + off, x + off, y - off));
			g2d.draw(new Line2D.Double(x, y + s, x, y - s));
			g2d.draw(new Line2D.Double(x - s, y, x + s, y));
		}

	}

	/**
	 * A circle of radius size whose interior is partly or wholly filled according to the quadrants
	 * code, with the outline stroked on top in every case.
	 */
	public static class Circle extends PlotMarkShape {

		int quadrants; // from 0 (outline only) to 15 (filled)

		protected Circle(int order, int quadrants) {
			super("Circle", order);
			if (quadrants < 0 || quadrants > 15)
				throw new IllegalArgumentException("Invalid quadrants "
						+ quadrants);
			else {
				this.quadrants = quadrants;
			}
		}

		/**
		 * AWT arc angles are in degrees counter-clockwise from three o'clock, and the start
		 * 90*(quadrants-1) picks the region. Quadrants 1 to 4 start at 0, 90, 180 and 270, which
		 * fill the upper-right, upper-left, lower-left and lower-right quarters.
		 */
		public void draw(Graphics g, int x, int y, int size) {
			if (quadrants > 0 && quadrants < 5) {
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 90
						* (quadrants - 1), 90);
			} else if (quadrants > 4 && quadrants < 9) {
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 90
						* (quadrants - 1), 180);
			} else if (quadrants == 9) {
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 0, 90);
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 180, 90);
			} else if (quadrants == 10) {
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 0, -90);
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 180, -90);
			} else if (quadrants > 10 && quadrants < 15) {
				g.fillArc(x - size, y - size, 2 * size, 2 * size, 90
						* (quadrants - 1), 270);
			} else if (quadrants == 15) {
				g.fillOval(x - size, y - size, 2 * size, 2 * size);
			}

			// The outline is drawn after any fill so that it sits on top, and it is also the whole
			// mark for quadrants 0.
			g.drawOval(x - size, y - size, 2 * size, 2 * size);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {

			// Uses the same angle mapping as the integer version, with pie-shaped Arc2D regions
			// that include the centre so that the filled part forms a wedge.
			if (quadrants > 0 && quadrants < 5) {
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 90 * (quadrants - 1), 90, Arc2D.PIE));
			} else if (quadrants > 4 && quadrants < 9) {
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 90 * (quadrants - 1), 180, Arc2D.PIE));
			} else if (quadrants == 9) {
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 0, 90, Arc2D.PIE));
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 180, 90, Arc2D.PIE));
			} else if (quadrants == 10) {
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 0, -90, Arc2D.PIE));
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 180, -90, Arc2D.PIE));
			} else if (quadrants > 10 && quadrants < 15) {
				g2d.fill(new Arc2D.Float(x - size, y - size, 2 * size,
						2 * size, 90 * (quadrants - 1), 270, Arc2D.PIE));
			} else if (quadrants == 15) {
				g2d.fill(new Ellipse2D.Float(x - size, y - size, 2 * size,
						2 * size));
			}

			g2d.draw(new Ellipse2D.Float(x - size, y - size, 2 * size,
					2 * size));

		}

		public void draw(Graphics2D g2d, double x, double y, double size) {

			// Quadrants 9, 10 and 15 must be tested before the general branch below. Reaching it,
			// 9 would get min(3, 12/4) = 3, a 270 sweep, and 15 would get min(3, 18/4) = 3 rather
			// than a full disc.
			if (quadrants == 9) {
				g2d.fill(new Arc2D.Double(x - size, y - size, 2 * size,
						2 * size, 0, 90, Arc2D.PIE));
				g2d.fill(new Arc2D.Double(x - size, y - size, 2 * size,
						2 * size, 180, 90, Arc2D.PIE));
			} else if (quadrants == 10) {
				g2d.fill(new Arc2D.Double(x - size, y - size, 2 * size,
						2 * size, 0, -90, Arc2D.PIE));
				g2d.fill(new Arc2D.Double(x - size, y - size, 2 * size,
						2 * size, 180, -90, Arc2D.PIE));
			} else if (quadrants == 15) {
				g2d.fill(new Ellipse2D.Double(x - size, y - size, 2 * size,
						2 * size));
			}
			// quadrants 0: outline only, nothing to fill
			else if (quadrants > 0) {
				// The sweep is 90 times (3 + quadrants) / 4 in integer division, capped at 3.
				// Quadrants 1-4 give 90, 5-8 give 180, and 11-14 give 270. For quadrants 6 the
				// arc starts at 450, which is the same as 90, and sweeps 180.
				g2d.fill(new Arc2D.Double(x - size, y - size, 2 * size,
						2 * size, 90 * (quadrants - 1), 90
								* Math.min(3, (3 + quadrants) / 4), Arc2D.PIE));
			}

			g2d.draw(new Ellipse2D.Double(x - size, y - size, 2 * size,
					2 * size));

		}

		/**
		 * Encodes the quadrant code alone, so the catalogue names run from "Circle(0)" to
		 * "Circle(15)".
		 */
		public String encodeArgs() {
			return String.valueOf(quadrants);
		}

	}

	/**
	 * The diagonal arms have length s, so their ends land on the circle of radius s. For s = 10
	 * the endpoints are at offset 7 on each axis, which is about 9.9 from the centre.
	 */
	public static class CrossDiagCircle extends PlotMarkShape {

		protected CrossDiagCircle(int order) {
			super("CrossDiagCircle", order);
		}

		public void draw(Graphics g, int x, int y, int s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			int off = (int) Math.round(s * Math.sqrt(2) / 2);
			g.drawLine(x - off, y - off, x + off, y + off);
			g.drawLine(x - off, y + off, x + off, y - off);
			g.drawOval(x - s, y - s, 2 * s, 2 * s);
		}

		public void draw(Graphics2D g2d, float x, float y, float s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			float off = s * (float) (Math.sqrt(2) / 2);
			g2d.draw(new Line2D.Float(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Float(x - off, y + off, x + off, y - off));
			g2d.draw(new Ellipse2D.Float(x - s, y - s, 2 * s, 2 * s));
		}

		public void draw(Graphics2D g2d, double x, double y, double s) {
			// L^2 + L^2 = 2 x L^2 = s^2 ; L = s/sqrt(2)
			double off = s * Math.sqrt(2) / 2;
			g2d.draw(new Line2D.Double(x - off, y - off, x + off, y + off));
			g2d.draw(new Line2D.Double(x - off, y + off, x + off, y - off));
			g2d.draw(new Ellipse2D.Double(x - s, y - s, 2 * s, 2 * s));
		}

	}

	public static class CrossDiagSquare extends PlotMarkShape {

		protected CrossDiagSquare(int order) {
			super("CrossDiagSquare", order);
		}

		/**
		 * Unlike CrossDiag, the diagonals use the full s offset so that they reach the corners of
		 * the 2s by 2s square drawn around them.
		 */
		public void draw(Graphics g, int x, int y, int s) {
			g.drawLine(x - s, y - s, x + s, y + s);
			g.drawLine(x - s, y + s, x + s, y - s);
			g.drawRect(x - s, y - s, 2 * s, 2 * s);
		}

		public void draw(Graphics2D g2d, float x, float y, float s) {
			g2d.draw(new Line2D.Float(x - s, y - s, x + s, y + s));
			g2d.draw(new Line2D.Float(x - s, y + s, x + s, y - s));
			g2d.draw(new Rectangle2D.Float(x - s, y - s, 2 * s, 2 * s));
		}

		public void draw(Graphics2D g2d, double x, double y, double s) {
			g2d.draw(new Line2D.Double(x - s, y - s, x + s, y + s));
			g2d.draw(new Line2D.Double(x - s, y + s, x + s, y - s));
			g2d.draw(new Rectangle2D.Double(x - s, y - s, 2 * s, 2 * s));
		}
	}

	/**
	 * An equilateral triangle inscribed in the circle of radius size, pointing up, right, down or
	 * left for orientation 0 to 3, and optionally filled.
	 */
	public static class Triangle extends PlotMarkShape {

		private final int orientation;

		private final boolean filled;

		protected Triangle(int order, int orientation, boolean filled) {
			super("Triangle", order);
			if (orientation < 0 || orientation > 3)
				throw new IllegalArgumentException("Invalid orientation "
						+ orientation);
			else {
				this.orientation = orientation;
				this.filled = filled;
			}
		}

		public void draw(Graphics g, int x, int y, int size) {
			// sqrt(3)/2 is about 0.866: the horizontal or vertical half-width of the base of an
			// equilateral triangle whose vertices lie on a unit circle.
			final double R = Math.sqrt(3) / 2;
			Polygon p = new Polygon();
			switch (this.orientation) {
			// Orientation 0 has its apex up. For size 10 the vertices are (x, y-10), (x+9, y+5)
			// and (x-9, y+5), since 8.66 rounds to 9 and the base sits size/2 below the centre.
			case 0:
				p.addPoint(x, y - size);
				p.addPoint((int) Math.round(x + size * R), (int) Math
						.round(y + size / 2.0));
				p.addPoint((int) Math.round(x - size * R), (int) Math
						.round(y + size / 2.0));
				break;
			case 1:
				p.addPoint(x + size, y);
				p.addPoint((int) Math.round(x - size / 2.0), (int) Math
						.round(y - size * R));
				p.addPoint((int) Math.round(x - size / 2.0), (int) Math
						.round(y + size * R));
				break;
			case 2:
				p.addPoint(x, y + size);
				p.addPoint((int) Math.round(x - size * R), (int) Math.round(y
						- size / 2.0));
				p.addPoint((int) Math.round(x + size * R), (int) Math.round(y
						- size / 2.0));
				break;
			case 3:
				p.addPoint(x - size, y);
				p.addPoint((int) Math.round(x + size / 2.0), (int) Math
						.round(y - size * R));
				p.addPoint((int) Math.round(x + size / 2.0), (int) Math
						.round(y + size * R));
				break;
			}
			// The fill is done first and the outline is drawn over it, so an unfilled triangle is
			// just its stroked outline.
			if (filled)
				g.fillPolygon(p);
			g.drawPolygon(p);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {
			final float R = (float) (Math.sqrt(3) / 2);
			// Three vertices are expected, so the path is given an initial capacity of 3.
			// closePath adds the third edge back to the start point.
			GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
			switch (this.orientation) {
			case 0:
				p.moveTo(x, y - size);
				p.lineTo(x + size * R, y + size / 2.0f);
				p.lineTo(x - size * R, y + size / 2.0f);
				break;
			case 1:
				p.moveTo(x + size, y);
				p.lineTo(x - size / 2.0f, y - size * R);
				p.lineTo(x - size / 2.0f, y + size * R);
				break;
			case 2:
				p.moveTo(x, y + size);
				p.lineTo(x - size * R, y - size / 2.0f);
				p.lineTo(x + size * R, y - size / 2.0f);
				break;
			case 3:
				p.moveTo(x - size, y);
				p.lineTo(x + size / 2.0f, y - size * R);
				p.lineTo(x + size / 2.0f, y + size * R);
				break;
			}
			p.closePath();
			if (filled)
				g2d.fill(p);
			g2d.draw(p);
		}

		/**
		 * Delegates to the float version, so double coordinates lose precision to float before any
		 * geometry is built.
		 */
		public void draw(Graphics2D g2d, double x, double y, double size) {
			draw(g2d, (float) x, (float) y, (float) size);
		}

		/**
		 * Produces "orientation,filled", for example "0,true". That exact text is what lookups
		 * such as "Triangle(0,true)" must match.
		 */
		public String encodeArgs() {
			StringBuffer sbResult = new StringBuffer();
			sbResult.append(String.valueOf(this.orientation));
			sbResult.append(',');
			sbResult.append(String.valueOf(this.filled));
			return sbResult.toString();
		}
	}

	/**
	 * A five-sided house outline (a rectangle topped by a pointed roof) whose roof points up,
	 * right, down or left for orientation 0 to 3, and which is optionally filled.
	 */
	public static class Home extends PlotMarkShape {
		private final int orientation;

		private final boolean filled;

		protected Home(int order, int orientation, boolean filled) {
			super("Home", order);
			if (orientation < 0 || orientation > 3)
				throw new IllegalArgumentException("Invalid orientation "
						+ orientation);
			else {
				this.orientation = orientation;
				this.filled = filled;
			}
		}

		public void draw(Graphics g, int x, int y, int size) {
			// orientation 0 = up
			size = (int) Math.round(size * 1.4);
			Polygon p = new Polygon();
			switch (this.orientation) {
			case 0: // up
				// With size 14 and integer division, the apex is at y-10 (42/4), the eaves at x±7
				// and y-3 (14/4), and the base at y+10. The house is 14 wide and 20 tall.
				p.addPoint(x, y - size * 3 / 4);
				p.addPoint(x + size / 2, y - size / 4);
				p.addPoint(x + size / 2, y + size * 3 / 4);
				p.addPoint(x - size / 2, y + size * 3 / 4);
				p.addPoint(x - size / 2, y - size / 4);
				break;
			case 1: // right
				p.addPoint(x - size * 3 / 4, y - size / 2);
				p.addPoint(x + size / 4, y - size / 2);
				p.addPoint(x + size * 3 / 4, y);
				p.addPoint(x + size / 4, y + size / 2);
				p.addPoint(x - size * 3 / 4, y + size / 2);
				break;
			case 2: // down
				p.addPoint(x - size / 2, y - size * 3 / 4);
				p.addPoint(x + size / 2, y - size * 3 / 4);
				p.addPoint(x + size / 2, y + size / 4);
				p.addPoint(x, y + size * 3 / 4);
				p.addPoint(x - size / 2, y + size / 4);
				break;
			case 3: // left
				p.addPoint(x - size / 4, y - size / 2);
				p.addPoint(x + size * 3 / 4, y - size / 2);
				p.addPoint(x + size * 3 / 4, y + size / 2);
				p.addPoint(x - size / 4, y + size / 2);
				p.addPoint(x - size * 3 / 4, y);
				break;
			}
			if (filled)
				g.fillPolygon(p);
			g.drawPolygon(p);
		}

		/**
		 * Same outline as the integer version but in float arithmetic, so there is no truncation:
		 * with size 10 scaled to 14, the apex is at y-10.5 and the eaves at y-3.5.
		 */
		public void draw(Graphics2D g2d, float x, float y, float size) {
			size = size * 1.4f;
			GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 5);
			switch (this.orientation) {
			case 0: // up
				p.moveTo(x, y - size * .75f);
				p.lineTo(x + size / 2.0f, y - size * .25f);
				p.lineTo(x + size / 2.0f, y + size * .75f);
				p.lineTo(x - size / 2.0f, y + size * .75f);
				p.lineTo(x - size / 2.0f, y - size * .25f);
				break;
			case 1: // right
				p.moveTo(x - size * .75f, y - size / 2.0f);
				p.lineTo(x + size * .25f, y - size / 2.0f);
				p.lineTo(x + size * .75f, y);
				p.lineTo(x + size * .25f, y + size / 2.0f);
				p.lineTo(x - size * .75f, y + size / 2.0f);
				break;
			case 2: // Down
				p.moveTo(x - size / 2.0f, y - size * .75f);
				p.lineTo(x + size / 2.0f, y - size * .75f);
				p.lineTo(x + size / 2.0f, y + size * .25f);
				p.lineTo(x, y + size * .75f);
				p.lineTo(x - size / 2.0f, y + size * .25f);
				break;
			case 3: // Left
				p.moveTo(x - size * .25f, y - size / 2.0f);
				p.lineTo(x + size * .75f, y - size / 2.0f);
				p.lineTo(x + size * .75f, y + size / 2.0f);
				p.lineTo(x - size * .25f, y + size / 2.0f);
				p.lineTo(x - size * .75f, y);
				break;
			}
			p.closePath();
			if (filled)
				g2d.fill(p);
			g2d.draw(p);
		}

		/**
		 * Delegates to the float version, so the coordinates are narrowed to float.
		 */
		public void draw(Graphics2D g2d, double x, double y, double size) {
			draw(g2d, (float) x, (float) y, (float) size);
		}

		/**
		 * Uses the same "orientation,filled" encoding as Triangle, so names look like
		 * "Home(3,false)".
		 */
		public String encodeArgs() {
			StringBuffer sbResult = new StringBuffer();
			sbResult.append(String.valueOf(this.orientation));
			sbResult.append(',');
			sbResult.append(String.valueOf(this.filled));
			return sbResult.toString();
		}

	}

	// Quadrants : 0 (outline only) to 15 (all filled); 1-4 one quadrant,
	// 5-8 one half, 9-10 two opposite quadrants, 11-14 three quadrants.

	public static class Square extends PlotMarkShape {

		int quadrants; // from 0 (outline only) to 15 (filled)

		protected Square(int order, int quadrants) {
			super("Square", order);
			if (quadrants < 0 || quadrants > 15)
				throw new IllegalArgumentException("Invalid quadrants "
						+ quadrants);
			else {
				this.quadrants = quadrants;
			}
		}

		/**
		 * Screen y grows downward, so ty is the top edge and lx the left edge. Quadrants 1 to 4
		 * fill the upper-right, upper-left, lower-left and lower-right size-by-size cells.
		 */
		public void draw(Graphics g, int x, int y, int size) {
			int lx = x - size;
			int ty = y - size;
			boolean outline = true;
			switch (quadrants) {
			case 1:
				g.fillRect(x, ty, size, size);
				break;
			case 2:
				g.fillRect(lx, ty, size, size);
				break;
			case 3:
				g.fillRect(lx, y, size, size);
				break;
			case 4:
				g.fillRect(x, y, size, size);
				break;
			case 5:
				// Codes 5 to 8 fill a 1-by-2 or 2-by-1 cell block: the right half, the left half,
				// the top half and the bottom half.
				g.fillRect(x, ty, size, size * 2);
				break;
			case 6:
				g.fillRect(lx, ty, size, size * 2);
				break;
			case 7:
				g.fillRect(lx, ty, size * 2, size);
				break;
			case 8:
				g.fillRect(lx, y, size * 2, size);
				break;
			// Codes 9 and 10 fill two diagonal cells; codes 11 to 14 fill a half plus one cell, so
			// that three quarters are covered.
			case 9:
				g.fillRect(x, ty, size, size);
				g.fillRect(lx, y, size, size);
				break;
			case 10:
				g.fillRect(lx, ty, size, size);
				g.fillRect(x, y, size, size);
				break;
			case 11:
				g.fillRect(lx, y, size * 2, size);
				g.fillRect(lx, ty, size, size);
				break;
			case 12:
				g.fillRect(lx, y, size, size);
				g.fillRect(x, ty, size, size * 2);
				break;
			case 13:
				g.fillRect(x, y, size, size);
				g.fillRect(lx, ty, size * 2, size);
				break;
			case 14:
				g.fillRect(lx, y, size, size);
				g.fillRect(lx, ty, size * 2, size);
				break;
			case 15:
				g.fillRect(lx, ty, size * 2, size * 2);
				// A fully filled square skips the outline, because the fill already covers the
				// square's whole area.
				outline = false;
				break;
			}
			if (outline)
				g.drawRect(lx, ty, size * 2, size * 2);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {
			// antialiasing is switched off while drawing and restored afterwards
			Object antiAliasingOn = g2d
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			// The hint is compared by identity with the shared RenderingHints constant.
			// Antialiasing is switched off and later restored only when it was explicitly on; any
			// other state is left as it is.
			if (antiAliasingOn == RenderingHints.VALUE_ANTIALIAS_ON) {
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			float lx = x - size;
			float ty = y - size;
			// r stays null for quadrants 0, so the guard before the final fill is what keeps null
			// away from fill.
			Rectangle2D.Float r = null;
			switch (quadrants) {
			case 1:
				r = new Rectangle2D.Float(x, ty, size, size);
				break;
			case 2:
				r = new Rectangle2D.Float(lx, ty, size, size);
				break;
			case 3:
				r = new Rectangle2D.Float(lx, y, size, size);
				break;
			case 4:
				r = new Rectangle2D.Float(x, y, size, size);
				break;
			case 5:
				r = new Rectangle2D.Float(x, ty, size, size * 2);
				break;
			case 6:
				r = new Rectangle2D.Float(lx, ty, size, size * 2);
				break;
			case 7:
				r = new Rectangle2D.Float(lx, ty, size * 2, size);
				break;
			case 8:
				r = new Rectangle2D.Float(lx, y, size * 2, size);
				break;
			// In the two-rectangle cases the first rectangle is filled inside the switch, and the
			// second is left in r for the shared fill after the switch.
			case 9:
				r = new Rectangle2D.Float(x, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(lx, y, size, size);
				break;
			case 10:
				r = new Rectangle2D.Float(lx, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(x, y, size, size);
				break;
			case 11:
				r = new Rectangle2D.Float(lx, y, size * 2, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(lx, ty, size, size);
				break;
			case 12:
				r = new Rectangle2D.Float(x, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(lx, y, size * 2, size);
				break;
			case 13:
				r = new Rectangle2D.Float(x, y, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(lx, ty, size * 2, size);
				break;
			case 14:
				r = new Rectangle2D.Float(lx, y, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Float(lx, ty, size * 2, size);
				break;
			case 15:
				r = new Rectangle2D.Float(lx, ty, size * 2, size * 2);
				break;
			}
			// nothing to fill for quadrants 0
			if (quadrants != 0)
				g2d.fill(r);
			// The outline is always stroked here, including for quadrants 15, which differs from
			// the integer version.
			r = new Rectangle2D.Float(lx, ty, size * 2, size * 2);
			g2d.draw(r);
			// Restores antialiasing only if it was on before, so the caller's context ends up with
			// the same hint it came in with.
			if (antiAliasingOn == RenderingHints.VALUE_ANTIALIAS_ON)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
		}

		/**
		 * Double-precision version of the float draw above, with the same antialiasing switch and
		 * restore around the fills and outline.
		 */
		public void draw(Graphics2D g2d, double x, double y, double size) {
			// antialiasing is switched off while drawing and restored afterwards
			Object antiAliasingOn = g2d
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			if (antiAliasingOn == RenderingHints.VALUE_ANTIALIAS_ON) {
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			double lx = x - size;
			double ty = y - size;
			Rectangle2D.Double r = null;
			switch (quadrants) {
			case 1:
				r = new Rectangle2D.Double(x, ty, size, size);
				break;
			case 2:
				r = new Rectangle2D.Double(lx, ty, size, size);
				break;
			case 3:
				r = new Rectangle2D.Double(lx, y, size, size);
				break;
			case 4:
				r = new Rectangle2D.Double(x, y, size, size);
				break;
			case 5:
				r = new Rectangle2D.Double(x, ty, size, size * 2);
				break;
			case 6:
				r = new Rectangle2D.Double(lx, ty, size, size * 2);
				break;
			case 7:
				r = new Rectangle2D.Double(lx, ty, size * 2, size);
				break;
			case 8:
				r = new Rectangle2D.Double(lx, y, size * 2, size);
				break;
			case 9:
				r = new Rectangle2D.Double(x, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(lx, y, size, size);
				break;
			case 10:
				r = new Rectangle2D.Double(lx, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(x, y, size, size);
				break;
			case 11:
				r = new Rectangle2D.Double(lx, y, size * 2, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(lx, ty, size, size);
				break;
			case 12:
				r = new Rectangle2D.Double(x, ty, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(lx, y, size * 2, size);
				break;
			case 13:
				r = new Rectangle2D.Double(x, y, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(lx, ty, size * 2, size);
				g2d.fill(r);
				break;
			case 14:
				r = new Rectangle2D.Double(lx, y, size, size);
				g2d.fill(r);
				r = new Rectangle2D.Double(lx, ty, size * 2, size);
				break;
			case 15:
				r = new Rectangle2D.Double(lx, ty, size * 2, size * 2);
				break;
			}
			// nothing to fill for quadrants 0
			if (quadrants != 0)
				g2d.fill(r);
			r = new Rectangle2D.Double(lx, ty, size * 2, size * 2);
			g2d.draw(r);
			if (antiAliasingOn == RenderingHints.VALUE_ANTIALIAS_ON)
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
		}

		public String encodeArgs() {
			return String.valueOf(quadrants);
		}

	}

	/**
	 * A diamond with vertices left, top, right and bottom of the centre. The quadrant code selects
	 * which triangles or polygons between the centre and those vertices are filled before the
	 * outline is drawn.
	 */
	public static class Diamond extends PlotMarkShape {

		int quadrants; // from 0 (outline only) to 15 (filled)

		protected Diamond(int order, int quadrants) {
			super("Diamond", order);
			if (quadrants < 0 || quadrants > 15)
				throw new IllegalArgumentException("Invalid quadrants "
						+ quadrants);
			else {
				this.quadrants = quadrants;
			}
		}

		public void draw(Graphics g, int x, int y, int size) {
			// The diamond is enlarged by 1.2, rounded: size 10 becomes 12, so the vertices sit 12
			// pixels from the centre.
			size = Math.round(size * 1.2f);
			int lx = x - size;
			int ty = y - size;
			int rx = x + size;
			int by = y + size;
			Polygon p = new Polygon();
			// Every filled polygon starts at the centre, so one- and two-vertex additions form
			// triangles or quadrilaterals that touch the middle. For quadrants 0 the polygon holds
			// only this point.
			p.addPoint(x, y);
			switch (quadrants) {
			case 1 :
				p.addPoint(x, ty);
				p.addPoint(lx, y);
				break;
			case 2 :
				p.addPoint(lx, y);
				p.addPoint(x, by);
				break;
			case 3 :
				p.addPoint(rx, y);
				p.addPoint(x, by);
				break;
			case 4 :
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				break;
			case 5 :
				p.addPoint(x, ty);
				p.addPoint(lx, y);
				p.addPoint(x, by);
				break;
			case 6 :
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				p.addPoint(x, by);
				break;
			case 7 :
				p.addPoint(lx, y);
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				break;
			case 8 :
				p.addPoint(lx, y);
				p.addPoint(x, by);
				p.addPoint(rx, y);
				break;
			case 9 :
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				p.addPoint(lx, y);
				p.addPoint(x, by);
				break;
			case 10 :
				p.addPoint(x, ty);
				p.addPoint(lx, y);
				p.addPoint(rx, y);
				p.addPoint(x, by);
				break;
			case 11 :
				p.addPoint(x, ty);
				p.addPoint(lx, y);
				p.addPoint(x, by);
				p.addPoint(rx, y);
				break;
			case 12 :
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				p.addPoint(x, by);
				p.addPoint(lx, y);
				break;
			case 13 :
				p.addPoint(lx, y);
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				p.addPoint(x, by);
				break;
			case 14 :
				p.addPoint(rx, y);
				p.addPoint(x, ty);
				p.addPoint(lx, y);
				p.addPoint(x, by);
				break;
			// The left vertex is added again at the end; together with the other four vertices
			// this traces the full diamond.
			case 15 :
				p.addPoint(lx, y);
				p.addPoint(x, ty);
				p.addPoint(rx, y);
				p.addPoint(x, by);
				p.addPoint(lx, y);
				break;
			}
			// The fill always runs, even for quadrants 0, before a fresh four-vertex outline
			// polygon is built and stroked on top.
			g.fillPolygon(p);
			p = new Polygon();
			p.addPoint(lx, y);
			p.addPoint(x, ty);
			p.addPoint(rx, y);
			p.addPoint(x, by);
			g.drawPolygon(p);
		}

		public void draw(Graphics2D g2d, float x, float y, float size) {
			size = size * 1.2f;
			float lx = x - size;
			float ty = y - size;
			float rx = x + size;
			float by = y + size;
			// The even-odd rule decides which parts of the path are filled where its edges cross.
			GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 5);
			// Cases 1 to 4 and 11 to 14 continue from this centre point; the other cases call
			// moveTo again and start a new subpath that does not include the centre.
			gp.moveTo(x, y);
			switch (quadrants) {
			case 1 :
				gp.lineTo(x, ty);
				gp.lineTo(lx, y);
				break;
			case 2 :
				gp.lineTo(lx, y);
				gp.lineTo(x, by);
				break;
			case 3 :
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				break;
			case 4 :
				gp.lineTo(x, ty);
				gp.lineTo(rx, y);
				break;
			case 5 :
				gp.moveTo(x, ty);
				gp.lineTo(lx, y);
				gp.lineTo(x, by);
				break;
			case 6 :
				gp.moveTo(x, ty);
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				break;
			case 7 :
				gp.moveTo(lx, y);
				gp.lineTo(x, ty);
				gp.lineTo(rx, y);
				break;
			case 8 :
				gp.moveTo(lx, y);
				gp.lineTo(x, by);
				gp.lineTo(rx, y);
				break;
			case 9 :
				gp.moveTo(x, ty);
				gp.lineTo(rx, y);
				gp.lineTo(lx, y);
				gp.lineTo(x, by);
				break;
			case 10 :
				gp.moveTo(x, ty);
				gp.lineTo(lx, y);
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				break;
			case 11 :
				gp.lineTo(x, ty);
				gp.lineTo(lx, y);
				gp.lineTo(x, by);
				gp.lineTo(rx, y);
				break;
			case 12 :
				gp.lineTo(x, ty);
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				gp.lineTo(lx, y);
				break;
			case 13 :
				gp.lineTo(lx, y);
				gp.lineTo(x, ty);
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				break;
			case 14 :
				gp.lineTo(rx, y);
				gp.lineTo(x, ty);
				gp.lineTo(lx, y);
				gp.lineTo(x, by);
				break;
			case 15 :
				gp.moveTo(lx, y);
				gp.lineTo(x, ty);
				gp.lineTo(rx, y);
				gp.lineTo(x, by);
				break;
			}
			// closePath closes only the current subpath, joining its last vertex back to that
			// subpath's most recent moveTo point.
			gp.closePath();
			g2d.fill(gp);
			gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
			gp.moveTo(lx, y);
			gp.lineTo(x, ty);
			gp.lineTo(rx, y);
			gp.lineTo(x, by);
			gp.closePath();
			g2d.draw(gp);
		}

		/**
		 * Delegates to the float version, narrowing the coordinates to float.
		 */
		public void draw(Graphics2D g2d, double x, double y, double size) {
			draw(g2d, (float) x, (float) y, (float) size);
		}

		/**
		 * Encodes the quadrant code, giving names from "Diamond(0)" to "Diamond(15)".
		 */
		public String encodeArgs() {
			return String.valueOf(quadrants);
		}
	}

	/**
	 * The catalogue of every shape variant, ordered by compareTo, that is, by order. It is filled
	 * once when the class loads and is read by getAvailablesShapes and getShapeFromName.
	 */
	private static SortedSet AVAILABLE_SHAPES = new TreeSet();
	static {
		// The counter runs from 0 to 69 across the 70 additions: the simple shapes take 0 to 5,
		// triangles 6 to 13, homes 14 to 21, squares 22 to 37, diamonds 38 to 53 and circles 54 to
		// 69.
		int order = 0;
		AVAILABLE_SHAPES.add(new Point(order++));
		AVAILABLE_SHAPES.add(new Cross(order++));
		AVAILABLE_SHAPES.add(new CrossDiag(order++));
		AVAILABLE_SHAPES.add(new CrossDiagSquare(order++));
		AVAILABLE_SHAPES.add(new CrossDiagCircle(order++));
		AVAILABLE_SHAPES.add(new Asterisk(order++));

		// Unfilled triangles come before filled ones, with each group in orientation order 0 to 3;
		// homes follow the same pattern.
		for (int i = 0; i < 4; i++)
			AVAILABLE_SHAPES.add(new Triangle(order++, i, false));

		for (int i = 0; i < 4; i++)
			AVAILABLE_SHAPES.add(new Triangle(order++, i, true));

		for (int i = 0; i < 4; i++)
			AVAILABLE_SHAPES.add(new Home(order++, i, false));

		for (int i = 0; i < 4; i++)
			AVAILABLE_SHAPES.add(new Home(order++, i, true));

		// All 16 quadrant codes are registered for each of squares, diamonds and circles, so every
		// valid code has a catalogue entry that name lookup can match.
		for (int i = 0; i < 16; i++)
			AVAILABLE_SHAPES.add(new Square(order++, i));

		for (int i = 0; i < 16; i++)
			AVAILABLE_SHAPES.add(new Diamond(order++, i));

		for (int i = 0; i < 16; i++)
			AVAILABLE_SHAPES.add(new Circle(order++, i));
	}

	/**
	 * Copies the catalogue into a new array in catalogue order, so callers receive all 70 shapes
	 * and can modify the array without touching the set.
	 */
	public static PlotMarkShape[] getAvailablesShapes() {
		final PlotMarkShape[] result = new PlotMarkShape[AVAILABLE_SHAPES
				.size()];
		int i = 0;
		for (Iterator iterator = AVAILABLE_SHAPES.iterator(); iterator
				.hasNext();)
			result[i++] = (PlotMarkShape) iterator.next();
		return result;
	}

	/**
	 * Returns a new array on every call. Values below 1, such as 0.5, become 0 when a mark is
	 * drawn through the integer Graphics path.
	 */
	public static Float[] getAvailablesSizes() {
		return new Float[] {
			new Float(.1f), new Float(.3f), new Float(.5f), new Float(.8f),
					new Float(1), new Float(2), new Float(3), new Float(4),
					new Float(6), new Float(8), new Float(10), new Float(12) };
	}

	/**
	 * Bare shape names; those tested in getShapeFromName resolve to a default variant when no
	 * exact "Name(args)" form matches.
	 */
	public static final String ASTERISK = "Asterisk";

	public static final String CIRCLE = "Circle";

	public static final String POINT = "Point";

	public static final String CROSS = "Cross";

	public static final String CROSS_DIAG = "CrossDiag";

	public static final String CROSS_DIAG_CIRCLE = "CrossDiagCircle";

	public static final String CROSS_DIAG_SQUARE = "CrossDiagSquare";

	public static final String DIAMOND = "Diamond";

	public static final String HOME = "Home";

	public static final String SQUARE = "Square";

	public static final String TRIANGLE = "Triangle";

	/**
	 * These names have no shape class of their own. The lookup maps them to Circle(15), Square(15)
	 * and Triangle(0,true).
	 */
	public static final String FILLED_CIRCLE = "FilledCircle";

	public static final String FILLED_SQUARE = "FilledSquare";

	public static final String FILLED_TRIANGLE = "FilledTriangle";

	/**
	 * The size used by the draw overloads that take no size argument.
	 */
	private final float size;

	private final PlotMarkShape shape;

	public PlotMark(PlotMarkShape shape, float size) {
		this.shape = shape;
		this.size = size;
	}

	/**
	 * Resolves the name through getShapeFromName, so an unknown name throws
	 * IllegalArgumentException and the constructor does not complete.
	 */
	public PlotMark(String shapeName, float size) {
		this.shape = getShapeFromName(shapeName);
		this.size = size;
	}

	/**
	 * Shares the same shape instance as the original instead of creating a new one.
	 */
	public PlotMark(PlotMark toCopy) {
		this.shape = toCopy.shape;
		this.size = toCopy.size;
	}

	/**
	 * Returns the shared catalogue instance whose "Name(args)" text equals the input. Failing an
	 * exact match, it strips the arguments and applies the default rules. For example,
	 * "Triangle(5,true)" has no exact match, reduces to "Triangle" and yields Triangle(0,false).
	 */
	private static PlotMarkShape getShapeFromName(String shapeNameWithArgs) {
		PlotMarkShape shape;
		for (Iterator iterator = AVAILABLE_SHAPES.iterator(); iterator
				.hasNext();) {
			shape = (PlotMarkShape) iterator.next();
			// A name without parentheses gets "()" appended, so "Cross" matches "Cross()". Once
			// the parenthesis is present the test no longer fires, so the append happens at most
			// once.
			if (shapeNameWithArgs.indexOf('(') < 0)
				shapeNameWithArgs = shapeNameWithArgs + "()"; // No args
			if (shape.toString().equals(shapeNameWithArgs))
				return shape;
		}
		// No exact match: map the bare shape name to its default shape
		if (shapeNameWithArgs.indexOf('(') >= 0)
			shapeNameWithArgs = shapeNameWithArgs.substring(0, shapeNameWithArgs
					.indexOf('('));
		// Each recursive call uses an exact catalogue name, so it ends in the loop above without
		// recursing again.
		if (CIRCLE.equals(shapeNameWithArgs))
			return getShapeFromName("Circle(0)");
		if (FILLED_CIRCLE.equals(shapeNameWithArgs))
			return getShapeFromName("Circle(15)");
		if (FILLED_SQUARE.equals(shapeNameWithArgs))
			return getShapeFromName("Square(15)");
		if (FILLED_TRIANGLE.equals(shapeNameWithArgs))
			return getShapeFromName("Triangle(0,true)");
		if (SQUARE.equals(shapeNameWithArgs))
			return getShapeFromName("Square(0)");
		if (TRIANGLE.equals(shapeNameWithArgs))
			return getShapeFromName("Triangle(0,false)");
		// Names with no default, such as a bare "Diamond" or "Home", reach here, as do unknown
		// names.
		throw new IllegalArgumentException("Unknown shape : [" + shapeNameWithArgs + "]");
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) on a
	 * Graphics context.
	 * 
	 * @param g
	 *            The Graphics object on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 */
	public void draw(Graphics g, int x, int y) {
		// The float size is truncated toward zero, so 2.8 draws as 2 and 0.5 draws as 0.
		shape.draw(g, x, y, (int) size);
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) on a
	 * Graphics2D context.
	 * 
	 * @param g2d
	 *            The Graphics2D on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 */
	public void draw(Graphics2D g2d, float x, float y) {
		// Passing the float field selects the float overload, which keeps the fractional size.
		draw(g2d, x, y, size);
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) and expanded
	 * to <var>size</var> size on a Graphics context.
	 * 
	 * @param g
	 *            The Graphics on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 * @param size
	 *            The size of the drawn mark
	 */

	public void draw(Graphics g, int x, int y, int size) {
		shape.draw(g, x, y, size);
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) and expanded
	 * to <var>size</var> size on a Graphics2D context.
	 * 
	 * @param g2d
	 *            The Graphics2D on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 * @param size
	 *            The size of the drawn mark
	 */
	public void draw(Graphics2D g2d, float x, float y, float size) {
		shape.draw(g2d, x, y, size);
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) on a
	 * Graphics2D context.
	 * 
	 * @param g2d
	 *            The Graphics2D on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 */
	public void draw(Graphics2D g2d, double x, double y) {
		// The float size widens to double, so this reaches the double overload.
		draw(g2d, x, y, size);
	}

	/**
	 * Draw this mark with center at (<var>x</var>,<var>y</var>) and expanded
	 * to <var>size</var> size on a Graphics2D context.
	 * 
	 * @param g2d
	 *            The Graphics2D on which to draw.
	 * @param x
	 *            the x coordinate of the center of this mark.
	 * @param y
	 *            the y coordinate of the center of this mark.
	 * @param size
	 *            The size of the drawn mark
	 */
	public void draw(Graphics2D g2d, double x, double y, double size) {
		this.shape.draw(g2d, x, y, size);
	}

	public PlotMarkShape getShape() {
		return this.shape;
	}

	public float getSize() {
		return this.size;
	}

	public String toString() {
		return "PlotMark[" + this.shape + ", " + this.size + "]";
	}

	/**
	 * Builds the text form that decode reads: for example, a filled upward triangle of size 3
	 * gives "Triangle(0,true)|3.0".
	 */
	public static String code(PlotMark pm) {
		StringBuffer sb = new StringBuffer();
		sb.append(pm.getShape().getName());
		sb.append('(');
		sb.append(pm.getShape().encodeArgs());
		sb.append(')');
		// The bar separates the shape part from the size. decode splits on it, so neither part may
		// contain it.
		sb.append("|");
		sb.append(pm.size);
		return sb.toString();
	}

  /**
   * Reverses code. The text must split on "|" into exactly two non-empty tokens: the shape part,
   * resolved through getShapeFromName, and a float size. Any failure is reported as
   * IllegalArgumentException with the whole input string.
   */
  public static PlotMark decode(String str) {
    StringTokenizer st=new StringTokenizer(str,"|");
    // StringTokenizer skips empty tokens, so "Cross()||2" still yields two tokens, while "|2"
    // yields one and is rejected.
    if (st.countTokens()!=2)
      throw new IllegalArgumentException("Can't decode PlotMark string ["+str+"]");
    String pmShapeNameWithArgs=st.nextToken();
    String pmSizeStr=st.nextToken();
    PlotMarkShape pmShape = null;
    // The default of 3 is never returned, because every path either assigns the parsed size or
    // throws.
    float pmSize = 3;
    try
    {
      // Bare names are accepted here too, so "FilledCircle|2" decodes to Circle(15) with size 2.
      pmShape=getShapeFromName(pmShapeNameWithArgs);
    }
    catch(IllegalArgumentException e)
    {
      throw new IllegalArgumentException("Can't find PlotMark Shape ["+str+"]");
    }
    try
    {
      // Float.parseFloat also accepts forms such as "NaN" or "1e2", which pass through as sizes.
      pmSize=Float.parseFloat(pmSizeStr);
    }
    catch(NumberFormatException e)
    {
      throw new IllegalArgumentException("Can't decode PlotMark string Size part ["+str+"]");
    }
    return new PlotMark(pmShape,pmSize);
  }
}
