/*
 * Virtual data that shows a cross section together with its uncertainty from a covariance matrix,
 * in plots and tables. Both operands are located through relative references, resolved against
 * this data's origin and read from the origin connection. Plots draw the cross-section curve with
 * a band between the minus and plus one standard deviation curves, both built by
 * ENDF_CrossSectionVarianceFunction. Tables add a standard deviation column to the cross-section
 * table. getFunction caches the cross-section function, and the plotting and tabling paths call it
 * before relying on that cache.
 */
package janus.format.endf.data.cross.covariances;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.ComputableData;
import janus.data.Data;
import janus.data.DataException;
import janus.data.DataFunction;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.weighting.Weightable;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

public class ENDF_CrossSectionVariancesRuntime extends DataFunctionVirtual implements Weightable,
      PlotProducer, TableProducer, ComputableData  {
   public static final long serialVersionUID = 5350643909130537284L;

   /**
    * All instances are equal to one another. decode returns the shared ID for "xs_variance".
    */
   public static class Id extends DataLeafId {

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
      public String toString() { return "Cross section + Variance (R)"; }
      public String code() { return "xs_variance"; }

      public static DataId decode(String text) {
         return "xs_variance".equals(text) ? ID : null;
      }
   }

   public static final Id ID = new Id();
   
   /**
    * Relative references to the two operands. Each is resolved against the origin on every lookup,
    * so the operands are fetched again on each call.
    */
   private final RelativesRefs crossSectionRelativesRefs;
   private final RelativesRefs covarianceMatrixRelativesRefs;

   public ENDF_CrossSectionVariancesRuntime(
         RelativesRefs crossSectionRelativesRefs,
         RelativesRefs covarianceMatrixRelativesRefs
         )
   {
      super(new Id(), new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
      this.crossSectionRelativesRefs = crossSectionRelativesRefs;
      this.covarianceMatrixRelativesRefs = covarianceMatrixRelativesRefs;
   }

   /**
    * Fetches the cross section once and caches its function. If none is found the field stays
    * null, so the next call tries again. The state recorded differs depending on whether a
    * function was obtained.
    */
   public Function getFunction() throws MissingOperandException {
      if (function == null) {
         DataFunction dataFunction = getCrossSection();
         if (dataFunction != null) {
            function = dataFunction.getFunction();
         }
         setState( (function != null) ? 2 : 3 );
      }
      return function;
   }

   /**
    * A connection failure is reported as a missing operand. The node found is cast to
    * CovarianceMatrix.
    */
   private CovarianceMatrix getCovarianceMatrix() throws MissingOperandException {
      AbsoluteRefs originRefs = getOriginRefs();
      AbsoluteRefs absoluteRefs = covarianceMatrixRelativesRefs.computeAbsoluteRefs(originRefs);
      try {
         JanisReadConnection connection = getOriginConnection();
         Data data = (Data)connection.getJanisNode(absoluteRefs);
         return (CovarianceMatrix)data;
      } catch (JanisConnectionException e) {
         throw new MissingOperandException("Can't find covariance matrix");
      }
   }

   /**
    * Same lookup as for the covariance matrix, applied to the cross-section reference.
    */
   private ENDF_CrossSection getCrossSection() throws MissingOperandException {
      AbsoluteRefs originRefs = getOriginRefs();
      AbsoluteRefs absoluteRefs = crossSectionRelativesRefs.computeAbsoluteRefs(originRefs);
      try {
         JanisReadConnection connection = getOriginConnection();
         Data data = (Data)connection.getJanisNode(absoluteRefs);
         return (ENDF_CrossSection)data;
      } catch (JanisConnectionException e) {
         throw new MissingOperandException("Can't find cross section");
      }
   }

   // Plotting

   public PlotType getPlotTypeNeeded() throws PlottingException {
      try {
         // Variables come from the cross-section function, so this throws PlottingException when
         // the cross section cannot be found.
         PlotType result = new PlotType(
               getFunction().getVariables(),
               ENDF_PhysDimensionFactory.get("crossSectionVariance", yUnit));
         result.setTitle("Cross sections");
         result.setSqrtModeAllowed(true);
         // Both axes are logarithmic.
         result.setXScaleType(ScaleType.LOG_SCALE);
         result.setYScaleType(ScaleType.LOG_SCALE);
         return result;
      } catch (MissingOperandException e) {
         throw new PlottingException(e);
      }
   }
   public PlotProperty getDefaultPlotProperty() {
      return new ContinuousPlotProperty(true);
   }
   public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
      try {
         Function xsFunction = getFunction();
         CovarianceMatrix covarianceMatrix = getCovarianceMatrix();
         ContinuousPlot2 xsPlot = (ContinuousPlot2)xsFunction.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
         // Two shifted copies of the cross section, at +1 and -1 standard deviation, form the
         // edges of the band. The result combines the central plot with the lower path followed by
         // the upper path.
         ENDF_CrossSectionVarianceFunction maxFunction = new ENDF_CrossSectionVarianceFunction(xsFunction, covarianceMatrix, +1.0);
         ENDF_CrossSectionVarianceFunction minFunction = new ENDF_CrossSectionVarianceFunction(xsFunction, covarianceMatrix, -1.0);
         ContinuousPlot2 maxPlot = (ContinuousPlot2)maxFunction.getPlot(plotterParams, dataParams, xDimensions, yUnit);
         ContinuousPlot2 minPlot = (ContinuousPlot2)minFunction.getPlot(plotterParams, dataParams, xDimensions, yUnit);
         return new ContinuousPlot2(
               xsPlot,
               minPlot.getPath(),
               maxPlot.getPath()
         );
      } catch (MissingOperandException e) {
         throw new PlottingException(e);
      }
   }

   // Tabling
   public TableType getTableTypeNeeded() throws TablingException {
      // The table uses energy as its variable.
      TableType result = new TableType(Variable.E, false);
      result.setTitle("Cross sections");
      return result;
   }
   public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
   {
      try {
         // Fills the cached function field, which the next line reads.
         getFunction();
         return function.getDataXValues(tablerParams, dataParams, getXDimensions());
      } catch (MissingOperandException e) {
         throw new TablingException(e);
      }
    }
   public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
      try {
         ENDF_CrossSection xsData = getCrossSection();
         CovarianceMatrix covarianceMatrix = getCovarianceMatrix();
         Table xsTable = xsData.getTable(tablerParams, dataParams);
         String[] xsHeaders = xsTable.getHeaders();
         String[] headers = new String[xsHeaders.length+1];
         System.arraycopy(xsHeaders, 0, headers, 0, xsHeaders.length);
         // The extra header wraps the last cross-section header, so "sigma" becomes "var(sigma)".
         headers[xsHeaders.length] = "var(" + xsHeaders[xsHeaders.length-1] +")";
         Object[][] xsRows = xsTable.getColumns();
         Object[][] rows = new Object[xsRows.length][];
         for (int i=0 ; i<rows.length ; i++) {
            // Each row keeps energy in column 0 and the cross section in column 1, and gets a
            // third column.
            Double energy = (Double)xsRows[i][0];
            Double xs = (Double)xsRows[i][1];
            rows[i] = new Object[3];
            rows[i][0] = energy;
            rows[i][1] = xs;
            if (xs != null) {
               double E = energy.doubleValue();
               double sigmaE = xs.doubleValue();
               // The third column is the square root of the variance at that energy and cross
               // section, so a variance of 0.25 gives 0.5. Rows without a cross section get null
               // there.
               double err = Math.sqrt(covarianceMatrix.getVariance(sigmaE, E));
               rows[i][2] = new Double(err);
            } else {
               rows[i][2] = null;
            }
         }
         return new Table(headers, rows);
      } catch (DataException e) {
         throw new TablingException(e);
      } catch (MissingOperandException e) {
         throw new TablingException(e);
      }
   }
}
