/*
 * Builds a three-isotope decay path, A to B to C by beta-minus arrows, and checks it two ways.
 * DecayPathPainter's layout is sampled at every whole point of its bounds, and each cell's mean
 * point must move right and up from A to C. DecayPathPopup opened on C must say C is stable and
 * reached with 40 %. chain() is public and static so that the settings dialog test reuses the same
 * path.
 */
package janus.gui.viewer.decaypath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.format.endf.data.decay.DecayMode;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.gui.viewer.plot.PlotterPainter2Test;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathArrow;
import janus.view.decaypath.DecayPathCell;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

public class DecayPathPainterTest {

	@BeforeClass
	public static void setUpSettings() {
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * At each step from A to C the first number rises by one and the second falls by one, so their
	 * sum stays 22.
	 */
	private static final IsotopeMaterialId A = new IsotopeMaterialId(10, 12, 0);
	private static final IsotopeMaterialId B = new IsotopeMaterialId(11, 11, 0);
	private static final IsotopeMaterialId C = new IsotopeMaterialId(12, 10, 0);

	/**
	 * Only the branching ratio br differs between the arrows built here; each arrow also carries a
	 * value of 300000 eV.
	 */
	private static DecayPathArrow betaMinus(IsotopeMaterialId parent, IsotopeMaterialId product, String br) {
		DecayMode mode = new DecayMode(new BigDecimal(1), new BigDecimal(0), new BigDecimal("1000000"),
				new BigDecimal(0), new BigDecimal(br), new BigDecimal(0));
		return new DecayPathArrow(parent, product, mode, new BigDecimalValue(new BigDecimal("300000"),
				NuclearUnit.ELECTRONVOLT));
	}

	/**
	 * The chain A -(beta-)-> B -(beta-, 40 %)-> C, C being stable.
	 */
	public static DecayPath chain() {
		// A is the only cell with its first flag set and C the only one with its last, matching A
		// as the path's start and C as the stable end.
		return new DecayPath(new AbsoluteRefs(), A,
				new DecayPathCell[] { new DecayPathCell(true, A, false), new DecayPathCell(false, B, false),
						new DecayPathCell(false, C, true) },
				new DecayPathArrow[] { betaMinus(A, B, "1"), betaMinus(B, C, "0.4") });
	}

	@Test
	public void chainIsLaidOutAlongTheAxesOfTheSettings() {
		DecayPath path = chain();
		DecayPathSettings settings = new DecayPathSettings();
		settings.getStrings().getTitle().setAutomatic(false);
		settings.getStrings().getTitle().setManualText("Chain");
		// The image only supplies a Graphics2D to lay out with; the test draws nothing on it and
		// disposes the graphics at the end.
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		DecayPathPainter.Layout layout = new DecayPathPainter(new DecayPathViewerStringManager()).layout(g, path,
				settings);

		// Centre of each cell, found by asking the layout which cell is at each point.
		Rectangle2D bounds = layout.getBoundsWithMargins();
		Map sums = new HashMap();
		// Steps one unit at a time across the bounds. Each point that hits a cell adds x, y and a
		// count to that cell's sums, so sum divided by count gives the cell's mean point. The
		// number of getCellAt calls grows with the area of the bounds.
		for (double x = bounds.getMinX(); x < bounds.getMaxX(); x++) {
			for (double y = bounds.getMinY(); y < bounds.getMaxY(); y++) {
				DecayPathCell cell = layout.getCellAt(new Point2D.Double(x, y));
				if (cell != null) {
					double[] sum = (double[]) sums.get(cell.getIsotopeId());
					if (sum == null) {
						sums.put(cell.getIsotopeId(), sum = new double[3]);
					}
					sum[0] += x;
					sum[1] += y;
					sum[2]++;
				}
			}
		}
		assertEquals(3, sums.size());
		double[] a = (double[]) sums.get(A);
		double[] b = (double[]) sums.get(B);
		double[] c = (double[]) sums.get(C);
		// By default N-Z decreases from left to right and Z grows upward: each beta- decay moves
		// right and up.
		assertTrue(a[0] / a[2] < b[0] / b[2] && b[0] / b[2] < c[0] / c[2]);
		// Screen y grows downward, so a smaller mean y is higher on the image.
		assertTrue(a[1] / a[2] > b[1] / b[2] && b[1] / b[2] > c[1] / c[2]);
		g.dispose();
	}

	@Test
	public void popupTellsHowLikelyACellIsReached() {
		DecayPath path = chain();
		DecayPathPopup popup = new DecayPathPopup();
		popup.display(path, findCell(path, C));
		StringBuffer text = new StringBuffer();
		// The popup's labels are joined one per line so the checks below can search all of its
		// text at once.
		for (int i = 0; i < popup.getComponentCount(); i++) {
			text.append(((JLabel) popup.getComponent(i)).getText()).append('\n');
		}
		assertTrue(text.toString(), text.indexOf("Stable") >= 0);
		// The 0.4 ratio of the B-to-C arrow must be shown as ": 40 %" for C.
		assertTrue(text.toString(), text.indexOf(": 40 %") >= 0);
	}

	/**
	 * Linear search by isotope id; returns null if no cell has it.
	 */
	private static DecayPathCell findCell(DecayPath path, IsotopeMaterialId id) {
		DecayPathCell[] cells = path.getCells();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].getIsotopeId().equals(id)) {
				return cells[i];
			}
		}
		return null;
	}
}
