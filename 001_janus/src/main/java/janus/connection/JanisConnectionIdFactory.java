/*
 * Parses the external form of a connection id: it finds the prefix before the first ':', maps it
 * to a class name and splits the rest into key=value pairs. It then calls the class's static
 * buildFromProperties by reflection and sets the label from the pairs. A missing or unknown
 * prefix, or a class not found, throws UnknownDatabaseLevelId; malformed pairs or a builder that
 * throws give null. A class lacking an accessible builder is reported with IllegalStateException.
 */
package janus.connection;

import janus.database.UnknownDatabaseLevelId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Builds connection ids from their external form (see JanisConnectionId). The prefix selects the
 * id class, whose static <code>buildFromProperties(Properties)</code> builds the id from the
 * pairs; the classes are reached by name.
 */
public class JanisConnectionIdFactory {

	private static final Logger logger = Logger.getLogger(JanisConnectionIdFactory.class);

	/** Prefix and class of each kind of id */
	private static final String[][] ID_CLASSES = {
		{ "SERIALIZED", "janus.database.serialized.SerializedBaseId" },
		{ "LOCAL", "janus.database.local.LocalBaseId" },
		{ "HTTP", "janus.connection.http.client.HttpConnectionId" },
		{ "DUMMY", "janus.database.dummy.DummyBaseId" },
	};

	private JanisConnectionIdFactory() {
	}

	/**
	 * @return the id, or null when the string is malformed after its prefix or the id class
	 *         refuses its properties
	 * @throws UnknownDatabaseLevelId when the string has no prefix or an unknown one
	 */
	public static JanisConnectionId buildFromString(String s) throws UnknownDatabaseLevelId {
		int iPrefix = s.indexOf(JanisConnectionId.PREFIX_SEPARATOR);
		if (iPrefix < 0)
			throw new UnknownDatabaseLevelId("No prefix in connection id [" + s + "]");
		String prefix = s.substring(0, iPrefix);
		String className = null;
		// The prefix must match exactly, case included, so "local:" is unknown.
		for (int i = 0; i < ID_CLASSES.length; i++) {
			if (ID_CLASSES[i][0].equals(prefix))
				className = ID_CLASSES[i][1];
		}
		if (className == null)
			throw new UnknownDatabaseLevelId("Unknown connection id prefix [" + prefix + "] in [" + s + "]");

		// Each pair is split at its first '=', so values may hold '=' and ':'
		Properties p = new Properties();
		// The '|' is escaped because split takes a regular expression, in which a bare '|' matches
		// the empty string. Example: LOCAL:label=A|url=x=1 gives label=A and url=x=1.
		String[] pairs = s.substring(iPrefix + 1).split("\\" + JanisConnectionId.PAIRS_SEPARATOR);
		for (int i = 0; i < pairs.length; i++) {
			// Empty pairs, as from "||" or an id with nothing after the prefix, are skipped.
			if (pairs[i].length() == 0)
				continue;
			int iValue = pairs[i].indexOf(JanisConnectionId.VALUE_SEPARATOR);
			// iValue 0 means an empty key and -1 means no '=' at all; either rejects the whole id.
			if (iValue <= 0) {
				logger.warn("Malformed pair [" + pairs[i] + "] in connection id [" + s + "]");
				return null;
			}
			p.setProperty(pairs[i].substring(0, iValue), pairs[i].substring(iValue + 1));
		}

		JanisConnectionId result;
		try {
			Method build = Class.forName(className).getMethod("buildFromProperties", new Class[] { Properties.class });
			// The target is null since the builder is static; the builder may itself return null
			// for properties it refuses.
			result = (JanisConnectionId) build.invoke(null, new Object[] { p });
		} catch (ClassNotFoundException e) {
			throw new UnknownDatabaseLevelId("No class " + className + " for connection id [" + s + "]");
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(className + " has no buildFromProperties(Properties)");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(className + ".buildFromProperties is not accessible");
		} catch (InvocationTargetException e) {
			logger.warn("Connection id [" + s + "] refused", e.getTargetException());
			return null;
		}
		// The label is set here, after the builder, so every kind of id gets it even when its
		// builder does not read it.
		if (result != null && p.getProperty(JanisConnectionId.KEY_LABEL) != null)
			result.setLabel(p.getProperty(JanisConnectionId.KEY_LABEL));
		return result;
	}

}
