/*
 * Builds a Help menu whose two items share one listener. The contents item always opens the help
 * index. The context item, also fired by F1, walks up from the focused component, or from this
 * menu's window, to the nearest HelpBroker and opens its help id. When no broker is found it falls
 * back to the index.
 */
package janus.gui;

import janus.help.HelpBroker;
import janus.help.HelpFrame;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.brametro.bugreport.Trace;

/**
 * The Help menu of a window: the help contents, and the help of the pane that has the focus (a
 * plotter, a tabler...) or else of the window itself, as told by their {@link HelpBroker} id.
 */
public class HelpMenu extends JMenu implements ActionListener {

    private static final long serialVersionUID = 5350643909130537284L;

    private final JMenuItem jMenuItemContents = new JMenuItem("Help contents...");
    private final JMenuItem jMenuItemContext = new JMenuItem("Help on this window...");

    public HelpMenu() {
        super("Help");
        setName("HelpMenu");
        setMnemonic('H');

        jMenuItemContents.setMnemonic('C');
        jMenuItemContents.addActionListener(this);
        add(jMenuItemContents);

        jMenuItemContext.setMnemonic('W');
        // As a menu accelerator with no modifiers, plain F1 fires this item without the menu being
        // opened.
        jMenuItemContext.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        jMenuItemContext.addActionListener(this);
        add(jMenuItemContext);
    }

    public void actionPerformed(ActionEvent e) {
        // The index is the default: the contents item keeps it, and context help keeps it when no
        // broker answers.
        String helpId = HelpFrame.INDEX_ID;
        if (e.getSource() == jMenuItemContext) {
            Window window = SwingUtilities.getWindowAncestor(this);
            // The permanent focus owner is used because it ignores temporary focus changes, such
            // as those an open menu or popup may cause.
            Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            // The focused pane counts only when it lies in this menu's window.
            if (focus == null || window == null || !SwingUtilities.isDescendingFrom(focus, window))
                focus = window;
            // When the menu has no window, focus ends up null, findHelpId returns null and the
            // index is shown.
            String found = findHelpId(focus);
            if (found != null)
                helpId = found;
        }
        Trace.user.info("HelpMenu : help " + helpId);
        HelpFrame.showHelp(helpId);
    }

    /**
     * @return the help id of the first {@link HelpBroker} among the component and its parents, or
     *         null when there is none
     */
    static String findHelpId(Component component) {
        // The parent chain is walked upwards, so the innermost broker wins: a focused field inside
        // a broker pane inside a broker window gives the pane's id.
        for (Component c = component; c != null; c = c.getParent()) {
            if (c instanceof HelpBroker)
                return ((HelpBroker) c).getHelpId();
        }
        return null;
    }
}
