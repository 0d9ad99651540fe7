package janus.database.search;

import janus.connection.JanisConnectionId;

import java.io.Serializable;

/**
 * Represents an object to be opened from a search result.
 */
public interface SearchOpenObject extends Serializable {
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * Implementations call the visitor method that matches their own type.
	 */
	void accept(SearchOpenObjectVisitor v);
	void setConnectionId(JanisConnectionId connId);
}
