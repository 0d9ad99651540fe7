/*
 * Contract for a component that receives refs with their producer bits, reports all refs and the
 * current selection, and notifies SelectionListeners.
 */
package janus.gui.module.selection;

import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;

public interface SelectionComponent {

	public void addRefs(AbsoluteRefsProducerBits newRefs);
	
	public void addRefs(AbsoluteRefsProducerBitsSet newRefs);

	public AbsoluteRefsProducerBitsSet getAllRefs();

	public AbsoluteRefsSet getCurrentSelection();

	public void addSelectionListener(SelectionListener aListener);
	
	public void removeSelectionListener(SelectionListener aListener);
	
}
