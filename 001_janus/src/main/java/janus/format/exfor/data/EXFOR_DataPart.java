/*
 * Plots one headings group of a data set against one independent variable. Every query goes
 * through getRows, which asks the parent's table for the rows that match the fixed values of the
 * variables not on the x axis. getRows keeps only rows having both an x and a y value. Ranges,
 * available values and the plot itself are then read from those rows through the x group and the y
 * group; the y group is found again by family in the parent's variables. The part holds no rows of
 * its own.
 */
package janus.format.exfor.data;

import janus.data.DataLeaf;
import janus.data.DataVariableValues;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.format.exfor.EXFOR_Units;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * One group of headings of an EXFOR data set (DATA, MONIT...) plotted against the independent
 * variables of the data set (EN, ANG...): points with their uncertainties. The variables not on
 * the x axis select the rows having their fixed values.
 */
public class EXFOR_DataPart extends DataLeaf implements PlotProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_Data parent;
	/** Family of the plotted group */
	private String family;

	public EXFOR_DataPart(EXFOR_Data parent, EXFOR_DataPartId id, String family) {
		super(id);
		this.parent = parent;
		this.family = family;
	}

	public EXFOR_Data getParentEXFOR_Data() {
		return parent;
	}

	public EXFOR_DataPartId getEXFOR_DataPartId() {
		return (EXFOR_DataPartId) getDataId();
	}

	/**
	 * The group of headings giving the plotted (y) values.
	 */
	public EXFOR_DataVariables.HeadingsGroup getYHeadingsGroup() {
		// Dependent groups are searched first, then the others, and the first group of the same
		// family is returned. A family with no group throws IllegalStateException.
		List groups = new ArrayList(parent.getVariables().getGroupsDependant());
		groups.addAll(parent.getVariables().getGroupsOther());
		for (Iterator it = groups.iterator(); it.hasNext();) {
			EXFOR_DataVariables.HeadingsGroup group = (EXFOR_DataVariables.HeadingsGroup) it.next();
			if (group.getFamily().equals(family))
				return group;
		}
		throw new IllegalStateException("No group " + family);
	}

	// ***********************************************************************
	// Plot
	// ***********************************************************************

	public PlotType getPlotTypeNeeded() throws PlottingException {
		Variable[] xVariables = parent.getVariables().getIndependantVariables();
		// A data set with no independent variable has no x axis, so it fails with
		// PlottingException instead of yielding a plot type.
		if (xVariables.length == 0)
			throw new PlottingException("No independent variable in " + getEXFOR_DataPartId().toShortString());
		EXFOR_Reaction reaction = parent.getDescribedReaction(getYHeadingsGroup());
		// The y dimension is named after the reaction the group describes. When there is no single
		// reaction, getDescribedReaction gives null and the main heading code is used.
		String name = reaction != null ? reaction.getPhysDimensionName() : getEXFOR_DataPartId().getMainHeadingCodeStr();
		PlotType result = new PlotType(xVariables, new PhysDimension(name, getYUnit()));
		result.setTitle(getEXFOR_DataPartId().toShortString());
		return result;
	}

	private Unit getYUnit() {
		EXFOR_DataColumn column = parent.getDataTable().getColumn(getYHeadingsGroup().getMainHeading());
		Unit result = EXFOR_Units.getUnit(column.getUnit());
		// A unit code that EXFOR_Units gives no unit for falls back to a dimensionless unit rather
		// than failing.
		return result != null ? result : Unit.DIMENSIONLESS;
	}

	public PlotProperty getDefaultPlotProperty() {
		boolean yErrors = false;
		for (Iterator it = getYHeadingsGroup().getHeadingMembers().iterator(); it.hasNext();)
			yErrors |= ((EXFOR_DataVariables.HeadingMember) it.next()).getHeadingCode().getVariableType() == '9';
		return new PonctualPlotProperty(false, yErrors);
	}

	public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
		TreeSet values = getValues(dataParams, v);
		return new DataVariableValues((AbstractValue[]) values.toArray(new AbstractValue[values.size()]));
	}

	/**
	 * The smallest available value, null if none.
	 */
	public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
		TreeSet values = getValues(dataParams, v);
		return values.isEmpty() ? null : (AbstractValue) values.first();
	}

	/**
	 * The values of the variable in the rows having the fixed values of the other variables,
	 * sorted, each once.
	 */
	private TreeSet getValues(RenderingDataParameters dataParams, Variable v) {
		// The TreeSet sorts the values and drops duplicates. For example, rows with EN 2, 1 and 2
		// under a fixed ANG give 1 then 2, which makes first() in getVariablePreferredValue the
		// smallest value. v itself is not fixed, because getRows leaves its axis variable free.
		TreeSet result = new TreeSet();
		EXFOR_DataVariables.HeadingsGroup group = parent.getVariables().getHeadingsGroupOfVariable(v);
		for (Iterator it = getRows(dataParams, v).iterator(); it.hasNext();)
			result.add(group.getMainVariableValue((EXFOR_DataTable.Row) it.next()));
		return result;
	}

	public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
		// The viewer forms never drop non-positive values. The plotter forms follow the plotter's
		// only-positive setting for each axis.
		return getXRange(viewerParams.getXVariable(), dataParams, false);
	}

	public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
		return getXRange(plotterParams.getXVariable(), dataParams, plotterParams.displayOnlyPositiveXValues());
	}

	public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(plotterParams.getXVariable(), dataParams, xRange, plotterParams.displayOnlyPositiveYValues());
	}

	public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) {
		return getYRange(viewerParams.getXVariable(), dataParams, xRange, false);
	}

	/**
	 * Range of the y values of the rows whose x value is in xRange (all rows if null or empty).
	 */
	private ValueRange getYRange(Variable x, RenderingDataParameters dataParams, ValueRange xRange, boolean onlyPositive) {
		EXFOR_DataVariables.HeadingsGroup xGroup = parent.getVariables().getHeadingsGroupOfVariable(x);
		ValueRange.Builder builder = new ValueRange.Builder(onlyPositive);
		for (Iterator it = getRows(dataParams, x).iterator(); it.hasNext();) {
			EXFOR_DataTable.Row row = (EXFOR_DataTable.Row) it.next();
			// A null or empty xRange keeps every row. Otherwise a row counts only if its x value
			// lies in the range, so the y range follows the selected part of the x axis.
			if (xRange == null || xRange.isEmpty() || xRange.isInRange(xGroup.getMainVariableValue(row)))
				builder.addInRange(getYHeadingsGroup().getMainVariableValue(row));
		}
		return builder.getResult();
	}

	/**
	 * Points of the rows within the x range of the plotter, with the uncertainties of the y
	 * values when the group has some.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		Variable x = plotterParams.getXVariable();
		EXFOR_DataVariables.HeadingsGroup xGroup = parent.getVariables().getHeadingsGroupOfVariable(x);
		EXFOR_DataVariables.HeadingsGroup yGroup = getYHeadingsGroup();
		ValueRange xRange = plotterParams.getXRange();
		List xs = new ArrayList();
		List ys = new ArrayList();
		List dys = new ArrayList();
		boolean errors = false;
		for (Iterator it = getRows(dataParams, x).iterator(); it.hasNext();) {
			EXFOR_DataTable.Row row = (EXFOR_DataTable.Row) it.next();
			AbstractValue xValue = xGroup.getMainVariableValue(row);
			// This is the same x filter as in getYRange, so the plotted points and the automatic y
			// range cover the same rows.
			if (xRange != null && !xRange.isEmpty() && !xRange.isInRange(xValue))
				continue;
			AbstractValue dy = yGroup.getMainErrorValue(row);
			// Errors are passed only if at least one row has one. In that case dys holds null for
			// rows without an error, which keeps it aligned with xs and ys. If no row has an
			// error, null is passed instead of the array.
			errors |= dy != null;
			xs.add(xValue);
			ys.add(yGroup.getMainVariableValue(row));
			dys.add(dy);
		}
		AbstractValue[] type = new AbstractValue[0];
		return new PonctualPlot((AbstractValue[]) xs.toArray(type), (AbstractValue[]) ys.toArray(type), null, errors ? (AbstractValue[]) dys
				.toArray(type) : null);
	}

	private ValueRange getXRange(Variable x, RenderingDataParameters dataParams, boolean onlyPositive) {
		EXFOR_DataVariables.HeadingsGroup xGroup = parent.getVariables().getHeadingsGroupOfVariable(x);
		ValueRange.Builder builder = new ValueRange.Builder(onlyPositive);
		for (Iterator it = getRows(dataParams, x).iterator(); it.hasNext();)
			builder.addInRange(xGroup.getMainVariableValue((EXFOR_DataTable.Row) it.next()));
		return builder.getResult();
	}

	/**
	 * The rows having a y value and an x value, and the fixed values of the other variables.
	 */
	private List getRows(RenderingDataParameters dataParams, Variable x) {
		EXFOR_DataVariables variables = parent.getVariables();
		Variable[] vars = variables.getIndependantVariables();
		// groups[i] is the group of vars[i], so the index given to fixValue below names the same
		// variable in the query.
		EXFOR_DataVariables.HeadingsGroup[] groups = new EXFOR_DataVariables.HeadingsGroup[vars.length];
		for (int i = 0; i < vars.length; i++)
			groups[i] = variables.getHeadingsGroupOfVariable(vars[i]);
		EXFOR_DataTableVariableValuesQuery query = new EXFOR_DataTableVariableValuesQuery(groups);
		for (int i = 0; i < vars.length; i++) {
			// The x variable is never fixed, even when the parameters hold a value for it, so its
			// rows span the axis. Other variables are fixed only when the parameters say so.
			if (!vars[i].equals(x) && dataParams.isVariableFixed(vars[i]))
				query.fixValue(i, dataParams.getVariableFixedValue(vars[i]));
		}
		EXFOR_DataVariables.HeadingsGroup xGroup = variables.getHeadingsGroupOfVariable(x);
		EXFOR_DataVariables.HeadingsGroup yGroup = getYHeadingsGroup();
		List result = new ArrayList();
		for (EXFOR_DataTable.RowsIterator it = parent.getDataTable().rowsIterator(query); it.hasNext();) {
			EXFOR_DataTable.Row row = it.nextRow();
			// A null x group means x is not a variable of the data set, and then only the y value
			// is required.
			if (yGroup.getMainVariableValue(row) != null && (xGroup == null || xGroup.getMainVariableValue(row) != null))
				result.add(row);
		}
		return result;
	}
}
