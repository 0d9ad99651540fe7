/*
 * Checked exception thrown when a reference string cannot be parsed; it keeps the kind of error
 * and the text at fault apart, so callers can show each on its own.
 */
package janus.data.references;

/**
 * A reference string that does not follow the EXFOR/CINDA reference coding.
 */
public class DicReferenceParsingException extends Exception
{
	private static final long serialVersionUID = 5350643909130537284L;
	private String messageType;
	private String messageDetail;
	/**
	 * Constructor.
	 * 
	 * @param messageType What is wrong.
	 * @param messageDetail The text at fault (the reference, or the unknown code).
	 */
	public DicReferenceParsingException(String messageType, String messageDetail)
	{
		// For example, type "Bad code" and detail "J,PR" give the message "Bad code [J,PR]".
		super(messageType + " [" + messageDetail + "]");
		this.messageType = messageType;
		this.messageDetail = messageDetail;
	}
	public String getMessageType()
	{
		return messageType;
	}
	public String getMessageDetail()
	{
		return messageDetail;
	}
}
