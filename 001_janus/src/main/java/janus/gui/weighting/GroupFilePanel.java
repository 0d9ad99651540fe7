/*
 * Lets the user pick a text file of energy bounds and turns its numbers into a group set named
 * after the file. The browse button only fills the path field. createGroupSet checks that the path
 * names a regular file, then readBounds parses every non-comment line into doubles and returns
 * them ascending. Parse and read failures both surface as BadGroupException.
 */
package janus.gui.weighting;

import janus.format.endf.data.weighting.BadGroupException;
import janus.format.endf.data.weighting.GroupSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Groups read from a text file: the group bounds in eV, separated by blanks, commas or new
 * lines, ascending or descending. Lines starting with '#' are comments.
 */
public class GroupFilePanel extends AbstractWeightingPanel implements GroupProducer
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final JTextField jTextFieldFile;

	public GroupFilePanel()
	{
		super("From file", "group.file");
		jTextFieldFile = createField("path", "");
		JButton jButtonBrowse = new JButton("...");
		jButtonBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fc = new JFileChooser(jTextFieldFile.getText());
				if (fc.showOpenDialog(GroupFilePanel.this) == JFileChooser.APPROVE_OPTION)
					jTextFieldFile.setText(fc.getSelectedFile().getPath());
			}
		});
		JPanel jPanelFile = new JPanel(new BorderLayout());
		jPanelFile.add(jTextFieldFile, BorderLayout.CENTER);
		jPanelFile.add(jButtonBrowse, BorderLayout.EAST);
		addRow("File", jPanelFile, null);
		initialValues();
	}

	public GroupSet createGroupSet() throws BadGroupException
	{
		// Trimmed so that blanks around a pasted path do not make isFile fail.
		File file = new File(jTextFieldFile.getText().trim());
		if (!file.isFile())
			throw new BadGroupException("Please choose a file of group bounds");
		return new GroupSet(file.getName(), readBounds(file));
	}

	/**
	 * @return the bounds of the file, ascending
	 */
	static double[] readBounds(File file) throws BadGroupException
	{
		// Values are collected as Double objects first because the number of bounds is only known
		// once the whole file is read.
		List values = new ArrayList();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					// Only lines whose first non-blank character is '#' are skipped; a '#' later
					// in a line reaches the tokenizer and makes that token fail to parse, as in "1
					// # x".
					if (line.trim().startsWith("#"))
						continue;
					// Tabs and semicolons also separate, and runs of separators count as one, so
					// "1, 2;;3" gives three values.
					for (StringTokenizer st = new StringTokenizer(line, " \t,;"); st.hasMoreTokens();) {
						String token = st.nextToken();
						try {
							values.add(Double.valueOf(token));
						}
						catch (NumberFormatException e) {
							throw new BadGroupException(file.getName() + " : not a number [" + token + "]");
						}
					}
				}
			}
			finally {
				// Closed in finally so the file is released even when a bad token throws
				// BadGroupException out of the loop.
				reader.close();
			}
		}
		catch (IOException e) {
			throw new BadGroupException("Cannot read " + file + " : " + e.getMessage());
		}
		int n = values.size();
		// Only the first and last values decide the order: for 2e7, 1e3, 1e-5 the first is larger,
		// so result is filled backwards as 1e-5, 1e3, 2e7. Values in between are not sorted, and
		// an empty or one-value file comes back as read.
		boolean descending = (n > 1) && (((Double) values.get(0)).doubleValue() > ((Double) values.get(n - 1)).doubleValue());
		double[] result = new double[n];
		for (int i = 0; i < n; i++)
			result[descending ? n - 1 - i : i] = ((Double) values.get(i)).doubleValue();
		return result;
	}
}
