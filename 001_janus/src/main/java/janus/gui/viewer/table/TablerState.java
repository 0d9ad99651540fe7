/*
 * Holds the whole state of a tabler view and keeps its tables in step with it. That state is the
 * TableData per refs, the shared TablingTablerParameters (X variable, X sampler, X range and X
 * values), the range mode and the settings. Producers enter through addTableProducer, which wraps
 * each one in a CachedTableProducer and registers the resulting TableData with the strings
 * manager, the column model and the table model. Changes to data or X parameters end in refresh,
 * which recomputes the range and X values and then rebuilds columns before cells. Listeners hear
 * of changes through two event senders.
 */
package janus.gui.viewer.table;

import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.RenderDataLayeredEvent;
import janus.gui.viewer.common.RenderDataLayeredListener;
import janus.gui.viewer.common.ViewerAxesState;
import janus.gui.viewer.common.ViewerAxesStateEventSender;
import janus.gui.viewer.common.ViewerAxesStateListener;
import janus.gui.viewer.common.layers.RenderDataLayerEvent;
import janus.gui.viewer.table.settings.TablerSettings;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;
import janus.view.RenderingException;
import janus.view.table.NullSampler;
import janus.view.table.Sampler;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.brametro.tools.Java15Helper;

/**
 * The state of the {@link janus.gui.viewer.table.Tabler}.
 */
public class TablerState implements ViewerAxesState, RenderDataLayeredListener, PropertyChangeListener {
    private static final Logger logger = Logger.getLogger(TablerState.class) ;

    /**
     * Fixed for the life of the state; it supplies the preferred X variable at construction and
     * the list of X axis variables returned by getVariables.
     */
    private final TableType tableType ;
    //
    // Data
    // ----
    private final Map tableDatas ;
    private final TablerTableModel tableModel ;
    private final TablerTableColumnModel columnModel ;

    //
    // Parameters
    // ----------
    private TablingTablerParameters tablerParameters ;
    private TablerSettings settings ;


    //
    // Strings
    // -------
    private TablerStringsManager stringsManager ;


    //
    // Samplers
    // --------
    private TablerSamplerStacks samplerStacks ;

    //
    // Plot range
    // ----------
    public static final int RANGE_ADAPT = 1 ;
    public static final int RANGE_FIXED = 2 ;
    /**
     * RANGE_ADAPT lets refresh recompute the X range from the data each time; RANGE_FIXED keeps
     * whatever range was last set or restored. setRangeMode accepts any int, and any value other
     * than RANGE_ADAPT behaves like RANGE_FIXED in refresh.
     */
    private int rangeMode = RANGE_ADAPT ;

    //
    // X values
    // --------
    private boolean useXValuesFromData ;

    //
    // Listeners
    // ---------
    private ViewerAxesStateEventSender viewerAxesStateEventSender ;
    private TablerEventSender tablerEventSender ;

    /** Creates a new {@link TablerState}. */
    public TablerState(TableType tableType) {
        super() ;
        this.tableType = tableType ;
        // A HashMap, so refresh visits the data in no set order, while the column and table models
        // keep their own lists in insertion order.
        this.tableDatas = new HashMap() ;
        this.stringsManager = new TablerStringsManager() ;
        // The strings manager must exist before the column model, and the column model before the
        // table model, since each is passed to the next one's constructor.
        this.columnModel = new TablerTableColumnModel(this, stringsManager) ;
        this.tableModel = new TablerTableModel(this, columnModel) ;

        this.viewerAxesStateEventSender = new ViewerAxesStateEventSender(this) ;
        this.tablerEventSender = new TablerEventSender(this) ;

        // Initialize parameters
        Variable xVariable = tableType.getPreferedXVariable() ;
        tablerParameters = new TablingTablerParameters() ;
        tablerParameters.setXVariable(xVariable) ;
        // The state starts with a range derived from the data and X values taken from the data.
        rangeMode = RANGE_ADAPT ;
        useXValuesFromData = true ;

        // Initialize samplers
        samplerStacks = new TablerSamplerStacks(tableType.getXAxisVariables()) ;

        // Initialize settings
        settings = new TablerSettings() ;
        // Settings are loaded under the name "default" and then watched, so any property change is
        // relayed as a settings-changed event.
        settings.initializeFromSettings("default") ;
        settings.addPropertyChangeListener(this) ;
    }
    public TableType getTableType() {
        return tableType ;
    }
    public TablingTablerParameters getTablerParameters() {
        return tablerParameters ;
    }

    public TablerStringsManager getStringsManager() {
        return stringsManager ;
    }

    public TablerSettings getSettings() {
        return settings ;
    }
    public void setSettings(TablerSettings settings) {
        // Moves the property listener from the old settings to the new ones, so only the current
        // settings drive settings-changed events. The new settings must not be null, and no
        // refresh happens here.
        if (this.settings != null)
            this.settings.removePropertyChangeListener(this) ;
        this.settings = settings ;
        this.settings.addPropertyChangeListener(this) ;
        tablerEventSender.fireSettingsChanged() ;
    }

    @Override
    public Variable[] getVariables() {
        return tableType.getXAxisVariables() ;
    }
    @Override
    public Variable[] getAxesVariables() {
        // A single axis: a fresh one-element array holding the current X variable.
        return new Variable[] { tablerParameters.getXVariable() } ;
    }

    public boolean isDisplaying(AbsoluteRefs refs) {
        return tableDatas.containsKey(refs) ;
    }

    public Set getDisplayedRefs() {
        // Returns the HashMap's live key view, so it follows later additions and removals instead
        // of being a snapshot.
        return tableDatas.keySet() ;
    }
    public TableData getTableData(AbsoluteRefs refs) {
        return (TableData) tableDatas.get(refs) ;
    }

    /**
     * Adds a {@link TableProducer}.<br>
     * All the table producer data will be displayed.
     */
    public TableData addTableProducer(AbsoluteRefs refs, TableProducer tableProducer) throws TablingException {
        logger.debug("addTableProducer("+refs.toShortString()+")");
        TableData newTableData = new TableData(refs, this, new CachedTableProducer(tableProducer)) ;
        // The data is registered in the map, the strings manager and both models before refresh,
        // so the rebuilt columns and cells already include it. The added event fires only after
        // the table is rebuilt.
        this.tableDatas.put(refs, newTableData) ;
        String tableTypeTitle = tableProducer.getTableTypeNeeded().getTitle() ;
        this.stringsManager.addProducer(refs, tableTypeTitle) ;

        this.columnModel.addTableData(newTableData) ;
        this.tableModel.addTableData(newTableData) ;

        refresh() ;
        tablerEventSender.fireTableDataAdded(newTableData) ;
        return newTableData ;
    }
    /**
     * Removes a {@link TableProducer} from the table.<br>
     * Returns the removed {@link TableData}, or null if none is registered for the given refs.
     */
    public TableData removeTableProducer(AbsoluteRefs refs) throws TablingException {
        logger.debug("removeTableProducer("+refs.toShortString()+")");
        // Unknown refs are only logged: nothing is refreshed and no event fires.
        if (! tableDatas.containsKey(refs)) {
            logger.error("Can't find ["+refs+"] in plotProducers map") ;
            return null ;
        }
        TableData tableDataRemoved = (TableData) tableDatas.remove(refs) ;

        // The title is read from the removed producer itself, the same way addTableProducer got
        // the title it passed to addProducer.
        String titleToRemove = tableDataRemoved.getTableProducer().getTableTypeNeeded().getTitle() ;
        this.stringsManager.removeProducer(refs, titleToRemove) ;

        this.columnModel.removeTableData(tableDataRemoved) ;
        this.tableModel.removeTableData(tableDataRemoved) ;

        refresh() ;
        tablerEventSender.fireTableDataRemoved(tableDataRemoved) ;
        return tableDataRemoved ;
    }

    public void addViewerAxesStateListener(ViewerAxesStateListener aListener) {
        viewerAxesStateEventSender.addListener(aListener) ;
    }
    public void removeViewerAxesStateListener(ViewerAxesStateListener aListener) {
        viewerAxesStateEventSender.removeListener(aListener) ;
    }
    public void addTablerListener(TablerListener aListener) {
        tablerEventSender.addListener(aListener) ;
    }
    public void removeTablerListener(TablerListener aListener) {
        tablerEventSender.removeListener(aListener) ;
    }

    public void onRenderDataLayeredEvent(RenderDataLayeredEvent e) {
        // Only layered event types 2 and 3 cause a refresh. The event source is cast to TableData,
        // so these events must come from a TableData.
        switch(e.getType()){
            case 2:
            case 3:
                refresh() ;
                tablerEventSender.fireTableDataChanged((TableData) e.getSource()) ;
                break ;
        }
    }
    public void onRenderDataLayerEvent(RenderDataLayerEvent e) {
        // Only layer event types 3 and 4 cause a refresh. The changed TableData is reached through
        // the layer's owning layered object.
        switch(e.getType()){
            case 3:
            case 4:
                refresh() ;
                tablerEventSender.fireTableDataChanged((TableData) e.getRenderDataLayer().getRenderDataLayered()) ;
                break ;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change of the current settings, whatever its name, is relayed as one
        // settings-changed event.
        tablerEventSender.fireSettingsChanged() ;
    }

    /** Sets the X variable. */
    public void setXAxisVariable(Variable newXVariable) {
        // newXVariable must not be null, since equals is called on it. Passing the current
        // variable does nothing.
        Variable oldXVariable = tablerParameters.getXVariable() ;
        if (! newXVariable.equals(oldXVariable)) {
            // Push old xvar sampler
            samplerStacks.pushOld(
                oldXVariable,
                tablerParameters.getXSampler(),
                tablerParameters.getRange()) ;
            // Switch to new variable
            tablerParameters.setXVariable(newXVariable) ;
            // Pop sampler for the new variable
            TablerSamplerStacks.Entry r = samplerStacks.popOld(newXVariable) ;
            // If there was an old sampler that fit the new variable, then set it
            if (r != null) {
                // A saved sampler and range for the new variable are restored. The range is pinned
                // with RANGE_FIXED so the next refresh keeps it instead of recomputing it.
                Sampler newXSampler = r.getXSampler() ;
                ValueRange newRange = r.getRange() ;
                tablerParameters.setXSampler(newXSampler) ;
                tablerParameters.setRange(newRange) ;
                rangeMode = RANGE_FIXED ;
            }
            // If there wasn't any sampler that fit, then reset sampler to null
            else {
                // With nothing saved, the sampler and range are cleared and the mode goes back to
                // adaptive, so the refresh below derives the range from the data.
                tablerParameters.setXSampler(NullSampler.INSTANCE) ;
                tablerParameters.setRange(ValueRange.EMPTY) ;
                rangeMode = RANGE_ADAPT ;
            }
            // Send events and refresh
            tablerEventSender.fireParametersChanged(tablerParameters) ;
            tablerEventSender.fireXAxisVariableChanged(newXVariable) ;
            viewerAxesStateEventSender.fireAxisVariablesChanged(new Variable[] { newXVariable }) ;
            refresh() ;
        }
    }

    public int getRangeMode() {
        return rangeMode ;
    }
    public void setRangeMode(int rangeMode) {
        // Switching back to RANGE_ADAPT makes this refresh recompute the range from the data at
        // once.
        if (rangeMode != this.rangeMode) {
            this.rangeMode = rangeMode ;
            refresh() ;
        }
    }

    public boolean isUseXValuesFromData() {
        return useXValuesFromData ;
    }
    public void setUseXValuesFromData(boolean useXValuesFromData) {
        if (useXValuesFromData != this.useXValuesFromData) {
            this.useXValuesFromData = useXValuesFromData ;
            // Listeners get the parameters before refresh replaces the X values with data values
            // or an empty array.
            tablerEventSender.fireParametersChanged(tablerParameters) ;
            refresh() ;
        }
    }

    public ValueRange getRange() {
        return tablerParameters.getRange() ;
    }
    public void setRange(ValueRange range) {
        // range must not be null. The previous sampler and range are saved for the current
        // variable first. The mode is then forced to RANGE_FIXED so refresh does not replace the
        // new range with one computed from the data.
        if (! range.equals(tablerParameters.getRange())) {
            samplerStacks.pushOld(
                tablerParameters.getXVariable(),
                tablerParameters.getXSampler(),
                tablerParameters.getRange()) ;
            rangeMode = RANGE_FIXED ;
            tablerParameters.setRange(range) ;
            tablerEventSender.fireParametersChanged(tablerParameters) ;
            refresh() ;
        }
    }

    /** Returns the X values sampler. */
    public Sampler getXSampler() {
        return tablerParameters.getXSampler() ;
    }
    /** Sets the X values sampler. */
    public void setXSampler(Sampler sampler) {
        if (! sampler.equals(tablerParameters.getXSampler())) {
            // The previous sampler is saved together with the current range before it is replaced;
            // the range and range mode are left as they are.
            samplerStacks.pushOld(tablerParameters.getXVariable(), tablerParameters.getXSampler(), tablerParameters.getRange()) ;
            tablerParameters.setXSampler(sampler) ;
            tablerEventSender.fireParametersChanged(tablerParameters) ;
            refresh() ;
        }
    }

    public TablerTableColumnModel getColumnModel() {
        return columnModel ;
    }
    public TablerTableModel getTableModel() {
        return tableModel ;
    }

    /**
     * Recomputes the X range and the X values, then refreshes the column
     * model and the table model.
     */
    public void refresh() {
        // Timing only feeds the debug log at the end.
        long nanoStart = Java15Helper.System_nanoTime() ;

        //---------------------------------
        // (1) Compute tablerParameters ValueRange
        //---------------------------------
        if (rangeMode==RANGE_ADAPT) {
            // Each data's X range is computed with the current parameters and merged into one. A
            // data whose range fails is logged and left out, so with no data, or with every data
            // failing, the result is whatever the empty builder yields.
            ValueRange.Builder xRangeBuilder = new ValueRange.Builder(false) ;
            Iterator it = this.tableDatas.values().iterator() ;
            while (it.hasNext()) {
                TableData tableData = (TableData) it.next() ;
                try {
                    xRangeBuilder.union(tableData.getXRange(tablerParameters)) ;
                }
                catch (RenderingException e) {
                    logger.error(e) ;
                }
            }
            ValueRange xRange = xRangeBuilder.getResult() ;
            // The parameters event fires only when the merged range differs from the current one,
            // so a refresh with unchanged data sends no event from this step.
            if (! xRange.equals(tablerParameters.getRange())) {
                tablerParameters.setRange(xRange) ;
                tablerEventSender.fireParametersChanged(tablerParameters) ;
            }
        }

        //---------------------------------
        // (2) Compute tablerParameters x values
        //---------------------------------
        if (useXValuesFromData) {
            // X values come after the range, since getDataXValues receives the parameters holding
            // the range just computed. The TreeSet sorts the values and drops those comparing
            // equal: data values {1, 2, 3} and {2, 4} give {1, 2, 3, 4}. The values must be
            // comparable with each other.
            SortedSet xValuesSet = new TreeSet() ;
            Iterator it = this.tableDatas.values().iterator() ;
            while (it.hasNext()) {
                TableData tableData = (TableData) it.next() ;
                try {
                    AbstractValue[] dataXValues = tableData.getDataXValues(tablerParameters) ;
                    for (int i=0 ; i<dataXValues.length ; i++)
                        xValuesSet.add(dataXValues[i]) ;
                }
                catch (RenderingException e) {
                    logger.error(e) ;
                }
            }
            AbstractValue[] xValues = (AbstractValue[]) xValuesSet.toArray(new AbstractValue[0]) ;
            tablerParameters.setXValues(xValues) ;
        }
        // Or not
        else {
            // Without data X values the parameters get an empty array, not null.
            tablerParameters.setXValues(new AbstractValue[0]) ;
        }

        //---------------------------------
        // (3) Create columns & refresh table
        //---------------------------------
        columnModel.refresh() ;
        // Runs after the column model refresh because it sizes each row from that model's column
        // count.
        tableModel.refresh() ;

        long nanoElapsed = Java15Helper.System_nanoTime() - nanoStart ;
        // Converts nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5 ms.
        double totalMillisecs = ((double) nanoElapsed/(double) 1000000) ;
        logger.debug("TablerState.refresh = "+totalMillisecs+" ms") ;

    }
}
