/*
 * Turns the external string form of an id into a BaseId, reusing JanisConnectionIdFactory's
 * parsing and then checking that the result names a base.
 */
package janus.database;

import janus.connection.JanisConnectionId;
import janus.connection.JanisConnectionIdFactory;

/**
 * Builds base ids from their external form; see JanisConnectionIdFactory.
 */
public class BaseIdFactory {

	/**
	 * Private, as the class holds only a static method.
	 */
	private BaseIdFactory() {
	}

	/**
	 * @return the base id, or null when the string is malformed after its prefix
	 * @throws UnknownDatabaseLevelId when the prefix is unknown or does not name a base
	 */
	public static BaseId buildFromString(String s) throws UnknownDatabaseLevelId {
		JanisConnectionId id = JanisConnectionIdFactory.buildFromString(s);
		// A null id skips this check and the cast below, so the method returns null.
		if (id != null && !(id instanceof BaseId))
			throw new UnknownDatabaseLevelId("Not a base id : [" + s + "]");
		return (BaseId) id;
	}

}
