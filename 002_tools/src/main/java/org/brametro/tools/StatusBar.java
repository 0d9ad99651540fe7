/*
 * Swing panel laid out as one GridBag row: either the caller's components or an internal message
 * label, followed by a memory-usage progress bar on the right. The panel listens to its own
 * ancestor events, so a Swing timer refreshes the bar every 500 ms while the panel is in a
 * hierarchy and stops when it is removed. Clicking the bar calls System.gc().
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class StatusBar extends JPanel implements AncestorListener {
	/** Flag to indicate if we created internally the JLabel that contains the "message". */
	private boolean useLabelMessage;

	/** Label containing the "message" (for example the selected node name). Takes all horizontal space / shrinks only if
	  * necessary.
	  */
	private JLabel jLabelMessage;

	/** Progress bar showing memory usage. */
	private JProgressBar jProgressBarMemory;

	/** Timer to periocally refresh the progress bar (via a Swing action listener) */
	private Timer timerMemory;

	/**
	 * With no components the panel uses its own label, and that is the only mode in which setText
	 * works.
	 */
	public StatusBar() {
		this(new Component[0], new double[0]);
	}

	/**
	 * The single component gets weight 1.0, so it takes all the extra width.
	 */
	public StatusBar(Component component) {
		this(new Component[] { component }, new double[] { 1.0 });
	}

	/**
	 * weightx needs an entry for each component. A shorter array throws inside initialize, and
	 * that exception is only printed, so the memory bar is never added.
	 */
	public StatusBar(Component[] components, double[] weightx) {
		initialize(components, weightx);
	}

	public void setText(String message)
	{
		// useLabelMessage is set once in initialize and never changes afterwards.
		if (!this.useLabelMessage)
		{
			throw new IllegalStateException("StatusBar is using custom component(s)");
		}
		
		this.getJLabelMessage().setText(message);
	}
	
	private void initialize(Component[] components, double[] weightx) {
		try {
			this.setName("StatusBar"); //$NON-NLS-1$
			this.setLayout(new GridBagLayout());
			// Draws a 1-pixel line along the top edge only, in a colour brighter than the
			// background at construction time.
			this.setBorder(new MatteBorder(1, 0, 0, 0, this.getBackground().brighter()));

			int nbComponents = components.length;

			// No custom component(s) : create label message
			Component[] tmpComponents;
			double[] tmpWeightx;
			if (nbComponents > 0)
			{
				tmpComponents = components;
				tmpWeightx = weightx;
				this.useLabelMessage = false;
			}
			else
			{
				tmpComponents = new Component[] { this.getJLabelMessage() };
				tmpWeightx = new double[] { 1.0 };
				this.useLabelMessage = true;
			}

			// JLabel (or specified) : take all horizontal space except memory progress bar
			for (int i=0; i<tmpComponents.length; i++)
			{
				GridBagConstraints gbc2 = new GridBagConstraints();
				// Cells fill from left to right in array order.
				gbc2.gridx = i;
				gbc2.gridy = 0;
				gbc2.fill = GridBagConstraints.BOTH;
				gbc2.weightx = tmpWeightx[i];
				gbc2.anchor = GridBagConstraints.WEST;
	
				this.add(tmpComponents[i], gbc2);
			}

			// Add memory usage, after the specified components
			GridBagConstraints gbcPainter = new GridBagConstraints();
			// The bar goes in the column right after the last component.
			gbcPainter.gridx = tmpComponents.length;
			gbcPainter.gridy = 0;
			gbcPainter.fill = GridBagConstraints.VERTICAL;
			// With weight 0 the bar keeps its preferred width, and the weighted components share
			// all the extra space.
			gbcPainter.weightx = 0;
			gbcPainter.anchor = GridBagConstraints.EAST;
			this.add(this.getJProgressBarMemory(), gbcPainter);

			// Ties the timer to the panel's presence in a hierarchy, through ancestorAdded and
			// ancestorRemoved.
			this.addAncestorListener(this);
		} catch (Exception e) {
			// Setup errors are printed and swallowed, so the constructor still returns a panel,
			// possibly only partly built.
			this.handleException(e);
		}
	}

	private void handleException(Throwable t) {
		t.printStackTrace();
	}

	private JLabel getJLabelMessage() {
		if (this.jLabelMessage == null) {
			this.jLabelMessage = new JLabel();
			// Leaves a 5-pixel gap before the text.
			this.jLabelMessage.setBorder(new EmptyBorder(0, 5, 0, 0));
		}
		return this.jLabelMessage;
	}

	public void ancestorAdded(AncestorEvent event) {
		// The timer is created on first use. A panel that is never added never starts it.
		this.getTimerMemory().start();
	}

	public void ancestorMoved(AncestorEvent event) {
	}

	public void ancestorRemoved(AncestorEvent event) {
		// Without this stop the timer would keep firing after the panel is taken off screen.
		this.getTimerMemory().stop();
	}

	private JProgressBar getJProgressBarMemory()
	{
		if (this.jProgressBarMemory == null)
		{
			// The 0 to 100 range matches the percentage computed in updateMemory.
			this.jProgressBarMemory = new JProgressBar(0, 100);
			this.jProgressBarMemory.setStringPainted(true);
			this.jProgressBarMemory.setToolTipText("Memory usage (click to trigger a Garbage Collection)");
			this.jProgressBarMemory.addMouseListener(
				new MouseListener()
				{
					public void mouseEntered(MouseEvent e) {}
					public void mouseExited(MouseEvent e) {}
					public void mouseClicked(MouseEvent e)
					{
						System.gc();
					}
					public void mousePressed(MouseEvent e) {}
					public void mouseReleased(MouseEvent e) {}
				});
		}

		return this.jProgressBarMemory;
	}

	private Timer getTimerMemory()
	{
		if (this.timerMemory == null)
		{
			// Swing Timer runs the listener on the event dispatch thread, so updateMemory can
			// touch the bar directly.
			this.timerMemory = new Timer(500, new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					StatusBar.this.updateMemory();
				}
			});
			// Ticks that pile up while the event queue is busy are merged into one.
			this.timerMemory.setCoalesce(true);
		}

		return this.timerMemory;
	}

	private void updateMemory()
	{
		Runtime r = Runtime.getRuntime();
		long free = r.freeMemory();
		long total = r.totalMemory();
		long max = r.maxMemory();
		long used = total - free;

		// finally a scale of 100
		int percent = Math.round(100.0f * used / max);
		// Integer division truncates, so 1.9 MB shows as 1M.
		int mbUsed = (int) (used / (1024 * 1024));
		int mbTotal = (int) (total / (1024 * 1024));
		int mbMax = (int) (max / (1024 * 1024));
		this.getJProgressBarMemory().setValue(percent);
		this.getJProgressBarMemory().setString(mbUsed + "M of " + mbMax + "M");
		// The bar text shows used against max, and the tooltip shows the heap currently allocated.
		this.getJProgressBarMemory().setToolTipText(mbTotal + "M allocated (click to trigger a Garbage Collection)");
	}

}
