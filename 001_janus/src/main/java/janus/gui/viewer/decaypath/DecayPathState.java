/*
 * Holds what one decay path viewer shows: a single refs value, the decay path, the current
 * DecayPathSettings and a string manager registered for those refs. It listens to the current
 * settings object. Each property change from that object, and each replacement of it through
 * setSettings, becomes a settings-changed event for registered DecayPathListeners.
 */
package janus.gui.viewer.decaypath;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.common.ViewerState;
import janus.gui.viewer.decaypath.settings.DecayPathSettings;
import janus.gui.viewer.decaypath.settings.DecayPathViewerAvailableSettings;
import janus.view.decaypath.DecayPath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

public class DecayPathState implements ViewerState, PropertyChangeListener
{
	private final AbsoluteRefs refs;
	private final DecayPath decayPath;

	private DecayPathSettings settings;
	private DecayPathViewerStringManager stringsManager;
	private DecayPathEventSender decayPathEventSender;

	public DecayPathState(AbsoluteRefs refs, DecayPath decayPath)
	{
		this.refs = refs;
		this.decayPath = decayPath;

		// The sender is created before this object registers with the settings below, because
		// propertyChange forwards through it.
		decayPathEventSender = new DecayPathEventSender(this);

		stringsManager = new DecayPathViewerStringManager();
		stringsManager.addProducer(refs, "Decay path");

		settings = DecayPathViewerAvailableSettings.getInstance().getLastSelectedSettings();
		settings.addPropertyChangeListener(this);
	}

	public DecayPathViewerStringManager getStringsManager()
	{
		return stringsManager;
	}

	public DecayPathSettings getSettings()
	{
		return settings;
	}

	/**
	 * Unregisters from the old settings so its later changes no longer raise events here, then
	 * registers with the new one and fires once. A null argument is stored and then dereferenced,
	 * which throws NullPointerException.
	 */
	public void setSettings(DecayPathSettings settings)
	{
		if (this.settings != null)
			this.settings.removePropertyChangeListener(this);
		this.settings = settings;
		this.settings.addPropertyChangeListener(this);
		decayPathEventSender.fireSettingsChanged();
	}

	public Set getDisplayedRefs()
	{
		return Collections.singleton(refs);
	}

	public boolean isDisplaying(AbsoluteRefs refs)
	{
		return this.refs.equals(refs);
	}

	public DecayPath getDecayPath()
	{
		return decayPath;
	}

	public void addDecayPathListener(DecayPathListener aListener)
	{
		decayPathEventSender.addListener(aListener);
	}

	public void removeDecayPathListener(DecayPathListener aListener)
	{
		decayPathEventSender.removeListener(aListener);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		//event from settings
		decayPathEventSender.fireSettingsChanged();
	}
}
