/*
 * Keeps a zoom value, 25 at start, in step between an editable combo box of preset levels and a
 * slider running from 1 to 500. A change made in either control is checked and passed to setZoom.
 * setZoom stores the value and writes it back into both controls while the aligning flag is set,
 * so their listeners ignore that echo. It then fires a "zoom" property change for outside
 * listeners. The main method shows the panel in a test bench with two buttons that call setZoom.
 */
package janus.gui.chart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.brametro.tools.JComponentTestBench;

public class ZoomPanel extends JPanel implements ItemListener, ChangeListener {


  private static final int ZOOM_DEFAULT = 25;
  private static final Integer[] COMBO_ZOOM_LEVELS = new Integer[] {
    new Integer(5),
    new Integer(25),
    new Integer(50),
    new Integer(100),
    new Integer(150),
    new Integer(200),
    new Integer(300),
    new Integer(400) };

  private JComboBox jCombo;
  private JSlider jSlider;
  /**
   * True only while setZoom writes into the two controls; both listeners test it so that the
   * resulting events do not call setZoom again.
   */
  private boolean aligning;

  public static final String PROPERTY_ZOOM = "zoom";
  private int zoom = ZOOM_DEFAULT;

  public ZoomPanel() {
    super(new BorderLayout());
    setName("ZoomPanel");

    add(getJCombo(), BorderLayout.WEST);
    add(getJSlider(), BorderLayout.CENTER);
  }

  public int getZoom() {
    return zoom;
  }

  public void setZoom(int zoom) {
    int oldZoom = this.zoom;
    this.zoom = zoom;
    aligning = true;
    // Because the combo is editable, a value that is not a preset, such as 37, is still shown as
    // the selection.
    getJCombo().setSelectedItem(new Integer(zoom));
    getJSlider().setValue(zoom);
    aligning = false;
    // Component.firePropertyChange with int values does nothing when old and new are equal, so
    // setting the same zoom again notifies no one.
    firePropertyChange(PROPERTY_ZOOM, oldZoom, zoom);
  }

  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JComponentTestBench bench = new JComponentTestBench(new ZoomPanel(), 2);
      bench.addButton("setZoom(25)", "setZoom", int.class, new Integer(25));
      bench.addButton("setZoom(37)", "setZoom", int.class, new Integer(37));
      bench.go();
    } catch (Throwable exception) {
      exception.printStackTrace(System.out);
    }
  }

  private JComboBox getJCombo() {
    if (jCombo == null) {
      jCombo = new JComboBox(COMBO_ZOOM_LEVELS);
      jCombo.setMaximumRowCount(COMBO_ZOOM_LEVELS.length);
      // The width is fixed at 50 pixels, and the height is taken from this panel's preferred size
      // at the moment the combo is first built.
      Dimension dim = getPreferredSize();
      jCombo.setPreferredSize(new Dimension(50, dim.height));
      jCombo.setEditable(true);
      jCombo.setSelectedItem(new Integer(zoom));
      jCombo.addItemListener(this);
    }
    return jCombo;
  }

  private JSlider getJSlider() {
    if (jSlider == null) {
      jSlider = new JSlider();
      jSlider.setPaintLabels(false);
      jSlider.setPaintTicks(false);
      // The slider's limits of 1 and 500 match the bounds that itemStateChanged enforces on typed
      // values.
      jSlider.setMinimum(1);
      jSlider.setMaximum(500);
      jSlider.setRequestFocusEnabled(false);
      jSlider.setValue(zoom);
      jSlider.addChangeListener(this);
    }
    return jSlider;
  }

  public void itemStateChanged(ItemEvent evt) {
    if (evt.getSource() == getJCombo() &&
        !aligning && evt.getStateChange() == ItemEvent.SELECTED
        ) {
      Object obj = getJCombo().getSelectedItem();
      Integer newZoom  = null;
      // The item is an Integer when picked from the list and a String when typed into the editor.
      if (obj instanceof Integer) {
        newZoom = (Integer)obj;
      } else if (obj instanceof String) {
        try {
          newZoom = new Integer((String)obj);
        } catch (NumberFormatException e) {
          // After a parse failure newZoom stays null, so the zoom is left as it was.
          JOptionPane.showMessageDialog(getJCombo(), "Enter a number between 1 and 500", "Zoom", JOptionPane.ERROR_MESSAGE);
        }
      }
      if (newZoom != null) {
        int z = newZoom.intValue();
        // For example, typing 600 shows the maximum message and leaves the stored zoom unchanged.
        if (z < 1) {
          JOptionPane.showMessageDialog(getJCombo(), "Minimum zoom is 1", "Zoom", JOptionPane.ERROR_MESSAGE);
        } else if (z > 500) {
          JOptionPane.showMessageDialog(getJCombo(), "Maximum zoom is 500", "Zoom", JOptionPane.ERROR_MESSAGE);
        } else {
          setZoom(z);
        }
      }
    }
  }

  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == getJSlider()
        && !aligning) {
      // The slider fires change events during a drag, so each intermediate value goes through
      // setZoom and fires its own property change.
      setZoom(jSlider.getValue());
    }
  }

}
