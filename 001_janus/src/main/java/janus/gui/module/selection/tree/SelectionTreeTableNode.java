/*
 * Row node of the selection tree, giving its relative refs and producer bits.
 */
package janus.gui.module.selection.tree;

import janus.db.RelativesRefs;
import janus.view.ProducerBits;

public interface SelectionTreeTableNode {
	
	RelativesRefs getRelRefs();
	ProducerBits getProducerBits();
	
}
