/*
 * Checks TableType. A prohibited variable is dropped from the x-axis candidates and from the
 * preferred x variable. isCompatible holds only between non-exclusive types over the same
 * variables.
 */
package janus.view.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.Variable;

import org.junit.Test;

public class TableTypeTest {

    @Test
    public void prohibitedVariableIsNeverOnTheXAxis() {
	TableType resonances = new TableType(new Variable[] { Variable.T, Variable.E }, true);
	resonances.setXAxisProhibitedVariable(Variable.T);
	assertArrayEquals(new Variable[] { Variable.E }, resonances.getXAxisVariables());
	assertEquals(Variable.E, resonances.getPreferedXVariable());
    }

    @Test
    public void onlyNonExclusiveTypesOnTheSameAxesShareATabler() {
	// Equal variables are not enough: the other type must also be non-exclusive, and a different
	// variable list breaks compatibility.
	TableType xs = new TableType(Variable.E, false);
	assertTrue(xs.isCompatible(new TableType(Variable.E, false)));
	assertFalse(xs.isCompatible(new TableType(Variable.E, true)));
	assertFalse(xs.isCompatible(new TableType(new Variable[] { Variable.E, Variable.MU }, false)));
    }
}
