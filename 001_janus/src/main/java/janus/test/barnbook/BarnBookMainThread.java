/*
 * Builds a set of barn-book items from a Janis connection and hands them to plotter and output
 * threads. run opens and registers the connection, then fills a TreeMap keyed by BarnBookItemKey,
 * first with searchMF3 and then with searchMF6MT5. That order is needed because searchMF6MT5 only
 * checks for an existing MF3 cross section on keys already in the map. Items are then filtered by
 * required ENDF libraries and, if asked for, by EXFOR data found through searchEXFOR and
 * isPlotCompatible. Survivors are pushed onto bbiQueue, which PlotterThreads consume and pass to
 * the OutputThread's queue. run then waits for both queues to drain, closes them, joins the
 * threads and reports timing through the shared listener.
 */
package janus.test.barnbook;

import janus.connection.HelloAnswer;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.connection.JanisThreadSafeReadConnection;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionLinearCombination;
import janus.data.calculus.DataFunctionLink;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.ENDFSearchResults;
import janus.database.endf.ReactionId;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.exfor.EXFOR_SearchResult;
import janus.database.exfor.EXFOR_SearchResults;
import janus.database.search.SearchException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.db.JanisNode;
import janus.db.RelativesRefs;
import janus.format.endf.ENDF_DatabaseIdConverter;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.data.energyangledistrib.ProductEnergyAngleDistribution;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.EXFOR_DataPart;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.tools.ConsumerProducerQueue;
import janus.math.bd.BigDecimal;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.ProducerBit;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.brametro.tools.TimeToolbox;

/**
 * Runs the whole search-and-plot pipeline in its own thread; progress, errors and completion are
 * reported only through the Listener.
 */
public class BarnBookMainThread extends Thread
{
    /**
     * Default listener that writes everything to standard output; each method is synchronized on
     * the listener, so calls from several threads at once run one after another.
     */
    private static class ConsoleListener implements Listener
    {
        public synchronized void message(String msg) {
            System.out.println(msg);
        }

        public synchronized void checkProducersAchieved() {
            System.out.println("END");
        }

        public synchronized void checkerException(String message, Throwable t) {
            System.out.println(message);
            t.printStackTrace();
        }
    }

    /**
     * Callbacks for progress text, end of the whole run, and errors; run also hands the listener
     * to the output and plotter threads it creates, so implementations may be called from several
     * threads.
     */
    public interface Listener
    {
        void message(String msg);
        void checkProducersAchieved();
        void checkerException(String message, Throwable t);
    }

    /**
     * Stays the console listener unless setListener replaces it before run reads it.
     */
    private Listener listener = new ConsoleListener();
    private BarnBookOptions options;
    /**
     * Capacity given to the queue of items shared with the plotter threads.
     */
    private static final int QUEUE_CAPACITY = 50;
    private ConsumerProducerQueue bbiQueue;
    /**
     * Volatile so that a value written by stopIteration from another thread is visible to this
     * thread.
     */
    private volatile boolean stop;

    public BarnBookMainThread(BarnBookOptions options) {
        super("BarnBookMainThread");
        this.options = options;
        // The item queue is created here, not in run, so it exists before the thread starts and
        // can also be closed from run's error path.
        bbiQueue = new ConsumerProducerQueue(QUEUE_CAPACITY);
    }

    /**
     * Replaces the listener; run passes the listener current at that time to the threads it
     * creates.
     */
    public void setListener(Listener listener) { this.listener = listener; }

    /**
     * Only sets the flag; run sets it back to false when it starts.
     */
    public void stopIteration() { stop = true; }

    /**
     * Queries ENDF for MF 3 data matching the incident particle, every configured library (as
     * dataset patterns), every configured reaction MT and the Z and A range strings. Each hit
     * becomes a reference to the cross section in the CROSS category and is filed under a key of
     * particle, material and reaction, so hits from several libraries for the same key share one
     * item.
     */
    private void searchMF3(JanisReadConnection connection, SortedMap items)
            throws SearchException, JanisConnectionException
    {
        ENDFSearchParameters endfSearchParameters = new ENDFSearchParameters();
        // Incident particle
        endfSearchParameters.getDatatypeCriteria().addPattern(options.
                                                                getIncidentParticle().code());
        // Library
        Iterator it = options.getLibraries().iterator();
        while (it.hasNext()) {
            BarnBookOptions.Library lib = (BarnBookOptions.Library) it.next();
            endfSearchParameters.getDatasetCriteria().addPattern(lib.getDatasetId().
                                                                    getStringValue());
        }
        // MF = 3
        endfSearchParameters.getMfCriteria().addPoint(3);
        // MT
        it = options.getReactions().iterator();
        while (it.hasNext()) {
            BarnBookOptions.Reaction reaction = (BarnBookOptions.Reaction) it.next();
            endfSearchParameters.getMtCriteria().addPoint(reaction.getMt());
        }
        // Z
        endfSearchParameters.getMaterialCriteria().setZString(options.getZRangeCriteriaString());
        // A
        endfSearchParameters.getMaterialCriteria().setAString(options.getARangeCriteriaString());

        listener.message("ENDF search: "+endfSearchParameters.toString());

        // nbRefs counts search hits, not items; two libraries giving the same reaction add two
        // refs to one item.
        ENDFSearchResults searchResults = (ENDFSearchResults)connection.search(endfSearchParameters);
        int nbRefs = 0;
        while (searchResults.hasNext()) {
            ENDFSearchResult sr = (ENDFSearchResult)searchResults.next();
            // The datatype comes from the options rather than from the result, matching the single
            // particle pattern searched for.
            DataTypeId datatypeId = options.getIncidentParticle();
            DataSetId datasetId = sr.getDatasetId();
            MaterialId materialId = sr.getMaterialId();
            ReactionId reactionId = new ReactionId(sr.getMT().getMt());
            AbsoluteRefs r = new AbsoluteRefs();
            r.setConnectionId(connection.getConnectionId());
            r.setDatatypeId(datatypeId);
            r.setDatasetId(datasetId);
            r.setCategoryId(CategoryId.CROSS);
            r.setMaterialId(materialId);
            r.setDatablockId(reactionId);
            r.setDataId(0, ENDF_CrossSection.ID);
            nbRefs ++;
            // Look for corresponding BarnBookItem
            BarnBookItemKey key = new BarnBookItemKey(datatypeId, materialId, reactionId);
            // Items are created lazily, the first time a key is seen.
            BarnBookItem item = (BarnBookItem) items.get(key);
            if (item == null) {
                item = new BarnBookItem(key);
                items.put(key, item);
            }
            item.addENDFRefs(r);
        }
        searchResults.close();
        listener.message("Found "+nbRefs+" refs");
    }

    /**
     * For each MF 6 MT 5 hit on an isotope, and each configured reaction, looks for a production
     * cross section of the reaction's product only when that library has no MF 3 cross section for
     * the reaction. One product state found gives a plain reference; two give a computed sum of
     * both states. Items are created here for keys that searchMF3 did not produce.
     */
    private void searchMF6MT5(JanisReadConnection connection, SortedMap items)
            throws SearchException, JanisConnectionException
    {
        ENDFSearchParameters endfSearchParameters = new ENDFSearchParameters();
        // Incident particle
        endfSearchParameters.getDatatypeCriteria().addPattern(options.
                                                                getIncidentParticle().code());
        // Library
        Iterator it = options.getLibraries().iterator();
        while (it.hasNext()) {
            BarnBookOptions.Library lib = (BarnBookOptions.Library) it.next();
            endfSearchParameters.getDatasetCriteria().addPattern(lib.getDatasetId().
                                                                    getStringValue());
        }
        // MF = 6
        endfSearchParameters.getMfCriteria().addPoint(6);
        // MT = 5
        endfSearchParameters.getMtCriteria().addPoint(5);
        // Z
        endfSearchParameters.getMaterialCriteria().setZString(options.getZRangeCriteriaString());
        // A
        endfSearchParameters.getMaterialCriteria().setAString(options.getARangeCriteriaString());

        listener.message("ENDF search: "+endfSearchParameters.toString());

        ENDFSearchResults searchResults = (ENDFSearchResults)connection.search(endfSearchParameters);
        int nbRefs = 0;
        while (searchResults.hasNext()) {
            ENDFSearchResult sr = (ENDFSearchResult)searchResults.next();
            DataTypeId datatypeId = options.getIncidentParticle();
            DataSetId datasetId = sr.getDatasetId();
            MaterialId materialId = sr.getMaterialId();
            // Progress of this search goes straight to standard output, not through the listener.
            System.out.println(datasetId.toShortString()+" "+materialId.toShortString());
            // We should have IsotopeMaterialId but...
            if (materialId instanceof IsotopeMaterialId) {
                IsotopeMaterialId targetIsotopeId = (IsotopeMaterialId)materialId;
                // ZA packs Z and A as Z*1000+A; for example Z=26, A=56 gives 26056.
                int ZATarget = targetIsotopeId.getZ()*1000+targetIsotopeId.getA();
                Iterator it1 = options.getReactions().iterator();
                while (it1.hasNext()) {
                    BarnBookOptions.Reaction reaction = (BarnBookOptions.Reaction) it1.next();
                    BarnBookItemKey key = new BarnBookItemKey(datatypeId, materialId,
                                                new ReactionId(reaction.getMt()));
                    // Look for corresponding BarnBookItem
                    BarnBookItem item = (BarnBookItem) items.get(key);
                    System.out.println("  MT"+reaction.getMt());
                    // First look for corresponding MF3
                    boolean mf3Given = false;
                    // MF 3 presence is checked only when an item already exists for the key,
                    // whether made by searchMF3 or by an earlier hit of this loop; with no item,
                    // mf3Given stays false and the product is searched.
                    if (item != null) {
                        // The MF 3 reference uses this hit's dataset, so presence is tested in the
                        // same library as the MF 6 data.
                        AbsoluteRefs mf3Refs = new AbsoluteRefs();
                        mf3Refs.setConnectionId(connection.getConnectionId());
                        mf3Refs.setDatatypeId(datatypeId);
                        mf3Refs.setDatasetId(datasetId);
                        mf3Refs.setCategoryId(CategoryId.CROSS);
                        mf3Refs.setMaterialId(materialId);
                        mf3Refs.setDatablockId(new ReactionId(reaction.getMt()));
                        mf3Refs.setDataId(0, ENDF_CrossSection.ID);
                        // Look for MF3
                        mf3Given = connection.isJanisNodePresent(mf3Refs);
                    }
                    if (mf3Given) {
                        System.out.println("    MF3 given");
                    }
                    else {
                        // Determine product
                        try {
                            // determineZAProduct may throw ENDF_Exception; the catch below reports
                            // it and moves on to the next reaction.
                            int ZAProduct = ENDF_DatabaseIdConverter.determineZAProduct(ZATarget, datatypeId,
                                                                reaction.getMt());
                            AbsoluteRefs mf6mt5Refs = new AbsoluteRefs();
                            mf6mt5Refs.setConnectionId(connection.getConnectionId());
                            mf6mt5Refs.setDatatypeId(datatypeId);
                            mf6mt5Refs.setDatasetId(datasetId);
                            mf6mt5Refs.setCategoryId(CategoryId.ENERGYANGLE);
                            mf6mt5Refs.setMaterialId(materialId);
                            mf6mt5Refs.setDatablockId(new ReactionId(5));
                            // Create list of references of present product states
                            List productRefs = new ArrayList();
                            // Look for existence of each product state
                            for (int productState = 0; productState < 2; productState++) {
                                AbsoluteRefs r = new AbsoluteRefs(mf6mt5Refs);
                                // Level 0 selects the product distribution by product ZA, state
                                // and 0; level 1 selects its computed production cross section.
                                r.setDataId(0, new ProductEnergyAngleDistribution.Id(new BigDecimal(ZAProduct), productState, 0));
                                r.setDataId(1, new DataFunctionComputed.Id("Production cross section"));
                                boolean present = connection.isJanisNodePresent(r);
                                if (present) productRefs.add(r);
                            }
                            // Counted for each reaction that reaches this point, even when no
                            // product state is found.
                            nbRefs ++;
                            if (productRefs.size() == 0) System.out.println("    no product ZA="+ZAProduct);
                            else if (productRefs.size() == 1) {
                                if (item == null) {
                                    item = new BarnBookItem(key);
                                    items.put(key, item);
                                }
                                // Single state MF6MT5
                                item.addENDFRefs((AbsoluteRefs)productRefs.get(0));
                            }
                            else {
                                // Reached when both probed states are present, so nbStates is 2.
                                int nbStates = productRefs.size();
                                System.out.println("    product ZA="+ZAProduct+" -> "+nbStates+" states");
                                // Build list of operands
                                DataFunctionLink[] operands = new DataFunctionLink[nbStates];
                                double[] coefs = new double[nbStates];
                                for (int i = 0; i < nbStates; i ++) {
                                    AbsoluteRefs r = (AbsoluteRefs)productRefs.get(i);
                                    VariableDimension xDim = new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT);
                                    operands[i] = new DataFunctionLink(new RelativesRefs(r), xDim, NuclearUnit.BARN);
                                    coefs[i] = 1;
                                }
                                // Create DataFunctionLinearCombination
                                DataFunctionLinearCombination dataSum = new DataFunctionLinearCombination(
                                        "MF6MT5 sum all "+ZAProduct+" states", 0, operands, coefs);
                                // Add to barnbook item
                                AbsoluteRefs r = new AbsoluteRefs(mf6mt5Refs);
                                // The reference for the sum reuses the MF6 MT5 base refs but uses
                                // the combination's own data id at level 0.
                                r.setDataId(0, dataSum.getDataId());
                                if (item == null) {
                                    item = new BarnBookItem(key);
                                    items.put(key, item);
                                }
                                // The computed function is stored with its reference so it can be
                                // evaluated later.
                                item.addENDFComputed(r, dataSum);
                            }
                        }
                        catch (ENDF_Exception e) {
                            listener.message(e.getMessage());
                        }
                    }
                }
            }
        }
        searchResults.close();
        listener.message("Found "+nbRefs+" refs");
    }

    /**
     * Searches EXFOR for cross-section entries matching the key's target material, incident
     * particle and reaction, and keeps those with at least one plot-compatible child. Connection
     * and search errors go to the listener, so the method returns a partial or empty set instead
     * of throwing.
     */
    private AbsoluteRefsSet searchEXFOR(JanisReadConnection connection, BarnBookItemKey bbiKey) {
        EXFOR_SearchParameters exforSearchParameters = new EXFOR_SearchParameters();
        // Target material
        exforSearchParameters.getTargetMaterialCriteria().initWith(bbiKey.getMaterialId(), true);
        // Quantity
        exforSearchParameters.getQuantityCriteria().getWebQuantityCriteria().addPattern("CS");
        // Two quantity patterns are added: "CS" to the web quantity criteria and ",SIG" to the
        // quantity criteria.
        exforSearchParameters.getQuantityCriteria().getQuantityCriteria().addPattern(",SIG");
        // Incident particle
        String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(bbiKey.getDatatypeId());
        // When the converter gives null or "Z-S-A", no incident-particle pattern is added.
        if (sf2 != null && !sf2.equals("Z-S-A")) exforSearchParameters.getIncidentParticleCriteria().
                                                                            addPattern(sf2);
        // Process
        String[] sf3s = EXFOR_DatabaseIdConverter.MT_to_SF3(bbiKey.getReactionId().getMT());
        // One process pattern is added for each SF3 code mapped from the reaction MT; an empty
        // mapping adds none.
        for (int i = 0; i < sf3s.length; i ++) exforSearchParameters.getProcessCriteria().
                                                                        addPattern(sf3s[i]);

        AbsoluteRefsSet result = new AbsoluteRefsHashSet();
        // Execute search
        EXFOR_SearchResults searchResults = null;
        try {
            searchResults = (EXFOR_SearchResults)connection.search(exforSearchParameters);
            while (searchResults.hasNext()) {
                EXFOR_SearchResult sr = (EXFOR_SearchResult)searchResults.next();
                // A result without relative refs cannot be turned into absolute refs, so it is
                // skipped.
                if (sr.getRelativesRefs() == null) continue;
                AbsoluteRefs r = new AbsoluteRefs(sr.getRelativesRefs());
                // The connection id is set so the refs can be used against this connection later.
                r.setConnectionId(connection.getConnectionId());
                if (isPlotCompatible(connection, r)) result.add(r);
            }
        }
        catch (JanisConnectionException e) {
            listener.checkerException(e.getMessage(), e);
        }
        catch (SearchException e) {
            listener.checkerException(e.getMessage(), e);
        }
        finally {
            // The finally block closes the results after success or failure; a failure while
            // closing is also reported rather than thrown.
            if (searchResults != null) {
                try {
                    searchResults.close();
                }
                catch (SearchException e) {
                    listener.checkerException(e.getMessage(), e);
                }
            }
        }
        return result;
    }

    /**
     * Returns true when at least one plot-producer child of the node needs a plot type compatible
     * with the options and has a single independent variable whose unit is homogeneous to eV.
     */
    private boolean isPlotCompatible(JanisReadConnection connection, AbsoluteRefs nodeRefs)
            throws JanisConnectionException
    {
        // getTree returns the children of the node, each with bits saying what it can produce.
        AbsoluteRefsProducerBitsSet children = connection.getTree(nodeRefs);
        int nbPlotProducer = 0;
        int nbCompatiblePlotProducer = 0;
        Iterator it2 = children.iterator();
        while (it2.hasNext()) {
            AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it2.next();
            AbsoluteRefs r = arpb.getAbsRefs();
            // Children without the plot-producer bit are ignored; those with it are cast to
            // PlotProducer.
            if (!arpb.getProducerBits().isProducer(ProducerBit.PLOT_PRODUCER_BIT)) continue;
            JanisNode node = connection.getJanisNode(r);
            PlotProducer pp = (PlotProducer)node;
            nbPlotProducer ++;
            // We check 2 points:
            //   Plot type
            try {
                PlotType plotType = pp.getPlotTypeNeeded();
                // A child whose required plot type does not fit the options is not counted; a
                // PlottingException is reported and the child skipped.
                if (!plotType.isCompatible(options.getPlotType())) continue;
            }
            catch (PlottingException e) {
                listener.checkerException("Cannot check PlotProducer", e);
                continue;
            }
            //   X dimension homogeneous to energy
            //   It works only with EXFOR_DataPart
            EXFOR_DataPart x4DataPart = (EXFOR_DataPart)pp;
            List indepGroups = x4DataPart.getParentEXFOR_Data().getVariables().getGroupsIndependant();
            // Exactly one independent variable group is required; zero or several reject this
            // child.
            if (indepGroups.size() != 1) continue;
            EXFOR_DataVariables.HeadingsGroup grp = (EXFOR_DataVariables.HeadingsGroup)indepGroups.get(0);
            // The x unit is the EXFOR unit of the column named by the group's first heading.
            Unit x4XUnit = EXFOR_Units.getUnit(x4DataPart.getParentEXFOR_Data().
                                                    getDataTable().
                                                        getColumn(grp.getFirstHeading()).getUnit());
            // A unit homogeneous to eV, such as MeV, passes; any other is reported with the
            // entry's accession number and unit symbol, and the child is rejected.
            if (!x4XUnit.isHomogeneous(NuclearUnit.ELECTRONVOLT)) {
                listener.message(x4DataPart.getParentEXFOR_Data().getEXFOR_DataId().getAccSubaccNumberString()+
                                    " : X in "+x4XUnit.getSymbol());
                continue;
            }
            nbCompatiblePlotProducer ++;
        }
        return nbCompatiblePlotProducer > 0;
    }

    public void run() {
        try {
            // The stop flag is cleared at the start of each run.
            stop = false;
            // Open Janis connection
            JanisConnectionId connectionId = options.getConnectionId();
            listener.message("Open connection "+connectionId.toString());
            // Call hello
            JanisReadConnection rawConnection = connectionId.openConnection();
            // hello is called before any search so the datatype and category ids it returns are
            // registered first.
            HelloAnswer helloAnswer = rawConnection.hello();
            if (helloAnswer.getMessage() != null) listener.message(helloAnswer.getMessage());
            // Register datatype ids
            DataTypeId.register(helloAnswer.getDatatypeIds());
            // Register category ids
            CategoryId.register(helloAnswer.getCategoryIds());
            // Wrap connection
            JanisReadConnection connection = new JanisThreadSafeReadConnection(rawConnection);

            // Map BarnBookKey -> BarnBookItem
            SortedMap items = new TreeMap();

            // ENDF step 1: Look for MF = 3
            searchMF3(connection, items);

            // ENDF step 2: Look for MF = 6, MT = 5
            searchMF6MT5(connection, items);

            listener.message("Found "+items.size()+" ENDF items");
            // Remove item if required ENDF libraries not present
            Iterator it = items.values().iterator();
            while (it.hasNext()) {
                BarnBookItem item = (BarnBookItem) it.next();
                AbsoluteRefsSet endfRefsSet = item.getENDFRefsSet();
                boolean allRequiredPresent = true;
                Iterator itLib = options.getLibraries().iterator();
                while (itLib.hasNext()) {
                    BarnBookOptions.Library lib = (BarnBookOptions.Library) itLib.next();
                    if (lib.isRequired()) {
                        boolean present = false;
                        Iterator itSet = endfRefsSet.iterator();
                        while (itSet.hasNext()) {
                            AbsoluteRefs refs = (AbsoluteRefs) itSet.next();
                            if (lib.getDatasetId().equals(refs.getDatasetId())) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            allRequiredPresent = false;
                            break;
                        }
                    }
                }
                if (!allRequiredPresent) it.remove();
            }
            listener.message("Keep "+items.size()+" items after applying required ENDF libs");

            if (options.isEXFORIncluded()) {
                // Search EXFOR (if requested)
                listener.message("Search EXFOR : "+items.size()+" items");
                int nbItemsWithEXFOR = 0;
                Iterator it1 = items.values().iterator();
                while (it1.hasNext()) {
                    BarnBookItem item = (BarnBookItem) it1.next();
                    AbsoluteRefsSet exforRefsSet = searchEXFOR(connection, item.getKey());
                    // When EXFOR is required, items with no compatible EXFOR refs are dropped;
                    // otherwise the refs found, possibly none, are added.
                    if (options.isEXFORRequired() && exforRefsSet.isEmpty()) it1.remove();
                    else {
                        item.getEXFORRefsSet().addAll(exforRefsSet);
                        if (!exforRefsSet.isEmpty()) nbItemsWithEXFOR ++;
                    }
                }
                listener.message("Keep "+items.size()+" items after EXFOR searches"+
                                    " ("+nbItemsWithEXFOR+" with EXFOR data)");
            }

            // Create output thread
            OutputThread outputThread = new OutputThread("Output", options, items, listener);
            outputThread.start();
            // Create consumer threads
            listener.message("Create "+options.getNbThreads()+" threads");
            int nbCheckerThreads = options.getNbThreads();
            // The thread count must be 1 to 8; otherwise the exception is caught by the outer
            // catch, which closes the item queue.
            if (nbCheckerThreads <= 0 || nbCheckerThreads > 8) throw new
                IllegalStateException("Invalid number of threads");
            Thread[] checkers = new Thread[nbCheckerThreads];
            for (int i = 0; i < nbCheckerThreads; i ++) {
                checkers[i] = new PlotterThread("Plotter"+i, options,
                                        connection, bbiQueue, outputThread.getQueue(), listener);
                checkers[i].start();
            }
            // Timing starts after the threads are created and covers queueing, plotting and
            // output.
            long startTime = System.currentTimeMillis();
            // Give jobs
            it = items.values().iterator();
            while (it.hasNext()) {
                BarnBookItem item = (BarnBookItem) it.next();
                bbiQueue.push(item);
            }
            // Waiting for consumers to finish
	    System.out.println("Waiting for consumer thread(s) to empty queue");
    	    try {
		// Polls every 500 ms; an empty queue only means every item has been taken, so the plotters
		// are still joined afterwards.
		while (!bbiQueue.isEmpty()) {
		    Thread.sleep(500);
		}
	        System.out.println("OK");
	    }
	    catch (InterruptedException e) {
		System.out.println("Interrupted !");
	    }
            // Closing the queue after it drains lets the plotter threads end, so the joins below
            // can return.
            bbiQueue.close();
	    System.out.println("Waiting for consumer thread(s) to die");
            for (int i = 0; i < nbCheckerThreads; i ++) checkers[i].join();
	    System.out.println("OK");
            // Wait for output queue end
	    System.out.println("Waiting for output thread to empty queue");
    	    try {
		// Same drain, close and join sequence for the output queue, so all pages are written
		// before timing stops.
		while (!outputThread.getQueue().isEmpty()) {
		    Thread.sleep(500);
		}
	        System.out.println("OK");
	    }
	    catch (InterruptedException e) {
		System.out.println("Interrupted !");
	    }
            outputThread.getQueue().close();
            outputThread.join();

            // Locale.US makes the decimal separator a dot whatever the default locale.
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

            long elapsed = System.currentTimeMillis()-startTime;
            listener.message("Created "+items.size()+" pages in "+TimeToolbox.formatTime(elapsed));
            // Example: 120000 ms for 400 items gives 300.0 ms/page and 60000/300 = 200.0 page/min.
            double msPerPage = (double)elapsed/(double)items.size();
            double pagePerMinute = 60000/msPerPage;
            listener.message(df.format(msPerPage)+" ms/page, "+df.format(pagePerMinute)+" page/min");

            listener.checkProducersAchieved();
        }
        catch (Throwable t) {
            bbiQueue.close();
            t.printStackTrace(System.out);
        }
    }


    /**
     * Public entry that forwards an error to the current listener.
     */
    public void checkerException(String message, Throwable t) {
        listener.checkerException(message, t);
    }

}
