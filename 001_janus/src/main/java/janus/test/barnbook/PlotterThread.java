/*
 * Worker thread that turns BarnBookItems pulled from an input queue into PlotterResults pushed to
 * an output queue. For each item, handleItem loads the ENDF plot producers and the computed
 * functions, loads and filters the EXFOR points, then builds one PlotterState. It renders that
 * state twice into PDF Graphics2D buffers, first log-log and then log-lin, and adds integral-data
 * rows and optional Q-value rows. Failures go to the shared Listener, and a failed item still
 * yields a PlotterResult with null contents. The connection, options and QValueCalc are shared by
 * all steps.
 */
package janus.test.barnbook;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.RectangleReadOnly;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.calculus.DataFunctionComputed;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.endf.ReactionId;
import janus.database.local.endf.ENDFMaterialIntegralData;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.filters.UnicodeFontMapper;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.tools.ConsumerProducerQueue;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotterPainter2;
import janus.gui.viewer.plot.PlotterState;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.ValueRange;
import janus.view.ProducerBit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.ScaleType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.brametro.tools.ArraysToolbox;
import org.brametro.tools.RandomToolbox;
import org.brametro.tools.io.NullOutputStream;

/** A thread which makes plots.
 * @see BarnBookMainThread
 *
 */
public class PlotterThread extends Thread {

	private final static Logger logger = Logger.getLogger(PlotterThread.class);
	
	/**
	 * Passed to PdfContentByte.createGraphics in createPdfDocument so text drawn through
	 * Graphics2D is mapped to PDF fonts; one instance serves every page this thread renders.
	 */
	private final FontMapper fontMapper =  new UnicodeFontMapper(); 

	private BarnBookOptions options;

	private JanisReadConnection connection; 

	private QValueCalc qValueCalc;

	private ConsumerProducerQueue inputQueue;
	
	private ConsumerProducerQueue outputQueue;

	/**
	 * Receives progress messages and every reported exception; nothing in this class throws to its
	 * caller once run has started.
	 */
	private BarnBookMainThread.Listener output;

	public PlotterThread(String threadName, BarnBookOptions options, JanisReadConnection connection,
			ConsumerProducerQueue inputQueue, ConsumerProducerQueue outputQueue,
			BarnBookMainThread.Listener output) throws JanisConnectionException {
		super(threadName);
		
		this.options = options;

		this.connection = connection;

		this.qValueCalc = new QValueCalc();
		// Mass excesses are loaded once per thread, before any item is handled, so computeQValues
		// can use qValueCalc directly; a JanisConnectionException here makes construction fail.
		qValueCalc.loadMassExcess(connection, BarnBookOptions.NUBASE_EVALUATION);

		this.inputQueue = inputQueue;
		this.outputQueue = outputQueue;
		
		this.output = output;
	}
	
	public void run() {
		// Loops until the input queue is closed; a null pull, for instance from a pull that
		// returned without an item, is skipped rather than treated as the end.
		while (inputQueue.isOpen()) {
			BarnBookItem bbi = (BarnBookItem)inputQueue.pull();
			if (bbi==null) continue;

			try {
				output.message("Work on "+bbi.getKey().toString());
				handleItem(bbi);
			} catch(Throwable t) {
				// Catching Throwable keeps the thread alive after any failure, so one bad item
				// does not stop processing of the rest of the queue.
				output.checkerException(getName()+" "+t.getMessage(), t);
			}
		}
	}

	private void handleItem(BarnBookItem bbi) {
		BarnBookItemKey key = bbi.getKey();
		key.getMaterialId();
		
		AbsoluteRefsSet endfRefsSet = bbi.getENDFRefsSet();
		AbsoluteRefsSet exforRefsSet = bbi.getEXFORRefsSet();
		try {
			// An item with no ENDF refs, no EXFOR refs and no computed function has nothing to
			// plot, so it goes straight to the catch block and yields a null result.
			if (endfRefsSet.size()<=0 && exforRefsSet.size()<=0
					&& bbi.getENDFComputed().isEmpty()) {
				throw new IllegalArgumentException("Empty BarnBookItem");
			}
			
			Map endfDataMap = loadData(endfRefsSet);
			for (
					Iterator it = bbi.getENDFComputed().entrySet().iterator();
					it.hasNext();
			) {
				Map.Entry en = (Map.Entry)it.next();
				AbsoluteRefs refs = (AbsoluteRefs) en.getKey();
				DataFunctionComputed df = (DataFunctionComputed) en.getValue();
				// Computed functions are tied to this connection and to their refs before being
				// merged into the same map as loaded nodes, so both kinds are fed to the plotter
				// the same way, keyed by AbsoluteRefs.
				df.setOrigin(connection, refs);
				endfDataMap.put(refs, df);
			}
			// Without ENDF curves no plot is made even when EXFOR data exist; a result with null
			// buffers and rows is pushed so the item is still answered.
			if (endfDataMap.isEmpty()) {
				output.message(key.toString()+" : no ENDF to plot");
				outputQueue.push(
						new PlotterResult(key, null, null, null, null)
				);
				return;
			}
			
			Map exforDataMap = loadData(exforRefsSet);
			exforDataMap = filterEXFORData(exforDataMap);
			// Missing EXFOR only triggers a message when EXFOR is required; plotting still goes
			// ahead with the ENDF curves alone.
			if (exforDataMap.isEmpty() && options.isEXFORRequired()) {
				output.message(key.toString()+" : no EXFOR to plot");
			}

			PlotterState plotterState = buildPlotterState(bbi,
					endfDataMap, exforDataMap, ScaleType.LOG_SCALE, ScaleType.LOG_SCALE);
			Graphics2DBuffer g2bBufferLogLog = createPdfDocument(key, plotterState);

			// The same PlotterState is reused for the second page: only the Y scale type and the
			// title change, and insertPlot recomputes scales before drawing, so the log-log buffer
			// must be produced first.
			plotterState.setXYScalesTypes(ScaleType.LOG_SCALE, ScaleType.LIN_SCALE);
			plotterState.getSettings().getStrings().getTitle().
			setManualText( buildPlotTitle(bbi, ScaleType.LOG_SCALE, ScaleType.LIN_SCALE) );
			Graphics2DBuffer g2bBufferLogLin = createPdfDocument(key, plotterState);

			List interRows = loadIntegralData(endfRefsSet, options.getInterLibraries());

			// Stays the shared immutable empty list unless the options ask for the Q-value table.
			List qValuesRows = Collections.EMPTY_LIST;
			if (options.isQValuesTable()) {
				qValuesRows = computeQValues(key);
			}

			outputQueue.push(
					new PlotterResult(key,
							g2bBufferLogLog, g2bBufferLogLin,
							interRows, qValuesRows)
			);
		} catch (Throwable t) {
			// Report the error and still push a result for the failed item.
			output.checkerException(bbi.getKey().toString()+" FAILED : "+t.toString(), t);
			// The failure result carries null buffers and null row lists, the same shape as the
			// no-ENDF result.
			outputQueue.push(
					new PlotterResult(key, null, null, null, null )
			);
		}
	}

	// Load all available data from a set of references
	private Map loadData(AbsoluteRefsSet absRefsSet) {
		// Maps each child's AbsoluteRefs to its JanisNode; the keys are the children's refs, not
		// the refs given in the set.
		Map result = new HashMap();

		AbsoluteRefsSet.AbsoluteRefsIterator it =
			absRefsSet.iteratorAbsoluteRefs();

		while (it.hasNext()) {
			AbsoluteRefs nodeRefs = (AbsoluteRefs)it.next();
			try {
				AbsoluteRefsProducerBitsSet children = 
					connection.getTree(nodeRefs);

				int nbPlotProducer = 0;
				int nbCompatiblePlotProducer = 0; 
				for (
						Iterator childIt = children.iterator();
						childIt.hasNext();
				) {
					AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits)childIt.next();
					AbsoluteRefs r = arpb.getAbsRefs();
					// Children without the plot-producer bit are skipped before their node is
					// fetched, so the PlotProducer cast below only meets plot producers.
					if (!arpb.getProducerBits().isProducer(ProducerBit.PLOT_PRODUCER_BIT)) continue;

					JanisNode node = connection.getJanisNode(r);
					PlotProducer pp = (PlotProducer) node;
					
					nbPlotProducer++;

					PlotType plotType = pp.getPlotTypeNeeded();
					// Only producers whose required plot type is compatible with the plot type
					// chosen in the options are kept.
					if (!plotType.isCompatible( options.getPlotType() )) continue;

					result.put(r, node);
					nbCompatiblePlotProducer++;
				}
			} catch(JanisConnectionException e) {
				// Errors are reported per reference; the loop goes on with the next reference, so
				// a partial map may be returned.
				output.checkerException(e.getMessage(), e);			
			} catch (PlottingException e) {
				output.checkerException(e.getMessage(), e);			
			}
		}

		return result;
	}
	
	// Extracts and formats integral data corresponding to the given reactions
	// (and to the requested libraries).
	private List loadIntegralData(AbsoluteRefsSet endfRefsSet, List interLibraries) {
		try {
			AbsoluteRefs interRefs = getIntegralDataRefs(endfRefsSet);
			// A null ref means no integral-data node was found for any dataset of the set, which
			// yields an empty row list.
			if (interRefs==null) return Collections.EMPTY_LIST;
			// The set's common datablock id is taken as the reaction; when it is null no rows are
			// looked up.
			ReactionId reactionId = (ReactionId)endfRefsSet.getCommonDatablockId();
			if (reactionId!=null) {
				ENDFMaterialIntegralData endfMaterialIntegralData = 
					(ENDFMaterialIntegralData) connection.getJanisNode(interRefs);

				return endfMaterialIntegralData.getRows(reactionId, interLibraries);
			}
		} catch(JanisConnectionException e) {
			output.checkerException(e.getMessage(), e);            
		}
		return Collections.EMPTY_LIST;
	}
	
	// Get the reference for the integral-data node corresponding to these data.
	private AbsoluteRefs getIntegralDataRefs(AbsoluteRefsSet endfRefsSet) {
		try {
			// Assembled from the ids common to every ref in the set plus the general-information
			// datablock and the integral-data id; only the dataset id varies in the loop.
			AbsoluteRefs interRefs = new AbsoluteRefs();
			interRefs.setConnectionId(endfRefsSet.getCommonConnectionId());
			interRefs.setDatatypeId(endfRefsSet.getCommonDatatypeId());
			interRefs.setCategoryId(endfRefsSet.getCommonCategoryId());
			interRefs.setMaterialId(endfRefsSet.getCommonMaterialId());
			interRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
			interRefs.setDataId(0, ENDFMaterialIntegralData.ID);
			
			AbsoluteRefsSet.AbsoluteRefsIterator it =
				endfRefsSet.iteratorAbsoluteRefs();
			while (it.hasNext()) {
				AbsoluteRefs nodeRefs = (AbsoluteRefs)it.next();
				interRefs.setDatasetId( nodeRefs.getDatasetId() );
				// If the refs are not absolute with this dataset id, the search stops at once with
				// null instead of trying the remaining datasets.
				if (interRefs.isAbsolute()==false) return null;
				// The first dataset, in iterator order, whose integral node is present wins.
				if ( connection.isJanisNodePresent(interRefs) ) return interRefs;
				// The dataset id is cleared after each miss, so a failed candidate does not stay
				// in the refs when the loop ends.
				interRefs.setDatasetId(null);
			}
			return null;
		} catch(JanisConnectionException e) {
			output.checkerException(e.getMessage(), e);            			
		}
		return null;
	}
	
	// Make the calculation of Q-values
	private List computeQValues(BarnBookItemKey key) {
		// Q-values are only computed for isotope targets; any other material kind gets an empty
		// list.
		if ( !(key.getMaterialId() instanceof IsotopeMaterialId) ) return Collections.EMPTY_LIST;
		IsotopeMaterialId targetId = (IsotopeMaterialId)key.getMaterialId();

		// The datatype decides the incident particle; a datatype with no known projectile gives an
		// empty list.
		IsotopeMaterialId projectileId = QValueCalc.DatatypeId2IncidentProjectile(key.getDatatypeId());
		if (projectileId==null) return Collections.EMPTY_LIST;
		
		IsotopeMaterialId residualId = null;
		try {
			// The target is encoded as Z*1000+A, for example Z=26, A=56 gives 26056, and the
			// product ZA is derived from it with the datatype and the reaction MT.
			int zaResidual = ENDF_DatabaseIdConverter.determineZAProduct(
					targetId.getZ()*1000+targetId.getA(), key.getDatatypeId(), key.getReactionId().getMT());
			residualId = new IsotopeMaterialId( zaResidual, 0);
		} catch (ENDF_Exception e) {
			// A reaction whose product cannot be determined simply has no Q-value table; nothing
			// is reported.
			return Collections.EMPTY_LIST;
		}
		
		try {
			return qValueCalc.computeQValues(targetId, projectileId, residualId );
		} catch(JanisConnectionException e) {
			output.checkerException("Cannot compute Q-Values", e);
			return Collections.EMPTY_LIST;
		}
	}
	
	// Removes what we want to eliminate and returns the good ones
	private Map filterEXFORData(Map exforDataMap) {
		// Only entries whose value is an EXFOR_DataPart can be kept; any other producer is dropped
		// without a message.
		Map result = new HashMap();

		// Accession numbers whose data sets are all rejected with an "EN in Angstrom" message.
		String[] angstromEntries =
		{
				"10156","10345","11786", "11809","12593","12617","13045","13468",
				"21336",
				"21369","21369"
		};

		// Subentries, written as accession.subaccession, rejected with the same message while
		// other subentries of the same entry pass.
		String[] angstromSubentries =
		{
				"10185.002", "10495.002",
				"11198.003", "11198.005", "11258.002", "11258.003", "11258.004",
				"11301.002", "11301.003", "11301.004", "11301.005",
				"11783.003", "11783.004", "11783.005",
				"11973.002",
				"11974.002",
				"12150.002",
				"12243.002", "12243.005",
				"12666.002", "12674.003", "12675.002", "12675.003",
				"12861.002",
				"13652.002", "13652.003", "13652.004", "13652.005", "13652.006", "13652.007",
				"14213.002",
				"30226.003",
				"30342.002",
				"40049.002"};


		for (
				Iterator it = exforDataMap.entrySet().iterator();
				it.hasNext();
		) {
			Map.Entry entry = (Map.Entry)it.next();

			AbsoluteRefs exforRefs = (AbsoluteRefs) entry.getKey();
			PlotProducer pp = (PlotProducer) entry.getValue();
			
			if (pp instanceof EXFOR_DataPart) {
				EXFOR_DataPart exforDataPart = (EXFOR_DataPart) pp;
				
				String idStr = exforDataPart.getEXFOR_DataPartId().toShortString();
							
				// Data parts whose main heading code does not start with "DATA" are rejected and
				// the code is logged.
				if ( !exforDataPart.getEXFOR_DataPartId().getMainHeadingCodeStr().startsWith("DATA") ) {
					output.message(idStr+" : "+exforDataPart.getEXFOR_DataPartId().getMainHeadingCodeStr());
					continue;
				}
				
				EXFOR_DataVariables.HeadingsGroup yGroup = exforDataPart.getYHeadingsGroup();
				// The reaction is the one the parent EXFOR data describes for this part's Y
				// heading group; without one the part cannot be matched and is skipped.
				EXFOR_Reaction reaction = exforDataPart.getParentEXFOR_Data().getDescribedReaction(yGroup);
				if (reaction==null) {
					output.message(idStr+" : no REACTION");
					continue;
				}

				EXFOR_DataId x4Id = exforDataPart.getParentEXFOR_Data().getEXFOR_DataId();
				if (ArraysToolbox.contains(angstromEntries, x4Id.getAccessionNumber())) {
					output.message(idStr+" : EN in Angstrom");
					continue;
				}
				if (ArraysToolbox.contains(angstromSubentries, x4Id.getAccSubaccNumberString())) {
					output.message(idStr+" : EN in Angstrom");
					continue;						
				}

				// Combined reactions are rejected, so the cast below always reads the first and
				// only component.
				if ( reaction.getComponents().size()>1 ) {
					output.message(idStr+" : REACTION combination");
					continue;
				}
				
				EXFOR_ReactionImpl reactionComponent = (EXFOR_ReactionImpl) reaction.getComponents().get(0);
				String sf4 = reactionComponent.getSF(4);
				// An empty or missing SF4 passes; otherwise it must look like
				// digits-letters-digits, so "26-FE-56" is kept while "26-FE-NAT" is rejected.
				if (sf4!=null && sf4.length()>0 && !sf4.matches("\\d+-[A-Za-z]+-\\d+")) {
					output.message(idStr+" : SF4="+sf4);
					continue;						
				}

				// Ok we keep it
				result.put(exforRefs, pp);
			}
		}
		return result;
	}

	// We build the state of the GUI plotter which will be displayed.
	// Actually, there is no GUI.
	private PlotterState buildPlotterState(BarnBookItem bbi, Map endfDataMap, Map exforDataMap,
			ScaleType xScaleType, ScaleType yScaleType) throws PlottingException {
		PlotType plotType = options.getPlotType();
		PlotterState ps = new PlotterState(plotType);

		// A new PlotterSettings built from the option settings, so changing this state's title
		// does not touch the options.
		ps.setSettings( new PlotterSettings( options.getPlotterSettings() ));
		// Automatic titles are switched off so the text from buildPlotTitle stays on the plot.
		ps.getSettings().getStrings().getTitle().setAutomatic(false);
		ps.getSettings().getStrings().getTitle().setManualText( buildPlotTitle(bbi, xScaleType, yScaleType) );

		// Have to specify the scale types early, whereas the scale bounds must be specified
		// after the data have been fed.
		ps.setXYScales(xScaleType, options.getXRange(), yScaleType, options.getYRange(), false);
		if (options.isXRangeAuto()) ps.autoRangeX();
		if (options.isYRangeAuto()) ps.autoRangeY();

		// Feed the data producers

		int nbEXFORDataSets = exforDataMap.entrySet().size();
		// The shape table is cycled below when several EXFOR sets are plotted.
		PlotMark.PlotMarkShape[] shapes = PlotMark.getAvailablesShapes();
                                // The first available shape is never used
		int iShape = 0;
        for (
				Iterator it = exforDataMap.entrySet().iterator();
				it.hasNext();
		) {
        	Map.Entry entry = (Map.Entry)it.next();

        	AbsoluteRefs exforRefs = (AbsoluteRefs) entry.getKey();
        	PlotProducer pp = (PlotProducer) entry.getValue();
        	PlotData plotData = ps.addPlotProducer(exforRefs, pp);
        	
        	EXFOR_DataPart exforDataPart = (EXFOR_DataPart) pp; 
        	int nbExforPoints = exforDataPart.getParentEXFOR_Data().getNbPoints();

        	PonctualPlotProperty plotProperty = new PonctualPlotProperty(false, false);
        	// Sets with more than 1000 points get small filled squares so dense data stay
        	// readable; the choice depends on the parent data's total point count.
        	if (nbExforPoints>1000) {
        		plotProperty.setPlotMark( new PlotMark("FilledSquare", 0.2f));
        		plotProperty.setColor( RandomToolbox.randomHSBColor(0.4f, 1.0f, 0.4f, 1.0f) );
        	} else {
        		if (exforDataMap.size()>1) {
        			// Index 1+iShape%(length-1) steps through indices 1 to length-1; with 5 shapes
        			// the sets get indices 1,2,3,4,1,2 and so on. The test uses the size of the
        			// whole map, large sets included.
        			plotProperty.setPlotMark( new PlotMark(shapes[1+iShape%(shapes.length-1)], 3.0f));
        			plotProperty.setColor( RandomToolbox.randomHSBColor(0.4f, 1.0f, 0.4f, 1.0f) );
        			iShape++;
        		} else {
        			// A single small EXFOR set is drawn with black diagonal crosses, so its colour
        			// is not random.
        			plotProperty.setPlotMark( new PlotMark("CrossDiag", 3.0f));
        			plotProperty.setColor( Color.black );
        		}
        	}
        	plotProperty.setShowXErrors(false);
        	plotProperty.setShowYErrors(false);
        	plotData.getPlotDataLayer(0).setPlotProperty(plotProperty);

			EXFOR_DataId exforDataId = (EXFOR_DataId) exforRefs.getDataId(0);
			// When there are more sets than the legend limit, each gets an empty legend instead of
			// its accession and subaccession numbers.
			if (nbEXFORDataSets<=options.getNbLegendMax()) {
				ps.getStringsManager().setManualLegendForData(exforRefs, exforDataId.getAccSubaccNumberString());
			} else {
				ps.getStringsManager().setManualLegendForData(exforRefs, "");
			}
		}
        
        // Libraries are visited from last to first, so the ENDF curves of the last listed library
        // are added to the state before those of earlier ones.
        for (
              ListIterator itLibs = options.getLibraries().listIterator(options.getLibraries().size());
              itLibs.hasPrevious();
        ) {
              BarnBookOptions.Library lib = (BarnBookOptions.Library)itLibs.previous();

              for (
                  Iterator dataIt = endfDataMap.entrySet().iterator();
                  dataIt.hasNext();
        ) {
        	Map.Entry entry = (Map.Entry)dataIt.next();

        	AbsoluteRefs dataRefs = (AbsoluteRefs) entry.getKey();
        	PlotProducer pp = (PlotProducer) entry.getValue();
        	
        	DataSetId datasetId = dataRefs.getDatasetId();

        	// Each ENDF entry is added once per library whose dataset id matches; entries matching
        	// no listed library are never plotted.
        	if ( datasetId.equals(lib.getDatasetId()) ) {
        		PlotData plotData = ps.addPlotProducer(dataRefs, pp);
        		PlotProperty plotProperty = lib.getPlotProperty();
        		plotData.getPlotDataLayer(0).setPlotProperty(plotProperty);

        		String legend;
        		// Energy-angle data are distinguished from MF3 cross sections by a copy of the
        		// library's property with a dashed stroke, 3 units drawn and 2 skipped, and by the
        		// legend suffix.
        		if (CategoryId.ENERGYANGLE.equals(dataRefs.getCategoryId())) {
        			legend=lib.getDatasetId().toString()+" MF6 MT5";
        			ContinuousPlotProperty dashedPlotProperty =
        				(ContinuousPlotProperty) plotProperty.newInstance();
        			dashedPlotProperty.setStroke(
        					new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,
        							10f, new float[]{3, 2}, 0.f)
        			);
        			plotData.getPlotDataLayer(0).setPlotProperty(dashedPlotProperty);
        		} else {
        			legend=lib.getDatasetId().toString()+" MF3";
        		}
        		ps.getStringsManager().setManualLegendForData(dataRefs, legend);
        	}
        }
    }

		// Scales can only be computed once every producer has been added, since the automatic
		// ranges depend on the data.
		ps.computeScales();

		// We update the bounds of X according to the options
		
		ValueRange autoXRange = ps.getPlotterParameters().getXRange();
		ValueRange limitXRange = options.getXRange();
		// The X range actually used is the overlap of the data's computed range and the range from
		// the options.
		ValueRange newXRange = autoXRange.intersection(limitXRange);
		ps.setXRange( newXRange );

		return ps;
	}
	
	private String buildPlotTitle(BarnBookItem bbi, ScaleType xScaleType, ScaleType yScaleType ) {
		// The title is the material's short string, the label of the first option reaction whose
		// MT matches this item, then the Y and X scale types in lower case joined by '-'; if no
		// reaction matches, the label is left out and two spaces remain.
		StringBuffer result = new StringBuffer();

		result.append( bbi.getKey().getMaterialId().toShortString() );
		result.append(' ');
		
		int mt = bbi.getKey().getReactionId().getMT();
		for ( 
				Iterator itMts = options.getReactions().iterator();
				itMts.hasNext();
		) {
			BarnBookOptions.Reaction reaction =
				(BarnBookOptions.Reaction)itMts.next();
			if (mt==reaction.getMt()) {
				result.append( reaction.getLabel() );
				break;
			}
		}
		
		result.append(' ');
		result.append(yScaleType.toString().toLowerCase());
		result.append('-');
		result.append(xScaleType.toString().toLowerCase());

		return result.toString();
	}


	private PlottingDataParameters buildPlottingDataParameters(PlotType plotType, PlotProducer plotProducer) {
		// Only the plot type's X variables are used; the producer argument does not change the
		// result.
		PlottingDataParameters result = new PlottingDataParameters(plotType.getXVariables());
		return result;
	}

	// Build the PDF document and return the graphic buffer inside.
	@SuppressWarnings ("deprecation")
	private Graphics2DBuffer createPdfDocument(BarnBookItemKey key, PlotterState plotterState) {
		// Stays null if anything fails before the buffer is built, and the caller passes that null
		// on in the PlotterResult.
		Graphics2DBuffer g2dBuffer = null;

		OutputStream os = new NullOutputStream();
        // The page size equals the image size from the options, matching the drawing area later
        // used by insertPlot.
        Document document = new Document(new RectangleReadOnly(options.getImageWidth(), options.getImageHeight()));

        try {
			PdfWriter writer = PdfWriter.getInstance(document, os);
			document.open();
			document.newPage();
			PdfContentByte cb = writer.getDirectContent();
			Graphics2D g2d = cb.createGraphics(options.getImageWidth(), options.getImageHeight(), fontMapper);
			g2dBuffer = new Graphics2DBuffer(g2d);

			// The plot is drawn through the buffer wrapping the PDF Graphics2D; the buffer object,
			// not the PDF stream, is what this method returns.
			insertPlot(g2dBuffer, plotterState);

			// The Graphics2D must be disposed before the document is closed so its content is
			// written into the page.
			g2d.dispose();

			// We close the document
			document.close();
			writer.close();
		} catch (DocumentException e) {
			output.checkerException("PDF page creation failed : "+e.toString(), e);
		} catch (Exception e) {
			output.checkerException("Plotting failed : "+e.toString(), e);
		}

		return g2dBuffer;
	}

	private void insertPlot(Graphics2D g2d, PlotterState plotterState) {
		// Pixel size is set before computeScales so the scales match the image, then the painter
		// reads scale types and ranges from the updated parameters.
		plotterState.getPlotterParameters().setPixelsWidth( options.getImageWidth() );
		plotterState.getPlotterParameters().setPixelsHeight( options.getImageHeight() );
		plotterState.computeScales();

		PlotterPainter2 painter = new PlotterPainter2( plotterState.getStringsManager() );
		painter.setScheme( plotterState.getSettings().getScheme() );
		painter.setStrings( plotterState.getSettings().getStrings() );

		painter.setXScaleType( plotterState.getPlotterParameters().getXScaleType() );
		painter.setXRange( plotterState.getPlotterParameters().getXRange() );

		painter.setYScaleType( plotterState.getPlotterParameters().getYScaleType() );
		painter.setYRange( plotterState.getPlotterParameters().getYRange() );


		Dimension plotDimension = new Dimension(options.getImageWidth(), options.getImageHeight());

		Rectangle drawingArea = new Rectangle(0, 0, plotDimension.width, plotDimension.height);
		// The painter fills the whole image rectangle, starting at the origin, with the plot data
		// built from the current parameters.
		painter.draw(g2d, drawingArea, plotterState.buildPaintedPlotDataList(plotterState.getPlotterParameters()) );
	}
	
	private void scaleTransform(AffineTransform at, Dimension sourceDimension, Dimension targetDimension) {
		double widthRatio = targetDimension.getWidth()/sourceDimension.getWidth();
		double heightRatio = targetDimension.getHeight()/sourceDimension.getHeight();
		
		double targetAspectRatio = targetDimension.getWidth()/targetDimension.getHeight();
		double sourceAspectRatio = sourceDimension.getWidth()/sourceDimension.getHeight();

		// Fits the source inside the target while keeping its aspect ratio and centring it. For a
		// source of 800x600 and a target of 400x400, the target ratio 1 is at most 1.333, so the
		// transform moves down by (400-300)/2=50 and scales by 0.5.
		if (targetAspectRatio<=sourceAspectRatio) {
			at.translate(0, (targetDimension.getHeight()-targetDimension.getWidth()/sourceAspectRatio)/2);
			at.scale(widthRatio, widthRatio);
		} else if (targetAspectRatio>sourceAspectRatio) {
			// The target is relatively wider, so the height ratio is used and the leftover width
			// is split evenly on both sides.
			at.translate((targetDimension.getWidth()-targetDimension.getHeight()*sourceAspectRatio)/2, 0);
			at.scale(heightRatio, heightRatio);
		}
	}
}
