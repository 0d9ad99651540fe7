package janus.format.endf.data.weighting;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.data.calculus.ExtendedRangeFunction;
import janus.data.calculus.MissingOperandException;
import janus.data.calculus.NonConvergentIntegralException;
import janus.data.calculus.ProductFunction;
import janus.db.AbsoluteRefs;
import janus.db.RelativesRefs;
import janus.debug.Assertion;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.weighting.WeightingDialog;
import janus.math.DoubleRange;
import janus.math.JMath;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class is used to compute weighted cross-sections. It is responsible of creating the new nodes in the file.
 * 
 */
public class WeightedCrossSectionProducer extends Thread {
  
  private static final Logger logger = Logger.getLogger(WeightedCrossSectionProducer.class);
  
  // ====================================== //
  // Private datas                          //
  // ====================================== //
  
  /** The map between DataRef keys (used to reference the nodes in the tree) and data function (may be several data functions if you want to compute 
   *  several weighted cross-section that have the same spectrum and the same group set !)
   */
  private Map selectedDataFunctionsMap;
  
  /** The spectrum to use to compute the weighted cross-sections **/
  private ENDF_Spectrum spectrum;
  
  /** The group set to use to compute the weigthed cross-sections **/
  private GroupSet groupSet;
  
  /** The precision of the computation **/
  private double precision;
  
  /** The reference to the jrwConnections (needed to create the new weighted cross-sections nodes) **/
  private JanisReadWriteConnections rwConnections;
  
  /** The reference to the selectionCompnent to indicate that a node has been added **/
  private RendererSelectionComponent selectionComponent;
  
  /** The progress monitor to show the progress of the computation **/
  private ProgressMonitor progressMonitor;
  
  /** The selection dialog (if you want to display it again at the end of computing). **/
  private WeightingDialog weightingDialog;
  
  // ====================================== //
  // Constructor                            //
  // ====================================== //
  
  public WeightedCrossSectionProducer(JanisReadWriteConnections rwConnections,
                                      RendererSelectionComponent selectionComponent,
                                      ProgressMonitor progressMonitor,
                                      WeightingDialog weightingDialog,
                                      Map selectedDataFunctionsMap, 
                                      ENDF_Spectrum spectrum, 
                                      GroupSet      groupSet, 
                                      double        precision) {
    // The thread is named so it can be recognised in logs and thread dumps.
    super("WeightedCrossSectionProducer");
    this.rwConnections=rwConnections;
    this.selectionComponent=selectionComponent;
    this.progressMonitor=progressMonitor;
    this.weightingDialog=weightingDialog;
    this.selectedDataFunctionsMap=selectedDataFunctionsMap;
    this.spectrum=spectrum;
    this.groupSet=groupSet;
    this.precision=precision;
  }
  
  /**
   * This runs off the event thread. The dialog and progress monitor are only closed or shown again
   * through invokeLater in the finally block.
   */
  @Override
  public void run() {
    boolean redisplayWeightingDialog=false;
    try {
      // First, compute the weighted cross-section and add the newly computed data to the tree
      Iterator it=selectedDataFunctionsMap.keySet().iterator();
      while (it.hasNext()) {
        AbsoluteRefs dataRefs=(AbsoluteRefs)it.next();
        DataFunction dataFunction=(DataFunction)selectedDataFunctionsMap.get(dataRefs);
        
        // Energy is both the variable of integration and the variable of the result.
        Variable weightingVariable=Variable.E;
        
        ENDF_WeightedData weightedData=weigth(dataFunction,spectrum,groupSet,weightingVariable,weightingVariable,precision,progressMonitor);
        
        // Add the weighted cross-section to the tree
        ENDF_WeightedDataNode.Id datanodeId=new ENDF_WeightedDataNode.Id(groupSet.getName(),spectrum.getName());
        RelativesRefs datanodeRelativeRefs=new RelativesRefs();
        datanodeRelativeRefs.appendDataId(datanodeId);
        AbsoluteRefs datanodeAbsoluteRefs=datanodeRelativeRefs.computeAbsoluteRefs(dataRefs);
        // Check the presence of the node
        while (rwConnections.isJanisNodePresent(datanodeAbsoluteRefs)) {
          final String currentIdText=datanodeId.toString();
          final String[] answer=new String[1];
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              answer[0]=JOptionPane.showInputDialog(weightingDialog,"Please enter a unique name for this weighting",currentIdText);
            }
          });
          String name=answer[0];
          if (name==null) {
            // Cancelled by the user
            throw new InterruptedException();
          }
          datanodeId=new ENDF_WeightedDataNode.Id(name);
          datanodeRelativeRefs=new RelativesRefs();
          datanodeRelativeRefs.appendDataId(datanodeId);
          datanodeAbsoluteRefs=datanodeRelativeRefs.computeAbsoluteRefs(dataRefs);
        }
        ENDF_SpectrumData spectrumData=new ENDF_SpectrumData(spectrum);
        ENDF_WeightedDataNode result=new ENDF_WeightedDataNode(datanodeId,weightedData,spectrumData);
        // The node is stored in the connections before the selection component is told to show it.
        rwConnections.addAndExploreJanisNode(datanodeAbsoluteRefs,result);
        selectionComponent.addAndExploreRefs(datanodeAbsoluteRefs);
      } 
    } 
    catch (InterruptedException ie) {
      // Cancelled by the user: show the dialog again
      redisplayWeightingDialog=true;
    } 
    catch (NonConvergentIntegralException e) {
      redisplayWeightingDialog=true;
      JanisErrorHandler.catchError(e);
    } 
    catch (Throwable t) {
      // Any other failure is reported and also reopens the dialog. Only a full run over all
      // entries disposes it.
      redisplayWeightingDialog=true;
      JanisErrorHandler.catchError(t);
    }
    finally {
      // The anonymous Runnable can only capture a final local, so the flag is copied here.
      final boolean flag=redisplayWeightingDialog;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressMonitor.close();
          if (flag) {
            weightingDialog.setVisible(true);
          }
          else {
            weightingDialog.dispose();
          } 
        } 
      });
    } 
  }
  
  
  /**
   * Weigths a data with a spectrum and a group set.
   * 
   * @param dataFunction
   * @param spectrum
   * @param groups
   * @param integrandVariable Variable on which integration is done.
   * @param resultVariable Variable on which result is defined.
   * @param precision Precision of the weighting.
   * @param progressMonitor Progress monitor associated with the weighting (may be null if no display wanted).
   * @return New weighted histogram data whose Y values are computed.
   */
  @SuppressWarnings("unchecked")
  public static ENDF_WeightedData weigth(DataFunction       dataFunction, 
                                         ENDF_Spectrum      spectrum, 
                                         GroupSet           groups, 
                                         Variable           integrandVariable, 
                                         Variable           resultVariable, 
                                         double             precision, 
                                         ProgressMonitor    progressMonitor)           
  throws InterruptedException, NonConvergentIntegralException, MissingOperandException {
    Function function=dataFunction.getFunction();
    HistogramFunction histogramFunction=weigth(function,spectrum,groups,integrandVariable,resultVariable,precision,progressMonitor);
    histogramFunction.getXBounds();
    histogramFunction.getYValues();
    // The new data is named "Weighted " followed by the display text of the source data id.
    String dataName=new StringBuffer().append("Weighted ").append(dataFunction.getDataId().toString()).toString();
    VariableDimension[] xDimensions=new VariableDimension[1];
    xDimensions[0]=new VariableDimension(resultVariable,NuclearUnit.ELECTRONVOLT);
    // The result keeps the source Y unit, because each value is the integral of the spectrum times
    // the data divided by the integral of the spectrum alone.
    Unit yUnit=dataFunction.getYUnit();
    ENDF_WeightedData result=new ENDF_WeightedData(dataName,histogramFunction,xDimensions,yUnit);
    return result;
  }
  
  /**
   * Weigths a function with a spectrum and a group set.
   * 
   * @param function
   * @param spectrum
   * @param groups
   * @param integrandVariable
   * @param resultVariable
   * @param precision Precision of the weighting.
   * @param progressMonitor Progress monitor associated with the weighting (may be null if no display wanted).
   * @return New weighted histogram function whose Y values are computed.
   * @throws NonConvergentIntegralException If the weighting is wrong (integral cannot be computed).
   */
  @SuppressWarnings("unchecked")
  public static HistogramFunction weigth(Function        function, 
                                         ENDF_Spectrum   spectrum, 
                                         GroupSet        groups, 
                                         Variable        integrandVariable,
                                         Variable        resultVariable, 
                                         double          precision, 
                                         ProgressMonitor progressMonitor)           
  throws InterruptedException, NonConvergentIntegralException {
    // Get the range of the section and the range of the spectrum
    VariableValuesFunctionQuery query=new VariableValuesFunctionQuery(function.getVariables());
    query.setRequestedVariable(integrandVariable);
    DoubleRange spectrumDR=spectrum.getVariableRange(query);
    DoubleRange sectionDR=function.getVariableRange(query);
    logger.debug("Weighting ranges :");
    logger.debug(new StringBuffer().append("  section  : ").append(sectionDR).toString());
    logger.debug(new StringBuffer().append("  spectrum : ").append(spectrumDR).toString());
    logger.debug(new StringBuffer().append("  groups   : ").append(groups.getDefinitionRange()).toString());
    
    // Get the integration ranges (the ranges of the groups that overlap the spectrum).
    Vector integrationRanges=new Vector();    
    // The group set is a cursor, so it is rewound before each walk.
    groups.reset();
    while (groups.hasMoreGroups()) {
      Group group=groups.nextGroup();
      // Only groups that overlap the spectrum are kept. The group's full range is stored, not just
      // its overlap.
      DoubleRange interDR=spectrumDR.intersection(group.getIntegrationRange());
      if (!interDR.isEmpty()) {
      	integrationRanges.add(group.getIntegrationRange());
      }
    }
    int nbIntegrationRanges=integrationRanges.size();
    // At least one group must overlap the spectrum, otherwise the assertion fails.
    Assertion.verify(nbIntegrationRanges>0,"WeightedCrossSectionProducer.weight : ranges problem !");
    // This relies on groups coming in ascending order. For example, kept groups [1,10] and
    // [10,100] give the weighting range [1,100].
    DoubleRange weightingRange=new DoubleRange(((DoubleRange)integrationRanges.get(0)).getMin(),
                                               ((DoubleRange)integrationRanges.get(integrationRanges.size()-1)).getMax());
    logger.debug(new StringBuffer().append("  => ").append(weightingRange).toString());
    
    HashMap extendingMap=new HashMap();
    extendingMap.put(Variable.E,weightingRange);
     
    // Build section and spectrum functions extended on the correct range
    Function extendedFunction;
    // Outside its own range the section is extended with 0.0, so groups beyond its data add
    // nothing to the product integral.
    if (!sectionDR.isInRange(weightingRange)) {
      extendedFunction=new ExtendedRangeFunction(extendingMap,function,0.0);
    }
    else {
      extendedFunction=function;
    }    
    Function extendedSpectrum;
    if (!spectrumDR.isInRange(weightingRange)) {
    	extendedSpectrum=new ExtendedRangeFunction(extendingMap,spectrum,0.0);
    }
    else {
    	extendedSpectrum=spectrum;
    }
    
    Function[] operands=new Function[2];
    operands[0]=extendedSpectrum;
    operands[1]=extendedFunction;
    // The product is spectrum times section, with factor 1.0.
    ProductFunction productFunction=new ProductFunction(operands,1.0);
    
    if (progressMonitor!=null) {
      progressMonitor.setMinimum(0);
      progressMonitor.setMaximum(integrationRanges.size());
      progressMonitor.setProgress(0);
      progressMonitor.setNote(new StringBuffer().append("0 / ").append(integrationRanges.size()).toString());
    }
    
    // Weigth the histogram function
    double[] x=new double[nbIntegrationRanges+1];
    double[] y=new double[nbIntegrationRanges];
    DoubleRange integrationRange=null;
    for (int i=0;i<nbIntegrationRanges;i++) {
      integrationRange=(DoubleRange)integrationRanges.get(i);
      if (progressMonitor!=null) {
        progressMonitor.setProgress(i);
        progressMonitor.setNote(new StringBuffer().append(i).append(" / ").append(integrationRanges.size()).toString());
      }
      double sectionIntegral=extendedFunction.getIntegral(query,integrationRange,precision);
      double productIntegral=productFunction.getIntegral(query,integrationRange,precision);
      // The spectrum integral is taken only over the part of the group the spectrum covers, using
      // the unextended spectrum.
      DoubleRange spectrumIntegrationRange=spectrumDR.intersection(integrationRange);
      double spectrumIntegral=spectrum.getIntegral(spectrumIntegrationRange,precision);
      x[i]=integrationRange.getMin();
      // An absolute value of 0.0 or less means exactly zero. Checking this first avoids dividing
      // by zero and taking the log of zero.
      if (Math.abs(productIntegral)<=0.0) {
      	y[i]=0.0;
      }
      else if (Math.abs(spectrumIntegral)<=0.0) {
        y[i]=0.0;
      }
      else {
        // A ratio above 1e8 is set to 0. For example, a product integral of 1e3 over a spectrum
        // integral of 1e-6 gives 9 > 8, so y is 0.
        if ((JMath.log10(productIntegral)-JMath.log10(spectrumIntegral))>8.0) {
          y[i]=0.0;
        }
        else {
          y[i]=productIntegral/spectrumIntegral;
        }
      }
      logger.debug(new StringBuffer()
                       .append("x[").append(i).append("]=").append(x[i])
                       .append(" y[").append(i).append("]=").append(y[i])
                       .append(" (integrals: section=").append(sectionIntegral)
                       .append(", product=").append(productIntegral)
                       .append(", spectrum=").append(spectrumIntegral)
                       .toString());
      if (progressMonitor!=null) {
        // Cancellation is checked only after a range is finished. The exception leads run() to
        // show the dialog again.
        if (progressMonitor.isCanceled()) {
          throw new InterruptedException();
        }
      }
    }
    // The assertion guarantees at least one range, so this is always set.
    if (integrationRange!=null) {
      x[nbIntegrationRanges]=integrationRange.getMax();
    }
    HistogramFunction result=new HistogramFunction(resultVariable,x,y);
    return result;
  }
}
