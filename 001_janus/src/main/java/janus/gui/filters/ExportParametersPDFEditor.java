/*
 * Swing panel that collects PDF export options (paper size, orientation, aspect-ratio flag, and
 * whether text is drawn as shapes or fonts are embedded) and turns them into an
 * ExportImageParametersPDF. The constructor must run initComponents, fillCombos and initialValues
 * in that order. The paper combo first gets placeholder strings, fillCombos replaces them with the
 * SizeItem objects that buildParameters casts, and only then can initialValues match stored names
 * against those items. initialValues and saveValues read and write the same four Settings keys, so
 * the values saved from one panel preselect the next one. buildParameters turns the chosen page
 * rectangle to the selected orientation before using its size as the target dimension.
 */
package janus.gui.filters;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.RectangleReadOnly;

import janus.filters.ExportImageParametersPDF;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.filters.ImageExportable;
import janus.gui.EditorException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.brametro.settings.Settings;

public class ExportParametersPDFEditor extends JPanel implements
    ExportParametersPanel {
  private ButtonGroup buttonGroup;
  private JCheckBox jCheckBoxKeepAspectRatio;
  private JComboBox jComboBoxOrientation;
  private JComboBox jComboBoxPaperSize;
  private JLabel jLabelOrientation;
  private JLabel jLabelPaperSize;
  private JRadioButton jRadioButtonDrawShapes;
  private JRadioButton jRadioButtonEmbedFonts;

  /**
   * Pairs a display name with an iText page rectangle; the combo shows toString, so the name is
   * both the visible label and the value persisted under the paper-size setting.
   */
  private static class SizeItem {
    private String name;
    private Rectangle rectangle;

    public SizeItem(String name, Rectangle rectangle) {
      this.name = name;
      this.rectangle = rectangle;
    }

    public SizeItem(String itemAsString) {
      if (itemAsString.indexOf('x') > 0) {
        int height = 0;
        int width = 0;
        rectangle = new Rectangle(width, height);
      }
    }

    public Rectangle getRectangle() {
      return rectangle;
    }

    public String toString() {
      return name;
    }
  } // inner class SizeItem

  /**
   * ExportParametersPDFEditor constructor
   */
  public ExportParametersPDFEditor() {
    super();
    initComponents();
    fillCombos();
    initialValues();
  }

  private void initComponents() {
    buttonGroup = new ButtonGroup();
    jLabelOrientation = new JLabel();
    jComboBoxOrientation = new JComboBox();
    jComboBoxPaperSize = new JComboBox();
    jLabelPaperSize = new JLabel();
    jCheckBoxKeepAspectRatio = new JCheckBox();
    jRadioButtonEmbedFonts = new JRadioButton();
    jRadioButtonDrawShapes = new JRadioButton();

    // Rows are fixed by gridy, not by the order of the add calls: paper label 0, paper combo 1,
    // orientation label 2, orientation combo 3, check box 4, then the two radio buttons at 5 and
    // 6.
    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder("PDF Options"));

    jLabelOrientation.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelOrientation.setText("Orientation :");
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(10, 10, 5, 10);
    add(jLabelOrientation, gridBagConstraints);

    jComboBoxOrientation.setModel(new DefaultComboBoxModel(new String[] {
        "Landscape", "Portrait"}
    ));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 10, 10, 10);
    add(jComboBoxOrientation, gridBagConstraints);

    // These strings and the index-2 selection are discarded when fillCombos installs the SizeItem
    // model, so the visible list is edited there.
    jComboBoxPaperSize.setModel(new DefaultComboBoxModel(new String[] {
        "International", "A3", "A4", "A5", "A6", "US Letter", "Legal",
        "Executive"}
    ));
    jComboBoxPaperSize.setSelectedIndex(2);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 10, 10, 10);
    add(jComboBoxPaperSize, gridBagConstraints);

    jLabelPaperSize.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelPaperSize.setText("Paper size :");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(10, 10, 5, 10);
    add(jLabelPaperSize, gridBagConstraints);

    jCheckBoxKeepAspectRatio.setText("Keep aspect ratio");
    jCheckBoxKeepAspectRatio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                                                                       0));
    jCheckBoxKeepAspectRatio.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    add(jCheckBoxKeepAspectRatio, gridBagConstraints);

    // Both radio buttons share buttonGroup, so selecting one clears the other; Embed fonts starts
    // selected, and only the Draw shapes button is ever read.
    buttonGroup.add(jRadioButtonEmbedFonts);
    jRadioButtonEmbedFonts.setSelected(true);
    jRadioButtonEmbedFonts.setText("Embed fonts");
    jRadioButtonEmbedFonts.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioButtonEmbedFonts.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    add(jRadioButtonEmbedFonts, gridBagConstraints);

    buttonGroup.add(jRadioButtonDrawShapes);
    jRadioButtonDrawShapes.setText("Draw shapes");
    jRadioButtonDrawShapes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioButtonDrawShapes.setMargin(new Insets(0, 0, 0, 0));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    add(jRadioButtonDrawShapes, gridBagConstraints);
  }

  private void fillCombos() {
    // Array order sets both the list order and the default, because a DefaultComboBoxModel built
    // from an array selects its first element, so A4 is preselected until initialValues restores a
    // stored name; International is the only size not taken from PageSize and is built as 595 by
    // 791 points.
    SizeItem[] availableSizes = new SizeItem[] {new SizeItem("A4", PageSize.A4),
        new SizeItem("Letter", PageSize.LETTER),
        new SizeItem("International", new RectangleReadOnly(595f, 791f)),
        new SizeItem("A3", PageSize.A3), new SizeItem("A5", PageSize.A5),
        new SizeItem("A6", PageSize.A6), new SizeItem("Ledger", PageSize.LEDGER),
        new SizeItem("Legal", PageSize.LEGAL),
        new SizeItem("Executive", PageSize.EXECUTIVE)
    };
    getJComboBoxPaperSize().setModel(new DefaultComboBoxModel(availableSizes));
    // Makes the drop-down tall enough to list every size without scrolling.
    getJComboBoxPaperSize().setMaximumRowCount(availableSizes.length);
  }

  public ExportParameters buildParameters(Exportable exportable) throws
      EditorException {
    // Any Exportable that is not an ImageExportable fails here with a ClassCastException before
    // any parameters are built.
    ImageExportable imageExportable = (ImageExportable) exportable;

    ExportImageParametersPDF result = new ExportImageParametersPDF();

    // Orientation
    String orientation = String.valueOf(getJComboBoxOrientation().getSelectedItem());
    result.setOrientation(orientation);
    // Paper size
    Rectangle size = ( (SizeItem) getJComboBoxPaperSize().getSelectedItem()).
        getRectangle();
    // Most PageSize rectangles are portrait (Ledger is not), and rotate swaps width and height
    // when the shape does not match the orientation: A4 595x842 points becomes 842x595.
    if ("Landscape".equals(orientation) == size.getWidth() < size.getHeight()) {
      size = size.rotate();
    }

    result.setSourceDimension(imageExportable.getPreferredExportDimension());
    // The int casts truncate any fractional point size toward zero.
    result.setTargetDimension(new Dimension((int) size.getWidth(),
                                            (int) size.getHeight()));
    // aspect ratio
    result.setKeepAspectRatio(getJCheckBoxKeepAspectRatio().isSelected());
    // font encoding
    result.setDrawShapes(getJRadioButtonDrawShapes().isSelected());

    return result;
  }

  public void initialValues() {
    String paperSize = Settings.getString("export.image.pdf.paper_size");
    // A missing or empty setting, or a name that matches no item, leaves A4, the first item,
    // selected.
    if (paperSize != null && paperSize.length() > 0) {
      // the paper size is stored by name, the combo holds SizeItem objects
      JComboBox paperSizes = getJComboBoxPaperSize();
      for (int i = 0; i < paperSizes.getItemCount(); i++) {
        if (paperSize.equals(String.valueOf(paperSizes.getItemAt(i)))) {
          paperSizes.setSelectedIndex(i);
          break;
        }
      }
    }
    String orientation = Settings.getString("export.image.pdf.orientation");
    if (orientation != null && orientation.length() > 0) {
      // A non-editable JComboBox ignores a value that is not one of its items, so an unknown
      // stored orientation keeps the current selection, Landscape by default.
      getJComboBoxOrientation().setSelectedItem(orientation);
    }
    getJCheckBoxKeepAspectRatio().setSelected(Settings.getBoolean(
        "export.image.pdf.keep_aspect_ratio"));
    // During construction a false flag leaves Embed fonts, selected in initComponents, as the
    // active button.
    getJRadioButtonDrawShapes().setSelected(Settings.getBoolean(
        "export.image.pdf.draw_shapes"));
  }

  public void saveValues() {
    // The paper size is saved as SizeItem.toString, the same name initialValues looks up.
    Settings.setString("export.image.pdf.paper_size",
                       String.valueOf(getJComboBoxPaperSize().getSelectedItem()));
    Settings.setString("export.image.pdf.orientation",
                       String.valueOf(getJComboBoxOrientation().getSelectedItem()));
    Settings.setBoolean("export.image.pdf.keep_aspect_ratio",
                        getJCheckBoxKeepAspectRatio().isSelected());
    Settings.setBoolean("export.image.pdf.draw_shapes",
                        getJRadioButtonDrawShapes().isSelected());
  }

  private JCheckBox getJCheckBoxKeepAspectRatio() {
    return jCheckBoxKeepAspectRatio;
  }

  private JComboBox getJComboBoxOrientation() {
    return jComboBoxOrientation;
  }

  private JComboBox getJComboBoxPaperSize() {
    return jComboBoxPaperSize;
  }

  private JRadioButton getJRadioButtonEmbedFonts() {
    return jRadioButtonEmbedFonts;
  }

  private JRadioButton getJRadioButtonDrawShapes() {
    return jRadioButtonDrawShapes;
  }

  /**
  * @see janus.gui.filters.ExportParametersPanel#setTitle(java.lang.String)
  */
  public void setTitle(String title) {
    // Replaces the "PDF Options" border set in initComponents with one showing the given title.
    setBorder(BorderFactory.createTitledBorder(title));
  }

}
