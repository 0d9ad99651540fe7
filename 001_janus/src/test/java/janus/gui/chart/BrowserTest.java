/*
 * Opens the main Browser window on a small cross-section base built in a temporary folder and
 * drives it as a user would. It paints the chart, uses Go to nuclide and chooses the category
 * again. Setup points user.home at the temporary folder before the settings are set up, adds the
 * base to the connection pool and builds the Browser on the event dispatch thread. Teardown undoes
 * these steps in reverse. All Swing work goes through onEDT, which waits for the runnable to
 * finish, so the assertions after it see its effects.
 */
package janus.gui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.commandline.CommandLineMode;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.MaterialId;
import janus.database.serialized.SerializedBaseId;
import janus.gui.chart.chartview.ChartView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window on a small base (needs a display).
 */
public class BrowserTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Browser browser;
	private static SerializedBaseId id;
	/**
	 * The real user.home, restored after the tests.
	 */
	private static String userHome;

	@BeforeClass
	public static void showTheCrossSectionsOfABase() throws Exception {
		userHome = System.getProperty("user.home");
		// Done before setupSettings so that the settings use the temporary home instead of the
		// user's own.
		System.setProperty("user.home", folder.newFolder("home").getPath());
		CommandLineMode.setupSettings();
		id = CrossSectionsBase.newBase(new File(folder.getRoot(), "base"), "Chart");
		JanisConnectionsPool.add(id, true, false);
		onEDT(new Runnable() {
			public void run() {
				browser = new Browser();
				try {
					browser.setCurrentCategoryRefs(CrossSectionsBase.categoryRefs(id));
				} catch (Exception e) {
					// Runnable.run cannot throw checked exceptions, so they are wrapped;
					// invokeAndWait then hands the failure back to the test thread.
					throw new RuntimeException(e);
				}
			}
		});
	}

	@AfterClass
	public static void close() throws Exception {
		browser.getFrame().dispose();
		JanisConnectionsPool.remove(id);
		System.setProperty("user.home", userHome);
	}

	private static void onEDT(Runnable r) throws Exception {
		// invokeAndWait throws if called from the event dispatch thread itself, so onEDT is only
		// called from test threads.
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void theChartShowsTheNuclidesOfTheBaseInTheirColour() throws Exception {
		final ChartView chart = browser.getChartView();
		assertTrue(chart.getMiniMaterialMatrix().getMaterialIds().containsAll(
			Arrays.asList(new MaterialId[] { CrossSectionsBase.U235, CrossSectionsBase.FE56 })));
		// The cell bounds are in chart coordinates, and the image is exactly one cell in size.
		final Rectangle cell = chart.getCellBounds(CrossSectionsBase.U235);
		final BufferedImage image = new BufferedImage(cell.width, cell.height, BufferedImage.TYPE_INT_RGB);
		onEDT(new Runnable() {
			public void run() {
				java.awt.Graphics2D g = image.createGraphics();
				// Translating by minus the cell corner puts the cell at (0, 0) of the image, and
				// the clip, given after the translation, limits painting to that cell.
				g.translate(-cell.x, -cell.y);
				g.setClip(cell);
				chart.paint(g);
				g.dispose();
			}
		});
		// The expected colour is the filter's ground colour for the material at the cell's
		// top-left corner; pixel (3, 3) lies a little inside the cell, off its border.
		int colour = chart.getFilter().getGroundColor(chart.getMiniMaterialAt(new Point(cell.x, cell.y))).getRGB();
		// Comparing hex strings makes a failure readable as RGB values.
		assertEquals(Integer.toHexString(colour), Integer.toHexString(image.getRGB(3, 3)));
	}

	@Test
	public void goToNuclideFindsU235And26Fe56() throws Exception {
		assertEquals(CrossSectionsBase.U235, goTo("U235"));
		assertEquals(CrossSectionsBase.FE56, goTo("26-FE-56"));
	}

	@Test
	public void choosingTheCategoryAgainClearsTheChosenNuclide() throws Exception {
		final NucleusMapTree tree = (NucleusMapTree) find(browser.getFrame().getContentPane(), NucleusMapTree.class);
		onEDT(new Runnable() {
			public void run() {
				tree.setSelectedMaterialId(CrossSectionsBase.U235, true);
				try {
					browser.setCurrentCategoryRefs(CrossSectionsBase.categoryRefs(id));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Choosing the same category again resets the tree's selection to null.
		assertEquals(null, tree.getSelectedMaterialId());
	}

	/**
	 * Chart > Go to nuclide..., then the text and Enter.
	 * 
	 * @return the nuclide selected on the chart
	 */
	private MaterialId goTo(final String text) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				JMenuBar menuBar = browser.getFrame().getJMenuBar();
				for (int i = 0; i < menuBar.getMenuCount(); i++) {
					JMenu menu = menuBar.getMenu(i);
					for (int j = 0; j < menu.getItemCount(); j++) {
						// getItem gives null for separators, hence the check; every item with this
						// text is clicked.
						if (menu.getItem(j) != null && "Go to nuclide...".equals(menu.getItem(j).getText()))
							menu.getItem(j).doClick();
					}
				}
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					// Only a GotoDialog on screen gets the text, and postActionEvent acts like
					// pressing Enter in its field.
					if (windows[i] instanceof GotoDialog && windows[i].isShowing()) {
						JTextField field = findTextField((Container) windows[i]);
						field.setText(text);
						field.postActionEvent();
					}
				}
			}
		});
		// Read after invokeAndWait has returned, from the test thread.
		return browser.getChartView().getSelectedMaterialId();
	}

	private static JTextField findTextField(Container container) {
		return (JTextField) find(container, JTextField.class);
	}

	/**
	 * Searches the component tree depth first and returns the first component of the type, or null
	 * if there is none.
	 */
	private static Component find(Container container, Class type) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
