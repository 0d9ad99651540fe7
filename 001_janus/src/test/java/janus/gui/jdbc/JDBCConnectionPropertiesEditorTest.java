/*
 * Checks that the JDBC editor, given no H2 base file, refuses to build connection properties and
 * throws an error naming H2 whose focus component lies inside the editor, so a caller can send
 * focus to that field.
 */
package janus.gui.jdbc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class JDBCConnectionPropertiesEditorTest {

	/** The editor names the field of its driver panel that holds the wrong value. */
	@Test
	public void missingBaseFileIsReportedWithItsField() {
		JDBCConnectionPropertiesEditor editor = new JDBCConnectionPropertiesEditor(true);
		try {
			editor.getJDBCConnectionProperties();
			fail("no H2 base file given");
		} catch (JDBCConnectionPropertiesEditorException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("H2") >= 0);
			assertNotNull(e.getFocus());
			assertTrue(SwingUtilities.isDescendingFrom(e.getFocus(), editor));
		}
	}
}
