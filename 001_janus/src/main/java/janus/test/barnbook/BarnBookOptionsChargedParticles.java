/*
 * Fills a BarnBookOptions with fixed settings for a book of gamma-induced reaction plots. These
 * cover headers and footers, the incident particle, both EXFOR flags, eight styled libraries, an
 * empty inter-library list, a Q-values table, 36 reactions, energy and cross-section axes, the
 * plot type and the image size. The single static method only calls setters on the object it is
 * given. The one value it reads back is the x variable, used to build the plot type, so
 * setXVariable must stay before that step.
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
import java.util.Collections;
import java.util.List;

public class BarnBookOptionsChargedParticles {

    /**
     * Private constructor; the class only holds the static setup method and is not instantiated.
     */
    private BarnBookOptionsChargedParticles() {
    }
    
    /**
     * Overwrites the target's fields one by one. Thread count, connection, filesystem label and
     * the Z and A bounds are not touched here and keep whatever values they already had.
     */
    public static void setupHardCodedOptions(final BarnBookOptions barnBookOptions) {
        
        final int imageWidth = 1024;
        final int imageHeight = 768;
        
        barnBookOptions.setHeaderLeft("Acme Archive Office");
        barnBookOptions.setHeaderCenter(""); //charged particles book, no JEF sign
        barnBookOptions.setHeaderRight("JANIS-Book");
        barnBookOptions.setFooterLeft("April 2012");
        barnBookOptions.setFooterCenter("Incident gammas");
        barnBookOptions.setFooterRight(""); //charged particles book, no JEF footnote
        
        // incident particle and its symbol used in the reaction labels
        final DataTypeId incidentParticle = DataTypeId.INTER_GAMMA;
        // Greek gamma character that is placed at the front of every reaction label below, so it
        // has to match the particle chosen on the previous line.
        final String incidentParticleSymbol = "\u03B3";
        barnBookOptions.setIncidentParticle(incidentParticle);
        
        barnBookOptions.setEXFORIncluded(true);
        barnBookOptions.setEXFORRequired(true);
        
        final List/*<Library>*/ libraries = new ArrayList();
        {
            // BasicStroke objects are immutable, so this one plain stroke can be shared by all
            // eight libraries, while each library still gets its own ContinuousPlotProperty.
            final BasicStroke strokePlain = new BasicStroke(1.0f);
            // The dash arrays alternate opaque and clear lengths: {8, 2, 2, 2} draws 8 on, 2 off,
            // 2 on, 2 off, and {5, 5} draws equal dashes and gaps.
            final BasicStroke strokeDashDot = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {8, 2, 2, 2}, 0.0f);
            final BasicStroke strokeDash= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] {5, 5}, 0.0f);
             
            {
                // The variable is given a fresh ContinuousPlotProperty before each library, so no
                // two Library entries refer to the same style object.
                ContinuousPlotProperty plotProperty;
            
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0xFF, 0x00, 0x00));
                plotProperty.setStroke(strokePlain);
                // Every library in this setup is built with required set to false; entries are
                // stored in the order they are added here.
                libraries.add(new BarnBookOptions.Library(new DataSetId("ENDF/B-VII.1"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0xFF, 0x00, 0xFF));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("JEFF-3.1"), plotProperty, false));

                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0xAD, 0xFF, 0x2F));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("JENDL/AN-2005"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0x32, 0xCD, 0x32));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("JENDL/HE-2007"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0x00, 0xFF, 0x00));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("JENDL/PD-2004"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0xFF, 0xA5, 0x00));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("PADF-2007"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0x41, 0x69, 0xE1));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("TENDL-2009"), plotProperty, false));
                
                plotProperty = new ContinuousPlotProperty();
                plotProperty.setColor(new Color(0x00, 0x00, 0x80));
                plotProperty.setStroke(strokePlain);
                libraries.add(new BarnBookOptions.Library(new DataSetId("TENDL-2011"), plotProperty, false));
              
            }
        }
        barnBookOptions.setLibraries(libraries);
        
        // Collections.EMPTY_LIST is an immutable shared list, so this book compares against no
        // libraries, and the list cannot be grown through the getter.
        barnBookOptions.setInterLibraries(Collections.EMPTY_LIST);
        
        barnBookOptions.setQValuesTable(true);
        
        // Initial values come from the "barnbook" settings entry; the object is created here but
        // only stored on the options near the end.
        final PlotterSettings plotterSettings = new PlotterSettings();
        plotterSettings.initializeFromSettings("barnbook");
        
        // Each row pairs a reaction number (an Integer) with the product part of its label. The
        // loop below casts by position, so a row with other types or another order fails with
        // ClassCastException.
        final Object[][] MTs = {
            {new Integer(4), "n"},
            {new Integer(11), "2n+d"},
            {new Integer(16), "2n"},
            {new Integer(17), "3n"},
            {new Integer(22), "n+\u03B1"},
            {new Integer(23), "n+3\u03B1"},
            {new Integer(24), "2n+\u03B1"},
            {new Integer(25), "3n+\u03B1"},
            {new Integer(28), "n+p"},
            {new Integer(29), "n+2\u03B1"},
            {new Integer(30), "2n+2\u03B1"},
            {new Integer(32), "n+d"},
            {new Integer(33), "n+t"},
            {new Integer(34), "n+3He"},
            {new Integer(35), "n+d+2\u03B1"},
            {new Integer(36), "n+t+2\u03B1"},
            {new Integer(37), "4n"},
            {new Integer(41), "2n+p"},
            {new Integer(42), "3n+p"},
            {new Integer(44), "n+2p"},
            {new Integer(45), "n+p+\u03B1"},
            {new Integer(102), "\u03B3"},
            {new Integer(103), "p"},
            {new Integer(104), "d"},
            {new Integer(105), "t"},
            {new Integer(106), "3He"},
            {new Integer(107), "\u03B1"},
            {new Integer(108), "2\u03B1"},
            {new Integer(109), "3\u03B1"},
            {new Integer(111), "2p"},
            {new Integer(112), "p+\u03B1"},
            {new Integer(113), "t+2\u03B1"},
            {new Integer(114), "d+2\u03B1"},
            {new Integer(115), "p+d"},
            {new Integer(116), "p+t"},
            {new Integer(117), "d+\u03B1"},
        };
        
        final List/*<Reaction>*/ reactions = new ArrayList();
        for(int i=0; i<MTs.length; i++) {
            final int mt = ((Integer) MTs[i][0]).intValue();
            // Wraps the product in the incident symbol and parentheses. For example, row {16,
            // "2n"} becomes "(γ,2n)" and row {107, "α"} becomes "(γ,α)".
            final String mtLabel = new StringBuffer().append("(").append(incidentParticleSymbol).append(",").append((String) MTs[i][1]).append(")").toString();
            final BarnBookOptions.Reaction reaction = new BarnBookOptions.Reaction(mt, mtLabel);
            reactions.add(reaction);
        }
        barnBookOptions.setReactions(reactions);
        
        barnBookOptions.setXVariable(Variable.E);
        barnBookOptions.setXRangeAuto(true);
        // Stores an x span of 1000 to 200000000 eV together with the auto flag set just above; the
        // y axis gets an empty range in barns with its own auto flag.
        barnBookOptions.setXRange(ValueRange.fromDoubleRange(new DoubleRange(1000.0, 200000000.0), NuclearUnit.ELECTRONVOLT));
        barnBookOptions.setYRangeAuto(true);
        barnBookOptions.setYRange(ValueRange.fromDoubleRange(DoubleRange.EMPTY, NuclearUnit.BARN));
        
        final PhysDimension yDimension = new PhysDimension("Cross section", NuclearUnit.BARN);
        // Reads the x variable back from the options, so setXVariable above must run first;
        // otherwise the plot type would be built from whatever value was there before, possibly
        // null.
        final PlotType plotType = new PlotType(barnBookOptions.getXVariable(), yDimension);
        
        barnBookOptions.setPlotType(plotType);
        barnBookOptions.setPlotterSettings(plotterSettings);
        barnBookOptions.setImageWidth(imageWidth);
        barnBookOptions.setImageHeight(imageHeight);
        // Image size comes from the locals at the top of the method; the legend limit is the
        // literal 20.
        barnBookOptions.setNbLegendMax(20);
    }
}
