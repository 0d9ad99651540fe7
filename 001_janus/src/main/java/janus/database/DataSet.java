/*
 * Read access to one dataset: its own id, the set of its category ids, a presence test, and lookup
 * of a category by id, each able to throw BaseException.
 */
package janus.database;

import java.util.Set;

/**
 * The dataset level of a base (a library or an evaluation), holding categories.
 */
public interface DataSet extends DatabaseLevel {

	public DataSetId getDatasetId();

	/**
	 * @return the ids of the categories of this dataset, never null
	 */
	public Set getCategoriesIds() throws BaseException;

	public boolean isCategoryPresent(CategoryId categoryId) throws BaseException;

	/**
	 * @throws BaseException if the category is not present
	 */
	public Category getCategory(CategoryId categoryId) throws BaseException;

}
