package janus.database.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.connection.JanisReadConnection;
import janus.database.BaseFormatFilterOutput;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MATMaterialId;
import janus.database.MaterialDatablockId;
import janus.database.Material;
import janus.database.serialized.SerializedBaseFixture.Leaf;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.JanisIdHashSet;
import janus.db.RelativesRefs;
import janus.format.endf.ENDF_Refs;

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
		SerializedBaseId id = SerializedBaseFixture.newBase(new File(folder.getRoot(), "base"), "TEMP", "JEFF-3.1");

		JanisReadConnection connection = id.openConnection();
		AbsoluteRefs dataRefs = new AbsoluteRefs(SerializedBaseFixture.datablockRefs(id, "JEFF-3.1"), new LeafId("xs"));
		assertEquals(new JanisIdHashSet(DataTypeId.INTER_NEUTRON), connection.getChildren(new AbsoluteRefs(id)));
		assertTrue(connection.getJanisNode(dataRefs) instanceof Leaf);
		assertEquals(dataRefs, ((Leaf) connection.getJanisNode(dataRefs)).getOriginRefs());

		boolean dataInTree = false;
		for (Iterator it = connection.getTree(new AbsoluteRefs(id)).iterator(); it.hasNext();)
			dataInTree |= ((AbsoluteRefsProducerBits) it.next()).getAbsRefs().equals(dataRefs);
		assertTrue(dataInTree);
	}

	@Test
	public void endfMaterialIsFoundByItsMat() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		ENDF_Refs endfRefs = new ENDF_Refs();
		endfRefs.setMAT(2631);
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		output.put(datablockRefs, new Leaf("xs"), endfRefs, null);
		output.close();

		AbsoluteRefs matRefs = new AbsoluteRefs(datablockRefs.getParentAbsoluteRefs().getParentAbsoluteRefs(), new MATMaterialId(2631));
		Material material = (Material) id.openConnection().getJanisNode(matRefs);
		assertEquals(datablockRefs.getMaterialId(), material.getMaterialId());
	}

	@Test
	public void overwriteRefsAndNullDataAreApplied() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		output.put(datablockRefs, null, null, null);
		RelativesRefs overwrite = new RelativesRefs();
		overwrite.setDatasetId(new DataSetId("MINE"));
		output.setOverwriteRelativesRefs(overwrite);
		output.put(datablockRefs, new Leaf("xs"), null, null);
		output.close();

		AbsoluteRefs datatypeRefs = new AbsoluteRefs(new AbsoluteRefs(id), DataTypeId.INTER_NEUTRON);
		assertEquals(Collections.singleton(new DataSetId("MINE")), id.openConnection().getChildren(datatypeRefs));
		assertFalse(id.openConnection().isJanisNodePresent(datablockRefs));
	}

	@Test
	public void dataOfAMaterialWithNoCategoryIsStoredInEachOfItsCategories() throws Exception {
		SerializedBaseId id = new SerializedBaseId(new File(folder.getRoot(), "base"));
		BaseFormatFilterOutput output = id.openBaseFormatFilterOutput();
		AbsoluteRefs datablockRefs = SerializedBaseFixture.datablockRefs(id, "JEFF-3.1");
		AbsoluteRefs materialRefs = new AbsoluteRefs(datablockRefs);
		materialRefs.setCategoryId(null);
		materialRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
		output.put(materialRefs, new Leaf("info"), null, null);
		output.put(datablockRefs, new Leaf("xs"), null, null);
		AbsoluteRefs decayRefs = new AbsoluteRefs(datablockRefs);
		decayRefs.setCategoryId(CategoryId.DECAY);
		output.put(decayRefs, new Leaf("decay"), null, null);
		output.close();

		JanisReadConnection connection = id.openConnection();
		CategoryId[] categories = { CategoryId.CROSS, CategoryId.DECAY };
		for (int i = 0; i < categories.length; i++) {
			AbsoluteRefs infoRefs = new AbsoluteRefs(materialRefs);
			infoRefs.setCategoryId(categories[i]);
			assertTrue(connection.isJanisNodePresent(new AbsoluteRefs(infoRefs, new LeafId("info"))));
		}
	}

}
