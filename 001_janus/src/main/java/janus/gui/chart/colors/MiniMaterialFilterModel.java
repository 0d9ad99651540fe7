/*
 * Keeps one ColorModeTableModel per color mode, one of them current, plus a ParityMask, and
 * answers the MiniMaterialFilter color queries by checking the mask first and only then asking the
 * current table model. It listens to every table model it builds. A cell edit, a switch of color
 * mode or a new parity mask therefore all reach fireChanged, which notifies the registered
 * ChangeListeners. The constructor needs at least one color mode, because index 0 becomes the
 * current one.
 */
package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.colormodes.ColorMode;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Model for MiniMaterialFilterPane
 * 
 */
public class MiniMaterialFilterModel implements MiniMaterialFilter, TableModelListener
{
	public static final long serialVersionUID = 5350643909130537284L;
	
	private Vector changeListeners = new Vector();

	private final String[] colorModesNames;

	private final ColorModeTableModel[] colorModeTableModels;

	private ColorModeTableModel colorModeTableModel;

	private ParityMask parityMask;

	public MiniMaterialFilterModel(final ColorMode[] colorModes)
	{
		this.colorModesNames = new String[colorModes.length];
		this.colorModeTableModels = new ColorModeTableModel[colorModes.length];
		for (int i = 0; i < colorModes.length; i++)
		{
			this.colorModesNames[i] = colorModes[i].getName();
			this.colorModeTableModels[i] = new ColorModeTableModel(colorModes[i]);
			// Every table model is listened to, not only the current one, so edits in a table that
			// is not shown also fire a change.
			this.colorModeTableModels[i].addTableModelListener(this);
		}
		this.colorModeTableModel = colorModeTableModels[0];
		this.parityMask = ParityMask.INACTIVE;
	}

	public String[] getColorModesNames()
	{
		return colorModesNames;
	}

	public String getColorModeName()
	{
		return colorModeTableModel.getColorModeName();
	}

	public void setColorModeName(final String colorModeName)
	{
		// Selecting the already current mode returns without firing, so listeners are not notified
		// when nothing changed.
		if (colorModeTableModel.getColorModeName().equals(colorModeName))
		{
			return; // Already set
		}
		for (int i = 0; i < colorModesNames.length; i++)
		{
			// Names and table models share indexes, so a match at i selects
			// colorModeTableModels[i].
			if (colorModesNames[i].equals(colorModeName))
			{
				colorModeTableModel = colorModeTableModels[i];
				// Fire Model has changed
				fireChanged();
				return;
			}
		}
		// An unknown name leaves the current table model unchanged.
		throw new IllegalArgumentException("Unkown color mode : [" + colorModeName + "]");
	}

	public ColorModeTableModel getColorModeTableModel()
	{
		return colorModeTableModel;
	}

	public ParityMask getParityMask()
	{
		return parityMask;
	}

	public void setParityMask(final ParityMask parityMask)
	{
		// ParityMask.equals compares the internal type, so setting the mask that is already set
		// fires nothing.
		if (this.parityMask.equals(parityMask))
			return; // Already set
		this.parityMask = parityMask;
		// Fire Model has changed
		fireChanged();
	}

	/**
	 * Returns the GroundState color. Null if no paint is done for this ground state.
	 */
	public Color getGroundColor(final MiniMaterial miniMaterial)
	{
		// The mask is checked before the color mode, so a non-matching material gets null whatever
		// its state color. For example, with EVEN_EVEN and Z = 3, this returns null.
		if (!parityMask.isPaintable(miniMaterial))
			return null; // No paint to do
		return colorModeTableModel.getGroundColor(miniMaterial);
	}

	/**
	 * Returns the First Metastable color. Null if no paint is done for this first metastable state.
	 */
	public Color getFisrtMetastableColor(final MiniMaterial miniMaterial)
	{
		if (!parityMask.isPaintable(miniMaterial))
			return null; // No paint to do
		return colorModeTableModel.getFisrtMetastableColor(miniMaterial);
	}

	//---------------------- Change Support ---------------------------------------------------

	public void addChangeListener(final ChangeListener listener)
	{
		changeListeners.add(listener);
	}

	public void removeChangeListener(final ChangeListener listener)
	{
		changeListeners.remove(listener);
	}

	/**
	 * Forward model changed
	 */
	public void tableChanged(final TableModelEvent e)
	{
		fireChanged();
	}

	private void fireChanged()
	{
		// The event is created only when there is at least one listener, and that one event is
		// shared by all listeners.
		ChangeEvent evt = null;
		for (Iterator it = changeListeners.iterator(); it.hasNext();)
		{
			ChangeListener listener = (ChangeListener) it.next();
			if (evt == null)
				evt = new ChangeEvent(this);
			listener.stateChanged(evt);
		}
	}

	//-----------------------------------------------------------
}
