/*
 * Draws the visible part of a mini material matrix. render asks the matrix for materials in the
 * given N and Z range and hands each one, with its cell rectangle, to a single
 * MiniMaterialPainter. N grows to the right, and Z is flipped so the matrix's highest Z is the top
 * row.
 */
package janus.gui.chart.chartview;

import janus.connection.JanisConnectionException;
import janus.database.MiniMaterialMatrix;
import janus.database.minimaterials.MiniMaterial;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class EvaluationRenderer {

	private static final Logger logger = Logger.getLogger(EvaluationRenderer.class);

	private MiniMaterialMatrix matrix;
	private MiniMaterialPainter painter = new MiniMaterialPainter();

	public EvaluationRenderer(MiniMaterialMatrix matrix) throws JanisConnectionException {
		this.matrix = matrix;
	}

	public MiniMaterialMatrix getMatrix() {
		return matrix;
	}

	public MiniMaterialPainter getPainter() {
		return painter;
	}

	public void render(Graphics2D g, int nMin, int zMin, int nMax, int zMax, int cellSize) {
		if (painter == null) {
			return;
		}
		logger.debug("render(Z:"+zMin+","+zMax+" N:"+nMin+","+nMax+" cellSize="+cellSize+")");
		int matrixZMax = matrix.getMax().y;

		// One Rectangle is reused for every cell, so the painter sees its bounds change after each
		// call.
		Rectangle cellArea = new Rectangle();
		Iterator it = matrix.iterator(nMin, zMin, nMax, zMax);
		while (it.hasNext()) {
			MiniMaterial miniMat = (MiniMaterial)it.next();

			// With a matrix maximum Z of 100, a material at N 20 and Z 98, and cellSize 10, the
			// cell is (200, 20, 10, 10).
			cellArea.setBounds(
					miniMat.getChartN()*cellSize,
					(matrixZMax - miniMat.getChartZ())*cellSize,
					cellSize, cellSize);
			painter.paint(g, miniMat, cellArea);
		}
	}
}
