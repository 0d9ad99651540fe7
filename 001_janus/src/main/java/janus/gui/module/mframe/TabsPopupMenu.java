package janus.gui.module.mframe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.brametro.tools.PopupMenuToolbox;

/**
 * Popup menu of the tabs of a renderer: a right click on a tab offers to close it.
 */
public class TabsPopupMenu extends MouseAdapter implements ActionListener {

	private final Renderer renderer;
	private final JTabbedPane tabbedPane;
	private final JPopupMenu popupMenu = new JPopupMenu();
	private final JMenuItem menuItemClose = new JMenuItem("Close");

	/** The tab the popup was opened on */
	private TabbedComponent clickedTab = null;

	public TabsPopupMenu(Renderer renderer, JTabbedPane tabbedPane) {
		this.renderer = renderer;
		this.tabbedPane = tabbedPane;
		menuItemClose.addActionListener(this);
		popupMenu.add(menuItemClose);
	}

	/**
	 * The popup trigger is checked on press and release, platforms differ on which carries it.
	 */
	public void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		int index = tabbedPane.indexAtLocation(e.getX(), e.getY());
		if (index < 0)
			return;
		clickedTab = (TabbedComponent) tabbedPane.getComponentAt(index);
		PopupMenuToolbox.showEnsureVisible(popupMenu, e);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == menuItemClose && clickedTab != null) {
			renderer.closeTabbedComponent(clickedTab);
			clickedTab = null;
		}
	}
}
