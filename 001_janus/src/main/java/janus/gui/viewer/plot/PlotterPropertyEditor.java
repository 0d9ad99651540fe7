/*
 * A Swing panel that shows a Plotter's settings and lets the user edit them: the X and Y scale
 * types, the X and Y value ranges, the X-axis variable and the mouse/keyboard handler settings,
 * plus a button that opens a fuller settings dialog. User edits arrive at one EventHandler, which
 * dispatches by event source to private on* handlers, and these write into plotter.getState().
 * Plotter notifications come back through onPlotterEvent, which updates the widgets and the
 * negative-value warnings. Widgets are built lazily by their getters and assembled by getJPanelTop
 * during initialize; the swingEventsEnabled flag stops listener write-backs while the combos are
 * filled programmatically. Failures go to JanisErrorHandler through handleException.
 */
package janus.gui.viewer.plot;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.gui.viewer.common.ValueRangeEditor;
import janus.gui.viewer.common.XAxisChooser;
import janus.gui.viewer.common.XAxisEvent;
import janus.gui.viewer.common.XAxisListener;
import janus.gui.viewer.plot.settings.dialog.PlotterSettingsDialog;
import janus.help.HelpBroker;
import janus.math.units.UnitException;
import janus.math.units.ValueRange;
import janus.view.plot.PlotType;
import janus.view.plot.ScaleType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.brametro.tools.JComponentTestBench;

/**
 * Property editor for Plotter
 * 
 */
public class PlotterPropertyEditor extends JPanel implements PlotterListener, XAxisListener, HelpBroker {

	private JPanel jPanelTop = null;

	private JLabel jLabelXScaleType = null;

	private JLabel jLabelYScaleType = null;

	private JComboBox jComboBoxXScaleType = null;

	private JComboBox jComboBoxYScaleType = null;

	private JCheckBox jCheckBoxSqrtMode = null;

	private ValueRangeEditor xRangeEditor = null;

	private ValueRangeEditor yRangeEditor = null;

	private JButton jButtonConfigDialog = null;

	private JLabel jLabelNegativeValues = null;

	private JLabel jLabelNegativeValuesX = null;

	private JLabel jLabelNegativeValuesY = null;

	private JLabel jLabelWarning;

	private Map componentsWithWarningBackground;
	
	private PlotterMouseKeyboardHandlerPropertyEditor mouseKeyboardPropertyEditor = null;

	private XAxisChooser xAxisChooser = null;

	/**
	 * Target of all write-backs; it stays null when the no-argument constructor is used, as in
	 * main.
	 */
	private Plotter plotter;

	/**
	 * While false, the combo and checkbox handlers return at once, so programmatic changes to
	 * those widgets are not written to the plotter state.
	 */
	private boolean swingEventsEnabled = true;

	/**
	 * Built on first use by getPlotterSettingsDialog and reused for every later opening.
	 */
	private PlotterSettingsDialog plotterSettingsDialog = null;

	/**
	 * Last flags received for X and Y; both are kept because the shared "Zero or negative values"
	 * label must stay visible while either axis has a warning.
	 */
	private boolean showWarningX = false;

	private boolean showWarningY = false;

	/**
	 * Combo background captured in initialize before any warning colouring, so onPlotterEvent can
	 * restore it when a warning clears.
	 */
	private Color defaultComboBackground;

	/**
	 * Initialised at the declaration so it exists before the constructor body calls initialize,
	 * which registers it with every widget.
	 */
	private EventHandler eventHandler = new EventHandler();

	/**
	 * Builds and wires the widgets but binds no plotter; the combos stay empty and the handlers
	 * have no state to write to.
	 */
	public PlotterPropertyEditor() {
		componentsWithWarningBackground = new HashMap();
		initialize();
	}

	/**
	 * The usual constructor: this() builds the panel first, so setPlotter can fill widgets that
	 * already exist.
	 */
	public PlotterPropertyEditor(Plotter plotter) {
		this();
		setPlotter(plotter);
	}

	/**
	 * Loads the plotter's current state into the widgets. Items are appended without clearing the
	 * combos, and the X-axis listener is added each time, so it runs once, from the constructor.
	 */
	private void setPlotter(Plotter plotter) {
		this.plotter = plotter;
		PlotterState plotterState = plotter.getState();
		PlotType plotType = plotterState.getPlotType();

		// reset the warning components
		getJLabelNegativeValues().setVisible(false);
		getJLabelNegativeValuesX().setVisible(false);
		getJLabelNegativeValuesY().setVisible(false);
		getJCheckBoxSqrtMode().setVisible(false);

		// On an empty combo, addItem selects the first item and setSelectedItem fires item events;
		// the guard keeps these from pushing scale types back into the plotter state.
		swingEventsEnabled = false;
		for (Iterator it = plotType.getAllowedXScaleTypes().iterator(); it.hasNext();) {
			ScaleType st = (ScaleType) it.next();
			getJComboBoxXScaleType().addItem(st);
		}
		getJComboBoxXScaleType().setSelectedItem(plotterState.getPlotterParameters().getXScaleType());
		// A combo is disabled when the plot type allows only one scale type, e.g. a list of size 1
		// gives false.
		getJComboBoxXScaleType().setEnabled(plotType.getAllowedXScaleTypes().size() > 1);

		for (Iterator it = plotType.getAllowedYScaleTypes().iterator(); it.hasNext();) {
			ScaleType st = (ScaleType) it.next();
			getJComboBoxYScaleType().addItem(st);
		}
		getJComboBoxYScaleType().setSelectedItem(plotterState.getPlotterParameters().getYScaleType());
		getJComboBoxYScaleType().setEnabled(plotType.getAllowedYScaleTypes().size() > 1);
		swingEventsEnabled = true;

		// A null range leaves that editor at its initial value instead of passing null to it.
		if (plotterState.getPlotterParameters().getXRange() != null) {
			getXRangeEditor().setValueRange(plotterState.getPlotterParameters().getXRange());
		}
		if (plotterState.getPlotterParameters().getYRange() != null) {
			getYRangeEditor().setValueRange(plotterState.getPlotterParameters().getYRange());
		}

		getMouseKeyboardPropertyEditor().setMouseKeyboardHandler(plotter.getMouseKeyboardHandler());

		getXAxisChooser().setVariables(plotType.getXAxisVariables());
		getXAxisChooser().selectVariable(plotterState.getPlotterParameters().getXVariable());
		getXAxisChooser().addListener(this);

	}

	/**
	 * For test purposes.
	 */
	public static void main(String[] args) {

		// Runs the editor alone in a test bench with the system look and feel; any failure is
		// printed to standard output.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JComponentTestBench bench = new JComponentTestBench(new PlotterPropertyEditor());
			bench.go();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Comes from the XAxisChooser; the event message is cast to Variable and set as the new X-axis
	 * variable. Unlike the other handlers it has no try/catch and does not check
	 * swingEventsEnabled.
	 */
	public void onXAxisChanged(XAxisEvent e) {
		Variable newXVariable = (Variable) e.getMessage();
		plotter.getState().setXAxisVariable(newXVariable);
	}

	/**
	 * Called when the X range editor's reset button is pressed; asks the plotter state to compute
	 * the X range automatically.
	 */
	private void onXRangeEditorButton() {
		try {
			plotter.getState().autoRangeX();
		} catch (Throwable t) {
			handleException(t);
		}
	}

	private void onYRangeEditorButton() {
		try {
			plotter.getState().autoRangeY();
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * A selection change fires a DESELECTED event for the old item and a SELECTED event for the
	 * new one; since the handler reads getSelectedItem, handling both would set the same type
	 * twice, so only SELECTED goes through.
	 */
	private void onComboXScaleTypeItemStateChanged(ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled)
				return;
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				return;
			plotter.getState().setXScaleType((ScaleType) getJComboBoxXScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}

	private void onComboYScaleTypeItemStateChanged(ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled)
				return;
			if (itemEvent.getStateChange() != ItemEvent.SELECTED)
				return;
			plotter.getState().setYScaleType((ScaleType) getJComboBoxYScaleType().getSelectedItem());
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * A UnitException from the state is shown to the user in an error dialog titled "X range"; any
	 * other failure goes to the shared error handler.
	 */
	private void onXRangeChanged() {
		try {
			ValueRange newXRange = getXRangeEditor().getValueRange();
			try {
				plotter.getState().setXRange(newXRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(PlotterPropertyEditor.this, e.getMessage(), "X range", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}

	private void onYRangeChanged() {
		try {
			ValueRange newYRange = getYRangeEditor().getValueRange();
			try {
				plotter.getState().setYRange(newYRange);
			} catch (UnitException e) {
				JOptionPane.showMessageDialog(PlotterPropertyEditor.this, e.getMessage(), "Y range", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * Not filtered by SELECTED as the combos are, because both checking and unchecking matter; the
	 * current checked state is passed on.
	 */
	private void jCheckBoxSqrtMode_ItemStateChanged(ItemEvent itemEvent) {
		try {
			if (!swingEventsEnabled)
				return;
			plotter.getState().setSqrtXMult(getJCheckBoxSqrtMode().isSelected());
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * linkTo runs before every opening, so a dialog reused from an earlier opening is pointed at
	 * the current plotter.
	 */
	private void onButtonConfigDialog() {
		try {
			getPlotterSettingsDialog().linkTo(plotter);
			getPlotterSettingsDialog().setVisible(true);
		} catch (Throwable t) {
			handleException(t);
		}
	}

	/**
	 * Help key this panel gives to the help system through HelpBroker.
	 */
	public String getHelpId() {
		return "plotter_property_editor";
	}

	/**
	 * Each lazy getter builds its widget once; if building throws, the error is reported and the
	 * getter may return null or a partly set-up widget, and a null field means the build is tried
	 * again on the next call.
	 */
	private JButton getJButtonConfigDialog() {
		if (jButtonConfigDialog == null) {
			try {
				jButtonConfigDialog = new JButton();
				jButtonConfigDialog.setName("JButtonConfigDialog");
				jButtonConfigDialog.setText("More...");
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jButtonConfigDialog;
	}

	private ValueRangeEditor getXRangeEditor() {
		if (xRangeEditor == null) {
			try {
				xRangeEditor = new ValueRangeEditor("X");
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return xRangeEditor;
	}

	private ValueRangeEditor getYRangeEditor() {
		if (yRangeEditor == null) {
			try {
				yRangeEditor = new ValueRangeEditor("Y");
			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return yRangeEditor;
	}

	private JCheckBox getJCheckBoxSqrtMode() {
		if (jCheckBoxSqrtMode == null) {
			try {
				jCheckBoxSqrtMode = new JCheckBox();
				jCheckBoxSqrtMode.setName("JCheckBoxSqrtMode");
				// Created hidden; setPlotter also hides it, and nothing shown here makes it
				// visible.
				jCheckBoxSqrtMode.setText("x sqrt(X)");
				jCheckBoxSqrtMode.setVisible(false);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jCheckBoxSqrtMode;
	}

	private JComboBox getJComboBoxXScaleType() {
		if (jComboBoxXScaleType == null) {
			try {
				jComboBoxXScaleType = new JComboBox();
				jComboBoxXScaleType.setName("JComboBoxXScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxXScaleType;
	}

	private JComboBox getJComboBoxYScaleType() {
		if (jComboBoxYScaleType == null) {
			try {
				jComboBoxYScaleType = new JComboBox();
				jComboBoxYScaleType.setName("JComboBoxYScaleType");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jComboBoxYScaleType;
	}

	/**
	 * Shared warning header for both axes; onPlotterEvent makes it visible while either axis flag
	 * is set.
	 */
	private JLabel getJLabelNegativeValues() {
		if (jLabelNegativeValues == null) {
			try {
				jLabelNegativeValues = new JLabel();
				jLabelNegativeValues.setName("JLabelNegativeValues");
				jLabelNegativeValues.setText("Zero or negative values !");
				jLabelNegativeValues.setBackground(new Color(204, 204, 204));
				jLabelNegativeValues.setForeground(new Color(215, 0, 0));
				// A missing resource makes getResource return null and the ImageIcon constructor
				// fail; the catch then reports it, and the label is returned without icon or font.
				jLabelNegativeValues.setIcon(new ImageIcon(getClass().getResource("/images/warning.gif")));
				jLabelNegativeValues.setFont(new Font("Arial", 1, 12));
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValues;
	}

	private JLabel getJLabelNegativeValuesX() {
		if (jLabelNegativeValuesX == null) {
			try {
				jLabelNegativeValuesX = new JLabel();
				jLabelNegativeValuesX.setName("JLabelNegativeValuesX");
				jLabelNegativeValuesX.setText("Change X scale to Lin");
				jLabelNegativeValuesX.setForeground(new Color(215, 0, 0));
				jLabelNegativeValuesX.setHorizontalAlignment(JLabel.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesX;
	}

	private JLabel getJLabelNegativeValuesY() {
		if (jLabelNegativeValuesY == null) {
			try {
				jLabelNegativeValuesY = new JLabel();
				jLabelNegativeValuesY.setName("JLabelNegativeValuesY");
				jLabelNegativeValuesY.setText("Change Y scale to Lin");
				jLabelNegativeValuesY.setForeground(new Color(215, 0, 0));
				jLabelNegativeValuesY.setHorizontalAlignment(JLabel.RIGHT);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelNegativeValuesY;
	}

	private JLabel getJLabelXScaleType() {
		if (jLabelXScaleType == null) {
			try {
				jLabelXScaleType = new JLabel();
				jLabelXScaleType.setName("JLabelXScaleType");
				jLabelXScaleType.setText("X: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelXScaleType;
	}

	private JLabel getJLabelYScaleType() {
		if (jLabelYScaleType == null) {
			try {
				jLabelYScaleType = new JLabel();
				jLabelYScaleType.setName("JLabelYScaleType");
				jLabelYScaleType.setText("Y: ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelYScaleType;
	}

	/**
	 * Lays out a four-column grid: row 0 has the X and Y labels and combos, and rows 1 to 9 each
	 * span all four columns with one widget per row.
	 */
	private javax.swing.JPanel getJPanelTop() {
		if (jPanelTop == null) {
			try {
				jPanelTop = new JPanel();
				jPanelTop.setName("JPanelTop");
				jPanelTop.setBorder(new TitledBorder("Plotter"));
				jPanelTop.setLayout(new GridBagLayout());
				GridBagConstraints gbc;

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.NONE;
				gbc.weightx = 0;
				gbc.weighty = 0;
				gbc.insets = new Insets(4, 4, 4, 0);
				// The inner getJPanelTop() call returns the field assigned above, so it does not
				// recurse.
				getJPanelTop().add(getJLabelXScaleType(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				// Both combos have weightx 0.5 and the labels 0, so extra width is split evenly
				// between the two combos.
				gbc.weightx = .5;
				gbc.weighty = 0;
				gbc.insets = new Insets(4, 0, 4, 4);
				getJPanelTop().add(getJComboBoxXScaleType(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 2;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.NONE;
				gbc.weightx = 0;
				gbc.weighty = 0;
				gbc.insets = new Insets(4, 4, 4, 0);
				getJPanelTop().add(getJLabelYScaleType(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 3;
				gbc.gridy = 0;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = .5;
				gbc.weighty = 0;
				gbc.insets = new Insets(4, 0, 4, 4);
				getJPanelTop().add(getJComboBoxYScaleType(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 4, 0, 4);
				getJPanelTop().add(getJCheckBoxSqrtMode(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 2;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(4, 4, 0, 4);
				getJPanelTop().add(getJLabelNegativeValues(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 3;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 4, 4, 4);
				getJPanelTop().add(getJLabelNegativeValuesX(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 4;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(0, 4, 4, 4);
				getJPanelTop().add(getJLabelNegativeValuesY(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 5;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				getJPanelTop().add(getXRangeEditor(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 6;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				getJPanelTop().add(getYRangeEditor(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 7;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getJButtonConfigDialog(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 8;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.BOTH;
				// Rows 8 and 9 both have weighty 1, so extra height is split between the
				// mouse/keyboard editor and the X-axis chooser; the rows above keep their
				// preferred height.
				gbc.weightx = 1;
				gbc.weighty = 1;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getMouseKeyboardPropertyEditor(), gbc);

				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 9;
				gbc.gridwidth = 4;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.weightx = 1;
				gbc.weighty = 1;
				gbc.insets = new Insets(4, 4, 4, 4);
				getJPanelTop().add(getXAxisChooser(), gbc);

			} catch (java.lang.Throwable t) {
				handleException(t);
			}
		}
		return jPanelTop;
	}

	private PlotterMouseKeyboardHandlerPropertyEditor getMouseKeyboardPropertyEditor() {
		if (mouseKeyboardPropertyEditor == null) {
			try {
				mouseKeyboardPropertyEditor = new PlotterMouseKeyboardHandlerPropertyEditor();
				mouseKeyboardPropertyEditor.setName("MouseKeyboardPropertyEditor");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return mouseKeyboardPropertyEditor;
	}

	/**
	 * The parent frame is found by walking up the plotter's containment hierarchy; it is null when
	 * the plotter is not inside a Frame.
	 */
	private PlotterSettingsDialog getPlotterSettingsDialog() {
		if (plotterSettingsDialog == null) {
			try {
				Frame parentFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, plotter);
				plotterSettingsDialog = new PlotterSettingsDialog(parentFrame, true);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return plotterSettingsDialog;
	}

	private XAxisChooser getXAxisChooser() {
		if (xAxisChooser == null) {
			try {
				xAxisChooser = new XAxisChooser();
				xAxisChooser.setName("XAxisChooser");
				xAxisChooser.setLabel("X : ");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return xAxisChooser;
	}

	private JLabel getJLabelWarning() {
		if (jLabelWarning == null) {
			try {
				jLabelWarning = new JLabel();
				jLabelWarning.setName("JLabelWarning");
				jLabelWarning.setText("* Warning message *");
				jLabelWarning.setBackground(new Color(204, 204, 204));
				jLabelWarning.setForeground(new Color(215, 0, 0));
				jLabelWarning.setIcon(new ImageIcon(getClass().getResource("/images/warning.gif")));
				jLabelWarning.setVisible(false);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return jLabelWarning;
	}

	private void displayWarning(String message, JComponent[] components) {
		getJLabelWarning().setText(message);
		getJLabelWarning().setVisible(true);
		for (int i=0; i<components.length; i++) {
			Color originalBackground = components[i].getBackground();
			components[i].setBackground(Color.yellow);
			componentsWithWarningBackground.put( components[i], originalBackground);
		}
	}

	private void displayWarning(String message) {
		displayWarning(message, new JComponent[] {});
	}

	private void displayWarning(String message, JComponent component) {
		displayWarning(message, new JComponent[] { component });
	}

	private void clearWarning() {
		getJLabelWarning().setText("");
		getJLabelWarning().setVisible(false);
		for (Iterator it = componentsWithWarningBackground.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			JComponent component = (JComponent)entry.getKey();
			Color originalBackground = (Color)entry.getValue();
			component.setBackground(originalBackground);
		}
		componentsWithWarningBackground.clear();
	}

	/**
	 * Order matters: building the panel creates every widget, the X combo's background is stored
	 * before any warning can recolour it, and listeners are attached last to widgets that already
	 * exist.
	 */
	private void initialize() {
		try {
			setName("PlotterPropertyEditor");
			setLayout(new BorderLayout());
			setSize(157, 391);
			add(getJPanelTop(), BorderLayout.NORTH);
			defaultComboBackground = getJComboBoxXScaleType().getBackground();
			initConnections();
		} catch (java.lang.Throwable t) {
			handleException(t);
		}
	}

	/**
	 * A single EventHandler instance listens to all widgets and sorts events by source.
	 */
	private void initConnections() throws java.lang.Exception {
		getJComboBoxXScaleType().addItemListener(eventHandler);
		getJComboBoxYScaleType().addItemListener(eventHandler);
		getXRangeEditor().addPropertyChangeListener(eventHandler);
		getYRangeEditor().addPropertyChangeListener(eventHandler);
		getXRangeEditor().addResetRangeListener(eventHandler);
		getYRangeEditor().addResetRangeListener(eventHandler);
		getJCheckBoxSqrtMode().addItemListener(eventHandler);
		getJButtonConfigDialog().addActionListener(eventHandler);
	}

	/**
	 * Shared sink for errors in handlers and lazy getters; it reports the error and returns, so
	 * callers carry on.
	 */
	private void handleException(Throwable exception) {
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Dispatches on the event's numeric type and casts the message to match: types 1 and 2 select
	 * a ScaleType in the X or Y combo, 3 and 4 set a ValueRange in the X or Y editor, 11 and 12
	 * carry a Boolean warning flag for X or Y; other types are ignored.
	 */
	public void onPlotterEvent(PlotterEvent e) {
		switch (e.getType()) {
			case 1 :
				ScaleType newXType = (ScaleType) e.getMessage();
				// swingEventsEnabled stays true here, so a real selection change reaches
				// onComboXScaleTypeItemStateChanged and the same type is written back to the
				// plotter state.
				getJComboBoxXScaleType().setSelectedItem(newXType);
				break;
			case 2 :
				ScaleType newYType = (ScaleType) e.getMessage();
				getJComboBoxYScaleType().setSelectedItem(newYType);
				break;
			case 3 :
				ValueRange newXRange = (ValueRange) e.getMessage();
				getXRangeEditor().setValueRange(newXRange);
				break;
			case 4 :
				ValueRange newYRange = (ValueRange) e.getMessage();
				getYRangeEditor().setValueRange(newYRange);
				break;
			case 11 :
				showWarningX = ((Boolean) e.getMessage()).booleanValue();
				// Example: X true, then Y true, then X false leaves the shared label visible,
				// since showWarningY is still true, but hides the X hint and restores the X
				// combo's colour.
				getJLabelNegativeValues().setVisible(showWarningX || showWarningY);
				getJLabelNegativeValuesX().setVisible(showWarningX);
				// Yellow marks the combo to change while the flag is set; false restores the
				// background stored in initialize.
				getJComboBoxXScaleType().setBackground(showWarningX ? Color.yellow : defaultComboBackground);
				break;
			case 12 :
				showWarningY = ((Boolean) e.getMessage()).booleanValue();
				getJLabelNegativeValues().setVisible(showWarningX || showWarningY);
				getJLabelNegativeValuesY().setVisible(showWarningY);
				getJComboBoxYScaleType().setBackground(showWarningY ? Color.yellow : defaultComboBackground);
				break;

			default :
		}
	}

	/**
	 * Compares event sources with the lazy getters; the widgets already exist once initialize has
	 * run, so the comparisons create nothing.
	 */
	class EventHandler implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.beans.PropertyChangeListener, ValueRangeEditor.Listener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == PlotterPropertyEditor.this.getJButtonConfigDialog())
				PlotterPropertyEditor.this.onButtonConfigDialog();
		}

		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == PlotterPropertyEditor.this.getJComboBoxXScaleType())
				PlotterPropertyEditor.this.onComboXScaleTypeItemStateChanged(e);
			if (e.getSource() == PlotterPropertyEditor.this.getJComboBoxYScaleType())
				PlotterPropertyEditor.this.onComboYScaleTypeItemStateChanged(e);
			if (e.getSource() == PlotterPropertyEditor.this.getJCheckBoxSqrtMode())
				PlotterPropertyEditor.this.jCheckBoxSqrtMode_ItemStateChanged(e);
		}

		/**
		 * The range editors fire every bound property change on the component; only "range" is
		 * acted on, and others are ignored.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == PlotterPropertyEditor.this.getXRangeEditor() && "range".equals(evt.getPropertyName()))
				PlotterPropertyEditor.this.onXRangeChanged();
			if (evt.getSource() == PlotterPropertyEditor.this.getYRangeEditor() && "range".equals(evt.getPropertyName()))
				PlotterPropertyEditor.this.onYRangeChanged();
		}

		/**
		 * Listener for the range editors' reset buttons; routes to X or Y auto-ranging by editor
		 * identity.
		 */
		public void onValueRangeButton(ValueRangeEditor source) {
			if (source == PlotterPropertyEditor.this.getXRangeEditor())
				PlotterPropertyEditor.this.onXRangeEditorButton();
			else if (source == PlotterPropertyEditor.this.getYRangeEditor())
				PlotterPropertyEditor.this.onYRangeEditorButton();
		}

	}

}
