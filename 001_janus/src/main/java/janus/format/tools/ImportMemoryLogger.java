package janus.format.tools;

import janus.format.FormatRefs;
import janus.format.Position;

import java.util.ArrayList;
import java.util.List;

/** 
 * An implementation of {@link ImportLogger} that stores {@link Exception}s, errors, warnings and messages 
 * in memory. In order to prevent running out of memory if a lot of errors are reported, one can specify
 * the maximum number of messages that should be stored for each kind of data. 
 */
public class ImportMemoryLogger implements ImportLogger {
	
	/** The number of errors ever reported */
	private int nbErrors;
	
	/** The number of exceptions ever reported */
	private int nbExceptions;

	/** The number of warnings ever reported */
	private int nbWarnings;
	
	/** The number of messages ever logged */
	private int nbMessages;
	
	
	/** 
	 * The maximum number of messages that shall be kept in this object.
	 * If the number of errors, exceptions, warnings or messages exceed this value, then
	 * only the counter is incremented. Other information  (string name of error/exception/warning/
	 * message) are not stored
	 */
	private final int maxMessagesKept;
	
	/** The errors stored */
	private final List errors;
	
	/** The exceptions stored */
	private final List exceptions;
	
	/** The warnings stored */
	private final List warnings;
	
	/** The mesages stored */
	private final List messages;
	
	/** 
	 * Creates a new {@link ImportMemoryLogger}
	 * @param maxMessagesKept The maximum number of messages (or errors or exceptions or warnings) that 
	 * shall be stored inside this object. Any additional message, error, etc. is not stored (only statistics are kept)
	 */
	public ImportMemoryLogger(int maxMessagesKept) {
		// No lower bound is checked. A value of 0 or less stores nothing, while all counters still
		// count every call.
		super();
		this.maxMessagesKept = maxMessagesKept;		
		nbMessages = 0;
		nbWarnings = 0;
		nbExceptions = 0;
		nbErrors = 0;
		errors = new ArrayList();
		exceptions = new ArrayList();
		warnings = new ArrayList();
		messages = new ArrayList();		
	}

	/**
	 * Returns the number of errors ever reported 
	 */
	public int getNbErrors() {
		return nbErrors;
	}

	/**
	 * Returns the number of exceptions ever reported
	 */
	public int getNbExceptions() {
		return nbExceptions;
	}

	/**
	 * Returns the number of warnings ever reported
	 */	
	public int getNbWarnings() {
		return nbWarnings;
	}

	/**
	 * Returns the number of messages ever reported
	 */	
	public int getNbMessages() {
		return nbMessages;
	}

	/**
	 * Returns the errors reported (but only the ones for which the maximum number 
	 * of stored messages allowed as not yet been reached)
	 */	
	public List getErrors() {
		// The live list is returned, so callers see later additions and can modify it.
		return errors;
	}

	/**
	 * Returns the exceptions reported (but only the ones for which the maximum number 
	 * of stored messages allowed as not yet been reached)
	 */	
	public List getExceptions() {
		return exceptions;
	}

	/**
	 * Returns the warnings reported (but only the ones for which the maximum number 
	 * of stored messages allowed as not yet been reached)
	 */		
	public List getWarnings() {
		return warnings;
	}

	/**
	 * Returns the messages reported (but only the ones for which the maximum number 
	 * of stored messages allowed as not yet been reached)
	 */			
	public List getMessages() {
		return messages;
	}

	/**
	 * Doesn't do anything
	 * @see janus.format.tools.ImportLogger#close()
	 */
	public void close() {}

	/**
	 * @see janus.format.tools.ImportLogger#error(java.lang.String, janus.format.FormatRefs, janus.format.Position)
	 */
	public void error(String message, FormatRefs formatRefs, Position position) {
		// Each list is capped independently. For example, with a limit of 100 and 250 errors, 100
		// messages are kept and nbErrors is 250.
		if (errors.size() < maxMessagesKept)
			errors.add(message);
		nbErrors++;
	}
	
	/**
	 * @see janus.format.tools.ImportLogger#exception(java.lang.Throwable)
	 */
	public void exception(Throwable t) {
		if (exceptions.size() < maxMessagesKept)
			exceptions.add(t.toString());
		nbExceptions++;		
	}

	/**
	 * @see janus.format.tools.ImportLogger#exception(java.lang.Throwable, janus.format.FormatRefs, janus.format.Position)
	 */
	public void exception(Throwable t, FormatRefs formatRefs, Position position) {
		if (exceptions.size() < maxMessagesKept)
			exceptions.add(t.toString());
		nbExceptions++;		
	}
	
	/**
	 * @see janus.format.tools.ImportLogger#warning(java.lang.String, java.lang.String, janus.format.FormatRefs, janus.format.Position)
	 */
	public void warning(String messageType, String messageDetail, FormatRefs formatRefs, Position position) {
		if (warnings.size() < maxMessagesKept)
			warnings.add(messageType + " : " + messageDetail);
		nbWarnings++;
	}
	
	/**
	 * @see janus.format.tools.ImportLogger#message(java.lang.String)
	 */
	public void message(String message) {
		if (messages.size() < maxMessagesKept)		
			messages.add( message);
		nbMessages ++;
	}

	/**
	 * @see janus.format.tools.ImportLogger#statistic(java.lang.String, java.lang.String, janus.format.FormatRefs)
	 */
	public void statistic(String keyTYpe, String keyDetail, FormatRefs formatRefs) {
		// ignored
	}

	/**
	 * @see janus.format.tools.ImportLogger#sum(java.lang.String, int)
	 */
	public void sum(String key, int nb) {
		// ignored
	}

	/**
	 * @see janus.format.tools.ImportLogger#extrema(java.lang.String, double, janus.format.FormatRefs)
	 */
	public void extrema(String key, double value, FormatRefs formatRefs) {
		// ignored
	}

}
