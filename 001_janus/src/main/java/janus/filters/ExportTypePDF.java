/*
 * Writes an image export as a one-page PDF through the iText library. export sizes the page to the
 * target dimension, opens a document bound to the caller's output stream, and takes a Graphics2D
 * on the page's direct content. The exportable renders into that graphics, then the document is
 * closed. The font mapper is created lazily and kept on the single shared instance, so later
 * exports reuse it.
 */
package janus.filters;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import janus.gui.filters.ExportParametersPDFEditor;
import janus.gui.filters.ExportParametersPanel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ExportTypePDF extends ExportType {
  private static final Logger logger = Logger.getLogger(ExportTypePDF.exportTypePDFClass == null ? ExportTypePDF.exportTypePDFClass = classForName("janus.filters.ExportTypePDF") : ExportTypePDF.exportTypePDFClass);

  private static ExportTypePDF instance = null;

  private ExportTypePDF() {
    super("pdf", "PDF (Portable Document Format)");
  }

  /**
   * Created on the first call and reused afterwards; the constructor is private.
   */
  public static ExportTypePDF getInstance() {
    if (instance == null) {
      instance = new ExportTypePDF();
    }
    return instance;
  }

  public ExportParametersPanel getSpecificPanel() {
    return new ExportParametersPDFEditor();
  }

  /**
   * Built on the first export that keeps text as text, then reused by every such export.
   */
  private FontMapper lazyFontMapper = null;
  public void export(Exportable toExport, ExportParameters parameters) throws IOException {
    ExportImageParametersPDF imageParameters = (ExportImageParametersPDF) parameters;
    ImageExportable imageExportable = (ImageExportable) toExport;
    logger.debug("export");
    Dimension size = imageParameters.getTargetDimension();
    Graphics2D g2d = null;
    try {
      // The page size is given as text holding the two numbers: a 400 by 300 target gives "400
      // 300".
      Rectangle pageSize = PageSize.getRectangle(size.width + " " + size.height);
      Document document = new Document();
      document.addTitle("JANIS");
      document.addAuthor("Example Databank - JANIS");
      document.addSubject("JANIS");
      document.addCreationDate();
      document.addCreator("Example Databank - JANIS - developped by Alex Sample and Robin Example");
      document.setPageSize(pageSize);
      document.setPageCount(1);
      // The writer is attached before document.open(), and the metadata and page size set above
      // take effect when the document opens.
      PdfWriter writer = PdfWriter.getInstance(document, imageParameters.getOutputStream());
      document.open();
      PdfContentByte cb = writer.getDirectContent();
      // With drawShapes set, text is drawn as outlines and needs no font mapping; otherwise text
      // stays text and the font mapper picks PDF fonts for the AWT fonts.
      if (imageParameters.drawShapes()) {
        g2d = cb.createGraphicsShapes(size.width, size.height);
      } else {
        if (lazyFontMapper == null) {
          lazyFontMapper = new UnicodeFontMapper();
        }
        g2d = cb.createGraphics(size.width, size.height, lazyFontMapper);
      }
      // Transparency here depends on the margin color: null leaves the background unset, and any
      // other color fills the whole page.
      boolean transparent = imageExportable.getExportMarginColor() == null;
      if (transparent) {
        g2d.setBackground(null);
      } else {
        g2d.setColor(imageExportable.getExportMarginColor());
        g2d.fillRect(0, 0, size.width, size.height);
      }
      // The clip keeps all rendering inside the page area.
      g2d.setClip(0, 0, size.width, size.height);
      // Keeping the aspect ratio applies the parameters' transform and renders at the source
      // dimension; otherwise rendering uses the page size.
      if (imageParameters.isKeepAspectRatio()) {
        g2d.setTransform(imageParameters.getTransform());
        imageExportable.imageRender(g2d, imageParameters.getSourceDimension());
      } else {
        imageExportable.imageRender(g2d, size);
      }
      g2d.dispose();
      document.close();
      writer.close();
    } catch (DocumentException ioe) {
      logger.error(ioe);
    } finally {
      // The finally block disposes the graphics even when rendering throws.
      if (g2d != null) {
        g2d.dispose();
      }
    }
  }

  public String getSettingsPrefix() {
    return "export.image.pdf.";
  }

  static Class exportTypePDFClass;
  static Class classForName(String s) { try { return Class.forName(s); } catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); } }
}
