/*
 * Opens the weighting dialog from a renderer's tools menu, in one of two ways. Both launchTool
 * methods build a fresh WeightingDialog, give it the context's read-write connections, then hand
 * it the context's selection component. The dialog is shown only when that last call returns a
 * positive count; otherwise a warning box appears instead. The second method also passes in refs
 * chosen beforehand and, if any are taken, opens the dialog on its group page.
 */
package janus.gui.weighting;

import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * WeightingMenuItem is the menu item that should be inserted into a
 * RenderComponent to launch the weighting tool.
 *
 * @see janus.gui.module.mframe.RendererGUIComponent
 */
public class WeightingMenuItem extends JMenuItem
    implements RendererToolsMenuItem,RendererSelectionComponentToolsMenuItem {

    /* (non-Javadoc)
     * @see janus.gui.module.mframe.RendererToolsMenuItem#launchTool(janus.gui.module.mframe.RendererToolsContext)
     */
    public void launchTool(RendererToolsContext context) {

	WeightingDialog frame = new WeightingDialog();
	frame.setReadWriteConnections(context.getRwConnections());
	// A result of zero or less leaves the dialog hidden and shows only the warning.
	int nbRefsTaken = frame.setSelectionComponent
	    (context.getSelectionComponent());
	if(nbRefsTaken > 0) {
	    frame.setVisible(true);
	} else {
	    JOptionPane.showMessageDialog(this,
					  "Nothing can be selected for weighting",
					  "Weighting",
					  JOptionPane.WARNING_MESSAGE);
	}

    }

    /* (non-Javadoc)
     * @see janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem#launchTool(janus.gui.module.mframe.RendererToolsContext, janus.db.AbsoluteRefsSet)
     */
    public void launchTool
	(RendererToolsContext context, AbsoluteRefsSet selectedRefs) {

	WeightingDialog frame = new WeightingDialog();
	frame.setReadWriteConnections(context.getRwConnections());
	int nbRefsTaken = frame.setSelectionComponent
	    (context.getSelectionComponent());
	if(nbRefsTaken > 0) {
	    // This runs only after the selection component gave a positive count. A positive result
	    // here makes the dialog open on its group page.
	    int nbRefsSelected = frame.setSelectedRefs(selectedRefs);
	    if(nbRefsSelected > 0) {
		frame.selectGroupPage();
	    }
	    frame.setVisible(true);
	} else {
	    JOptionPane.showMessageDialog(this,
					  "Nothing can be selected for weighting",
					  "Weighting",
					  JOptionPane.WARNING_MESSAGE);
	}
    }
}
