/*
 * Packs ENDF and GENDF tapes into a zip-based .jpk file with PackENDF and PackGENDF. It reads them
 * back through PackedENDFInputStream and PackedGENDFInputStream and compares the lines. Sections
 * are stored as zip entries such as 10/9228/3/1, ending in MAT, MF and MT, and the unpacked tape
 * is rebuilt from those entries. A packer must be closed before PackedFile opens its output.
 * checkSourcesFiles scans the sources and throws on a repeated MAT/MF/MT.
 */
package janus.format.packed.endf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.format.endf.ENDFTestTape;
import janus.format.endf.ENDF_FormatId;
import janus.format.gendf.GENDF_FilterTest;
import janus.format.packed.PackedFile;
import janus.format.packed.gendf.PackGENDF;
import janus.format.packed.gendf.PackedGENDFInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackENDFTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes with the platform's default charset; the non-ASCII test writes its bytes itself
	 * instead.
	 */
	private File write(String name, String text) throws IOException {
		File f = new File(folder.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * Reads every line and then closes the reader, so each call uses up its stream.
	 */
	private static List lines(BufferedReader r) throws IOException {
		List result = new ArrayList();
		for (String l; (l = r.readLine()) != null;) result.add(l);
		r.close();
		return result;
	}

	@Test
	public void packAndUnpackGiveBackTheTape() throws Exception {
		File src = write("u235.endf", ENDFTestTape.tape(""));
		File jpk = new File(folder.getRoot(), "u235.jpk");
		PackENDF packer = new PackENDF(jpk);
		// Scans the sources first; the same call rejects the tape with a repeated section below.
		packer.checkSourcesFiles(new File[] { src });
		packer.pack(src);
		packer.close();

		PackedFile packedFile = new PackedFile(jpk);
		assertEquals(ENDF_FormatId.INSTANCE, packedFile.getFormat());
		ZipFile zip = new ZipFile(jpk);
		// Entries exist for MF1/MT451 and MF3/MT1 of material 9228.
		assertTrue(zip.getEntry("10/9228/1/451") != null);
		assertTrue(zip.getEntry("10/9228/3/1") != null);
		zip.close();

		List original = lines(new BufferedReader(new StringReader(ENDFTestTape.tape(""))));
		List unpacked = lines(new BufferedReader(new InputStreamReader(new PackedENDFInputStream(packedFile))));
		assertEquals(original.size(), unpacked.size());
		// The TPID line is rebuilt; control lines (MT=0) are rebuilt blank
		for (int i = 1; i < original.size(); i++) {
			String o = (String) original.get(i);
			String u = (String) unpacked.get(i);
			// Columns 73 to 75 hold MT. Control lines compare only columns 67 to 75 (MAT, MF, MT);
			// other lines compare the first 75 columns, leaving out the sequence number. The loop
			// starts at 1, so the TPID line is skipped.
			boolean control = o.substring(72, 75).trim().equals("0");
			assertEquals("line " + i, control ? o.substring(66, 75) : o.substring(0, 75), control ? u.substring(66, 75) : u.substring(0, 75));
		}
	}

	@Test
	public void byteReadsAndBlockReadsMix() throws Exception {
		// A comment with a non-ASCII byte
		String tape = ENDFTestTape.tape("").replaceFirst(" TEST DATA  ", " TEST DATA \u00e9");
		File src = new File(folder.getRoot(), "u235.endf");
		FileOutputStream os = new FileOutputStream(src);
		os.write(tape.getBytes("ISO-8859-1"));
		os.close();
		File jpk = new File(folder.getRoot(), "u235.jpk");
		PackENDF packer = new PackENDF(jpk);
		packer.pack(src);
		packer.close();

		InputStream in = new PackedENDFInputStream(new PackedFile(jpk));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first line byte by byte, then blocks, then bytes again
		for (int b; (b = in.read()) != '\n';) out.write(b);
		out.write('\n');
		byte[] buffer = new byte[100];
		out.write(buffer, 0, in.read(buffer));
		for (int b; (b = in.read()) >= 0;) out.write(b);
		in.close();
		List unpacked = lines(new BufferedReader(new StringReader(out.toString("ISO-8859-1"))));
		assertEquals(lines(new BufferedReader(new StringReader(tape))).size(), unpacked.size());
		// Index 6 is the line holding the TEST DATA comment.
		assertEquals(" TEST DATA \u00e9", ((String) unpacked.get(6)).substring(0, 12));
	}

	@Test
	public void aPackedGENDFTapeEndsEachFileWithFEND() throws Exception {
		File src = write("u235.gendf", GENDF_FilterTest.TAPE);
		File jpk = new File(folder.getRoot(), "u235g.jpk");
		PackGENDF packer = new PackGENDF(jpk);
		packer.pack(src);
		packer.close();

		List original = lines(new BufferedReader(new StringReader(GENDF_FilterTest.TAPE)));
		// A packed tape ends MF1/MT451 with its FEND record alone
		original.remove(4);
		List unpacked = lines(new BufferedReader(new InputStreamReader(new PackedGENDFInputStream(new PackedFile(jpk)))));
		assertEquals(original.size(), unpacked.size());
		// After the TPID line, only MAT, MF and MT (columns 67 to 75) are compared on each line.
		for (int i = 1; i < original.size(); i++)
			assertEquals("line " + i, ((String) original.get(i)).substring(66, 75), ((String) unpacked.get(i)).substring(66, 75));
	}

	@Test
	public void aRepeatedSectionIsRejected() throws Exception {
		String tape = ENDFTestTape.tape("");
		// The MF3/MT1 section twice in a row
		int mf3 = ENDFTestTape.MF3_FIRST_LINE * 81;
		String section = tape.substring(mf3, mf3 + 6 * 81);
		File src = write("twice.endf", tape.substring(0, mf3) + section + section + tape.substring(mf3 + 6 * 81));
		try {
			new PackENDF(new File(folder.getRoot(), "twice.jpk")).checkSourcesFiles(new File[] { src });
			fail();
		} catch (IOException e) {
			// The IOException comes from the scan alone, with pack never called.
			assertTrue(e.getMessage().startsWith("Duplicate MAT/MF/MT"));
		}
	}
}
