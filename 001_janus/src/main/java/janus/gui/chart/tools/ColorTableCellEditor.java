/*
 * Table cell editor for Color values that shows a borderless button and opens a modal color
 * chooser when it is clicked. The chooser and its dialog are created lazily and reused across
 * edits. currentColor carries the color in from the table and back out through getCellEditorValue.
 */
package janus.gui.chart.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

public class ColorTableCellEditor extends DefaultCellEditor {
	private JColorChooser colorChooser = null;
	private JDialog colorChooserDialog = null;
	private JButton editorButton = new JButton();
	private Color currentColor;

	public ColorTableCellEditor() {
		// The combo box only satisfies the DefaultCellEditor constructor; the button replaces it
		// as the editor component on the next lines.
		super( new JComboBox() );
		editorButton.setBorderPainted(false);

		editorComponent = editorButton;
		setClickCountToStart(1);

		// 1st listener notifies JTable to stop editing, after the button has been pressed
		editorButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				fireEditingStopped();
			}
		});

		// 2nd listener activates the color chooser dialog
		editorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editorButton.setBackground(currentColor);
				getColorChooser().setColor(currentColor);
				// The dialog is modal, so this call blocks until the user closes it.
				getColorChooserDialog().setVisible(true);
			}
		});
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	private JColorChooser getColorChooser() {
		if( colorChooser == null ) {
			colorChooser = new JColorChooser();
		}
		return colorChooser;
	}

	private JDialog getColorChooserDialog() {
		if( colorChooserDialog == null ) {
			ActionListener okListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only OK updates currentColor. Cancel leaves the color the cell had when
					// editing started.
					currentColor = getColorChooser().getColor();
				}
			};
			colorChooserDialog = JColorChooser.createDialog( editorButton, "Color Chooser", true, getColorChooser(), okListener, null);
		}
		return colorChooserDialog;
	}

	public Component getTableCellEditorComponent(JTable table, Object colorObj, boolean isSelected, int row, int column) {
		// Stores the cell's color so that the button listener and getCellEditorValue start from
		// it.
		currentColor = (Color)colorObj;
		return editorComponent;
	}

}
