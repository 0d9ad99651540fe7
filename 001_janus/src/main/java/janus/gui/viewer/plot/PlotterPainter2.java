/*
 * Lays out and paints a complete plotter in a given rectangle: the page box, the plot area and its
 * frame, the plots of each data layer, the tics and labels of both axes, the title and axis
 * labels, and an optional legend. draw calls prepareGraphics, then computeState, then
 * drawBackground, which stops everything when the state is tooSmall. It then draws the plots
 * clipped to the plot area, then the decorations, then the legend. The layout lives in a fresh
 * State built at each call from the scheme, strings, scale types and ranges set beforehand; scheme
 * and strings must be set before drawing. Tic graduations are split into major levels, which carry
 * labels, and minor levels, by testing whether labels would overlap.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.common.settings.MarginsSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;
import janus.gui.viewer.common.settings.TicsSettings;
import janus.gui.viewer.plot.plots.LegendDrawer;
import janus.gui.viewer.plot.plots.PlotDrawer;
import janus.gui.viewer.plot.settings.PlotterLegendBoxSettings;
import janus.gui.viewer.plot.settings.PlotterScheme;
import janus.gui.viewer.plot.settings.PlotterStrings;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.plot.Graduation;
import janus.view.plot.GraduationFactory;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.Scale;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.brametro.settings.Settings;

/**
 * Draws a plotter: the page, the plot area with its frame, the plots of the painted data, the
 * tics and graduations of both axes (linear or logarithmic), the title, the axis labels and the
 * legend.
 * <p>
 * The layout is computed first ({@link #computeState}): the title takes the top of the page, the
 * X label its bottom, the Y label its left side, then the tics and their labels are set around the
 * plot area, which gets what remains. The legend is anchored inside the plot area.
 * </p>
 */
public class PlotterPainter2 extends AbstractGraphicsPainter {
	/**
	 * Receives the plotting errors of single layers in draw, so one failing layer does not stop
	 * the others.
	 */
	private static final Logger logger = Logger.getLogger(PlotterPainter2.class);

	/** Tics type: no tics and no labels. */
	public static final int TICS_NONE = 0;
	/** Tics type: tics inside the plot area. */
	public static final int TICS_INSIDE = 1;
	/** Tics type: tics outside the plot area. */
	public static final int TICS_OUTSIDE = 2;
	/** Tics type: tics across the frame, as long inside as outside. */
	public static final int TICS_CROSS = 3;
	/** Tics type: tics across the frame, a third of their length outside. */
	public static final int TICS_CROSS_INSIDE = 4;

	/** Smallest width or height of the plot area, in pixels, worth drawing. */
	private static final int MIN_PLOT_AREA_SIZE = 20;

	/** Smallest distance, in pixels, between two tics. */
	private static final int MIN_TICS_SPACING = 5;

	/** Smallest distance, in pixels, between two major tics without label. */
	private static final int MIN_MAJOR_TICS_SPACING = 25;

	/** Pixels between a tic and its label, and around labels. */
	private static final int LABEL_GAP = 3;

	/** Width, in pixels, of the symbol of a legend entry. */
	private static final int LEGEND_SYMBOL_WIDTH = 30;

	/**
	 * US symbols keep the decimal point a '.' in tic labels whatever the default locale is.
	 */
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

	/**
	 * One layer of a data to paint: the plot of its producer for its parameters, drawn with its
	 * property.
	 */
	public static class PaintedPlotDataLayer {
		/**
		 * Joined after the legend of the owning data to make this layer's legend entry.
		 */
		private String legendeString;
		private PlotProperty plotProperty;
		private PlotProducer plotProducer;
		private PlottingPlotterParameters plotterParameters;
		private PlottingDataParameters dataParameters;

		public String getLegendeString() {
			return legendeString;
		}

		public void setLegendeString(String legendeString) {
			this.legendeString = legendeString;
		}

		public PlotProperty getPlotProperty() {
			return plotProperty;
		}

		public void setPlotProperty(PlotProperty plotProperty) {
			this.plotProperty = plotProperty;
		}

		public PlotProducer getPlotProducer() {
			return plotProducer;
		}

		public void setPlotProducer(PlotProducer plotProducer) {
			this.plotProducer = plotProducer;
		}

		public PlottingPlotterParameters getPlotterParameters() {
			return plotterParameters;
		}

		public void setPlotterParameters(PlottingPlotterParameters plotterParameters) {
			this.plotterParameters = plotterParameters;
		}

		public PlottingDataParameters getDataParameters() {
			return dataParameters;
		}

		public void setDataParameters(PlottingDataParameters dataParameters) {
			this.dataParameters = dataParameters;
		}
	}

	/**
	 * A data to paint: its legend and its layers, in drawing order.
	 */
	public static class PaintedPlotData {
		private String legendeString;
		/**
		 * Holds PaintedPlotDataLayer objects; each layer gives one plot and one legend entry.
		 */
		private final List layers = new ArrayList();

		public String getLegendeString() {
			return legendeString;
		}

		public void setLegendeString(String legendeString) {
			this.legendeString = legendeString;
		}

		public void addLayer(PaintedPlotDataLayer layer) {
			layers.add(layer);
		}

		public int getLayersCount() {
			return layers.size();
		}

		public PaintedPlotDataLayer getLayer(int i) {
			return (PaintedPlotDataLayer) layers.get(i);
		}
	}

	/**
	 * Layout of a drawing. When tooSmall is set, only the page and message are meaningful.
	 */
	public static class State {
		/** True when there is nothing to draw but the message. */
		public boolean tooSmall;
		/**
		 * Shown in the page instead of the plot when tooSmall is set: "Nothing to display", "Too
		 * small" or the message of a failed scale.
		 */
		public String message;

		public BoxArea pageArea;
		public BoxArea plotArea;
		/** Null when there is no such text. */
		public BoxArea titleArea;
		public BoxArea xLabelArea;
		public BoxArea yLabelArea;
		public String[] titleLines;
		public String[] xLabelLines;
		public String[] yLabelLines;

		public Scale xScale;
		public Scale yScale;
		/** Pixel 0 is the left side of the plot area. */
		public Scale.Transform xTransform;
		/** Pixel 0 is the bottom side of the plot area. */
		public Scale.Transform yTransform;
		public Graduation xMajorGraduation;
		public Graduation xMinorGraduation;
		public Graduation yMajorGraduation;
		public Graduation yMinorGraduation;

		public boolean displayLegend;
		public BoxArea legendArea;
		public String[] legendTexts;
		public PlotProperty[] legendProperties;
		public int legendLineHeight;
	}

	/**
	 * All settings below are read at each layout; a null or empty range gives the "Nothing to
	 * display" state rather than an error.
	 */
	protected final PlotterStringsManager stringsManager;
	protected PlotterScheme scheme;
	protected PlotterStrings strings;
	protected ScaleType xScaleType;
	protected ValueRange xRange;
	protected ScaleType yScaleType;
	protected ValueRange yRange;

	public PlotterPainter2(PlotterStringsManager stringsManager) {
		this.stringsManager = stringsManager;
	}

	public void setScheme(PlotterScheme scheme) {
		this.scheme = scheme;
	}

	public void setStrings(PlotterStrings strings) {
		this.strings = strings;
	}

	public void setXScaleType(ScaleType xScaleType) {
		this.xScaleType = xScaleType;
	}

	public void setXRange(ValueRange xRange) {
		this.xRange = xRange;
	}

	public void setYScaleType(ScaleType yScaleType) {
		this.yScaleType = yScaleType;
	}

	public void setYRange(ValueRange yRange) {
		this.yRange = yRange;
	}

	/**
	 * Forgets any layout kept from an earlier drawing. This painter computes the layout at each
	 * drawing and keeps none; subclasses that keep one clear it here.
	 */
	public void invalidateState() {
	}

	/**
	 * Layout of a drawing with its legend.
	 */
	protected State computeState(Graphics2D g2, Rectangle drawingArea, List paintedPlotDataList) {
		return computeStateIntern(g2, drawingArea, true, paintedPlotDataList);
	}

	/**
	 * Layout of a drawing without legend; the plot area is the same as with a legend.
	 */
	protected State computeStateNoLegend(Graphics2D g2, Rectangle drawingArea) {
		return computeStateIntern(g2, drawingArea, false, null);
	}

	protected State computeStateIntern(Graphics2D g2, Rectangle drawingArea, boolean withLegend,
			List paintedPlotDataList) {
		State s = new State();
		s.pageArea = new BoxArea(scheme.getPageBox());
		// locate takes left, right, bottom and top, in that order, as every call below does.
		s.pageArea.locate(drawingArea.x, drawingArea.x + drawingArea.width, drawingArea.y + drawingArea.height,
				drawingArea.y);

		// Checked before building scales, so empty data never reaches Scale.createScale.
		if ((xRange == null) || xRange.isEmpty() || (yRange == null) || yRange.isEmpty()) {
			s.tooSmall = true;
			s.message = "Nothing to display";
			return s;
		}
		try {
			s.xScale = Scale.createScale(xScaleType, xRange);
			s.yScale = Scale.createScale(yScaleType, yRange);
		} catch (IllegalArgumentException e) {
			// A log scale over a range that is not positive.
			s.tooSmall = true;
			s.message = e.getMessage();
			return s;
		}

		// These four bounds shrink as the title, the X label and the Y label each take their share
		// of the page content.
		Rectangle content = s.pageArea.getInnerRectangle();
		int left = content.x;
		int right = content.x + content.width;
		int top = content.y;
		int bottom = content.y + content.height;

		// Title on top, X label at the bottom, Y label on the left.
		TextBoxSettings titleBox = scheme.getTopTextBox();
		// The title is split into lines fitting the content width; an empty result leaves the top
		// untouched and titleArea null.
		s.titleLines = stringsManager.getTitle(g2, content.width, titleBox, strings.getTitle());
		Dimension titleDim = null;
		if (s.titleLines.length > 0) {
			titleDim = getTextBoxDimension(g2, titleBox, s.titleLines);
			top += titleDim.height;
		}
		TextBoxSettings xLabelBox = scheme.getBottomTextBox();
		s.xLabelLines = stringsManager.getXLabel(g2, content.width, xLabelBox, strings.getXLabel(),
				xRange.getMin().getUnit());
		Dimension xLabelDim = null;
		if (s.xLabelLines.length > 0) {
			xLabelDim = getTextBoxDimension(g2, xLabelBox, s.xLabelLines);
			bottom -= xLabelDim.height;
		}
		TextBoxSettings yLabelBox = scheme.getLeftTextBox();
		// A vertical Y label may use the whole height left between title and X label; a horizontal
		// one is limited to a quarter of the content width.
		s.yLabelLines = stringsManager.getYLabel(g2, isVertical(yLabelBox) ? (bottom - top) : (content.width / 4),
				yLabelBox, strings.getYLabel(), yRange.getMin().getUnit());
		Dimension yLabelDim = null;
		if (s.yLabelLines.length > 0) {
			yLabelDim = getTextBoxDimension(g2, yLabelBox, s.yLabelLines);
			left += yLabelDim.width;
		}

		// Room for the tics and their labels, measured on graduations of the room left, a bit
		// larger than the plot area will be.
		TicsSettings xTics = scheme.getXTics();
		TicsSettings yTics = scheme.getYTics();
		// The Y graduations come first because the width of their labels decides the length left
		// to the X axis. Their height and the X length are both larger than the final plot area,
		// since the overflows are not yet subtracted.
		Graduation[] yGraduations = buildGraduations(g2, s.yScale, yTics, bottom - top, false);
		int ticsWidth = getTicsWidthOrHeight(true, g2, yTics, yGraduations[0], true);
		Graduation[] xGraduations = buildGraduations(g2, s.xScale, xTics, right - left - ticsWidth, true);
		int ticsHeight = getTicsWidthOrHeight(false, g2, xTics, xGraduations[0], true);
		// The labels at the ends of the axes stick out of the plot area by half their size.
		int overflowRight = labelOverflow(g2, xTics, xGraduations[0], true);
		int overflowTop = labelOverflow(g2, yTics, yGraduations[0], false);

		// Example: left 50 with ticsWidth 30 gives plotLeft 80; right 600 with overflowRight 10
		// gives plotRight 590.
		int plotLeft = left + ticsWidth;
		int plotRight = right - overflowRight;
		int plotTop = top + overflowTop;
		int plotBottom = bottom - ticsHeight;
		// Fewer than 20 pixels either way makes the whole drawing a "Too small" message, and
		// plotArea stays null.
		if ((plotRight - plotLeft < MIN_PLOT_AREA_SIZE) || (plotBottom - plotTop < MIN_PLOT_AREA_SIZE)) {
			s.tooSmall = true;
			s.message = "Too small";
			return s;
		}
		s.plotArea = new BoxArea(scheme.getPlotBox());
		s.plotArea.locate(plotLeft, plotRight, plotBottom, plotTop);
		// Title and X label are centred on the plot area, not on the page, then pushed back inside
		// the content by centeredInPage.
		int plotCenterX = (plotLeft + plotRight) / 2;

		if (titleDim != null) {
			int x = centeredInPage(plotCenterX, titleDim.width, content);
			s.titleArea = new BoxArea(titleBox);
			s.titleArea.locate(x, x + titleDim.width, content.y + titleDim.height, content.y);
		}
		if (xLabelDim != null) {
			int x = centeredInPage(plotCenterX, xLabelDim.width, content);
			int yBottom = content.y + content.height;
			s.xLabelArea = new BoxArea(xLabelBox);
			// The X label sits on the bottom of the content; the Y label is against its left side,
			// centred vertically on the plot area.
			s.xLabelArea.locate(x, x + xLabelDim.width, yBottom, yBottom - xLabelDim.height);
		}
		if (yLabelDim != null) {
			int yTop = (plotTop + plotBottom - yLabelDim.height) / 2;
			s.yLabelArea = new BoxArea(yLabelBox);
			s.yLabelArea.locate(content.x, content.x + yLabelDim.width, yTop + yLabelDim.height, yTop);
		}

		// The transforms cover the pixels of the plot area, both sides included.
		s.xTransform = s.xScale.getTransform(plotRight - plotLeft + 1, null);
		// Example: plotLeft 80 and plotRight 590 give an X transform over 511 pixels, 0 to 510.
		s.yTransform = s.yScale.getTransform(plotBottom - plotTop + 1, null);
		// The graduations are rebuilt on the final lengths so label spacing is tested on the real
		// axes; the room reserved above came from the earlier, longer ones.
		xGraduations = buildGraduations(g2, s.xScale, xTics, plotRight - plotLeft, true);
		yGraduations = buildGraduations(g2, s.yScale, yTics, plotBottom - plotTop, false);
		s.xMajorGraduation = xGraduations[0];
		s.xMinorGraduation = xGraduations[1];
		s.yMajorGraduation = yGraduations[0];
		s.yMinorGraduation = yGraduations[1];

		// The legend is laid out only when asked for, given data and made visible by the scheme;
		// otherwise displayLegend stays false.
		if (withLegend && (paintedPlotDataList != null) && scheme.getLegendBox().isVisible()) {
			computeLegend(g2, s, paintedPlotDataList);
		}
		return s;
	}

	/**
	 * Left side of a box of the given width centred on x, moved into the content of the page as far
	 * as it fits.
	 */
	private static int centeredInPage(int x, int width, Rectangle content) {
		// Example: centre 300, width 100, content from 0 to 350 gives min(250, 250) = 250; centre
		// 30 gives -20, raised to 0.
		return Math.max(content.x, Math.min(x - width / 2, content.x + content.width - width));
	}

	/**
	 * One legend entry per layer: the legend of its data followed by its own.
	 */
	private void computeLegend(Graphics2D g2, State s, List paintedPlotDataList) {
		// Each text is the data legend and the layer legend joined by a space; a null data legend
		// counts as empty, and an entry is kept even when its text is empty.
		List texts = new ArrayList();
		List properties = new ArrayList();
		for (Iterator it = paintedPlotDataList.iterator(); it.hasNext();) {
			PaintedPlotData ppd = (PaintedPlotData) it.next();
			for (int i = 0; i < ppd.getLayersCount(); i++) {
				PaintedPlotDataLayer ppdl = ppd.getLayer(i);
				String text = (ppd.getLegendeString() == null) ? "" : ppd.getLegendeString();
				if ((ppdl.getLegendeString() != null) && (ppdl.getLegendeString().length() > 0)) {
					text = (text.length() > 0) ? text + " " + ppdl.getLegendeString() : ppdl.getLegendeString();
				}
				texts.add(text);
				properties.add(ppdl.getPlotProperty());
			}
		}
		// With no layers at all there is nothing to list and displayLegend stays false.
		if (texts.isEmpty()) {
			return;
		}
		PlotterLegendBoxSettings legendBox = scheme.getLegendBox();
		FontMetrics fm = g2.getFontMetrics(legendBox.getFont());
		int textWidth = 0;
		for (Iterator it = texts.iterator(); it.hasNext();) {
			textWidth = Math.max(textWidth, fm.stringWidth((String) it.next()));
		}
		s.legendTexts = (String[]) texts.toArray(new String[0]);
		s.legendProperties = (PlotProperty[]) properties.toArray(new PlotProperty[0]);
		s.legendLineHeight = fm.getHeight();

		MarginsSettings m = legendBox.getMargins();
		// Example: symbol 30, gap 3, widest text 100 and margins 4 and 4 give 30 + 3 + 100 + 8 =
		// 141 pixels.
		int width = LEGEND_SYMBOL_WIDTH + LABEL_GAP + textWidth + (int) Math.ceil(m.getLeft() + m.getRight());
		int height = s.legendTexts.length * s.legendLineHeight + (int) Math.ceil(m.getTop() + m.getBottom());

		Rectangle anchor = s.plotArea.getInnerRectangle();
		int x;
		// The box is placed inside the inner rectangle of the plot area, offset by the scheme's
		// spaces; any other horizontal position means right, any other vertical one means top.
		switch (legendBox.getHorizontalPosition()) {
		case PlotterLegendBoxSettings.POSITION_LEFT:
			x = anchor.x + legendBox.getHorizontalSpace();
			break;
		case PlotterLegendBoxSettings.POSITION_CENTER:
			x = anchor.x + (anchor.width - width) / 2;
			break;
		default:
			x = anchor.x + anchor.width - legendBox.getHorizontalSpace() - width;
			break;
		}
		int y;
		switch (legendBox.getVerticalPosition()) {
		case PlotterLegendBoxSettings.POSITION_BOTTOM:
			y = anchor.y + anchor.height - legendBox.getVerticalSpace() - height;
			break;
		case PlotterLegendBoxSettings.POSITION_CENTER:
			y = anchor.y + (anchor.height - height) / 2;
			break;
		default:
			y = anchor.y + legendBox.getVerticalSpace();
			break;
		}
		s.legendArea = new BoxArea(legendBox);
		s.legendArea.locate(x, x + width, y + height, y);
		s.displayLegend = true;
	}

	/**
	 * Graduations of an axis of the given length: major tics (those labelled) and minor tics.
	 * The major tics are the coarsest detail levels whose labels do not overlap.
	 *
	 * @return { major, minor }
	 */
	private Graduation[] buildGraduations(Graphics2D g2, Scale scale, TicsSettings tics, int length,
			boolean horizontal) {
		// Asks for at most one tic every 5 pixels, and at least 2; a 500 pixel axis allows 100
		// tics.
		Graduation full = GraduationFactory.buildGraduation(scale, Math.max(2, length / MIN_TICS_SPACING));
		// Same pixel span as the final transforms, length + 1 pixels, so the fit test matches
		// where tics will be drawn.
		Scale.Transform transform = scale.getTransform(Math.max(2, length + 1), null);
		boolean labels = labelsVisible(tics);
		if (labels) {
			// The label font is set on the graphics so majorTicsFit measures the labels as they
			// will be drawn.
			g2.setFont(tics.getLabel().getFont());
		}
		int nbLevels = full.getDetailLevelsCount();
		int nbMajorLevels = 1;
		// The first detail level is always major; each following level becomes major only while
		// the labels of all levels so far still fit, and the rest become minor, in order.
		while (nbMajorLevels < nbLevels && majorTicsFit(g2, full, nbMajorLevels + 1, transform, labels, horizontal)) {
			nbMajorLevels++;
		}
		Value[][] major = new Value[nbMajorLevels][];
		Value[][] minor = new Value[nbLevels - nbMajorLevels][];
		for (int l = 0; l < nbLevels; l++) {
			if (l < nbMajorLevels) {
				major[l] = full.getDetailLevelValuesArray(l);
			} else {
				minor[l - nbMajorLevels] = full.getDetailLevelValuesArray(l);
			}
		}
		return new Graduation[] { new Graduation(major), new Graduation(minor) };
	}

	/**
	 * True when the tics of the first nbLevels levels are far enough apart for their labels, or
	 * for major tics without labels.
	 */
	private boolean majorTicsFit(Graphics2D g2, Graduation graduation, int nbLevels, Scale.Transform transform,
			boolean labels, boolean horizontal) {
		// The values of the first nbLevels levels are pooled and sorted by pixel, then each pair
		// of neighbours is checked.
		List values = new ArrayList();
		for (int l = 0; l < nbLevels; l++) {
			values.addAll(Arrays.asList(graduation.getDetailLevelValuesArray(l)));
		}
		int n = values.size();
		double[] pixels = new double[n];
		double[] sizes = new double[n];
		for (int i = 0; i < n; i++) {
			Value v = (Value) values.get(i);
			pixels[i] = transform.valueToPixel(v);
			if (labels) {
				Dimension d = getPinnedTextDimension(g2, formatTic(v));
				// A label needs its extent along the axis plus a gap on each side; without labels
				// every tic needs 25 pixels.
				sizes[i] = (horizontal ? d.width : d.height) + 2 * LABEL_GAP;
			} else {
				sizes[i] = MIN_MAJOR_TICS_SPACING;
			}
		}
		// Indices are sorted rather than values so pixels and sizes stay paired.
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = new Integer(i);
		}
		final double[] p = pixels;
		Arrays.sort(order, new Comparator() {
			public int compare(Object o1, Object o2) {
				return Double.compare(p[((Integer) o1).intValue()], p[((Integer) o2).intValue()]);
			}
		});
		for (int k = 1; k < n; k++) {
			int i = order[k - 1].intValue();
			int j = order[k].intValue();
			// Neighbours must be at least the mean of their sizes apart. Example: labels 40 and 30
			// wide give sizes 46 and 36, so the tics need 41 pixels. Two tics on the same pixel
			// always fail, since every size is at least 6.
			if (pixels[j] - pixels[i] < (sizes[i] + sizes[j]) / 2) {
				return false;
			}
		}
		return true;
	}

	private static boolean labelsVisible(TicsSettings tics) {
		return (tics.getType() != TICS_NONE) && tics.getLabel().isVisible();
	}

	/**
	 * Half the width (X axis) or height (Y axis) of the label of the tic at the high end of the
	 * axis, which goes past the plot area.
	 */
	private int labelOverflow(Graphics2D g2, TicsSettings tics, Graduation major, boolean horizontal) {
		if (!labelsVisible(tics)) {
			return 0;
		}
		g2.setFont(tics.getLabel().getFont());
		if (!horizontal) {
			// On the Y axis the top label overflows by half a text line, measured on "0".
			return getPinnedTextDimension(g2, "0").height / 2;
		}
		// On the X axis the widest of all major labels is used, so the room suffices whichever
		// label falls at the right end.
		int result = 0;
		for (int l = 0; l < major.getDetailLevelsCount(); l++) {
			Value[] values = major.getDetailLevelValuesArray(l);
			for (int i = 0; i < values.length; i++) {
				result = Math.max(result, getPinnedTextDimension(g2, formatTic(values[i])).width / 2);
			}
		}
		return result;
	}

	/**
	 * Length of the tics outside the plot area: none for tics inside, the tics size for tics
	 * outside or across, a third of it for tics mostly inside. Minor tics are half as long.
	 */
	private static int getTicsOutsideLength(TicsSettings settings, boolean major) {
		// Example: size 8 gives major tics 8 long and minor ones 4; crossed-inside major tics put
		// 8 / 3 = 2 pixels outside.
		int size = major ? settings.getSize() : settings.getSize() / 2;
		switch (settings.getType()) {
		case TICS_NONE:
		case TICS_INSIDE:
			return 0;
		case TICS_OUTSIDE:
		case TICS_CROSS:
			return size;
		case TICS_CROSS_INSIDE:
			return size / 3;
		default:
			// Any tics type other than the five constants is rejected here, which also stops
			// drawTics.
			throw new IllegalArgumentException("Unexpected tics position : " + settings.getType());
		}
	}

	/**
	 * Room taken outside the plot area by the tics and, for major tics, by their labels: the
	 * widest label (wantWidth) or the highest one.
	 */
	protected int getTicsWidthOrHeight(boolean wantWidth, Graphics2D g2, TicsSettings settings, Graduation graduation,
			boolean major) {
		// Example: outside tics 5 long and labels at most 40 wide give 5 + 3 + 40 = 48 pixels;
		// minor tics never count their labels.
		int result = getTicsOutsideLength(settings, major);
		if (major && labelsVisible(settings)) {
			g2.setFont(settings.getLabel().getFont());
			int labelSize = 0;
			for (int l = 0; l < graduation.getDetailLevelsCount(); l++) {
				Value[] values = graduation.getDetailLevelValuesArray(l);
				for (int i = 0; i < values.length; i++) {
					Dimension d = getPinnedTextDimension(g2, formatTic(values[i]));
					labelSize = Math.max(labelSize, wantWidth ? d.width : d.height);
				}
			}
			result += LABEL_GAP + labelSize;
		}
		return result;
	}

	/**
	 * Label of a tic: the value in its unit, with the decimals it needs, in scientific notation
	 * when very large or very small (1E-5).
	 */
	static String formatTic(Value value) {
		// The value is read in its own unit; only its magnitude chooses the format, so negative
		// values follow the same rules.
		double v = value.doubleValue(value.getUnit());
		double a = Math.abs(v);
		if (a == 0) {
			return "0";
		}
		// Example: 123456 gives "1.23E5", at most two decimals in the mantissa.
		if ((a >= 1e5) || (a < 1e-3)) {
			return new DecimalFormat("0.##E0", SYMBOLS).format(v);
		}
		int decimals = 0;
		// The smallest number of decimals, at most 10, that brings v times 10 to that power within
		// 1e-6 of an integer. Example: 2.5 needs one, giving "2.5"; 0.125 needs three.
		while ((decimals < 10) && (Math.abs(Math.round(v * Math.pow(10, decimals)) - v * Math.pow(10, decimals)) > 1e-6)) {
			decimals++;
		}
		DecimalFormat df = new DecimalFormat("0", SYMBOLS);
		df.setMinimumFractionDigits(decimals);
		df.setMaximumFractionDigits(decimals);
		return df.format(v);
	}

	/**
	 * Sets the rendering hints of the viewers settings, and keeps the clip of the graphics.
	 */
	protected Graphics2D prepareGraphics(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// The clip is kept in clipBounds so draw can skip computing plots when the plot area is
		// not being repainted.
		clipBounds = g2.getClipBounds();
		boolean aaCurves = Settings.getBoolean("antialiasing.viewers.curves");
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				aaCurves ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		boolean aaText = Settings.getBoolean("antialiasing.viewers.text");
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				aaText ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		return g2;
	}

	/**
	 * Draws the plots of the data (a list of {@link PaintedPlotData}) in the drawing area.
	 */
	public void draw(Graphics g, Rectangle drawingArea, List paintedPlotDataList) {
		// Order matters: the layout needs the fonts and hints set here, and nothing is drawn past
		// the background when the state is tooSmall.
		Graphics2D g2 = prepareGraphics(g);
		State s = computeState(g2, drawingArea, paintedPlotDataList);
		if (!drawBackground(g2, s)) {
			return;
		}
		// The plots are only computed when the plot area is to be drawn.
		if ((clipBounds == null) || clipBounds.intersects(s.plotArea.getOuterRectangle())) {
			Shape oldClip = clipToPlotArea(g2, s);
			for (Iterator it = paintedPlotDataList.iterator(); it.hasNext();) {
				PaintedPlotData ppd = (PaintedPlotData) it.next();
				for (int i = 0; i < ppd.getLayersCount(); i++) {
					PaintedPlotDataLayer ppdl = ppd.getLayer(i);
					try {
						// Each layer's plot is produced for its own parameters and drawn through
						// the transforms from the bottom-left corner of the plot area; a
						// PlottingException is logged and the next layer drawn.
						Plot plot = ppdl.getPlotProducer().getPlot(ppdl.getPlotterParameters(), ppdl.getDataParameters());
						plot.accept(new PlotDrawer(g2, s.xTransform, s.yTransform, s.plotArea.getXLeft(),
								s.plotArea.getYBottom(), ppdl.getPlotProperty()));
					} catch (PlottingException e) {
						logger.error(e);
					}
				}
			}
			// The old clip is restored so the frame, tics and labels can be drawn outside the plot
			// area.
			g2.setClip(oldClip);
		}
		// Decorations come after the plots so the frame and tics lie on top of them.
		drawDecorations(g2, s);
		if (s.displayLegend) {
			drawLegend(g2, s);
		}
	}

	/**
	 * Draws the page and the background of the plot area, or the message of a state with nothing
	 * to draw.
	 *
	 * @return false when there is nothing more to draw
	 */
	protected boolean drawBackground(Graphics2D g2, State s) {
		// The page box is always drawn; a tooSmall state draws its message in the title font and
		// colour and ends the drawing.
		drawBox(g2, s.pageArea, scheme.getPageBox());
		if (s.tooSmall) {
			g2.setFont(scheme.getTopTextBox().getFont());
			drawErrorMessage(g2, s.pageArea.getOuterRectangle(), s.message, scheme.getTopTextBox().getTextColor());
			return false;
		}
		drawBox(g2, s.plotArea, scheme.getPlotBox());
		return true;
	}

	/**
	 * Restricts drawing to the plot area, both sides included.
	 *
	 * @return the clip to restore
	 */
	protected Shape clipToPlotArea(Graphics2D g2, State s) {
		Shape oldClip = g2.getClip();
		Rectangle r = s.plotArea.getOuterRectangle();
		// One pixel is added each way because the transforms span width + 1 and height + 1 pixels,
		// so plots on the right and bottom edges stay visible.
		g2.clipRect(r.x, r.y, r.width + 1, r.height + 1);
		return oldClip;
	}

	/**
	 * Draws the frame of the plot area over the plots, the tics and their labels, the title and
	 * the axis labels.
	 */
	protected void drawDecorations(Graphics2D g2, State s) {
		// Minor tics are drawn before major ones so major tics lie over any minor tic at the same
		// place.
		drawBorder(g2, s.plotArea, scheme.getPlotBox());
		drawTics(g2, s, s.xMinorGraduation, false, true);
		drawTics(g2, s, s.xMajorGraduation, true, true);
		drawTics(g2, s, s.yMinorGraduation, false, false);
		drawTics(g2, s, s.yMajorGraduation, true, false);
		if (s.titleArea != null) {
			drawTextBox(g2, s.titleArea, scheme.getTopTextBox(), s.titleLines);
		}
		if (s.xLabelArea != null) {
			drawTextBox(g2, s.xLabelArea, scheme.getBottomTextBox(), s.xLabelLines);
		}
		if (s.yLabelArea != null) {
			drawTextBox(g2, s.yLabelArea, scheme.getLeftTextBox(), s.yLabelLines);
		}
	}

	/**
	 * Colour of the tics: that of the frame of the plot area.
	 */
	private Color getTicsColor() {
		Color c = scheme.getPlotBox().getBorder().getColor();
		// Black is used when the frame has no colour.
		return (c != null) ? c : Color.black;
	}

	/**
	 * Draws the tics of the X axis, or of the Y axis, and, for major tics, their labels.
	 */
	private void drawTics(Graphics2D g2, State s, Graduation graduation, boolean major, boolean xAxis) {
		TicsSettings tics = xAxis ? scheme.getXTics() : scheme.getYTics();
		if (tics.getType() == TICS_NONE) {
			return;
		}
		BoxArea pa = s.plotArea;
		int inside = getTicsInsideLength(tics, major);
		int outside = getTicsOutsideLength(tics, major);
		Scale.Transform transform = xAxis ? s.xTransform : s.yTransform;
		int length = xAxis ? pa.getWidth() : pa.getHeight();
		int yBottom = pa.getYBottom();
		int xLeft = pa.getXLeft();
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke());
		Color ticsColor = getTicsColor();
		boolean labels = major && labelsVisible(tics);
		if (labels) {
			g2.setFont(tics.getLabel().getFont());
		}
		for (int l = 0; l < graduation.getDetailLevelsCount(); l++) {
			Value[] values = graduation.getDetailLevelValuesArray(l);
			for (int i = 0; i < values.length; i++) {
				float p = transform.valueToPixel(values[i]);
				// Tics more than half a pixel off the axis are skipped. Example: on a 500 pixel
				// axis, 500.4 is kept and drawn at 500, and 500.6 is dropped.
				if ((p < -0.5f) || (p > length + 0.5f)) {
					continue;
				}
				int x = xLeft + Math.round(p);
				// Pixel 0 of the Y transform is the bottom of the plot area, so Y pixels are
				// subtracted from yBottom.
				int y = yBottom - Math.round(p);
				g2.setColor(ticsColor);
				if (xAxis) {
					// X tics run up into the plot area by inside and down out of it by outside; Y
					// tics run left out of it and right into it.
					g2.drawLine(x, yBottom - inside, x, yBottom + outside);
				} else {
					g2.drawLine(xLeft - outside, y, xLeft + inside, y);
				}
				if (labels) {
					g2.setColor(tics.getLabel().getTextColor());
					if (xAxis) {
						// X labels hang below their tic, pinned at their top centre; Y labels end
						// left of their tic, pinned at their right middle.
						drawPinnedText(g2, formatTic(values[i]), x, yBottom + outside + LABEL_GAP, PIN_NORTH);
					} else {
						drawPinnedText(g2, formatTic(values[i]), xLeft - outside - LABEL_GAP, y, PIN_EAST);
					}
				}
			}
		}
		// Only the stroke is restored; the colour and font are left as the last tic or label set
		// them.
		g2.setStroke(oldStroke);
	}

	/**
	 * Length of the tics inside the plot area: their size for tics inside or across, what is not
	 * outside for tics mostly inside, none for tics outside.
	 */
	private static int getTicsInsideLength(TicsSettings settings, boolean major) {
		int size = major ? settings.getSize() : settings.getSize() / 2;
		switch (settings.getType()) {
		case TICS_INSIDE:
		case TICS_CROSS:
			return size;
		case TICS_CROSS_INSIDE:
			// Example: size 8 gives 8 - 2 = 6 pixels inside, the rest of the tic after the outside
			// third.
			return size - size / 3;
		default:
			return 0;
		}
	}

	/**
	 * Draws the legend box, and in it one line per entry: the symbol of the plot property, then the
	 * text.
	 */
	private void drawLegend(Graphics2D g2, State s) {
		PlotterLegendBoxSettings legendBox = scheme.getLegendBox();
		drawBox(g2, s.legendArea, legendBox);
		Rectangle inner = s.legendArea.getInnerRectangle();
		LegendDrawer legendDrawer = new LegendDrawer(g2);
		Stroke oldStroke = g2.getStroke();
		for (int i = 0; i < s.legendTexts.length; i++) {
			// Entries are stacked from the top of the inner rectangle, one font line each; an
			// entry with a null property gets its text but no symbol.
			int lineTop = inner.y + i * s.legendLineHeight;
			if (s.legendProperties[i] != null) {
				legendDrawer.setSymbolRect(new Rectangle(inner.x, lineTop, LEGEND_SYMBOL_WIDTH, s.legendLineHeight));
				s.legendProperties[i].accept(legendDrawer);
				// The stroke is restored after each symbol, since the legend drawer may change it.
				g2.setStroke(oldStroke);
			}
			g2.setFont(legendBox.getFont());
			g2.setColor(legendBox.getTextColor());
			// Text starts right of the symbol column and is centred vertically on its line.
			drawPinnedText(g2, s.legendTexts[i], inner.x + LEGEND_SYMBOL_WIDTH + LABEL_GAP,
					lineTop + s.legendLineHeight / 2.0, PIN_WEST);
		}
	}
}
