/*
 * Adds two custom columns to each entry of a selection tree table: a settings value carrying the
 * plot and table display data, and a three-state checkbox built from the entry's producer bit set.
 * Each public producer-bit method reads the current ThreeState, changes a copy, and stores it with
 * setCustomValue. Overloads that take a set just apply the single-ref operation to each ref in
 * turn. When the base class reports a checkbox change through customValueChanged, the bits that
 * were removed and the bits that were added are sent to registered RendererSelectionListeners as
 * unshow and show events.
 */
package janus.gui.module.mframe;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.SelectionTreeTableModel;
import janus.gui.viewer.plot.PlotData;
import janus.gui.viewer.table.TableData;
import janus.view.ProducerBit;

import java.util.BitSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RendererSelectionTreeModel extends SelectionTreeTableModel {

	private static final Logger logger = Logger.getLogger(RendererSelectionTreeModel.class);

	// Custom columns
	private String[] columnsNames =
		{ "Settings", "Display" };
	/**
	 * Indexed by custom column number, so both arrays must keep the order given by COLUMN_SETTINGS
	 * and COLUMN_CHECKBOX.
	 */
	private Class[] columnsClasses =
		{ DisplayedData.class, ThreeState.class };
	private static final int COLUMN_SETTINGS = 0;
	private static final int COLUMN_CHECKBOX = 1;
	
	// Member
	protected RendererSelectionEventSender rendererSelectionEventSender;
	
	public RendererSelectionTreeModel() {
		super();
		// The model itself is the source of every renderer selection event it sends.
		this.rendererSelectionEventSender = new RendererSelectionEventSender(this);
	}
	
	/* Override from SelectionTreeTableModel */
	protected Object[] createCustomValues(AbsoluteRefsProducerBits arpb) {
		
		// Array positions must match the column constants; the checkbox state starts from the
		// producer bits attached to this entry.
		return new Object[] {
			new DisplayedData(),              // COLUMN_SETTINGS
			new ThreeState(arpb.getProducerBits().getBitSet()) // COLUMN_CHECKBOX
		};
		
	}
	
	//---------- Custom columns definition ----------------------------------

	/* Override from SelectionTreeTableModel */
	protected int getCustomColumnCount() {
		// Must stay equal to the length of columnsNames and columnsClasses, which are indexed
		// without bounds checks.
		return 2;
	}

	/* Override from SelectionTreeTableModel */
	protected Class getCustomColumnClass(int column) {
		return columnsClasses[column];
	}

	/* Override from SelectionTreeTableModel */
	protected String getCustomColumnName(int column) {
		return columnsNames[column];
	}

	/* Override from SelectionTreeTableModel */
	protected boolean isCustomCellEditable(Object node, int column) {
		
		// The checkbox value is read once for both columns: the settings editor is offered only
		// when at least one producer bit is selected.
		ThreeState ts = (ThreeState) getCustomValueAt(node, COLUMN_CHECKBOX);
		
		switch(column) {
			
			// First column : settings
			case COLUMN_SETTINGS:
				// Enable editor only if there is something to map
				return ts != null && ts.atLeastOneSet();
				
			// Display checkbox column
			case COLUMN_CHECKBOX:
				// Enabled and visible
				return ts != null && ts.isEnabled() && ts.isVisible();
			
			// Unknown
			default:
				throw new IllegalArgumentException("Unexpected column : "+column);
				
		}
		
	}

	/* Override from SelectionTreeTableModel */
	protected void customValueChanged(AbsoluteRefs refs, int column, Object oldValue, Object newValue) {
	
		switch(column) {
			
			// First column : settings
			case COLUMN_SETTINGS:
				// Nothing
				break;

			// Display checkbox column
			case COLUMN_CHECKBOX:
				// The casts rely on the checkbox column only ever holding ThreeState values.
				notifyThreeStateChange(refs, (ThreeState)oldValue, (ThreeState)newValue);
				break;
				
			// Unknown
			default:
				throw new IllegalArgumentException("Unexpected column : "+column);
				
		}
		
	}

	//----------------- RendererSelection listeners ------------------------------

	public void addRendererSelectionListener(RendererSelectionListener aListener) {
		this.rendererSelectionEventSender.addListener(aListener);
	}
	public void removeRendererSelectionListener(RendererSelectionListener aListener) {
		this.rendererSelectionEventSender.removeListener(aListener);
	}

	private void notifyThreeStateChange(AbsoluteRefs refs, ThreeState oldTs, ThreeState newTs) {
		
		// Equal states produce neither an unshow nor a show event.
		if( oldTs.equals(newTs) ) {
			// No change
			return;
		}
		
		BitSet oldBs = oldTs.getSelectedProducerBitSet();
		BitSet newBs = newTs.getSelectedProducerBitSet();
		
		// Cloning leaves oldBs and newBs unchanged for the second difference below. Example: old
		// {0,2} and new {2,3} give unshow {0} and show {3}.
		BitSet unshowBs = (BitSet)oldBs.clone();
		unshowBs.andNot(newBs);
		
		// A BitSet's length() is above zero only if some bit is set, so empty differences fire
		// nothing.
		if( unshowBs.length() > 0 ) {
			rendererSelectionEventSender.fireDataUnShowed(refs, unshowBs);
		}
	
		BitSet showBs = (BitSet)newBs.clone();
		showBs.andNot(oldBs);
		
		if( showBs.length() > 0 ) {
			rendererSelectionEventSender.fireDataShowed(refs, showBs);
		}
		
	}
	
	//----------------- Three state management ------------------------------

	public ThreeState getThreeState(AbsoluteRefs refs) {
		return (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
	}

	public boolean producerBitsAtLeastOneSet(AbsoluteRefs refs) {
		ThreeState ts = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		// Refs with no entry in the model count as having nothing selected.
		return ts != null ? ts.atLeastOneSet() : false;
	}

	public boolean producerBitsAtLeastOneSet(AbsoluteRefsSet refsSet) {

		AbsoluteRefsSet.AbsoluteRefsIterator it = refsSet.iteratorAbsoluteRefs();
		while( it.hasNext() ) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();
			// Returns at the first ref with a selected bit, without checking the rest.
			if( producerBitsAtLeastOneSet(refs) ) {
				return true;
			}
		}
		
		return false;
	}

	public void producerBitsChange(AbsoluteRefs refs, ProducerBit producerBit, boolean newState) {
		
		// Resolve three state
		ThreeState oldTs = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		
		// Apply
		if( oldTs != null && oldTs.hasProducerBit(producerBit) ) {
			
			// A copy is changed so the stored old value stays intact for comparison with the new
			// one.
			ThreeState newTs = new ThreeState(oldTs);
			boolean oldState = oldTs.isSelected(producerBit);
			
			// If the bit already has the requested state, an unchanged copy is still stored.
			if( newState && !oldState ) {
				newTs.set(producerBit);
			} else if( !newState && oldState ) {
				newTs.clear(producerBit);
			}
			
			// Update
			setCustomValue(refs, COLUMN_CHECKBOX, newTs);
			
		}
		
	}

	public void producerBitsChange(AbsoluteRefsSet refsSet, ProducerBit producerBit, boolean newState) {

		for(AbsoluteRefsSet.AbsoluteRefsIterator it=refsSet.iteratorAbsoluteRefs(); it.hasNext(); ) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();			
			producerBitsChange(refs, producerBit, newState);
		}
		
	}

	public void producerBitsChangeAll(AbsoluteRefs refs, boolean newState) {
		
		// Resolve three state
		ThreeState oldTs = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		
		// Apply
		if( oldTs != null ) {
			
			// Sets or clears every bit on a copy, never on the stored state.
			ThreeState newTs = new ThreeState(oldTs);
			if( newState ) {
				newTs.setAll();
			} else {
				newTs.clearAll();
			}
			
			// Update
			setCustomValue(refs, COLUMN_CHECKBOX, newTs);
			
		}
		
	}

	public void producerBitsChangeAll(AbsoluteRefsSet refsSet, boolean newState) {

		for(AbsoluteRefsSet.AbsoluteRefsIterator it=refsSet.iteratorAbsoluteRefs(); it.hasNext(); ) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();			
			producerBitsChangeAll(refs, newState);
		}
		
	}

	/**
	 * A null selection means no entry is kept, so every entry's bits are cleared.
	 */
	public void producerBitsClearFullModel() {
		
		producerBitsClearNonSelected(null);
		
	}
	
	public void producerBitsClearNonSelected(AbsoluteRefsSet selectedRefs) {
		
		// Browse every possible value
		AbsoluteRefsProducerBitsSet arpbSet = getAllRefs();
		
		for(Iterator it=arpbSet.iterator(); it.hasNext(); ) {
			
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			AbsoluteRefs refs = arpb.getAbsRefs();
			
			// Ignore selectedRef
			if( selectedRefs == null || !selectedRefs.contains(refs) ) {
				
				// Clear selected
				ThreeState oldTs = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
				// Entries with nothing selected are skipped, so they receive no update.
				if( oldTs != null && oldTs.atLeastOneSet() ) {
					ThreeState newTs = new ThreeState(oldTs);
					newTs.clearAll();
					// Update
					setCustomValue(refs, COLUMN_CHECKBOX, newTs);
				}
			
			}
		
		}

	}
	
	public void producerBitsToggle(AbsoluteRefs refs, ProducerBit producerBit) {
		
		// Resolve three state
		ThreeState oldTs = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		
		// Apply
		if( oldTs != null ) {
			
			ThreeState newTs = new ThreeState(oldTs);
			// The copy is stored only when toggle reports success.
			boolean success = newTs.toggle(producerBit);
			if( success ) {
				// Update
				setCustomValue(refs, COLUMN_CHECKBOX, newTs);
			}
			
		}
		
	}

	public void producerBitsToggle(AbsoluteRefsSet refsSet, ProducerBit producerBit) {

		for(AbsoluteRefsSet.AbsoluteRefsIterator it=refsSet.iteratorAbsoluteRefs(); it.hasNext(); ) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();			
			producerBitsToggle(refs, producerBit);
		}
		
	}

	public void producerBitsToggleAll(AbsoluteRefs refs) {
		
		// Resolve three state
		ThreeState oldTs = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		
		// Apply
		if( oldTs != null ) {
			
			ThreeState newTs = new ThreeState(oldTs);
			// Toggles every bit on the copy.
			newTs.toggleAll();
			
			// Update
			setCustomValue(refs, COLUMN_CHECKBOX, newTs);
			
		}
		
	}

	public void producerBitsToggleAll(AbsoluteRefsSet refsSet) {

		for(AbsoluteRefsSet.AbsoluteRefsIterator it=refsSet.iteratorAbsoluteRefs(); it.hasNext(); ) {
			AbsoluteRefs refs = it.nextAbsoluteRefs();			
			producerBitsToggleAll(refs);
		}

	}
	
	//---------------------------- DisplayState management -------------------

	public void setPlotData(AbsoluteRefs refs, PlotData newPlotData) {
		// The DisplayedData is changed in place and then stored again; the settings column fires
		// no show or unshow event.
		DisplayedData dd = (DisplayedData) getCustomValue(refs, COLUMN_SETTINGS);
		dd.setPlotData(newPlotData);
		setCustomValue(refs, COLUMN_SETTINGS, dd);
	}

	public void setTableData(AbsoluteRefs refs, TableData newTableData) {
		DisplayedData dd = (DisplayedData) getCustomValue(refs, COLUMN_SETTINGS);
		dd.setTableData(newTableData);
		setCustomValue(refs, COLUMN_SETTINGS, dd);
	}
	
	/**
	 * Stores new display settings for the node; the settings column fires no show or unshow event.
	 */
	public void changeDisplay(RendererSelectionTreeNode node, DisplayedData newDisplay) {
		setValueAt(newDisplay, node.getNode(), COLUMN_SETTINGS + 1);
	}

	/**
	 * Update model when a new data state event occurs
	 */
	public void dataEventStateChanged(AbsoluteRefs refs, int newState) {
		
		// Resolve model
		ThreeState ts = (ThreeState) getCustomValue(refs, COLUMN_CHECKBOX);
		
		// Refs unknown to the model are logged and otherwise ignored.
		if( ts == null ) {
			logger.error(
					"dataEventStateChanged("+refs.toShortString()+") : no three state '");
			return ;
		}
		
		// Apply: state 3 disables the entry
		ts.setEnabled(newState != 3);
		
		// Notify model change
		setCustomValue(refs, COLUMN_CHECKBOX, ts);

	}

}
