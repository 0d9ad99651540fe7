/*
 * Checks two table cell renderers. CodeRenderer built with true shows a Code's table string; built
 * with false it shows the Code's toString, with the table tooltip. LongStringRenderer keeps long
 * text whole in the label, breaks its tooltip into lines joined by <br>, and gives back the
 * untouched text for the clipboard.
 */
package janus.gui.tools.renderers;

import static org.junit.Assert.assertEquals;

import janus.data.Code;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class RenderersTest {

	/**
	 * A Code whose table string and toString differ, so each test can tell which of the two a
	 * renderer mode shows.
	 */
	static final Code MT102 = new Code() {
		public boolean isRarelyUsed() {
			return false;
		}

		public String getListString() {
			return "MT=102 : (z,gamma)";
		}

		public String getListTooltip() {
			return null;
		}

		public String getTableString() {
			return "MT=102 : (z,gamma)";
		}

		public String getTableTooltip() {
			return "(z,gamma)";
		}

		public String toString() {
			return "MT=102";
		}
	};

	@Test
	public void codesShowTheirTableTextOrTheirShortForm() {
		JTable table = new JTable();
		JLabel full = (JLabel) new CodeRenderer(true).getTableCellRendererComponent(table, MT102, false, false, 0, 0);
		assertEquals("MT=102 : (z,gamma)", full.getText());
		JLabel shortForm = (JLabel) new CodeRenderer(false).getTableCellRendererComponent(table, MT102, false, false, 0, 0);
		assertEquals("MT=102", shortForm.getText());
		assertEquals("(z,gamma)", shortForm.getToolTipText());
	}

	@Test
	public void longStringsAreWrappedInTheirTooltip() {
		StringBuffer title = new StringBuffer();
		// Words 0 to 9 take 6 characters each ("word0 ") and words 10 to 29 take 7, giving 60 +
		// 140 = 200 characters, or 199 after trim.
		for (int i = 0; i < 30; i++)
			title.append("word").append(i).append(' ');
		LongStringRenderer renderer = new LongStringRenderer();
		JLabel label = (JLabel) renderer.getTableCellRendererComponent(new JTable(), new LongString(title.toString().trim()),
			false, false, 0, 0);
		assertEquals(title.toString().trim(), label.getText());
		// About 200 characters make 3 lines of at least 80.
		assertEquals(2, label.getToolTipText().split("<br>").length - 1);
		// The clipboard text carries none of the tooltip's breaks.
		assertEquals(title.toString().trim(), renderer.getClipboardStr(new LongString(title.toString().trim())));
	}
}
