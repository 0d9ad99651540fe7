/*
 * Edits a BasicStroke, or null for no line, and a line color through a style combo, a width
 * spinner and a ColorButton. The combo's index picks a dash array from STYLE_DASHES, and index 0
 * means no stroke. The spinner rebuilds the current stroke with the new width. Both go through
 * setSelectedStroke, which stores the stroke, syncs the controls again under the updating flag and
 * fires "selectedStroke". The color lives only in the button, and its events are fired again as
 * this panel's "selectedColor".
 */
package org.brametro.tools.strokechooser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.fillchooser.ColorButton;

/**
 * Chooses how a line is drawn: its style (none, solid, dashed...), width and color. The choices are
 * the bound properties "selectedStroke" (a BasicStroke, null for no line) and "selectedColor".
 */
public class JStrokeChooser extends JPanel
{
  private static final long serialVersionUID = 5350643909130537284L;

  private static final String[] STYLE_NAMES = { "None", "Solid", "Dashed", "Dotted", "Dash-dot" };
  /** dash arrays of the styles, null for solid */
  private static final float[][] STYLE_DASHES = { null, null, { 6f, 4f }, { 1f, 3f }, { 6f, 3f, 1f, 3f } };
  private static final int STYLE_NONE = 0;

  private final JComboBox jComboBoxStyle = new JComboBox(STYLE_NAMES);
  /**
   * Widths run from 0.5 to 20 in steps of 0.5, starting at 1, the width of new BasicStroke().
   */
  private final JSpinner jSpinnerWidth = new JSpinner(new SpinnerNumberModel(1.0, 0.5, 20.0, 0.5));
  private final ColorButton colorButton = new ColorButton("Line color");
  private BasicStroke selectedStroke = new BasicStroke();
  /** true while the controls are set from the properties, so they send nothing back */
  private boolean updating = false;

  public JStrokeChooser()
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 0));
    add(jComboBoxStyle);
    add(new JLabel("Width"));
    add(jSpinnerWidth);
    add(colorButton);
    updateControls();

    jComboBoxStyle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int style = jComboBoxStyle.getSelectedIndex();
        if (!updating && style >= 0)
        {
          setSelectedStroke(style == STYLE_NONE ? null : buildStroke(STYLE_DASHES[style]));
        }
      }
    });
    jSpinnerWidth.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // With no line the width has nothing to apply to; updateControls also disables the spinner
        // in that case.
        if (!updating && selectedStroke != null)
        {
          // Reusing the current dash array keeps the style, so only the width changes.
          setSelectedStroke(buildStroke(selectedStroke.getDashArray()));
        }
      }
    });
    colorButton.addPropertyChangeListener("selectedColor", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        firePropertyChange("selectedColor", evt.getOldValue(), evt.getNewValue());
      }
    });
  }

  /**
   * @return a stroke of the width shown, keeping the ends and joins of the selected stroke.
   */
  private BasicStroke buildStroke(float[] dash)
  {
    float width = ((Number) jSpinnerWidth.getValue()).floatValue();
    BasicStroke base = selectedStroke != null ? selectedStroke : new BasicStroke();
    return new BasicStroke(width, base.getEndCap(), base.getLineJoin(), base.getMiterLimit(), dash,
        dash == null ? 0f : base.getDashPhase());
  }

  private void updateControls()
  {
    updating = true;
    try
    {
      boolean line = selectedStroke != null;
      int style = STYLE_NONE;
      if (line)
      {
        // a dash array that is none of the styles leaves the combo without selection
        style = -1;
        // The loop starts at 1 because indexes 0 and 1 both hold null, and a solid stroke must map
        // to Solid, not None.
        for (int i = 1; i < STYLE_DASHES.length; i++)
        {
          if (Arrays.equals(STYLE_DASHES[i], selectedStroke.getDashArray()))
          {
            style = i;
          }
        }
        // The width is shown only for a line; with no line the spinner keeps its last value.
        jSpinnerWidth.setValue(new Double(selectedStroke.getLineWidth()));
      }
      jComboBoxStyle.setSelectedIndex(style);
      jSpinnerWidth.setEnabled(isEnabled() && line);
      colorButton.setEnabled(isEnabled() && line);
    }
    finally
    {
      updating = false;
    }
  }

  public BasicStroke getSelectedStroke()
  {
    return selectedStroke;
  }

  public void setSelectedStroke(BasicStroke stroke)
  {
    BasicStroke old = selectedStroke;
    selectedStroke = stroke;
    updateControls();
    firePropertyChange("selectedStroke", old, stroke);
  }

  public Color getSelectedColor()
  {
    return colorButton.getSelectedColor();
  }

  public void setSelectedColor(Color color)
  {
    colorButton.setSelectedColor(color);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    jComboBoxStyle.setEnabled(enabled);
    // updateControls applies the enabled rule again to the spinner and the button; the rule
    // depends on whether a line is set.
    updateControls();
  }
}
