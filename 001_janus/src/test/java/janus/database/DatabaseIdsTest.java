/*
 * Checks how database-level ids are rebuilt from their text codes: data types are looked up in a
 * registry, data blocks and materials are decoded by the form of their code, and unknown codes
 * raise UnknownDatabaseLevelId. It also covers a stream save and load round trip, the ordering of
 * material kinds, the percent-encoded names of the serialized base, and systematic names of
 * elements with no assigned name.
 */
package janus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.database.endf.ReactionId;
import janus.database.gendf.TemperatureId;
import janus.database.serialized.OSNamesFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class DatabaseIdsTest {

	@Test
	public void datatypeIdsAreRegisteredByCode() throws Exception {
		assertSame(DataTypeId.INTER_NEUTRON, DataTypeId.decode("N"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Creating a type under the code "NSUB=7" registers it; after streamSave and streamLoad
		// the same instance must come back, so loading goes through the registry rather than
		// building a new object.
		DataTypeId.getInstance("NSUB=7", "NSUB=7", "NSUB=7", 999).streamSave(new DataOutputStream(bytes));
		assertSame(DataTypeId.getInstance("NSUB=7"),
			DataTypeId.streamLoad(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		try {
			// An unknown code raises an exception instead of returning null.
			DataTypeId.decode("NO SUCH CODE");
			fail("unknown code decoded");
		} catch (UnknownDatabaseLevelId e) {
			// expected
		}
	}

	@Test
	public void datablockIdsAreDecodedByKind() throws Exception {
		// The kind of id is chosen from the shape of the code: "MT" and a number gives a
		// ReactionId, and a temperature's own code gives back an equal TemperatureId.
		assertEquals(new ReactionId(102), DataBlockId.decode("MT102"));
		assertEquals(new TemperatureId(293.6), DataBlockId.decode(new TemperatureId(293.6).code()));
		assertSame(MaterialDatablockId.DECAY, DataBlockId.decode("decay"));
		try {
			DataBlockId.decode("nonsense");
			fail("unknown code decoded");
		} catch (UnknownDatabaseLevelId e) {
			// expected
		}
	}

	@Test
	public void theGroundStateSuffixIsDecoded() {
		// Z = 92 and 143 neutrons give 92 + 143 = 235; the "g" suffix maps to the last argument,
		// 0.
		assertEquals(new IsotopeMaterialId(92, 143, 0), MaterialId.decode("U235g"));
	}

	@Test
	public void aSymbolAndZeroIsTheNaturalElement() {
		// A trailing 0 in place of a mass number gives the natural element, here Z = 26.
		assertEquals(new NaturalMaterialId(26), MaterialId.decode("Fe0"));
	}

	@Test
	public void compoundCodeIsDecodedAndKindsAreOrdered() {
		CompoundMaterialId water = new CompoundMaterialId(1, "WTR");
		assertEquals(water, MaterialId.decode(water.code()));
		// Natural elements sort before isotopes whatever their Z: natural Z = 92 still comes
		// before the isotope with Z = 1.
		assertEquals(-1, new MaterialIdComparator().compare(new NaturalMaterialId(92), new IsotopeMaterialId(1, 0, 0)));
		// With equal Z, the isotope with more neutrons (31 against 30) sorts after.
		assertTrue(MaterialIdComparator.compare(new IsotopeMaterialId(26, 31, 0), new IsotopeMaterialId(26, 30, 0)) > 0);
	}

	@Test
	public void namesOfTheSerializedBaseAreFileNames() {
		assertEquals("MT102", OSNamesFactory.getOSName(new ReactionId(102)));
		// "/" becomes "%2F" and a space "%20", so the names can be used as file names.
		assertEquals("DA%2FDE", OSNamesFactory.getOSName(CategoryId.ENERGYANGLE));
		assertEquals("JEF%202.2", OSNamesFactory.getOSName(new DataSetId("JEF 2.2")));
	}

	@Test
	public void systematicElementNames() {
		// 119 is spelt digit by digit, 1-1-9, as un-un-enn plus "ium"; 120 gives un-bi-nil.
		assertEquals("Ununennium", IUPAC.generateName(119));
		assertEquals("Unbinilium", IUPAC.generateName(120));
		assertEquals("Uue", IUPAC.generateSymbol(119));
		assertEquals(119, IUPAC.getZFromSymbol("UUE"));
		// A name that is not systematic gives -1 rather than an exception.
		assertEquals(-1, IUPAC.getZFromName("Iron"));
	}

}
