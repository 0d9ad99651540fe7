/*
 * Paints the nuclide chart, one square cell per material of a MiniMaterialMatrix, and provides
 * matching column and row headers for a scroll pane. setMiniMaterialMatrix and setCellSize both go
 * through updateGeometry, which recomputes the origin (nMin, zMax), the size and the header grid
 * step. getCellBounds, getMiniMaterialAt and paintComponent all convert between pixels and (N, Z)
 * with that origin and cellSize. The filter is held here and passed to each new renderer's
 * painter, so it can be set before or after the matrix.
 */
package janus.gui.chart.chartview;

import janus.connection.JanisConnectionException;
import janus.database.ChartableMaterialId;
import janus.database.MaterialId;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterial;
import janus.gui.chart.colors.MiniMaterialFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.Scrollable;

/**
 * The chart of nuclides: the materials of a MiniMaterialMatrix in square cells, N growing to the
 * right from the matrix N minimum and Z growing upwards to the matrix Z maximum, coloured by a
 * MiniMaterialFilter. It keeps its column (N) and row (Z) headers in step, for a scroll pane, and
 * frames the selected material.
 */
public class ChartView extends JComponent implements Scrollable {

	private static final long serialVersionUID = 5350643909130537284L;

	/** Header labels are at least this far apart, in pixels */
	private static final int LABELS_MIN_SPACING = 24;
	/**
	 * Candidate label spacings, in cells; updateGeometry picks the smallest that still leaves
	 * LABELS_MIN_SPACING pixels between labels.
	 */
	private static final int[] GRID_STEPS = { 1, 2, 5, 10, 20, 50, 100 };
	private static final Color SELECTION_COLOR = Color.red;

	private MiniMaterialMatrix matrix;
	private EvaluationRenderer renderer;
	private MiniMaterialFilter filter;
	private MaterialId selectedMaterialId;

	/**
	 * Side of a cell in pixels, 25 until setCellSize is called.
	 */
	private int cellSize = 25;
	/** N of the first column */
	private int nMin;
	/** Z of the first row */
	private int zMax;

	private final ColumnHeader columnHeader = new ColumnHeader();
	private final RowHeader rowHeader = new RowHeader();

	public ChartView() {
		setName("ChartView");
		setOpaque(true);
		setBackground(Color.white);
	}

	public MiniMaterialMatrix getMiniMaterialMatrix() {
		return matrix;
	}

	/**
	 * Shows a new matrix, painted with the current filter; the selection is cleared.
	 */
	public void setMiniMaterialMatrix(MiniMaterialMatrix matrix) throws JanisConnectionException {
		this.matrix = matrix;
		// A new renderer is built for each matrix and given the current filter, which may still be
		// null.
		renderer = new EvaluationRenderer(matrix);
		renderer.getPainter().setFilter(filter);
		selectedMaterialId = null;
		updateGeometry();
	}

	public MiniMaterialFilter getFilter() {
		return filter;
	}

	public void setFilter(MiniMaterialFilter filter) {
		this.filter = filter;
		// Before the first matrix there is no renderer, and the filter is applied when one is
		// built.
		if (renderer != null)
			renderer.getPainter().setFilter(filter);
		repaint();
	}

	public int getCellSize() {
		return cellSize;
	}

	/**
	 * Changes the zoom, keeping the centre of the visible part in place.
	 */
	public void setCellSize(int cellSize) {
		Rectangle visible = getVisibleRect();
		// The centre is kept in cell units. With visible x 100, width 400 and the old size 25,
		// centerX = 300 / 25 = 12 cells; at size 50 the new x is 600 - 200 = 400.
		double centerX = (visible.x + visible.width / 2.0) / this.cellSize;
		double centerY = (visible.y + visible.height / 2.0) / this.cellSize;
		this.cellSize = cellSize;
		// The geometry is resized before scrolling, so the target rectangle lies inside the new
		// size.
		updateGeometry();
		visible.x = (int) (centerX * cellSize) - visible.width / 2;
		visible.y = (int) (centerY * cellSize) - visible.height / 2;
		scrollRectToVisible(visible);
	}

	public ColumnHeader getColumnHeader() {
		return columnHeader;
	}

	public RowHeader getRowHeader() {
		return rowHeader;
	}

	public MaterialId getSelectedMaterialId() {
		return selectedMaterialId;
	}

	/**
	 * Frames the material and scrolls to it; null, or a material not on the chart, frames nothing.
	 */
	public void setSelectedMaterialId(MaterialId materialId) {
		selectedMaterialId = materialId;
		Rectangle cell = getCellBounds(materialId);
		if (cell != null) {
			// The cell is grown by two cells on each side, so the scroll shows some neighbours
			// around it.
			cell.grow(2 * cellSize, 2 * cellSize);
			scrollRectToVisible(cell);
		}
		repaint();
	}

	/**
	 * @return the cell of the material, or null when it is not on the chart
	 */
	public Rectangle getCellBounds(MaterialId materialId) {
		// Only chartable ids have a chart position.
		if (matrix == null || !(materialId instanceof ChartableMaterialId))
			return null;
		Point p = matrix.getChartPosition((ChartableMaterialId) materialId);
		if (p == null)
			return null;
		// x counts from nMin and y counts down from zMax. With nMin 0, zMax 100 and size 25, N 10
		// and Z 98 give the cell at (250, 50).
		return new Rectangle((p.x - nMin) * cellSize, (zMax - p.y) * cellSize, cellSize, cellSize);
	}

	/**
	 * @return the material of the cell under the point, or null
	 */
	public MiniMaterial getMiniMaterialAt(Point p) {
		// Negative points give null. Integer division maps pixels to cells: with size 25, point
		// (260, 60) is column 10 and row 2, so Z = zMax - 2; the matrix takes Z first.
		if (matrix == null || p.x < 0 || p.y < 0)
			return null;
		return matrix.getMiniMaterial(zMax - p.y / cellSize, nMin + p.x / cellSize);
	}

	/**
	 * Sizes the view and its headers from the matrix bounds and the cell size.
	 */
	private void updateGeometry() {
		int nbN = 0;
		int nbZ = 0;
		// An empty matrix, whose N minimum is above its maximum, gives zero cells and keeps the
		// previous origin.
		if (matrix != null && matrix.getNMin() <= matrix.getNMax()) {
			nMin = matrix.getNMin();
			zMax = matrix.getZMax();
			nbN = matrix.getNMax() - nMin + 1;
			nbZ = zMax - matrix.getZMin() + 1;
		}
		// Starts at the largest step and steps down while the step still spans at least 24 pixels.
		// Size 25 ends at 1, size 5 at 5 (25 px), size 3 at 10 (30 px, because 5 × 3 = 15 is too
		// small). If none reaches 24 pixels, the step stays 100.
		int gridStep = GRID_STEPS[GRID_STEPS.length - 1];
		for (int i = GRID_STEPS.length - 1; i >= 0 && GRID_STEPS[i] * cellSize >= LABELS_MIN_SPACING; i--)
			gridStep = GRID_STEPS[i];

		Dimension size = new Dimension(nbN * cellSize, nbZ * cellSize);
		setPreferredSize(size);
		// The actual size is set as well as the preferred one, so getVisibleRect and scrolling in
		// setCellSize see the new size at once.
		setSize(size);
		columnHeader.setOrigin(nMin);
		columnHeader.setCellSize(cellSize);
		columnHeader.setGridStep(gridStep);
		columnHeader.setPreferredWidth(size.width);
		rowHeader.setOrigin(zMax);
		rowHeader.setCellSize(cellSize);
		rowHeader.setGridStep(gridStep);
		rowHeader.setPreferredHeight(size.height);

		revalidate();
		repaint();
		// The headers are revalidated too, because their preferred size follows the chart's.
		columnHeader.revalidate();
		columnHeader.repaint();
		rowHeader.revalidate();
		rowHeader.repaint();
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		if (clip == null)
			clip = new Rectangle(getSize());
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		// Only the background is painted until both a renderer and a filter are set.
		if (renderer == null || filter == null)
			return;

		// The renderer puts column N at N * cellSize: shift so that nMin is at x = 0
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(-nMin * cellSize, 0);
		// The clip becomes a range of cells: N from its left and right edges, the low Z from its
		// bottom edge and the high Z from its top edge.
		renderer.render(g2,
				nMin + clip.x / cellSize, zMax - (clip.y + clip.height) / cellSize,
				nMin + (clip.x + clip.width) / cellSize, zMax - clip.y / cellSize,
				cellSize);
		g2.dispose();

		Rectangle cell = getCellBounds(selectedMaterialId);
		if (cell != null) {
			g.setColor(SELECTION_COLOR);
			// Two nested rectangles make a frame two pixels thick inside the cell.
			g.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
			g.drawRect(cell.x + 1, cell.y + 1, cell.width - 3, cell.height - 3);
		}
	}

	// Scrollable: one cell per unit, a visible width or height per block

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return cellSize;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == javax.swing.SwingConstants.HORIZONTAL ? visibleRect.width : visibleRect.height;
	}

	/**
	 * The chart keeps its own size, so the scroll pane scrolls it instead of stretching it to the
	 * viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
