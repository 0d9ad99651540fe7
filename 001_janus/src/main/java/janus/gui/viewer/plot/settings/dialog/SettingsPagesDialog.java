/*
 * Builds a dialog whose left list names pages and whose centre shows the matching page through a
 * card layout, with a Close button below. Subclasses call addPage for each page, often a RowsPage
 * filled by addRow, and use newSlider for their numeric controls. Selecting a name in the list
 * runs valueChanged, which shows the card added under that name. Closing, by the button or by the
 * window, only hides the dialog, so it can be shown again with its pages as they were.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.gui.viewer.common.settings.dialog.ViewerSettingsDialogSupport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A settings dialog of a viewer, made of pages chosen in a list on its left. The pages edit the
 * settings of the viewer directly, so the viewer shows each change at once; linking the dialog to
 * another viewer binds the pages to its settings (see {@link ViewerSettingsDialogSupport}).
 */
public abstract class SettingsPagesDialog extends JDialog implements ListSelectionListener, ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Names in the list, in the order the pages were added; each name is also the card key of its
	 * page, so two pages must not share a name.
	 */
	private final DefaultListModel pagesNames = new DefaultListModel();
	private final JList jListPages = new JList(pagesNames);
	private final CardLayout pagesLayout = new CardLayout();
	private final JPanel jPanelPages = new JPanel(pagesLayout);
	private final JButton jButtonClose = new JButton("Close");

	/** Keeps one listener per control, so that controls stop writing into former settings. */
	protected final ViewerSettingsDialogSupport support = new ViewerSettingsDialogSupport();

	public SettingsPagesDialog(Frame owner, boolean modal) {
		super(owner, modal);
		// Hiding rather than disposing keeps the pages and their bindings for the next time the
		// dialog is shown.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		jListPages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListPages.addListSelectionListener(this);
		jButtonClose.addActionListener(this);

		JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jPanelButtons.add(jButtonClose);
		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.add(new JScrollPane(jListPages), BorderLayout.WEST);
		content.add(jPanelPages, BorderLayout.CENTER);
		content.add(jPanelButtons, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter pressed in the dialog presses Close.
		getRootPane().setDefaultButton(jButtonClose);
	}

	/**
	 * Adds a page to the list; the first page added is shown first.
	 */
	protected void addPage(String name, Component page) {
		pagesNames.addElement(name);
		jPanelPages.add(page, name);
		// Selecting the first page at once runs valueChanged, so the list starts with a
		// highlighted entry that matches the card on view; later pages change nothing on screen.
		if (pagesNames.size() == 1) {
			jListPages.setSelectedIndex(0);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		Object name = jListPages.getSelectedValue();
		// The selection is null while it is cleared, and there is then no card to show.
		if (name != null) {
			pagesLayout.show(jPanelPages, (String) name);
		}
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * A slider with labels every major tick.
	 */
	protected static JSlider newSlider(int min, int max, int majorTickSpacing) {
		JSlider result = new JSlider(min, max, min);
		result.setMajorTickSpacing(majorTickSpacing);
		result.setPaintTicks(true);
		result.setPaintLabels(true);
		return result;
	}

	/**
	 * A page of labelled rows, pushed to its top.
	 */
	protected static class RowsPage extends JPanel {

		private static final long serialVersionUID = 5350643909130537284L;

		/** Takes the height left below the rows. */
		private final JPanel filler = new JPanel();
		private int rows = 0;

		public RowsPage() {
			super(new GridBagLayout());
		}

		public void addRow(String label, Component c) {
			// The filler is taken out and added back one row below the new row, so it always stays
			// under the last row and takes all the spare height; on the first call it is not yet a
			// child and the removal does nothing. After two rows, for example, the rows sit at 0
			// and 1 and the filler at 2.
			remove(filler);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = rows;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(4, 4, 4, 4);
			add(new JLabel(label), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = rows;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.insets = new Insets(4, 4, 4, 4);
			add(c, gbc);
			rows++;
			gbc = new GridBagConstraints();
			gbc.gridy = rows;
			gbc.weighty = 1;
			add(filler, gbc);
		}
	}
}
