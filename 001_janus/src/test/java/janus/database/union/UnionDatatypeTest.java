/*
 * Tests that a union of two serialized bases merges the datasets of a shared data type and refuses
 * a dataset that neither base holds.
 */
package janus.database.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.dummy.DummyBaseId;
import janus.database.serialized.SerializedBaseFixture;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnionDatatypeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void datasetsOfAllBasesAreMerged() throws Exception {
		// Each base is written in its own folder with its own dataset name, then opened.
		Base a = SerializedBaseFixture.newBase(new File(folder.getRoot(), "a"), "A", "LIB-A").openBase();
		Base b = SerializedBaseFixture.newBase(new File(folder.getRoot(), "b"), "B", "LIB-B").openBase();
		// The union gets a dummy id of its own and reads through both bases in list order.
		UnionBase union = new UnionBase(new DummyBaseId("U", null, null, false), Arrays.asList(new Base[] { a, b }));

		DataType datatype = union.getDataType(DataTypeId.INTER_NEUTRON);
		assertTrue(datatype instanceof UnionDatatype);
		assertEquals(new HashSet(Arrays.asList(new DataSetId[] { new DataSetId("LIB-A"), new DataSetId("LIB-B") })),
			datatype.getDatasetsIds());
		// A dataset held only by the second base is still reached through the union.
		assertEquals(new DataSetId("LIB-B"), datatype.getDataset(new DataSetId("LIB-B")).getDatasetId());
		try {
			// A name that no base holds must raise BaseException, not return null.
			datatype.getDataset(new DataSetId("NONE"));
			fail("absent dataset found");
		} catch (BaseException e) {
			// expected
		}
	}

}
