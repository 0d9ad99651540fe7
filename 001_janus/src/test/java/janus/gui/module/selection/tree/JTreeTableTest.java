/*
 * Tests JTreeTable over a TestSelectionTreeTableModel filled with AbsoluteRefsProducerBits
 * entries, with the tree root hidden and the first visible row expanded. One test checks that a
 * selected row survives a full data change in both the table and its tree. The other checks that
 * two entries holding only a base give exactly two rows.
 */
package janus.gui.module.selection.tree;

import static org.junit.Assert.assertEquals;

import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.view.ProducerBits;

import java.io.File;

import javax.swing.table.AbstractTableModel;

import org.junit.Test;

public class JTreeTableTest {

	@Test
	public void selectionSurvivesAChangeOfAllRows() {
		AbsoluteRefs datablock = SerializedBaseFixture.datablockRefs(new SerializedBaseId(new File("base")), "JEFF-3.1");
		TestSelectionTreeTableModel model = new TestSelectionTreeTableModel();
		model.add(new AbsoluteRefsProducerBits(new AbsoluteRefs(datablock, new LeafId("a")), ProducerBits.EMPTY));
		model.add(new AbsoluteRefsProducerBits(new AbsoluteRefs(datablock, new LeafId("b")), ProducerBits.EMPTY));
		JTreeTable table = new JTreeTable(model);
		table.getTree().setRootVisible(false);
		// With the root hidden, expanding row 0 must show the datablock's row and its two leaves a
		// and b, which is the three rows asserted next.
		table.getTree().expandRow(0);
		assertEquals(3, table.getRowCount());

		// Row 2 is the last of the three rows; after fireTableDataChanged the table must still
		// select it and the tree must hold one matching selected path.
		table.getSelectionModel().setSelectionInterval(2, 2);
		((AbstractTableModel) table.getModel()).fireTableDataChanged();

		assertEquals(2, table.getSelectedRow());
		assertEquals(1, table.getTree().getSelectionCount());
	}

	/** A base alone on the first row is a leaf, not a second root holding the whole tree. */
	@Test
	public void aBaseAloneOnTheFirstRowIsALeaf() {
		TestSelectionTreeTableModel model = new TestSelectionTreeTableModel();
		model.add(new AbsoluteRefsProducerBits(new AbsoluteRefs(new SerializedBaseId(new File("a"))), ProducerBits.EMPTY));
		model.add(new AbsoluteRefsProducerBits(new AbsoluteRefs(new SerializedBaseId(new File("b"))), ProducerBits.EMPTY));
		JTreeTable table = new JTreeTable(model);
		table.getTree().setRootVisible(false);
		table.getTree().expandRow(0);
		// Two rows means expanding row 0 revealed nothing, so the base on row 0 stayed a leaf
		// instead of opening onto the whole tree again.
		assertEquals(2, table.getRowCount());
	}
}
