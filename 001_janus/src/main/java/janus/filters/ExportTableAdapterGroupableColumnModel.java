/*
 * Exports a table whose header comes from a groupable column model, turning the model's grouped
 * header into a grid of label strings for the export.
 */
package janus.filters;

import javax.swing.table.TableModel;

import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;
import org.brametro.tools.table.groupableheader.GroupableTableColumnModelToCells;

public class ExportTableAdapterGroupableColumnModel extends ExportTableAdapter {

  private GroupableTableColumnModel groupableColumnModel;

  public ExportTableAdapterGroupableColumnModel(TableModel tableModel, GroupableTableColumnModel pGroupableColumnModel) {
    super(tableModel);
    groupableColumnModel = pGroupableColumnModel;
  }

  /**
   * The grid has one row for each row of cells the converter returns and one column for each model
   * column: 2 cell rows and 3 columns give a 2 by 3 array. Each cell row must hold at least
   * nbColumns entries or the inner loop throws.
   */
  public String[][] getExportTableHeaders() {
    GroupableTableColumnModelToCells.Cell[][] cells = GroupableTableColumnModelToCells.convert(groupableColumnModel);
    int nbColumns = groupableColumnModel.getColumnCount();
    String[][] result = new String[cells.length][nbColumns];
    for (int r = 0; r < cells.length; r++) {
      for (int c = 0; c < nbColumns; c++) {
        result[r][c] = cells[r][c].getLabel();
      }
    }
    return result;
  }

}
