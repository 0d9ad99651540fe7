/*
 * Runs CommandLineMode end to end: the windowed start reading its settings file, table mode
 * writing CSV to a file or to standard output, and import mode filling an H2 local base or a DUMMY
 * base that writes reports. During each test, user.home points into a temporary folder, so the
 * settings file written there is the one the program reads. setupSettings is called before each
 * mode is built by hand. The windowed test needs a display.
 */
package janus.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.local.LocalBaseTapes;
import janus.database.pool.BasesTreeModel;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.gui.chart.CrossSectionsBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the program, with windows (needs a display) and in table mode.
 */
public class CommandLineModeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File home;
	/**
	 * Keeps the real user.home so tearDown can put it back.
	 */
	private String userHome;

	@Before
	public void setUp() throws Exception {
		home = folder.newFolder("home");
		userHome = System.getProperty("user.home");
		// Redirects user.home into the temporary folder, so settings are read from and written
		// there rather than the user's real home.
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void tearDown() {
		// Restores user.home so later tests see the real home directory.
		System.setProperty("user.home", userHome);
	}

	@Test
	public void theStartOpensTheBrowserOnTheBasesOfTheSettings() throws Exception {
		// Creates a serialized base labelled Start under the temporary root, outside the fake
		// home.
		SerializedBaseId id = CrossSectionsBase.newBase(new File(folder.getRoot(), "base"), "Start");
		Properties settings = new Properties();
		// The settings name the base by its external form and mark it to be loaded at start.
		settings.setProperty("basespool.url", id.toExternalForm());
		settings.setProperty("basespool.load", "true");
		// The settings file is written under the fake home with the name the program reads.
		FileOutputStream out = new FileOutputStream(new File(home, "janis_1.0_settings.txt"));
		settings.store(out, null);
		out.close();

		CommandLineMode.main(new String[0]);
		// Waits for the connections started by main before their state is checked.
		JanisConnectionsPool.getInstance().waitForConnections();
		// An empty task run on the event thread and waited for, so windows queued by main have
		// been shown before the frames are scanned.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});

		assertEquals(JanisConnectionsPool.STATE_CONNECTED, JanisConnectionsPool.getState(id));
		Frame browser = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// The browser is found by component name and must be showing; if none is found,
			// browser stays null and the test fails on it.
			if ("Browser".equals(frames[i].getName()) && frames[i].isShowing())
				browser = frames[i];
		}
		try {
			BasesTreeModel bases = (BasesTreeModel) findTree(browser).getModel();
			List labels = new ArrayList();
			// Collects the labels of the tree's top-level children, so the new base can be found
			// by its label.
			for (int i = 0; i < bases.getChildCount(bases.getRoot()); i++)
				labels.add(bases.getChild(bases.getRoot(), i).toString());
			assertTrue(labels.toString(), labels.contains("Start"));
		} finally {
			browser.dispose();
			// Disposes the window and drops the base from the pool singleton, so later tests start
			// without it.
			JanisConnectionsPool.remove(id);
		}
	}

	/**
	 * Searches nested containers depth first for the JTree named BasesTree and returns null when
	 * there is none.
	 */
	private static JTree findTree(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTree && "BasesTree".equals(children[i].getName()))
				return (JTree) children[i];
			if (children[i] instanceof Container) {
				JTree found = findTree((Container) children[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void theTableModeWritesTheCSVOfOneTable() throws Exception {
		SerializedBaseId id = CrossSectionsBase.newBase(new File(folder.getRoot(), "base"), "Table");
		File csv = new File(folder.getRoot(), "u235.csv");
		// Codes the refs of the U235 datablock as text, one line each, so they can be parsed back
		// as they would be from input.
		List refs = new ArrayList(Arrays.asList(
			RefsParser.codeRelativesRefs(CrossSectionsBase.datablockRefs(id, CrossSectionsBase.U235), "\n").split("\n")));
		// Replaces the first line with this base's external form, so the refs point at the base
		// just created.
		refs.set(0, id.toExternalForm());

		CommandLineMode.setupSettings();
		// -o names the CSV file to write.
		CommandLineModeTable mode = new CommandLineModeTable(new String[] { "-mode", "table", "-o", csv.getPath() });
		mode.setRefsSet(RefsParser.parseRelativesRefsSet(refs.iterator()));
		mode.launchMode();

		List lines = new ArrayList();
		BufferedReader in = new BufferedReader(new FileReader(csv));
		for (String line; (line = in.readLine()) != null;)
			lines.add(line);
		in.close();
		// The header joins the x column, E (eV), and the table title with " ; ".
		assertEquals("E (eV) ; Table n TEST-1 SIG U235 MT1 Cross section", lines.get(0));
		// The last two lines hold the rows at 1.0E-5 and 2.0E7; List.toString joins them as [a,
		// b].
		assertEquals("[1.0E-5 ; 10.0, 2.0E7 ; 1.0]", lines.subList(lines.size() - 2, lines.size()).toString());
	}

	@Test
	public void theTableModeWritesOnlyTheCSVOnTheStandardOutput() throws Exception {
		SerializedBaseId id = CrossSectionsBase.newBase(new File(folder.getRoot(), "base"), "Stdout");
		List refs = new ArrayList(Arrays.asList(
			RefsParser.codeRelativesRefs(CrossSectionsBase.datablockRefs(id, CrossSectionsBase.U235), "\n").split("\n")));
		refs.set(0, id.toExternalForm());

		CommandLineMode.setupSettings();
		// -o - sends the CSV to standard output instead of a file.
		CommandLineModeTable mode = new CommandLineModeTable(new String[] { "-mode", "table", "-o", "-" });
		mode.setRefsSet(RefsParser.parseRelativesRefsSet(refs.iterator()));
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is replaced by an autoflushing stream over a byte buffer and restored in
		// finally, even if launchMode throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			mode.launchMode();
		} finally {
			System.setOut(out);
		}
		// Expects the last row followed by the platform line separator at the end of the output.
		assertTrue(bytes.toString(), bytes.toString().endsWith("2.0E7 ; 1.0" + System.getProperty("line.separator")));
	}

	/**
	 * Writes text into a named file under the temporary root with the platform default encoding,
	 * and returns the file.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(folder.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void theImportModeFillsANewLocalBase() throws Exception {
		File tape = write("fe_co.endf", LocalBaseTapes.endfTape());
		// Local base id with pipe-separated pairs: a label, an H2 JDBC URL inside the temporary
		// folder, the driver, the user and a root directory.
		String id = "LOCAL:label=imported|url=jdbc:h2:" + new File(folder.getRoot(), "h2").getPath()
			+ "|driver=org.h2.Driver|user=sa|password=|root=" + folder.getRoot().getPath();

		CommandLineMode.setupSettings();
		// -name gives the dataset name; the check below looks under DataSetId("Imported").
		CommandLineModeImport mode = new CommandLineModeImport(new String[] { "-mode", "import", "-o", id, "-name", "Imported", tape.getPath() });
		// checkOptions validates the arguments before launchMode runs the import.
		mode.checkOptions();
		mode.launchMode();

		JanisReadConnection connection = JanisConnectionIdFactory.buildFromString(id).openConnection();
		try {
			// Builds refs level by level: the base, the INTER_NEUTRON data type, the Imported
			// dataset and the CROSS category.
			AbsoluteRefs category = new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(JanisConnectionIdFactory.buildFromString(id)),
				DataTypeId.INTER_NEUTRON), new DataSetId("Imported")), CategoryId.CROSS);
			assertTrue(connection.getChildren(category).contains(new IsotopeMaterialId(26, 30, 0)));
		} finally {
			// Shut down in finally, so the connection is closed even when the assertion fails.
			connection.shutdown();
		}
	}

	@Test
	public void theImportModeWritesTheReportOfADummyBase() throws Exception {
		// special=decay_modes makes the DUMMY base write decay_modes.csv into the reports folder.
		File reports = importIntoADummyBase("decay_modes");

		BufferedReader in = new BufferedReader(new FileReader(new File(reports, "decay_modes.csv")));
		// Skips the header line; the second line is the first data row.
		in.readLine();
		String line = in.readLine();
		in.close();
		// Checks the start of a tab-separated row: 27, 60, 0, Co60, Ni60.
		assertTrue(line, line.startsWith("27\t60\t0\tCo60\tNi60\t"));
	}

	@Test
	public void theJEFFReportPutsTheMTsOfEachMFUnderItsHeader() throws Exception {
		File reports = importIntoADummyBase("jeff_report");

		BufferedReader in = new BufferedReader(new FileReader(new File(reports, "JEFF_Report_MFsMTs.txt")));
		// Columns are looked up by header name, so the test does not depend on their order.
		List header = Arrays.asList(in.readLine().split("\t"));
		String[] fe56 = in.readLine().split("\t");
		in.close();
		assertEquals("Fe56", fe56[header.indexOf("Nuclide")]);
		// The MF1 cell holds its MT numbers followed by a trailing space.
		assertEquals("451 ", fe56[header.indexOf("MF1")]);
	}

	/**
	 * The Fe/Co tape imported into a DUMMY base writing the report given to a reports folder.
	 */
	private File importIntoADummyBase(String special) throws Exception {
		// Each test has its own temporary folder, so the tape file and the reports folder are
		// created fresh for each one.
		File tape = write("fe_co.endf", LocalBaseTapes.endfTape());
		File reports = folder.newFolder("reports");

		CommandLineMode.setupSettings();
		// DUMMY id: log_path is the reports folder and special names the report to write. The tape
		// is passed as a file URL, with -format endf.
		CommandLineModeImport mode = new CommandLineModeImport(new String[] { "-mode", "import", "-format", "endf", "-o",
			"DUMMY:label=check|log_path=" + reports.getPath() + "|special=" + special, tape.toURI().toURL().toString() });
		mode.checkOptions();
		mode.launchMode();
		return reports;
	}
}
