/*
 * Interactive Swing window for trying out graduations. A control row picks a scale type (linear,
 * linear-integer or logarithmic), a tic budget and minimum and maximum bounds, and a panel draws
 * one horizontal axis with the tics that GraduationFactory builds for those settings. Every slider
 * or radio change goes to the single EventHandler, which pushes the new setting into TestPanel.
 * Each TestPanel setter calls updateScale, which rebuilds the Scale and Graduation and repaints.
 * Components are created lazily by their getters, and the handler calls those same getters, so the
 * first event can be what creates the panel.
 */
package janus.view.plot;

import janus.math.JMath;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Rectangle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.WindowToolbox;

public class GraduationTestFrame extends JFrame {
	private JPanel jPanelOptions;
	private JRadioButton jRadioButtonLin;
	private JRadioButton jRadioButtonLinInt;
	private JRadioButton jRadioButtonLog;
	private JLabel jLabelNbTicsMax;
	private JSlider jSliderNbTicsMax;
	private JLabel jLabelMin;
	private JSlider jSliderMin;
	private JLabel jLabelMax;
	private JSlider jSliderMax;
	
	private TestPanel testPanel;

	/**
	 * Holds the current settings and the Scale and Graduation derived from them. The constructor
	 * calls updateScale, so both exist before the first paint when the starting settings are
	 * accepted.
	 */
	private static class TestPanel extends JPanel {
		private ScaleType scaleType = DEFAULT_SCALE_TYPE;
		private Value min = new DoubleValue(1d, Unit.DIMENSIONLESS);
		private Value max = new DoubleValue(100d, Unit.DIMENSIONLESS);
		private int nbTics = DEFAULT_NB_TICS;
		private Scale scale;
		private Graduation graduation;
		
		/**
		 * Tic lengths in pixels, indexed by graduation level: level 0 gets 50 pixels and level 9
		 * gets 1, so coarser levels stand taller. Levels 0 to 9 have a length here.
		 */
		private final int[] GRADUATION_SIZES =
			{50, 40, 30, 20, 10, 8, 6, 4, 2, 1};
		
		private final GraduationTestFrame frame;
		
		/**
		 * Stores the starting settings as given and builds the scale at once. It also sets the
		 * owning frame's close operation, so closing the window ends the program.
		 */
		private TestPanel(GraduationTestFrame frame, ScaleType scaleType,
				Value min, Value max, int nbTics) {
			this.frame = frame;
			
			this.scaleType = scaleType;
			this.min = min;
			this.max = max;
			this.nbTics = nbTics;
			
			updateScale();
			
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintComponent((Graphics2D)g, new Rectangle(0, 0, getWidth(), getHeight()));
		}
		
		/**
		 * Draws the axis across 90% of rect, centered and at mid-height: a 1000-pixel-wide rect
		 * gives a 900-pixel axis starting 50 pixels in. The transform spans exactly that width, so
		 * its pixel offsets are added to r.x.
		 */
		public void paintComponent(Graphics2D g2d, Rectangle rect) {
			// Draw the plot (range line and graduation)
			int width = (int)Math.round(rect.width * 0.9);
			int y = rect.y + rect.height / 2;
			Rectangle r = new Rectangle
				(rect.x + (rect.width - width) / 2, y, width, 1);
			
			g2d.setColor(Color.BLACK);
			g2d.setStroke(new BasicStroke());
			
			g2d.drawLine(r.x, y, r.x + r.width - 1, y);

			// A null preferred unit makes the transform work in the unit of the range minimum.
			Scale.Transform xTransform = scale.getTransform(r.width, null);
			
			rect.y = y;
			rect.height = 1;
			
			for (int l = 0; l < graduation.getDetailLevelsCount(); l++) {
				this.drawXTics(g2d, r, xTransform, graduation, l);
			}
			
			// The axis is drawn again after the tics so that it ends up on top of them.
			g2d.setColor(Color.BLACK);
			g2d.setStroke(new BasicStroke());
			
			g2d.drawLine(r.x, y, r.x + r.width - 1, y);
		}
		
		/**
		 * Draws one vertical tic per value of the given detail level, rising from the axis row by
		 * that level's length. A level outside the graduation draws nothing.
		 */
		private void drawXTics
			(Graphics2D g, Rectangle pa, Scale.Transform xTransform, Graduation graduation,
			 int graduationLevel) {
			if (graduationLevel<0 || graduationLevel>=graduation.getDetailLevelsCount()) {
				return;
			}
			
			// Because pa is one pixel high, y1 is the axis row itself, and y0 is raised by the
			// level length, for example 20 pixels for level 3.
			int y1 = pa.y + pa.height - 1, y0 = y1;
			int k = 1;
			y0 -= GRADUATION_SIZES[graduationLevel];
			
			Value[] tics = graduation.getDetailLevelValuesArray(graduationLevel);
			float[] pixels = xTransform.valuesToPixels(tics);
			
			BasicStroke axisStroke = new BasicStroke();
			// Butt caps make each tic end exactly at y0 and y1; the default square cap would
			// extend it by half the stroke width.
			BasicStroke ticsStroke = new BasicStroke
				(axisStroke.getLineWidth(), BasicStroke.CAP_BUTT, 
						BasicStroke.JOIN_BEVEL);
			
			g.setColor(Color.BLACK);
			g.setStroke(ticsStroke);
			
			for (int i = 0; i < tics.length; i++) {
				// Pixel positions are floats relative to the axis start and are rounded to the
				// nearest column.
				int x = pa.x + Math.round(pixels[i]);
				g.drawLine(x, y0, x, y1);
			}
		}
		
		/**
		 * Returns early, keeping the previous scale and graduation, in two cases: when a log scale
		 * would start at a value whose sign is not positive, which LogScale's constructor rejects,
		 * and when the range reports itself empty. For example, in log mode with the min slider at
		 * 0, nothing is rebuilt.
		 */
		private void updateScale() {
			if (scaleType == ScaleType.LOG_SCALE && min.getSign() != 1)
				return;
			
			ValueRange range = new ValueRange(min, max);
			
			if (range.isEmpty())
				return;

			scale = Scale.createScale(scaleType, range);
			graduation = GraduationFactory.buildGraduation(scale, nbTics);
			
			// DEBUG
			System.out.println("Min: " + min + ", Max: " + max);
			System.out.println(graduation);
			
			repaint();
		}
		
		/**
		 * A rejected combination leaves the last accepted drawing on screen.
		 */
		public void setScaleType(ScaleType st) {
			this.scaleType = st;
			updateScale();
		}
		
		public void setMin(Value min) {
			this.min = min;
			updateScale();
		}
		
		public void setMax(Value max) {
			this.max = max;
			updateScale();
		}
		
		public void setNbTics(int nbTics) {
			this.nbTics = nbTics;
			updateScale();
		}
	}
	
	/**
	 * Slider positions are passed through unchanged as dimensionless values, so slider position 6
	 * becomes the value 6.
	 */
	private class EventHandler implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Radio buttons also fire change events on arming and rollover. Only a selected button
			// whose scale type differs from the panel's applies its scale type.
			if (e.getSource().equals(getJSliderNbTicsMax()))
				getTestPanel().setNbTics(getJSliderNbTicsMax().getValue());
			else if (e.getSource().equals(getJSliderMin()))
				getTestPanel().setMin(new DoubleValue(getJSliderMin().getValue(),
						Unit.DIMENSIONLESS));
			else if (e.getSource().equals(getJSliderMax()))
				getTestPanel().setMax(new DoubleValue(getJSliderMax().getValue(),
						Unit.DIMENSIONLESS));
			else if (e.getSource().equals(getJRadioButtonLin()) && getJRadioButtonLin().isSelected()
					&& getTestPanel().scaleType != ScaleType.LIN_SCALE) {
				// For the linear types the scale type is switched first, and then the sliders get
				// linear bounds. Each bound or value change fires this handler again and sets min
				// or max, which a linear scale accepts at any sign.
				getTestPanel().setScaleType(ScaleType.LIN_SCALE);
				
				getJSliderMin().setMinimum(LIN_MIN);
				getJSliderMin().setMaximum(LIN_MAX);
				getJSliderMin().setValue(DEFAULT_LIN_MIN);
				
				getJSliderMax().setMinimum(LIN_MIN);
				getJSliderMax().setMaximum(LIN_MAX);
				getJSliderMax().setValue(DEFAULT_LIN_MAX);
			}
			else if (e.getSource().equals(getJRadioButtonLinInt()) && getJRadioButtonLinInt().isSelected()
					&& getTestPanel().scaleType != ScaleType.LIN_INT_SCALE) {
				getTestPanel().setScaleType(ScaleType.LIN_INT_SCALE);
				
				getJSliderMin().setMinimum(LIN_MIN);
				getJSliderMin().setMaximum(LIN_MAX);
				getJSliderMin().setValue(DEFAULT_LIN_MIN);
				
				getJSliderMax().setMinimum(LIN_MIN);
				getJSliderMax().setMaximum(LIN_MAX);
				getJSliderMax().setValue(DEFAULT_LIN_MAX);
			}
			else if (e.getSource().equals(getJRadioButtonLog()) && getJRadioButtonLog().isSelected()
					&& getTestPanel().scaleType != ScaleType.LOG_SCALE) {
				
				// Here the sliders are reset before the scale type changes, and each change fires
				// the handler while the old linear scale is still in place. For example, a min
				// slider at -500 is clamped to 0 by setMinimum and then set to 1. Only after that
				// is LOG_SCALE applied, with min already positive.
				getJSliderMin().setMinimum(LOG_MIN);
				getJSliderMin().setMaximum(LOG_MAX);
				getJSliderMin().setValue(DEFAULT_LOG_MIN);
				
				getJSliderMax().setMinimum(LOG_MIN);
				getJSliderMax().setMaximum(LOG_MAX);
				getJSliderMax().setValue(DEFAULT_LOG_MAX);
				
				getTestPanel().setScaleType(ScaleType.LOG_SCALE);
			}
		}
	}
	private EventHandler eventHandler = new EventHandler();
	
	/**
	 * The Log radio is selected in getJPanelOptions to match this starting type.
	 */
	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.LOG_SCALE;
	private static final int LIN_MIN              = -1000;
	private static final int LIN_MAX              = 1000;
	private static final int DEFAULT_LIN_MIN      = 1;
	private static final int DEFAULT_LIN_MAX      = 100;
	/**
	 * Position 0 is reachable on a log-mode slider, but updateScale skips a log scale that starts
	 * there.
	 */
	private static final int LOG_MIN              = 0;
	private static final int LOG_MAX              = 1024;
	private static final int DEFAULT_LOG_MIN      = 1;
	private static final int DEFAULT_LOG_MAX      = 6;
	private static final int DEFAULT_NB_TICS      = 50;

	public GraduationTestFrame() throws HeadlessException {
		super("GraduationTestFrame");

		initialize();
	}
	
	/**
	 * Any setup failure, including a failure to load the look and feel, is printed to standard
	 * error instead of being propagated.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			GraduationTestFrame gtf = new GraduationTestFrame();
			WindowToolbox.centerWindowOnScreen(gtf);
			gtf.setVisible(true);
		}
		catch (Throwable t) {
			t.printStackTrace(System.err);
		}
	}
	
	/**
	 * The options panel is built first. Its radio selection fires the handler, which creates the
	 * test panel through getTestPanel before the panel is added here.
	 */
	private void initialize() {
		try {
			this.setSize(1024, 768);
			
			this.getContentPane().setLayout(new BorderLayout());
			
			this.getContentPane().add(this.getJPanelOptions(), BorderLayout.NORTH);
			this.getContentPane().add(this.getTestPanel(), BorderLayout.CENTER);
		}
		catch (Exception e) {
			handleException(e);
		}
	}
	
	private void handleException(Throwable t) {
		t.printStackTrace(System.err);
	}
	
	/**
	 * Row 0 holds the three scale radios, the tic label and the tic slider. Rows 1 and 2 hold a
	 * label in column 0 with no extra width, and a min or max slider that spans the four other
	 * columns and takes the spare width.
	 */
	private JPanel getJPanelOptions() {
		if (jPanelOptions == null) {
			jPanelOptions = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.weightx = 0.5;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			
			gbc.gridx = 0; gbc.gridy = 0;
			jPanelOptions.add(getJRadioButtonLin(), gbc);
			
			gbc.gridx++;
			jPanelOptions.add(getJRadioButtonLinInt(), gbc);

			gbc.gridx++;
			jPanelOptions.add(getJRadioButtonLog(), gbc);
			
			gbc.gridx++;
			jPanelOptions.add(getJLabelNbTicsMax(), gbc);
			
			gbc.gridx++;
			jPanelOptions.add(getJSliderNbTicsMax(), gbc);
			
			gbc.gridx = 0; gbc.weightx = 0.; gbc.gridy++;
			jPanelOptions.add(getJLabelMin(), gbc);
			
			gbc.weightx = 1.; gbc.gridx++;
			gbc.gridwidth = 4;
			jPanelOptions.add(getJSliderMin(), gbc);
			
			gbc.weightx = 0.; gbc.gridx = 0; gbc.gridy++;
			jPanelOptions.add(getJLabelMax(), gbc);
			
			gbc.weightx = 1.; gbc.gridx++;
			gbc.gridwidth = 4;
			jPanelOptions.add(getJSliderMax(), gbc);
			
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridx = 0; gbc.gridy++;
			
			// The group makes the radios mutually exclusive, so selecting Log deselects Lin, and
			// Lin's change event then fails the isSelected test in the handler.
			ButtonGroup group = new ButtonGroup();
			group.add(getJRadioButtonLin());
			group.add(getJRadioButtonLinInt());
			group.add(getJRadioButtonLog());
			
			// Selecting Log fires the handler. The panel already uses LOG_SCALE and the sliders
			// already have log bounds, so nothing changes.
			this.getJRadioButtonLog().setSelected(true);
		}
		return jPanelOptions;
	}

	private JRadioButton getJRadioButtonLin() {
		if (jRadioButtonLin == null) {
			jRadioButtonLin = new JRadioButton("Lin");
			// The button is selected before its listener is attached, so this fires no event.
			jRadioButtonLin.setSelected(true);
			jRadioButtonLin.addChangeListener(this.eventHandler);
		}
		return jRadioButtonLin;
	}

	private JRadioButton getJRadioButtonLinInt() {
		if (jRadioButtonLinInt == null) {
			jRadioButtonLinInt = new JRadioButton("LinInt");
			jRadioButtonLinInt.addChangeListener(this.eventHandler);
		}
		return jRadioButtonLinInt;
	}

	private JRadioButton getJRadioButtonLog() {
		if (jRadioButtonLog == null) {
			jRadioButtonLog = new JRadioButton("Log");
			jRadioButtonLog.addChangeListener(this.eventHandler);
		}
		return jRadioButtonLog;
	}
	
	private JLabel getJLabelNbTicsMax() {
		if (jLabelNbTicsMax == null) {
			jLabelNbTicsMax = new JLabel("Tics (max) : ");
		}
		return jLabelNbTicsMax;
	}

	private JSlider getJSliderNbTicsMax() {
		if (jSliderNbTicsMax == null) {
			jSliderNbTicsMax = new JSlider
					(JSlider.HORIZONTAL, 1, 100, DEFAULT_NB_TICS);
			jSliderNbTicsMax.addChangeListener(this.eventHandler);
		}
		return jSliderNbTicsMax;
	}

	private JLabel getJLabelMin() {
		if (jLabelMin == null) {
			jLabelMin = new JLabel("Min : ");
		}
		return jLabelMin;
	}

	/**
	 * The slider starts with log bounds to match DEFAULT_SCALE_TYPE; the handler swaps the bounds
	 * when the scale type changes.
	 */
	private JSlider getJSliderMin() {
		if (jSliderMin == null) {
			jSliderMin = new JSlider
				(JSlider.HORIZONTAL, LOG_MIN, LOG_MAX, DEFAULT_LOG_MIN);
			jSliderMin.addChangeListener(this.eventHandler);
			
			jSliderMin.setMajorTickSpacing(50);
			jSliderMin.setPaintTicks(true);
			jSliderMin.setPaintLabels(true);
		}
		return jSliderMin;
	}

	private JLabel getJLabelMax() {
		if (jLabelMax == null) {
			jLabelMax = new JLabel("Max : ");
		}
		return jLabelMax;
	}

	private JSlider getJSliderMax() {
		if (jSliderMax == null) {
			jSliderMax = new JSlider
				(JSlider.HORIZONTAL, LOG_MIN, LOG_MAX, DEFAULT_LOG_MAX);
			jSliderMax.addChangeListener(this.eventHandler);
			
			jSliderMax.setMajorTickSpacing(50);
			jSliderMax.setPaintTicks(true);
			jSliderMax.setPaintLabels(true);
		}
		return jSliderMax;
	}

	/**
	 * The starting bounds are built with JMath.pow10 from 1 and 6, whereas later slider moves pass
	 * slider positions directly.
	 */
	private TestPanel getTestPanel() {
		if (testPanel == null) {
			testPanel = new TestPanel(
					this,
					DEFAULT_SCALE_TYPE,
					new DoubleValue(JMath.pow10(1), Unit.DIMENSIONLESS),
					new DoubleValue(JMath.pow10(6), Unit.DIMENSIONLESS),
					DEFAULT_NB_TICS
			);
		}
		return testPanel;
	}
}
