/*
 * Checks the tick column of the renderer's selection tree table and the events it fires. setUp
 * adds one leaf with plot and table producers and records every RendererSelectionEvent in events;
 * the tests then change the tick through the table or the model and compare each event's type,
 * refs and producer bits.
 */
package janus.gui.module.mframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.database.serialized.SerializedBaseFixture;
import janus.database.serialized.SerializedBaseFixture.LeafId;
import janus.database.serialized.SerializedBaseId;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.gui.module.selection.ThreeState;
import janus.gui.module.selection.tree.JTreeTable;
import janus.view.ProducerBit;
import janus.view.ProducerBits;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RendererSelectionTreeModelTest {

	/**
	 * Column index of the tick cell, which holds a ThreeState for its row.
	 */
	private static final int DISPLAY_COLUMN = 2;

	private final List events = new ArrayList();
	private final AbsoluteRefs refs = new AbsoluteRefs(
		SerializedBaseFixture.datablockRefs(new SerializedBaseId(new File("base")), "JEFF-3.1"), new LeafId("xs"));
	private RendererSelectionTreeModel model;
	private JTreeTable table;

	@Before
	public void setUp() {
		model = new RendererSelectionTreeModel();
		model.add(new AbsoluteRefsProducerBits(refs,
			new ProducerBits(new ProducerBit[] { ProducerBit.PLOT_PRODUCER_BIT, ProducerBit.TABLE_PRODUCER_BIT })));
		model.addRendererSelectionListener(new RendererSelectionListener() {
			public void onRendererSelectionEvent(RendererSelectionEvent e) {
				events.add(e);
			}
		});
		table = new JTreeTable(model);
		// With the root hidden, the leaf is the only row, row 0.
		table.getTree().setRootVisible(false);
	}

	/**
	 * Turns producer bits into a BitSet of their getBit() indexes, the form compared with the
	 * event's producer bits.
	 */
	private static BitSet bits(ProducerBit[] producerBits) {
		BitSet result = new BitSet();
		for (int i = 0; i < producerBits.length; i++)
			result.set(producerBits[i].getBit());
		return result;
	}

	private void assertEvent(int index, int type, ProducerBit[] producerBits) {
		RendererSelectionEvent e = (RendererSelectionEvent) events.get(index);
		assertEquals(type, e.getType());
		assertEquals(refs, e.getReferences());
		assertEquals(bits(producerBits), e.getProducerBits());
	}

	@Test
	public void tickingTheLeafShowsItsProducers() {
		assertEquals(1, table.getRowCount());
		// The cell's ThreeState is copied, toggled and written back with setValueAt, the way an
		// edit in the table reaches the model.
		ThreeState ticked = new ThreeState((ThreeState) table.getValueAt(0, DISPLAY_COLUMN));
		ticked.toggleAll();
		table.setValueAt(ticked, 0, DISPLAY_COLUMN);

		assertEquals(1, events.size());
		assertEvent(0, RendererSelectionEvent.DATA_SHOWED,
			new ProducerBit[] { ProducerBit.PLOT_PRODUCER_BIT, ProducerBit.TABLE_PRODUCER_BIT });
		// After showing, every producer of the leaf is set.
		assertTrue(model.getThreeState(refs).allSet());

		// Toggling one producer off fires DATA_UNSHOWED for that producer alone, not for the whole
		// leaf.
		model.producerBitsToggle(refs, ProducerBit.TABLE_PRODUCER_BIT);
		assertEquals(2, events.size());
		assertEvent(1, RendererSelectionEvent.DATA_UNSHOWED, new ProducerBit[] { ProducerBit.TABLE_PRODUCER_BIT });
		assertFalse(model.getThreeState(refs).allSet());

		// The data has no info producer: nothing changes
		model.producerBitsToggle(refs, ProducerBit.INFO_PRODUCER_BIT);
		assertEquals(2, events.size());
	}

	@Test
	public void aBrokenDataCannotBeTicked() {
		Object node = model.getChild(model.getRoot(), 0);
		assertTrue(model.isCellEditable(node, DISPLAY_COLUMN));

		// After this change of the leaf's state the tick cell turns read-only, and the change
		// itself fires no selection event.
		model.dataEventStateChanged(refs, 3);

		assertFalse(model.isCellEditable(node, DISPLAY_COLUMN));
		assertTrue(events.isEmpty());
	}
}
