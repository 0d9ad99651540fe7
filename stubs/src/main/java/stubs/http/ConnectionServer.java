/*
 * STAND-IN: a small connection server for HTTP bases. The real server is not part of this
 * code; this one answers the client's protocol (janus.connection.http) on 127.0.0.1 from a real
 * base, opened through the project's own read connection.
 */
package stubs.http;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.Versions;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;
import janus.connection.JanisReadConnection;
import janus.connection.http.HttpConnectionInterface;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves one base at http://127.0.0.1:PORT/, servlet path janis&lt;version&gt;/connection.
 * Start: <code>java stubs.http.ConnectionServer PORT "CONNECTION-ID"</code>, the id in its
 * external form (e.g. <code>SERIALIZED:file=/path/to/base</code>).
 */
public class ConnectionServer implements HttpHandler, HttpConnectionInterface {

	private final JanisConnectionId id;

	private final JanisReadConnection connection;

	private HttpServer server;

	public ConnectionServer(JanisConnectionId id) throws Exception {
		this.id = id;
		this.connection = id.openConnection();
	}

	/** Starts serving on 127.0.0.1; port 0 takes a free port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/janis" + Versions.getVersionServlet() + "/" + SERVLET_NAME, this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		long t0 = System.currentTimeMillis();
		Object result;
		Object[] args = null;
		int code = -1;
		try {
			JanisObjectInputStream in = new JanisObjectInputStream(exchange.getRequestBody());
			code = in.readInt();
			args = new Object[in.readInt()];
			for (int i = 0; i < args.length; i++) {
				args[i] = in.readObject();
			}
			result = call(code, args);
		} catch (Throwable t) {
			result = t;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, 0);
		OutputStream os = exchange.getResponseBody();
		JanisObjectOutputStream out = new JanisObjectOutputStream(new GZIPOutputStream(os));
		try {
			out.writeLong(System.currentTimeMillis() - t0);
			if (result instanceof SearchResults) {
				writeSearchResults((SearchResults) result, out);
			} else {
				out.writeObject(result);
			}
		} finally {
			out.close();
			exchange.close();
		}
	}

	private Object call(int code, Object[] args) throws Exception {
		switch (code) {
		case HELLO:
			return connection.hello();
		case GET_CHILDREN:
			return connection.getChildren(serverRefs(args[0]));
		case GET_TREE:
			return connection.getTree(serverRefs(args[0]));
		case GET_JANISNODE:
			return connection.getJanisNode(serverRefs(args[0]));
		case GET_MINIMATERIALMATRIX:
			return connection.getMiniMaterialMatrix(serverRefs(args[0]));
		case IS_JANISNODE_PRESENT:
			return Boolean.valueOf(connection.isJanisNodePresent(serverRefs(args[0])));
		case IS_SEARCHPRESENT:
			return Boolean.valueOf(connection.isSearchPresent((SearchType) args[0]));
		case GET_SEARCHLOOKUPVALUES:
			return connection.getSearchLookupValues((SearchType) args[0]);
		case SEARCH:
			return connection.search((SearchParameters) args[0]);
		case SEARCH_COUNT:
			return Integer.valueOf(connection.count((SearchParameters) args[0]));
		case SEARCH_PAGE:
			return connection.search((SearchParameters) args[0], ((Integer) args[1]).intValue(),
				((Integer) args[2]).intValue());
		default:
			throw new IllegalArgumentException("Unknown method code " + code);
		}
	}

	/** The client sends refs without connection id: they are this server's base. */
	private AbsoluteRefs serverRefs(Object o) {
		AbsoluteRefs refs = new AbsoluteRefs((AbsoluteRefs) o);
		refs.setConnectionId(id);
		return refs;
	}

	/** Column names and classes, the rows, then null (see HttpSearchResults). */
	private static void writeSearchResults(SearchResults results, JanisObjectOutputStream out) throws IOException {
		try {
			int n = results.getColumnCount();
			String[] names = new String[n];
			Class[] classes = new Class[n];
			for (int i = 0; i < n; i++) {
				names[i] = results.getColumnName(i);
				classes[i] = results.getColumnClass(i);
			}
			out.writeObject(names);
			out.writeObject(classes);
			while (results.hasNext()) {
				out.writeObject((Serializable) results.next());
				out.reset();
			}
			out.writeObject(null);
			results.close();
		} catch (Exception e) {
			out.writeObject(e);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: ConnectionServer PORT CONNECTION-ID");
			System.exit(1);
		}
		JanisConnectionId id = JanisConnectionIdFactory.buildFromString(args[1]);
		if (id == null) {
			System.err.println("Bad connection id: " + args[1]);
			System.exit(1);
		}
		int port = new ConnectionServer(id).start(Integer.parseInt(args[0]));
		System.out.println("Serving " + id + " at http://127.0.0.1:" + port + "/");
	}

}
