/*
 * Shows the renderer's refs as a tree table in which each row carries producer-bit switches and
 * display settings, and keeps that model in step with the viewers. Refs come in through
 * addAndExploreRefs, which fetches the full tree over the read-write connections and keeps only
 * displayable entries. show/unshow calls, selection events, menu items and single-key shortcuts
 * all end in producer-bit changes on the shared RendererSelectionTreeModel. Plot, table and data
 * events flow the other way, storing or clearing each viewer's data against its refs in that
 * model, and one EventHandler serves both the popup menu items and the keyboard.
 */
package janus.gui.module.mframe;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.data.Data;
import janus.data.DataEvent;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.DisplayPropertyDialog;
import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.DisplayedDataEditor;
import janus.gui.module.selection.DisplayedDataRenderer;
import janus.gui.module.selection.SelectionEvent;
import janus.gui.module.selection.SelectionListener;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.ThreeStateEditor;
import janus.gui.module.selection.ThreeStateRenderer;
import janus.gui.module.selection.tree.SelectionTree;
import janus.gui.module.selection.tree.SelectionTreeTableNode;
import janus.gui.tools.RendererSelectionComponentToolsMenuBuilder;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.plot.PlotterEvent;
import janus.gui.viewer.table.TableData;
import janus.gui.viewer.table.TablerEvent;
import janus.view.ProducerBit;
import janus.view.ProducerBits;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.brametro.bugreport.Trace;

public class RendererSelectionTree 
	extends SelectionTree 
	implements RendererSelectionComponent, SelectionListener
{

	private final static Logger logger = Logger.getLogger(RendererSelectionTree.class);
	
	//--- PRIVATE FIELDS --------------------------------------------------------

	private Renderer renderer;
	
	/**
	 * Source of the refs tree fetched in addAndExploreRefs; a connection failure there is reported
	 * and nothing is added.
	 */
	private JanisReadWriteConnections rwConnections;
	/**
	 * Menu items are built lazily by their getters and then reused, because EventHandler tells
	 * them apart by comparing the event source with the cached instance.
	 */
	private JMenuItem menuItemUnselectAll = null;
	private JMenuItem menuItemUnselectOthers = null;
	private JMenuItem menuItemMaximize = null;
	/**
	 * Created with the tree, so it already exists when the constructor registers it as the key
	 * listener.
	 */
	private EventHandler eventHandler = new EventHandler();
	
	
	//--- CONSTRUCTORS ----------------------------------------------------------

	public RendererSelectionTree(
		final Renderer parent,
		final JanisReadWriteConnections rwConnections)
	{
		// The model is created here, and every later call reaches it through
		// getRendererSelectionTreeModel, which casts the base model back to
		// RendererSelectionTreeModel.
		super(new RendererSelectionTreeModel());
		
		this.renderer = parent;
		this.rwConnections = rwConnections;

		/// SELECT engines
		//
		setDefaultEditor(ThreeState.class, new ThreeStateEditor());        
		// Cells whose column class is ThreeState or DisplayedData get these editors and renderers,
		// so the model must report those classes for the switch and display columns.
		setDefaultRenderer(ThreeState.class, new ThreeStateRenderer());
		setupDisplayRenderer();
		setupDisplayEditor();
		/// SELECT engines END
		
		addKeyListener(eventHandler);
		// The tree listens to its own selection events; onSelectionEvent turns one type of them
		// into a toggle of all producer bits.
		addSelectionListener(this);
	}

	private void setupDisplayEditor()
	{
    /// DISPLAY engines
		//
		final JButton button = new JButton("")
		{
			// Clicking the cell button does not select it: setSelected is overridden to ask the
			// model to move the row's display to its next state.
			public void setSelected(boolean b)
			{
				final RendererSelectionTreeModel rstModel = getRendererSelectionTreeModel();
				DisplayedData displ = ((RendererSelectionTreeNode) getValue()).getDisplay();
				rstModel.changeDisplay(getValue(), displ.cycleState()); 
			}
		};
		button.setBackground(Color.white);
		button.setBorderPainted(false);
		button.setMargin(new Insets(0,0,0,0));

		final DisplayedDataEditor displayEditor = new DisplayedDataEditor(button);
		setDefaultEditor(DisplayedData.class, displayEditor);
		// A plain action on the button opens a modal property dialog for the value under edit, so
		// the user must close it before the table takes input again.
		button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog's owner is the nearest enclosing Frame; getAncestorOfClass
					// returns null if the tree is not inside one.
					final Frame ownerFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, RendererSelectionTree.this); 
					final DisplayedData displayedData = (DisplayedData)displayEditor.getCellEditorValue();

				  final DisplayPropertyDialog propertyDialog = new DisplayPropertyDialog(ownerFrame, displayedData);
					propertyDialog.setModal(true);
					propertyDialog.setVisible(true);
				}
			}
		);            
	}

	/**
	 * The node of the row being edited, with its display settings.
	 */
	private RendererSelectionTreeNode getValue()
	{
		// Reads the JTable editing fields, so this is only meaningful while a cell is being
		// edited; model column 0 holds the tree node.
		final SelectionTreeTableNode node = (SelectionTreeTableNode) getModel().getValueAt(editingRow, 0);
		// The editing column is a view index and is converted before reading the model, so
		// reordered columns still return the display value.
		final DisplayedData display = (DisplayedData) getModel().getValueAt(editingRow, convertColumnIndexToModel(editingColumn));
		return new RendererSelectionTreeNode(node, display);
	}

	private void setupDisplayRenderer()
	{
		setDefaultRenderer(DisplayedData.class, new DisplayedDataRenderer(true));
		// END DISPLAY engines
	}   

	public RendererSelectionTreeModel getRendererSelectionTreeModel()	
	{
		return (RendererSelectionTreeModel) getSelectionTreeModel();
	}

	public void addAndExploreRefs(
		final AbsoluteRefs refs)
	{
		try
		{
			final long start = System.currentTimeMillis();
			// Fetches every descendant of the given refs with its producer bits in one call; only
			// the entries that pass the check below reach the tree.
			final AbsoluteRefsProducerBitsSet allRefs = rwConnections.getTree(refs);
			final AbsoluteRefsProducerBitsSet displayableRefs = new AbsoluteRefsProducerBitsSet();
			{
				for (final Iterator it = allRefs.iterator(); it.hasNext();)
				{
					final AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
					
					final ProducerBits pb = arpb.getProducerBits();
				  
					// An entry is kept if at least one of these six producer bits is set; an entry
					// with none of them is dropped and never shown.
					if (pb.isProducer(ProducerBit.PLOT_PRODUCER_BIT) ||
					    pb.isProducer(ProducerBit.TABLE_PRODUCER_BIT) ||
					    pb.isProducer(ProducerBit.TABLESIMPLE_PRODUCER_BIT) ||
					    pb.isProducer(ProducerBit.MAPPLOT_PRODUCER_BIT) ||
					    pb.isProducer(ProducerBit.DECAYPATH_PRODUCER_BIT) ||
					    pb.isProducer(ProducerBit.INFO_PRODUCER_BIT))
					{
						// Any visualisation producer
						//
						displayableRefs.add(arpb);
					}
				}
			}
			
			// The filtered set is added in one call, even when it is empty.
			addRefs(displayableRefs);

			final long elpased = System.currentTimeMillis() - start;
			logger.debug("RendererSelectionTree.addAndExploreRefs -> " + elpased + " ms");
		}
		catch (JanisConnectionException e)
		{
			// On a connection error nothing is added and the timing line is not logged.
			JanisErrorHandler.catchError(e);
		}
	}

	/**
	 * show and unshow differ only in the flag passed to the model: true sets the producer bit for
	 * every refs in the set, false clears it.
	 */
	public void show(
		final AbsoluteRefsSet refsSet, 
		final ProducerBit producerBit)
	{
		final RendererSelectionTreeModel model = getRendererSelectionTreeModel();

		model.producerBitsChange(refsSet, producerBit, true);
	}

	public void unshow(
		final AbsoluteRefsSet refsSet, 
		final ProducerBit producerBit)
	{
		final RendererSelectionTreeModel model = getRendererSelectionTreeModel();

		model.producerBitsChange(refsSet, producerBit, false);
	}

	/**
	 * The all-variants take the set of every refs the model currently holds, so refs added later
	 * are not covered.
	 */
	public void showAll(
		final ProducerBit producerBit)
	{
		final RendererSelectionTreeModel model = getRendererSelectionTreeModel();

		model.producerBitsChange(model.getAllRefs().getAbsRefsSet(), producerBit, true);
	}

	public void unshowAll(
		final ProducerBit producerBit)
	{
		final RendererSelectionTreeModel model = getRendererSelectionTreeModel();

		model.producerBitsChange(model.getAllRefs().getAbsRefsSet(), producerBit, false);
	}

	/**
	 * Each insert at index 0 pushes earlier ones down, giving from the top: separator, Maximize,
	 * Unselect Others, Unselect All, separator, then the existing items; the tools items are
	 * inserted at index 0 last, above all of these.
	 */
	protected void customizePopupMenu(
		final JPopupMenu popupMenu)
	{
		popupMenu.insert(new JPopupMenu.Separator(),0);
		popupMenu.insert(getMenuItemUnselectAll(),0);
		popupMenu.insert(getMenuItemUnselectOthers(),0);
		popupMenu.insert(getMenuItemMaximize(),0);
		popupMenu.insert(new JPopupMenu.Separator(),0);
		
		final RendererSelectionComponentToolsMenuBuilder menuBuilder =
			new RendererSelectionComponentToolsMenuBuilder(renderer.getRendererToolsContext());
		menuBuilder.insertMenuItems(popupMenu,0,true);
	}
	
	private JMenuItem getMenuItemUnselectAll() {
		if (menuItemUnselectAll == null) {
			menuItemUnselectAll = new JMenuItem();
			menuItemUnselectAll.setText("Unselect All");
			menuItemUnselectAll.addActionListener(eventHandler);
		}
		return menuItemUnselectAll;
	}
	
	private JMenuItem getMenuItemUnselectOthers() {
		if (menuItemUnselectOthers == null) {
			menuItemUnselectOthers = new JMenuItem();
			menuItemUnselectOthers.setText("Unselect Others");
			menuItemUnselectOthers.addActionListener(eventHandler);
		}
		return menuItemUnselectOthers;
	}
	
	private JMenuItem getMenuItemMaximize() {
		if (menuItemMaximize == null) {
			menuItemMaximize = new JMenuItem();
			menuItemMaximize.setText("Maximize");
			menuItemMaximize.addActionListener(eventHandler);
			// Only shows CTRL+M on the item; keyPressed handles CTRL+M itself when the tree has
			// focus.
			menuItemMaximize.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
		}
		return menuItemMaximize;
	}
	
	public void onSelectionEvent(
		final SelectionEvent e)
	{
		// Only selection event type 2 is handled; any other type is ignored.
		switch (e.getType())
		{
			case 2:
			{
				// The event carries refs together with producer bits; they are reduced to bare
				// refs in a hash set, so entries sharing the same refs collapse into one toggle.
				final AbsoluteRefsSet absRefsSet = new AbsoluteRefsHashSet();
				for (final Iterator it = e.getRefsSet().iterator(); it.hasNext();)
				{
					final AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();

					absRefsSet.add(arpb.getAbsRefs());
				}

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.producerBitsToggleAll(absRefsSet);
				break;
			}
		}
	}
	
	public void onDataEvent(
		final DataEvent e)
	{
		// The event source must be a Data, otherwise the cast fails.
		final Data data = (Data)e.getSource();
		
		switch (e.getType())
		{
			case 1 :
			{
				AbsoluteRefs refs = data.getOriginRefs();
				// Without origin refs the model cannot tell which row the state belongs to, so the
				// event is logged and dropped.
				if (refs == null)
				{
					logger.error("DataEvent.STATE_CHANGED : data [" +
							         data + "] getOriginRefs null");
					return;
				}

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.dataEventStateChanged(refs, data.getState()); 
				break;
			}
			default:
				break;
		}
	}

	public void onPlotterEvent(
		final PlotterEvent e)
	{
		PlotData plotData = null;
		AbsoluteRefs dataRefs = null;
		
		switch (e.getType())
		{
			// Types 6 and 10 store the plot data against its refs, type 7 stores null for those
			// refs, and other types change nothing.
			case 6:
			{
				plotData = (PlotData)e.getMessage();
				dataRefs = plotData.getDataRefs();

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.setPlotData(dataRefs, plotData);
				
				break;
			}
			
			case 7:
			{
				plotData = (PlotData)e.getMessage();
				dataRefs = plotData.getDataRefs();

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.setPlotData(dataRefs, null);

				break;
			}

			case 10:
			{
				plotData = (PlotData)e.getMessage();
				dataRefs = plotData.getDataRefs();

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.setPlotData(dataRefs, plotData);

				break;
			}
			default:
				break;
		}
	}

	public void onTablerEvent(
		final TablerEvent e)
	{
		TableData tableData = null;
		AbsoluteRefs dataRefs = null;
		
		switch (e.getType())
		{
			// Type 1 stores the table data against its refs, type 2 stores null for them, and
			// other types are ignored.
			case 1:
			{
				tableData = (TableData)e.getMessage();
				dataRefs = tableData.getDataRefs();

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.setTableData(dataRefs, tableData);

				break;
			}

			case 2:
			{
				tableData = (TableData)e.getMessage();
				dataRefs = tableData.getDataRefs();

				final RendererSelectionTreeModel model = getRendererSelectionTreeModel();
				model.setTableData(dataRefs, null);

				break;
			}
			default:
				break;
		}
	}

	/**
	 * Clears one producer bit for a single refs rather than a set, using the same model call as
	 * unshow.
	 */
	public void producerBitsClear(
		final AbsoluteRefs refs, 
		final ProducerBit producerBit)
	{
		getRendererSelectionTreeModel().producerBitsChange(refs, producerBit, false);
	}

	private class EventHandler 
		implements ActionListener, KeyListener
	{
		public void actionPerformed(ActionEvent e) {
			// Each getter returns the cached item, so the identity comparison matches the item
			// that fired.
			if (e.getSource() == RendererSelectionTree.this.getMenuItemUnselectAll()) {
				getRendererSelectionTreeModel().producerBitsClearFullModel();
			} else if (e.getSource() == RendererSelectionTree.this.getMenuItemUnselectOthers()) {
				// Keeps the producer bits of the current selection and clears those of every other
				// row.
				getRendererSelectionTreeModel().producerBitsClearNonSelected(getCurrentSelection());
			} else if (e.getSource() == RendererSelectionTree.this.getMenuItemMaximize()) {
				renderer.toggleMaximizedStateSelectionComponent();
			}
		}

		public void keyTyped(KeyEvent e)
		{
			// '*' expands the selected rows and '/' collapses the whole tree; keyTyped sees
			// characters, so these work whatever keys produced them.
			switch (e.getKeyChar())
			{
				case '*':
				{
					Trace.user.info("RendererSelectionTree : key *");

					expandSelectedRows();
					break;
				}
				case '/':
				{
					Trace.user.info("RendererSelectionTree : key /");

					collapseAll();
					break;
				}
			}
		}
		public void keyReleased(KeyEvent e) {}
		public void keyPressed(KeyEvent e) {
			final RendererSelectionTreeModel model = getRendererSelectionTreeModel();

			switch (e.getKeyCode())
			{
				case KeyEvent.VK_SPACE:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key Space");       

						// A mixed selection counts as set, so the first Space clears everything
						// and the next sets everything. For example, with one row on and one off,
						// Space turns both off.
						if (model.producerBitsAtLeastOneSet(getCurrentSelection()))
							model.producerBitsChangeAll(getCurrentSelection(), false);
						else
							model.producerBitsChangeAll(getCurrentSelection(), true);
					}
					break;
				}

				case KeyEvent.VK_D:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key D");       

						model.producerBitsToggle(getCurrentSelection(), ProducerBit.DECAYPATH_PRODUCER_BIT);
					}
					break;
				}

				case KeyEvent.VK_G:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key G");       

						model.producerBitsToggleAll(getCurrentSelection());
					}
					break;
				}

				case KeyEvent.VK_I:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key I");       
						
						model.producerBitsToggle(getCurrentSelection(), ProducerBit.INFO_PRODUCER_BIT);
					}
					break;
				}

				case KeyEvent.VK_M:
				{
	        // CTRL+M maximizes the selection component, as the Maximize menu item does; plain M
	        // toggles the map-plot bit instead, and any other modifier combination does nothing.
	        if (onlyModifierDown(e, InputEvent.CTRL_DOWN_MASK)) {
	        	Trace.user.info("RendererSelectionTree : key CTRL+M");
	        	renderer.toggleMaximizedStateSelectionComponent();
	        } else if (noModifierDown(e)) {
						Trace.user.info("RendererSelectionTree : key M");       

						model.producerBitsToggle(getCurrentSelection(), ProducerBit.MAPPLOT_PRODUCER_BIT);
					}
					break;
				}

				case KeyEvent.VK_P:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key P");       

						model.producerBitsToggle(getCurrentSelection(), ProducerBit.PLOT_PRODUCER_BIT);
					}
					break;
				}

				case KeyEvent.VK_T:
				{
					if (noModifierDown(e))
					{
						Trace.user.info("RendererSelectionTree : key T");       

						// T makes two separate toggle calls, one for the full table bit and one
						// for the simple table bit.
						model.producerBitsToggle(getCurrentSelection(), ProducerBit.TABLE_PRODUCER_BIT);
						model.producerBitsToggle(getCurrentSelection(), ProducerBit.TABLESIMPLE_PRODUCER_BIT);
					}
					break;
				}

				case KeyEvent.VK_CONTEXT_MENU:
				{
					Trace.user.info("RendererSelectionTree : key Context Menu");       


					final int selectedRow = getSelectedRow();
					// getSelectedRow returns -1 when nothing is selected, and then no menu is
					// shown.
					if (selectedRow >= 0)
					{
						final int viewCol = convertColumnIndexToView(0);
						// The popup opens at the top edge of the first model column's cell in the
						// selected row, centred horizontally: a cell at x=10 with width 100 gives
						// x=60.
						final Rectangle r = getCellRect(selectedRow, viewCol, false);
						getJPopupMenuSelectionTree().
							show(RendererSelectionTree.this, r.x+r.width/2 , r.y);
					}
					break;
				}
			}
		}
    private boolean noModifierDown(final KeyEvent e) {
      // Meta and mouse-button masks are not part of this check, so Meta together with a shortcut
      // letter still counts as no modifier.
      final int offMask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;
      return (e.getModifiersEx() & offMask) == 0;
    }
    private boolean onlyModifierDown(final KeyEvent e, final int onMask) {
      int offMask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;
      // The wanted modifiers are removed from the forbidden set. With onMask CTRL, offMask becomes
      // SHIFT|ALT|ALT_GRAPH, and the test passes only when CTRL is down and none of those three
      // is.
      offMask &= ~onMask;
      return (e.getModifiersEx() & (onMask | offMask)) == onMask;
    }
	}
}
