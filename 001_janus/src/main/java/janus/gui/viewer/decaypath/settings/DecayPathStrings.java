package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;

/**
 * DecayPathStrings.
 */
public class DecayPathStrings extends AbstractSettings {
	/** Title. */
	private TextSettings title;
	/** Arrow text. */
	private DecayPathArrowsTextSettings arrows;

	/**
	 * Creates a new instance of DecayPathStrings.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 */
	@SuppressWarnings("LeakingThisInConstructor")
	public DecayPathStrings(AbstractSettings parentSettings) {
		super(parentSettings, "strings");
		title = new TextSettings(this, "title"); // NOI18N
		arrows = new DecayPathArrowsTextSettings(this);
		// New instances start with an automatic title from a template holding ${dataset} and
		// ${material}. The copy constructor takes the title state from toCopy instead.
		title.setAutomatic(true);
		title.setAutomaticTemplate("${dataset} ${material} decay path");
	}

	/**
	 * Creates a new instance of DecayPathStrings.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 * @param toCopy
	 *            Settings to copy.
	 */
	public DecayPathStrings(AbstractSettings parentSettings, DecayPathStrings toCopy) {
		super(parentSettings, toCopy);
		// New title and arrows objects are built from toCopy's children with this as parent,
		// rather than reusing them.
		title = new TextSettings(this, toCopy.title);
		arrows = new DecayPathArrowsTextSettings(this, toCopy.arrows);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// The sub-keys are "title." and "arrows." under the strings prefix, and storeSettings uses
		// the same pair.
		title.initializeFromSettings(prefix + "title."); // NOI18N
		arrows.initializeFromSettings(prefix + "arrows."); // NOI18N
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		title.storeSettings(prefix + "title."); // NOI18N
		arrows.storeSettings(prefix + "arrows."); // NOI18N
	}

	/**
	 * Gets the Title.
	 * 
	 * @return Title.
	 */
	public TextSettings getTitle() {
		return title;
	}

	/**
	 * Sets the Title.
	 * 
	 * @param newTitle
	 *            Title to set.
	 */
	public void setTitle(TextSettings newTitle) {
		// This replaces the whole object, and the event carries the new one.
		this.title = newTitle;
		firePropertyChange("title", newTitle);
	}

	public DecayPathArrowsTextSettings getArrows() {
		return arrows;
	}

	public void setArrows(DecayPathArrowsTextSettings arrows) {
		this.arrows = arrows;
		firePropertyChange("arrows", arrows);
	}

}
