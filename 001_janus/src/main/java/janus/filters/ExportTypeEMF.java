/*
 * Writes an image export as a Windows Enhanced Metafile through the FreeHEP EMF graphics, using
 * one shared instance. export casts its arguments to EMF image parameters and an image exportable,
 * then either paints the margin or leaves the background transparent. It then has the exportable
 * render itself, either through the parameters' transform or straight at the target size.
 */
package janus.filters;

import janus.gui.filters.ExportParametersEMFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;
import org.freehep.graphicsio.emf.EMFGraphics2D;

public class ExportTypeEMF extends ExportType {
  private static final Logger logger = Logger.getLogger(ExportTypeEMF.exportTypeEMFClass == null ? ExportTypeEMF.exportTypeEMFClass = classForName("janus.filters.ExportTypeEMF") : ExportTypeEMF.exportTypeEMFClass);
  
  private static ExportTypeEMF instance = null;
  
  private ExportTypeEMF() {
    super("emf", "EMF (Windows Enhanced MetaFile)");
  }
  
  /**
   * Created on the first call and reused afterwards; the constructor is private, so this is the
   * only way to get one.
   */
  public static ExportTypeEMF getInstance() {
    if (instance == null) {
      instance = new ExportTypeEMF();
    }
    return instance;
  }
  
  
  /**
   * The editor is shared with the EMZ export; plain EMF output has no compression, so the
   * compression checkbox is hidden.
   */
  public ExportParametersPanel getSpecificPanel() {
    ExportParametersEMFEditor panel = new ExportParametersEMFEditor();
    panel.getJCheckBoxCompressed().setVisible(false);
    return panel;
  }
  
  public void export(Exportable toExport, ExportParameters parameters) throws IOException {
    ExportImageParametersEMF imageParameters = (ExportImageParametersEMF) parameters;
    ImageExportable imageExportable = (ImageExportable) toExport;
    logger.debug("export");
    OutputStream outputStream = imageParameters.getOutputStream();
    Dimension size = imageParameters.getTargetDimension();
    // The metafile's frame is the target size, and all drawing must happen between startExport and
    // endExport.
    EMFGraphics2D g = new EMFGraphics2D(outputStream, size);
    g.writeComment("Created by JANIS (http://www.databank.example/janis/)");
    g.setCreator("JANIS");
    g.startExport();
    // Transparent output sets no background; otherwise the whole target area is filled with the
    // margin color, which also becomes the background.
    if (imageParameters.isTransparent()) {
      g.setBackground(null);
    } else {
      g.setColor(imageExportable.getExportMarginColor());
      g.fillRect(0, 0, size.width, size.height);
      g.setBackground(imageExportable.getExportMarginColor());
    }
    // With aspect ratio kept, the parameters' transform maps the source size onto the target, so
    // the exportable renders at its source dimension; otherwise it renders directly at the target
    // size.
    if (imageParameters.isKeepAspectRatio()) {
      g.setTransform(imageParameters.getTransform());
      imageExportable.imageRender(g, imageParameters.getSourceDimension());
    } else {
      imageExportable.imageRender(g, size);
    }
    g.endExport();
  }
  
  public String getSettingsPrefix() {
    return "export.image.emf.";
  }
  
  private Dimension getDrawableDimension(Dimension preferred, Dimension deviceSize) {
    return deviceSize;
  }
  
  static Class exportTypeEMFClass;
  static Class classForName(String s) { try { return Class.forName(s); } catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); } }
}
