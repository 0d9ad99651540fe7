package janus.gui.chart.colors;

import janus.database.minimaterials.MiniMaterial;

import java.awt.Color;

/**
 * Interface for MiniChart decorator.
 * 
 */
public interface MiniMaterialFilter
{
	/**
	 * Returns the GroundState color. Null if no paint is done for this ground state.
	 */
	Color getGroundColor(MiniMaterial material);

	/**
	 * Returns the First Metastable color. Null if no paint is done for this first metastable state.
	 */
	Color getFisrtMetastableColor(MiniMaterial material);
}
