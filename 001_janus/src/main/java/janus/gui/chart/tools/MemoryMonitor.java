/*
 * Panel showing how much of the maximum Java heap is in use, refreshed by a Swing timer and on
 * demand. The timer and the GC button share one listener, actionPerformed. That method runs the
 * garbage collector only for the button and refreshes the label and bar for both. The timer runs
 * only while the panel is part of a displayable hierarchy.
 */
package janus.gui.chart.tools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.brametro.bugreport.Trace;

/**
 * Shows the memory used by the Java heap, against the maximum it may grow to, once a second while
 * the panel is displayed. A button runs the garbage collector.
 */
public class MemoryMonitor extends JPanel implements ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private static final int REFRESH_MS = 1000;
	private static final long MB = 1024 * 1024;

	private final JProgressBar jProgressBar = new JProgressBar(0, 100);
	private final JLabel jLabel = new JLabel();
	private final JButton jButtonGC = new JButton("Run GC");
	/**
	 * Fires actionPerformed with the timer as source once a second, on the event thread.
	 */
	private final Timer timer = new Timer(REFRESH_MS, this);

	public MemoryMonitor() {
		super(new BorderLayout(5, 5));
		setName("MemoryMonitor");
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		jProgressBar.setStringPainted(true);
		add(jLabel, BorderLayout.NORTH);
		add(jProgressBar, BorderLayout.CENTER);
		add(jButtonGC, BorderLayout.EAST);
		jButtonGC.addActionListener(this);
		// Fills the label and bar right away, instead of leaving them empty until the first timer
		// tick.
		refresh();
	}

	/**
	 * The timer runs only while the panel is displayable, so a closed monitor costs nothing.
	 */
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	public void removeNotify() {
		// Stopped before the peer is released, so no tick updates a panel that has left the
		// screen.
		timer.stop();
		super.removeNotify();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonGC) {
			Trace.user.info("MemoryMonitor : GC");
			System.gc();
		}
		refresh();
	}

	private void refresh() {
		Runtime rt = Runtime.getRuntime();
		// Heap in use is the allocated heap minus its free part.
		long used = rt.totalMemory() - rt.freeMemory();
		long max = rt.maxMemory();
		// Percent of the maximum heap, computed in long before the cast; for example 256 MB used
		// of 1024 MB gives 25.
		jProgressBar.setValue((int) (used * 100 / max));
		jLabel.setText("Used " + used / MB + " MB, allocated " + rt.totalMemory() / MB + " MB, maximum " + max / MB + " MB");
	}
}
