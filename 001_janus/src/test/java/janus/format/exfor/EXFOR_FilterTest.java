/*
 * Parses the EXFOR test entry and altered copies of it through the EXFOR format filter and checks
 * what it puts and what it logs. Output keeps refs and datas in put order and supplies the
 * resource dictionaries. EXFOR_FilterTestCase serves as the logger and collects exceptions and
 * warnings. One test reads the plain entry back in depth; the others change a line, a subentry,
 * the output or the wrapping and check the result.
 */
package janus.format.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Data;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.ArcDicResourceProvider;
import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.exfor.EXFORDatablockId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutput;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.EXFOR_BIBInformationLine;
import janus.format.exfor.data.EXFOR_BIBPointer;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataColumn;
import janus.format.exfor.data.EXFOR_DataTable;
import janus.format.exfor.data.EXFOR_DataTableVariableValuesQuery;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EXFOR_FilterTest {

	private static final String[] ENTRY = EXFORTestEntry.ENTRY;

	/** Keeps what the filter puts */
	private static class Output implements FormatFilterOutput {
		/**
		 * refs.get(i) holds the refs of datas.get(i).
		 */
		List refs = new ArrayList();
		List datas = new ArrayList();

		public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) {
			refs.add(absoluteRefs);
			datas.add(data);
		}

		public ArcDicProvider getDicProvider() {
			return ArcDicResourceProvider.INSTANCE;
		}
	}

	/**
	 * Joins the lines with newlines through EXFORTestEntry.text and reads them from memory.
	 */
	static ByteArrayInputStream toStream(String[] lines) {
		return new ByteArrayInputStream(EXFORTestEntry.text(lines).getBytes());
	}

	@Test
	public void entryParsedIntoData() throws Exception {
		Output output = new Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		EXFOR_Format.getInstance().open(toStream(ENTRY)).parse(output, log, null, null);
		// No exception at all may be logged for the plain entry.
		assertEquals("[]", log.getExceptions().toString());
		// The data set of the reaction
		assertEquals(1, output.datas.size());
		EXFOR_Data data = (EXFOR_Data) output.datas.get(0);
		EXFOR_Subentry subentry001 = data.getSubentry001();

		AbsoluteRefs refs = (AbsoluteRefs) output.refs.get(0);
		assertEquals(DataTypeId.INTER_NEUTRON, refs.getDatatypeId());
		assertEquals(CategoryId.CROSS, refs.getCategoryId());
		// Fe-56 is given as Z = 26 and N = 56 - 26 = 30.
		assertEquals(new IsotopeMaterialId(26, 30, 0), refs.getMaterialId());
		assertEquals(new EXFORDatablockId("EL", "26-FE-56"), refs.getDatablockId());
		assertEquals("12345.002", data.getEXFOR_DataId().getAccSubaccNumberString());

		// The author list goes on over two records; the free text follows the method code
		EXFOR_BIBCodedInformation authors = (EXFOR_BIBCodedInformation) firstLine(subentry001, "AUTHOR").getCodedInformation();
		assertEquals(2, authors.getCodes().size());
		assertEquals("Time of flight", firstLine(subentry001, "METHOD").getFreeText());
		EXFOR_Reference reference = (EXFOR_Reference) firstLine(subentry001, "REFERENCE").getCodedInformation();
		// The year comes from the trailing 1932 of the reference code.
		assertEquals(1932, reference.getReferenceDate().getYear());

		// COMMON EN-RSL, then DATA EN and DATA, with their units
		EXFOR_DataTable table = data.getDataTable();
		assertEquals(2, data.getNbPoints());
		// There are three columns: EN-RSL from COMMON at index 0, then EN and DATA.
		assertEquals(3, table.getColumns().size());
		EXFOR_DataColumn en = (EXFOR_DataColumn) table.getColumns().get(1);
		EXFOR_DataColumn sig = (EXFOR_DataColumn) table.getColumns().get(2);
		assertEquals("MEV", en.getUnit());
		assertEquals("MB", sig.getUnit());
		// 1.5 MEV = 1.5e6 eV, and 1.8+3 MB = 1800 mb = 1.8 b.
		assertEquals(1.5e6, en.getValue(0).getValue().doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
		assertEquals(1.8, sig.getValue(1).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
		assertTrue(EXFOR_Units.getUnit(sig.getUnit()).isHomogeneous(NuclearUnit.BARN));

		// EN and EN-RSL make the independent variable, DATA the dependent one
		EXFOR_DataVariables variables = data.getVariables();
		assertEquals("Ind[EN(EN-RSL,EN)] Dep[DATA(DATA)] Other[]", variables.toString());
		// The query has no headings group; the first nextRow passes the 1.5 MeV row, so the second
		// gives 2.0 MeV.
		EXFOR_DataTable.RowsIterator rows = table.rowsIterator(new EXFOR_DataTableVariableValuesQuery(new EXFOR_DataVariables.HeadingsGroup[0]));
		rows.nextRow();
		AbstractValue en2 = ((EXFOR_DataVariables.HeadingsGroup) variables.getGroupsIndependant().get(0)).getMainVariableValue(rows.nextRow());
		assertEquals(2.0e6, en2.getValue().doubleValue(NuclearUnit.ELECTRONVOLT), 1e-6);
		assertEquals("26-FE-56(N,EL)26-FE-56,,SIG",
				data.getDescribedReaction((EXFOR_DataVariables.HeadingsGroup) variables.getGroupsDependant().get(0)).getExforString());
		assertEquals(1, data.getChildrenIds().size());
	}

	private static EXFOR_BIBInformationLine firstLine(EXFOR_Subentry subentry, String keyword) {
		// Takes the first pointer of the keyword and its first information line, which is enough
		// for the single-pointer keywords used here.
		EXFOR_BIBPointer pointer = (EXFOR_BIBPointer) subentry.getBibSection().getKeyword(keyword).getPointers().get(0);
		return (EXFOR_BIBInformationLine) pointer.getInformationLines().get(0);
	}

	@Test
	public void unknownCodeRefused() {
		// clone copies the shared array, so ENTRY stays intact for the other tests.
		String[] entry = (String[]) ENTRY.clone();
		// Index 8 is the METHOD line; XYZ is not a code in the dictionary that is checked.
		entry[8] = "METHOD     (XYZ)";
		EXFOR_FilterTestCase testCase = new EXFOR_FilterTestCase();
		testCase.parse(toStream(entry));
		assertEquals(1, testCase.getExceptions().size());
		EXFOR_Exception e = (EXFOR_Exception) testCase.getExceptions().get(0);
		assertEquals("Unknown code (dictionary 21)", e.getMessageType());
		assertEquals("XYZ", e.getMessageDetail());
	}

	@Test
	public void missingENDBIBSkipsTheEntry() {
		String[] entry = (String[]) ENTRY.clone();
		// Index 16 is the ENDBIB of subentry 002; a COMMENT there leaves the BIB unclosed.
		entry[16] = "COMMENT    no ENDBIB";
		Output output = new Output();
		EXFOR_FilterTestCase log = new EXFOR_FilterTestCase();
		try {
			// Any exception out of parse fails the test: the missing ENDBIB must be logged, not
			// thrown.
			EXFOR_Format.getInstance().open(toStream(entry)).parse(output, log, null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Nothing of the faulty entry is put
		assertEquals(0, output.datas.size());
		assertEquals("Missing ENDBIB", ((EXFOR_Exception) log.getExceptions().get(0)).getMessageType());
	}
	@Test
	public void onePointerOneDataSet() throws Exception {
		String[] subentry002 = {
			"SUBENT        12345002   20010101",
			"BIB                  1          2",
			"REACTION  1(26-FE-56(N,EL)26-FE-56,,SIG)",
			"          2(26-FE-56(N,TOT),,SIG)",
			"ENDBIB               2",
			"NOCOMMON",
			"DATA                 3          1",
			"EN         DATA      1DATA      2",
			"MEV        MB         MB",
			"        1.5     2.5E+3     3.0E+3",
			"ENDDATA              3",
			"ENDSUBENT            9",
			"ENDENTRY             2",
		};
		// The first 13 lines run from ENTRY to the ENDSUBENT of subentry 001, so this subentry 002
		// replaces the original one.
		List lines = new ArrayList(Arrays.asList(ENTRY).subList(0, 13));
		lines.addAll(Arrays.asList(subentry002));
		Output output = new Output();
		EXFOR_Format.getInstance().open(toStream((String[]) lines.toArray(new String[0]))).parse(output, new EXFOR_FilterTestCase(), null, null);
		// REACTION pointers 1 and 2 each give a data set, and the one for pointer 2 comes second.
		assertEquals(2, output.datas.size());
		EXFOR_Data total = (EXFOR_Data) output.datas.get(1);
		assertEquals(new Character('2'), total.getEXFOR_DataId().getPointer());
		// EN, and the DATA column of pointer 2 only
		assertEquals(2, total.getDataTable().getColumns().size());
		EXFOR_DataColumn sig = (EXFOR_DataColumn) total.getDataTable().getColumns().get(1);
		// 3.0E+3 mb = 3.0 b.
		assertEquals(3.0, sig.getValue(0).getValue().doubleValue(NuclearUnit.BARN), 1e-12);
	}
	@Test
	public void anOutputFailureKeepsTheNextEntry() throws Exception {
		// The same entry appears twice, so the two entries give one put each.
		List lines = new ArrayList(Arrays.asList(ENTRY));
		lines.addAll(Arrays.asList(ENTRY));
		Output output = new Output() {
			// Only the first put throws; later puts go to the kept lists.
			boolean failed;
			public void put(AbsoluteRefs absoluteRefs, Data data, FormatRefs formatRefs, Location location) {
				if (!failed) {
					failed = true;
					throw new RuntimeException("output failed");
				}
				super.put(absoluteRefs, data, formatRefs, location);
			}
		};
		EXFOR_Format.getInstance().open(toStream((String[]) lines.toArray(new String[0]))).parse(output, new EXFOR_FilterTestCase(), null, null);
		// The second entry is still read and put
		assertEquals(1, output.datas.size());
	}
	@Test
	public void transmissionFileCounted() {
		List lines = new ArrayList();
		// TRANS and ENDTRANS wrap the entry; ENDTRANS claims 2 entries while only one is present.
		lines.add("TRANS             1234   20010315");
		lines.addAll(Arrays.asList(ENTRY));
		lines.add("ENDTRANS             2");
		EXFOR_FilterTestCase testCase = new EXFOR_FilterTestCase();
		testCase.parse(toStream((String[]) lines.toArray(new String[0])));
		assertEquals("[]", testCase.getExceptions().toString());
		// The count mismatch is logged as a warning, with no exception.
		assertEquals("[ENDTRANS : bad N1 (number of entries on the file) : N1=2, found 1]", testCase.getWarnings().toString());
	}
}
