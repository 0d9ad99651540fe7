/*
 * Runs the Import engine on files written to a temporary folder and records every ImportEvent sent
 * to its listener. It then checks the begin and end events, the byte counts, the material found
 * and the errors. run sets up ImportParameters with a dummy base in a fresh folder and the AUTO
 * format, so each file's format is detected from its content.
 */
package janus.format.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.database.IsotopeMaterialId;
import janus.database.dummy.DummyBaseId;
import janus.format.auto.AUTO_FormatId;
import janus.format.endf.ENDFTestTape;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Filled by the listener during run; it starts empty in each test because JUnit creates a new
	 * instance per test.
	 */
	private final List events = new ArrayList();

	private File write(String name, String text) throws IOException {
		File f = new File(folder.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	/**
	 * Each file gets its own parameters, with its name as the evaluation long name; the events are
	 * read only after run returns.
	 */
	private Import run(File[] files) throws IOException {
		ImportParameters params = new ImportParameters();
		params.setBaseId(new DummyBaseId("Dummy", folder.newFolder().getPath(), null, false));
		params.setCommonEvaluationsName("AUTO");
		params.setCommonFormat(AUTO_FormatId.INSTANCE);
		for (int i = 0; i < files.length; i++) {
			ImportFileParameters fileParams = new ImportFileParametersFile(files[i]);
			fileParams.setEvaluationLongName(files[i].getName());
			params.addFile(fileParams);
		}
		Import importEngine = new Import();
		importEngine.setParameters(params);
		importEngine.addListener(new ImportListener() {
			public void onImportEvent(ImportEvent e) {
				events.add(e);
			}
		});
		importEngine.run();
		return importEngine;
	}

	/**
	 * Keeps the events of one type in the order they were sent.
	 */
	private List eventsOfType(int type) {
		List result = new ArrayList();
		for (int i = 0; i < events.size(); i++) {
			if (((ImportEvent) events.get(i)).getType() == type) result.add(events.get(i));
		}
		return result;
	}

	@Test
	public void anENDFFileIsDetectedAndImported() throws Exception {
		File tape = write("u235.endf", ENDFTestTape.tape(""));
		Import importEngine = run(new File[] { tape });
		assertTrue(importEngine.wasSuccessfull());
		assertEquals(ImportEvent.IMPORT_BEGIN, ((ImportEvent) events.get(0)).getType());
		assertEquals(ImportEvent.IMPORT_END, ((ImportEvent) events.get(events.size() - 1)).getType());
		// TOTAL_BYTES carries the file size, and the last BYTES_READ equals it once the whole file
		// has been read.
		assertEquals(tape.length(), ((ImportEvent) eventsOfType(ImportEvent.TOTAL_BYTES).get(0)).getLong());
		List progress = eventsOfType(ImportEvent.BYTES_READ);
		assertEquals(tape.length(), ((ImportEvent) progress.get(progress.size() - 1)).getLong());
		// U-235 is Z 92 with 143 neutrons, in state 0.
		assertEquals(new IsotopeMaterialId(92, 143, 0), ((ImportEvent) eventsOfType(ImportEvent.MATERIAL).get(0)).getMaterialId());
		assertTrue(eventsOfType(ImportEvent.ERROR).isEmpty());
	}

	@Test
	public void aFileOfUnknownFormatIsReportedAndTheOthersAreImported() throws Exception {
		// Three plain text lines match no format.
		File unknown = write("notes.txt", "hello\nworld\nagain\n");
		File tape = write("u235.endf", ENDFTestTape.tape(""));
		Import importEngine = run(new File[] { unknown, tape });
		assertTrue(importEngine.wasSuccessfull());
		// The unknown file gives exactly one ERROR event, yet wasSuccessfull stays true and the
		// ENDF tape still yields a material.
		assertEquals(1, eventsOfType(ImportEvent.ERROR).size());
		assertFalse(eventsOfType(ImportEvent.MATERIAL).isEmpty());
	}
}
