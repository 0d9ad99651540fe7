/*
 * Menu item that opens a new ComputationDialog on the renderer's writable connections and
 * selection tree. The dialog is shown only if it took at least one ref; otherwise it is disposed
 * and a warning is shown. The selected-refs variant ignores the selection and does the same.
 */
package janus.gui.computation;

import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Opens the computation dialog on the data of a renderer.
 */
public class ComputationsMenuItem extends JMenuItem
	implements RendererToolsMenuItem, RendererSelectionComponentToolsMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	public void launchTool(RendererToolsContext context)
	{
		// A fresh dialog each time; it is shown only when the renderer holds computable data.
		ComputationDialog dialog = new ComputationDialog();
		dialog.setReadWriteConnections(context.getRwConnections());
		// The returned count is how many refs the dialog accepted as operands; zero means there is
		// nothing to compute on.
		int nbRefsTaken = dialog.setSelectionComponent(context.getSelectionComponent());
		if (nbRefsTaken > 0) {
			dialog.setVisible(true);
		}
		else {
			// Released at once, since it will never be shown.
			dialog.dispose();
			JOptionPane.showMessageDialog(this,
				"Nothing can be selected for computations",
				"Computations",
				JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * The dialog offers every computable data of the renderer as operands, whatever the selection.
	 */
	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs)
	{
		launchTool(context);
	}
}
