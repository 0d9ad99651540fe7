package janus.test.barnbook;

import janus.data.PhysDimension;
import janus.data.Variable;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.DoubleRange;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This module is used to assign hard coded options to the BarnBookOptions
 * </p>
 */
public class BarnBookOptionsSCM2 {

	/**
	 * No instances; the class only holds the static setup method.
	 */
	private BarnBookOptionsSCM2() {
	}

	/**
	 * Fills the given options with fixed values for a neutron book with six overlapping plotted
	 * sets. Each call passes newly built library, interlibrary and reaction lists to the setters.
	 */
	public static void setupHardCodedOptions(BarnBookOptions barnBookOptions) {

		// image size in pixels
		int imageWidth = 1024;
		int imageHeight = 768;

		/* Options */

		// Set the incident particle
		barnBookOptions.setIncidentParticle(DataTypeId.INTER_NEUTRON);

		// Set includeEXFOR option
		barnBookOptions.setEXFORIncluded(true);

		// Set requireEXFOR option
		barnBookOptions.setEXFORRequired(false);

		// Set down the library specific settings

		List libraries = new ArrayList();
		BarnBookOptions.Library library;
		ContinuousPlotProperty plotProperty;

		// Libraries are added in the order from top to bottom

		// Libraries:
		// JEFF-3.1.1 = main
		// others overlapping for comparison

		// JEFF-3.1.1
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(Color.black);
		// The dash array {5, 5} draws 5 units and skips 5, giving a 10-unit period. The miter
		// limit of 10 has no effect with bevel joins. Dash values must be non-negative and not all
		// zero, or BasicStroke throws IllegalArgumentException.
		plotProperty.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 5, 5 }, 0.0f));
		library = new BarnBookOptions.Library(new DataSetId("JEFF-3.1.1"), plotProperty, false);
		libraries.add(library);

		// ENDF/B-VII.0
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(new Color(50, 150, 255));
		plotProperty.setStroke(new BasicStroke(1.0f));
		library = new BarnBookOptions.Library(new DataSetId("ENDF/B-VII.0"), plotProperty, false);
		libraries.add(library);

		// TENDL-2009
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(new Color(66, 66, 130));
		// The dash array {8, 2, 2, 2} draws a long dash, a gap, a short dash and a gap, repeating
		// every 14 units.
		plotProperty.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 8, 2, 2, 2 }, 0.0f));
		library = new BarnBookOptions.Library(new DataSetId("TENDL-2009"), plotProperty, false);
		libraries.add(library);

		// JENDL-4.0
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(new Color(224, 176, 255));
		plotProperty.setStroke(new BasicStroke(1.0f));
		library = new BarnBookOptions.Library(new DataSetId("JENDL-4.0"), plotProperty, false);
		libraries.add(library);

		// EAF-2010
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(new Color(77, 166, 25));
		plotProperty.setStroke(new BasicStroke(1.0f));
		library = new BarnBookOptions.Library(new DataSetId("EAF-2010"), plotProperty, false);
		libraries.add(library);

		// JEFF-3.2T1
		plotProperty = new ContinuousPlotProperty();
		plotProperty.setColor(new Color(255, 99, 71));
		// A width of 3.0 makes this the widest line of the six. This set also heads the
		// interlibrary list below.
		plotProperty.setStroke(new BasicStroke(3.0f));
		library = new BarnBookOptions.Library(new DataSetId("JEFF-3.2T1"), plotProperty, false);
		libraries.add(library);

		// Adding! the library list
		barnBookOptions.setLibraries(libraries);

		// ADDING THE RIGHT PART

		// Set down the interlibrary data sets list
		List interLibraries = new ArrayList();

		// priority of library comparison
		// the first in the list will be the reference library
		// the second, the contained library etc.
		interLibraries.add(new DataSetId("JEFF-3.2T1"));
		// Index 0, the id above, is the reference. Every id here is also in the plotted library
		// list, so keep the spellings identical in both places.
		interLibraries.add(new DataSetId("JEFF-3.1.1"));
		interLibraries.add(new DataSetId("JENDL-4.0"));
		interLibraries.add(new DataSetId("ENDF/B-VII.0"));
		interLibraries.add(new DataSetId("EAF-2010"));
		interLibraries.add(new DataSetId("TENDL-2009"));

		// Adding! the interlibrary data sets
		barnBookOptions.setInterLibraries(interLibraries);

		// Set includeQValuesTable option
		barnBookOptions.setQValuesTable(false);

		// ADDING THE LEFT PART

		// generate plotter settings from previously set long term settings
		PlotterSettings plotterSettings = new PlotterSettings();
		// Read here, but handed to the options only after the reactions and plot type are set.
		plotterSettings.initializeFromSettings("barnbook");

		// Set MTs for each page

		// Reaction types (MT number and label)
		final Object MTs[][] = { { new Integer(1), "(n,tot)" },
				{ new Integer(2), "(n,el)" }, { new Integer(4), "(n,n')" },
				{ new Integer(11), "(n,2n+d)" }, { new Integer(16), "(n,2n)" },
				{ new Integer(17), "(n,3n)" }, { new Integer(18), "(n,fis)" },
				{ new Integer(22), "(n,n+\u03b1)" },
				{ new Integer(23), "(n,n+3\u03b1)" },
				{ new Integer(24), "(n,2n+\u03b1)" },
				{ new Integer(25), "(n,3n+\u03b1)" },
				{ new Integer(28), "(n,n+p)" },
				{ new Integer(29), "(n,n+2\u03b1)" },
				{ new Integer(30), "(n,2n+2\u03b1)" },
				{ new Integer(32), "(n,n+d)" }, { new Integer(33), "(n,n+t)" },
				{ new Integer(34), "(n,n+3He)" },
				{ new Integer(35), "(n,n+d+2\u03b1)" },
				{ new Integer(36), "(n,n+t+2\u03b1)" },
				{ new Integer(37), "(n,4n)" }, { new Integer(41), "(n,2n+p)" },
				{ new Integer(42), "(n,3n+p)" },
				{ new Integer(44), "(n,n+2p)" },
				{ new Integer(45), "(n,n+p+\u03b1)" },
				{ new Integer(102), "(n,\u03b3)" },
				{ new Integer(103), "(n,p)" }, { new Integer(104), "(n,d)" },
				{ new Integer(105), "(n,t)" }, { new Integer(106), "(n,3He)" },
				{ new Integer(107), "(n,\u03b1)" },
				{ new Integer(108), "(n,2\u03b1)" },
				{ new Integer(109), "(n,3\u03b1)" },
				{ new Integer(111), "(n,2p)" },
				{ new Integer(112), "(n,p+\u03b1)" },
				{ new Integer(113), "(n,t+2\u03b1)" },
				{ new Integer(114), "(n,d+2\u03b1)" },
				{ new Integer(115), "(n,p+d)" },
				{ new Integer(116), "(n,p+t)" },
				{ new Integer(117), "(n,d+\u03b1)" } };

		// Raw lists accept any element, so the compiler does not catch a wrong element type.
		List reactions = new ArrayList();
		BarnBookOptions.Reaction reaction;

		// Adding! the MT pages
		for (int i = 0; i < MTs.length; i++) {
			// Each row must be {Integer, String}. Any other type throws ClassCastException, and a
			// short row throws ArrayIndexOutOfBoundsException. The 39 rows become 39 reactions in
			// table order.
			int mt = ((Integer) MTs[i][0]).intValue();
			String mtLabel = (String) MTs[i][1];
			reaction = new BarnBookOptions.Reaction(mt, mtLabel);
			reactions.add(reaction);
		}

		barnBookOptions.setReactions(reactions);

		barnBookOptions.setXVariable(Variable.E);

		// Stored ranges carry units that match the axes: eV for energy here, barns for the cross
		// section below.
		barnBookOptions.setXRangeAuto(true);
		barnBookOptions
				.setXRange(ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.ELECTRONVOLT));

		barnBookOptions.setYRangeAuto(true);
		barnBookOptions.setYRange(ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.BARN));

		// only for x=energy and y=cross section
		PhysDimension yDimension = new PhysDimension("Cross section", NuclearUnit.BARN);
		// Reads the x variable back, so this must stay after setXVariable.
		PlotType plotType = new PlotType(barnBookOptions.getXVariable(), yDimension);
		barnBookOptions.setPlotType(plotType);

		// Set the plotter settings
		barnBookOptions.setPlotterSettings(plotterSettings);

		// Set image size
		barnBookOptions.setImageWidth(imageWidth);
		barnBookOptions.setImageHeight(imageHeight);

		// Sets the maximum number of legend items
		barnBookOptions.setNbLegendMax(20);

		// Set page headers and footers
		barnBookOptions.setHeaderLeft("OECD NEA Data Bank");
		barnBookOptions.setHeaderCenter("");
		barnBookOptions.setHeaderRight("JANIS-Book");

		barnBookOptions.setFooterLeft("November 2011");
		barnBookOptions.setFooterCenter("");
		barnBookOptions.setFooterRight("S.C.M. 2");
	}

}
