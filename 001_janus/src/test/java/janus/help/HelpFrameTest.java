/*
 * Checks that HelpFrame.getHelpPage resolves a window id to its help page, and an unknown id to
 * the index page.
 */
package janus.help;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpFrameTest {

	@Test
	public void anIdWithoutPageShowsTheIndex() {
		assertTrue(HelpFrame.getHelpPage("renderer").toString().endsWith("/help/renderer.html"));
		assertTrue(HelpFrame.getHelpPage("no_such_window").toString().endsWith("/help/index.html"));
	}
}
