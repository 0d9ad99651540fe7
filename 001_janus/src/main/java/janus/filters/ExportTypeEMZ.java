/*
 * Writes an image export as a gzip-compressed Enhanced Metafile. It uses the same drawing steps as
 * the EMF export, but the caller's output stream is wrapped in a GZIP stream first. One shared
 * instance serves every export, and its option panel shows compression as switched on and
 * unchangeable.
 */
package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.emf.EMFGraphics2D;

public class ExportTypeEMZ extends ExportType {
  private static final Logger logger = Logger.getLogger(ExportTypeEMZ.exportTypeEMZClass == null ? ExportTypeEMZ.exportTypeEMZClass = classForName("janus.filters.ExportTypeEMZ") : ExportTypeEMZ.exportTypeEMZClass);

  private static ExportTypeEMZ instance = null;

  private ExportTypeEMZ() {
    super("emz", "EMZ (Compressed Windows Enhanced Metafile)");
  }

  /**
   * Created on the first call and reused afterwards; the private constructor leaves this as the
   * only way to get one.
   */
  public static ExportTypeEMZ getInstance() {
    if (instance == null) {
      instance = new ExportTypeEMZ();
    }
    return instance;
  }


  /**
   * The compression box is shown checked and disabled, since this format is compressed in every
   * case.
   */
  public ExportParametersPanel getSpecificPanel() {
    ExportParametersEMFEditor panel = new ExportParametersEMFEditor();
    panel.setTitle("EMZ options");
    panel.getJCheckBoxCompressed().setVisible(true);
    panel.getJCheckBoxCompressed().setSelected(true);
    panel.getJCheckBoxCompressed().setEnabled(false);
    return panel;
  }

  public void export(Exportable toExport, ExportParameters parameters) throws IOException {
    ExportImageParametersEMF imageParameters = (ExportImageParametersEMF) parameters;
    ImageExportable imageExportable = (ImageExportable) toExport;
    logger.debug("export");
    // Everything the metafile writer emits passes through the GZIP wrapper before it reaches the
    // caller's stream, so the output holds compressed EMF data.
    OutputStream outputStream = new GZIPOutputStream(imageParameters.getOutputStream());
    Dimension size = imageParameters.getTargetDimension();
    EMFGraphics2D g = new EMFGraphics2D(outputStream, size);
    g.writeComment("Created by JANIS (http://www.databank.example/janis/)");
    g.setCreator("JANIS");
    g.startExport();
    // Transparent output sets no background; otherwise the margin color fills the full target area
    // and becomes the background.
    if (imageParameters.isTransparent()) {
      g.setBackground(null);
    } else {
      g.setColor(imageExportable.getExportMarginColor());
      g.fillRect(0, 0, size.width, size.height);
      g.setBackground(imageExportable.getExportMarginColor());
    }
    // Keeping the aspect ratio applies the parameters' transform and renders at the source
    // dimension; otherwise rendering uses the target size directly.
    if (imageParameters.isKeepAspectRatio()) {
      g.setTransform(imageParameters.getTransform());
      imageExportable.imageRender(g, imageParameters.getSourceDimension());
    } else {
      imageExportable.imageRender(g, size);
    }
    g.endExport();
  }

  /**
   * Uses the same prefix as the EMF export, so saved EMF and EMZ options share one set of settings
   * keys.
   */
  public String getSettingsPrefix() {
    return "export.image.emf.";
  }

  private Dimension getDrawableDimension(Dimension preferred, Dimension deviceSize) {
    return deviceSize;
  }

  static Class exportTypeEMZClass;
  static Class classForName(String s) { try { return Class.forName(s); } catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); } }
}
