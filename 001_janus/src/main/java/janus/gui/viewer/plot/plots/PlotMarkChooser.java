/*
 * Lets the user pick a plot mark's shape and size from two combo boxes while a preview panel shows
 * the result. The bound properties plotMarkShape and plotMarkSize are kept in step with the combos
 * in both directions. A combo selection sets the property, and the property-change event pushes
 * the value back to the combo and on to the preview. One Aligning flag per link stops the two
 * directions from re-entering each other. Errors caught anywhere in the panel go to the
 * application error handler.
 */
package janus.gui.viewer.plot.plots;

import janus.JanisErrorHandler;
import janus.view.plot.PlotMark;

import java.awt.LayoutManager;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.brametro.tools.JComponentTestBench;

public class PlotMarkChooser extends JPanel {
	private JComboBox jComboBoxShape = null;
	private JComboBox jComboBoxSize = null;
	private JLabel jLabelShape = null;
	private JLabel jLabelSize = null;
	private PlotMarkRenderer jPreviewPanel = null;
	/**
	 * The size starts at 0 until the first sync in initConnections copies the size combo's current
	 * selection into it.
	 */
	private Float fieldPlotMarkSize = new Float(0);
	private PlotMark.PlotMarkShape fieldPlotMarkShape = null;

	/**
	 * Guard for the size link. It is true while one direction is writing, so the event that write
	 * triggers does not write back.
	 */
	private boolean ivjConnPtoP1Aligning = false;

	/**
	 * The same kind of guard for the shape link.
	 */
	private boolean ivjConnPtoP2Aligning = false;

	protected transient PlotMarkListener aPlotMarkListener = null;

	/**
	 * A single handler receives both the combos' item events and this panel's own property
	 * changes.
	 */
	private EventHandler eventHandler = new EventHandler();
/**
 * Default constructor
 */
public PlotMarkChooser() {
	super();
	// Only this constructor lays out the children and wires the listeners; the other constructors
	// leave the panel empty.
	initialize();
}

public PlotMarkChooser(LayoutManager layout) {
	super(layout);
}

public PlotMarkChooser(LayoutManager layout, boolean isDoubleBuffered) {
	super(layout, isDoubleBuffered);
	
}

public PlotMarkChooser(boolean isDoubleBuffered) {
	super(isDoubleBuffered);
	
}

private void connPtoP1SetSource() {
	/* Set the value of an property using the value from another property */
	try {
		if (! ivjConnPtoP1Aligning) {
			ivjConnPtoP1Aligning = true;
			// Pushes the property into the combo. The resulting item event reaches
			// connPtoP1SetTarget, which does nothing because the flag is still set.
			getJComboBoxSize().setSelectedItem(this.getPlotMarkSize());
			ivjConnPtoP1Aligning = false;
		}
	} catch (java.lang.Throwable ivjExc) {
		// The flag is also cleared on failure, so a single exception cannot leave the link
		// permanently blocked.
		ivjConnPtoP1Aligning = false;
		handleException(ivjExc);
	}
}

private void connPtoP1SetTarget() {
	/* Set the value of an property using the value from another property */
	try {
		if (! ivjConnPtoP1Aligning) {
			ivjConnPtoP1Aligning = true;
			// Copies the combo selection into the property. The change event this fires reaches
			// connPtoP1SetSource, which the flag turns into a no-op, and connPtoP4SetTarget, which
			// updates the preview.
			setPlotMarkSize((Float)getJComboBoxSize().getSelectedItem());
			ivjConnPtoP1Aligning = false;
		}
	} catch (java.lang.Throwable ivjExc) {
		ivjConnPtoP1Aligning = false;
		handleException(ivjExc);
	}
}

private void connPtoP2SetSource() {
	/* Set the value of an property using the value from another property */
	try {
		if (! ivjConnPtoP2Aligning) {
			ivjConnPtoP2Aligning = true;
			getJComboBoxShape().setSelectedItem(this.getPlotMarkShape());
			ivjConnPtoP2Aligning = false;
		}
	} catch (java.lang.Throwable ivjExc) {
		ivjConnPtoP2Aligning = false;
		handleException(ivjExc);
	}
}

private void connPtoP2SetTarget() {
	/* Set the value of an property using the value from another property */
	try {
		if (! ivjConnPtoP2Aligning) {
			ivjConnPtoP2Aligning = true;
			// The shape counterpart of connPtoP1SetTarget, guarded by the shape flag.
			setPlotMarkShape((PlotMark.PlotMarkShape)getJComboBoxShape().getSelectedItem());
			ivjConnPtoP2Aligning = false;
		}
	} catch (java.lang.Throwable ivjExc) {
		ivjConnPtoP2Aligning = false;
		handleException(ivjExc);
	}
}

private void connPtoP3SetTarget() {
	/* Set the value of an property using the value from another property */
	try {
		// No guard is needed here because the preview's setters fire no events that this panel
		// listens to.
		getPreviewPanel().setPlotMarkShape(this.getPlotMarkShape());
		getPreviewPanel().repaint();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connPtoP4SetTarget() {
	/* Set the value of an property using the value from another property */
	try {
		getPreviewPanel().setPlotMarkSize(this.getPlotMarkSize());
		getPreviewPanel().repaint();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the JComboBoxShape property value.
 * @return javax.swing.JComboBox
 */

private JComboBox getJComboBoxShape() {
	if (jComboBoxShape == null) {
		try {
			jComboBoxShape = new javax.swing.JComboBox<>();
			jComboBoxShape.setName("JComboBoxShape");
			jComboBoxShape.setPreferredSize(new java.awt.Dimension(50, 23));
			jComboBoxShape.setMinimumSize(new java.awt.Dimension(50, 23));
			jComboBoxShape.setMaximumSize(new java.awt.Dimension(50, 23));
			// The list is drawn with a PlotMarkRenderer, so each entry appears as its mark symbol
			// rather than as text.
			jComboBoxShape.setModel(new DefaultComboBoxModel<>(PlotMark.getAvailablesShapes()));
			jComboBoxShape.setRenderer(new PlotMarkRenderer());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return jComboBoxShape;
}

/**
 * Return the JComboBoxSize property value.
 * @return javax.swing.JComboBox
 */

private JComboBox getJComboBoxSize() {
	if (jComboBoxSize == null) {
		try {
			jComboBoxSize = new javax.swing.JComboBox<>();
			jComboBoxSize.setName("JComboBoxSize");
			jComboBoxSize.setPreferredSize(new java.awt.Dimension(50, 23));
			jComboBoxSize.setMinimumSize(new java.awt.Dimension(50, 23));
			jComboBoxSize.setMaximumSize(new java.awt.Dimension(50, 23));
			jComboBoxSize.setMaximumRowCount(8);
			// connPtoP1SetTarget casts the selection to Float, so the values this model is filled
			// with must be Float objects.
			jComboBoxSize.setModel(new DefaultComboBoxModel<>(PlotMark.getAvailablesSizes()));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return jComboBoxSize;
}

/**
 * Return the JLabelShape property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelShape() {
	if (jLabelShape == null) {
		try {
			jLabelShape = new javax.swing.JLabel();
			jLabelShape.setName("JLabelShape");
			jLabelShape.setText("Shape : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return jLabelShape;
}

/**
 * Return the JLabelSize property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelSize() {
	if (jLabelSize == null) {
		try {
			jLabelSize = new javax.swing.JLabel();
			jLabelSize.setName("JLabelSize");
			jLabelSize.setText("Size : ");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return jLabelSize;
}

public PlotMark getPlotMark() {
	PlotMark  plotMark;
	
	// A new PlotMark is built on every call from the current shape and size fields.
	plotMark = new PlotMark(fieldPlotMarkShape, fieldPlotMarkSize.floatValue());
	return plotMark;
}

/**
 * Access method for the plotMarkShape property.
 * 
 */
public PlotMark.PlotMarkShape getPlotMarkShape() {
	return fieldPlotMarkShape;
}
/**
 * Access method for the plotMarkSize property.
 * 
 */
public Float getPlotMarkSize() {
	return fieldPlotMarkSize;
}
/**
 * Return the PreviewPanel property value.
 * @return PlotMarkRenderer
 */

private PlotMarkRenderer getPreviewPanel() {
	if (jPreviewPanel == null) {
		try {
			jPreviewPanel = new PlotMarkRenderer();
			jPreviewPanel.setName("PreviewPanel");
			jPreviewPanel.setPreferredSize(new java.awt.Dimension(50, 50));
			jPreviewPanel.setMinimumSize(new java.awt.Dimension(50, 50));
			jPreviewPanel.setMaximumSize(new java.awt.Dimension(50, 50));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return jPreviewPanel;
}

/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
	// Every Throwable caught in this panel is routed through this method.
	JanisErrorHandler.catchError(exception);
}

/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
	// The listeners are registered before the initial syncs so that the property changes those
	// syncs fire also reach the combos and the preview.
	getJComboBoxSize().addItemListener(eventHandler);
	addPropertyChangeListener(eventHandler);
	getJComboBoxShape().addItemListener(eventHandler);
	// The size links run before the shape links because the preview's setPlotMarkShape builds its
	// mark from the size it already holds. If the shape were set first, the preview would have no
	// size yet.
	connPtoP1SetTarget();
	connPtoP4SetTarget();
	connPtoP2SetTarget();
	connPtoP3SetTarget();
}

/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("PlotMarkChooser");
		setLayout(new java.awt.GridBagLayout());
		setSize(171, 58);

		// Layout: the labels are in column 0, the combos in column 1, and the preview in column 2
		// spanning both rows.
		java.awt.GridBagConstraints constraintsJLabelShape = new java.awt.GridBagConstraints();
		constraintsJLabelShape.gridx = 0; constraintsJLabelShape.gridy = 0;
		constraintsJLabelShape.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJLabelShape.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJLabelShape(), constraintsJLabelShape);

		java.awt.GridBagConstraints constraintsJLabelSize = new java.awt.GridBagConstraints();
		constraintsJLabelSize.gridx = 0; constraintsJLabelSize.gridy = 1;
		constraintsJLabelSize.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsJLabelSize.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJLabelSize(), constraintsJLabelSize);

		java.awt.GridBagConstraints constraintsJComboShape = new java.awt.GridBagConstraints();
		constraintsJComboShape.gridx = 1; constraintsJComboShape.gridy = 0;
		constraintsJComboShape.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJComboBoxShape(), constraintsJComboShape);

		java.awt.GridBagConstraints constraintsJComboSize = new java.awt.GridBagConstraints();
		constraintsJComboSize.gridx = 1; constraintsJComboSize.gridy = 1;
		constraintsJComboSize.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getJComboBoxSize(), constraintsJComboSize);

		java.awt.GridBagConstraints constraintsJPreviewPanel = new java.awt.GridBagConstraints();
		constraintsJPreviewPanel.gridx = 2; constraintsJPreviewPanel.gridy = 0;
		constraintsJPreviewPanel.gridheight = 2;
		constraintsJPreviewPanel.fill = java.awt.GridBagConstraints.NONE;
		constraintsJPreviewPanel.insets = new java.awt.Insets(4, 4, 4, 4);
		add(getPreviewPanel(), constraintsJPreviewPanel);
		// The connections are made last, once every child component exists.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Main entrypoint - starts the part when it is run as an application
 * @param args java.lang.String[]
 */
public static void main(java.lang.String[] args) {
	try {
		javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		// Shows the panel in a JComponentTestBench with one button entry that calls
		// setPlotMarkSize with 9.
		JComponentTestBench bench = new JComponentTestBench( new PlotMarkChooser() );
		bench.addButton("setPlotMarkSize(9.0)", "setPlotMarkSize", Float.class, new Float(9));
		bench.go();
	} catch (java.lang.Throwable exception) {
		exception.printStackTrace(System.out);
	}
}

public void setPlotMark(PlotMark plotMark) {
	// The shape is set before the size. Each setter fires its own change event, so the combos and
	// the preview follow both.
	setPlotMarkShape(plotMark.getShape());
	setPlotMarkSize(new Float(plotMark.getSize()));
}
/**
 * Access method for the plotMarkShape property.
 */
public void setPlotMarkShape(PlotMark.PlotMarkShape plotMarkShape) {
	PlotMark.PlotMarkShape oldValue = fieldPlotMarkShape;
	fieldPlotMarkShape = plotMarkShape;
	firePropertyChange("plotMarkShape", oldValue, plotMarkShape);
}
/**
 * Access method for the plotMarkSize property.
 */
public void setPlotMarkSize(Float plotMarkSize) {
	Float oldValue = fieldPlotMarkSize;
	fieldPlotMarkSize = plotMarkSize;
	// firePropertyChange sends no event when the old and new values are equal and non-null, so
	// setting the same size again updates nothing.
	firePropertyChange("plotMarkSize", oldValue, fieldPlotMarkSize);
}
/**
 * Routes events by their source. Item events from a combo flow from the combo to the property, and
 * this panel's own property changes flow from the property to the combo and to the preview.
 */
private class EventHandler implements java.beans.PropertyChangeListener, java.awt.event.ItemListener {

	public void itemStateChanged(java.awt.event.ItemEvent	e) {

		if (e.getSource() == PlotMarkChooser.this.getJComboBoxSize())
			PlotMarkChooser.this.connPtoP1SetTarget();

		if (e.getSource() == PlotMarkChooser.this.getJComboBoxShape())
			PlotMarkChooser.this.connPtoP2SetTarget();
	}

	public void propertyChange(final java.beans.PropertyChangeEvent   evt) {

		// For one change, the combo is updated before the preview. The combo's resulting item
		// event is absorbed by the guard flag.
		if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkSize")))
			PlotMarkChooser.this.connPtoP1SetSource();

		if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkShape")))
			PlotMarkChooser.this.connPtoP2SetSource();

		if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkSize")))
			PlotMarkChooser.this.connPtoP4SetTarget();

		if (evt.getSource() == PlotMarkChooser.this && (evt.getPropertyName().equals("plotMarkShape")))
			PlotMarkChooser.this.connPtoP3SetTarget();
	}
}
}
