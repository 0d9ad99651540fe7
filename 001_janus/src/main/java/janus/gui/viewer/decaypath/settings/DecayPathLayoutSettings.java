package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import org.brametro.settings.Settings;

/**
 * DecayPathLayoutSettings.
 */
public class DecayPathLayoutSettings extends AbstractSettings {
	/**
	 * Proton number increase constant.
	 */
	public static final int Z_INC = 1;
	/**
	 * Proton number decrease constant.
	 */
	public static final int Z_DEC = 2;
	/**
	 * Neutron number increase constant.
	 */
	public static final int N_INC = 3;
	/**
	 * Neutron number decrease constant.
	 */
	public static final int N_DEC = 4;
	/**
	 * Mass number increase constant.
	 */
	public static final int A_INC = 5;
	/**
	 * Mass number decrease constant.
	 */
	public static final int A_DEC = 6;
	/**
	 * Neutron number minus Proton number increase constant.
	 */
	public static final int N_MINUS_Z_INC = 7;
	/**
	 * Neutron number minus Proton number decrease constant.
	 */
	public static final int N_MINUS_Z_DEC = 8;
	/** X Axis. */
	private int xAxis;
	/** Y Axis. */
	private int yAxis;
	/** The minimum zoom value. */
	public static final double ZOOM_MIN = 5;
	/** The maximum zoom value. */
	public static final double ZOOM_MAX = 200;
	/** Zoom. */
	private double zoom;
	/** The minimum cell spacing value. */
	public static final double SPACING_MIN = 0;
	/** The maximum cell spacing value. */
	public static final double SPACING_MAX = 1;
	/** Cell spacing. */
	private double cellSpacing;

	/**
	 * Creates a new instance of DecayPathLayoutSettings.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 */
	public DecayPathLayoutSettings(AbstractSettings parentSettings) {
		// The codes 1 to 8 above pick the quantity and direction of each axis. The default puts N
		// minus Z, decreasing, on x and Z, decreasing, on y.
		super(parentSettings, "layout");
		xAxis = N_MINUS_Z_DEC;
		yAxis = Z_DEC;
		// The defaults lie inside ZOOM_MIN..ZOOM_MAX (5..200) and SPACING_MIN..SPACING_MAX (0..1).
		zoom = 50;
		cellSpacing = 0.2;
	}

	/**
	 * Creates a new instance of DecayPathLayoutSettings.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 * @param toCopy
	 *            Settings to copy.
	 */
	public DecayPathLayoutSettings(AbstractSettings parentSettings,
			DecayPathLayoutSettings toCopy) {
		super(parentSettings, toCopy);
		xAxis = toCopy.xAxis;
		yAxis = toCopy.yAxis;
		zoom = toCopy.zoom;
		cellSpacing = toCopy.cellSpacing;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// Stored ints are taken as they are, with no check that they are one of the codes Z_INC to
		// N_MINUS_Z_DEC.
		xAxis = Settings.getInt(prefix + "x");
		yAxis = Settings.getInt(prefix + "y");
		zoom = Settings.getDouble(prefix + "zoom");
		cellSpacing = Settings.getDouble(prefix + "spacing");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should end with '.'");
		Settings.setInt(prefix + "x", xAxis);
		Settings.setInt(prefix + "y", yAxis);
		Settings.setDouble(prefix + "zoom", zoom);
		Settings.setDouble(prefix + "spacing", cellSpacing);
	}

	/**
	 * Gets the X Axis.
	 * 
	 * @return X Axis.
	 */
	public int getXAxis() {
		return xAxis;
	}

	/**
	 * Sets the X Axis.
	 * 
	 * @param xAxis
	 *            X Axis to set.
	 */
	public void setXAxis(int xAxis) {
		this.xAxis = xAxis;
		firePropertyChange("xAxis", xAxis);
	}

	/**
	 * Gets the Y Axis.
	 * 
	 * @return Y Axis.
	 */
	public int getYAxis() {
		return yAxis;
	}

	/**
	 * Sets the Y Axis.
	 * 
	 * @param yAxis
	 *            Y Axis to set.
	 */
	public void setYAxis(int yAxis) {
		this.yAxis = yAxis;
		firePropertyChange("yAxis", yAxis);
	}

	/**
	 * Gets the Zoom.
	 * 
	 * @return Zoom.
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * Sets the Zoom.
	 * 
	 * @param zoom
	 *            Zoom to set.
	 */
	public void setZoom(double zoom) {
		// The value is stored as given, and ZOOM_MIN and ZOOM_MAX are not applied here.
		// setCellSpacing treats its bounds the same way.
		this.zoom = zoom;
		firePropertyChange("zoom", zoom);
	}

	/**
	 * Gets the CellSpacing.
	 * 
	 * @return CellSpacing.
	 */
	public double getCellSpacing() {
		return cellSpacing;
	}

	/**
	 * Sets the CellSpacing.
	 * 
	 * @param cellSpacing
	 *            CellSpacing to set.
	 */
	public void setCellSpacing(double cellSpacing) {
		this.cellSpacing = cellSpacing;
		firePropertyChange("cellSpacing", cellSpacing);
	}

	/**
	 * Sets the axis.
	 * 
	 * @param xAxis
	 *            X Axis.
	 * @param yAxis
	 *            Y Axis.
	 */
	public void setXYAxis(int xAxis, int yAxis) {
		// Both fields are assigned before the event, so a listener reacting to it reads the new
		// pair together.
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		firePropertyChange("xAxis", xAxis);
	}
}
