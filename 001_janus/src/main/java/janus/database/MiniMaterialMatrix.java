package janus.database;

import janus.database.minimaterials.DecayMiniMaterialState;
import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;
import janus.database.minimaterials.colormodes.ColorModeENDFHalfLifeDiscrete;
import janus.database.minimaterials.colormodes.ColorModeGeneric;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;

/**
 * Matrice de matériaux
 *
 */

public class MiniMaterialMatrix implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Logger for this class
   */
  private static final Logger logger = Logger.getLogger(MiniMaterialMatrix.class);

  private static final String RESOURCE_PREFIX = "z";
  private static final String RESOURCE_SUFFIX = ".c";

  /**
   * matrice par défaut, avec le fond du nuclide chart
   */
  public static final MiniMaterialMatrix EMPTY_MATRIX =
    new MiniMaterialMatrix(new ColorMode[] {new ColorModeGeneric("NUCLIDE CHART")}, true);

  //
  // Membres
  //

  /**
   * les lignes de la matrice
   */
  private MiniMaterialMatrixRow[] rows = new MiniMaterialMatrixRow[0];
  /**
   * z de rows[0]
   * -1=no rows
   */
  private int rowsZMin = -1;
  /**
   * Modes de coloriage
   */
  private final ColorMode[] colorModes; // doit être positionné par le ctor

  //
  // Ctors
  //

  public MiniMaterialMatrix(ColorMode[] colorModes) {
    this(colorModes, true);
  }

  public MiniMaterialMatrix(ColorMode colorMode) {
    this(new ColorMode[] {colorMode}, true);
  }

  private MiniMaterialMatrix(ColorMode[] colorModes, boolean background) {
    this.colorModes = colorModes;
    
    //ajoute le fond
    if (background)
      addBackground();
  }


  //
  // méthodes
  //

  protected void setRows(MiniMaterialMatrixRow[] rows) {
    this.rows = rows;
    // Rows must be contiguous in Z starting at rows[0].getZ(), so that rows[i] holds Z = rowsZMin
    // + i; every index computation in this class relies on that.
    rowsZMin = rows.length > 0 ? rows[0].getZ() : -1;
  }

  protected MiniMaterialMatrixRow[] getRows() {
    return rows;
  }

  /**
   * @return les modes de colorization
   */
  public ColorMode[] getColorModes() {
    return colorModes;
  }

  /**
   * @return le premier point de la matrice, dans le sens du rendu
   */
  public Point getMin() {
    return new Point(getNMin(), getZMin());
  }

  /**
   * @return le dernier point de la matrice de matériaux, dans le sens du
   *         rendu
   */
  public Point getMax() {
    return new Point(getNMax(), getZMax());
  }

  /**
   * @return le Z minimum de la matrice
   */
  public int getZMin() {
    // An empty matrix returns MAX_VALUE here and MIN_VALUE from getZMax, so min > max and any loop
    // over that range runs zero times.
    return rows.length <= 0 ? Integer.MAX_VALUE : rowsZMin;
  }

  /**
   * @return le Z maximum de la matrice
   */
  public int getZMax() {
    return rows.length <= 0 ? Integer.MIN_VALUE : rowsZMin + rows.length - 1;
  }

  /**
   * @param n
   * @return the minimum Z for a given neutron number
   */
  public int getZMin(int n) {
    // Scans every row and returns Integer.MAX_VALUE when no row's chart N range contains n.
    int zMin = Integer.MAX_VALUE;

    for (int iRow = 0; iRow < rows.length; iRow++) {
      int z = iRow + rowsZMin;
      if (rows[iRow].getChartNMin() <= n && n <= rows[iRow].getChartNMax())
        zMin = Math.min(zMin, z);
    }

    return zMin;
  }

  /**
   * @param n
   * @return the maximum Z for a given neutron number
   */
  public int getZMax(int n) {
    int zMax = Integer.MIN_VALUE;

    for (int iRow = 0; iRow < rows.length; iRow++) {
      int z = iRow + rowsZMin;
      if (rows[iRow].getChartNMin() <= n && n <= rows[iRow].getChartNMax())
        zMax = Math.max(zMax, z);
    }

    return zMax;
  }

  /**
   * @return le N minimum de la matrice, en conventions de chart,
   *         Integer.MAX_VALUE si pas de donnees
   */
  public int getNMin() {
    int nMin = Integer.MAX_VALUE;

    for (int i = 0; i < rows.length; i++)
      nMin = Math.min(nMin, rows[i].getChartNMin());

    return nMin;
  }

  /**
   * @return le N maximum de la matrice, en conventions de chart,
   *         Integer.MIN_VALUE si pas de donnees
   */
  public int getNMax() {
    int nMax = Integer.MIN_VALUE;

    for (int i = 0; i < rows.length; i++)
      nMax = Math.max(nMax, rows[i].getChartNMax());

    return nMax;
  }

  /**
   * @return le n minimum de la matrice pour la ligne de @param z,
   *         en conventions de chart (i.e. n dans le cas d'un isotope naturel)
   *         Integer.MAX_VALUE si pas de donnees
   */
  public int getNMin(int z) {
    // With no rows, rowsZMin is -1 and the length is 0, so every z falls outside and the sentinel
    // is returned.
    int rowsIdx = z - rowsZMin;

    if (rowsIdx < 0 || rowsIdx >= rows.length)
      return Integer.MAX_VALUE;

    MiniMaterialMatrixRow row = rows[rowsIdx];

    return row.getChartNMin();
  }

  /**
   * @return le n maximum de la matrice pour la ligne de z,
   *         en conventions de Chart (i.e. n dans le cas d'un isotope naturel)
   *         Integer.MIN_VALUE si pas de donnees
   */
  public int getNMax(int z) {
    int rowsIdx = z - rowsZMin;

    if (rowsIdx < 0 || rowsIdx >= rows.length)
      return Integer.MIN_VALUE;

    MiniMaterialMatrixRow row = rows[rowsIdx];

    return row.getChartNMax();
  }

  /**
   * @return the mini-material at the chart's position
   */
  public MiniMaterial getMiniMaterial(int chartZ, int chartN) {
    logger.debug("getMiniMaterial(chartZ=" + chartZ + ", chartN=" + chartN + ")");

    if (rows.length <= 0)
      return null;

    if (chartZ < rowsZMin || chartZ > (rowsZMin+rows.length-1))
      return null;

    MiniMaterialMatrixRow row = rows[chartZ-rowsZMin];

    return row.getMiniMaterial(chartN);
  }

  /**
   * @return the mini-material state corresponding to the materialId or null
   */
  public MiniMaterialState getMiniMaterialState(MaterialId materialId) {
    logger.debug("getMiniMaterialState(materialId=[" + materialId + "])");

    // Only chartable ids have a place in the matrix; any other MaterialId gives null.
    if (!(materialId instanceof ChartableMaterialId))
      return null;

    ChartableMaterialId chartId = (ChartableMaterialId)materialId;
    // le Z
    int z = chartId.getZ();
    if (z < rowsZMin || z > (rowsZMin+rows.length-1))
      return null;

    MiniMaterialMatrixRow row = rows[z-rowsZMin];
    Integer n = row.getChartN(chartId);
    // le N
    if (n == null)
      return null;

    // le mini material
    MiniMaterial miniMat = row.getMiniMaterial(n.intValue());
    // A natural id maps to the ground state of its cell. An isotope id maps to the state it names,
    // which getChartN has already checked exists.
    if (chartId instanceof NaturalMaterialId)
      return miniMat.getGroundState(); // etat
    else if (chartId instanceof IsotopeMaterialId)  {
      IsotopeMaterialId isoId = (IsotopeMaterialId)chartId;
      return miniMat.getState(isoId.getState());
    }

    return null;
  }

  /**
   * @return the position in the matrix of a material
   */
  public Point getChartPosition(ChartableMaterialId chartId) {
    // le Z
    int z = chartId.getZ();
    if (z < rowsZMin || z > (rowsZMin+rows.length-1))
      return null;
    MiniMaterialMatrixRow row = rows[z-rowsZMin];

    // le N
    Integer n = row.getChartN(chartId);
    if (n == null)
      return null;

    return new Point(n.intValue(), z);
  }

  public MatrixIterator iterator() {
    // On an empty matrix the bounds are MAX_VALUE/MIN_VALUE, so the iterator is empty.
    return new MatrixIterator(getNMin(), getZMin(), getNMax(), getZMax());
  }

  public MatrixIterator iterator(int nMin, int zMin, int nMax, int zMax) {
    return new MatrixIterator(nMin, zMin, nMax, zMax);
  }

  /**
   * @return le set de MaterialId foreground pour les cycles
   */
  public SortedSet getMaterialIds() {
    SortedSet result = new TreeSet();

    for (int i = 0; i < rows.length; i++)
      result.addAll(rows[i].getMaterialIds());

    return result;
  }

  /**
   * @return le set de MaterialId background pour les cycles
   * pour avoir une image de la matrice
   */
  public SortedSet getBackgroundMaterialIds() {
    SortedSet result = new TreeSet();

    for (int i = 0; i < rows.length; i++)
      result.addAll(rows[i].getBackgroundMaterialIds());

    return result;
  }


  /**
   * Ajoute des mini-materials d'apparenece vide et immuable, utilises pour rendre
   * le fond du nuclide chart
   */
  private void addEmptyMiniMaterials(int z, int nMin, int nMax) {
    // Creates the row for z if needed before delegating, because the row lookup below assumes it
    // exists.
    extendRowsArray(z, z);
    MiniMaterialMatrixRow row = rows[z-rowsZMin];
    row.addEmptyMiniMaterials(nMin, nMax);
  }

  /**
   * Place le mini-material state à sa position dans la matrice
   */
  public void setMiniMaterialState(MiniMaterialState miniState) {
    ChartableMaterialId chartId = miniState.getMaterialId();

    // étend les lignes si nécessaire
    int z = chartId.getZ();
    extendRowsArray(z, z);
    MiniMaterialMatrixRow row = rows[z-rowsZMin];
    row.setMiniMaterialState(miniState);
  }

  /**
   * Etend elargit le tableau de lignes si nécessaire pour accomoder les
   * indices z minZ
   */
  private void extendRowsArray(int zMin, int zMax) {
    // Example: rows cover Z 5..7 (rowsZMin 5, length 3) and z = 2 is requested. newMin is 2,
    // newMax is 7, the new array length is 6, the offset is 3, the old rows move to indices 3..5,
    // and rowsZMin becomes 2. Growing upward uses offset 0. Rows in a gap between the old range
    // and the new Z are filled with empty rows.
    if (rows.length <= 0) {
      rows = new MiniMaterialMatrixRow[zMax-zMin+1];
      rowsZMin = zMin;
    } else if (zMin < rowsZMin || zMax > rowsZMin+rows.length-1) {
      int oldMin = rowsZMin;
      int oldMax = rowsZMin+rows.length-1;
      int newMin = Math.min(oldMin, zMin);
      int newMax = Math.max(oldMax, zMax);
      MiniMaterialMatrixRow[] newRows = new MiniMaterialMatrixRow[newMax-newMin+1];
      int offset = (oldMin>=newMin) ? (oldMin-newMin) : 0;
      System.arraycopy(rows, 0, newRows, offset, rows.length);
      rows = newRows;
      // This must follow the copy and comes out equal to newMin. The fill loop below indexes with
      // the updated value.
      rowsZMin = Math.min(rowsZMin, zMin);
    }
    // rempli avec de l'empty
    for (int z = rowsZMin; z < rowsZMin + rows.length; z++) {
      // Only null rows are created, so rows that already exist keep their contents.
      if (rows[z-rowsZMin] == null)
        rows[z-rowsZMin] = new MiniMaterialMatrixRow(z);
    }

  }

  /**
   * ajoute des mini-material correspondant conventionnellement au fond du nuclide chart
   * ces isotopes ont une apparence vide et immuable
   */
  private void addBackground() {
    logger.debug("addBackground()");

    //
    // parse la liste d'isotopes du fichier de ressources "materials"
    //
    // clés "z<Z>.c", valeurs: liste de N ou de plages N0-N1 séparés par des virgules

    ResourceBundle materialsCommonIsotopes = ResourceBundle.getBundle("materials");

    // lecture de chaque ressource de fond
    for (Enumeration keys = materialsCommonIsotopes.getKeys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      if (key.startsWith(RESOURCE_PREFIX) && key.endsWith(RESOURCE_SUFFIX)) {
        // extrait z
        String strZ = key.substring(RESOURCE_PREFIX.length(), key.indexOf(RESOURCE_SUFFIX));

        try {
          // parse Z
          int z = Integer.parseInt(strZ);

          // lit la liste de n correspondante
          String strIsotopes = (String) materialsCommonIsotopes.getString(key);

          // parse la liste de N
          StringTokenizer tokenizer = new StringTokenizer(strIsotopes, ",");											// découpe chaque elt de la liste: ex "123", "135-138" et "131,133"
          while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Requires the dash after the first character: "135-138" is a range from 135 to 138,
            // while "-3" falls to the single-value branch and parses as -3.
            if (token.indexOf("-") > 0) {
              // cas N=N0-N1
              try {
                int iSeparator = token.indexOf("-");
                String strNMin = token.substring(0, iSeparator);
                String strNMax = token.substring(iSeparator + 1);
                int nMin = Integer.parseInt(strNMin);
                int nMax = Integer.parseInt(strNMax);
                addEmptyMiniMaterials(z, nMin, nMax);
              } catch (IndexOutOfBoundsException e) {
                logger.error("Can't parse range [" + token + "]");
              } catch (NumberFormatException e) {
                logger.error("Can't parse range [" + token + "]");
              }
            } else {
              // cas N=N1
              try {
                int n = Integer.parseInt(token);
                addEmptyMiniMaterials(z, n, n);
              } catch (NumberFormatException e) {
                logger.error("Can't parse isotope N value [" + token + "]");
              }
            }
          }
        } catch (NumberFormatException e) {
          logger.error("Can't parse key [" + key + "]");
        }
      }
    }
  }

  /**
   * @return la matrice de materiaux codee par les couleurs de l'image,
   *         eventuellement incomplete si probleme de lecture de l'image
   */
  public MiniMaterialMatrix createAEIMatrix() {
    logger.debug("createAEIMatrix()");

    // matrice de materiaux sous le format de l'image
    // coloriage par demi-vie, sans fond
    MiniMaterialMatrix matrix = new MiniMaterialMatrix(new ColorMode[]{ColorModeENDFHalfLifeDiscrete.instance}, false);

    // recupere l'AEI
    Image image = Toolkit.getDefaultToolkit().getImage(
        getClass().getResource("/images/aei.gif"));
    // MediaTracker needs a Component and the panel serves only that purpose. waitForID blocks
    // until the image has loaded or failed.
    MediaTracker tracker = new MediaTracker(new JPanel());
    tracker.addImage(image, 1);
    try {
      tracker.waitForID(1);
    } catch (InterruptedException e) {
      logger.error("interrupted waiting for image !");
      return matrix;
    }

    // recupere les pixels de l'image
    int w = image.getWidth(null);
    int h = image.getHeight(null);
    int[] pixels = new int[w * h];
    PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
      logger.error("interrupted waiting for pixels!");
      return matrix;
    }
    // On abort or interruption, the matrix built so far is returned. At these points it is still
    // empty.
    if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
      logger.error("image fetch aborted or errored");
      return matrix;
    }

    // couleurs & périodes de l'AEI
    Color[] palette = { new Color(200, 100, 0), Color.red,
        Color.orange, Color.yellow, Color.green, Color.blue,
        Color.magenta, Color.black, Color.white,
        Color.lightGray };
    // Parallel to palette: the colour at index i yields halfLifes[i]. Both arrays must keep the
    // same length and order, because index 7 (infinite) means stable and index 9 is tested below
    // as the empty cell.
    double[] halfLifes = { 0.0005, 0.5, 60., 200., 7200., 172800.,
        42336000000., Double.POSITIVE_INFINITY, Double.NaN,
        Double.NaN };

    // parcourt les pixels
    // l'image a z=0 en haut, il faut remettre z=0 tout en bas
    for (int y = 0; y < h; y++) {
      // Example with h = 120: y = 0 gives z = 120 and y = 119 gives z = 1, so Z runs from 1 to h.
      int z = h - y; 																											// inverse le sens en y pour remettre l'origine en bas
      for (int x = 0; x < w; x++) {

        // lit la couleur du pixel
        int n = x;
        int pixel = pixels[y * w + x];
        int alpha = (pixel >> 24) & 0xff;
        int red = (pixel >> 16) & 0xff;
        int green = (pixel >> 8) & 0xff;
        int blue = (pixel) & 0xff;
        Color c1 = new Color(red, green, blue);

        // cherche la couleur de palette la plus proche
        double ecart = 2;
        int iColor = 0;
        ecart = ColorToolbox.computeVariation(c1, palette[0]);
        for (int i = 1; i < palette.length; i++) {
          Color c2 = palette[i];

          if (ColorToolbox.computeVariation(c1, c2) < ecart) {
            ecart = ColorToolbox.computeVariation(c1, c2);
            iColor = i;
          }
        }

        // crée la fiche du matériau correspondant
        int parity = 0;
        BigDecimal spin = BigDecimal.ZERO;
        double halfLife = halfLifes[iColor]; 
        BigDecimal M = BigDecimal.ZERO;
        BigDecimal eEx = BigDecimal.ZERO;
        DecayMode[] decayModes = null;
        // State 0 is used for every cell read from the image.
        ChartableMaterialId materialId = new IsotopeMaterialId(z, n, 0);
        RadioactiveMiniMaterialState newState = null;
        // An infinite half-life gives a stable state with no decay modes. Any other half-life gets
        // a single decay mode.
        if (Double.isInfinite(halfLife)) {
          // stable
          decayModes = new DecayMode[0];
          newState = new DecayMiniMaterialState(materialId, parity, spin, false);
        }
        else if (!Double.isNaN(halfLife)) {
          decayModes = new DecayMode[] {new DecayMode(BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ZERO,
                                                      BigDecimal.ONE, BigDecimal.ZERO)};
          newState = new DecayMiniMaterialState(materialId, parity, spin, new BigDecimal(halfLife), M, eEx,
                                                           decayModes);
        }   	

        // ajoute le materiau à la matrice de materiaux correspondant
        // (gris clair = case vide)
        if (iColor==9)
          matrix.addEmptyMiniMaterials(z, n, n);
        else if (newState != null)
        	matrix.setMiniMaterialState(newState);
      }
    }

    return matrix;
  }


  /**
   * Attention, itérateur pas robuste si la matrice est modifiée
   */
  public class MatrixIterator implements Iterator {
    private Iterator it;

    /**
     * The cells are copied into a list here, so changes to the matrix after construction are not
     * seen.
     */
    public MatrixIterator(int nMin, int zMin, int nMax, int zMax) {
      // on constitue un iterateur bateau sur une array list
      List list = new ArrayList();

      // ajoute les mini-mats de la plage à une liste
      for (int z = Math.max(zMin, rowsZMin); z <= Math.min(zMax, rowsZMin+rows.length-1); z++) {
        MiniMaterialMatrixRow row = rows[z-rowsZMin];
        if (row != null) {
          MiniMaterial[] miniMats = row.getMiniMaterials(nMin, nMax);
          for (int i = 0; i < miniMats.length; i++) {
            if (miniMats[i] != null)
              list.add((miniMats[i]));
          }
        }
      }
      it = list.iterator();
    }

    // Iterator methods

    public Object next() {
      return it.next();
    }

    public boolean hasNext() {
      return it.hasNext();
    }

    public void remove() {
      // Removal is refused because the underlying list is a copy and would not affect the matrix.
      throw new UnsupportedOperationException(getClass().toString() + ".remove");
    }
  }
}
