/*
 * A button whose icon is a swatch of the current color. A click opens JColorChooser seeded with
 * that color. A confirmed choice goes through setSelectedColor, which repaints and fires the bound
 * "selectedColor" change that the choosers listen to.
 */
package org.brametro.tools.fillchooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a color; clicking it opens a color dialog. The color is the bound property
 * "selectedColor". Used by the fill, stroke and font choosers.
 */
public class ColorButton extends JButton
{
  private static final long serialVersionUID = 5350643909130537284L;

  private Color selectedColor = Color.black;

  public ColorButton(final String dialogTitle)
  {
    setIcon(new Icon()
    {
      public int getIconWidth()
      {
        return 24;
      }

      public int getIconHeight()
      {
        return 12;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
        // A disabled button paints its background instead of the color, so only the outline shows.
        g.setColor(c.isEnabled() ? selectedColor : c.getBackground());
        g.fillRect(x, y, getIconWidth(), getIconHeight());
        g.setColor(c.getForeground());
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
      }
    });
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Color c = JColorChooser.showDialog(ColorButton.this, dialogTitle, selectedColor);
        // showDialog returns null on cancel, so the color stays unchanged.
        if (c != null)
        {
          setSelectedColor(c);
        }
      }
    });
  }

  public Color getSelectedColor()
  {
    return selectedColor;
  }

  public void setSelectedColor(Color color)
  {
    Color old = selectedColor;
    selectedColor = color;
    repaint();
    // Swing fires no event when the old and new colors are equal.
    firePropertyChange("selectedColor", old, color);
  }
}
