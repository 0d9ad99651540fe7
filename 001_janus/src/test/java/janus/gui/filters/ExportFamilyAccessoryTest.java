/*
 * Checks the export file chooser and the PDF parameters editor. The first test approves the
 * chooser directly, without showing it, then reads back the written file and the remembered
 * settings; the second drives the orientation and paper combo boxes of the editor and reads the
 * page size it builds for a stub view. Settings are prepared once for the class, since the chooser
 * stores its choices there.
 */
package janus.gui.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.filters.ExportImageParametersPDF;
import janus.filters.ExportTable;
import janus.filters.ExportTableAdapterDefault;
import janus.filters.ImageExportable;
import janus.gui.viewer.plot.PlotterPainter2Test;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

import org.brametro.settings.Settings;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportFamilyAccessoryTest {

	@BeforeClass
	public static void setUpSettings() {
		// Settings are read after the export, so they must be set up before any test; this reuses
		// the plotter painter tests' set-up.
		PlotterPainter2Test.setUpSettings();
	}

	/**
	 * Approving the dialog writes the file, named with the extension of the type chosen, and
	 * keeps the type and the folder for the next time.
	 */
	@Test
	public void approvingExportsToTheFileChosen() throws Exception {
		// One row whose second cell holds the ";" separator, to check quoting.
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{"U235", "a;b"}}, new Object[] {"Material", "Note"});
		JFileChooser chooser = ExportFamilyAccessory.createExportFamilyDialog(new ExportTable(), new ExportTableAdapterDefault(model));
		// The temporary file is deleted and made again as a directory, giving a fresh folder to
		// export into.
		File dir = File.createTempFile("export", "");
		dir.delete();
		dir.mkdir();
		chooser.setCurrentDirectory(dir);
		// No extension is typed; the export adds ".csv", the type in force here.
		chooser.setSelectedFile(new File(dir, "results"));
		chooser.approveSelection();

		File written = new File(dir, "results.csv");
		assertTrue(written.isFile());
		LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(written), "UTF-8"));
		// The header row comes from the column names, cells separated by ";".
		assertEquals("Material;Note", reader.readLine());
		// A cell holding the separator is quoted.
		assertEquals("U235;\"a;b\"", reader.readLine());
		reader.close();
		assertEquals("csv", Settings.getString("export.table.type"));
		assertEquals(dir.getPath(), Settings.getString("export.table.directory"));
		written.delete();
		dir.delete();
	}

	/** Ledger, wide in the PDF library, gives a page as the orientation chosen. */
	@Test
	public void pdfPageOfLedgerFollowsTheOrientation() throws Exception {
		// Every method of the proxy answers a 100 × 50 Dimension, whatever it is asked.
		ImageExportable view = (ImageExportable) Proxy.newProxyInstance(ImageExportable.class.getClassLoader(),
			new Class[] { ImageExportable.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					return new Dimension(100, 50);
				}
			});
		ExportParametersPDFEditor editor = new ExportParametersPDFEditor();
		// The combo boxes are found by child index in the editor, 1 for orientation and 2 for
		// paper, so reordering its components changes what this test reads.
		JComboBox orientation = (JComboBox) editor.getComponent(1);
		JComboBox paper = (JComboBox) editor.getComponent(2);
		for (int i = 0; i < paper.getItemCount(); i++)
			if ("Ledger".equals(String.valueOf(paper.getItemAt(i))))
				paper.setSelectedIndex(i);
		orientation.setSelectedItem("Landscape");
		// Ledger is 17 × 11 inches, which at 72 points per inch is 1224 × 792; the view's own 100
		// × 50 size does not alter the page.
		assertEquals(new Dimension(1224, 792), ((ExportImageParametersPDF) editor.buildParameters(view)).getTargetDimension());
		orientation.setSelectedItem("Portrait");
		// Portrait swaps the two sides.
		assertEquals(new Dimension(792, 1224), ((ExportImageParametersPDF) editor.buildParameters(view)).getTargetDimension());
	}
}
