/*
 * Gives a tabled layer its render property; newInstance returns a new, empty TableProperty on
 * every call.
 */
package janus.view.table;

import janus.view.RenderProperty;

/**
 * Render property of a tabled layer. A table has nothing to set beyond what every render
 * property has.
 */
public class TableProperty extends RenderProperty {

    public RenderProperty newInstance() {
	return new TableProperty();
    }
}
