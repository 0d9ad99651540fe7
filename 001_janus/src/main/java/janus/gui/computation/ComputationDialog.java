/*
 * Top-level window with "Create" and "Pool" tabs above a Close button. Each component is built
 * once by its lazy getter, and any exception while building is passed to JanisErrorHandler instead
 * of being thrown. dispose saves the frame's values through Frames before releasing the window.
 * The public setters forward to the Create panel. main runs the window standalone after setting up
 * command-line settings.
 */
package janus.gui.computation;

import janus.JanisErrorHandler;
import janus.commandline.CommandLineMode;
import janus.connection.pool.JanisReadWriteConnections;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.brametro.tools.Frames;
import org.brametro.tools.WindowToolbox;

public class ComputationDialog extends JFrame {
	private JPanel jFrameContentPane;
	private JTabbedPane jTabbedPane;
	private ComputationPanelCreate panelCreate;
	private ComputationPanelPool panelPool;
	private JPanel jPanelActions;
	private JButton jButtonClose;

	//{{ EventHandler
	private MyEventHandler eventHandler = new MyEventHandler();
	/**
	 * Handles only the Close button, which disposes the frame so the saved values are written.
	 */
	private class MyEventHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if( e.getSource() == getJButtonClose() ) {
				dispose();
			}
		}
	}
	//}} EventHandler

	public static void main(String[] args) {
		try {
			CommandLineMode.setupSettings();
			ComputationDialog dlg = new ComputationDialog();
			dlg.addWindowListener(new WindowAdapter() {
				// Exits the JVM only in standalone mode. Otherwise closing just disposes the
				// frame.
				public void windowClosing(WindowEvent e) { System.exit(0); }
			});
			Insets insets = dlg.getInsets();
			// Grows the frame by its border insets so that the content keeps the size set in
			// initialize.
			dlg.setSize(dlg.getWidth()+insets.left+insets.right, dlg.getHeight()+insets.top+insets.bottom);
			dlg.setVisible(true);
		} catch( Throwable t) { t.printStackTrace(System.err); }
	}

	public ComputationDialog() {
		initialize();
	}
	private void initialize() {
		try {
			setName("ComputationDialog");
			// Disposes rather than hides, so closing goes through the overridden dispose and saves
			// the frame's values.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setIconImage(new ImageIcon(getClass().getResource("/images/icon.gif")).getImage());
			setSize(553, 392);
			setTitle("Computation");
			setContentPane(getJFrameContentPane());

			// InitializeFrame
			Frames.initializeJFrame(ComputationDialog.class, this, "/images/nea_32x32x32.png");
			WindowToolbox.addESCHandler(this);
		} catch( Throwable t ) { handleException(t); }
	}
	private void handleException(Throwable t) {
		JanisErrorHandler.catchError( t );
	}

	public void dispose() {
		// Saves the values before super.dispose releases the window.
		Frames.saveValues( this );
		super.dispose();
	}

	private JPanel getJFrameContentPane() {
		if( jFrameContentPane == null ) {
			try
			{
				jFrameContentPane = new JPanel();
				jFrameContentPane.setName("JFrameContentPane");
				jFrameContentPane.setLayout(new BorderLayout());
				// The field is already assigned, so this getter call returns the same panel
				// instead of recursing.
				getJFrameContentPane().add(getJTabbedPane(), BorderLayout.CENTER);
				getJFrameContentPane().add(getJPanelActions(), BorderLayout.SOUTH);
			} catch( Throwable t ) { handleException(t); }
		}
		return jFrameContentPane;
	}
	private JTabbedPane getJTabbedPane() {
		if( jTabbedPane == null ) {
			try {
				jTabbedPane = new JTabbedPane();
				jTabbedPane.setName("JTabbedPane");
				// Create is tab 0 and Pool is tab 1.
				jTabbedPane.insertTab("Create", null, getPanelCreate(), null, 0);
				jTabbedPane.insertTab("Pool", null, getPanelPool(), null, 1);
			} catch( Throwable t ) { handleException(t); }
		}
		return jTabbedPane;
	}
	private ComputationPanelCreate getPanelCreate() {
		if( panelCreate == null ) {
			try {
				panelCreate = new ComputationPanelCreate();
				panelCreate.setName("PanelCreate");
				// Gives the Create panel a reference back to this frame.
				panelCreate.setOwnerDialog(this);
			} catch( Throwable t ) { handleException(t); }
		}
		return panelCreate;
	}
	private ComputationPanelPool getPanelPool() {
		if( panelPool == null ) {
			try {
				panelPool = new ComputationPanelPool();
				panelPool.setName("PanelPool");
			} catch( Throwable t ) { handleException(t); }
		}
		return panelPool;
	}
	private JPanel getJPanelActions() {
		if( jPanelActions == null ) {
			try {
				jPanelActions = new JPanel();
				jPanelActions.setName("JPanelActions");
				jPanelActions.setLayout(new FlowLayout());
				jPanelActions.add(getJButtonClose());
			} catch( Throwable t ) { handleException(t); }
		}
		return jPanelActions;
	}
	private JButton getJButtonClose() {
		if( jButtonClose == null ) {
			try {
				jButtonClose = new JButton();
				jButtonClose.setName("JButtonClose");
				jButtonClose.setText("Close");
				// Shares the single handler, which tells buttons apart by comparing the event
				// source.
				jButtonClose.addActionListener(eventHandler);
			} catch( Throwable t ) { handleException(t); }
		}
		return jButtonClose;
	}

	public void setReadWriteConnections( JanisReadWriteConnections rwConnections ) {
		getPanelCreate().setReadWriteConnections( rwConnections );
	}
	/**
	 * Returns the count the Create panel reports after taking the selection's references.
	 */
	public int setSelectionComponent( RendererSelectionComponent rendererSelectionComponent ) {
		final int nbRefsTaken = getPanelCreate().setSelectionComponent( rendererSelectionComponent );
		return nbRefsTaken;
	}
}
