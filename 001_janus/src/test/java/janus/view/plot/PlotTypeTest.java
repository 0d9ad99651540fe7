/*
 * Checks PlotType.isCompatible. Two plot types share a plotter only when they have the same
 * variable and the same quantity name, in homogeneous units. A unit of another family or a
 * different quantity name breaks compatibility.
 */
package janus.view.plot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.Unit;

import org.junit.Test;

public class PlotTypeTest {

    @Test
    public void samePlotterForTheSameQuantityInHomogeneousUnits() {
	PlotType barns = new PlotType(Variable.E, new PhysDimension("Cross section", NuclearUnit.BARN));
	// mb is the barn with a prefix, so the units are homogeneous.
	assertTrue(barns.isCompatible(
		new PlotType(Variable.E, new PhysDimension("Cross section", Prefix.MILLI.unit(NuclearUnit.BARN)))));
	assertFalse(barns.isCompatible(new PlotType(Variable.E, new PhysDimension("Cross section", Unit.PERCENT))));
	assertFalse(barns.isCompatible(new PlotType(Variable.E, new PhysDimension("Heating", NuclearUnit.BARN))));
    }
}
