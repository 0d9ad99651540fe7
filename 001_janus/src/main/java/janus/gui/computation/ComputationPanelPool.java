/*
 * Panel listing the equations of the shared EquationsPool in a table, with a Delete button and a
 * delete column. The table model listens to the pool only while the panel sits in a visible
 * hierarchy: it is added on ancestorAdded and removed on ancestorRemoved. Deletion asks for
 * confirmation, reads the selected equation names, then removes them from the pool by name. The
 * Apply and Edit buttons are created hidden, and their handlers only show a message.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.data.calculus.EquationsPool;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.brametro.tools.Frames;
import org.brametro.tools.JTableToolbox;
import org.brametro.tools.table.ButtonEditor;
import org.brametro.tools.table.ButtonRenderer;

public class ComputationPanelPool extends JPanel {
	private JPanel jPanelButtons;
	private JButton jButtonApply;
	private JButton jButtonDelete;
	private JButton jButtonEdit;
	private JScrollPane jScrollPaneTable;
	private JTable jPoolTable;
	private EquationsPoolTableModel equationsPoolTableModel;

	//{{ EventHandler
	private EventHandler eventHandler = new EventHandler();
	/**
	 * One instance handles the three buttons, told apart by event source, and the panel's ancestor
	 * events.
	 */
	private class EventHandler implements ActionListener, AncestorListener {
		public void actionPerformed( ActionEvent e ) {
			if( e.getSource() == getJButtonApply() ) {
				onApply();
			}else if( e.getSource() == getJButtonDelete() ) {
				onDelete();
			}else if( e.getSource() == getJButtonEdit() ) {
				onEdit();
			}
		}

		public void ancestorAdded(AncestorEvent event) {
			// The pool holds the model as a listener only while the panel is shown, so a removed
			// panel's table stops receiving updates.
			EquationsPool.getInstance().addEquationsPoolListener( getEquationsPoolTableModel() );
		}
		public void ancestorRemoved(AncestorEvent event) {
			EquationsPool.getInstance().removeEquationsPoolListener( getEquationsPoolTableModel() );
		}
		public void ancestorMoved(AncestorEvent event) {}
	}
	//}} EventHandler

	public ComputationPanelPool() {
		initialize();
	}
	private void initialize() {
		try {
			setName("ComputationPanelPool");
			setLayout(new BorderLayout());
			setSize(556, 353);
			add(getJScrollPaneTable(), BorderLayout.CENTER);
			add(getJPanelButtons(), BorderLayout.SOUTH);
			// Registered last, after the table and model exist, so ancestor events always find the
			// model.
			addAncestorListener( eventHandler );
		} catch( Throwable t ) { handleException(t); }
	}
	private void handleException(Throwable t) {
		JanisErrorHandler.catchError( t );
	}

	private void onApply() {
		// Placeholder that only shows a message. The Apply button is hidden anyway.
		JOptionPane.showMessageDialog(this, "Apply", "?", JOptionPane.QUESTION_MESSAGE);
	}
	private void onEdit() {
		JOptionPane.showMessageDialog(this, "Edit", "?", JOptionPane.QUESTION_MESSAGE);
	}
	private void onDelete() {
		try {
			// Deletes nothing when no row is selected, and asks no question.
			int nbSelected = getJTablePool().getSelectedRowCount();
			if( nbSelected > 0 ) {
				final String question;
				// With one row the prompt names the equation; with more it shows only the count,
				// as in "Delete the 3 selected equations ?".
				if( nbSelected > 1 ) {
					question = "Delete the "+nbSelected+" selected equations ?";
				}else {
					question = "Delete equation \""+getEquationsPoolTableModel().getEquationName(getJTablePool().getSelectedRow())+"\" ?";
				}
				int choice = JOptionPane.showConfirmDialog( this, question, "Computations", JOptionPane.YES_NO_OPTION);
				if( choice == JOptionPane.YES_OPTION ) {
					// The names are all read first, since each removal shrinks the table.
					int [] selected = getJTablePool().getSelectedRows();
					String [] equationNames = new String[nbSelected];
					for( int i=0; i<nbSelected; ++i )
						equationNames[i] = getEquationsPoolTableModel().getEquationName( selected[i] );
					for( int i=0; i<nbSelected; ++i )
					{
						// Removal goes through the shared pool by name. The table updates only
						// through the model's pool listener.
						EquationsPool.getInstance().removeEquation( equationNames[i] );
					}
				}
			}
		} catch( Throwable t ) { handleException(t); }
	}

	private JScrollPane getJScrollPaneTable() {
		if( jScrollPaneTable == null ) {
			try {
				jScrollPaneTable = new JScrollPane();
				jScrollPaneTable.setName("JScrollPanePoolTable");
				jScrollPaneTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				jScrollPaneTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				jScrollPaneTable.setViewportView(getJTablePool());
				jScrollPaneTable.setColumnHeaderView(getJTablePool().getTableHeader());
				Frames.scrollModeHelper(getJScrollPaneTable().getViewport());
			} catch( Throwable t ) { handleException(t); }
		}
		return jScrollPaneTable;
	}
	private JTable getJTablePool() {
		if( jPoolTable == null ) {
			try {
				jPoolTable = new JTable();
				jPoolTable.setName("PoolTable");
				// The field is already set, so this inner getter call returns the same table.
				getJTablePool().setModel(getEquationsPoolTableModel());
				JTableToolbox.sizeAllColumnsWidthToFit(getJTablePool(), -1, -1);
				setupDeleteColumn();
			} catch( Throwable t ) { handleException(t); }
		}
		return jPoolTable;
	}

	private void setupDeleteColumn() {
		// Cells whose column class is ButtonDelete are drawn and edited as buttons.
		getJTablePool().setDefaultRenderer(EquationsPoolTableModel.ButtonDelete.class, new ButtonRenderer());
		ButtonEditor editor = new ButtonEditor();
		getJTablePool().setDefaultEditor(EquationsPoolTableModel.ButtonDelete.class, editor);
		editor.addListener(new ButtonEditor.Listener() {
			public void buttonPressed(int row, int col, Object value) {
				// The pressed row and column are ignored. The whole current selection is deleted,
				// with the same confirmation.
				onDelete();
			}
		});
	}

	/**
	 * Created lazily and kept for the panel's lifetime, so the instance added to and removed from
	 * the pool is the same one.
	 */
	private EquationsPoolTableModel getEquationsPoolTableModel() {
		if( equationsPoolTableModel == null ) {
			equationsPoolTableModel = new EquationsPoolTableModel();
		}
		return equationsPoolTableModel;
	}

	private JPanel getJPanelButtons() {
		if( jPanelButtons == null ) {
			try {
				jPanelButtons = new JPanel();
				jPanelButtons.setName("JPanelButtons");
				jPanelButtons.setLayout(new FlowLayout( FlowLayout.CENTER ));
				getJPanelButtons().add(getJButtonApply(), getJButtonApply().getName());
				getJPanelButtons().add(getJButtonDelete(), getJButtonDelete().getName());
				getJPanelButtons().add(getJButtonEdit(), getJButtonEdit().getName());
			} catch( Throwable t ) { handleException(t); }
		}
		return jPanelButtons;
	}
	private JButton getJButtonApply() {
		if( jButtonApply == null ) {
			try {
				jButtonApply = new JButton();
				jButtonApply.setName("JButtonApply");
				jButtonApply.setText("Apply");
				// Hidden, so the placeholder Apply action is not reachable from the UI.
				jButtonApply.setVisible( false );
				jButtonApply.addActionListener(eventHandler);
			} catch( Throwable t ) { handleException(t); }
		}
		return jButtonApply;
	}
	private JButton getJButtonDelete() {
		if( jButtonDelete == null ) {
			try {
				jButtonDelete = new JButton();
				jButtonDelete.setName("JButtonDelete");
				jButtonDelete.setText("Delete selected equation(s)");
				jButtonDelete.addActionListener(eventHandler);
			} catch( Throwable t ) { handleException(t); }
		}
		return jButtonDelete;
	}
	private JButton getJButtonEdit() {
		if( jButtonEdit == null ) {
			try {
				jButtonEdit = new JButton();
				jButtonEdit.setName("JButtonEdit");
				jButtonEdit.setText("Edit");
				// Hidden, like Apply. Its handler only shows a message.
				jButtonEdit.setVisible( false );
				jButtonEdit.addActionListener(eventHandler);
			} catch( Throwable t ) { handleException(t); }
		}
		return jButtonEdit;
	}
}
