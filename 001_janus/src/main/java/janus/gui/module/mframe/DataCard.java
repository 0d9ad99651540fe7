/*
 * Card showing one data: its pane elements stacked under a border titled with the data, and below
 * them a CardLayout holding one rendering pane per tab plus a blank card. Tabs register their
 * panes with addRenderData and take them out with removeRenderData, both keyed by the tab's hash
 * string. showRenderData flips the CardLayout to the pane of the tab now selected.
 */
package janus.gui.module.mframe;

import janus.data.Data;
import janus.gui.viewer.common.RenderData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;


/**
 * The card of one data in the right bar of the renderer: the elements of the data's pane, and below
 * them the rendering pane that the selected tab has for this data, if any.
 */
public class DataCard extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;


	/** CardLayout name of the blank rendering card, shown when the tab has no render data here */
	private static final String NO_RENDER_DATA = "NO RENDER DATA";

	private final JPanel renderCards = new JPanel(new CardLayout());
	/** Tab hash string to the rendering pane of its render data */
	private final Map renderPanes = new HashMap();

	public DataCard(Data data) {
		super(new BorderLayout());

		JPanel dataPane = new JPanel();
		dataPane.setLayout(new BoxLayout(dataPane, BoxLayout.Y_AXIS));
		dataPane.setBorder(BorderFactory.createTitledBorder(data.toString()));
		for (Iterator it = data.getDataPaneElements().iterator(); it.hasNext();) {
			JComponent element = (JComponent) it.next();
			// BoxLayout lines children up by their alignmentX, so every element gets the same left
			// alignment. The cast requires every pane element to be a JComponent.
			element.setAlignmentX(Component.LEFT_ALIGNMENT);
			dataPane.add(element);
		}
		add(dataPane, BorderLayout.NORTH);

		// Added first, so the CardLayout shows the blank card until a tab is shown.
		renderCards.add(new JPanel(), NO_RENDER_DATA);
		add(renderCards, BorderLayout.CENTER);
	}

	/**
	 * Keeps the rendering pane of the render data under the hash string of its tab; a render data
	 * may have none.
	 */
	public void addRenderData(RenderData renderData, String tabHashString) {
		JPanel pane = renderData.getRenderingPane();
		if (pane == null)
			return;
		renderPanes.put(tabHashString, pane);
		renderCards.add(pane, tabHashString);
		renderCards.revalidate();
	}

	public void removeRenderData(String tabHashString) {
		JPanel pane = (JPanel) renderPanes.remove(tabHashString);
		if (pane == null)
			return;
		renderCards.remove(pane);
		renderCards.revalidate();
	}

	/**
	 * Shows the rendering pane of the tab, or a blank pane when the tab has none for this data.
	 */
	public void showRenderData(String tabHashString) {
		CardLayout layout = (CardLayout) renderCards.getLayout();
		// The containsKey test matters because CardLayout.show ignores an unknown name and would
		// leave the previous tab's pane visible.
		layout.show(renderCards, renderPanes.containsKey(tabHashString) ? tabHashString : NO_RENDER_DATA);
	}
}
