/*
 * Id of a base, serving both as a connection id and as the id of the top database level.
 * Subclasses open the base itself and its import output, give the log folder and take a visitor;
 * openConnection wraps the base in a BaseReadConnection.
 */
package janus.database;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;

import java.io.File;

/**
 * Id of a base: a connection id that is also the id of the base level.
 */
public abstract class BaseId extends JanisConnectionId implements DatabaseLevelId {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Opens the base this id names.
	 */
	public abstract Base openBase() throws BaseException;

	/**
	 * Opens the output through which an import writes into the base.
	 */
	public abstract BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException;

	/**
	 * @return the folder of the import logs of this base
	 */
	public abstract File getLogPath();

	public abstract void accept(BaseIdVisitor visitor);

	/**
	 * A read connection on the base, opened now.
	 */
	public JanisReadConnection openConnection() throws JanisConnectionException {
		try {
			// The connection is built on this id, so it reads whatever base openBase-style opening
			// of this id gives.
			return new BaseReadConnection(this);
		} catch (BaseException e) {
			// A BaseException is rewrapped so that callers of the connection API see only
			// JanisConnectionException.
			throw new JanisConnectionException(e);
		}
	}

}
