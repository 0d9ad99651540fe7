/*
 * Holds what is gathered for one BarnBookItemKey: two sets of AbsoluteRefs labelled ENDF and
 * EXFOR, a map from ENDF refs to their computed data functions, and two plotter states.
 */
package janus.test.barnbook;

import janus.data.calculus.DataFunctionComputed;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.viewer.plot.PlotterState;

import java.util.HashMap;
import java.util.Map;

public class BarnBookItem {

	private BarnBookItemKey key;
	private AbsoluteRefsSet endfRefsSet;
	private AbsoluteRefsSet exforRefsSet;
	/**
	 * Keyed by AbsoluteRefs; calling addENDFComputed with an equal refs key replaces the earlier
	 * function.
	 */
	private Map /* AbsoluteRefs, DataFunctionComputed */ endfDataFunctionComputed;
	/**
	 * Null until set, since the constructor leaves both plotter states unset.
	 */
	private PlotterState plotterState1;
	private PlotterState plotterState2;

	public BarnBookItem(BarnBookItemKey key) {
		this.key = key;
		this.endfRefsSet = new AbsoluteRefsHashSet();
		this.exforRefsSet = new AbsoluteRefsHashSet();
		this.endfDataFunctionComputed = new HashMap();
	}

	public BarnBookItemKey getKey() {
		return key;
	}

	/**
	 * The getters return the fields themselves, so callers share and can change the same
	 * collections.
	 */
	public AbsoluteRefsSet getENDFRefsSet() {
		return endfRefsSet;
	}

	public void addENDFRefs(AbsoluteRefs refs) {
		endfRefsSet.add(refs);
	}

	public AbsoluteRefsSet getEXFORRefsSet() {
		return exforRefsSet;
	}

	public void addEXFORRefs(AbsoluteRefs refs) {
		exforRefsSet.add(refs);
	}

	public Map getENDFComputed() {
		return endfDataFunctionComputed;
	}

	public void addENDFComputed(AbsoluteRefs refs, DataFunctionComputed df) {
		endfDataFunctionComputed.put(refs, df);
	}

	public PlotterState getPlotterState1() {
		return plotterState1;
	}

	public void setPlotterState1(	PlotterState plotterState1) {
		this.plotterState1 = plotterState1;
	}

	public PlotterState getPlotterState2() {
		return plotterState2;
	}

	public void setPlotterState2(	PlotterState plotterState2) {
		this.plotterState2 = plotterState2;
	}
}
