/*
 * Base of every settings node: a subclass keeps its values in fields, copies them in a copy
 * constructor, reads and writes them through initializeFromSettings and storeSettings, and calls
 * firePropertyChange from each setter. Listeners live in a PropertyChangeSupport made on first
 * registration, and each change climbs parent by parent, every step putting the child's name in
 * front of the property name.
 */
package janus.gui.viewer.common.settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A node of a tree of viewer settings. Each node stores its values in the application settings
 * ({@link org.brametro.settings.Settings}) under a prefix ending with '.', and sends a property
 * change for every value set. The change is sent by the node, then by its parent under the name
 * "node.property" (for example "scheme.cells.style" at the root), so a listener of the root
 * hears every change of the tree.
 */
public abstract class AbstractSettings
{
	/** The parent node, null for a root. */
	private final AbstractSettings parentSettings;
	/** Name of this node in its parent, prefixed to the property names sent to the parent. */
	private final String propertiesPrefix;

	/**
	 * Made lazily and guarded by the node's monitor; it stays null on nodes nobody listens to,
	 * which then only pass changes upward.
	 */
	private transient PropertyChangeSupport propertyChangeSupport;

	public AbstractSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		this.parentSettings = parentSettings;
		this.propertiesPrefix = propertiesPrefix;
	}

	/**
	 * A copy constructor: the new node takes the name of the copied one. Subclasses copy the
	 * values; listeners are not copied.
	 */
	public AbstractSettings(AbstractSettings parentSettings, AbstractSettings toCopy)
	{
		this(parentSettings, toCopy.propertiesPrefix);
	}

	/**
	 * Loads the values stored under the prefix.
	 * 
	 * @param prefix ends with '.'
	 */
	public abstract void initializeFromSettings(String prefix);

	/**
	 * Stores the values under the prefix.
	 * 
	 * @param prefix ends with '.'
	 */
	public abstract void storeSettings(String prefix);

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (propertyChangeSupport == null)
			propertyChangeSupport = new PropertyChangeSupport(this);
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (propertyChangeSupport != null)
			propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Sends the change to the listeners of this node, then of its ancestors. The old value is not
	 * known, so every call is sent.
	 */
	protected void firePropertyChange(String propertyName, Object newValue)
	{
		PropertyChangeSupport support;
		// The support is read under the lock but fired outside it, so listeners that register
		// others or set further values run without this monitor held.
		synchronized (this)
		{
			support = propertyChangeSupport;
		}
		if (support != null)
			support.firePropertyChange(propertyName, null, newValue);
		if (parentSettings != null)
			parentSettings.firePropertyChange(propertiesPrefix + "." + propertyName, newValue);
	}

	protected void firePropertyChange(String propertyName, int newValue)
	{
		// Primitive overloads box the value and then follow the same path as the Object version.
		firePropertyChange(propertyName, new Integer(newValue));
	}

	protected void firePropertyChange(String propertyName, double newValue)
	{
		firePropertyChange(propertyName, new Double(newValue));
	}

	protected void firePropertyChange(String propertyName, boolean newValue)
	{
		firePropertyChange(propertyName, Boolean.valueOf(newValue));
	}
}
