package stubs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.http.client.HttpConnectionId;
import janus.data.Parameters;
import janus.data.Variable;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ENDFSearchParameters;
import janus.database.endf.ReactionId;
import janus.database.local.LocalBaseId;
import janus.database.local.LocalBaseTapes;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.format.auto.AUTO_FormatId;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.tools.Import;
import janus.format.tools.ImportFileParameters;
import janus.format.tools.ImportFileParametersFile;
import janus.format.tools.ImportParameters;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Iterator;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTTP client against the stand-in server, which serves a local H2 base holding a hand-made
 * ENDF tape.
 */
public class ConnectionServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LocalBaseId baseId;

	private ConnectionServer server;

	private HttpConnectionId httpId;

	@Before
	public void serveALocalBase() throws Exception {
		File root = folder.newFolder("data");
		File tape = new File(root, "test.endf");
		FileWriter w = new FileWriter(tape);
		w.write(LocalBaseTapes.endfTape());
		w.close();
		DBConnectionProperties p = new JDBCConnectionProperties();
		p.setProperty("url", "jdbc:h2:" + new File(folder.getRoot(), "base").getPath());
		p.setProperty("user", "janis");
		p.setProperty("password", "janis");
		p.setProperty("label", "served");
		baseId = new LocalBaseId(p, root.getPath());

		ImportParameters params = new ImportParameters();
		params.setBaseId(baseId);
		params.setCommonEvaluationsName("AUTO");
		params.setCommonFormat(AUTO_FormatId.INSTANCE);
		ImportFileParameters fileParams = new ImportFileParametersFile(tape);
		fileParams.setEvaluationLongName(tape.getName());
		params.addFile(fileParams);
		Import importEngine = new Import();
		importEngine.setParameters(params);
		importEngine.run();
		assertTrue(importEngine.wasSuccessfull());

		server = new ConnectionServer(baseId);
		int port = server.start(0);
		httpId = (HttpConnectionId) JanisConnectionIdFactory.buildFromString("HTTP:label=remote|url=http://127.0.0.1:" + port + "/");
	}

	@After
	public void stop() {
		server.stop();
	}

	private AbsoluteRefs crossSectionRefs() {
		AbsoluteRefs refs = new AbsoluteRefs(httpId);
		refs.setDatatypeId(DataTypeId.INTER_NEUTRON);
		refs.setDatasetId(new DataSetId(LocalBaseTapes.LIBRARY + " REV1"));
		refs.setCategoryId(CategoryId.CROSS);
		refs.setMaterialId(new IsotopeMaterialId(26, 30, 0));
		refs.setDatablockId(new ReactionId(1));
		refs.setDataId(0, ENDF_CrossSection.ID);
		return refs;
	}

	@Test
	public void aServedBaseIsBrowsedAndReadLikeTheBaseItself() throws Exception {
		JanisReadConnection connection = httpId.openConnection();
		assertTrue(connection.hello().getDatatypeIds().contains(DataTypeId.INTER_NEUTRON));

		AbsoluteRefs xsRefs = crossSectionRefs();
		boolean found = false;
		for (Iterator it = connection.getTree(new AbsoluteRefs(httpId)).iterator(); it.hasNext();) {
			AbsoluteRefs refs = ((AbsoluteRefsProducerBits) it.next()).getAbsRefs();
			assertSame(httpId, refs.getConnectionId());
			found |= refs.equals(xsRefs);
		}
		assertTrue(found);
		assertTrue(connection.isJanisNodePresent(xsRefs));

		ENDF_CrossSection xs = (ENDF_CrossSection) connection.getJanisNode(xsRefs);
		assertSame(connection, xs.getOriginConnection());
		Parameters p = new Parameters(new Variable[] { Variable.E });
		for (int i = 0; i < LocalBaseTapes.FE56_XS.length; i++) {
			p.setValue(Variable.E, LocalBaseTapes.FE56_XS[i][0]);
			assertEquals(LocalBaseTapes.FE56_XS[i][1], xs.getFunction().getY(p), 1e-9);
		}
		AbsoluteRefs baseRefs = new AbsoluteRefs(xsRefs);
		baseRefs.setConnectionId(baseId);
		ENDF_CrossSection baseXs = (ENDF_CrossSection) baseId.openConnection().getJanisNode(baseRefs);
		p.setValue(Variable.E, 0.5);
		assertEquals(baseXs.getFunction().getY(p), xs.getFunction().getY(p), 0);
	}

	@Test
	public void aSearchIsAnsweredByTheServedBase() throws Exception {
		JanisReadConnection connection = httpId.openConnection();
		assertTrue(connection.isSearchPresent(SearchType.ENDF));
		ENDFSearchParameters params = new ENDFSearchParameters();
		params.getMaterialCriteria().setZ(26);
		assertEquals(2, connection.count(params));
		SearchResults results = connection.search(params);
		int rows = 0;
		for (; results.hasNext(); rows++)
			results.next();
		results.close();
		assertEquals(2, rows);
		assertEquals(1, connection.search(params, 1, 10).getRowsCount());
	}

	@Test
	public void anErrorOnTheServerReachesTheCaller() throws Exception {
		JanisReadConnection connection = httpId.openConnection();
		AbsoluteRefs missing = crossSectionRefs();
		missing.setMaterialId(new IsotopeMaterialId(92, 143, 0));
		assertFalse(connection.isJanisNodePresent(missing));
		try {
			connection.getJanisNode(missing);
			fail("no error from the server");
		} catch (JanisConnectionException e) {
			// expected
		}
	}

}
