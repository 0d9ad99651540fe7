/*
 * Checks the search parameter panels made by SearchParametersPanelsBuilder for several search
 * types. Parameters loaded with initParametersWith must come back equal from buildParameters, and
 * reset must give empty parameters. Unreadable text placed in named widgets must make
 * buildParameters throw a SearchParametersException whose message starts with the field's label. A
 * lookup value picked in a combo must yield its code. Widgets are reached by name through find, so
 * these tests depend on the names the panels give their components.
 */
package janus.gui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ENDFSearchLookupValues;
import janus.database.endf.ENDFSearchParameters;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.database.search.SearchType;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class SearchParametersPanelsTest {

	/** The panel of a search type, built as the search frame builds it. */
	private static SearchParametersPanel panelOf(SearchType type) {
		// The builder is a visitor: accept calls the builder's method for this type, and getResult
		// hands back the panel that method made.
		SearchParametersPanelsBuilder builder = new SearchParametersPanelsBuilder();
		type.accept(builder);
		return builder.getResult();
	}

	/**
	 * Depth-first search that returns the first component, at any depth, whose name equals the one
	 * given, or null when none does. Because name is the receiver of equals, components with no
	 * name are passed over without error.
	 */
	private static Component find(Container c, String name) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (name.equals(children[i].getName()))
				return children[i];
			// Every Swing widget is a Container, so the search descends into widgets as well as
			// into panels.
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void endfPanelBuildsTheParametersItShows() throws Exception {
		SearchParametersPanel panel = panelOf(SearchType.ENDF);
		ENDFSearchParameters shown = new ENDFSearchParameters();
		shown.getMaterialCriteria().initWith(new IsotopeMaterialId(92235, 0), true);
		shown.getDatatypeCriteria().addPattern("N");
		shown.getDatasetCriteria().setPatterns("JEFF-3.1, ENDF/B-VII.0");
		shown.getMfCriteria().addRange(3, 4);
		shown.getMtCriteria().addPoint(102);
		panel.initParametersWith(shown);

		// The round trip relies on the parameter classes' equals: every criterion set above must
		// be read back from the widgets unchanged, ranges and patterns included.
		SearchParameters built = panel.buildParameters();
		assertEquals(shown, built);

		panel.reset();
		assertTrue(panel.buildParameters().isEmpty());
	}

	@Test
	public void exforPanelKeepsRangesAndFlags() throws Exception {
		SearchParametersPanel panel = panelOf(SearchType.EXFOR);
		EXFOR_SearchParameters shown = new EXFOR_SearchParameters();
		shown.getTargetMaterialCriteria().initWith(new IsotopeMaterialId(26056, 0), true);
		shown.getProcessCriteria().addPattern("G");
		shown.getEnergyRangeCriteria().setMin(Double.valueOf(1e-3));
		shown.getEnergyRangeCriteria().setMax(Double.valueOf(2e7));
		shown.getAuthorCriteria().addPattern("SMITH");
		shown.getFirstAuthorCriteria().setBoolean(true);
		shown.getNbPointsCriteria().setMin(Integer.valueOf(10));
		panel.initParametersWith(shown);

		assertEquals(shown, panel.buildParameters());
	}

	@Test
	public void unreadableCriteriaAreReported() throws Exception {
		Container panel = (Container) panelOf(SearchType.ENDF);
		((JComboBox) find(panel, "MT")).setSelectedItem("abc");
		assertBuildFails((SearchParametersPanel) panel, "MT");

		panel = (Container) panelOf(SearchType.RESONANCES);
		// lower bound, "to", upper bound
		Container energy = find(panel, "Energy (eV)").getParent();
		((JTextField) energy.getComponent(0)).setText("1e6");
		((JTextField) energy.getComponent(2)).setText("1e3");
		// A lower bound of 1e6 above an upper bound of 1e3 makes an inverted range, which must be
		// reported under Energy.
		assertBuildFails((SearchParametersPanel) panel, "Energy");

		panel = (Container) panelOf(SearchType.CINDA);
		((JComboBox) find(panel, "Material Z")).setSelectedItem("Qq");
		assertBuildFails((SearchParametersPanel) panel, "Material");
	}

	/**
	 * Passes only when buildParameters throws SearchParametersException. The message is shown if
	 * the check fails, and it must begin with the field's label, e.g. "MT".
	 */
	private static void assertBuildFails(SearchParametersPanel panel, String field) {
		try {
			panel.buildParameters();
			fail("built with a bad " + field);
		} catch (SearchParametersException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(field));
		}
	}

	/** A lookup value picked in a list gives its code, not the name shown. */
	@Test
	public void lookupValuesGiveTheirCodes() throws Exception {
		// With a single datatype lookup, index 0 of the Incident particle combo is INTER_NEUTRON,
		// and its pattern must be read back as the code "N".
		SearchParametersPanel panel = panelOf(SearchType.ENDF);
		ENDFSearchLookupValues lookups = new ENDFSearchLookupValues();
		lookups.addDatatypes(Collections.singleton(DataTypeId.INTER_NEUTRON));
		panel.setLookupValues(lookups);
		((JComboBox) find((Container) panel, "Incident particle")).setSelectedIndex(0);

		ENDFSearchParameters built = (ENDFSearchParameters) panel.buildParameters();
		assertEquals("N", built.getDatatypeCriteria().getPatterns());
	}
}
