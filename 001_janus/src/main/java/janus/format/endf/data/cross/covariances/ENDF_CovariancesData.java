/*
 * Groups the MF33 covariance matrices under one node and describes them as an HTML table.
 * getInfoHTML collects the CovarianceMatrix children in id order. For each matrix it writes a
 * title row, then one chapter per NC component, then one per NI component. addInfoComponentChapter
 * writes each component's label, group counts, long representation and energy bounds.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.Data;
import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.brametro.tools.StringToolbox;

/** Data in MF 33, the covariances */

public class ENDF_CovariancesData extends DataNode implements InfoProducer {
   public static final long serialVersionUID = 5350643909130537284L;
   
   /**
    * The id of this covariances data, the only one in a file
    */
   
   public static class Id extends DataNodeId {

      public static final long serialVersionUID = 5350643909130537284L;

      private Id() {
         super();
      }
      public boolean equals(Object o) {
         if (o == this) { return true; }
         if (!(o instanceof Id)) { return false; }
         Id oId = (Id) o;
         return true;
      }
      public String toString() { return "Covariances data"; }
      public String code() { return "covariances"; }

      public static DataId decode(String text) {
         return "covariances".equals(text) ? ID : null;
      }
   }

   /**
    * Shared singleton id. decode returns it for the text "covariances" and null for anything else.
    */
   public static final Id ID = new Id();
   
   public ENDF_CovariancesData() {
      super(ID);
   }

   private static final String RESOURCE_CSS = "covariances.css";
   
   public Info getInfoHTML() throws InfoException {
      try {
         String css = InfoHTML.loadCSSResource(getClass(), RESOURCE_CSS);
         Data[] children = getDatas();
         // Children that are not CovarianceMatrix are skipped. The TreeMap sorts the matrices by
         // id, so rows appear in that order, and a repeated id keeps only the last matrix.
         SortedMap matricesMap = new TreeMap();
         for (int i=0 ; i<children.length ; i++) {
            if (children[i] instanceof CovarianceMatrix) {
               matricesMap.put(children[i].getId(), children[i]);
            }
         }
         InfoHTML result = new InfoHTML("Covariances", css);
         result.addHeader("File MF33 content", 1);
         // One matrix gives "1 matrice" and two give "2 matrices"; zero also gets the singular
         // form.
         result.add(matricesMap.size() + " matrice" + ((matricesMap.size()>1)?"s":""));
         result.addSpace();
         result.beginTable();
         Iterator it = matricesMap.keySet().iterator();
         while(it.hasNext()) {
            CovarianceMatrix.Id id = (CovarianceMatrix.Id)it.next();
            CovarianceMatrix matrix = (CovarianceMatrix)matricesMap.get(id);
            result.beginTableRow();
            // The matrix title row spans 5 cells.
            result.addTableCell(id.toString(), 5);
            result.endTableRow();
            CovarianceMatrixComponentNC[] NCs = matrix.getNCComponents();
            for (int i=0 ; i<NCs.length ; i++) { addInfoComponentChapter(result, NCs[i], false); }
            CovarianceMatrixComponentNI[] NIs = matrix.getNIComponents();
            for (int i=0 ; i<NIs.length ; i++) { addInfoComponentChapter(result, NIs[i], true); }
         }
         result.endTable();

         result.close();
         return result;
      } catch (DataException e) {
         throw new InfoException(e);
      }
   }

   /**
    * Writes a summary row, then one or two rows of bounds. The bounds are given in eV and each is
    * formatted in its best unit.
    */
   private void addInfoComponentChapter(InfoHTML result, CovarianceMatrixComponent component, boolean isNI) throws DataException
   {
      result.beginTableRow();
      result.addTableCell("");
      result.addTableCell((isNI ? "NI comp. " : "NC comp. ") + component.getRepresentation());
      double[] xBounds = component.getXBounds();
      double[] yBounds = component.getYBounds();
      // N bounds delimit N-1 groups, so 4 X bounds give 3 groups. The Y count is printed first in
      // the cell.
      int nbXGroups = xBounds.length-1;
      int nbYGroups = yBounds.length-1;
      result.addTableCell(nbYGroups + " groups / " + nbXGroups + " groups");
      result.addTableCell(component.getRepresentationLong());
      result.endTableRow();
      // When the X and Y bounds are equal element by element, a single unlabelled bounds row is
      // written. Otherwise an "X:" row and a "Y:" row are written.
      boolean sameXY = Arrays.equals(xBounds, yBounds);
      String[] xBoundsStr = new String[xBounds.length];
      for (int j=0 ; j<xBoundsStr.length ; j++) {
         xBoundsStr[j] = ValueFormat.formatBestUnit(new DoubleValue(xBounds[j], NuclearUnit.ELECTRONVOLT));
      }
      result.beginTableRow();
      result.addTableCell("", 1);
      result.addTableCell((sameXY ? "" : "X: ") + StringToolbox.join(", ", xBoundsStr), 3, "bounds");
      result.endTableRow();
      if (!sameXY) {
         String[] yBoundsStr = new String[yBounds.length];
         for (int j=0 ; j<yBoundsStr.length ; j++) {
            yBoundsStr[j] = ValueFormat.formatBestUnit(new DoubleValue(yBounds[j], NuclearUnit.ELECTRONVOLT));
         }
         result.beginTableRow();
         result.addTableCell("", 1);
         result.addTableCell("Y: " + StringToolbox.join(", ", yBoundsStr), 3, "bounds");
         result.endTableRow();
      }
   }

}
