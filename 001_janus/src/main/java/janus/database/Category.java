/*
 * Category level of a base, between the base and its materials: it lists material ids, tests and
 * fetches a material by id, and builds a material chart.
 */
package janus.database;

import java.util.Set;

/**
 * The category level of a base (cross sections, decay data...), holding materials.
 */
public interface Category extends DatabaseLevel {

	public CategoryId getCategoryId();

	/**
	 * @return the ids of the materials of this category, never null
	 */
	public Set getMaterialsIds() throws BaseException;

	/**
	 * Lets callers test for a material before getMaterial, which throws for one that is absent.
	 */
	public boolean isMaterialPresent(MaterialId materialId) throws BaseException;

	/**
	 * @throws BaseException if the material is not present
	 */
	public Material getMaterial(MaterialId materialId) throws BaseException;

	/**
	 * @return the chart of the materials of this category
	 */
	public MiniMaterialMatrix getMiniMaterialMatrix() throws BaseException;

}
