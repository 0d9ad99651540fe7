/*
 * Edits a Font and a text color through a family combo, a size spinner, bold and italic boxes and
 * a ColorButton, with a label that previews the result. Every control change runs
 * onControlChanged, which builds a new Font from all the controls and passes it to
 * setSelectedFont. That setter stores the font, pushes it back to the controls through
 * updateControls and fires "selectedFont". The updating flag breaks the loop this would form,
 * since setting the controls fires their listeners. The color is not stored here: it lives in the
 * button, and its events are fired again as this panel's "selectedColor".
 */
package org.brametro.tools.fontchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.fillchooser.ColorButton;

/**
 * Chooses a font (family, size, bold, italic) and a text color, with a preview. The choices are the
 * bound properties "selectedFont" and "selectedColor".
 */
public class JFontChooser extends JPanel
{
  private static final long serialVersionUID = 5350643909130537284L;

  private final JComboBox jComboBoxFamily = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
      .getAvailableFontFamilyNames());
  /**
   * Sizes run from 1 to 200 in steps of 1, starting at 12 to match the initial font.
   */
  private final JSpinner jSpinnerSize = new JSpinner(new SpinnerNumberModel(12, 1, 200, 1));
  private final JCheckBox jCheckBoxBold = new JCheckBox("Bold");
  private final JCheckBox jCheckBoxItalic = new JCheckBox("Italic");
  private final ColorButton colorButton = new ColorButton("Text color");
  private final JLabel jLabelPreview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
  private Font selectedFont = new Font("Dialog", Font.PLAIN, 12);
  /** true while the controls are set from the properties, so they send nothing back */
  private boolean updating = false;

  public JFontChooser()
  {
    super(new BorderLayout(0, 4));
    JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    controls.add(jComboBoxFamily);
    controls.add(jSpinnerSize);
    controls.add(jCheckBoxBold);
    controls.add(jCheckBoxItalic);
    controls.add(colorButton);
    add(controls, BorderLayout.NORTH);
    add(jLabelPreview, BorderLayout.CENTER);
    // This runs before any listener is added, so the first sync of the controls and preview
    // triggers nothing.
    updateControls();

    ActionListener onAction = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onControlChanged();
      }
    };
    jComboBoxFamily.addActionListener(onAction);
    jCheckBoxBold.addActionListener(onAction);
    jCheckBoxItalic.addActionListener(onAction);
    jSpinnerSize.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        onControlChanged();
      }
    });
    colorButton.addPropertyChangeListener("selectedColor", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        jLabelPreview.setForeground(colorButton.getSelectedColor());
        // The old and new values are taken from the button's event, so listeners of this panel see
        // the same pair.
        firePropertyChange("selectedColor", evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  private void onControlChanged()
  {
    // The null check covers a combo that holds no families.
    if (updating || jComboBoxFamily.getSelectedItem() == null)
    {
      return;
    }
    // Example: with both boxes checked the style is Font.BOLD | Font.ITALIC, which is 3.
    int style = (jCheckBoxBold.isSelected() ? Font.BOLD : 0) | (jCheckBoxItalic.isSelected() ? Font.ITALIC : 0);
    setSelectedFont(new Font((String) jComboBoxFamily.getSelectedItem(), style,
        ((Number) jSpinnerSize.getValue()).intValue()));
  }

  private void updateControls()
  {
    updating = true;
    try
    {
      // a family not installed here leaves the combo as it was
      jComboBoxFamily.setSelectedItem(selectedFont.getFamily());
      jSpinnerSize.setValue(new Integer(selectedFont.getSize()));
      jCheckBoxBold.setSelected(selectedFont.isBold());
      jCheckBoxItalic.setSelected(selectedFont.isItalic());
      jLabelPreview.setFont(selectedFont);
    }
    finally
    {
      updating = false;
    }
  }

  public Font getSelectedFont()
  {
    return selectedFont;
  }

  public void setSelectedFont(Font font)
  {
    Font old = selectedFont;
    selectedFont = font;
    updateControls();
    // The event fires after updateControls, so listeners find the controls already matching the
    // new font.
    firePropertyChange("selectedFont", old, font);
  }

  public Color getSelectedColor()
  {
    return colorButton.getSelectedColor();
  }

  public void setSelectedColor(Color color)
  {
    colorButton.setSelectedColor(color);
  }
}
