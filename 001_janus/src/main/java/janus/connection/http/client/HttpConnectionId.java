/*
 * Connection id of a base reached over HTTP, holding only the root URL. JanisConnectionIdFactory
 * calls buildFromProperties by reflection for the HTTP prefix, and openConnection returns a new
 * HttpConnection on this id.
 */
package janus.connection.http.client;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdVisitor;
import janus.connection.JanisReadConnection;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Id of a base served over HTTP: the root URL under which the connection servlet stands.
 * External form: <code>HTTP:label=...|url=http://host:port/root/</code>.
 */
public class HttpConnectionId extends JanisConnectionId {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final String HTTP_PREFIX = "HTTP";

	private static final String KEY_URL = "url";

	private final URL rootUrl;

	public HttpConnectionId(String label, URL rootUrl) {
		// The URL is required because getProperties, and through it the external form, equality
		// and hashing, reads it.
		if (rootUrl == null) {
			throw new NullPointerException("rootUrl is null");
		}
		this.label = label;
		this.rootUrl = rootUrl;
	}

	/**
	 * @return the id, or null when the url is missing or malformed
	 */
	public static HttpConnectionId buildFromProperties(Properties p) {
		// Returns null instead of throwing, and the factory passes that null on as the result.
		String s = p.getProperty(KEY_URL);
		if (s == null) {
			return null;
		}
		try {
			return new HttpConnectionId(p.getProperty(KEY_LABEL), new URL(s));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getRootUrl() {
		return rootUrl;
	}

	public String getExternalFormPrefix() {
		return HTTP_PREFIX;
	}

	public Properties getProperties() {
		Properties p = new Properties();
		// Only the URL is stored here; toExternalForm writes the label from the field.
		p.setProperty(KEY_URL, rootUrl.toExternalForm());
		return p;
	}

	public JanisReadConnection openConnection() throws JanisConnectionException {
		return new HttpConnection(this);
	}

	public void accept(JanisConnectionIdVisitor visitor) {
		visitor.visitHttpConnectionId(this);
	}

}
