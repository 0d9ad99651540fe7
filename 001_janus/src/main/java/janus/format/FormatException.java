/*
 * Keeps a problem type and an optional detail apart so callers can group problems by type, while
 * the message joins them as "type : detail", or is the type alone when the detail is null.
 */
package janus.format;

/**
 * Problem found in the content of a file while parsing it. The message type names the problem,
 * the optional detail gives the values involved.
 */
public class FormatException extends Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	private final String messageType;
	private final String messageDetail;

	public FormatException(String messageType) {
		this(messageType, null);
	}

	public FormatException(String messageType, String messageDetail) {
		super(messageDetail == null ? messageType : messageType + " : " + messageDetail);
		this.messageType = messageType;
		this.messageDetail = messageDetail;
	}

	public String getMessageType() {
		return messageType;
	}

	/**
	 * May be null.
	 */
	public String getMessageDetail() {
		return messageDetail;
	}
}
