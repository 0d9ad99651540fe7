package janus.gui.module.selection;

import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;

/**
 * The display settings of a data: its plot data when a plotter shows it, its table data when a
 * tabler shows it. The DisplayPropertyDialog edits them.
 */
public class DisplayedData {

	private PlotData plotData = null;
	private TableData tableData = null;

	public PlotData getPlotData() {
		return plotData;
	}

	/**
	 * @param plotData the plot data, or null when no plotter shows the data
	 */
	public void setPlotData(PlotData plotData) {
		this.plotData = plotData;
	}

	public TableData getTableData() {
		return tableData;
	}

	/**
	 * @param tableData the table data, or null when no tabler shows the data
	 */
	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	/**
	 * @return true when there are settings to edit
	 */
	public boolean hasSettings() {
		return plotData != null || tableData != null;
	}

	/**
	 * @return a new DisplayedData with the same settings, to be stored in place of this one so
	 *         that the row is redrawn
	 */
	public DisplayedData cycleState() {
		DisplayedData result = new DisplayedData();
		result.plotData = plotData;
		result.tableData = tableData;
		return result;
	}
}
