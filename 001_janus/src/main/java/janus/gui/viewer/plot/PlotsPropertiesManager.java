/*
 * Sets the colour of a property, as a visitor, from what the properties already assigned in the
 * plotter state use; for point plots it also sets the mark shape. Each visit scans that list
 * afresh, so a property already in the list counts its own colour as used. Shapes come from the
 * list given by PlotMark, and the size of the existing mark is kept.
 */
package janus.gui.viewer.plot;

import janus.gui.viewer.plot.settings.PlotsPropertiesScheme;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotMark;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotPropertyVisitor;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.RaysPlotProperty;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Gives the property of a new plot of a plotter the first colour of the scheme (and, for points,
 * the first mark shape) that no plot of the plotter uses yet, so that plots can be told apart.
 * When every colour is used, they are given again in turn.
 */
public class PlotsPropertiesManager implements PlotPropertyVisitor {

	private final PlotterState plotterState;
	private final PlotsPropertiesScheme plotsPropertiesScheme;

	public PlotsPropertiesManager(PlotterState plotterState, PlotsPropertiesScheme plotsPropertiesScheme) {
		this.plotterState = plotterState;
		this.plotsPropertiesScheme = plotsPropertiesScheme;
	}

	private Color chooseColor() {
		List assigned = plotterState.getAssignedPlotProperties();
		Set usedColors = new HashSet();
		for (Iterator it = assigned.iterator(); it.hasNext();) {
			usedColors.add(((PlotProperty) it.next()).getColor());
		}
		Color[] colors = plotsPropertiesScheme.getColors();
		// The order of the scheme sets the preference: the first colour not in use wins.
		for (int i = 0; i < colors.length; i++) {
			if (!usedColors.contains(colors[i])) {
				return colors[i];
			}
		}
		// Example: with 4 scheme colours all in use and 6 assigned properties, 6 % 4 = 2 gives the
		// third colour. An empty colour array makes this modulo throw ArithmeticException.
		return colors[assigned.size() % colors.length];
	}

	private PlotMark.PlotMarkShape chooseShape() {
		Set usedShapes = new HashSet();
		// Only PonctualPlotProperty entries are counted, both for the shapes in use and for the
		// fallback index. Marks on ray properties are ignored.
		int nbPonctual = 0;
		for (Iterator it = plotterState.getAssignedPlotProperties().iterator(); it.hasNext();) {
			Object pp = it.next();
			if (pp instanceof PonctualPlotProperty) {
				usedShapes.add(((PonctualPlotProperty) pp).getPlotMark().getShape());
				nbPonctual++;
			}
		}
		PlotMark.PlotMarkShape[] shapes = PlotMark.getAvailablesShapes();
		for (int i = 0; i < shapes.length; i++) {
			if (!usedShapes.contains(shapes[i])) {
				return shapes[i];
			}
		}
		// Example: 5 shapes all in use by 7 point plots gives 7 % 5 = 2, the third shape.
		return shapes[nbPonctual % shapes.length];
	}

	public void visitContinuousPlotProperty(ContinuousPlotProperty pp) {
		pp.setColor(chooseColor());
	}

	public void visitPonctualPlotProperty(PonctualPlotProperty pp) {
		pp.setColor(chooseColor());
		// A new mark replaces the old one with the same size. The size is read from the existing
		// mark, so that mark must not be null.
		pp.setPlotMark(new PlotMark(chooseShape(), pp.getPlotMark().getSize()));
	}

	public void visitRaysPlotProperty(RaysPlotProperty pp) {
		// Rays get a colour only, and their mark is left as it is.
		pp.setColor(chooseColor());
	}
}
