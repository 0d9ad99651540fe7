package janus.help;

/**
 * A window or a pane that has its own help page.
 */
public interface HelpBroker {

	/**
	 * @return the id of the help page, e.g. "renderer" for /help/renderer.html
	 */
	public String getHelpId();

}
