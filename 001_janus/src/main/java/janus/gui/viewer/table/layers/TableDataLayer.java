package janus.gui.viewer.table.layers;

import janus.gui.viewer.common.layers.RenderDataLayer;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TablerEvent;
import janus.gui.viewer.table.TablerListener;
import janus.view.RenderProperty;
import janus.view.RenderingDataParameters;
import janus.view.table.TableProperty;
import janus.view.table.TablingDataParameters;

import org.apache.log4j.Logger;

/**
 * This class represents a table layer for TableData
 */
public class TableDataLayer extends RenderDataLayer implements TablerListener {

    /** For logging */
    private static final Logger logger =
        Logger.getLogger(TableDataLayer.class);

    /**
     * Table data layer constructor
     * @param tableData table data to set
     */
    public TableDataLayer(TableData tableData) {
        super(tableData);
    }

    public TableData getTableData() {
        // The cast holds because the constructor only accepts TableData.
        return (TableData) getRenderDataLayered();
    }
    public TableProperty getTableProperty() {
        // The cast holds as long as the property comes from createRenderProperty or
        // setTableProperty.
        return (TableProperty) getRenderProperty();
    }
    public void setTableProperty(TableProperty newTableProperty) {
        setRenderProperty(newTableProperty);
    }
    public TablingDataParameters getTablingDataParameters() {
        return (TablingDataParameters) getRenderingDataParameters();
    }
    /**
     * Create a default table rendering data parameters
     * 
     * @return RenderingDataParameters
     */
    protected RenderingDataParameters createRenderingDataParameters() {
        // Default parameters are built from the producer variables of the layered data.
        return new TablingDataParameters(getRenderDataLayered().getProducerVariables());
    }
    /**
     * Create a default table render property for this layer
     * 
     * @return RenderProperty
     */
    protected RenderProperty createRenderProperty() {
        return new TableProperty();
    }
    /**
     * Updates the layer validity on event types 4 and 5.
     */
    public void onTablerEvent(TablerEvent e) {
    	// Only event types 4 and 5 change validity; every other type falls through the switch and
    	// is ignored.
    	switch(e.getType()) {
    		case 4 :
    		case 5 :
    			updateValidity();
    			break;
    	}
    }
}
