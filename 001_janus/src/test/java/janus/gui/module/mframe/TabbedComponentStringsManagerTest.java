/*
 * Checks how TabbedComponentStringsManager names data and tabs: a legend keeps only what sets a
 * data apart from the others, a template keeps only the parts all data share, and the tab title
 * joins the producers' names. The two refs come from the same fixture and differ only by dataset.
 */
package janus.gui.module.mframe;

import static org.junit.Assert.assertEquals;

import janus.data.Variable;
import janus.database.DataSetId;
import janus.database.IsotopeMaterialId;
import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.layers.RenderDataLayer;

import java.io.File;

import org.junit.Test;

public class TabbedComponentStringsManagerTest {

	private final TabbedComponentStringsManager manager = new TabbedComponentStringsManager() {
		// Stubbed to "" since these tests never ask for layer legends.
		public String getLegendForRenderDataLayer(RenderDataLayer renderDataLayer, Variable axisVariable) {
			return "";
		}
	};

	private final AbsoluteRefs jeff = SerializedBaseFixture.datablockRefs(new SerializedBaseId(new File("base")), "JEFF-3.1");
	private final AbsoluteRefs endf = SerializedBaseFixture.datablockRefs(new SerializedBaseId(new File("base")), "ENDF/B-VII");

	@Test
	public void legendTellsTheDataFromTheOthers() {
		manager.addProducer(jeff, "Cross section");
		// Alone, the data shares nothing to drop, so its legend is the whole short string of its
		// refs.
		assertEquals(jeff.toShortString(), manager.getLegendForData(jeff));

		manager.addProducer(endf, "Cross section");
		// With both added, only the dataset differs, so the legend shrinks to the dataset's short
		// string.
		assertEquals(new DataSetId("ENDF/B-VII").toShortString(), manager.getLegendForData(endf));
		assertEquals("Cross section", manager.getTabString());

		// An empty manual legend is kept as given, while null removes it and brings back the
		// computed one.
		manager.setManualLegendForData(endf, "");
		assertEquals("", manager.getLegendForData(endf));
		manager.setManualLegendForData(endf, null);
		assertEquals(new DataSetId("ENDF/B-VII").toShortString(), manager.getLegendForData(endf));
	}

	@Test
	public void templateHoldsOnlyTheCommonParts() {
		manager.addProducer(jeff, "Cross section");
		manager.addProducer(endf, "Angular distribution");

		String material = new IsotopeMaterialId(26, 30, 0).toShortString();
		// ${dataset} differs between the two and expands to nothing, while ${material} is common
		// and gives the short string of (26, 30, 0).
		assertEquals(" " + material, manager.expandTemplateCommonRefsPart("${dataset} ${material}"));
		// Different producer names are joined with ", " in the order added.
		assertEquals("Cross section, Angular distribution", manager.getTabString());
	}
}
