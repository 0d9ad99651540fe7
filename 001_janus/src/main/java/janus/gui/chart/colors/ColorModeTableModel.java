package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;
import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.colormodes.ColorMode;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row per color of the mode plus a final NoData row. Column 0 is the color,
 * column 1 the shown flag and column 2 the description. It also answers paint colors as a
 * MiniMaterialFilter.
 */
public class ColorModeTableModel extends AbstractTableModel implements MiniMaterialFilter
{
    /**
     * Shared placeholder with no color mode. getRowCount returns 0 for it, so a table never asks
     * it for a cell.
     */
    public static final ColorModeTableModel EMPTY = new ColorModeTableModel();

    private final ColorMode colorMode; // the color mode we are configuring
    private final Color[] displayColors;
    private final Boolean[] displayFlags;
    private final int idxNoData;

    /** Default color for NoData */
    protected Color noStateColor = Color.lightGray;
    /** Default string for NoData */
    protected String noStateString = "No data available";

    /**
     * Create a Table Model for this colorMode
     */
    public ColorModeTableModel(ColorMode colorMode)
    {
	this.colorMode = colorMode;
	final int nb = colorMode.getNbColors();
	// The NoData row comes after the mode's colors. With 4 colors, rows 0..3 belong to the mode
	// and row 4 is NoData.
	idxNoData = nb;
	displayColors = new Color[nb + 1];
	for (int i = 0; i < nb; i++)
	    displayColors[i] = colorMode.getColor(i);
	// Field initializers run before this body, so noStateColor is already set here.
	displayColors[idxNoData] = noStateColor;
	displayFlags = new Boolean[nb + 1];
	// Every row, NoData included, starts out shown.
	Arrays.fill(displayFlags, Boolean.TRUE);
    }

    private ColorModeTableModel()
    {
	colorMode = null;
	displayColors = new Color[0];
	displayFlags = new Boolean[0];
	// Never used as an index, because getRowCount returns 0 when colorMode is null.
	idxNoData = -1;
    }

    /**
     * Returns the name of edited color mode, or "EMPTY" if no color mode is edited
     */
    public String getColorModeName()
    {
	return colorMode == null ? "EMPTY" : colorMode.getName();
    }

    /**
     * 3 columns
     */
    @Override
    public int getColumnCount()
    {
	return 3;
    }

    /**
     * Column 0 holds colors, column 1 flags and column 2 descriptions.
     */
    @Override
    public Class< ? > getColumnClass(final int col)
    {
	switch (col)
	{
	    case 0:
		// The Class objects are looked up once and cached in static fields shared by all
		// instances.
		return colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass;
	    case 1:
		return booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
	    case 2:
		return stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass;
	}
	return null;
    }

    /**
     * Only columns 0 and 1 are editable.
     * 
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(final int row, final int col)
    {
	return col == 0 || col == 1;
    }

    /**
     * @return number of entries in the ColorMode, plus one for the NoData entry.
     */
    public int getRowCount()
    {
	return colorMode != null ? idxNoData + 1 : 0;
    }

    /**
     * @return (Color) displayColors[row] for column 0, (Boolean) displayFlags[row] for column 1, the description for column 2
     */
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
	switch (columnIndex)
	{
	    case 0:
		return displayColors[rowIndex];
	    case 1:
		return displayFlags[rowIndex];
	    case 2:
		if (rowIndex < colorMode.getNbColors()) { return colorMode.getDescription(rowIndex); }
		return noStateString;
	}
	throw new IllegalArgumentException("Unexpected columnIndex : " + columnIndex);
    }

    /**
     * Set displayColors[rowIndex] or displayFlags[rowIndex] with the object value (must be Color or Boolean)
     */
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex)
    {
	switch (columnIndex)
	{
	    case 0:
		displayColors[rowIndex] = (Color) value;
		// The NoData row has no slot in the ColorMode, so it lives only in the local arrays.
		if (rowIndex < idxNoData && displayFlags[rowIndex]) // No need to display Empty Map...
		    colorMode.setColor(rowIndex, (Color) value);
		break;
	    case 1:
		// Hiding a row sets a null color in the mode. displayColors keeps the chosen color, so
		// showing the row again restores it.
		displayFlags[rowIndex] = (Boolean) value;
		// Set the color according to the flag
		if (rowIndex < idxNoData) // Cannot Hide Empty Map...
		    if (displayFlags[rowIndex])
			colorMode.setColor(rowIndex, displayColors[rowIndex]);
		    else
			colorMode.setColor(rowIndex, null);
		break;
	    default:
		throw new IllegalArgumentException("Unexpected columnIndex : " + columnIndex);
	}
	// MiniMaterialFilterModel listens here and forwards every edit as a ChangeEvent.
	fireTableCellUpdated(rowIndex, columnIndex);
    }

    //----------------- MiniMaterialFilter Implementation  -------------------------

    /**
     * Returns the GroundState color. Null if no paint is done for this ground state.
     */
    public Color getGroundColor(final MiniMaterial minimaterial)
    {
	final MiniMaterialState miniMatState = minimaterial.getGroundState();
	// A material without this state uses the NoData row, and gets null (no paint) when that row is
	// hidden.
	if (miniMatState == null) // No data
	    return displayFlags[idxNoData] ? displayColors[idxNoData] : null;
	return colorMode.getStateColor(miniMatState);
    }

    /**
     * Returns the first MetaStable color. Null if no paint is done for this first metastable state.
     */
    public Color getFisrtMetastableColor(final MiniMaterial minimaterial)
    {
	// Test Metastable Color
	final MiniMaterialState miniMatState = minimaterial.getFirstMetastableState();
	// Same NoData rule as for the ground state.
	if (miniMatState == null) // No data
	    return displayFlags[idxNoData] ? displayColors[idxNoData] : null;
	return colorMode.getStateColor(miniMatState);
    }

    //-------------------------------------------------

    // Shortcut to prevent multiple Class.forName calls
    static Class colorClass;
    static Class booleanClass;
    static Class stringClass;

    /** Loads a class by name, rethrowing a missing class as NoClassDefFoundError */
    static Class loadClass(final String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (final ClassNotFoundException e)
	{
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

}
