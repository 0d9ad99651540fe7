/*
 * Groups the image export formats under the settings prefix export.image. and builds their single
 * instances into one static list on the first call to getAvailableTypes. Every later call returns
 * that same list object.
 */
package janus.filters;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExportImage extends ExportFamily {
  /**
   * The class is looked up by name on first use and kept in exportImageClass. classForName turns a
   * ClassNotFoundException into a NoClassDefFoundError.
   */
  private static final Logger logger = Logger.getLogger(ExportImage.exportImageClass == null ? ExportImage.exportImageClass = classForName("janus.filters.ExportImage") : ExportImage.exportImageClass);

  private static List availableExportTypes = null;

  public String getSettingsPrefix() {
    return "export.image.";
  }

  /**
   * Synchronized so that two threads making the first call cannot both build the list. The list
   * holds seven types, EMF first and PDF last, and all callers share it, so a change made by one
   * caller is seen by every later one.
   */
  public synchronized List getAvailableTypes() {
    if (availableExportTypes == null) {
      availableExportTypes = new ArrayList();
      availableExportTypes.add(ExportTypeEMF.getInstance());
        availableExportTypes.add(ExportTypeEMZ.getInstance());
        availableExportTypes.add(ExportTypeWMF.getInstance());
      availableExportTypes.add(ExportTypePNG.getInstance());
        availableExportTypes.add(ExportTypePS.getInstance());
        availableExportTypes.add(ExportTypeEPS.getInstance());
      availableExportTypes.add(ExportTypePDF.getInstance());
    }
    return availableExportTypes;
  }

    static Class exportImageClass;
    static Class classForName(String s) { try { return Class.forName(s); } catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); } }
}
