/*
 * Holds the settings for one plot-book run as mutable fields with plain getters and setters. It
 * also defines two nested value types: Reaction pairs a reaction number with its label, and
 * Library pairs a data set id with its line style and a required flag. Setup classes such as the
 * two that follow fill an instance by calling setters, and readers pull the values back out.
 * Nothing is validated or derived except the Z and A range criteria strings. Fields keep Java
 * defaults (0, false, null) until set, except the three lists, which start as empty ArrayLists.
 */
package janus.test.barnbook;

import janus.connection.JanisConnectionId;
import janus.data.Variable;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.gui.viewer.plot.settings.PlotterSettings;
import janus.math.units.ValueRange;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.PlotType;

import java.util.ArrayList;
import java.util.List;

public class BarnBookOptions {
    // static string for the evaluation part of the dataset name for nubase 03 dataset 
    public static String NUBASE_EVALUATION = "Nubase 2003";
    
    /**
     * Immutable pair of a reaction number and the text shown for it. The label is stored exactly
     * as given, so parentheses or particle symbols must already be part of it.
     */
    public static class Reaction {
        private final int mt; 
        private final String label;
        public Reaction(final int mt, final String label) {
            this.mt = mt;
            this.label = label;
        }
        public int getMt() {
            return this.mt;
        }
        public String getLabel() {
            return this.label;
        }
    }
    
    /**
     * Immutable entry of the libraries list; the required flag is only stored and returned here,
     * and nothing in this class reads it.
     */
    public static class Library {
        private final DataSetId datasetId;
        private final ContinuousPlotProperty plotProperty;
        private final boolean required;
        
        public Library(final DataSetId datasetId, final ContinuousPlotProperty plotProperty, final boolean required) {
            this.datasetId = datasetId;
            this.plotProperty = plotProperty;
            this.required = required;
        }
        public DataSetId getDatasetId() {
            return this.datasetId;
        }
        /**
         * Returns a new ContinuousPlotProperty built from the stored one rather than the field
         * itself, so a caller changing colour or stroke on the result is working on a separate
         * object from the one this Library holds.
         */
        public ContinuousPlotProperty getPlotProperty() {
            return new ContinuousPlotProperty(this.plotProperty);
        }
        public boolean isRequired() {
            return this.required;
        }
    }
    
    private int nbThreads;
    private JanisConnectionId connectionId;
    private String  filesystemLabel;
    /**
     * The x variable is read back by the setup classes to build the plot type, so it has to be set
     * before setPlotType is called there.
     */
    private Variable xVariable;
    private ValueRange xRange;
    /**
     * Both setup classes store a range and set its auto flag to true in the same step; the range
     * is kept even when the flag is on.
     */
    private boolean xRangeAuto;
    private ValueRange yRange;
    private boolean yRangeAuto;
    private PlotType plotType;
    private PlotterSettings plotterSettings;
    private int imageWidth;
    private int imageHeight;
    private int nbLegendMax;
    private DataTypeId incidentParticle;
    /**
     * Raw lists whose element type appears only in the inline comment, so a wrong element is not
     * caught when it is added; it fails only when a reader casts it. Because they start empty, the
     * getters return null only if a setter stored null.
     */
    private List/*<Reaction>*/ reactions = new ArrayList();
    private List/*<Library>*/ libraries = new ArrayList();
    private List/*<DataSetId>*/ interLibraries = new ArrayList();
    private boolean qValuesTable;
    private boolean exforIncluded;
    private boolean exforRequired;

    /**
     * Boxed so that null can mean no bound. Each stays null until its int setter runs, and
     * getRangeCriteriaString turns a null bound into an open end.
     */
    private Integer zMin;
    private Integer zMax;
    private Integer aMin;
    private Integer aMax;

    private String headerLeft;
    private String headerCenter;
    private String headerRight;
    private String footerLeft;
    private String footerCenter;
    private String footerRight;
    
    public int getNbThreads() {
        return this.nbThreads;
    }
    public void setNbThreads(final int nbThreads) {
        this.nbThreads = nbThreads;
    }
    
    public JanisConnectionId getConnectionId() {
        return this.connectionId;
    }
    public void setConnectionId(final JanisConnectionId connectionId) {
        this.connectionId = connectionId;
    }
    public String getFilesystemLabel() {
        return this.filesystemLabel;
    }
    
    public void setFilesystemLabel(final String folderName) {
        this.filesystemLabel = folderName;
    }
    
    public PlotType getPlotType() {
        return this.plotType;
    }
    
    public void setPlotType(final PlotType plotType) {
        this.plotType = plotType;
    }
    
    public Variable getXVariable() {
        return this.xVariable;
    }
    
    /**
     * The plot type built by the setup classes holds the variable passed in at that time, so
     * replacing the x variable afterwards does not change an already stored plotType.
     */
    public void setXVariable(final Variable variable) {
        this.xVariable = variable;
    }
    
    public PlotterSettings getPlotterSettings() {
        return this.plotterSettings;
    }
    
    public void setPlotterSettings(final PlotterSettings plotterSettings) {
        this.plotterSettings = plotterSettings;
    }
    
    public int getImageHeight() {
        return this.imageHeight;
    }
    
    public void setImageHeight(final int imageHeight) {
        this.imageHeight = imageHeight;
    }
    
    public int getImageWidth() {
        return this.imageWidth;
    }
    
    public void setImageWidth(final int imageWidth) {
        this.imageWidth = imageWidth;
    }
    
    public int getNbLegendMax() {
        return this.nbLegendMax;
    }
    
    public void setNbLegendMax(final int nbLegendMax) {
        this.nbLegendMax = nbLegendMax;
    }
    
    public ValueRange getXRange() {
        return this.xRange;
    }
    
    public void setXRange(final ValueRange range) {
        this.xRange = range;
    }
    
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here, and
     * getLibraries hands back that same object.
     */
    public void setLibraries(final List/*<Library>*/ libraries) {
        this.libraries = libraries;
    }
    
    public List/*<Library>*/ getLibraries() {
        return this.libraries;
    }

    public List/*<DataSetId>*/ getInterLibraries() {
        return this.interLibraries;
    }
    
    /**
     * Kept by reference like the libraries list. The charged-particle setup passes
     * Collections.EMPTY_LIST here, and adding to that list through getInterLibraries throws
     * UnsupportedOperationException.
     */
    public void setInterLibraries(final List/*<DataSetId>*/ interLibraries) {
        this.interLibraries = interLibraries;
    }

    public boolean isQValuesTable() {
        return this.qValuesTable;
    }
    
    public void setQValuesTable(final boolean qValuesTable) {
        this.qValuesTable = qValuesTable;
    }
    
    public boolean isEXFORIncluded() {
        return this.exforIncluded;
    }
    
    public void setEXFORIncluded(boolean exforIncluded) {
        this.exforIncluded = exforIncluded;
    }
    
    public boolean isEXFORRequired() {
        return this.exforRequired;
    }
    
    public void setEXFORRequired(final boolean exforRequired) {
        this.exforRequired = exforRequired;
    }
    
    public DataTypeId getIncidentParticle() {
        return this.incidentParticle;
    }
    
    public void setIncidentParticle(final DataTypeId incidentParticle) {
        this.incidentParticle = incidentParticle;
    }
    
    /**
     * Same by-reference storage as the other list setters; the element type is only checked when a
     * reader casts an entry to Reaction.
     */
    public void setReactions(final List/*<Reaction>*/ reactions) {
        this.reactions = reactions;
    }
    
    public List /*<Reaction> */getReactions() {
        return this.reactions;
    }

    public Integer getZMin() {
        return this.zMin;
    }
    
    /**
     * Boxes the int into a new Integer. No setter accepts null, so once a bound is set it cannot
     * be cleared back to open through this class.
     */
    public void setZMin(final int min) {
        this.zMin = new Integer(min);
    }
    
    public Integer getZMax() {
        return this.zMax;
    }
    
    public void setZMax(final int max) {
        this.zMax = new Integer(max);
    }
    
    public Integer getAMin() {
        return this.aMin;
    }
    
    public void setAMin(final int min) {
        this.aMin = new Integer(min);
    }
    
    public Integer getAMax() {
        return this.aMax;
    }
    
    public void setAMax(final int max) {
        this.aMax = new Integer(max);
    }

    /**
     * Builds "min-max" and leaves a side blank when its bound is null. For example, 1 and 100 give
     * "1-100", only 20 gives "20-", only 30 gives "-30", and neither gives an empty string. The
     * outer check on min and the inner check on max cover these four cases.
     */
    private String getRangeCriteriaString(final Integer min, final Integer max) {
        if(min != null) {
            if(max != null) {
                return new StringBuffer().append(min.toString()).append("-").append(max.toString()).toString();
            } else {
                return new StringBuffer().append(min.toString()).append("-").toString();
            }
        } else {
            if(max != null) {
                return new StringBuffer().append("-").append(max.toString()).toString();
            } else {
                return "";
            }
        }
    }
    
    /**
     * Z bounds formatted by the shared helper; this is an empty string when neither zMin nor zMax
     * has been set.
     */
    public String getZRangeCriteriaString() {
        return getRangeCriteriaString(this.zMin, this.zMax);
    }

    /**
     * Same formatting for the A bounds, so "-" appears only when at least one A bound exists.
     */
    public String getARangeCriteriaString() {
        return getRangeCriteriaString(this.aMin, this.aMax);
    }
    
    public boolean isXRangeAuto() {
        return this.xRangeAuto;
    }
    
    public void setXRangeAuto(final boolean rangeAuto) {
        this.xRangeAuto = rangeAuto;
    }

    public ValueRange getYRange() {
        return this.yRange;
    }
    
    public void setYRange(final ValueRange range) {
        this.yRange = range;
    }
    
    public boolean isYRangeAuto() {
        return this.yRangeAuto;
    }
    
    public void setYRangeAuto(final boolean rangeAuto) {
        this.yRangeAuto = rangeAuto;
    }

    /**
     * Six page-decoration strings at left, centre and right. Both setup classes set all six and
     * use empty strings for unused slots, so they are not left null there.
     */
    public String getHeaderLeft() {
        return this.headerLeft;
    }
    
    public void setHeaderLeft(final String headerLeft) {
        this.headerLeft = headerLeft;
    }
    
    public String getHeaderCenter() {
        return this.headerCenter;
    }
    
    public void setHeaderCenter(final String headerCenter) {
        this.headerCenter = headerCenter;
    }
    
    public String getHeaderRight() {
        return this.headerRight;
    }
    
    public void setHeaderRight(final String headerRight) {
        this.headerRight = headerRight;
    }
    
    public String getFooterLeft() {
        return this.footerLeft;
    }
    
    public void setFooterLeft(final String footerLeft) {
        this.footerLeft = footerLeft;
    }
    
    public String getFooterCenter() {
        return this.footerCenter;
    }
    
    public void setFooterCenter(final String footerCenter) {
        this.footerCenter = footerCenter;
    }
    
    public String getFooterRight() {
        return this.footerRight;
    }
    
    public void setFooterRight(final String footerRight) {
        this.footerRight = footerRight;
    }
    
}
