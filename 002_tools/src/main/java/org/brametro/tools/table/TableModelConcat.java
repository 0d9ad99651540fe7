/*
 * Stacks the rows of several table models into one model and inserts a key column that shows, on
 * each row, the key its model was added with. Rows are located by walking the models in order and
 * summing their row counts, so each row lookup takes time linear in the number of models. Column
 * names and classes come from the first model added. Each model's events are shifted by its row
 * offset and past the key column before being fired again.
 */
package org.brametro.tools.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The rows of several table models with the same columns, one after the other. A key column is
 * inserted among their columns; it holds, on each row, the key its model was added with.
 */
public class TableModelConcat extends AbstractTableModel {

    private static final long serialVersionUID = 5350643909130537284L;

    /**
     * The concatenated models, in row order.
     */
    protected List models = new ArrayList();
    /** keys.get(i) is the key of models.get(i) */
    private List keys = new ArrayList();

    /**
     * Position of the key column among this model's columns; model columns at or after it move one
     * place to the right.
     */
    private final int keyColumnIndex;
    private final Class keyColumnClass;
    private final String keyColumnName;
    private final boolean keyColumnEditable;

    /**
     * One listener is shared by all models; onModelChanged uses the event source to tell which
     * model fired.
     */
    private final TableModelListener listener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            onModelChanged(e);
        }
    };

    /**
     * @param keyColumnIndex
     *          index of the key column; the models' columns before it keep their index, the others
     *          move one further.
     * @param keyColumnEditable
     *          true to let the user change the key of a row's model.
     */
    public TableModelConcat(int keyColumnIndex, Class keyColumnClass, String keyColumnName, boolean keyColumnEditable) {
        this.keyColumnIndex = keyColumnIndex;
        this.keyColumnClass = keyColumnClass;
        this.keyColumnName = keyColumnName;
        this.keyColumnEditable = keyColumnEditable;
    }

    /**
     * Appends the rows of the model. The first model added gives the columns.
     */
    public void addModel(Object key, TableModel model) {
        // The row count before adding is the index at which the new model's rows start.
        int firstRow = getRowCount();
        models.add(model);
        keys.add(key);
        model.addTableModelListener(listener);
        // The first model defines the columns, so listeners must rebuild their structure; later
        // models only add rows, and an empty one fires nothing.
        if (models.size() == 1) {
            fireTableStructureChanged();
        } else if (model.getRowCount() > 0) {
            fireTableRowsInserted(firstRow, getRowCount() - 1);
        }
    }

    private int toModelColumn(int column) {
        // With keyColumnIndex 1, view column 0 maps to model column 0 and view column 2 to model
        // column 1; callers handle the key column itself before calling this.
        return column < keyColumnIndex ? column : column - 1;
    }

    /**
     * @return the index in models of the model holding the row.
     */
    private int findModel(int row) {
        // Example: with models of 3 and 2 rows, row 4 passes offset 3 and falls in model 1; row 5
        // is past the total and throws.
        int offset = 0;
        for (int i = 0; i < models.size(); i++) {
            int count = ((TableModel) models.get(i)).getRowCount();
            if (row < offset + count) {
                return i;
            }
            offset += count;
        }
        throw new IndexOutOfBoundsException("Bad row index : " + row);
    }

    /**
     * @return the number of rows of the models before the i-th.
     */
    private int getOffset(int iModel) {
        int offset = 0;
        for (int i = 0; i < iModel; i++) {
            offset += ((TableModel) models.get(i)).getRowCount();
        }
        return offset;
    }

    private void onModelChanged(TableModelEvent e) {
        int iModel = models.indexOf(e.getSource());
        // A header event from any model is reported as a structure change of the whole
        // concatenation.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (e.getLastRow() == Integer.MAX_VALUE) {
            // every row of the model may have changed, their count too
            fireTableDataChanged();
        } else {
            // The row range is shifted by the rows of earlier models, and the column is shifted
            // past the key column, the inverse of toModelColumn: with keyColumnIndex 1, model
            // column 1 becomes view column 2.
            int offset = getOffset(iModel);
            int column = e.getColumn() == TableModelEvent.ALL_COLUMNS ? TableModelEvent.ALL_COLUMNS
                    : (e.getColumn() < keyColumnIndex ? e.getColumn() : e.getColumn() + 1);
            fireTableChanged(new TableModelEvent(this, offset + e.getFirstRow(), offset + e.getLastRow(), column, e.getType()));
        }
    }

    public int getRowCount() {
        // The total row count is the offset just after the last model.
        return getOffset(models.size());
    }

    public int getColumnCount() {
        // The key column plus the first model's columns; with no model there is only the key
        // column.
        return 1 + (models.isEmpty() ? 0 : ((TableModel) models.get(0)).getColumnCount());
    }

    public String getColumnName(int column) {
        if (column == keyColumnIndex) {
            return keyColumnName;
        }
        // Names come from the first model; the other models are expected to have the same columns.
        return ((TableModel) models.get(0)).getColumnName(toModelColumn(column));
    }

    public Class getColumnClass(int column) {
        if (column == keyColumnIndex) {
            return keyColumnClass;
        }
        return ((TableModel) models.get(0)).getColumnClass(toModelColumn(column));
    }

    public Object getValueAt(int row, int column) {
        int iModel = findModel(row);
        if (column == keyColumnIndex) {
            return keys.get(iModel);
        }
        // The row is made relative to its model by subtracting the rows of the models before it.
        return ((TableModel) models.get(iModel)).getValueAt(row - getOffset(iModel), toModelColumn(column));
    }

    public boolean isCellEditable(int row, int column) {
        int iModel = findModel(row);
        if (column == keyColumnIndex) {
            return keyColumnEditable;
        }
        return ((TableModel) models.get(iModel)).isCellEditable(row - getOffset(iModel), toModelColumn(column));
    }

    /**
     * A value set in the key column becomes the key of every row of that model.
     */
    public void setValueAt(Object aValue, int row, int column) {
        int iModel = findModel(row);
        if (column == keyColumnIndex) {
            // One key covers all rows of its model, so the whole block is reported as updated:
            // with models of 3 and 2 rows, changing model 1's key fires rows 3 to 4.
            keys.set(iModel, aValue);
            int offset = getOffset(iModel);
            fireTableRowsUpdated(offset, offset + ((TableModel) models.get(iModel)).getRowCount() - 1);
            return;
        }
        ((TableModel) models.get(iModel)).setValueAt(aValue, row - getOffset(iModel), toModelColumn(column));
    }
}
