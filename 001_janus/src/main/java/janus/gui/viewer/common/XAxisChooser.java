/*
 * Puts a label and a combo box of variables side by side and turns the user's selections into
 * XAxisEvents for the registered XAxisListeners. The swingEventsEnabled flag is cleared around
 * every programmatic change to the combo box, so item events raised by filling or selecting reach
 * no listener. The combo box renders each variable by its symbol and name.
 */
package janus.gui.viewer.common;

import janus.data.Variable;
import janus.events.JanusEventSender;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Lets the user choose the variable of the X axis among those a viewer allows. Only the user's
 * choices are sent to the listeners, not the changes made through {@link #setVariables} or
 * {@link #selectVariable}.
 */
public class XAxisChooser extends JPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final JLabel jLabel = new JLabel();
	private final JComboBox jComboBox = new JComboBox();
	private final XAxisEventSender eventSender = new XAxisEventSender(this);
	/**
	 * False only during setVariables and selectVariable; the item listener fires nothing while it
	 * is false.
	 */
	private boolean swingEventsEnabled = true;

	private static class XAxisEventSender extends JanusEventSender
	{
		public XAxisEventSender(XAxisChooser source)
		{
			super(source);
		}

		public void fireXAxisChanged(Variable newVariable)
		{
			XAxisEvent e = new XAxisEvent(source, XAxisEvent.X_AXIS_CHANGED, newVariable);
			synchronized (this)
			{
				for (Iterator it = listeners.iterator(); it.hasNext();)
					((XAxisListener) it.next()).onXAxisChanged(e);
			}
		}
	}

	public XAxisChooser()
	{
		super(new BorderLayout(4, 0));
		setOpaque(false);
		jComboBox.setName("JComboBoxXAxis");
		// A variable shows as its symbol and its name, e.g. "E : Incident energy".
		jComboBox.setRenderer(new DefaultListCellRenderer()
		{
			public static final long serialVersionUID = 5350643909130537284L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				Object text = value;
				if (value instanceof Variable)
					text = ((Variable) value).getSymbol() + " : " + ((Variable) value).getName();
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		jComboBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED counts: a change of choice also raises a DESELECTED event for the
				// old item, which would otherwise notify twice.
				if (swingEventsEnabled && e.getStateChange() == ItemEvent.SELECTED)
					eventSender.fireXAxisChanged((Variable) e.getItem());
			}
		});
		add(jLabel, BorderLayout.WEST);
		add(jComboBox, BorderLayout.CENTER);
	}

	public void setLabel(String label)
	{
		jLabel.setText(label);
	}

	/**
	 * The variables to choose from; the chooser is disabled when there is no choice.
	 */
	public void setVariables(Variable[] variables)
	{
		// Adding the first item to an empty combo box selects it and raises an item event, which
		// this flag keeps from the listeners.
		swingEventsEnabled = false;
		try
		{
			jComboBox.removeAllItems();
			for (int i = 0; i < variables.length; i++)
				jComboBox.addItem(variables[i]);
		}
		finally
		{
			// Reset in finally so an exception while filling does not leave the chooser silent for
			// good.
			swingEventsEnabled = true;
		}
		// With one variable or none there is nothing to choose, so the combo box is disabled.
		jComboBox.setEnabled(variables.length > 1);
	}

	public void selectVariable(Variable variable)
	{
		swingEventsEnabled = false;
		try
		{
			// For a non-editable combo box, a variable not in the list leaves the selection
			// unchanged.
			jComboBox.setSelectedItem(variable);
		}
		finally
		{
			swingEventsEnabled = true;
		}
	}

	public void addListener(XAxisListener aListener)
	{
		// The sender holds the listeners and calls them under its lock, on the thread that raised
		// the item event.
		eventSender.addListener(aListener);
	}

}
