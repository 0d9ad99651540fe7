package janus.filters;

public class ExportImageParametersPDF extends ExportImageParameters {
  
  private String orientation;
  private boolean drawShapes;
  
  /**
   * The label is always "PDF", whatever the settings.
   */
  public String toString() {
    return "PDF";
  }
  
  /**
   * @return Returns the orientation.
   */
  public String getOrientation() {
    return orientation;
  }
  
  /**
   * @param orientation The orientation to set.
   */
  public void setOrientation(String orientation) {
    this.orientation = orientation;
  }
  
  /**
   * @return Returns the drawShapes.
   */
  public boolean drawShapes() {
    // When true, ExportTypePDF draws text as shapes, so no font mapper is needed.
    return drawShapes;
  }
  
  /**
   * @param drawShapes The drawShapes to set.
   */
  public void setDrawShapes(boolean drawShapes) {
    this.drawShapes = drawShapes;
  }
  
}
