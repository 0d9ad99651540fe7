/*
 * Pairs a check box with a ColorButton to edit an optional Fill. Both controls go through
 * setSelectedFill, which is also the public setter: it syncs the check box and the button and then
 * fires "selectedFill". Checking the box creates a Fill from the button's current color. A color
 * change while the box is checked replaces the Fill.
 */
package org.brametro.tools.fillchooser;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Chooses how an area is filled: a "Fill" check box (unchecked: no fill) and the fill color. The
 * choice is the bound property "selectedFill", a {@link Fill} or null.
 */
public class JFillChooser extends JPanel
{
  private static final long serialVersionUID = 5350643909130537284L;

  private final JCheckBox jCheckBoxFill = new JCheckBox("Fill");
  private final ColorButton colorButton = new ColorButton("Fill color");
  private Fill selectedFill = null;

  public JFillChooser()
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    add(jCheckBoxFill);
    add(colorButton);
    colorButton.setEnabled(false);
    jCheckBoxFill.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setSelectedFill(jCheckBoxFill.isSelected() ? new Fill(colorButton.getSelectedColor()) : null);
      }
    });
    colorButton.addPropertyChangeListener("selectedColor", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        if (jCheckBoxFill.isSelected())
        {
          setSelectedFill(new Fill(colorButton.getSelectedColor()));
        }
      }
    });
  }

  public Fill getSelectedFill()
  {
    return selectedFill;
  }

  public void setSelectedFill(Fill fill)
  {
    Fill old = selectedFill;
    selectedFill = fill;
    jCheckBoxFill.setSelected(fill != null);
    // The button is usable only while a fill exists and the panel itself is enabled; setEnabled
    // applies the same rule.
    colorButton.setEnabled(isEnabled() && fill != null);
    // The button is updated only when its color differs. Its change event calls back into this
    // method, and the nested call finds equal colors and stops there.
    if (fill != null && !fill.getColor().equals(colorButton.getSelectedColor()))
    {
      colorButton.setSelectedColor(fill.getColor());
    }
    firePropertyChange("selectedFill", old, fill);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    jCheckBoxFill.setEnabled(enabled);
    colorButton.setEnabled(enabled && selectedFill != null);
  }
}
