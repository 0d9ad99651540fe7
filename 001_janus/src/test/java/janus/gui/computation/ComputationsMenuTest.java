/*
 * Exercises the computation tools of a renderer against an in-memory base made of dynamic proxies.
 * openCrossSection builds a Fe-56 capture histogram under a datablock, a writable connections pool
 * over the proxy base, and a tools context whose selection records every ref added to it. The
 * tests apply a saved equation from the Computations menu, apply the sqrt(E) tool, check that
 * computed data with a missing operand refuses to plot or tabulate, edit equation text with
 * operands, and delete pool entries through the Swing panel. setUp points user.home at a fresh
 * temporary directory, so the equations pool file is written there, and tearDown puts it back.
 */
package janus.gui.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import janus.connection.pool.JanisReadConnections;
import janus.connection.pool.JanisWritableConnectionsPool;
import janus.data.HistogramFunction;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.DataFunction;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.DataFunctionComputedNodeFactory;
import janus.data.calculus.DataFunctionEquation;
import janus.data.calculus.Equation;
import janus.data.calculus.EquationCompiler;
import janus.data.calculus.EquationsPool;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.dummy.DummyBaseId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisNode;
import janus.format.endf.data.weighting.ENDF_WeightedData;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.tools.RendererToolsMenuBuilder;
import janus.gui.viewer.common.layers.RenderingPaneMultipleLayersTest;
import janus.gui.viewer.plot.settings.dialog.PlotterSettingsDialogTest;
import janus.math.units.NuclearUnit;
import janus.view.ProducerBits;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlottingException;
import janus.view.table.TableProducer;
import janus.view.table.TablingException;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ComputationsMenuTest {

	private String userHome;
	private File home;

	/** The saved equations go to a pool file of the home directory: a temporary one here. */
	@Before
	public void setUp() throws Exception {
		// Kept so that tearDown can restore the real home.
		userHome = System.getProperty("user.home");
		// createTempFile only supplies a unique name; the file is deleted and a directory made in
		// its place.
		home = File.createTempFile("janis", "home");
		home.delete();
		home.mkdir();
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void tearDown() {
		// The property is restored before the directory is removed. Only the direct entries are
		// deleted, so home.delete() succeeds only if no subdirectory was created.
		System.setProperty("user.home", userHome);
		File[] files = home.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		home.delete();
	}

	/** Read connections answering from a map of nodes. */
	private static JanisReadConnections base(final Map nodes) {
		// Only the two methods below are answered; any other call throws
		// UnsupportedOperationException naming the method, so unexpected use by the code under
		// test fails the test.
		return (JanisReadConnections) Proxy.newProxyInstance(JanisReadConnections.class.getClassLoader(),
			new Class[] { JanisReadConnections.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("isJanisNodePresent"))
						return Boolean.valueOf(nodes.containsKey(args[0]));
					if (method.getName().equals("getJanisNode"))
						return nodes.get(args[0]);
					throw new UnsupportedOperationException(method.getName());
				}
			});
	}

	/** A selection tree holding the given nodes, which records the refs added to it. */
	private static RendererSelectionComponent selection(final Map nodes, final List added) {
		// getAllRefs wraps every entry of the node map, null-valued ones included.
		// addAndExploreRefs only records its argument, and always answers true as ArrayList.add
		// does.
		return (RendererSelectionComponent) Proxy.newProxyInstance(RendererSelectionComponent.class.getClassLoader(),
			new Class[] { RendererSelectionComponent.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("getAllRefs")) {
						AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();
						for (java.util.Iterator it = nodes.entrySet().iterator(); it.hasNext();) {
							Map.Entry e = (Map.Entry) it.next();
							result.add(new AbsoluteRefsProducerBits((AbsoluteRefs) e.getKey(), new ProducerBits((JanisNode) e.getValue())));
						}
						return result;
					}
					if (method.getName().equals("addAndExploreRefs"))
						return Boolean.valueOf(added.add(args[0]));
					throw new UnsupportedOperationException(method.getName());
				}
			});
	}

	/**
	 * Set by openCrossSection, which each test using them calls first.
	 */
	private AbsoluteRefs datablockRefs;
	private AbsoluteRefs xsRefs;
	private VariableDimension[] eV;
	private List added;
	private JanisWritableConnectionsPool rwConnections;
	private RendererToolsContext context;

	/** A capture cross section of Fe-56 (3 b on [1, 10] eV, 5 b on [10, 100] eV) in a renderer. */
	private void openCrossSection() {
		// Built from the root outward: base, data type, data set, category, material, then
		// reaction 102 as the datablock.
		datablockRefs = new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(new AbsoluteRefs(
			new AbsoluteRefs(new DummyBaseId("test", null, null, false)), DataTypeId.INTER_NEUTRON), new DataSetId("LIB")),
			CategoryId.CROSS), new IsotopeMaterialId(26056, 0)), new ReactionId(102));
		eV = new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) };
		// Bin edges 1, 10 and 100 eV with values 3 and 5 b: E = 50 eV falls in the second bin,
		// giving 5 b.
		ENDF_WeightedData xs = new ENDF_WeightedData("xs",
			new HistogramFunction(Variable.E, new double[] { 1, 10, 100 }, new double[] { 3, 5 }), eV, NuclearUnit.BARN);
		xsRefs = new AbsoluteRefs(datablockRefs, xs.getId());
		Map nodes = new HashMap();
		// The datablock must exist as a node for lookups, although it carries no data.
		nodes.put(datablockRefs, null);
		nodes.put(xsRefs, xs);
		added = new ArrayList();
		rwConnections = new JanisWritableConnectionsPool(base(nodes));
		context = new RendererToolsContext(null, rwConnections, selection(nodes, added));
	}

	private double valueAt50eV(AbsoluteRefs refs) throws Exception {
		// Evaluates the node's function at E = 50 eV: 5 b for the cross section, 10 for "twice"
		// and 5 * sqrt(50), about 35.36, for sqrt(E).
		Parameters p = new Parameters(new Variable[] { Variable.E });
		p.setValue(Variable.E, 50.0);
		return ((DataFunction) rwConnections.getJanisNode(refs)).getFunction().getY(p);
	}

	@Test
	public void savedEquationIsAppliedFromTheMenu() throws Exception {
		openCrossSection();
		// "twice" = 2 <xs>, saved in the pool
		EquationCompiler.Node root = new EquationCompiler.Mult(new EquationCompiler.Constant(2),
			new DataFunctionComputedNodeFactory.RelativesRefsNode(xsRefs.computeRelativesRefs(datablockRefs)));
		EquationsPool.getInstance().addEquation(new Equation("twice", eV, NuclearUnit.BARN, root, 1, null, 0.0));

		// The Tools menu of a renderer: its Computations menu lists the saved equations
		ComputationsMenu menu = new ComputationsMenu("Computations");
		// Clicks are routed to a tools menu builder over this test's context, so the result lands
		// in the recording selection.
		menu.setMenuItemListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new RendererToolsMenuBuilder(context).handleActionEvent(e);
			}
		});
		// Fills the menu from the equations pool, the way opening it does.
		menu.menuSelected(null);
		EquationMenuItem item = null;
		Component[] items = menu.getMenuComponents();
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof EquationMenuItem && "twice".equals(((EquationMenuItem) items[i]).getText()))
				item = (EquationMenuItem) items[i];
		assertNotNull(item);
		// doClick(0) fires the action at once, with no pressed delay.
		item.doClick(0);

		// applied on the datablock only, not again under the cross section
		AbsoluteRefs resultRefs = new AbsoluteRefs(datablockRefs, new DataFunctionEquation.Id("twice"));
		// Exactly one ref was added, the result under the datablock; the equation was not also
		// applied under the cross section.
		assertEquals(Collections.singletonList(resultRefs), added);
		assertEquals(10.0, valueAt50eV(resultRefs), 1e-12);
		// Removed because the pool is a singleton shared by the other tests of the run.
		EquationsPool.getInstance().removeEquation("twice");
	}

	/** A saved equation applied where its operand is missing, and sqrt(E) of it: refused, not a null function. */
	@Test
	public void anEquationWhoseOperandIsMissingIsNeitherPlottedNorTabulated() throws Exception {
		openCrossSection();
		EquationCompiler.Node root = new EquationCompiler.Mult(new EquationCompiler.Constant(2),
			new DataFunctionComputedNodeFactory.RelativesRefsNode(xsRefs.computeRelativesRefs(datablockRefs)));
		DataFunctionEquation twice = new DataFunctionEquation(new Equation("twice", eV, NuclearUnit.BARN, root, 1, null, 0.0));
		// The origin is reaction 2 of the same material, which is absent from the node map, so the
		// relative operand cannot be resolved.
		twice.setOrigin(rwConnections, new AbsoluteRefs(datablockRefs.getParentAbsoluteRefs(), new ReactionId(2)));
		// sqrtE takes twice as its operand, so its own function is missing as well.
		DataFunctionComputed sqrtE = new SqrtEMenuItem.DataFunctionSqrtE("twice x sqrt(E)", twice);
		// twice appears twice to check that a second request is refused again rather than
		// succeeding.
		PlotProducer[] plotted = { twice, twice, sqrtE };
		for (int i = 0; i < plotted.length; i++) {
			try {
				plotted[i].getPlotTypeNeeded();
				fail(plotted[i] + " plotted");
			} catch (PlottingException expected) {
			}
		}
		TableProducer[] tabulated = { twice, sqrtE };
		for (int i = 0; i < tabulated.length; i++) {
			try {
				tabulated[i].getTableTypeNeeded();
				fail(tabulated[i] + " tabulated");
			} catch (TablingException expected) {
			}
		}
	}

	@Test
	public void sqrtEMultipliesTheSelectedCrossSections() throws Exception {
		openCrossSection();
		new SqrtEMenuItem().launchTool(context, new AbsoluteRefsHashSet(datablockRefs));

		AbsoluteRefs resultRefs = new AbsoluteRefs(datablockRefs, new DataFunctionComputed.Id("xs x sqrt(E)"));
		assertEquals(Collections.singletonList(resultRefs), added);
		assertEquals(5.0 * Math.sqrt(50.0), valueAt50eV(resultRefs), 1e-12);
	}

	/** An operand shows what the others do not share; text typed over operands lands where typed. */
	@Test
	public void equationTextIsEditedInPlace() throws Exception {
		openCrossSection();
		// Its category is the grandparent of the datablock, so this is reaction 18 of material
		// 92235 in the same category.
		AbsoluteRefs fission = new AbsoluteRefs(new AbsoluteRefs(datablockRefs.getParentAbsoluteRefs().getParentAbsoluteRefs(),
			new IsotopeMaterialId(92235, 0)), new ReactionId(18));
		EquationDocument doc = new EquationDocument();
		// With both operands of the same material only the reaction is shown, as "<MT102>".
		doc.insertOperand(0, datablockRefs);
		doc.insertString(doc.getLength(), "+", null);
		doc.insertOperand(doc.getLength(), datablockRefs);
		assertEquals("<MT102>+<MT102>", doc.getText(0, doc.getLength()));

		doc = new EquationDocument();
		doc.insertString(0, "1+", null);
		doc.insertOperand(2, datablockRefs);
		doc.insertString(doc.getLength(), "*", null);
		doc.insertOperand(doc.getLength(), fission);
		// The Fe56 operand, now displayed with its material because the operands differ, is
		// replaced together with the "*" after it by "x". Only the fission operand remains, so it
		// loses its material prefix.
		doc.replace(2, "<Fe56 MT102>*".length(), "x", null);
		assertEquals("1+x<MT18>", doc.getText(0, doc.getLength()));
		doc.insertString(doc.getLength(), "+", null);
		doc.insertOperand(doc.getLength(), datablockRefs);
		// Replaces the last "+" and the operand after it, "+<Fe56 MT102>", by "*2".
		doc.replace(doc.getText(0, doc.getLength()).lastIndexOf('+'), "+<Fe56 MT102>".length(), "*2", null);
		assertEquals("1+x<MT18>*2", doc.getText(0, doc.getLength()));
	}

	/** The last two equations of the Pool tab selected, then deleted with one click (needs a display). */
	@Test(timeout = 20000)
	public void twoSelectedEquationsAreDeletedFromThePoolTab() throws Exception {
		VariableDimension[] eV = { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) };
		EquationsPool.getInstance().addEquation(new Equation("one", eV, NuclearUnit.BARN, new EquationCompiler.Constant(1), 1, null, 0.0));
		EquationsPool.getInstance().addEquation(new Equation("two", eV, NuclearUnit.BARN, new EquationCompiler.Constant(2), 1, null, 0.0));
		JFrame frame = new JFrame();
		frame.getContentPane().add(new ComputationPanelPool());
		frame.pack();
		frame.setVisible(true);
		try {
			JTable table = RenderingPaneMultipleLayersTest.findTable(frame.getContentPane());
			// The two equations just added are taken to be the last two rows.
			table.setRowSelectionInterval(table.getRowCount() - 2, table.getRowCount() - 1);
			final AbstractButton delete = PlotterSettingsDialogTest.findButton(frame.getContentPane(), "Delete selected equation(s)");
			// Clicked from a later event, since the confirmation dialog is modal and would block
			// this thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					delete.doClick(0);
				}
			});
			// "Yes" in the confirmation
			for (AbstractButton yes = null; yes == null; Thread.sleep(50)) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i] instanceof JDialog && windows[i].isShowing())
						yes = PlotterSettingsDialogTest.findButton((JDialog) windows[i], UIManager.getString("OptionPane.yesButtonText"));
				if (yes != null) {
					// on the event thread, so that the deletion is done when the next event runs
					final AbstractButton clicked = yes;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							clicked.doClick(0);
						}
					});
				}
			}
			// An empty task run after all queued events, so the deletion has finished before the
			// pool is read.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});

			List names = new ArrayList();
			for (Iterator it = EquationsPool.getInstance().getEquationsPoolEntries().iterator(); it.hasNext();)
				names.add(((EquationsPool.EquationsPoolEntry) it.next()).getEquation().getName());
			assertFalse(names.contains("one"));
			assertFalse(names.contains("two"));
		}
		finally {
			frame.dispose();
		}
	}
}
