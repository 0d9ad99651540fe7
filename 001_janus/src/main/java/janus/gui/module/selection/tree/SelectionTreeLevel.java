/*
 * Defines the fixed selection-tree levels, each as an int depth constant and a shared instance,
 * from the connection base down to the first data level. The private constructor limits instances
 * to these constants, and equals and hashCode compare only the depth. toString gives the label for
 * each level.
 */
package janus.gui.module.selection.tree;

/**
 * A level of the selection tree, identified by its depth.
 * The known levels are available as constants.
 */
public class SelectionTreeLevel {

	public final static int BASE = 0;
	public final static int DATATYPE = 1;
	public final static int DATASET = 2;
	public final static int CATEGORY = 3;
	public final static int MATERIAL = 4;
	public final static int DATABLOCK = 5;
	public final static int DATA_0 = 6;

	/**
	 * Shared instances that SelectionTreeOrder arranges to set the display order of the levels.
	 */
	public final static SelectionTreeLevel BASE_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.BASE);
	public final static SelectionTreeLevel DATATYPE_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.DATATYPE);
	public final static SelectionTreeLevel DATASET_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.DATASET);
	public final static SelectionTreeLevel CATEGORY_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.CATEGORY);
	public final static SelectionTreeLevel MATERIAL_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.MATERIAL);
	public final static SelectionTreeLevel DATABLOCK_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.DATABLOCK);
	public final static SelectionTreeLevel DATA_0_LEVEL = new SelectionTreeLevel(SelectionTreeLevel.DATA_0);

	private final int level;

	/**
	 * Instantiates a new selection tree level.
	 * 
	 * @param level
	 *            the level
	 */
	private SelectionTreeLevel(int level) {
		this.level = level;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof SelectionTreeLevel) || o == null) {
			return false;
		}

		SelectionTreeLevel other = (SelectionTreeLevel)o;
		return (other.level == this.level);
	}

	@Override
	public int hashCode() {
		return level;
	}

	public int getDepth() {
		return level;
	}

	@Override
	public String toString() {
		switch (level) {

			case BASE:
				return "Base";

			case DATATYPE:
				return "Datatype (Radioactive, Interaction,...)";

			case DATASET:
				return "Evaluation (JEF-2.2, JEFF-3.1,...)";

			case CATEGORY:
				return "Category (Cross, Angular,...)";

			case MATERIAL:
				return "Material";

			case DATABLOCK:
				return "Reaction";

			case DATA_0:
				return "Data";

			default:
				// Depths past DATA_0 are numbered from it: for example, depth 8 would read "Data
				// #2".
				return "Data #" + (level - 6);
		}
	}
}
