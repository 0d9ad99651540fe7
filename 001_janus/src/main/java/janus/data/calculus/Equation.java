/*
 * Holds everything needed to compute a named equation: the compiled tree, the x dimensions and y
 * unit of the result, and how operand ranges are combined. Every field is final; the array and the
 * map are stored as given.
 */
package janus.data.calculus;

import janus.data.VariableDimension;
import janus.math.units.Unit;

import java.io.Serializable;
import java.util.Map;

/**
 * A named equation, compiled and resolved (unit, variables, ranges), ready to be computed on
 * operands found from an anchor.
 */
public class Equation implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final String name;
	private final VariableDimension[] xDimensions;
	private final Unit yUnit;
	private final EquationCompiler.Node rootNode;
	/** 1: intersection of ranges, 2: union of ranges, 3: given ranges (see EquationResolverFunction). */
	private final int rangesMethod;
	/** Variable -> DoubleRange, for ranges method 3, else null. */
	private final Map rangesMap;
	/** Value of an operand outside its range (methods 2 and 3). */
	private final double outsideValue;

	public Equation(String name, VariableDimension[] xDimensions, Unit yUnit, EquationCompiler.Node rootNode,
			int rangesMethod, Map rangesMap, double outsideValue) {
		this.name = name;
		this.xDimensions = xDimensions;
		this.yUnit = yUnit;
		this.rootNode = rootNode;
		this.rangesMethod = rangesMethod;
		this.rangesMap = rangesMap;
		this.outsideValue = outsideValue;
	}

	public String getName() {
		return name;
	}

	public VariableDimension[] getXDimensions() {
		return xDimensions;
	}

	public Unit getYUnit() {
		return yUnit;
	}

	/**
	 * DataFunctionEquationProducer walks this tree in postfix order to collect the operand refs.
	 */
	public EquationCompiler.Node getRootNode() {
		return rootNode;
	}

	public int getRangesMethod() {
		return rangesMethod;
	}

	public Map getRangesMap() {
		return rangesMap;
	}

	public double getOutsideValue() {
		return outsideValue;
	}
}
