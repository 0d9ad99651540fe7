/*
 * Describes what a table producer needs from a tabler. RenderType holds the x variables, and the
 * exclusive flag adds a further condition that isCompatible checks before one tabler may show
 * several data.
 */
package janus.view.table;

import janus.data.Variable;
import janus.view.RenderType;

/**
 * What a table producer needs from a tabler: its x variables and whether it must have a tabler of
 * its own.
 */
public class TableType extends RenderType {

    /**
     * An exclusive table is shown alone: its rows are not merged with those of other data.
     */
    private final boolean exclusive;

    /**
     * Wraps the single variable in a one-element array and uses the array constructor.
     */
    public TableType(Variable xVariable, boolean exclusive) {
	this(new Variable[] { xVariable }, exclusive);
    }

    public TableType(Variable[] xVariables, boolean exclusive) {
	super(xVariables);
	this.exclusive = exclusive;
    }

    /**
     * A tabler made for this type can show data of the other type when neither is exclusive and
     * both have the same x axis variables.
     */
    public boolean isCompatible(TableType other) {
	// Exclusive on either side refuses sharing, even when the x axes match.
	return !exclusive && !other.exclusive && isSameXAxis(other);
    }
}
