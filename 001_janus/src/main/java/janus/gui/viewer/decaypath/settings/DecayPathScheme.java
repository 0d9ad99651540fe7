package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.BoxSettings;

/**
 * DecayPathScheme.
 */
public class DecayPathScheme extends AbstractSettings {
	/** Page box. */
	private final BoxSettings pageBox;
	/** Title box. */
	private final DecayPathTitleBoxSettings titleBox;
	/** Layout. */
	private final DecayPathLayoutSettings layout;
	/** Cells. */
	private final DecayPathCellsSettings cells;
	/** Arrows. */
	private final DecayPathArrowsSettings arrows;
	/** Branching scale. */
	private final DecayPathColorScaleBranching colorScaleBranching;
	/** Decay scale. */
	private final DecayPathColorScaleDecay colorScaleDecay;
	/** Continuous scale. */
	private final DecayPathColorScaleHalfLifeContinuous colorScaleHalfLifeContinuous;
	/** Discrete scale. */
	private final DecayPathColorScaleHalfLifeDiscrete colorScaleHalfLifeDiscrete;

	/**
	 * Creates a new instance of DecayPathScheme.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 */
	@SuppressWarnings("LeakingThisInConstructor")
	public DecayPathScheme(DecayPathSettings parentSettings) {
		// Children receive this as their parent before construction finishes, so any child
		// constructor sees later child fields of this scheme still null.
		super(parentSettings, "scheme");
		pageBox = new BoxSettings(this, "pageBox");
		titleBox = new DecayPathTitleBoxSettings(this, "titleBox");
		layout = new DecayPathLayoutSettings(this);
		cells = new DecayPathCellsSettings(this);
		arrows = new DecayPathArrowsSettings(this);
		colorScaleBranching = new DecayPathColorScaleBranching(this);
		colorScaleDecay = new DecayPathColorScaleDecay(this);
		colorScaleHalfLifeContinuous = new DecayPathColorScaleHalfLifeContinuous(this);
		colorScaleHalfLifeDiscrete = new DecayPathColorScaleHalfLifeDiscrete(this);
	}

	/**
	 * Creates a new instance of DecayPathScheme.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 * @param toCopy
	 *            Settings to copy.
	 */
	public DecayPathScheme(DecayPathSettings parentSettings, DecayPathScheme toCopy) {
		// Every child is rebuilt from its counterpart in toCopy with this scheme as parent, so the
		// copy owns its own child objects.
		super(parentSettings, "scheme");
		pageBox = new BoxSettings(this, toCopy.pageBox);
		titleBox = new DecayPathTitleBoxSettings(this, toCopy.titleBox);
		layout = new DecayPathLayoutSettings(this, toCopy.layout);
		cells = new DecayPathCellsSettings(this, toCopy.cells);
		arrows = new DecayPathArrowsSettings(this, toCopy.arrows);
		colorScaleBranching = new DecayPathColorScaleBranching(this, toCopy.colorScaleBranching);
		colorScaleDecay = new DecayPathColorScaleDecay(this, toCopy.colorScaleDecay);
		colorScaleHalfLifeContinuous = new DecayPathColorScaleHalfLifeContinuous(
				this, toCopy.colorScaleHalfLifeContinuous);
		colorScaleHalfLifeDiscrete = new DecayPathColorScaleHalfLifeDiscrete(
				this, toCopy.colorScaleHalfLifeDiscrete);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// These segments define the stored key layout, e.g.
		// "decaypathviewer.<key>.scheme.colors.halfLifeContinuous.value.min". They differ from the
		// names the children pass to their parents, and renaming one leaves earlier stored values
		// unread.
		pageBox.initializeFromSettings(prefix + "pageBox."); // NOI18N
		titleBox.initializeFromSettings(prefix + "titleBox."); // NOI18N
		layout.initializeFromSettings(prefix + "layout."); // NOI18N
		cells.initializeFromSettings(prefix + "cells."); // NOI18N
		arrows.initializeFromSettings(prefix + "arrows."); // NOI18N
		colorScaleBranching.initializeFromSettings(prefix + "colors.branching."); // NOI18N
		colorScaleDecay.initializeFromSettings(prefix + "colors.decay."); // NOI18N
		// The layout and color-scale children reject a prefix without a trailing '.', so every
		// segment here keeps the dot.
		colorScaleHalfLifeContinuous.initializeFromSettings(prefix + "colors.halfLifeContinuous.");
		colorScaleHalfLifeDiscrete.initializeFromSettings(prefix + "colors.halfLifeDiscrete."); // NOI18N
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// These must use the same segments as initializeFromSettings, or stored values are not
		// found on the next load.
		pageBox.storeSettings(prefix + "pageBox."); // NOI18N
		titleBox.storeSettings(prefix + "titleBox."); // NOI18N
		layout.storeSettings(prefix + "layout."); // NOI18N
		cells.storeSettings(prefix + "cells."); // NOI18N
		arrows.storeSettings(prefix + "arrows."); // NOI18N
		colorScaleBranching.storeSettings(prefix + "colors.branching."); // NOI18N
		colorScaleDecay.storeSettings(prefix + "colors.decay."); // NOI18N
		colorScaleHalfLifeContinuous.storeSettings(prefix + "colors.halfLifeContinuous.");
		colorScaleHalfLifeDiscrete.storeSettings(prefix + "colors.halfLifeDiscrete."); // NOI18N
	}

	/**
	 * Gets the page box.
	 * 
	 * @return Page box.
	 */
	public BoxSettings getPageBox() {
		return pageBox;
	}

	/**
	 * Gets the title box.
	 * 
	 * @return title box.
	 */
	public DecayPathTitleBoxSettings getTitleBox() {
		return titleBox;
	}

	/**
	 * Gets the layout.
	 * 
	 * @return Layout.
	 */
	public DecayPathLayoutSettings getLayout() {
		return layout;
	}

	/**
	 * Gets the cells.
	 * 
	 * @return Cells.
	 */
	public DecayPathCellsSettings getCells() {
		return cells;
	}

	/**
	 * Gets the arrows.
	 * 
	 * @return Arrows.
	 */
	public DecayPathArrowsSettings getArrows() {
		return arrows;
	}

	/**
	 * Gets the branching color scale.
	 * 
	 * @return Branching color scale.
	 */
	public DecayPathColorScaleBranching getColorScaleBranching() {
		return colorScaleBranching;
	}

	/**
	 * Gets the decay color scale.
	 * 
	 * @return Decay color scale.
	 */
	public DecayPathColorScaleDecay getColorScaleDecay() {
		return colorScaleDecay;
	}

	/**
	 * Gets the continuous color scale.
	 * 
	 * @return Continuous color scale.
	 */
	public DecayPathColorScaleHalfLifeContinuous getColorScaleHalfLifeContinuous() {
		return colorScaleHalfLifeContinuous;
	}

	/**
	 * Gets the discrete color scale.
	 * 
	 * @return Discrete color scale.
	 */
	public DecayPathColorScaleHalfLifeDiscrete getColorScaleHalfLifeDiscrete() {
		return colorScaleHalfLifeDiscrete;
	}

}
