/*
 * Tests the serialized base end to end. Data is written through the filter output of a
 * SerializedBaseId, the output is closed, and a read connection opened from the same id must then
 * return the same nodes, children and tree. The cases cover a plain leaf, a material found by its
 * ENDF MAT number, overwritten refs together with data that is null, a dataset count above 127,
 * material data with no category, and a whole GENDF tape parsed into the output. Every base is
 * created in a fresh temporary folder, so the tests never share files.
 */
package janus.database.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisReadConnection;
import janus.database.BaseFormatFilterOutput;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.Material;
import janus.database.endf.ReactionId;
import janus.database.gendf.TemperatureId;
import janus.database.serialized.SerializedBaseFixture.Leaf;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.JanisIdHashSet;
import janus.db.RelativesRefs;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.exfor.EXFOR_FilterTestCase;
import janus.format.gendf.GENDF_FilterTest;
import janus.format.gendf.GENDF_Format;
import janus.format.gendf.data.GENDF_DilutionDatanode;
import janus.format.gendf.data.GENDF_Section;
import janus.view.ProducerBit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializationFilterOutputTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importedDataIsReadBackThroughAReadConnection() throws Exception {
		// The fixture has already imported the leaf "xs" and closed the output.
		SerializedBaseId id = SerializedBaseFixture.newBase(new File(folder.getRoot(), "base"), "TEMP", "JEFF-3.1");

		JanisReadConnection connection = id.openConnection();
		// The leaf's full path: the fixture's datablock refs followed by the data id "xs".
		AbsoluteRefs dataRefs = new AbsoluteRefs(SerializedBaseFixture.datablockRefs(id, "JEFF-3.1"), new LeafId("xs"));
		// The only child of the base root is the INTER_NEUTRON data type.
		assertEquals(new JanisIdHashSet(DataTypeId.INTER_NEUTRON), connection.getChildren(new AbsoluteRefs(id)));
		assertTrue(connection.getJanisNode(dataRefs) instanceof Leaf);
		// The node read back knows the refs it was stored under.
		assertEquals(dataRefs, ((Leaf) connection.getJanisNode(dataRefs)).getOriginRefs());

		boolean dataInTree = false;
		// The leaf must also appear in the tree listed from the base root.
		for (Iterator it = connection.getTree(new AbsoluteRefs(id)).iterator(); it.hasNext();)
			dataInTree |= ((AbsoluteRefsProducerBits) it.next()).getAbsRefs().equals(dataRefs);
		assertTrue(dataInTree);
	}

	@Test
	public void endfMaterialIsFoundByItsMat() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		ENDF_Refs endfRefs = new ENDF_Refs();
		// The ENDF refs carry MAT 2631, which must later find the material by that number.
		endfRefs.setMAT(2631);
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		output.put(datablockRefs, new Leaf("xs"), endfRefs, null);
		output.close();

		// Two steps up from the datablock gives the level that holds materials; there the material
		// is asked for by its MAT id instead of its isotope id.
		AbsoluteRefs matRefs = new AbsoluteRefs(datablockRefs.getParentAbsoluteRefs().getParentAbsoluteRefs(), new MATMaterialId(2631));
		Material material = (Material) id.openConnection().getJanisNode(matRefs);
		// The material found through the MAT has the isotope id under which the data was written.
		assertEquals(datablockRefs.getMaterialId(), material.getMaterialId());
	}

	@Test
	public void overwriteRefsAndNullDataAreApplied() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		// Null data is written here; the checks below show that the JEFF-3.1 dataset is not left
		// in the base.
		output.put(datablockRefs, null, null, null);
		RelativesRefs overwrite = new RelativesRefs();
		overwrite.setDatasetId(new DataSetId("MINE"));
		// From this point on, the dataset level of each put is replaced by MINE.
		output.setOverwriteRelativesRefs(overwrite);
		output.put(datablockRefs, new Leaf("xs"), null, null);
		output.close();

		AbsoluteRefs datatypeRefs = new AbsoluteRefs(new AbsoluteRefs(id), DataTypeId.INTER_NEUTRON);
		// MINE is the only dataset under the data type, so the later put went there and not to
		// JEFF-3.1.
		assertEquals(Collections.singleton(new DataSetId("MINE")), id.openConnection().getChildren(datatypeRefs));
		assertFalse(id.openConnection().isJanisNodePresent(datablockRefs));
	}

	@Test
	public void moreThan127DataSetsAreReadBack() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		// 130 datasets, named LIB0 to LIB129, which is more than 127.
		for (int i = 0; i < 130; i++)
			output.put(SerializedBaseFixture.datablockRefs(id, "LIB" + i), new Leaf("xs"), null, null);
		output.close();

		AbsoluteRefs datatypeRefs = new AbsoluteRefs(new AbsoluteRefs(id), DataTypeId.INTER_NEUTRON);
		assertEquals(130, id.openConnection().getChildren(datatypeRefs).size());
	}

	@Test
	public void dataOfAMaterialWithNoCategoryIsStoredInEachOfItsCategories() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		AbsoluteRefs materialRefs = new AbsoluteRefs(datablockRefs);
		// Material-level refs: no category, and the GENERAL_INFORMATION datablock.
		materialRefs.setCategoryId(null);
		materialRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
		output.put(materialRefs, new Leaf("info"), null, null);
		output.put(datablockRefs, new Leaf("xs"), null, null);
		AbsoluteRefs decayRefs = new AbsoluteRefs(datablockRefs);
		// The same datablock also under DECAY, so the material is in two categories.
		decayRefs.setCategoryId(CategoryId.DECAY);
		output.put(decayRefs, new Leaf("decay"), null, null);
		output.close();

		JanisReadConnection connection = id.openConnection();
		// The info written without a category must be found under both categories the material's
		// other data uses.
		CategoryId[] categories = { CategoryId.CROSS, CategoryId.DECAY };
		for (int i = 0; i < categories.length; i++) {
			AbsoluteRefs infoRefs = new AbsoluteRefs(materialRefs);
			infoRefs.setCategoryId(categories[i]);
			assertTrue(connection.isJanisNodePresent(new AbsoluteRefs(infoRefs, new LeafId("info"))));
		}
	}

	@Test
	public void aGENDFTapeIsReadBackAsPlottableSectionsByTemperature() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		// The test case serves as the parse log; the exceptions it collects are checked after
		// closing.
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		// The tape text is turned into bytes as ISO-8859-1 and parsed straight into the base's
		// output.
		GENDF_Format.getInstance().open(new ByteArrayInputStream(GENDF_FilterTest.TAPE.getBytes("ISO-8859-1"))).parse(output, log, null, null);
		output.close();
		assertEquals("[]", log.getExceptions().toString());

		AbsoluteRefs refs = new AbsoluteRefs(id);
		refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		refs.setDatasetId(new DataSetId("GENDF"));
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(new IsotopeMaterialId(92235, 0));
		refs.setDatablockId(new TemperatureId(293.6));
		// Under the 293.6 temperature block, the dilution 1e10 holds the section of reaction 1.
		AbsoluteRefs sectionRefs = new AbsoluteRefs(new AbsoluteRefs(refs, new GENDF_DilutionDatanode.Id(1e10)), new GENDF_Section.Id(new ReactionId(1)));
		JanisReadConnection connection = id.openConnection();
		GENDF_Section section = (GENDF_Section) connection.getJanisNode(sectionRefs);
		// 15 b in the group from 1E-5 to 1 eV, 8 b from 1 eV to 20 MeV
		assertEquals(15, ((ENDF_Tabulated1) section.getFunction()).getY(0.5), 0);
		// The second group runs from 1 eV up to 20 MeV, so 1e6 eV falls in it and reads 8.
		assertEquals(8, ((ENDF_Tabulated1) section.getFunction()).getY(1e6), 0);
		boolean plotted = false;
		for (Iterator it = connection.getTree(new AbsoluteRefs(id)).iterator(); it.hasNext();) {
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			// The section must be listed in the tree and flagged as something that can be plotted.
			plotted |= arpb.getAbsRefs().equals(sectionRefs) && arpb.getProducerBits().isProducer(ProducerBit.PLOT_PRODUCER_BIT);
		}
		assertTrue(plotted);
	}

}
