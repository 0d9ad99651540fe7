package janus.filters;

/**
 * A view that can be saved as a text.
 */
public interface TextExportable extends Exportable
{
	/**
	 * @return the text as an HTML document
	 */
	public String getExportHTML();

	/**
	 * @return the text as shown, without markup
	 */
	public String getExportPlainText();
}
