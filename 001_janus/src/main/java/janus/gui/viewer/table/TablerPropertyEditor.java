/*
 * Lets the user pick the X variable of a tabler and the range of X shown, and keeps these controls
 * in step with the tabler's state in both directions. The EventHandler turns the chooser, the
 * range editor and its Auto button into calls to the state's setters. Once this panel is
 * registered as a tabler listener, onTablerEvent writes the state's new parameters and X variable
 * back into the controls.
 */
package janus.gui.viewer.table;

import janus.JanisErrorHandler;
import janus.data.Variable;
import janus.gui.viewer.common.ValueRangeEditor;
import janus.gui.viewer.common.XAxisChooser;
import janus.gui.viewer.common.XAxisEvent;
import janus.gui.viewer.common.XAxisListener;
import janus.math.units.UnitException;
import janus.view.table.TablingTablerParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Property card of a {@link Tabler}: the X variable and the range of X values shown. A range
 * typed by the user is kept; "Auto" goes back to the range of the data.
 */
public class TablerPropertyEditor extends JPanel implements TablerListener
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final Tabler tabler;
	private final XAxisChooser xAxisChooser = new XAxisChooser();
	private final ValueRangeEditor xRangeEditor = new ValueRangeEditor("X");
	private final EventHandler eventHandler = new EventHandler();

	private class EventHandler implements XAxisListener, PropertyChangeListener, ValueRangeEditor.Listener
	{
		public void onXAxisChanged(XAxisEvent e)
		{
			try
			{
				tabler.getState().setXAxisVariable((Variable) e.getMessage());
			}
			catch (Throwable t)
			{
				JanisErrorHandler.catchError(t);
			}
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			// The range editor is a JPanel and fires other property changes too; only a change of
			// the range is sent to the state.
			if (!"range".equals(evt.getPropertyName()))
				return;
			try
			{
				tabler.getState().setRange(xRangeEditor.getValueRange());
			}
			catch (UnitException e)
			{
				// A UnitException is shown to the user in a message box titled X range; any other
				// failure goes to JanisErrorHandler below.
				JOptionPane.showMessageDialog(TablerPropertyEditor.this, e.getMessage(), "X range", JOptionPane.ERROR_MESSAGE);
			}
			catch (Throwable t)
			{
				JanisErrorHandler.catchError(t);
			}
		}

		public void onValueRangeButton(ValueRangeEditor source)
		{
			try
			{
				tabler.getState().setRangeMode(TablerState.RANGE_ADAPT);
			}
			catch (Throwable t)
			{
				JanisErrorHandler.catchError(t);
			}
		}
	}

	public TablerPropertyEditor(Tabler tabler)
	{
		super(new GridBagLayout());
		this.tabler = tabler;
		setName("TablerPropertyEditor");
		setOpaque(false);
		setBorder(new EmptyBorder(4, 4, 4, 4));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// The same constraints serve all three adds: gridx 0 with the default relative gridy puts
		// each one below the one before. Weighty is set only for the glue, so the glue alone takes
		// the spare height.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		xAxisChooser.setName("XAxisChooser");
		xAxisChooser.setLabel("X : ");
		add(xAxisChooser, gbc);
		add(xRangeEditor, gbc);
		gbc.weighty = 1;
		add(Box.createVerticalGlue(), gbc);

		TablerState state = tabler.getState();
		// The controls are filled from the state before the listeners are added at the end, so
		// this filling never reaches EventHandler and is not written back to the state.
		xAxisChooser.setVariables(state.getTableType().getXAxisVariables());
		xAxisChooser.selectVariable(state.getTablerParameters().getXVariable());
		xRangeEditor.setValueRange(state.getRange());

		xAxisChooser.addListener(eventHandler);
		xRangeEditor.addPropertyChangeListener(eventHandler);
		xRangeEditor.addResetRangeListener(eventHandler);
	}

	/**
	 * Shows the parameters and the X variable the state now has.
	 */
	public void onTablerEvent(TablerEvent e)
	{
		// Other event types leave the controls as they are.
		switch (e.getType())
		{
			case TablerEvent.PARAMETERS_CHANGED:
				xRangeEditor.setValueRange(((TablingTablerParameters) e.getMessage()).getRange());
				break;
			case TablerEvent.X_AXIS_VARIABLE_CHANGED:
				xAxisChooser.selectVariable((Variable) e.getMessage());
				break;
		}
	}
}
