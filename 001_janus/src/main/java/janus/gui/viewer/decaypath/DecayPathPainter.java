/*
 * Lays out and paints a decay-path diagram: nuclide cells placed on a grid derived from Z, N and
 * A, arrows between parent and product cells, text labels, and an optional title box. layout() is
 * the entry point for building a diagram. It computes cell centres in grid units, trying several
 * row directions when cells share a grid point. It scales the centres by the zoom and then adds
 * cells, arrows and the title, in that order, to a Layout that gathers shapes, texts and their
 * overall bounds. Margins and the page background are added last, because both depend on the final
 * bounds. draw() then scales and centres that Layout inside a drawing area and renders it.
 */
package janus.gui.viewer.decaypath;

import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.gui.viewer.common.settings.BoxSettings;
import janus.gui.viewer.common.settings.MarginsSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.decaypath.settings.DecayPathArrowsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathArrowsTextSettings;
import janus.gui.viewer.decaypath.settings.DecayPathCellsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathColorModes;
import janus.gui.viewer.decaypath.settings.DecayPathLayoutSettings;
import janus.gui.viewer.decaypath.settings.DecayPathScheme;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.gui.viewer.decaypath.settings.DecayPathTitleBoxSettings;
import janus.gui.viewer.plot.AbstractGraphicsPainter;
import janus.gui.viewer.plot.BoxArea;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.StringToolbox;

/**
 * Paints decay paths using helpers and the clipBounds field inherited from
 * AbstractGraphicsPainter. Its only own state is the strings manager, which supplies the title
 * text; each call to layout() builds a fresh Layout.
 */
public class DecayPathPainter extends AbstractGraphicsPainter
{
  private static final Logger logger = Logger.getLogger(DecayPathPainter.class);

  // -------------------------------------------------------------------------
  // STATIC CLASSES
  // -------------------------------------------------------------------------

  public static class Layout
  {
    // const
    private LayoutShape pageShape;

    // variables
    private final java.util.List cells = new ArrayList();
    /**
     * Shapes and texts are kept in separate lists so that render() can paint each kind as one
     * layer. Every add method also grows bounds, except for texts that carry no bounds.
     */
    private final java.util.List arrows = new ArrayList();
    private final java.util.List textBoxes = new ArrayList();
    private final java.util.List cellsText = new ArrayList();
    private final java.util.List arrowsText = new ArrayList();
    /**
     * Maps each DecayPathCell to its LayoutShape for hit testing in getCellAt. A cell added twice
     * keeps only its latest shape here, while both shapes stay in the cells list.
     */
    private final Map cellsToShapesMap = new HashMap();
    /**
     * Union, in layout coordinates, of every added shape, text box and bounded text. It stays null
     * until the first add, so the getters, addMargins and computeScaleFactorToFit need at least
     * one item first.
     */
    private Rectangle2D bounds = null;
    /**
     * Set only by addMargins. getSize, computeScaleFactorToFit, setBackground and draw() all read
     * it, so they fail until addMargins has run.
     */
    private Rectangle2D boundsWithMargins = null;

    /**
     * The first rectangle passed in is held as the bounds object itself. Later rectangles are
     * merged into it in place, because the three-argument Rectangle2D.union writes its result into
     * the last argument.
     */
    private void updateBounds(Rectangle2D rect2D)
    {
      if (bounds == null) {
        bounds = rect2D;
      }
      else {
        Rectangle2D.union(bounds, rect2D, bounds);
      }

    }

    public Rectangle2D getBounds()
    {
      return bounds;
    }

    public Rectangle2D getBoundsWithMargins()
    {
      return boundsWithMargins;
    }

    /**
     * Page size in whole pixels at scale 1, margins included. For example, a margined width of
     * 200.6 gives 201 and a height of 99.4 gives 99.
     */
    public Dimension getSize()
    {
      // round sizes since the getHeight/getWidth methods return doubles
      return new Dimension((int)Math.round(boundsWithMargins.getWidth()), (int)Math.round(boundsWithMargins.getHeight()));
    }

    /**
     * Scale that makes the content fit dim while keeping the margins at their unscaled size.
     * Example: content 200x100, margins adding 20 horizontally and 10 vertically, dim 420x210
     * gives hFactor (420-20)/200 = 2 and vFactor (210-10)/100 = 2. When both directions are
     * fitted, the smaller factor wins so the aspect ratio is kept.
     */
    public double computeScaleFactorToFit(Dimension dim, boolean fitHoriz, boolean fitVertic)
    {
      double hMargin = boundsWithMargins.getWidth()-bounds.getWidth();
      double vMargin = boundsWithMargins.getHeight()-bounds.getHeight();
      double hFactor = (dim.getWidth()-hMargin)/bounds.getWidth();
      double vFactor = (dim.getHeight()-vMargin)/bounds.getHeight();

      if (fitHoriz && fitVertic) {
        return Math.min(hFactor, vFactor);
      }
      else if (fitHoriz) {
        return hFactor;
      }
      else if (fitVertic) {
        return vFactor;
      }
      else {
        // At least one direction must be requested; otherwise there is no factor to return.
        throw new IllegalArgumentException("fitHoriz=fitVertic=false");
      }
    }

    /**
     * Must run after every cell, arrow and title has been added, since anything added later does
     * not widen boundsWithMargins. Example: bounds (0,0,200,100) with left 10, right 20, top 5 and
     * bottom 15 gives (-10,-5,230,120).
     */
    public void addMargins(MarginsSettings marginsSettings)
    {
      double xmin = bounds.getMinX();
      double ymin = bounds.getMinY();
      double width = bounds.getWidth();
      double height = bounds.getHeight();

      boundsWithMargins = new Rectangle2D.Double(xmin-marginsSettings.getLeft(),
                                                 ymin-marginsSettings.getTop(),
                                                 width+marginsSettings.getLeft()+marginsSettings.getRight(),
                                                 height+marginsSettings.getTop()+marginsSettings.getBottom());
    }

    /**
     * Needs addMargins first. Builds the page rectangle that render() paints beneath everything
     * else.
     */
    public void setBackground(BoxSettings pageBoxSettings)
    {
      Color fillColor = pageBoxSettings.getBackground().getFill().getColor();
      BasicStroke stroke = pageBoxSettings.getBorder().getStroke();

      // A stroke is centred on the shape's outline, so the frame is inset by half the stroke width
      // to keep the whole border inside boundsWithMargins. Example: a 4-wide stroke on frame
      // (0,0,200,100) gives (2,2,196,96).
      if (stroke != null) {
        Rectangle2D frame = boundsWithMargins.getFrame();
        double sw = stroke.getLineWidth();
        Rectangle2D strokeMidFrame = new Rectangle2D.Double(frame.getX()+sw/2.0d, frame.getY()+sw/2.0d,
                                                            frame.getWidth()-sw, frame.getHeight()-sw);
        pageShape = new LayoutShape(strokeMidFrame, stroke, pageBoxSettings.getBorder().getColor(), fillColor);
      }
      else {
        // Without a stroke the outline colour is null, so LayoutShape.render only fills the page
        // and draws no border.
        pageShape = new LayoutShape(boundsWithMargins.getFrame(), stroke, null, fillColor);
      }
    }

    /**
     * Registers the cell shape for painting, for the bounds and for getCellAt hit testing.
     */
    public void addCell(LayoutShape cellShape, DecayPathCell cell)
    {
      cells.add(cellShape);
      updateBounds(cellShape.shape.getBounds2D());

      cellsToShapesMap.put(cell, cellShape);
    }

    public void addArrow(LayoutShape arrowShape)
    {
      arrows.add(arrowShape);
      updateBounds(arrowShape.shape.getBounds2D());
    }

    public void addTextBox(LayoutTextBox textBox)
    {
      textBoxes.add(textBox);
      updateBounds(textBox.getBounds());
    }

    /**
     * Cell labels are built without bounds, so they do not enlarge the layout and are never seen
     * by the collision tests.
     */
    public void addCell(LayoutText cellText)
    {
      cellsText.add(cellText);
      if (cellText.bounds != null) {
        updateBounds(cellText.bounds);
      }
    }

    public void addArrow(LayoutText arrowText)
    {
      arrowsText.add(arrowText);
      if (arrowText.bounds != null) {
        updateBounds(arrowText.bounds);
      }
    }

    /**
     * Each layer is painted over the previous one. Cells cover the ends of arrows, labels sit on
     * top of all shapes, and the title box is painted last. pageShape is painted without a null
     * check, so setBackground must already have run.
     */
    public void render(Graphics2D g)
    {
      // the order is important !
      pageShape.render(g);

      for (Iterator it=arrows.iterator(); it.hasNext();) {
        LayoutShape arrow = (LayoutShape)it.next();
        arrow.render(g);
      }
      for (Iterator it=cells.iterator(); it.hasNext();) {
        LayoutShape cell = (LayoutShape)it.next();
        cell.render(g);
      }
      for (Iterator it=arrowsText.iterator(); it.hasNext();) {
        LayoutText arrowText = (LayoutText)it.next();
        arrowText.render(g);
      }
      for (Iterator it=cellsText.iterator(); it.hasNext();) {
        LayoutText cellText = (LayoutText)it.next();
        cellText.render(g);
      }
      for (Iterator it=textBoxes.iterator(); it.hasNext();) {
        LayoutTextBox textBox = (LayoutTextBox)it.next();
        textBox.render(g);
      }
    }

    /**
     * Used while placing arrow labels and the title. Cell labels and text boxes are not tested, so
     * later text may overlap them.
     */
    public boolean intersectShape(Rectangle2D r)
    {
      // test essential shapes only (cells and arrows)

      for (Iterator it=cells.iterator(); it.hasNext();) {
        LayoutShape cell = (LayoutShape)it.next();
        if (cell.shape.intersects(r)) {
          return true;
        }
      }

      for (Iterator it=arrows.iterator(); it.hasNext();) {
        LayoutShape arrow = (LayoutShape)it.next();
        if (arrow.shape.intersects(r)) {
          return true;
        }
      }

      return false;
    }

    /**
     * Reads the bounds of each arrow label without a null check. The arrow labels built by
     * buildArrowText each carry the bounds of their whole text block.
     */
    public boolean intersectArrowText(Rectangle2D r)
    {
      for (Iterator it=arrowsText.iterator(); it.hasNext();) {
        LayoutText arrowText = (LayoutText)it.next();
        if (arrowText.bounds.intersects(r)) {
          return true;
        }
      }

      return false;
    }

    /**
     * Collision test used by layoutTitle, covering cells, arrows and arrow labels only.
     */
    public boolean intersect(Rectangle2D r)
    {
      return intersectShape(r) || intersectArrowText(r);

    }

    /**
     * p must be in layout coordinates, that is, before the transform returned by draw(). HashMap
     * iteration order is unspecified, so where shapes overlap, whichever containing cell is met
     * first is returned. Returns null when no cell shape contains the point.
     */
    public DecayPathCell getCellAt(Point2D p)
    {
      Point2D translatedP = new Point2D.Double(p.getX(), p.getY());

      // pick the DecayPathCell which shape contains the point p
      for (Iterator it = cellsToShapesMap.entrySet().iterator(); it.hasNext();) {
        Map.Entry en = (Map.Entry)it.next();
        DecayPathCell cell = (DecayPathCell)en.getKey();
        LayoutShape ls = (LayoutShape)en.getValue();

        if (ls.shape.contains(translatedP)) {
          return cell;
        }
      }

      return null;
    }
  } // class Layout

  /**
   * An immutable shape with optional styling: a null fill colour skips the fill, and a null
   * outline colour skips the outline.
   */
  public static class LayoutShape
  {
    // const
    private final Shape shape;
    private final Stroke outlineStroke;
    private final Color outlineColor;
    private final Color fillColor;

    public LayoutShape(Shape shape, Stroke outlineStroke, Color outlineColor, Color fillColor)
    {
      this.shape = shape;
      this.outlineStroke = outlineStroke;
      this.outlineColor = outlineColor;
      this.fillColor = fillColor;
    }

    public void render(Graphics2D g)
    {
      if (fillColor != null) {
        g.setColor(fillColor);
        g.fill(shape);
      }
      // When outlineStroke is null, the outline is drawn with whatever stroke g already holds.
      if (outlineColor != null) {
        if (outlineStroke != null) {
          g.setStroke(outlineStroke);
        }
        g.setColor(outlineColor);
        g.draw(shape);
      }
    }

    public Shape getShape()
    {
      return shape;
    }

    public Stroke getOutlineStroke()
    {
      return outlineStroke;
    }

    public Color getOutlineColor()
    {
      return outlineColor;
    }

    public Color getFillColor()
    {
      return fillColor;
    }
  } // class LayoutShape

  /**
   * One line of text anchored at the start of its baseline. Optional bounds let arrow labels take
   * part in collision tests and in the layout bounds.
   */
  public static class LayoutText
  {
    // const
    private final String text;
    private final Point2D baselineBegin;
    private final Font font;
    private final Color textColor;
    private final Rectangle2D bounds;

    public LayoutText(String text, Point2D baselineBegin, Font font, Color textColor)
    {
      this(text, baselineBegin, font, textColor, null);
    }

    public LayoutText(String text, Point2D baselineBegin, Font font, Color textColor, Rectangle2D bounds)
    {
      this.text = text;
      this.baselineBegin = baselineBegin;
      this.font = font;
      this.textColor = textColor;
      this.bounds = bounds;
    }

    public Rectangle2D getBounds()
    {
      return bounds;
    }

    public void render(Graphics2D g)
    {
      g.setFont(font);
      g.setColor(textColor);

      // The y coordinate is the baseline, so glyph ascents extend above baselineBegin and descents
      // below it.
      g.drawString(text, (float)baselineBegin.getX(), (float)baselineBegin.getY());
    }
  } // class LayoutText

  /**
   * The title box. It is a non-static inner class, created by layoutTitle on a painter instance,
   * and its render hands the drawing to the painter's drawTextBox.
   */
  public class LayoutTextBox
  {
    // const
    private final Rectangle2D bounds;
    private final TextBoxSettings settings;
    private final String[] lines;

    public LayoutTextBox(Rectangle2D bounds, TextBoxSettings settings, String[] lines)
    {
      this.bounds = bounds;
      this.settings = settings;
      this.lines = lines;
    }

    public Rectangle2D getBounds()
    {
      return bounds;
    }

    public void render(Graphics2D g)
    {
      BoxArea textBoxArea = new BoxArea(settings);
      // The bounds are truncated to ints and passed as min x, max x, max y, min y, the order in
      // which BoxArea.locate is called here.
      textBoxArea.locate((int)bounds.getMinX(), (int)bounds.getMaxX(), (int)bounds.getMaxY(), (int)bounds.getMinY());
      drawTextBox(g, textBoxArea, settings, lines);
    }
  } // class LayoutTextBox

  // -------------------------------------------------------------------------
  // ATTRIBUTES
  // -------------------------------------------------------------------------

  private final DecayPathViewerStringManager stringsManager;

  // -------------------------------------------------------------------------
  // CONSTRUCTORS
  // -------------------------------------------------------------------------

  public DecayPathPainter(DecayPathViewerStringManager stringsManager)
  {
    this.stringsManager = stringsManager;
  }

  // -------------------------------------------------------------------------
  // METHODS
  // -------------------------------------------------------------------------

  public AffineTransform draw(Graphics2D g, Rectangle drawingArea, Color drawingAreaBackground, boolean scaleToFit,
                              DecayPathPainter.Layout layout)
  {
    // Stored in the inherited field before any drawing, so the superclass helpers see the current
    // clip.
    clipBounds = g.getClipBounds(); // member of AbstractGraphicsPainter

    //*** Set rendering options
    boolean aaCurves = Settings.getBoolean("antialiasing.viewers.curves");
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaCurves ? RenderingHints.VALUE_ANTIALIAS_ON
                       : RenderingHints.VALUE_ANTIALIAS_OFF);

    boolean aaText = Settings.getBoolean("antialiasing.viewers.text");
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, aaText ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                       : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    //*** Do the actual drawing operations
    if (layout == null) {
      drawErrorMessage(g, drawingArea, "Nothing to display", Color.black);
      return new AffineTransform();
    }

    if (drawingAreaBackground != null) {
      g.setColor(drawingAreaBackground);
      g.fill(drawingArea);
    }

    // Uses the margined bounds, so the layout must have been through addMargins, as layout() does.
    Rectangle2D bounds = layout.getBoundsWithMargins();
    double s = 1.0;    // scale factor

    // Example: a 400x300 area and 200x100 bounds give sx = 2 and sy = 3. Taking the minimum, s =
    // 2, keeps the aspect ratio.
    if (scaleToFit) {
      // scale to the whole area
      double sx = drawingArea.getWidth()/bounds.getWidth();
      double sy = drawingArea.getHeight()/bounds.getHeight();
      s = Math.min(sx, sy); // keep the aspect ratio
    }

    // find translation to center the bounds
    double tlx = drawingArea.getMinX()+(drawingArea.getWidth()-(bounds.getWidth()*s))/2.0d;
    double tly = drawingArea.getMinY()+(drawingArea.getHeight()-(bounds.getHeight()*s))/2.0d;
    double tx = (tlx/s)-bounds.getMinX(), ty = (tly/s)-bounds.getMinY();

    // Scale followed by translate maps a layout point p to s*(p+t). The corner (-50,-50) therefore
    // lands at 2*(0,25) = (0,50), the centred top-left corner.
    AffineTransform at = AffineTransform.getScaleInstance(s, s);
    at.translate(tx, ty);

    // Only the transform is restored afterwards; the colour, stroke and font set while rendering
    // stay on g.
    AffineTransform oldAt = g.getTransform();
    g.transform(at);
    layout.render(g);
    g.setTransform(oldAt);

    // This transform maps layout coordinates into g's prior coordinate space. Its inverse turns
    // device points back into layout coordinates, as getCellAt expects.
    return at;
  }

  /**
   * The steps must run in this order. Arrows need the cell centres and avoid the already-added
   * cell shapes when placing labels. The title reads the bounds and collisions of cells and
   * arrows. Margins and background are computed from the final bounds.
   */
  public DecayPathPainter.Layout layout(Graphics2D g, DecayPath decayPath, DecayPathSettings settings)
  {
    logger.debug("layout");

    DecayPathScheme scheme = settings.getScheme();

    Layout result = new Layout();

    // Centres are in units of one grid step. Scaling by the zoom converts them to layout
    // coordinates.
    Map cellsCentersUnscaled = cellsLayout(decayPath, settings); // not scaled by the zoom parameter
    Map cellsCenters = scaleCellsCenters(cellsCentersUnscaled, scheme.getLayout().getZoom());

    layoutCells(g, result, cellsCenters, decayPath, settings);
    layoutArrows(g, result, cellsCenters, decayPath, settings);
    layoutTitle(g, result, decayPath, settings);

    result.addMargins(scheme.getPageBox().getMargins());
    result.setBackground(scheme.getPageBox());

    return result;
  }

  /** returns a map isotope id -> [xc, yc] of the center of cells in units of 'cell size'.
   */
  private Map cellsLayout(DecayPath decayPath, DecayPathSettings settings)
  {
    // Groups the threshold-filtered cells by integer grid point, then picks the best layout for
    // cells sharing a point. Returns isotope id -> Point2D centre in grid units.
    DecayPathScheme scheme = settings.getScheme();

    int nbCellsSharingLocationMax = 1;
    Map planeCellsLocationsMap = new HashMap(); // Point -> List<DecayPathCell>
    // Only cells passing the threshold are placed; every later step iterates with the same
    // threshold.
    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) { // for all DecayPathCells
      DecayPathCell cell = (DecayPathCell)it.next();
      Point pt = cellsLayoutCenterSharingLocation(decayPath, cell, scheme.getLayout());
      List lst = (List)planeCellsLocationsMap.get(pt);
      if (lst == null) {
        planeCellsLocationsMap.put(pt, lst = new ArrayList());
      }
      lst.add(cell);
      // Sorting after each insert keeps every list ordered, which fixes each cell's index along
      // its row. It requires DecayPathCell to be Comparable, otherwise Collections.sort throws.
      Collections.sort(lst);
      nbCellsSharingLocationMax = Math.max(nbCellsSharingLocationMax, lst.size());
    }
    logger.debug("cellsLayout : nbCellsSharingLocationMax="+nbCellsSharingLocationMax);

    Map result = null;

    // When some grid point holds more than one cell, the row direction for those cells is chosen
    // by trying every angle and scoring the result.
    if (nbCellsSharingLocationMax > 1) {

      // try several layouts (depending on the direction of the line on which the cells sharing the same
      // location are located), and keep the best layout

      int nbTriedAngles = 8; // 8 -> cells should only be disposed at 0, 45, 90, 135, 180, 225, 270 or 315 degrees
      double bestStatesAngle = 0.0d;
      double bestLayoutMetric = Double.POSITIVE_INFINITY; // worst metric = positive infinite

      // A step of 2π/8 = 45°, so the tried angles are 0°, 45°, …, 315°.
      double statesDeltaAngle = 2.0d*Math.PI/nbTriedAngles;
      for (int i = 0; i < nbTriedAngles; i++) {
        double statesAngle = i*statesDeltaAngle;

        Map layout = cellsLayout(decayPath, planeCellsLocationsMap, settings, statesAngle);
        double metric = cellsLayoutMetric(decayPath, settings, layout, statesAngle);

        // The comparison is strict, so on equal scores the lowest angle tried first is kept.
        if (metric < bestLayoutMetric) {
          bestStatesAngle = statesAngle;
          bestLayoutMetric = metric;
          result = layout;
        }
      }

      logger.debug("cellsLayout : bestStatesAngle="+Double.toString(Math.toDegrees(bestStatesAngle))+"\ufffd -> metric="+
                   bestLayoutMetric);
    }
    else {
      // at most one cell per location -> a single layout is enough

      result = cellsLayout(decayPath, planeCellsLocationsMap, settings, 0.0d); // 0.0 -> states disposed horizontally
    }

    return result;
  }

  /** returns the center of the cell in units of cell size <b>before</b> applying the scaling factor in the layout
   * settings
   */
  private Point cellsLayoutCenterSharingLocation(DecayPath decayPath, DecayPathCell cell,
                                                 DecayPathLayoutSettings layoutSettings)
  {
    // Maps a cell to an integer grid point chosen by the X and Y axis settings. Cells with equal
    // axis values share a point.
    int z = cell.getZ();
    int n = cell.getN();
    int a = cell.getA();
    int state = cell.getState();

    int x, y;

    // Codes 1 to 8 select z, -z, n, -n, a, -a, n-z and -(n-z). Example: X = 3 and Y = 2 put Z = 6,
    // N = 8 at (8,-6). Because Swing's y axis points down, negated Z places heavier elements
    // higher. Any other code throws.
    switch (layoutSettings.getXAxis()) { // in the swing graphics the y-axis go downward
      case 1:  { x = z; break; }
      case 2:  { x = -z; break; }
      case 3:  { x = n; break; }
      case 4:  { x = -n; break; }
      case 5:  { x = a; break; }
      case 6:  { x = -a; break; }
      case 7:  { x = n-z; break; }
      case 8:  { x = -(n-z); break; }
      default: throw new IllegalStateException("Unexpected X axis : "+layoutSettings.getXAxis());
    }
    switch (layoutSettings.getYAxis()) { // in the swing graphics the y-axis go downward
      case 1:  { y = z; break; }
      case 2:  { y = -z; break; }
      case 3:  { y = n; break; }
      case 4:  { y = -n; break; }
      case 5:  { y = a; break; }
      case 6:  { y = -a; break; }
      case 7:  { y = n-z; break; }
      case 8:  { y = -(n-z); break; }
      default: throw new IllegalStateException("Unexpected Y axis : "+layoutSettings.getYAxis());
    }

    return new Point(x, y);
  }

  /**
   * Builds one candidate layout for a given row angle, keyed by isotope id. It reuses the grouping
   * computed by the caller.
   */
  private Map cellsLayout(DecayPath decayPath, Map planeCellsLocationsMap, DecayPathSettings settings, double statesAngle)
  {
    Map result = new HashMap(); // isotope id -> [xc, yc] of the center of cells in units of cell size

    // for all DecayPathCells
    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) {
      DecayPathCell cell = (DecayPathCell)it.next();
      Point2D cellCenter = cellLayoutCenter(decayPath, planeCellsLocationsMap, cell, statesAngle, settings);

      result.put(cell.getIsotopeId(), cellCenter);
    }

    return result;
  }

  /**
   * Starts from the cell's grid point and shifts it along the row direction by its index among the
   * cells sharing that point.
   */
  private Point2D cellLayoutCenter(DecayPath decayPath, Map planeCellsLocationsMap, DecayPathCell cell,
                                   double statesAngle, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();

    Point pt = cellsLayoutCenterSharingLocation(decayPath, cell, scheme.getLayout());
    double x = pt.x; // in units of cell size
    double y = pt.y; // in units of cell size

    // The grouping map was built from the same axis settings, so this lookup finds a list that
    // contains the cell.
    List cellsAtThisLocation = (List)planeCellsLocationsMap.get(pt);

    // layout cells sharing the same location
    double sax = Math.cos(statesAngle);
    double say = Math.sin(statesAngle);
    // Example: cellSpacing 0.2 gives relCellSize 0.8 and a spacing of 1.2. At 90°, the cell at
    // index 2 moves 2.4 grid units along +y, which is downward on screen.
    double relCellSize = 1.0-scheme.getLayout().getCellSpacing();
    double statesSpacing = relCellSize*1.5; // 1.5 -> distance between two cells sharing a location
    double sx = sax*statesSpacing;
    double sy = say*statesSpacing;

    double statesOrig = 0.0d; // starting position of the row of cells
    // indexOf uses equals, so the position follows the order sorted in cellsLayout. Index 0 stays
    // on the grid point itself.
    int iState = cellsAtThisLocation.indexOf(cell);
    x += statesOrig*sx+iState*sx;
    y += statesOrig*sy+iState*sy;

    return new Point2D.Double(x, y); //center of the cell in units of cell size
  }

  /** Metric to minimize.
   * <b> To be improved!</b> */
  private double cellsLayoutMetric(DecayPath decayPath, DecayPathSettings settings, Map layout, double statesAngle)
  {
    // list of Line2D representing the arrows
    // FIXME avoid this conversion (->cache)
    java.util.List segments = new ArrayList();

    // for all DecayPathCells
    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) {
      // Scores a candidate layout; lower is better. Each threshold-passing arrow becomes a segment
      // between the centres of its parent and product cells, not between the anchor points used
      // for drawing.
      DecayPathCell cell = (DecayPathCell)it.next();
      java.util.List arrowsToDraw = decayPath.getOutgoingArrows(cell.getIsotopeId(), settings.getThreshold());

      for (Iterator itArr = arrowsToDraw.iterator(); itArr.hasNext();) {
        DecayPathArrow arrow = (DecayPathArrow)itArr.next();

        Point2D a = (Point2D)layout.get(arrow.getParentId());
        Point2D b = (Point2D)layout.get(arrow.getProductId());

        segments.add(new Line2D.Double(a, b));
      }
    }

    Line2D[] segs = (Line2D[])((List)segments).toArray(new Line2D[0]);

    // nb of intersecting or superposing arrows (they must be minimized !)
    int nbArrowsOverlapping = 0;
    int nbArrowsIntersecting = 0;
    double totalArrowsLength = 0.0d;

    // Accumulates the total segment length and, for every unordered pair, counts overlaps and
    // crossings.
    for (int i = 0; i < segs.length; i++) {
      Line2D ab = segs[i];
      Point2D a = ab.getP1();
      Point2D b = ab.getP2();
      totalArrowsLength += a.distance(b);

      for (int j = i+1; j < segs.length; j++) {
        Line2D cd = segs[j];
        Point2D c = cd.getP1();
        Point2D d = cd.getP2();

        // arrows sharing an endpoint: count them as superposing if colinear, otherwise skip the
        // intersection test

        // arrows ab and cd superposing
        double ac = a.distance(c);
        double ad = a.distance(d);
        double bc = b.distance(c);
        double bd = b.distance(d);
        // With epsJoin at 0, an endpoint counts as shared only when the coordinates are exactly
        // equal. A pair sharing an endpoint counts as overlapping only if the other end lies
        // within 0.01 grid units of the first segment; otherwise the pair is skipped.
        double epsJoin = 0.0d;
        double epsColinear = 0.01d;

        if (ac <= epsJoin) {
          if (!(ab.ptSegDist(d) <= epsColinear)) {
            continue;
          }
          // ok, superposing arrows
          nbArrowsOverlapping++;
        }
        else if (ad <= epsJoin) {
          if (!(ab.ptSegDist(c) <= epsColinear)) {
            continue;
          }
          // ok, superposing arrows
          nbArrowsOverlapping++;
        }
        else if (bc <= epsJoin) {
          if (!(ab.ptSegDist(d) <= epsColinear)) {
            continue;
          }
          // ok, superposing arrows
          nbArrowsOverlapping++;
        }
        else if (bd <= epsJoin) {
          if (!(ab.ptSegDist(c) <= epsColinear)) {
            continue;
          }
          // ok, superposing arrows
          nbArrowsOverlapping++;
        }

        // arrows ab and cd intersecting
        if (ab.intersectsLine(cd)) {
          nbArrowsIntersecting++;
        }
      }
    }

    // measure the angle between two arrows sharing an endpoint
    double sumAngleBetween = 0.0d;

    for (int i = 0; i < segs.length; i++) {
      Line2D seg1 = segs[i];
      // Adding π to atan2 puts each direction in [0, 2π]. The angles of two pairs that share an
      // endpoint are summed below.
      double ang1 = Math.PI+Math.atan2((seg1.getY2()-seg1.getY1()), (seg1.getX2()-seg1.getX1()));

      for (int j = i+1; j < segs.length; j++) {
        Line2D seg2 = segs[j];
        double ang2 = Math.PI+Math.atan2((seg2.getY2()-seg2.getY1()), (seg2.getX2()-seg2.getX1()));

        // two possible angles between two segments, depending on the order of the endpoints
        double angBetween;
        // Which endpoints coincide decides whether the raw difference or its supplement is taken
        // as the angle between the segments.
        if (seg1.getP1().equals(seg2.getP1())) {
          angBetween = Math.abs(ang1-ang2);
          sumAngleBetween += angBetween;
        }
        else if (seg1.getP1().equals(seg2.getP2())) {
          angBetween = Math.PI-Math.abs(ang1-ang2);
          sumAngleBetween += angBetween;
        }
        else if (seg1.getP2().equals(seg2.getP1())) {
          angBetween = Math.PI-Math.abs(ang1-ang2);
          sumAngleBetween += angBetween;
        }
        else if (seg1.getP2().equals(seg2.getP2())) {
          angBetween = Math.abs(ang1-ang2);
          sumAngleBetween += angBetween;
        }
      }
    }

    // minimize the total length of arrows, the number of intersecting or superposing arrows,
    // and maximize the total angle between arrows
    double result = totalArrowsLength*(1+nbArrowsIntersecting+10.0d*nbArrowsOverlapping);

    // The total is length*(1+crossings+10*overlaps), divided by the summed angle when that is
    // positive. Example: length 10, one crossing, no overlap and an angle sum of π/2 give
    // 10*2/1.5708 ≈ 12.73. With no shared endpoints, the undivided product is kept.
    if (sumAngleBetween > 0.0d) {
      result /= sumAngleBetween;
    }

    // ==== debug ====
    if (logger.isDebugEnabled()) {
      DecimalFormat df = new DecimalFormat("#.0000");
      StringBuffer sb = new StringBuffer();
      sb.append("cellsLayoutMetric : statesAngle=");
      sb.append(StringToolbox.rightJustisfy(Double.toString(Math.toDegrees(statesAngle))+"\ufffd", 5));
      sb.append(" -> over=").append(StringToolbox.rightJustisfy(nbArrowsOverlapping, 2));
      sb.append(" inter=").append(StringToolbox.rightJustisfy(nbArrowsIntersecting, 2));
      sb.append(" length=").append(df.format(totalArrowsLength));
      sb.append(" angle=").append(df.format(sumAngleBetween));
      sb.append(" -> ").append(df.format(result));
      logger.debug(sb.toString());
    }

    return result;
  }

  /**
   * Multiplies every centre by sz, the zoom. Example: zoom 50 moves grid point (8,-6) to
   * (400,-300).
   */
  private Map scaleCellsCenters(Map cellsCentersUnscaled, double sz)
  {
    Map result = new HashMap();

    for (Iterator it = cellsCentersUnscaled.entrySet().iterator(); it.hasNext();) {
      Map.Entry en = (Map.Entry)it.next();
      IsotopeMaterialId isoId = (IsotopeMaterialId)en.getKey();
      Point2D pt = (Point2D)en.getValue();
      result.put(isoId, new Point2D.Double(pt.getX()*sz, pt.getY()*sz));
    }

    return result;
  }

  /**
   * For every threshold-passing cell, adds its shape and then its labels. The labels are coloured
   * to remain readable on the cell.
   */
  private void layoutCells(Graphics2D g, Layout layout, Map cellsCenters, DecayPath decayPath, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();

    double sz = scheme.getLayout().getZoom();

    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) {
      DecayPathCell cell = (DecayPathCell)it.next();

      Point2D cellCenter = (Point2D)cellsCenters.get(cell.getIsotopeId());

      // add shape of the cell
      LayoutShape ls = buildCellShape(cellCenter, cell, settings);
      layout.addCell(ls, cell);

      // add text of the cell
      Color fillColor = ls.getFillColor();
      // A transparent cell shows the page through it, so the text takes the outline colour, which
      // already contrasts with the page background. An opaque cell uses a colour contrasting with
      // its own fill.
      Color textColor = (fillColor == null
         // transparent -> use the outline color
         ? ls.getOutlineColor()
         // opaque -> use a color contrasting with the fill color
         : ColorToolbox.getContrastColor(fillColor));

      java.util.List lts = buildCellText(g, cellCenter, cell, textColor, settings);
      for (Iterator it2 = lts.iterator(); it2.hasNext();) {
        LayoutText lt = (LayoutText)it2.next();
        layout.addCell(lt);
      }
    }
  }

  /**
   * The cell occupies cellSize = zoom*(1-cellSpacing), centred on cellCenter. Example: zoom 50 and
   * spacing 0.2 give a 40-unit cell, leaving a 10-unit gap to the next grid point.
   */
  private LayoutShape buildCellShape(Point2D cellCenter, DecayPathCell cell, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();

    // center of the cell
    double cx = cellCenter.getX();
    double cy = cellCenter.getY();

    // size of the cell
    double cellSize = scheme.getLayout().getZoom()*(1.0d-scheme.getLayout().getCellSpacing()); // size of cell - space between two cells

    Rectangle2D cellBounds = new Rectangle2D.Double(cx-(cellSize/2.0d), cy-(cellSize/2.0d), cellSize, cellSize);

    Shape nuclideShape;

    // Styles 1, 2 and 3 build a square, a circle or an octagon of the same width; any other style
    // throws.
    switch (scheme.getCells().getStyle()) {
      case 1: // rectangle
      {
        nuclideShape = new Rectangle2D.Double(cx-(cellSize/2.0d), cy-(cellSize/2.0d), cellSize, cellSize);
        break;
      }
      case 2: // circle
      {
        nuclideShape = new Ellipse2D.Double(cx-(cellSize/2.0d), cy-(cellSize/2.0d), cellSize, cellSize);
        break;
      }
      case 3: // octagon
      {
        // The vertices sit at π/8 + i·π/4 with radius d = (cellSize/2)/cos(π/8). The flat sides
        // are therefore cellSize/2 from the centre, so the octagon is exactly cellSize wide, like
        // the square.
        GeneralPath p = new GeneralPath();
        double pi8 = Math.PI/8.0d;
        double pi4 = Math.PI/4.0d;
        double d = (cellSize/2.0d)/Math.cos(pi8);

        p.moveTo((float)(cx+d*Math.cos(pi8)), (float)(cy+d*Math.sin(pi8)));
        for (int i = 1; i < 8; i++) {
          p.lineTo((float)(cx+d*Math.cos(pi8+i*pi4)), (float)(cy+d*Math.sin(pi8+i*pi4)));
        }
        p.closePath();

        nuclideShape = p;
        break;
      }
      default:
      {
        throw new IllegalStateException("Unexpected cellStyle : "+scheme.getCells().getStyle());
      }
    }

    // The outline is 1 unit wide in layout coordinates, so it scales with draw()'s transform.
    Stroke outlineStroke = new BasicStroke(1f); // FIXME use settings
    // The outline contrasts with the page background, not with the cell fill, so cells stay
    // visible on any page colour.
    Color outlineColor = ColorToolbox.getContrastColor(scheme.getPageBox().getBackground().getFill().getColor());
    Color fillColor = DecayPathColorModes.getCellColor(scheme, cell);

    return new LayoutShape(nuclideShape, outlineStroke, outlineColor, fillColor);
  }

  /**
   * Returns the labels for one cell, sized to fit a square of side d inscribed in the cell's
   * circle. Example: a 40-unit cell gives d ≈ 28.28. Label styles 1 to 3 place the symbol, A and Z
   * differently; any other style throws.
   */
  private java.util.List buildCellText(Graphics2D g, Point2D cellCenter, DecayPathCell cell, Color textColor,
                                   DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();

    java.util.List result = new ArrayList();

    // cell text
    DecayPathCellsSettings cellSettings = scheme.getCells();

    // center of the cell
    double cx = cellCenter.getX();
    double cy = cellCenter.getY();

    // size of the cell
    double d = Math.sqrt(2.0d)/2.0d*scheme.getLayout().getZoom()*(1.0d-scheme.getLayout().getCellSpacing()); // size of cell - space between two cells

    // A star after the symbol, or a state symbol after A, marks a state greater than 0.
    String symbol = MaterialId.getSymbolFromZ(cell.getZ());
    String stateAndSymbol = symbol+(cell.getState() > 0 ? "*" : "");
    String strA = Integer.toString(cell.getA());
    String strStateAndA = strA+(cell.getState() > 0 ? IsotopeMaterialId.getStateSymbol(cell.getState()) : "");
    String strZ = Integer.toString(cell.getZ());
    double width, nuclideHeight, halfLifeHeight;

    if (scheme.getCells().isDisplayHalfLife()) {
      // row of two centered texts: the nuclide text and the half-life text
      width = d;
      nuclideHeight = (2.0f*d)/3.0f;
      halfLifeHeight = d/3.0f;
    }
    else {
      // only the nuclide displayed -> bigger font
      width = d;
      nuclideHeight = width;

      // compute font size
      Font nuclideFont = cellSettings.getNuclideFont();
      // Font sizes are derived by measuring these fixed sample strings at the configured size and
      // scaling them to the available box. Every cell with the same settings thus gets the same
      // font size, whatever its actual symbol.
      Rectangle2D symbolUnscaledBounds = nuclideFont.getStringBounds("WW", g.getFontRenderContext()); // FIXME: take more chars
      Rectangle2D numberUnscaledBounds = nuclideFont.getStringBounds("888", g.getFontRenderContext()); // FIXME: take more chars

      switch (cellSettings.getLabel()) {
        case 1: {
          // two centered texts on two rows with the same font size and point-size
          // - row 1: state-symbol
          // - row 2: A

          double scx = width/symbolUnscaledBounds.getWidth(); // scale factor for the width of the symbol+A texts
          // Two rows share the box height. Example: d = 28.28 and "WW" measuring 20x12 give scx =
          // 1.414 and scy = 28.28/24 = 1.178. sc = 1.178*1.2 ≈ 1.414, so a 10-point font becomes
          // about 14.1 points.
          double scy = nuclideHeight/(2.0f*symbolUnscaledBounds.getHeight()); // scale factor for the height of the symbol+A texts
          float sc = (float)Math.min(scx, scy)*1.2f;

          Font drawFont = nuclideFont.deriveFont(nuclideFont.getSize2D()*sc);
          Rectangle2D symbolBounds = drawFont.getStringBounds(stateAndSymbol, g.getFontRenderContext());
          LineMetrics symbolLM = drawFont.getLineMetrics(stateAndSymbol, g.getFontRenderContext());
          Rectangle2D aNumberBounds = drawFont.getStringBounds(strA, g.getFontRenderContext());
          LineMetrics aNumberLM = drawFont.getLineMetrics(strA, g.getFontRenderContext());

          // symbol
          double xSymbol = cx-(symbolBounds.getWidth()/2.0f);
          // The symbol's baseline is raised by its descent so it ends at the centre line. A's
          // baseline is lowered by its ascent so its top starts there, stacking the two rows
          // around the centre.
          double ySymbol = cy-symbolLM.getDescent();
          Point2D ptSymbol = new Point2D.Double(xSymbol, ySymbol);
          result.add(new LayoutText(stateAndSymbol, ptSymbol, drawFont, textColor));

          // A
          double xA   = cx-(aNumberBounds.getWidth()/2.0f);
          double yA   = cy+aNumberLM.getAscent();
          Point2D ptA = new Point2D.Double(xA, yA);
          result.add(new LayoutText(strA, ptA, drawFont, textColor));

          break;
        }
        case 2: {
          // one text displaying 'A' on the left of the symbol, all vertically centered

          double scx = width/(symbolUnscaledBounds.getWidth()+numberUnscaledBounds.getWidth()/2.0d); // scale factor for the width of the symbol+A texts
          // The width budget counts the symbol plus half of "888", because A is drawn in a font
          // half the symbol's size.
          double scy = nuclideHeight/symbolUnscaledBounds.getHeight(); // scale factor for the height of the symbol+A texts
          float sc = (float)Math.min(scx, scy)*1.3f;

          Font drawSymbolFont = nuclideFont.deriveFont(nuclideFont.getSize2D()*sc);
          Font drawNumberFont = nuclideFont.deriveFont(nuclideFont.getSize2D()*sc*0.5f);
          Rectangle2D symbolBounds = drawSymbolFont.getStringBounds(symbol, g.getFontRenderContext());
          LineMetrics symbolLM = drawSymbolFont.getLineMetrics(symbol, g.getFontRenderContext());
          Rectangle2D aNumberBounds = drawNumberFont.getStringBounds(strStateAndA, g.getFontRenderContext());
          LineMetrics aNumberLM = drawNumberFont.getLineMetrics(strStateAndA, g.getFontRenderContext());

          double wholeWidth = aNumberBounds.getWidth()+symbolBounds.getWidth();

          // Centres the symbol's ascent-plus-descent on cy. A is then drawn with its top aligned
          // to the symbol's top, like a superscript, and the pair is centred horizontally as one
          // block.
          double yTopLine = cy-(symbolLM.getAscent()+symbolLM.getDescent())/2.0d;

          // symbol
          double xSymbol = cx-(wholeWidth/2.0f)+aNumberBounds.getWidth();
          double ySymbol = yTopLine+symbolLM.getAscent();
          Point2D ptSymbol = new Point2D.Double(xSymbol, ySymbol);
          result.add(new LayoutText(symbol, ptSymbol, drawSymbolFont, textColor));

          // A
          double xA = cx-(wholeWidth/2.0f);
          double yA = yTopLine+aNumberLM.getAscent();
          Point2D ptA = new Point2D.Double(xA, yA);
          result.add(new LayoutText(strStateAndA, ptA, drawNumberFont, textColor));

          break;
        }
        case 3: {
          // three texts displaying 'A' on the top left and 'Z' on the bottom left of the symbol
          // -> same font for A and Z: half the size of the symbol

          double scx = width/(symbolUnscaledBounds.getWidth()+numberUnscaledBounds.getWidth()/2.0d); // scale factor for the width of the symbol+A texts
          // Same scaling as label style 2. A sits top-left and Z bottom-left of the symbol, both
          // right-aligned against its left edge.
          double scy = nuclideHeight/symbolUnscaledBounds.getHeight(); // scale factor for the height of the symbol+A texts
          float sc = (float)Math.min(scx, scy)*1.3f;

          Font drawSymbolFont = nuclideFont.deriveFont(nuclideFont.getSize2D()*sc);
          Font drawNumberFont = nuclideFont.deriveFont(nuclideFont.getSize2D()*sc*0.5f);
          Rectangle2D symbolBounds = drawSymbolFont.getStringBounds(symbol, g.getFontRenderContext());
          LineMetrics symbolLM = drawSymbolFont.getLineMetrics(symbol, g.getFontRenderContext());
          Rectangle2D aNumberBounds = drawNumberFont.getStringBounds(strStateAndA, g.getFontRenderContext());
          LineMetrics aNumberLM = drawNumberFont.getLineMetrics(strStateAndA, g.getFontRenderContext());
          Rectangle2D zNumberBounds = drawNumberFont.getStringBounds(strZ, g.getFontRenderContext());
          LineMetrics zNumberLM = drawNumberFont.getLineMetrics(strZ, g.getFontRenderContext());

          // The wider of A and Z sets the left column width, so both numbers end exactly at the
          // symbol's left edge.
          double azMaxWidth = Math.max(aNumberBounds.getWidth(), zNumberBounds.getWidth());
          double wholeWidth = azMaxWidth+symbolBounds.getWidth();

          double yTopLine = cy-(symbolLM.getAscent()+symbolLM.getDescent())/2.0d;

          // symbol
          double xSymbol = cx-(wholeWidth/2.0f)+azMaxWidth;
          double ySymbol = yTopLine+symbolLM.getAscent();
          Point2D ptSymbol = new Point2D.Double(xSymbol, ySymbol);
          result.add(new LayoutText(symbol, ptSymbol, drawSymbolFont, textColor));

          // A
          double xA = xSymbol-aNumberBounds.getWidth(); // right-aligned against the symbol
          double yA = yTopLine+aNumberLM.getAscent();
          Point2D ptA = new Point2D.Double(xA, yA);
          result.add(new LayoutText(strStateAndA, ptA, drawNumberFont, textColor));

          // Z
          double xZ = xSymbol-zNumberBounds.getWidth(); // right-aligned against the symbol
          // Z shares the symbol's baseline, placing it at the bottom left.
          double yZ = ySymbol;
          Point2D ptZ = new Point2D.Double(xZ, yZ);
          result.add(new LayoutText(strZ, ptZ, drawNumberFont, textColor));

          break;
        }
        default: {
          throw new IllegalStateException("Unexpected cellText.labelType : "+cellSettings.getLabel());
        }
      } // ~cellsettings
    } // ~halflife

    return result;
  }

  /**
   * Runs two passes over the same arrows. The first adds every arrow shape, so that the second
   * pass can place each label away from all cells and arrows. The label pass also avoids labels
   * already placed.
   */
  private void layoutArrows(Graphics2D g, Layout layout, Map cellsCenters, DecayPath decayPath,
                            DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();


    Map arrowLines = new HashMap(); // DecayPathArrow -> Line2D (geometric location of the arrow lines)

    double sz = scheme.getLayout().getZoom();

    // add shape of the arrows (line and shape)
    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) {
      DecayPathCell cell = (DecayPathCell)it.next();
      java.util.List arrowsToDraw = decayPath.getOutgoingArrows(cell.getIsotopeId(), settings.getThreshold());

      for (Iterator itArr = arrowsToDraw.iterator(); itArr.hasNext();) {
        DecayPathArrow arrow = (DecayPathArrow)itArr.next();

        Line2D arrowLine = buildArrowLine(cellsCenters, arrow, settings);
        // The line is cached so that the label pass reuses the exact geometry. Lookups need the
        // arrows returned by the second iteration to match these as map keys.
        arrowLines.put(arrow, arrowLine); // keep the line for the text layout below

        layout.addArrow(buildArrowShape(arrow, arrowLine, settings));
      }
    }

    // find the font for the arrow texts
    Font settingsFont = scheme.getArrows().getFont();
    float settingsFontPointSize = settingsFont.getSize2D();
    // The label font size follows the zoom, not the configured point size. Example: zoom 50 gives
    // a 10-point font.
    float drawFontPointSize = (float)(scheme.getLayout().getZoom()/5.0d);
    Font textFont = settingsFont.deriveFont(drawFontPointSize);
    Color textColor = ColorToolbox.getContrastColor(scheme.getPageBox().getBackground().getFill().getColor()); // FIXME use text settings

    // Gap between an arrow's edge and its label. Example: zoom 50 gives 50/30 ≈ 1.67 units.
    double arrowTextSpace = sz/30.0d;

    // for all DecayPathCells: layout texts
    for (Iterator it = decayPath.cellsIterator(settings.getThreshold()); it.hasNext();) {
      DecayPathCell cell = (DecayPathCell)it.next();
      java.util.List arrowsToDraw = decayPath.getOutgoingArrows(cell.getIsotopeId(), settings.getThreshold());

      for (Iterator itArr = arrowsToDraw.iterator(); itArr.hasNext();) {
        DecayPathArrow arrow = (DecayPathArrow)itArr.next();

        Line2D arrowLine = (Line2D)arrowLines.get(arrow);

        // add text of the arrow
        double arrowLineWidth = getArrowLineWidth(arrow, settings);

        java.util.List lines = buildArrowText(g, layout, arrow, arrowLine.getP1(), arrowLine.getP2(), arrowLineWidth,
                                          arrowTextSpace, textFont, textColor, settings);
        for (Iterator itLines = lines.iterator(); itLines.hasNext();) {
          LayoutText lt = (LayoutText)itLines.next();
          layout.addArrow(lt);
        }
      } // for DecayPathArrow
    } // for DecayPathCell
  }

  /**
   * Point where a ray from the cell centre at arrowAngle leaves the cell outline. Styles 1, 2 and
   * 3 handle the square, circle and octagon; any other style throws.
   */
  private Point2D getArrowAnchorPoint(Point2D cellCenter, double arrowAngle, double cellSize, int cellStyle)
  {
    switch (cellStyle) {
      case 1: // rectangle
      {
        // compute anchor point of the arrow on the square
        double phi = (Math.abs(arrowAngle)+Math.PI/4.0d) % (Math.PI/2.0d) - Math.PI/4.0d;
        // phi is the ray's angle from the nearest side normal, folded into [-π/4, π/4). Example:
        // angle 0 gives phi = 0 and d = half the size. Angle π/4 gives phi = -π/4 and d = half*√2,
        // the corner.
        double d = (cellSize/2.0f)/Math.cos(phi); // d = distance from cellcenter to arrow point on the square
        double dx = d*Math.cos(arrowAngle);
        double dy = d*Math.sin(arrowAngle);

        return new Point2D.Double(cellCenter.getX()+dx, cellCenter.getY()+dy);
      }
      case 2: // circle
      {
        // compute anchor point of the arrow on the circle
        double dx = (cellSize/2.0d)*Math.cos(arrowAngle), dy = (cellSize/2.0d)*Math.sin(arrowAngle);

        // On a circle every ray meets the outline at the radius, so no folding is needed.
        return new Point2D.Double(cellCenter.getX()+dx, cellCenter.getY()+dy);
      }
      case 3: // octagon
      {
        // compute anchor point of the arrow on the octagon
        double phi = (Math.abs(arrowAngle)+Math.PI/8.0d) % (Math.PI/4.0d) - Math.PI/8.0d;
        // The same folding as for the square, with sides every π/4. The side normals at 0, π/4, …
        // match the vertex layout in buildCellShape.
        double d = (cellSize/2.0d)/Math.cos(phi); // d = distance from cellcenter to arrow point on the octagon
        double dx = d*Math.cos(arrowAngle);
        double dy = d*Math.sin(arrowAngle);

        return new Point2D.Double(cellCenter.getX()+dx, cellCenter.getY()+dy);
      }
      default:
      {
        throw new IllegalStateException("Unexpected cellStyle : "+cellStyle);
      }
    }
  }

  /**
   * Builds the drawn line of an arrow, running from the parent cell's outline to the product
   * cell's outline. Each end is shortened by a gap given in zoom units.
   */
  private Line2D buildArrowLine(Map cellsCenters, DecayPathArrow arrow, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();
    DecayPathArrowsSettings arrowsSettings = scheme.getArrows();

    double sz = scheme.getLayout().getZoom();
    double cellSize = scheme.getLayout().getZoom()*(1.0d-scheme.getLayout().getCellSpacing());

    Point2D centerOrig = (Point2D)cellsCenters.get(arrow.getParentId());
    Point2D centerDest = (Point2D)cellsCenters.get(arrow.getProductId());

    // compute points A and B (anchor points on the outline of the origin and destination cells)
    double deltaX = centerDest.getX()-centerOrig.getX(), deltaY = centerDest.getY()-centerOrig.getY();
    double arrowAngleFromOrig = Math.atan2(deltaY, deltaX);
    // The reverse direction is kept within (-π, π]. Example: an origin angle of π/2 gives 3π/2,
    // which wraps to -π/2.
    double arrowAngleFromDest = arrowAngleFromOrig+Math.PI;
    if (arrowAngleFromDest > Math.PI) {
      arrowAngleFromDest -= 2.0*Math.PI;
    }

    Point2D anchorOrig = getArrowAnchorPoint(centerOrig, arrowAngleFromOrig, cellSize, scheme.getCells().getStyle());
    Point2D anchorDest = getArrowAnchorPoint(centerDest, arrowAngleFromDest, cellSize, scheme.getCells().getStyle());

    // compute the gap points (C and D) from the anchor points (A and B)
    // == compute vector u (unity vector from A to B)

    double ax = anchorOrig.getX(), ay = anchorOrig.getY();
    double bx = anchorDest.getX(), by = anchorDest.getY();

    // Measured between the anchors, not between the centres, so the gaps are taken off the visible
    // segment.
    double length = Math.sqrt((bx-ax)*(bx-ax)+(by-ay)*(by-ay));

    double vx = (bx-ax)/length, vy = (by-ay)/length;

    // == compute C (gap from A)
    double cx = ax+vx*sz*arrowsSettings.getGapBegin();
    // Example: centres (0,0) and (100,0) with 40-unit squares give anchors (20,0) and (80,0). With
    // zoom 50, gapBegin 0.1 moves C to (25,0), and gapEnd 0.2 moves D to (70,0).
    double cy = ay+vy*sz*arrowsSettings.getGapBegin();

    // == compute D (gap from B)
    double dx = bx-vx*sz*arrowsSettings.getGapEnd();
    double dy = by-vy*sz*arrowsSettings.getGapEnd();

    Point2D c = new Point2D.Double(cx, cy), d = new Point2D.Double(dx, dy);

    return new Line2D.Double(c, d); // line CD
  }

  /**
   * Width mode 1 is a fixed width. Modes 2 and 3 interpolate between a minimum and a maximum using
   * the branching or the cumulative branching; any other mode throws.
   */
  private double getArrowLineWidth(DecayPathArrow arrow, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();
    DecayPathArrowsSettings arrowsSettings = scheme.getArrows();

    double sz = scheme.getLayout().getZoom();
    double widthMult = arrowsSettings.getWidthMultiplier();

    // Example: zoom 50 with multiplier 1 gives max 6.25, fixed 5 and min 1. A branching of 0.4
    // then gives 6.25*0.4 + 1*0.6 = 3.1.
    double arrowMaxWidth = (sz/8.0d)*widthMult;
    double arrowFixedWidth = (sz/10.0d)*widthMult;
    double arrowMinWidth = (sz/50.0d)*widthMult;

    double result;
    if (arrowsSettings.getWidthMode() == 1) {
      // fixed width
      result = arrowFixedWidth;
    }
    else {
      // variable width
      double branchingMinWidth = 0.01d; // minimum branching ratio to ensure a minimum width of arrows
      double k;
      switch (arrowsSettings.getWidthMode()) {
        case 2: {
          // proportional to the branching ratio
          k = arrow.getBranching().doubleValue();
          break;
        }
        case 3: {
          // proportional to the cumulated branching ratio
          k = arrow.getCumulativeBranching();
          break;
        }
        default: {
          throw new IllegalStateException("Unexpected widthMode : "+arrowsSettings.getWidthMode());
        }
      }

      // Ratios below 0.01 are raised to 0.01, so even rare branches draw slightly wider than the
      // minimum.
      k = Math.max(k, branchingMinWidth);
      result = arrowMaxWidth*k + arrowMinWidth*(1.0d-k) ;
    }

    return result;
  }

  /**
   * Builds the filled arrow outline. Its head grows with the line width but never shrinks below
   * six minimum widths.
   */
  private LayoutShape buildArrowShape(DecayPathArrow arrow, Line2D arrowLine, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();
    DecayPathArrowsSettings arrowsSettings = scheme.getArrows();

    double sz = scheme.getLayout().getZoom();

    // line width
    double width = getArrowLineWidth(arrow, settings);
    double widthMult = arrowsSettings.getWidthMultiplier();
    double arrowMinWidth = (sz/50.0d)*widthMult;
    // Example: a minimum width of 1 and a line width of 3.1 give max(6, 6.2) = 6.2 before the size
    // and width multipliers.
    double arrowSize  = Math.max(arrowMinWidth*6.0d, 2.0d*width)*arrowsSettings.getArrowSizeMultiplier();
    double arrowWidth = Math.max(arrowMinWidth*6.0d, 2.0d*width)*arrowsSettings.getArrowWidthMultiplier();

    // arrow ends (stop with a very sharp point or a very blunt arrow ?)
    double arrowSharpness;
    // End styles 1, 2 and 3 map to sharpness 1, 0 and 0.5, passed through to the arrow geometry;
    // any other style throws.
    switch (arrowsSettings.getArrowEndStyle()) {
      case 1:
      {
        arrowSharpness = 1.0d;
        break;
      }
      case 2:
      {
        arrowSharpness = 0.0d;
        break;
      }
      case 3:
      {
        arrowSharpness = 0.5d;
        break;
      }
      default:
      {
        throw new IllegalStateException("Unsupported arrowEndStyle : "+arrowsSettings.getArrowEndStyle());
      }
    }

    // set shape
    Color fillColor = DecayPathColorModes.getArrowColor(scheme, arrow);
    Color outlinePaint = ColorToolbox.getContrastColor(scheme.getPageBox().getBackground().getFill().getColor());
    Stroke outlineStroke = new BasicStroke(0.5f);

    // The shape spans line CD, so arrows already stop short of the cells by the configured gaps.
    Shape shape = Arrow.buildArrowShape(arrowLine.getP1(), arrowLine.getP2(), width, arrowSize, arrowWidth, arrowSharpness);

    return new LayoutShape(shape, outlineStroke, outlinePaint, fillColor);
  }

  /**
   * Places an arrow's label lines beside the arrow at the first candidate point whose block does
   * not collide with cells, arrows or earlier arrow labels.
   */
  private java.util.List buildArrowText(Graphics2D g, Layout layout, DecayPathArrow arrow, Point2D a, Point2D b,
                                    double arrowLineWidth, double arrowTextSpace, Font font, Color color,
                                    DecayPathSettings settings)
  {
    // build string
    String[] lines = buildArrowTextLines(arrow, settings);

    // A template that yields no non-empty line produces no label at all.
    if (lines.length <= 0) {
      return Collections.EMPTY_LIST;
    }

    java.util.List result = new ArrayList();

    // try several locations, starting at the middle of the arrow

    double ax = a.getX(), ay = a.getY(), bx = b.getX(), by = b.getY();
    double arrowAngleFromA = Math.atan2(by-ay, bx-ax);

    // pin position of the text, depending on the direction of the arrow
    int pinPosition;
    double angleTolerance = 0.03490658503988659; // 2 degrees, in radians
    // The arrow's direction falls into bands around horizontal, vertical and diagonal, with the
    // tolerance widening the horizontal and vertical bands. Each band selects the pin code that
    // layoutPinnedText uses to anchor the block.
    if (arrowAngleFromA <= -Math.PI-angleTolerance)                         { pinPosition = 3; }
    else if (arrowAngleFromA <= -Math.PI/2.0d-angleTolerance)               { pinPosition = 7; }
    else if (arrowAngleFromA <= -Math.PI/2.0d+angleTolerance)               { pinPosition = 4; } // vertical
    else if (arrowAngleFromA <= -angleTolerance)                          { pinPosition = 8; }
    else if (arrowAngleFromA <= +angleTolerance)                          { pinPosition = 3; } // horizontal
    else if (arrowAngleFromA <= Math.PI/2.0d-angleTolerance)                { pinPosition = 7; }
    else if (arrowAngleFromA <= Math.PI/2.0d+angleTolerance)                { pinPosition = 4; } // vertical
    else if (arrowAngleFromA <= Math.PI-angleTolerance)                   { pinPosition = 8; }
    else                                                                  { pinPosition = 3; } // horizontal

    // side of the line on which the text is placed
    double pinDirection;
    // Chooses which side of the arrow receives the text. The sign flips the perpendicular offset
    // computed below.
    if (arrowAngleFromA <= -angleTolerance)                               { pinDirection = 1.0d; }
    else if (arrowAngleFromA <= Math.PI-angleTolerance)                   { pinDirection = -1.0d; }
    else                                                                  { pinDirection = 1.0d; }

    // unity vector U (A->B)
    double dAB = Math.sqrt((bx-ax)*(bx-ax)+(by-ay)*(by-ay));
    // A and B come from the arrow line, which is shortened by its gaps, so they are never equal
    // and dAB is positive.
    double ux = (bx-ax)/dAB, uy = (by-ay)/dAB;

    // 1st step: compute text bounds for B = (0, 0)
    Rectangle2D bounds0 = new Rectangle2D.Double();
    // Lays the block out once around the origin; bounds0 is filled as an output. Each candidate
    // then only translates these results.
    Point2D[] baselineBegins0 = layoutPinnedText(g, lines, 0.0d, 0.0d, pinPosition, font, bounds0);

    // 2nd step: try to position the text beside the arrow
    double[] barycentres = new double[] {0.5d, 0.33d, 0.66d, 0.25d, 0.75d};
    java.util.List tryLocations = new ArrayList();

    // Candidates run from the midpoint outwards: 0.5, then about a third, two thirds, a quarter
    // and three quarters along A to B.
    for (int i = 0; i < barycentres.length; i++) {
      // position on the line (mx, my)
      double mx = ((1-barycentres[i])*ax)+barycentres[i]*bx;
      double my = ((1-barycentres[i])*ay)+barycentres[i]*by;

      // position changed by (cx, cy)
      double dCM = (arrowLineWidth/2.0d)+arrowTextSpace;

      // offset perpendicular to the line
      double cx = mx-pinDirection*uy*dCM;
      // The offset is along the perpendicular (-uy, ux) scaled by pinDirection. Example: a
      // rightward arrow has angle 0, so pinDirection is -1. With u = (1,0), the point moves to
      // (mx, my - dCM), which is above the line on screen.
      double cy = my+pinDirection*ux*dCM;

      // check collision
      Rectangle2D bounds = new Rectangle2D.Double(bounds0.getX()+cx, bounds0.getY()+cy,
                                                  bounds0.getWidth(), bounds0.getHeight());

      // The block is placed only where it hits no cell, arrow or previously placed arrow label.
      if (!layout.intersectShape(bounds) && !layout.intersectArrowText(bounds)) {
        // no collision with arrows or cells or existing text -> it's a good location
        Point2D[] baselineBegins = new Point2D[baselineBegins0.length];

        for (int j = 0; j < baselineBegins.length; j++) {
          Point2D p = new Point2D.Double(baselineBegins0[j].getX()+cx, baselineBegins0[j].getY()+cy);
          // Every line carries the bounds of the whole block, so each line's collision test covers
          // all of its sibling lines.
          result.add(new LayoutText(lines[j], p, font, color, bounds));
        }

        return result;
      }
    }

    // When every candidate collides, the list stays empty and the arrow gets no label.
    return result;
  }

  /**
   * Expands the arrow text template line by line. Token values are the decay-mode symbol, the
   * branching, the cumulative branching, the average decay energy and the Q value; a null value
   * means the token is hidden.
   */
  private String[] buildArrowTextLines(DecayPathArrow arrow, DecayPathSettings settings)
  {
    DecayPathArrowsTextSettings textSettings = settings.getStrings().getArrows();

    Map tokens = new HashMap(); // name String -> String

    // decay mode symbol
    tokens.put("dm", arrow.getDecayMode().getSymbol(true));

    // branching
    if (textSettings.isHideOneHundredPercent() && arrow.getBranching().compareTo(BigDecimal.ONE) == 0) {
      // A null value removes both the <br> and the (br) forms of the token, so with the hide
      // option on, exactly 1 shows nothing.
      tokens.put("br", null);
    }
    else {
      tokens.put("br", arrow.getBranching().scaleByPowerOfTen(2).stripTrailingZeros().toPlainString()+"%");
    }

    // cumulative branching
    if (textSettings.isHideOneHundredPercent() && arrow.getCumulativeBranching() == 100.0d) {
      tokens.put("cbr", null);
    }
    else {
      // DecimalFormat's percent pattern multiplies by 100. Example: 0.5 formats as "50.000%".
      DecimalFormat df = new DecimalFormat("0.000%");
      tokens.put("cbr", df.format(arrow.getCumulativeBranching()));
    }

    // average decay energy
    if (arrow.getAvgDecayEnergy() != null) {
      // When the average energy is missing, the token is blanked rather than left as raw text.
      tokens.put("avg_e", ValueFormat.formatBestUnit(arrow.getAvgDecayEnergy().stripTrailingZeroes()));
    } else {
      tokens.put("avg_e", null);
    }
    
    // q
    tokens.put("q", ValueFormat.formatBestUnit(new BigDecimalValue(arrow.getDecayMode().getQValue().stripTrailingZeros(),
                                                                   NuclearUnit.ELECTRONVOLT)));

    // parse template
    java.util.List linesList = new ArrayList();
    // StringTokenizer skips empty tokens, so blank template lines and CR/LF pairs never produce
    // lines.
    StringTokenizer st = new StringTokenizer(textSettings.getTemplate(), "\n\r");

    while (st.hasMoreTokens()) {
      String templateLine = st.nextToken().trim();
      String line = templateLine;

      // parse tokens
      for (Iterator it = tokens.entrySet().iterator(); it.hasNext();) {
        Map.Entry en = (Map.Entry)it.next();
        String token = (String)en.getKey();
        // <token> becomes its value, or nothing. (token) becomes the value in parentheses, or
        // disappears entirely. Example: "<dm> (br)" with br hidden leaves only the decay-mode
        // symbol after trimming.
        String value = (String)en.getValue();

        // replace <token> with value
        line = StringToolbox.replaceRecursively(line, "<"+token+">", (value == null ? "" : value));
        // replace (token) with (value) or nothing
        line = StringToolbox.replaceRecursively(line, "("+token+")", (value == null ? "" : "("+value+")"));
      }

      // Lines left empty once every token is blanked are dropped, so hidden values do not leave
      // gaps.
      line = line.trim();
      if (line.length() > 0) {
        linesList.add(line);
      }
    }

    // The result may be empty, which buildArrowText treats as "no label".
    return (String[])linesList.toArray(new String[0]);
  }

  /**
   * Places the title box against the content bounds, inside them when that does not collide and
   * outside otherwise. Its width limit is the content width. It must run after cells and arrows,
   * because it reads their bounds and tests collisions against them.
   */
  private void layoutTitle(Graphics2D g, Layout layout, DecayPath decayPath, DecayPathSettings settings)
  {
    DecayPathScheme scheme = settings.getScheme();
    DecayPathTitleBoxSettings titleBoxSettings = scheme.getTitleBox();

    MarginsSettings margins = scheme.getPageBox().getMargins();

    // maximum width of the title box
    int maxWidth = (int)layout.getBounds().getWidth(); // FIXME option?

    // build title text
    String[] title = buildTitleText(g, decayPath, titleBoxSettings, settings.getStrings().getTitle(), maxWidth);

    // An empty title adds nothing, so the layout bounds stay those of the cells and arrows.
    if (title.length > 0) {
      // has text to be displayed
      Dimension titleDim = getTextBoxDimension(g, titleBoxSettings, title);
      double w = titleDim.getWidth();
      double h = titleDim.getHeight();

      Rectangle2D titleRect = new Rectangle2D.Double();
      Rectangle2D titleRectWithSpacing = new Rectangle2D.Double();
      // wm is the title width plus the page margin on each side it is aligned to, so the collision
      // test keeps the margin clear as well.
      double x = Double.NaN,  wm = w; // wm -> width minimal with margins
      int hPos = titleBoxSettings.getHorizontalPosition();

      boolean placedHorizontally = false;
      // Horizontal positions 0, 3 and 4 are centre, left and right. Position 5 resolves to a
      // concrete position and loops again; any other value throws.
      while (!placedHorizontally) {
        switch (hPos) {
          case 0: { // center
            x = layout.getBounds().getCenterX()-(w/2.0d);
            wm = w+margins.getLeft()+margins.getRight();
            placedHorizontally = true; // placed!
            break;
          }
          case 3: { // left
            x = (layout.getBounds().getMinX());
            wm = w+margins.getLeft();
            placedHorizontally = true; // placed!
            break;
          }
          case 4: { // right
            x = layout.getBounds().getMaxX()-w;
            wm = w+margins.getRight();
            placedHorizontally = true; // placed!
            break;
          }
          case 5: { // auto
            // pick a default horizontal position
            hPos = chooseBestTitleHorizontalPosition(); // redo
            break;
          }
          default: {
            throw new IllegalStateException("Unexpected horizontalPosition : "+hPos);
          }
        }
      }

      // Vertical positions 0, 1 and 2 are centre, top and bottom. Position 5 resolves to a
      // concrete position and loops again; any other value throws.
      int vPos = titleBoxSettings.getVerticalPosition();
      double y = Double.NaN;

      boolean placedVertically = false;
      while (!placedVertically) {
        switch (vPos) {
          case 0: { // center
            y = layout.getBounds().getCenterY()-(h/2.0d);
            titleRect = new Rectangle2D.Double(x, y, w, h);

            // A vertically centred title accepts only the left and right horizontal positions;
            // centre on both axes throws.
            switch (hPos) {
              case 3: {
                titleRectWithSpacing = new Rectangle2D.Double(x, y, wm, h);
                break;
              }
              case 4: {
                titleRectWithSpacing = new Rectangle2D.Double(x, y, wm, h);
                break;
              }
              default: {
                throw new IllegalStateException("Unexpected horizontalPosition : "+hPos+" with verticalPosition : "+vPos);
              }
            }

            // On collision, the box is moved just outside the content bounds, one margin away, on
            // the side it was pinned to.
            if (layout.intersect(titleRectWithSpacing)) {
              switch (hPos) {
                case 3: {
                  x = layout.getBounds().getMinX()-w-margins.getLeft();
                  break;
                }
                case 4: {
                  x = layout.getBounds().getMaxX()+margins.getRight();
                  break;
                }
                default: {
                  throw new IllegalStateException("Unexpected horizontalPosition : "+hPos+" with verticalPosition : "+vPos);
                }
              }

              titleRect = new Rectangle2D.Double(x, y, w, h);
            }

            placedVertically = true; // placed!

            break;
          }
          case 1: { // top
            y = layout.getBounds().getMinY();
            titleRect = new Rectangle2D.Double(x, y, w, h);

            titleRectWithSpacing = new Rectangle2D.Double(x, y, wm, h+margins.getTop());

            // First tried flush with the top of the content. On collision it moves above it.
            // Example: minY 0, height 30 and top margin 10 give y = -40.
            if (layout.intersect(titleRectWithSpacing)) {
              y = layout.getBounds().getMinY()-h-margins.getTop();
              titleRect = new Rectangle2D.Double(x, y, w, h);
            }

            placedVertically = true; // placed!

            break;
          }
          case 2: { // bottom
            y = layout.getBounds().getMaxY()-h;
            titleRect = new Rectangle2D.Double(x, y, w, h);

            titleRectWithSpacing = new Rectangle2D.Double(x, y, wm, h+margins.getBottom());

            // The same as for the top position, mirrored: on collision the box is moved below the
            // content by the bottom margin.
            if (layout.intersect(titleRectWithSpacing)) {
              y = layout.getBounds().getMaxY()+margins.getBottom();
              titleRect = new Rectangle2D.Double(x, y, w, h);
            }

            placedVertically = true; // placed!

            break;
          }
          case 5: { // auto
            // pick a default vertical position
            vPos = chooseBestTitleVerticalPosition(); // redo
            break;
          }
          default: {
            throw new IllegalStateException("Unexpected verticalPosition : "+vPos);
          }
        }
      }

      // Adding the box extends the layout bounds, so a title placed outside the content still
      // falls inside the margins added afterwards.
      layout.addTextBox(new LayoutTextBox(titleRect, titleBoxSettings, title));
    }
  }

  /**
   * decayPath and the graphics context are not used to build the text. The strings manager builds
   * the lines, wrapped to maxWidth using g for measurement.
   */
  private String[] buildTitleText(Graphics2D g, DecayPath decayPath, TextBoxSettings textBoxSettings,
                                  TextSettings textSettings, int maxWidth)
  {
    // FIXME html
    return stringsManager.getTitle(g, maxWidth, textBoxSettings, textSettings);
  }

  /**
   * Returns 3, which layoutTitle treats as left.
   */
  private int chooseBestTitleHorizontalPosition()
  {
    // FIXME
    return 3;
  }

  /**
   * Returns 1, which layoutTitle treats as top.
   */
  private int chooseBestTitleVerticalPosition()
  {
    // FIXME
    return 1;
  }
}
