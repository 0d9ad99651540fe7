/*
 * Fills a BarnBookOptions with fixed settings for a neutron-induced reaction book that sets one
 * required library against five others. It stores six styled libraries, the same six ids as an
 * inter-library list, and 39 reactions with ready-made labels. It also sets auto-ranged energy and
 * cross-section axes, the plot type and the image size, with headers and footers set last. Like
 * the charged-particle variant, it only calls setters on the given object and reads back only the
 * x variable, so setXVariable must stay before the PlotType is built.
 */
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

public class BarnBookOptionsJEFF32T1 {

    /**
     * Private constructor; only the static setup method is used.
     */
    private BarnBookOptionsJEFF32T1() {
    }
    
    public static void setupHardCodedOptions(final BarnBookOptions barnBookOptions) {
        
        final int imageWidth = 1024;
        final int imageHeight = 768;
        
        // No particle symbol is kept here because the reaction labels in the table below are
        // already complete.
        barnBookOptions.setIncidentParticle(DataTypeId.INTER_NEUTRON);
        
        barnBookOptions.setEXFORIncluded(true);
        // EXFOR data is included but not required, whereas the charged-particle setup sets both
        // flags to true.
        barnBookOptions.setEXFORRequired(false);
        
        final List/*<Library>*/ libraries = new ArrayList();
        {
            // One variable is reassigned to a new ContinuousPlotProperty for each entry, so every
            // Library holds its own style object; the strokes are also created per entry.
            ContinuousPlotProperty plotProperty;
            
            plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(Color.black);
            // The {5, 5} pattern gives equal 5-unit dashes and gaps, with the dash phase starting
            // at 0.
            plotProperty.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {5, 5}, 0.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("JEFF-3.1.1"), plotProperty, false));

	    plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(new Color(50,150,255));
            plotProperty.setStroke(new BasicStroke(1.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("ENDF/B-VII.0"), plotProperty, false));

            plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(new Color(66,66,130));
            // The {8, 2, 2, 2} pattern draws a long dash, gap, short dash, gap, and then repeats.
            plotProperty.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {8, 2, 2, 2}, 0.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("TENDL-2009"), plotProperty, false));

            plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(new Color(224,176,255));
            plotProperty.setStroke(new BasicStroke(1.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("JENDL-4.0"), plotProperty, false));

            plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(new Color(77,166,25));
            plotProperty.setStroke(new BasicStroke(1.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("EAF-2010"), plotProperty, false));

            plotProperty = new ContinuousPlotProperty();
            plotProperty.setColor(new Color(255,99,71));
            // The last entry is drawn three times as wide as the others and is the only library
            // built with required set to true.
            plotProperty.setStroke(new BasicStroke(3.0f));
            libraries.add(new BarnBookOptions.Library(new DataSetId("JEFF-3.2T1"), plotProperty, true));

        }
        barnBookOptions.setLibraries(libraries);
        
        // Holds the same six data set ids as the libraries list but in another order, starting
        // with the one marked required. It is a mutable ArrayList, unlike the empty list used by
        // the charged-particle setup.
        final List/*<DataSetId>*/ interLibraries = new ArrayList();
        {
            interLibraries.add(new DataSetId("JEFF-3.2T1"));
            interLibraries.add(new DataSetId("JEFF-3.1.1"));
            interLibraries.add(new DataSetId("JENDL-4.0"));
            interLibraries.add(new DataSetId("ENDF/B-VII.0"));
            interLibraries.add(new DataSetId("EAF-2010"));
            interLibraries.add(new DataSetId("TENDL-2009"));
        }
        barnBookOptions.setInterLibraries(interLibraries);
        
        barnBookOptions.setQValuesTable(false);
        
        final PlotterSettings plotterSettings = new PlotterSettings();
        plotterSettings.initializeFromSettings("barnbook");
        
        // Labels in this table are complete and are used unchanged, so row {16, "(n,2n)"} gives
        // the label "(n,2n)". Rows 1, 2 and 18 appear here but not in the charged-particle table.
        final Object[][] MTs = {
            {new Integer(1), "(n,tot)"},
            {new Integer(2), "(n,el)"},
            {new Integer(4), "(n,n')"},
            {new Integer(11), "(n,2n+d)"},
            {new Integer(16), "(n,2n)"},
            {new Integer(17), "(n,3n)"},
            {new Integer(18), "(n,fis)"},
            {new Integer(22), "(n,n+\u03B1)"},
            {new Integer(23), "(n,n+3\u03B1)"},
            {new Integer(24), "(n,2n+\u03B1)"},
            {new Integer(25), "(n,3n+\u03B1)"},
            {new Integer(28), "(n,n+p)"},
            {new Integer(29), "(n,n+2\u03B1)"},
            {new Integer(30), "(n,2n+2\u03B1)"},
            {new Integer(32), "(n,n+d)"},
            {new Integer(33), "(n,n+t)"},
            {new Integer(34), "(n,n+3He)"},
            {new Integer(35), "(n,n+d+2\u03B1)"},
            {new Integer(36), "(n,n+t+2\u03B1)"},
            {new Integer(37), "(n,4n)"},
            {new Integer(41), "(n,2n+p)"},
            {new Integer(42), "(n,3n+p)"},
            {new Integer(44), "(n,n+2p)"},
            {new Integer(45), "(n,n+p+\u03B1)"},
            {new Integer(102), "(n,\u03B3)"},
            {new Integer(103), "(n,p)"},
            {new Integer(104), "(n,d)"},
            {new Integer(105), "(n,t)"},
            {new Integer(106), "(n,3He)"},
            {new Integer(107), "(n,\u03B1)"},
            {new Integer(108), "(n,2\u03B1)"},
            {new Integer(109), "(n,3\u03B1)"},
            {new Integer(111), "(n,2p)"},
            {new Integer(112), "(n,p+\u03B1)"},
            {new Integer(113), "(n,t+2\u03B1)"},
            {new Integer(114), "(n,d+2\u03B1)"},
            {new Integer(115), "(n,p+d)"},
            {new Integer(116), "(n,p+t)"},
            {new Integer(117), "(n,d+\u03B1)"},
        };
        
        final List/*<Reaction>*/ reactions = new ArrayList();
        for(int i=0; i<MTs.length; i++) {
            final int mt = ((Integer) MTs[i][0]).intValue();
            final String mtLabel = (String) MTs[i][1];
            final BarnBookOptions.Reaction reaction = new BarnBookOptions.Reaction(mt, mtLabel);
            reactions.add(reaction);
        }
        barnBookOptions.setReactions(reactions);
        
        barnBookOptions.setXVariable(Variable.E);
        barnBookOptions.setXRangeAuto(true);
        // Both axes get empty ranges with auto set on, whereas the charged-particle setup stores a
        // fixed energy span.
        barnBookOptions.setXRange(ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.ELECTRONVOLT));
        barnBookOptions.setYRangeAuto(true);
        barnBookOptions.setYRange(ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.BARN));
        
        final PhysDimension yDimension = new PhysDimension("Cross section", NuclearUnit.BARN);
        // getXVariable returns the value set a few lines above, so moving that setter below this
        // line would change the plot type that is built.
        final PlotType plotType = new PlotType(barnBookOptions.getXVariable(), yDimension);
        
        barnBookOptions.setPlotType(plotType);
        barnBookOptions.setPlotterSettings(plotterSettings);
        barnBookOptions.setImageWidth(imageWidth);
        barnBookOptions.setImageHeight(imageHeight);
        barnBookOptions.setNbLegendMax(20);

        // Headers and footers are set last here but first in the charged-particle setup; each is
        // an independent setter, so the order does not affect the result.
        barnBookOptions.setHeaderLeft("Acme Archive Office");
        barnBookOptions.setHeaderCenter("");
        barnBookOptions.setHeaderRight("JANIS-Book");
        barnBookOptions.setFooterLeft("May 2011");
        barnBookOptions.setFooterCenter("");
        barnBookOptions.setFooterRight("JEF/DOC-1370");
    }
}
