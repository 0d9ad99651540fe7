/*
 * Puts a PlotPropertyCellRenderer in the edited cell and then opens a modal dialog whose content
 * is a PropertyPanel built by visiting the property. On OK, the object returned by newInstance is
 * visited a second time in apply mode, so the panel writes the chosen values into it. Editing then
 * stops with that object as the cell value. On any other answer editing is cancelled and the table
 * keeps the former value. Through the visitor, one panel serves continuous, point and ray
 * properties, and each type gets only the controls it reads back.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.plot.plots.PlotMarkChooser;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotPropertyVisitor;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.brametro.tools.fillchooser.ColorButton;
import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Edits the plot property of a layer in a table cell: once editing starts, a dialog offers the
 * colour, the line, the mark and the error bars the property has. OK gives the table a changed
 * copy of the property; Cancel gives back the property unchanged.
 */
public class PlotPropertyCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * One renderer is reused for every edited cell. false selects the plain style, where selection
	 * is shown by the background.
	 */
	private final PlotPropertyCellRenderer component = new PlotPropertyCellRenderer(false);

	/**
	 * The property of the cell being edited, replaced by the new object on OK. getCellEditorValue
	 * returns whatever this holds when editing stops.
	 */
	private PlotProperty plotProperty;

	public Object getCellEditorValue() {
		return plotProperty;
	}

	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row,
			int column) {
		// A null value is accepted here, and edit then cancels it.
		plotProperty = (PlotProperty) value;
		component.setPlotProperty(plotProperty);
		component.setBackground(table.getSelectionBackground());
		// Deferred so the dialog opens after the table has installed the editor component, instead
		// of blocking inside the table's call to this method.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				edit(table);
			}
		});
		return component;
	}

	/**
	 * Shows the dialog; the edited property is a copy, kept only on OK.
	 */
	private void edit(JTable table) {
		if (plotProperty == null) {
			cancelCellEditing();
			return;
		}
		PropertyPanel panel = new PropertyPanel();
		// In the build pass, the visit adds only the rows that this type of property needs and
		// fills them with its current values.
		plotProperty.accept(panel);
		int answer = JOptionPane.showConfirmDialog(table, panel, "Plot properties", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) {
			cancelCellEditing();
			return;
		}
		// The edited property itself is never changed. Only the new object receives the values
		// from the dialog.
		PlotProperty copy = (PlotProperty) plotProperty.newInstance();
		// apply must be set before the second visit; otherwise that visit would add a second set
		// of controls instead of reading them.
		panel.apply = true;
		// The apply branch reads only the controls that the build branch of the same visit method
		// created, so this object has to be of the edited property's type.
		copy.accept(panel);
		plotProperty = copy;
		// Stopping the edit makes the table take getCellEditorValue, which is now the new object.
		stopCellEditing();
	}

	/**
	 * Controls of the parts a property has. Visiting the edited property builds them; visiting the
	 * copy, once apply is set, writes their values into it.
	 */
	private static class PropertyPanel extends JPanel implements PlotPropertyVisitor {

		private static final long serialVersionUID = 5350643909130537284L;

		/**
		 * False while the dialog is built, true for the pass that writes the values.
		 */
		private boolean apply = false;
		private JStrokeChooser strokeChooser;
		private ColorButton colorButton;
		private PlotMarkChooser markChooser;
		private JCheckBox xErrors;
		private JCheckBox yErrors;
		/**
		 * Next free grid row. Each addRow puts a label in column 0 and the control in column 1 of
		 * this row.
		 */
		private int rows = 0;

		PropertyPanel() {
			super(new GridBagLayout());
		}

		private void addRow(String label, JComponent c) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = rows;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(4, 4, 4, 4);
			add(new JLabel(label), gbc);
			gbc.gridx = 1;
			// Reusing the constraints object with only gridx changed works because GridBagLayout
			// copies the constraints when a component is added.
			add(c, gbc);
			rows++;
		}

		private void addStroke(BasicStroke stroke, Color color) {
			strokeChooser = new JStrokeChooser();
			strokeChooser.setSelectedStroke(stroke);
			strokeChooser.setSelectedColor(color);
			addRow("Line : ", strokeChooser);
		}

		private void addMark(PlotMark mark) {
			markChooser = new PlotMarkChooser();
			markChooser.setPlotMark(mark);
			addRow("Mark : ", markChooser);
		}

		private JCheckBox addErrors(String label, boolean available, boolean shown) {
			JCheckBox result = new JCheckBox();
			result.setSelected(shown);
			// A disabled box still shows the stored choice, and that choice is written back as
			// shown.
			result.setEnabled(available);
			addRow(label, result);
			return result;
		}

		/**
		 * A line set to none keeps the former stroke.
		 */
		private BasicStroke getStroke(BasicStroke former) {
			// The colour is read separately through getSelectedColor, so choosing no line still
			// updates the colour.
			return (strokeChooser.getSelectedStroke() != null) ? strokeChooser.getSelectedStroke() : former;
		}

		public void visitContinuousPlotProperty(ContinuousPlotProperty pp) {
			if (!apply) {
				// A continuous plot gets a line and a single errors check box, kept in yErrors.
				// xErrors is left unset.
				addStroke(pp.getStroke(), pp.getColor());
				yErrors = addErrors("Show errors : ", pp.isErrorsAvailable(), pp.isShowErrors());
			} else {
				// Here the colour comes from the line chooser, not from a colour button.
				pp.setColor(strokeChooser.getSelectedColor());
				pp.setStroke(getStroke(pp.getStroke()));
				pp.setShowErrors(yErrors.isSelected());
			}
		}

		public void visitPonctualPlotProperty(PonctualPlotProperty pp) {
			if (!apply) {
				// Point plots have no line, so their colour has its own button.
				colorButton = new ColorButton("Plot color");
				colorButton.setSelectedColor(pp.getColor());
				addRow("Color : ", colorButton);
				addMark(pp.getPlotMark());
				xErrors = addErrors("Show X errors : ", pp.isXErrorsAvailable(), pp.isShowXErrors());
				yErrors = addErrors("Show Y errors : ", pp.isYErrorsAvailable(), pp.isShowYErrors());
			} else {
				pp.setColor(colorButton.getSelectedColor());
				pp.setPlotMark(markChooser.getPlotMark());
				pp.setShowXErrors(xErrors.isSelected());
				pp.setShowYErrors(yErrors.isSelected());
			}
		}

		public void visitRaysPlotProperty(RaysPlotProperty pp) {
			if (!apply) {
				// Rays get both a line, whose chooser also gives their colour, and a mark.
				addStroke(pp.getStroke(), pp.getColor());
				addMark(pp.getPlotMark());
				xErrors = addErrors("Show X errors : ", pp.isXErrorsAvailable(), pp.isShowXErrors());
				yErrors = addErrors("Show Y errors : ", pp.isYErrorsAvailable(), pp.isShowYErrors());
			} else {
				pp.setColor(strokeChooser.getSelectedColor());
				pp.setStroke(getStroke(pp.getStroke()));
				pp.setPlotMark(markChooser.getPlotMark());
				pp.setShowXErrors(xErrors.isSelected());
				pp.setShowYErrors(yErrors.isSelected());
			}
		}
	}
}
