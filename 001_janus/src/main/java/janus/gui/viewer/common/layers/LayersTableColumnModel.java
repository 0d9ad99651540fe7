package janus.gui.viewer.common.layers;

import janus.data.Variable;
import janus.gui.viewer.common.ViewerAxesStateEvent;
import janus.gui.viewer.common.ViewerAxesStateListener;

import javax.swing.table.TableColumn;

import org.brametro.tools.ExtendedTableColumnModel;

/**
 * LayersTableModel columns model.
 * <P>
 *
 * TableColumnModel for 'JTable' displaying the rendering parameters in the variable column of the layers.
 * </BR>
 *
 * In addition to the default behaviour, when an AxisChangedEvent is received :
 *
 * <UL>
 * <LI>the displayedVariable is displayed in the right axis, so hide it.</LI>
 * </UL>
 */

public class LayersTableColumnModel
extends ExtendedTableColumnModel
implements ViewerAxesStateListener {


    /**
     * Constructs an empty model.
     */

    public LayersTableColumnModel()
    {
    }


    //------------------------------------------------------------------
    // ViewerAxesStateListener implementation

    /**
     * Called when one or several axes has changed in the viewer.
     */

    public void onViewerAxesStateEvent(ViewerAxesStateEvent e)
    {
        // Only type 1 (axes changed) is handled; any other event type leaves column visibility as
        // it is.
        switch (e.getType()) {

            // axes changed
            case 1 : {
                Variable[] axisVariables = e.getVariablesArray();
                setAxisVariables(axisVariables);
            } break;

            default :
                break;
        }
    }




    /**
     * Updates the internal set of axis variables and updates the table.
     * @param axisVariables the new set of variables used as axis in this viewer.
     */

    void setAxisVariables(Variable[] axisVariables)
    {
        // at first, all columns are visible.
        setAllColumnsVisible();

        // then set invisible those which are associated
        // to one of the given axis variables.

        for (int i = 0; i < axisVariables.length; i++) {
            // Columns are found by identifier, which LayersTableModel.setupTable sets to each
            // column's Variable. Showing all columns first is what brings back a column whose
            // variable is no longer an axis.
            int index = getColumnIndex(axisVariables[i]);
            TableColumn tc = getColumn(index);
            setColumnVisible(tc, false);
        }
    }



}
