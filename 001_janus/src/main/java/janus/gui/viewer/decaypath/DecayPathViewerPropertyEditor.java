/*
 * Builds a Swing side panel that shows and edits the display settings of a decay-path viewer:
 * axes, zoom and fit mode, cell spacing, nuclide cell style, labels and colors, arrow labels,
 * colors and widths, a branching threshold, and a button that opens a fuller settings dialog. Data
 * flows both ways: updateFromSettings copies the viewer's settings into the controls, and one
 * inner EventHandler routes each user change to an on* method that writes it back into the
 * settings or calls the viewer. The handler's shared adjusting flag is raised while the controls
 * are set from code, so those changes are not echoed back. Controls are created lazily by getters
 * that register the handler, and initialize places them in a two-column grid. Without a viewer,
 * every handler returns at once.
 */
package janus.gui.viewer.decaypath;

import janus.gui.viewer.decaypath.settings.DecayPathArrowsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathCellsSettings;
import janus.gui.viewer.decaypath.settings.DecayPathLayoutSettings;
import janus.gui.viewer.decaypath.settings.DecayPathScheme;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathArrowsLabelItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathArrowsWidthModeItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathAxesItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathCellsLabelItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathCellsStyleItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathColorModeItem;
import janus.gui.viewer.decaypath.settings.dialog.DecayPathViewerSettingsDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import org.brametro.tools.JComponentTestBench;

/**
 * Also registers as a listener on the viewer's state, so the controls are refreshed whenever that
 * state reports a settings change.
 */
public class DecayPathViewerPropertyEditor extends javax.swing.JPanel implements DecayPathListener {
    // Event handler
    private EventHandler eventHandler = new EventHandler();
    // Associated Viewer
    private DecayPathViewer viewer;
    // Controls
    private javax.swing.JComboBox jComboAxes;
    /**
     * Holds the zoom slider and the fit toggles on a single row, so the zoom row stays one cell in
     * the main grid.
     */
    private javax.swing.JPanel jPanelZoom;
    private javax.swing.JSlider jSliderZoom;
    private javax.swing.JToggleButton jToggleFitHoriz;
    private javax.swing.JToggleButton jToggleFitVertic;
    private javax.swing.JToggleButton jToggleFitAll;
    /**
     * Never shown. It belongs to the fit group, so selecting it from code clears the three visible
     * fit toggles, which a ButtonGroup cannot otherwise do.
     */
    private javax.swing.JToggleButton jToggleFitNone;
    /**
     * Makes the fit toggles mutually exclusive.
     */
    private ButtonGroup buttonGroupFit;
    private javax.swing.JSlider jSliderSpacing;
    private javax.swing.JComboBox jComboCellsStyle;
    private javax.swing.JComboBox jComboCellsLabel;
    private javax.swing.JComboBox jComboCellsColor;
    private javax.swing.JComboBox jComboArrowsLabel;
    private javax.swing.JComboBox jComboArrowsColor;
    private javax.swing.JComboBox jComboArrowsWidth;
    private javax.swing.JSlider jSliderThreshold;
    private javax.swing.JButton jButtonConfigDialog;
    // Config dialog
    private DecayPathViewerSettingsDialog settingsDialog;

    /**
     * Threshold stops in percent, each paired with its slider label. They must be in ascending
     * order, because both threshold conversions look up the interval that holds a value and
     * interpolate inside it. Settings store these values divided by 100.
     */
    private static final Object[][] THRESHOLD_VALUES = {
        new Object[] {new Double(0.0),   "0"},
        new Object[] {new Double(0.001), "<html>10<sup>-3</sup></html>"},
        new Object[] {new Double(0.01),  "<html>10<sup>-2</sup></html>"},
        new Object[] {new Double(0.1),   "0.1"},
        new Object[] {new Double(0.5),   "0.5"},
        new Object[] {new Double(1.0),   "1"},
        new Object[] {new Double(5.0),   "5"},
        new Object[] {new Double(10.0),  "10"},
        new Object[] {new Double(20.0),  "20"}
    };
    /**
     * Slider steps per interval between two stops. With 9 stops the slider runs from 0 to 8 × 10 =
     * 80.
     */
    private static final int THRESHOLD_SUBDIVISIONS = 10;
    
    /**
     * Class constructor
     */
    public DecayPathViewerPropertyEditor() {
        super();
        // Builds every control with no viewer attached, so any user input on this instance is
        // ignored by the on* handlers.
        initialize();
    }

    /**
     * Class constructor
     */
    public DecayPathViewerPropertyEditor(DecayPathViewer view) {
        // Runs initialize first, so every control exists before updateFromSettings writes values
        // into it.
        this();
        // Associate viewer
        viewer = view;
        // Update to related settings
        updateFromSettings();
        // Listen to settings changes
        viewer.getState().addDecayPathListener(this);
    }

    /**
     * Callback for decay path state change
     */
    public void onDecayPathEvent(DecayPathEvent evt) {
        // Only events of type 1 resync the controls. All other types are ignored here.
        switch (evt.getType()) {
            case 1:
                updateFromSettings();
                break;
        }
    }

    /**
     * Updates control values to reflect settings
     */
    private void updateFromSettings() {
        double val;
        // Requires a non-null viewer. It is called only from the viewer constructor and from the
        // state listener, both of which have one.
        DecayPathSettings settings = viewer.getState().getSettings();
        DecayPathScheme scheme = settings.getScheme();
        // Use general lock to prevent triggering handlers while programatically setting the values
        eventHandler.adjusting = true;
        // Layout
        DecayPathLayoutSettings layout = scheme.getLayout();
        // JComboBox.setSelectedItem on a non-editable box selects only a model entry equal to the
        // argument. While the box is editable, the new axes item is accepted as the selection
        // directly.
        this.getJComboAxes().setEditable(true);
        this.getJComboAxes().setSelectedItem(new DecayPathAxesItem(layout.getXAxis(), layout.getYAxis()));
        this.getJComboAxes().setEditable(false);
        // Maps zoom from the range 5–200 onto the 0–100 slider. For example, zoom 100 gives k =
        // 95/195 ≈ 0.487, which rounds to tick 49.
        sliderSetValue(this.getJSliderZoom(), 5, 200, layout.getZoom() );
        // Spacing from 0 to 1 maps straight to ticks. For example, 0.25 becomes tick 25.
        sliderSetValue(this.getJSliderSpacing(), 0, 1, layout.getCellSpacing() );
        // Cells
        DecayPathCellsSettings cells = scheme.getCells();
        // On these non-editable combos the selection changes only if the model holds an item equal
        // to the newly built one. Otherwise the previous selection stays.
        this.getJComboCellsStyle().setSelectedItem(new DecayPathCellsStyleItem(cells.getStyle()));
        this.getJComboCellsLabel().setSelectedItem(new DecayPathCellsLabelItem(cells.getLabel()));
        this.getJComboCellsColor().setSelectedItem(new DecayPathColorModeItem(cells.getColorModeId()));
        // Arrows
        DecayPathArrowsSettings arrows = scheme.getArrows();
        // The arrow label comes from the strings settings template, not from the arrows scheme.
        // DecayPathArrowsLabelItem.get maps the template to an item.
        this.getJComboArrowsLabel().setSelectedItem(DecayPathArrowsLabelItem.get(settings.getStrings().getArrows().getTemplate()));
        this.getJComboArrowsColor().setSelectedItem(new DecayPathColorModeItem(arrows.getColorModeId()));
        this.getJComboArrowsWidth().setSelectedItem(new DecayPathArrowsWidthModeItem(arrows.getWidthMode()));
        // Threshold
        val = settings.getThreshold();
        // Finds the half-open interval [inf, sup) that holds the stored fraction, then picks the
        // subdivision inside it. For example, 0.003 falls in [0.001, 0.005) at i = 3, which gives
        // floor(10 × 0.002 / 0.004) = 5 and tick 35. Values below 0 match no interval and leave
        // the slider as it was.
        for (int i = 0; i < THRESHOLD_VALUES.length - 1; i++) {
            double inf = ((Double)THRESHOLD_VALUES[i][0]).doubleValue() / 100.0;
            double sup = ((Double)THRESHOLD_VALUES[i+1][0]).doubleValue() / 100.0;
            if ((inf <= val) && (val < sup)) {
                // Find subdivision (rounded down)
                int subdiv = (int)Math.floor(THRESHOLD_SUBDIVISIONS * (val - inf) / (sup - inf));
                // Convert to movement over the scrollbar
                int tick = THRESHOLD_SUBDIVISIONS * i + subdiv; 
                // Because the intervals are half-open and ascending, at most one of them matches,
                // so this runs at most once per call.
                this.getJSliderThreshold().setValue(tick);
            }
        }
        // Check for values larger than the maximum
        if (val >= ((Double)THRESHOLD_VALUES[THRESHOLD_VALUES.length-1][0]).doubleValue() / 100.0) {
            // Values at or above the top stop (20 % = 0.2) have no interval, so they pin the
            // slider to its maximum of 80.
            this.getJSliderThreshold().setValue(this.getJSliderThreshold().getMaximum());
        }
        // Unlock events
        eventHandler.adjusting = false;
    }

    /**
     * Shows the panel alone in a test bench. No viewer is attached, so the controls display but
     * change nothing.
     */
    public static void main(String[] args) {
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
            DecayPathViewerPropertyEditor editor = new DecayPathViewerPropertyEditor();
            JComponentTestBench bench = new JComponentTestBench(editor);
            bench.go();
        } catch (Throwable exception) {
            exception.printStackTrace(System.out);
        }
    }

    /**
     * Controls initialization
     */
    private void initialize() {
        try {
            // Grid row counter. Each group heading and each label/control pair takes the next row.
            int y = 0;
            GridBagConstraints gbc;
            // Frame
            this.setBorder(new javax.swing.border.TitledBorder("Decay Path"));
            this.setLayout(new GridBagLayout());

            // Layout settings
            add(new javax.swing.JLabel("Layout"), buildConstraintsGroup(y++));
            // Labels sit in column 0 and their controls in column 1 on the same row, which is why
            // y only advances after the control is added.
            add(new javax.swing.JLabel("axes:"), buildConstraintsLabel(y));
            add(this.getJComboAxes(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("zoom:"), buildConstraintsLabel(y));
            add(this.getJPanelZoom(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("spacing:"), buildConstraintsLabel(y));
            add(this.getJSliderSpacing(), buildConstraintsControl(y++));

            // Cell settings
            add(new javax.swing.JLabel("Nuclides"), buildConstraintsGroup(y++));
            add(new javax.swing.JLabel("style:"), buildConstraintsLabel(y));
            add(this.getJComboCellsStyle(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("labels:"), buildConstraintsLabel(y));
            add(this.getJComboCellsLabel(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("colors:"), buildConstraintsLabel(y));
            add(this.getJComboCellsColor(), buildConstraintsControl(y++));

            // Arrow settings
            add(new javax.swing.JLabel("Arrows"), buildConstraintsGroup(y++));
            add(new javax.swing.JLabel("labels:"), buildConstraintsLabel(y));
            add(this.getJComboArrowsLabel(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("colors:"), buildConstraintsLabel(y));
            add(this.getJComboArrowsColor(), buildConstraintsControl(y++));
            add(new javax.swing.JLabel("widths:"), buildConstraintsLabel(y));
            add(this.getJComboArrowsWidth(), buildConstraintsControl(y++));
            
            // Threshold
            gbc = buildConstraintsGroup(y++);
            add(new javax.swing.JLabel("Hide branching below: (%)"), gbc);
            // The threshold slider gets its own constraints: it spans both columns, stretches, and
            // is indented like the labels.
            gbc = new GridBagConstraints();
            gbc.gridx = 0; gbc.gridy = y++;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 2;
            gbc.weightx = 1;
            gbc.insets = new java.awt.Insets(2, 12, 2, 5);
            add(this.getJSliderThreshold(), gbc);

            // Config dialog button
            gbc = new GridBagConstraints();
            // The dialog button also spans both columns and stretches, with the narrower group
            // insets.
            gbc.gridx = 0; gbc.gridy = y++;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridwidth = 2;
            gbc.weightx = 1;
            gbc.insets = new java.awt.Insets(2, 5, 2, 5);
            add(this.getJButtonConfigDialog(), gbc);
        } catch (Throwable t) {
            // Any failure while building the panel goes to the shared error handler, and the panel
            // keeps whatever was added up to that point.
            this.handleException(t);
        }
    }
    
    /**
     * Constraints for group label
     */
    private GridBagConstraints buildConstraintsGroup(int y) {
        // Group headings span both columns, with extra space above them to set each group apart.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.insets = new java.awt.Insets(5, 5, 0, 5);
        return gbc;
    }
            
    /**
     * Constraints for label
     */
    private GridBagConstraints buildConstraintsLabel(int y) {
        // Labels keep their natural size and are right-aligned against their control, with a
        // 12-pixel left indent.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new java.awt.Insets(2, 12, 2, 2);
        return gbc;
    }

    /**
     * Constraints for control column
     */
    private GridBagConstraints buildConstraintsControl(int y) {
        // Controls take column 1 and absorb all extra width, because weightx is 1.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = y;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new java.awt.Insets(2, 2, 2, 5);
        return gbc;
    }

    private void handleException(Throwable t) {
        // Passes the error to janus.JanisErrorHandler.catchError.
        janus.JanisErrorHandler.catchError(t);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Change Events Handler, implementation of ItemListener, ChangeListener, and ActionListener
    ////////////////////////////////////////////////////////////////////////////////
    private class EventHandler implements java.awt.event.ItemListener, javax.swing.event.ChangeListener, java.awt.event.ActionListener {
        // General lock for all events
        private boolean adjusting = false;

        /**
         * Handles combo items changed
         */
        public void itemStateChanged(java.awt.event.ItemEvent e) {
            // A combo change fires DESELECTED for the old item and SELECTED for the new one. Only
            // the latter is acted on, so each change is handled once.
            if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
                return;
            // Set by updateFromSettings, so selections made from code do not reach the handlers or
            // get written back into the settings.
            if (adjusting) return;
            if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboAxes()) {
                DecayPathViewerPropertyEditor.this.onComboAxes();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboCellsStyle()) {
                DecayPathViewerPropertyEditor.this.onComboCellsStyle();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboCellsLabel()) {
                DecayPathViewerPropertyEditor.this.onComboCellsLabel();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboCellsColor()) {
                DecayPathViewerPropertyEditor.this.onComboCellsColors();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboArrowsLabel()) {
                DecayPathViewerPropertyEditor.this.onComboArrowsLabels();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboArrowsColor()) {
                DecayPathViewerPropertyEditor.this.onComboArrowsColors();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJComboArrowsWidth()) {
                DecayPathViewerPropertyEditor.this.onComboArrowsWidths();
            }
        }

        /**
         * Handles slider value changed
         */
        public void stateChanged(javax.swing.event.ChangeEvent e) {
            // Sliders fire continuously while dragged, so each intermediate value is written to
            // the settings, except while the controls are being set from code.
            if (adjusting) return;
            if (e.getSource() == DecayPathViewerPropertyEditor.this.getJSliderZoom()) {
                DecayPathViewerPropertyEditor.this.onSliderZoom();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJSliderSpacing()) {
                DecayPathViewerPropertyEditor.this.onSliderSpacing();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJSliderThreshold()) {
                DecayPathViewerPropertyEditor.this.onSliderThreshold();
            }
        }

        /**
         * Handles button actions
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // JToggleButton.setSelected fires no ActionEvent. That means onSliderZoom selecting
            // the hidden None toggle does not re-enter onToogleFit.
            if (adjusting) return;
            // Actions from the hidden None toggle match no branch and have no effect.
            if ((e.getSource() == DecayPathViewerPropertyEditor.this.getJToggleFitHoriz()) ||
                (e.getSource() == DecayPathViewerPropertyEditor.this.getJToggleFitVertic()) ||
                (e.getSource() == DecayPathViewerPropertyEditor.this.getJToggleFitAll())) {
                DecayPathViewerPropertyEditor.this.onToogleFit();
            } else if (e.getSource() == DecayPathViewerPropertyEditor.this.getJButtonConfigDialog()) {
                DecayPathViewerPropertyEditor.this.onButtonConfigDialog();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Components Getters
    ////////////////////////////////////////////////////////////////////////////////
    private javax.swing.JComboBox getJComboAxes() {
        // Built on first call and then reused. Each control getter registers the shared handler
        // exactly once.
        if (jComboAxes == null) {
            // Show available axes
            jComboAxes = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathAxesItem.availables));
            // Event handler
            jComboAxes.addItemListener(eventHandler);
        }
        // Both initialize and the handlers call this getter, and they always get the same
        // instance.
        return jComboAxes;
    }

    private javax.swing.JPanel getJPanelZoom() {
        if (jPanelZoom == null) {
            // Nested grid: the slider in column 0 takes all extra width, and the four toggles take
            // columns 1 to 4 at their natural size.
            jPanelZoom = new javax.swing.JPanel(new GridBagLayout());
            GridBagConstraints gbc;

            gbc = new GridBagConstraints();
            gbc.gridx = 0; gbc.gridy = 0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1;
            // getJSliderZoom is called here, so the zoom slider is created the first time this
            // panel is built.
            jPanelZoom.add(getJSliderZoom(), gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 1; gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            // The None toggle is added even though it is invisible, so it still belongs to the
            // layout and to the button group.
            jPanelZoom.add(getJToggleFitNone(), gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 2; gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            jPanelZoom.add(getJToggleFitHoriz(), gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 3; gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            jPanelZoom.add(getJToggleFitVertic(), gbc);

            gbc = new GridBagConstraints();
            gbc.gridx = 4; gbc.gridy = 0;
            gbc.fill = GridBagConstraints.NONE;
            jPanelZoom.add(getJToggleFitAll(), gbc);
        }
        return jPanelZoom;
    }

    private javax.swing.JSlider getJSliderZoom() {
        if (jSliderZoom == null) {
            // The slider works in integer ticks from 0 to 100. sliderSetValue and sliderGetValue
            // convert these to and from the zoom range.
            jSliderZoom = new javax.swing.JSlider(0, 100);
            setSliderPreferredWidth(jSliderZoom);
            // Event handler
            jSliderZoom.addChangeListener(eventHandler);
        }
        return jSliderZoom;
    }

    private ButtonGroup getButtonGroupFit()  {
        // Created lazily, because each fit toggle getter adds its button to the group on first
        // use.
        if (buttonGroupFit == null) {
            buttonGroupFit = new ButtonGroup();
        }
        return buttonGroupFit;
    }

    private javax.swing.JToggleButton getJToggleFitHoriz() {
        if (jToggleFitHoriz == null) {
            // The icon is loaded from the classpath resource /images/fit_width.gif.
            jToggleFitHoriz = new javax.swing.JToggleButton(new javax.swing.ImageIcon(getClass().getResource("/images/fit_width.gif")));
            jToggleFitHoriz.setToolTipText("Fit width");
            setToggleButtonWidth(jToggleFitHoriz);
            // Event handler
            jToggleFitHoriz.addActionListener(eventHandler);
            // Add to group
            getButtonGroupFit().add(jToggleFitHoriz);
        }
        return jToggleFitHoriz;
    }

    private javax.swing.JToggleButton getJToggleFitVertic() {
        if (jToggleFitVertic == null) {
            jToggleFitVertic = new javax.swing.JToggleButton(new javax.swing.ImageIcon(getClass().getResource("/images/fit_height.gif")));
            jToggleFitVertic.setToolTipText("Fit height");
            setToggleButtonWidth(jToggleFitVertic);
            // Event handler
            jToggleFitVertic.addActionListener(eventHandler);
            // Add to group
            getButtonGroupFit().add(jToggleFitVertic);
        }
        return jToggleFitVertic;
    }

    private javax.swing.JToggleButton getJToggleFitAll() {
        if (jToggleFitAll == null) {
            jToggleFitAll = new javax.swing.JToggleButton(new javax.swing.ImageIcon(getClass().getResource("/images/fit_all.gif")));
            jToggleFitAll.setToolTipText("Fit width and height");
            setToggleButtonWidth(jToggleFitAll);
            // Event handler
            jToggleFitAll.addActionListener(eventHandler);
            // Add to group
            getButtonGroupFit().add(jToggleFitAll);
        }
        return jToggleFitAll;
    }

    private javax.swing.JToggleButton getJToggleFitNone() {
        if (jToggleFitNone == null) {
            jToggleFitNone = new javax.swing.JToggleButton("None");
            // Hidden, but still in the group and listened to. It is selected only from code.
            jToggleFitNone.setVisible(false);
            // Event handler
            jToggleFitNone.addActionListener(eventHandler);
            // Add to group
            getButtonGroupFit().add(jToggleFitNone);
        }
        return jToggleFitNone;
    }

    private javax.swing.JSlider getJSliderSpacing() {
        if (jSliderSpacing == null) {
            // Spacing slider with ticks 0 to 100, converted to a value from 0 to 1 by the helpers.
            jSliderSpacing = new javax.swing.JSlider(0, 100);
            setSliderPreferredWidth(jSliderSpacing);
            // Event handler
            jSliderSpacing.addChangeListener(eventHandler);
        }
        return jSliderSpacing;
    }

    private javax.swing.JComboBox getJComboCellsStyle() {
        if (jComboCellsStyle == null) {
            // The model is filled from DecayPathCellsStyleItem.availables, and the style combo
            // selects items by equality with entries in that list.
            jComboCellsStyle = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathCellsStyleItem.availables));
            // Event handler
            jComboCellsStyle.addItemListener(eventHandler);
        }
        return jComboCellsStyle;
    }

    private javax.swing.JComboBox getJComboCellsLabel() {
        if (jComboCellsLabel == null) {
            jComboCellsLabel = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathCellsLabelItem.availables));
            // Event handler
            jComboCellsLabel.addItemListener(eventHandler);
        }
        return jComboCellsLabel;
    }

    private javax.swing.JComboBox getJComboCellsColor() {
        if (jComboCellsColor == null) {
            jComboCellsColor = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathColorModeItem.availablesCells));
            // Event handler
            jComboCellsColor.addItemListener(eventHandler);
        }
        return jComboCellsColor;
    }

    private javax.swing.JComboBox getJComboArrowsLabel() {
        if (jComboArrowsLabel == null) {
            jComboArrowsLabel = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathArrowsLabelItem.availables));
            // Allows length+1 visible rows in the popup list before it shows a scrollbar.
            jComboArrowsLabel.setMaximumRowCount(DecayPathArrowsLabelItem.availables.length+1);
            // Event handler
            jComboArrowsLabel.addItemListener(eventHandler);
        }
        return jComboArrowsLabel;
    }

    private javax.swing.JComboBox getJComboArrowsColor() {
        if (jComboArrowsColor == null) {
            jComboArrowsColor = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathColorModeItem.availablesArrows));
            // Event handler
            jComboArrowsColor.addItemListener(eventHandler);
        }
        return jComboArrowsColor;
    }

    private javax.swing.JComboBox getJComboArrowsWidth() {
        if (jComboArrowsWidth == null) {
            jComboArrowsWidth = new javax.swing.JComboBox(new javax.swing.DefaultComboBoxModel(DecayPathArrowsWidthModeItem.availables));
            // Event handler
            jComboArrowsWidth.addItemListener(eventHandler);
        }
        return jComboArrowsWidth;
    }

    private javax.swing.JSlider getJSliderThreshold() {
        if (jSliderThreshold == null) {
            java.util.Dictionary labels;

            // Slider with a piecewise-linear scale between the predefined threshold values
            jSliderThreshold = new javax.swing.JSlider(0, (THRESHOLD_VALUES.length-1) * THRESHOLD_SUBDIVISIONS);
            // Major ticks every 10 steps line up with the stops, so each stop label sits on a
            // tick.
            jSliderThreshold.setPaintTicks(true);
            jSliderThreshold.setMajorTickSpacing(THRESHOLD_SUBDIVISIONS);
            jSliderThreshold.setSnapToTicks(false);
            jSliderThreshold.setPaintLabels(true);
            // Label table: the key is the tick position i × 10, and the value is a JLabel holding
            // the stop text. Stops containing HTML render as superscripts.
            labels = new java.util.Hashtable();
            for (int i = 0; i < THRESHOLD_VALUES.length; i++) {
                String label = (String) THRESHOLD_VALUES[i][1];
                // For example, stop 1 (0.001 %) is labelled at tick 10 and the last stop (20 %) at
                // tick 80.
                labels.put(new Integer(i * THRESHOLD_SUBDIVISIONS), new javax.swing.JLabel(label));
            }
            jSliderThreshold.setLabelTable(labels);
            setSliderPreferredWidth(jSliderThreshold);
            // Event handler
            jSliderThreshold.addChangeListener(eventHandler);
        }
        return jSliderThreshold;
    }

    private javax.swing.JButton getJButtonConfigDialog() {
        if (jButtonConfigDialog == null) {
            jButtonConfigDialog = new javax.swing.JButton();
            // The component name "JButtonConfigDialog" is set here.
            jButtonConfigDialog.setName("JButtonConfigDialog");
            jButtonConfigDialog.setText("More...");
            // Event handler
            jButtonConfigDialog.addActionListener(eventHandler);
        }
        return jButtonConfigDialog;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Change Event Handler
    ////////////////////////////////////////////////////////////////////////////////

    /** 
     * Handles combo axes selection change
     */
    private void onComboAxes() {
        // Every on* handler returns early when no viewer is linked, as happens with the no-arg
        // constructor.
        if (viewer == null) return;
        DecayPathAxesItem item = (DecayPathAxesItem)this.getJComboAxes().getSelectedItem();
        // Writes both axes at once from the selected item.
        viewer.getState().getSettings().getScheme().getLayout().setXYAxis(item.getXAxis(), item.getYAxis());
    }

    /**
     * Handles value change for zoom
     */
    private void onSliderZoom() {
        // Moving the zoom slider switches to manual zoom.
        if (viewer == null) return;
        // Clear all the toggle fit zoom buttons
        getJToggleFitNone().setSelected(true);
        // Clears the fit mode on the viewer, so the zoom value set below is not overridden by
        // fitting.
        viewer.fitPanelToViewport(false, false);
        // Get zoom factor
        double zoom = sliderGetValue(this.getJSliderZoom(), 5, 200);
        // For example, tick 49 gives 0.49 × 195 + 5 = 100.55. The round trip from zoom 100 is not
        // exact because ticks are whole numbers.
        viewer.getState().getSettings().getScheme().getLayout().setZoom(zoom);
    }

    /**
     * Handles value change for fit buttons
     */
    private void onToogleFit() {
        // Reads the group state after the click. Exactly one toggle is selected once any of them
        // has been clicked.
        if (viewer == null) return;
        // Each toggle maps to a pair of fit flags for width and height.
        if (getJToggleFitHoriz().isSelected()) {
            viewer.fitPanelToViewport(true, false);
        } else if (getJToggleFitVertic().isSelected()) {
            viewer.fitPanelToViewport(false, true);
        } else if (getJToggleFitAll().isSelected()) {
            viewer.fitPanelToViewport(true, true);
        } else if (getJToggleFitNone().isSelected()) {
            viewer.fitPanelToViewport(false, false);
        }
    }

    /**
     * Handles value change for spacing
     */
    private void onSliderSpacing() {
        if (viewer == null) return;
        // For example, tick 25 gives 0.25.
        double val = sliderGetValue(this.getJSliderSpacing(), 0, 1);
        viewer.getState().getSettings().getScheme().getLayout().setCellSpacing(val);
    }

    // Handles selection for cells style
    private void onComboCellsStyle() {
        if (viewer == null) return;
        DecayPathCellsStyleItem item = (DecayPathCellsStyleItem)this.getJComboCellsStyle().getSelectedItem();
        // Writes the cell style taken from the selected item into the scheme's cells settings.
        viewer.getState().getSettings().getScheme().getCells().setStyle(item.getStyle());
    }

    // Handles selection for cells labels
    private void onComboCellsLabel() {
        if (viewer == null) return;
        DecayPathCellsLabelItem item = (DecayPathCellsLabelItem)this.getJComboCellsLabel().getSelectedItem();
        viewer.getState().getSettings().getScheme().getCells().setLabel(item.getLabel());
    }
    
    // Handles selection for cells colors
    private void onComboCellsColors() {
        if (viewer == null) return;
        DecayPathColorModeItem item = (DecayPathColorModeItem)this.getJComboCellsColor().getSelectedItem();
        viewer.getState().getSettings().getScheme().getCells().setColorModeId(item.getId());
    }

    // Handles selection for arrows labels
    private void onComboArrowsLabels() {
        if (viewer == null) return;
        DecayPathArrowsLabelItem item = (DecayPathArrowsLabelItem)this.getJComboArrowsLabel().getSelectedItem();
        // The arrow label is stored as a template in the strings settings, which is where
        // updateFromSettings reads it back from.
        viewer.getState().getSettings().getStrings().getArrows().setTemplate(item.getTemplate());
    }
    
    // Handles selection for arrows colors
    private void onComboArrowsColors() {
        if (viewer == null) return;
        DecayPathColorModeItem item = (DecayPathColorModeItem)this.getJComboArrowsColor().getSelectedItem();
        viewer.getState().getSettings().getScheme().getArrows().setColorModeId(item.getId());
    }
    
    // Handles selection for arrows widths
    private void onComboArrowsWidths() {
        if (viewer == null) return;
        DecayPathArrowsWidthModeItem item = (DecayPathArrowsWidthModeItem)this.getJComboArrowsWidth().getSelectedItem();
        viewer.getState().getSettings().getScheme().getArrows().setWidthMode(item.getWidthMode());
    }
    
    /**
     * Handles threshold selection
     */
    private void onSliderThreshold() {
        if (viewer == null) return;
        // Integer division finds the interval. For example, tick 35 gives idx 3, between 0.1 % and
        // 0.5 %.
        int idx = this.getJSliderThreshold().getValue() / THRESHOLD_SUBDIVISIONS;
        double val;
        // The top tick (80) gives idx 8, which has no next stop to interpolate toward, so the top
        // value is used as is.
        if (idx == THRESHOLD_VALUES.length-1) {
            // Handle top value
            val = ((Double)THRESHOLD_VALUES[idx][0]).doubleValue() / 100.0;
        } else {
            // Interpolate
            double inf = ((Double)THRESHOLD_VALUES[idx][0]).doubleValue() / 100.0;
            double sup = ((Double)THRESHOLD_VALUES[idx+1][0]).doubleValue() / 100.0;
            int m = this.getJSliderThreshold().getValue() % THRESHOLD_SUBDIVISIONS;
            double k = (double)m / THRESHOLD_SUBDIVISIONS;
            // Linear interpolation inside the interval. For example, tick 35 gives m = 5 and k =
            // 0.5, so val = 0.5 × 0.001 + 0.5 × 0.005 = 0.003, which matches the lookup in
            // updateFromSettings.
            val = (1 - k) * inf + k * sup;
        }
        // Stored as a fraction, meaning the percent value divided by 100.
        viewer.getState().getSettings().setThreshold(val);
    }

    /**
     * Handles call to general settings dialog
     */
    private void onButtonConfigDialog() {
        try {
            // The dialog is re-linked to the current viewer before every show.
            this.getSettingsDialog().linkTo(viewer);
            this.getSettingsDialog().setVisible(true);
        } catch (Throwable t) {
            this.handleException(t);
        }
    }

    /**
     * Creates settings dialog
     */
    private DecayPathViewerSettingsDialog getSettingsDialog() {
        // Created once and reused. If construction fails, the error is reported, the field stays
        // null, and the next call tries again.
        if (settingsDialog == null) {
            try {
                // Get parent frame
                Frame parentFrame = (Frame)
                    javax.swing.SwingUtilities.getAncestorOfClass((frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass), viewer);
                // parentFrame is the nearest Frame that contains the viewer, found through
                // SwingUtilities.getAncestorOfClass. It is null if the viewer is not inside one.
                settingsDialog = new DecayPathViewerSettingsDialog(parentFrame, true);
            } catch (Throwable t) {
                this.handleException(t);
            }
        }
        // Returns the shared dialog instance, or null if it could not be built.
        return settingsDialog;
    }

    /**
     * Sets slider value (double between in given range)
     */
    private void sliderSetValue(javax.swing.JSlider slider, double min, double max, double val) {
        int sliderMin = slider.getMinimum();
        int sliderMax = slider.getMaximum();
        // Normalises val to a fraction k of the given range. Values outside the range give k below
        // 0 or above 1.
        double k = (val - min) / (max - min);
        // Rounds to the nearest tick. For example, on a 0–100 slider with range 5–200, val 300
        // gives tick 151.
        int tick = (int)Math.round((sliderMax - sliderMin) * k) + sliderMin;
        // Clamps to the slider's bounds, so the previous example is set to 100.
        if (tick < sliderMin) {
            tick = sliderMin;
        } else if (tick > sliderMax) {
            tick = sliderMax;
        }
        slider.setValue(tick);
    }

    /**
     * Gets slider value (double in given range)
     */
    private double sliderGetValue(javax.swing.JSlider slider, double min, double max) {
        int sliderMin = slider.getMinimum();
        int sliderMax = slider.getMaximum();
        int sliderVal = slider.getValue();
        // Fraction of the slider's travel. The cast to double keeps the division from truncating.
        double k = (double)(sliderVal - sliderMin) / (sliderMax - sliderMin);
        // Maps the fraction back onto the given range, returning min at the slider minimum and max
        // at the slider maximum.
        return k * (max - min) + min;
    }

    /**
     * Set toggle button size so it is squared (using the height)
     */
    private void setToggleButtonWidth(javax.swing.JToggleButton btn) {
        Dimension dim = btn.getPreferredSize();
        // Uses the button's preferred height for both sides, which makes it square.
        dim.setSize(dim.height, dim.height);
        btn.setMinimumSize(dim);
        btn.setPreferredSize(dim);
    }

    /**
     * Set slider minimum and preferred width to a fixed value
     */
    private void setSliderPreferredWidth(javax.swing.JSlider sld) {
        Dimension dim = sld.getPreferredSize();
        // Fixes the minimum and preferred width at 120 pixels and keeps the natural height, so the
        // grid does not shrink the slider below that width.
        dim.setSize(120, dim.height);
        sld.setMinimumSize(dim);
        sld.setPreferredSize(dim);
    }
    
    // Add-in for dynamic class loading
    static Class frameClass;
    /**
     * Resolves a class by name for the cached static frameClass used by getSettingsDialog.
     */
    static Class loadClass(String className) {
        try {
            // Loaded at most once per class, because getSettingsDialog stores the result in
            // frameClass.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError,
            // so callers need no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
