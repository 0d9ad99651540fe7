/*
 * Wraps a Graphics2D so that the calls made on it are captured as signature strings with their
 * argument arrays, and re-executed later through reflection on a different Graphics2D.
 * State-changing calls such as setColor, clip or translate are recorded and also forwarded to the
 * wrapped source, so the getters, which only read the source, see the live state. The shape, text
 * and array drawing calls are only recorded, while the drawImage overloads taking an Image are
 * both recorded and forwarded. replay walks the list in recording order, resolves each signature
 * to a Graphics2D Method through getMethod and its cache, and rebases setTransform arguments from
 * the source's initial transform onto the target's.
 */
package janus.test.barnbook;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Records the calls made on a Graphics2D so that they can be replayed on another one.
 */
public class Graphics2DBuffer extends Graphics2D {

	/**
	 * Maps a signature string to its resolved Method for this instance, filled by getMethod, so
	 * each distinct signature is parsed at most once per buffer.
	 */
	private Map methodsCache;

	/**
	 * Receives every forwarded setter and every getter; dispose sets it to null.
	 */
	private Graphics2D sourceG2D;

	/**
	 * Snapshot of the source transform taken at construction; later transform calls on the source
	 * do not alter it, and replay uses its inverse to rebase recorded setTransform arguments.
	 */
	private AffineTransform sourceInitialTransform;

	/**
	 * Call entries in recording order; nothing removes them and replay does not clear them, so one
	 * buffer can be replayed several times.
	 */
	private List calls;

	/**
	 * The source must be non-null because its transform is read right away; 1000 is only the
	 * list's starting capacity, not a limit.
	 */
	public Graphics2DBuffer(Graphics2D sourceG2D) {
		this.sourceG2D = sourceG2D;
		this.sourceInitialTransform = sourceG2D.getTransform();
		this.methodsCache = new HashMap();
		this.calls = new ArrayList(1000);
	}

	/**
	 * Invokes every recorded call on the target in order. If the source's initial transform cannot
	 * be inverted (for example after scale(0,1)), createInverse throws before any call runs.
	 */
	public void replay(Graphics2D targetG2D) throws Throwable {
		// Captured once before the loop, so every setTransform is rebased on the target's
		// transform as it was when replay began, even after replayed translate or rotate calls
		// have changed it.
		AffineTransform targetInitialTransform = targetG2D.getTransform();
		AffineTransform invSourceInitialTransform = this.sourceInitialTransform.createInverse();
		for (Iterator it = this.calls.iterator(); it.hasNext();) {
			Call call = (Call) it.next();
			Object[] args = call.getArgs();
			String methodSignature = call.getMethodSignature();

			try {
				// Only the absolute setTransform is rebased; relative calls such as translate,
				// rotate, shear or transform(AffineTransform) are applied as recorded on top of
				// the target's current transform.
				if ("setTransform(AffineTransform)".equals(methodSignature)) {
					// The stored array is cloned so the recorded transform stays untouched;
					// without this the rebased value would replace it, and a second replay would
					// rebase an already rebased transform.
					args = args.clone();
					for (int i = 0; i < args.length; i++) {
						if (args[i] instanceof AffineTransform) {
							AffineTransform at = new AffineTransform(targetInitialTransform);
							// A copy of the target's initial transform is concatenated with the
							// inverse of the source's initial transform and then with the recorded
							// transform. Example: source started at translate(10,0) and target at
							// identity; a recorded setTransform(translate(10,0)) becomes
							// I·translate(-10,0)·translate(10,0) = identity.
							at.concatenate(invSourceInitialTransform);
							at.concatenate((AffineTransform) args[i]);
							args[i] = at;
						}
					}
				}
				// Boxed Integer, Double, Float and Boolean arguments are unboxed by reflection
				// into the primitive parameters. Return values are discarded, including the
				// Graphics from create() and the booleans from drawImage.
				getMethod(call.getMethodSignature()).invoke(targetG2D, args);
			} catch (InvocationTargetException e) {
				// Unwrapping makes the caller see the exception thrown by the target's own method
				// rather than the reflection wrapper.
				throw e.getTargetException();
			}
		}
	}

	/**
	 * Turns a signature such as "drawLine(int,int,int,int)" into a Graphics2D Method: the name
	 * comes before the parenthesis and each comma-separated token is mapped to a Class.
	 */
	private Method getMethod(String methodeSignature) {
		Method m = (Method) this.methodsCache.get(methodeSignature);
		if (m == null) {
			try {
				// For "drawLine(int,int,int,int)" the parenthesis is at index 8, giving the name
				// "drawLine" and, after dropping the last character, the argument text
				// "int,int,int,int"; the signature must therefore end with ')'.
				int iParenthesis = methodeSignature.indexOf('(');
				String methodName = methodeSignature.substring(0, iParenthesis);
				String argsStr = methodeSignature.substring(iParenthesis + 1, methodeSignature.length() - 1);
				Class[] argsClasses = null;
				// An empty argument text, as in "create()", yields a zero-length array that
				// matches the parameterless method.
				if (argsStr.length() <= 0) {
					argsClasses = new Class[0];
				} else {
					// Splitting uses commas only, so a token with a space would not match any
					// branch below.
					StringTokenizer st = new StringTokenizer(argsStr, ",");
					int nbArgs = st.countTokens();
					argsClasses = new Class[nbArgs];
					int iArg = 0;
					String argStr = null;
					while (st.hasMoreTokens()) {
						Class cl = null;
						argStr = st.nextToken();
						// Primitive names map to the primitive class objects so that the lookup
						// matches int parameters and not Integer.
						if ("int".equals(argStr)) {
							cl = int.class;
						} else if ("float".equals(argStr)) {
							cl = float.class;
						} else if ("double".equals(argStr)) {
							cl = double.class;
						} else if ("boolean".equals(argStr)) {
							cl = boolean.class;
						} else if ("Object".equals(argStr)) {
							// Each reference type is loaded on its first use and kept in a static
							// field shared by all buffers.
							cl = (objectClass == null)
									? objectClass = loadClass("java.lang.Object")
									: objectClass;
						} else if ("String".equals(argStr)) {
							cl = (stringClass == null)
									? stringClass = loadClass("java.lang.String")
									: stringClass;
						} else if ("Map".equals(argStr)) {
							cl = (mapClass == null)
									? mapClass = loadClass("java.util.Map")
									: mapClass;
						} else if ("Shape".equals(argStr)) {
							cl = (shapeClass == null)
									? shapeClass = loadClass("java.awt.Shape")
									: shapeClass;
						} else if ("GlyphVector".equals(argStr)) {
							cl = (glyphVectorClass == null)
									? glyphVectorClass = loadClass("java.awt.font.GlyphVector")
									: glyphVectorClass;
						} else if ("BufferedImage".equals(argStr)) {
							cl = (bufferedImageClass == null)
									? bufferedImageClass = loadClass("java.awt.image.BufferedImage")
									: bufferedImageClass;
						} else if ("BufferedImageOp".equals(argStr)) {
							cl = (bufferedImageOpClass == null)
									? bufferedImageOpClass = loadClass("java.awt.image.BufferedImageOp")
									: bufferedImageOpClass;
						} else if ("ImageObserver".equals(argStr)) {
							cl = (imageObserverClass == null)
									? imageObserverClass = loadClass("java.awt.image.ImageObserver")
									: imageObserverClass;
						} else if ("AffineTransform".equals(argStr)) {
							cl = (affineTransformClass == null)
									? affineTransformClass = loadClass("java.awt.geom.AffineTransform")
									: affineTransformClass;
						} else if ("RenderableImage".equals(argStr)) {
							cl = (renderableImageClass == null)
									? renderableImageClass = loadClass("java.awt.image.renderable.RenderableImage")
									: renderableImageClass;
						} else if ("RenderedImage".equals(argStr)) {
							cl = (renderedImageClass == null)
									? renderedImageClass = loadClass("java.awt.image.RenderedImage")
									: renderedImageClass;
						} else if ("AttributedCharacterIterator".equals(argStr)) {
							cl = (attributedCharacterIteratorClass == null)
									? attributedCharacterIteratorClass = loadClass(
											"java.text.AttributedCharacterIterator")
									: attributedCharacterIteratorClass;
						} else if ("Key".equals(argStr)) {
							// The token "Key" stands for the nested RenderingHints.Key, loaded by
							// its binary name with '$'.
							cl = (renderingHintsKeyClass == null)
									? renderingHintsKeyClass = loadClass("java.awt.RenderingHints$Key")
									: renderingHintsKeyClass;
						} else if ("Rectangle".equals(argStr)) {
							cl = (rectangleClass == null)
									? rectangleClass = loadClass("java.awt.Rectangle")
									: rectangleClass;
						} else if ("Color".equals(argStr)) {
							cl = (colorClass == null)
									? colorClass = loadClass("java.awt.Color")
									: colorClass;
						} else if ("Composite".equals(argStr)) {
							cl = (compositeClass == null)
									? compositeClass = loadClass("java.awt.Composite")
									: compositeClass;
						} else if ("Paint".equals(argStr)) {
							cl = (paintClass == null)
									? paintClass = loadClass("java.awt.Paint")
									: paintClass;
						} else if ("Stroke".equals(argStr)) {
							cl = (strokeClass == null)
									? strokeClass = loadClass("java.awt.Stroke")
									: strokeClass;
						} else if ("byte[]".equals(argStr)) {
							// Array types are loaded by their descriptor names ("[B", "[C", "[I"),
							// which Class.forName accepts.
							cl = (byteArrayClass == null)
									? byteArrayClass = loadClass("[B")
									: byteArrayClass;
						} else if ("char[]".equals(argStr)) {
							cl = (charArrayClass == null)
									? charArrayClass = loadClass("[C")
									: charArrayClass;
						} else if ("Image".equals(argStr)) {
							cl = (imageClass == null)
									? imageClass = loadClass("java.awt.Image")
									: imageClass;
						} else if ("int[]".equals(argStr)) {
							cl = (intArrayClass == null)
									? intArrayClass = loadClass("[I")
									: intArrayClass;
						} else if ("Polygon".equals(argStr)) {
							cl = (polygonClass == null)
									? polygonClass = loadClass("java.awt.Polygon")
									: polygonClass;
						} else if ("Font".equals(argStr)) {
							cl = (fontClass == null)
									? fontClass = loadClass("java.awt.Font")
									: fontClass;
						} else {
							// Any token not listed fails the whole lookup, and the message shows
							// the full argument text; each signature logged by this class uses
							// only tokens listed here.
							throw new RuntimeException("Unsupported argument class : " + argsStr);
						}

						// Classes are stored in token order, so the parameter order matches the
						// signature.
						argsClasses[iArg++] = cl;
					}
				}
				// The lookup is made on Graphics2D, which covers public methods inherited from
				// Graphics such as drawLine; invoke then dispatches to the target's own
				// implementation.
				m = ((graphics2DClass == null)
						? graphics2DClass = loadClass("java.awt.Graphics2D")
						: graphics2DClass).getMethod(methodName, argsClasses);
			} catch (NoSuchMethodException e) {
				// On failure nothing is cached, so the next lookup of the same signature parses it
				// again.
				throw new RuntimeException(e);
			}
			// Cached only after a successful lookup.
			this.methodsCache.put(methodeSignature, m);
		}
		return m;
	}

	/**
	 * The array and its elements are stored by reference; an int array, Polygon or AffineTransform
	 * changed by the caller after the call is replayed in its changed state.
	 */
	private void logCall(String methodSignature, Object[] args) {
		this.calls.add(new Call(methodSignature, args));
	}

	private void logCall(String methodSignature) {
		logCall(methodSignature, new Object[0]);
	}

	/**
	 * Single reference arguments such as a Map or Shape arrive here and are wrapped in a
	 * one-element array.
	 */
	private void logCall(String methodSignature, Object arg) {
		logCall(methodSignature, new Object[]{arg});
	}

	/**
	 * The returned child comes from the source and is not a buffer, so calls made on it are not
	 * recorded; replay invokes create() on the target and drops the result.
	 */
	public Graphics create() {
		logCall("create()");
		return this.sourceG2D.create();
	}

	public Graphics create(int x, int y, int width, int height) {
		logCall("create(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
		return this.sourceG2D.create(x, y, width, height);
	}

	/**
	 * When replay reaches this entry it disposes the target, and later entries run on that
	 * disposed target.
	 */
	public void dispose() {
		logCall("dispose()");
		this.sourceG2D.dispose();
		// After this, every forwarding method and getter dereferences a null source, so the buffer
		// must not be drawn on again; replay still works because it uses only the recorded calls
		// and the initial transform.
		this.sourceG2D = null;
	}

	/**
	 * Graphics.finalize calls dispose; this empty override keeps garbage collection from logging a
	 * dispose call and disposing the source.
	 */
	public void finalize() {
	}

	public String toString() {
		return this.sourceG2D.toString();
	}

	public void addRenderingHints(Map hints) {
		// The map instance itself is recorded, so entries added to it later are also applied at
		// replay.
		logCall("addRenderingHints(Map)", hints);
		this.sourceG2D.addRenderingHints(hints);
	}

	public void clip(Shape s) {
		logCall("clip(Shape)", s);
		this.sourceG2D.clip(s);
	}

	public void rotate(double theta, double x, double y) {
		// Doubles are boxed as Double so the recorded "double" tokens resolve to the primitive
		// overload and are unboxed on replay.
		logCall("rotate(double,double,double)", new Object[]{new Double(theta), new Double(x), new Double(y)});
		this.sourceG2D.rotate(theta, x, y);
	}

	public void rotate(double theta) {
		logCall("rotate(double)", new Double(theta));
		this.sourceG2D.rotate(theta);
	}

	public void scale(double sx, double sy) {
		logCall("scale(double,double)", new Object[]{new Double(sx), new Double(sy)});
		this.sourceG2D.scale(sx, sy);
	}

	public void setBackground(Color color) {
		logCall("setBackground(Color)", color);
		this.sourceG2D.setBackground(color);
	}

	public void setComposite(Composite comp) {
		logCall("setComposite(Composite)", comp);
		this.sourceG2D.setComposite(comp);
	}

	public void setPaint(Paint paint) {
		logCall("setPaint(Paint)", paint);
		this.sourceG2D.setPaint(paint);
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		// Key and value are stored as given; the "Key" token lets getMethod find this overload.
		logCall("setRenderingHint(Key,Object)", new Object[]{hintKey, hintValue});
		this.sourceG2D.setRenderingHint(hintKey, hintValue);
	}

	public void setRenderingHints(Map hints) {
		logCall("setRenderingHints(Map)", hints);
		this.sourceG2D.setRenderingHints(hints);
	}

	public void setStroke(Stroke s) {
		logCall("setStroke(Stroke)", s);
		this.sourceG2D.setStroke(s);
	}

	/**
	 * The recorded AffineTransform is the caller's own instance. replay later rebases a copy of
	 * that instance.
	 */
	public void setTransform(AffineTransform tx) {
		logCall("setTransform(AffineTransform)", tx);
		// Forwarded so that getTransform on this buffer reports the new value.
		this.sourceG2D.setTransform(tx);
	}

	public void shear(double shx, double shy) {
		logCall("shear(double,double)", new Object[]{new Double(shx), new Double(shy)});
		this.sourceG2D.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		// Relative to whatever transform the target has at that point in the replay; no rebasing
		// applies.
		logCall("transform(AffineTransform)", tx);
		this.sourceG2D.transform(tx);
	}

	public void translate(double tx, double ty) {
		logCall("translate(double,double)", new Object[]{new Double(tx), new Double(ty)});
		this.sourceG2D.translate(tx, ty);
	}

	public void translate(int x, int y) {
		// Recorded under its own int signature so replay calls the int overload, not the double
		// one.
		logCall("translate(int,int)", new Object[]{new Integer(x), new Integer(y)});
		this.sourceG2D.translate(x, y);
	}

	public void clearRect(int x, int y, int width, int height) {
		logCall("clearRect(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
		this.sourceG2D.clearRect(x, y, width, height);
	}

	public void clipRect(int x, int y, int width, int height) {
		logCall("clipRect(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
		this.sourceG2D.clipRect(x, y, width, height);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		logCall("copyArea(int,int,int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height), new Integer(dx), new Integer(dy)});
		this.sourceG2D.copyArea(x, y, width, height, dx, dy);
	}

	public void setClip(int x, int y, int width, int height) {
		logCall("setClip(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
		this.sourceG2D.setClip(x, y, width, height);
	}

	public void setClip(Shape clip) {
		logCall("setClip(Shape)", clip);
		this.sourceG2D.setClip(clip);
	}

	public void setColor(Color c) {
		logCall("setColor(Color)", c);
		this.sourceG2D.setColor(c);
	}

	public void setFont(Font font) {
		logCall("setFont(Font)", font);
		this.sourceG2D.setFont(font);
	}

	public void setPaintMode() {
		logCall("setPaintMode()");
		this.sourceG2D.setPaintMode();
	}

	public void setXORMode(Color c) {
		logCall("setXORMode(Color)", c);
		this.sourceG2D.setXORMode(c);
	}

	// The following drawing operations are only recorded, not forwarded to the source.
	public void draw(Shape s) {
		// Nothing is rendered on the source, so it shows none of these drawings until replay
		// targets it.
		logCall("draw(Shape)", s);
	}

	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		// Recorded as one call, so the target's own draw3DRect renders it using the target's color
		// at that point of the replay.
		logCall("draw3DRect(int,int,int,int,boolean)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height), Boolean.valueOf(raised)});
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		logCall("drawGlyphVector(GlyphVector,float,float)", new Object[]{g, new Float(x), new Float(y)});
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// The image and the filter object are kept by reference and applied only at replay.
		logCall("drawImage(BufferedImage,BufferedImageOp,int,int)", new Object[]{img, op, new Integer(x),
				new Integer(y)});
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		logCall("drawRenderableImage(RenderableImage,AffineTransform)", new Object[]{img, xform});
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		logCall("drawRenderedImage(RenderedImage,AffineTransform)", new Object[]{img, xform});
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// The iterator object is stored rather than its text, so replay reads it in whatever state
		// it is in then.
		logCall("drawString(AttributedCharacterIterator,float,float)", new Object[]{iterator, new Float(x),
				new Float(y)});
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		logCall("drawString(AttributedCharacterIterator,int,int)", new Object[]{iterator, new Integer(x),
				new Integer(y)});
	}

	public void drawString(String str, float x, float y) {
		logCall("drawString(String,float,float)", new Object[]{str, new Float(x), new Float(y)});
	}

	public void drawString(String str, int x, int y) {
		logCall("drawString(String,int,int)", new Object[]{str, new Integer(x), new Integer(y)});
	}

	public void fill(Shape s) {
		logCall("fill(Shape)", s);
	}

	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		logCall("fill3DRect(int,int,int,int,boolean)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height), Boolean.valueOf(raised)});
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		logCall("drawArc(int,int,int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height), new Integer(startAngle), new Integer(arcAngle)});
	}

	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		// offset and length are applied at replay to the array's contents at that time.
		logCall("drawBytes(byte[],int,int,int,int)", new Object[]{data, new Integer(offset), new Integer(length),
				new Integer(x), new Integer(y)});
	}

	public void drawChars(char[] data, int offset, int length, int x, int y) {
		logCall("drawChars(char[],int,int,int,int)", new Object[]{data, new Integer(offset), new Integer(length),
				new Integer(x), new Integer(y)});
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		logCall("drawLine(int,int,int,int)", new Object[]{new Integer(x1), new Integer(y1), new Integer(x2),
				new Integer(y2)});
	}

	public void drawOval(int x, int y, int width, int height) {
		logCall("drawOval(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Both coordinate arrays are stored by reference, with nPoints deciding how many points
		// are read at replay.
		logCall("drawPolygon(int[],int[],int)", new Object[]{xPoints, yPoints, new Integer(nPoints)});
	}

	public void drawPolygon(Polygon p) {
		logCall("drawPolygon(Polygon)", p);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		logCall("drawPolyline(int[],int[],int)", new Object[]{xPoints, yPoints, new Integer(nPoints)});
	}

	public void drawRect(int x, int y, int width, int height) {
		logCall("drawRect(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		logCall("drawRoundRect(int,int,int,int,int,int)", new Object[]{new Integer(x), new Integer(y),
				new Integer(width), new Integer(height), new Integer(arcWidth), new Integer(arcHeight)});
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		logCall("fillArc(int,int,int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height), new Integer(startAngle), new Integer(arcAngle)});
	}

	public void fillOval(int x, int y, int width, int height) {
		logCall("fillOval(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		logCall("fillPolygon(int[],int[],int)", new Object[]{xPoints, yPoints, new Integer(nPoints)});
	}

	public void fillPolygon(Polygon p) {
		logCall("fillPolygon(Polygon)", p);
	}

	public void fillRect(int x, int y, int width, int height) {
		logCall("fillRect(int,int,int,int)", new Object[]{new Integer(x), new Integer(y), new Integer(width),
				new Integer(height)});
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		logCall("fillRoundRect(int,int,int,int,int,int)", new Object[]{new Integer(x), new Integer(y),
				new Integer(width), new Integer(height), new Integer(arcWidth), new Integer(arcHeight)});
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// Unlike the drawing calls above, image drawing is both recorded and forwarded, and the
		// boolean returned comes from the source, not from any replay.
		logCall("drawImage(Image,AffineTransform,ImageObserver)", new Object[]{img, xform, obs});
		return this.sourceG2D.drawImage(img, xform, obs);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		// The observer is recorded too, so replay passes the same observer to the target.
		logCall("drawImage(Image,int,int,Color,ImageObserver)", new Object[]{img, new Integer(x), new Integer(y),
				bgcolor, observer});
		return this.sourceG2D.drawImage(img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		logCall("drawImage(Image,int,int,ImageObserver)", new Object[]{img, new Integer(x), new Integer(y), observer});
		return this.sourceG2D.drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		logCall("drawImage(Image,int,int,int,int,Color,ImageObserver)", new Object[]{img, new Integer(x),
				new Integer(y), new Integer(width), new Integer(height), bgcolor, observer});
		return this.sourceG2D.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		logCall("drawImage(Image,int,int,int,int,ImageObserver)", new Object[]{img, new Integer(x), new Integer(y),
				new Integer(width), new Integer(height), observer});
		return this.sourceG2D.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		// Destination corners come first and source corners second, in the same order as the
		// parameters.
		logCall("drawImage(Image,int,int,int,int,int,int,int,int,Color,ImageObserver)", new Object[]{img,
				new Integer(dx1), new Integer(dy1), new Integer(dx2), new Integer(dy2), new Integer(sx1),
				new Integer(sy1), new Integer(sx2), new Integer(sy2), bgcolor, observer});
		return this.sourceG2D.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		logCall("drawImage(Image,int,int,int,int,int,int,int,int,ImageObserver)", new Object[]{img, new Integer(dx1),
				new Integer(dy1), new Integer(dx2), new Integer(dy2), new Integer(sx1), new Integer(sy1),
				new Integer(sx2), new Integer(sy2), observer});
		return this.sourceG2D.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public Color getBackground() {
		// The getters are not recorded; they report the source's state, which the forwarded
		// setters keep current.
		return this.sourceG2D.getBackground();
	}

	public Composite getComposite() {
		return this.sourceG2D.getComposite();
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return this.sourceG2D.getDeviceConfiguration();
	}

	public FontRenderContext getFontRenderContext() {
		return this.sourceG2D.getFontRenderContext();
	}

	public Paint getPaint() {
		return this.sourceG2D.getPaint();
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return this.sourceG2D.getRenderingHint(hintKey);
	}

	public RenderingHints getRenderingHints() {
		return this.sourceG2D.getRenderingHints();
	}

	public Stroke getStroke() {
		return this.sourceG2D.getStroke();
	}

	public AffineTransform getTransform() {
		// The returned transform includes the source's initial transform; if passed back to
		// setTransform, replay rebases it onto the target.
		return this.sourceG2D.getTransform();
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// A query on the source only; it leaves no entry in the recorded calls.
		return this.sourceG2D.hit(rect, s, onStroke);
	}

	public Shape getClip() {
		return this.sourceG2D.getClip();
	}

	public Rectangle getClipBounds() {
		return this.sourceG2D.getClipBounds();
	}

	public Rectangle getClipBounds(Rectangle r) {
		return this.sourceG2D.getClipBounds(r);
	}

	public Rectangle getClipRect() {
		return this.sourceG2D.getClipRect();
	}

	public Color getColor() {
		return this.sourceG2D.getColor();
	}

	public Font getFont() {
		return this.sourceG2D.getFont();
	}

	public FontMetrics getFontMetrics() {
		return this.sourceG2D.getFontMetrics();
	}

	public FontMetrics getFontMetrics(Font f) {
		return this.sourceG2D.getFontMetrics(f);
	}

	public boolean hitClip(int x, int y, int width, int height) {
		return this.sourceG2D.hitClip(x, y, width, height);
	}

	/**
	 * Converts the checked ClassNotFoundException into an error so getMethod's lazy loads need no
	 * extra exception handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Immutable pair of a signature and its argument array; the array is not copied.
	 */
	private static class Call {

		private final String methodSignature;

		private final Object[] args;

		public Call(String methodSignature, Object[] args) {
			this.methodSignature = methodSignature;
			this.args = args;
		}

		public String getMethodSignature() {
			return this.methodSignature;
		}

		public Object[] getArgs() {
			return this.args;
		}

		/**
		 * Returns only the signature, without the arguments.
		 */
		public String toString() {
			return this.methodSignature;
		}
	}

	/**
	 * These class fields start null, are filled by getMethod on first use of their token, and are
	 * shared by every buffer.
	 */
	static Class objectClass;

	static Class stringClass;

	static Class mapClass;

	static Class shapeClass;

	static Class glyphVectorClass;

	static Class bufferedImageClass;

	static Class bufferedImageOpClass;

	static Class imageObserverClass;

	static Class affineTransformClass;

	static Class renderableImageClass;

	static Class renderedImageClass;

	static Class attributedCharacterIteratorClass;

	/**
	 * Holds RenderingHints.Key, the type behind the "Key" token.
	 */
	static Class renderingHintsKeyClass;

	static Class rectangleClass;

	static Class colorClass;

	static Class compositeClass;

	static Class paintClass;

	static Class strokeClass;

	/**
	 * Loaded from the descriptor "[B" for the "byte[]" token.
	 */
	static Class byteArrayClass;

	static Class charArrayClass;

	static Class imageClass;

	static Class intArrayClass;

	static Class polygonClass;

	static Class fontClass;

	/**
	 * The type every recorded signature is resolved against.
	 */
	static Class graphics2DClass;
}
