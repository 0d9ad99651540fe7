/*
 * Accessory panel of the File > Open chooser: a combo box of the formats the files are read in.
 * The combo box is created lazily on first use and shows each format by its code, with its short
 * description as tooltip. getFormat returns the current choice.
 */
package janus.gui.database;

import janus.format.FormatId;
import janus.format.auto.AUTO_FormatId;
import janus.format.boxer.BOXER_FormatId;
import janus.format.cinda.CINDA_FormatId;
import janus.format.endf.ENDF_FormatId;
import janus.format.errorr.ERRORR_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.gendf.GENDF_FormatId;
import janus.format.inter.INTER_FormatId;
import janus.format.nubase.NUBASE_FormatId;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Accessory of the File &gt; Open chooser: the format of the files to open, automatic detection
 * by default.
 */
public class OpenFileChooserAccessory extends JPanel {

  private static final long serialVersionUID = 5350643909130537284L;

  /**
   * The combo lists the formats in this order; AUTO is first, so it is the one selected when the
   * combo is created.
   */
  public static final FormatId[] FORMATS = { AUTO_FormatId.INSTANCE, ENDF_FormatId.INSTANCE,
      GENDF_FormatId.INSTANCE, EXFOR_FormatId.INSTANCE, CINDA_FormatId.INSTANCE,
      NUBASE_FormatId.INSTANCE, INTER_FormatId.INSTANCE, ERRORR_FormatId.INSTANCE,
      BOXER_FormatId.INSTANCE };

  /**
   * Created by getJComboBoxFormat on first call, so the constructor and getFormat share one
   * instance.
   */
  private JComboBox jComboBoxFormat = null;

  public OpenFileChooserAccessory() {
    super(new BorderLayout());
    setName("OpenFileChooserAccessory");
    setBorder(BorderFactory.createTitledBorder("Format"));
    add(getJComboBoxFormat(), BorderLayout.NORTH);
  }

  /**
   * @return the format chosen for the files
   */
  public FormatId getFormat() {
    return (FormatId) getJComboBoxFormat().getSelectedItem();
  }

  private JComboBox getJComboBoxFormat() {
    if (jComboBoxFormat == null) {
      jComboBoxFormat = new JComboBox(FORMATS);
      jComboBoxFormat.setName("JComboBoxFormat");
      jComboBoxFormat.setRenderer(new DefaultListCellRenderer() {
        private static final long serialVersionUID = 5350643909130537284L;

        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
          FormatId formatId = (FormatId) value;
          // The code string is rendered instead of the FormatId's toString.
          super.getListCellRendererComponent(list, formatId.code(), index, isSelected, cellHasFocus);
          setToolTipText(formatId.getShortDescription());
          // The same renderer component is reused for every cell, as DefaultListCellRenderer
          // allows.
          return this;
        }
      });
    }
    return jComboBoxFormat;
  }
}
