package janus.database.search;

import janus.data.labs.CountryId;
import janus.data.labs.LabId;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * This class is a criteria to select laboratories for a search.
 * <p>
 * Three criteria are managed: country (string), lab code (string), and area code (integer).
 *
 */
public class LabCriteria implements SearchCriteria {
    public static final long serialVersionUID = 5350643909130537284L;    

    // ///////////////////////////////////////////////////////////////////////
    // Class attributes
    // ///////////////////////////////////////////////////////////////////////
    private static final int AREA_MIN = 0;
    /**
     * These bounds only fill open area ranges in getValues(). They do not restrict matching.
     */
    private static final int AREA_MAX = 9;

    // ///////////////////////////////////////////////////////////////////////
    // Instance attributes
    // ///////////////////////////////////////////////////////////////////////
    private IntegerCriteria areaCodeCriteria;
    private StringCriteria countryCodeCriteria;
    private StringCriteria labCodeCriteria;

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////
    public LabCriteria() {
        // Calling reset() here guarantees all three sub-criteria are non-null from construction
        // on.
        reset();
    }

    // ///////////////////////////////////////////////////////////////////////
    // SearchCriteria implementation
    // ///////////////////////////////////////////////////////////////////////
    public void reset() {
        // reset() creates new instances rather than clearing them. References obtained earlier
        // from the getters stop affecting this criteria.
        areaCodeCriteria = new IntegerCriteria(AREA_MIN, AREA_MAX);
        countryCodeCriteria = new StringCriteria(",;", 2, true);
        labCodeCriteria = new StringCriteria(",;", 2, true);
    }

    /**
     * Decodes the criteria from the command line. 
     * One should give in the list the parameters as:
     * <code>
     * prefix_area=x
     * prefix_country=y
     * prefix_lab=z
     * </code>
     * @param prefix The prefix to use before "_area|country|lab" or <code>null</code> to not have any prefix. 
     */
    public void fromCommandLine(String prefix, List args) {
        // Each sub-criteria removes its own argument from args. With a null prefix, the names are
        // plain "area", "country" and "lab".
        areaCodeCriteria.fromCommandLine((prefix != null) ? (prefix + "_area") : "area", args);
        countryCodeCriteria.fromCommandLine((prefix != null) ? (prefix + "_country") : "country", args);
        labCodeCriteria.fromCommandLine((prefix != null) ? (prefix + "_lab") : "lab", args);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LabCriteria)) {
            return false;
        }
        LabCriteria other = (LabCriteria) o;

        return areaCodeCriteria.equals(other.areaCodeCriteria) 
            && countryCodeCriteria.equals(other.countryCodeCriteria) 
            && labCodeCriteria.equals(other.labCodeCriteria);
    }

    public int hashCode() {
        int result = 0;
        // This gives area*1369 + country*37 + lab. With sub-hashes 1, 2, 3 the result is 1369 + 74
        // + 3 = 1446.
        result = result * 37 + areaCodeCriteria.hashCode();
        result = result * 37 + countryCodeCriteria.hashCode();
        result = result * 37 + labCodeCriteria.hashCode();
        return result;
    }

    public boolean isEmpty() {
        // The whole criteria is empty only if all three parts are empty. toString() then returns
        // "".
        return areaCodeCriteria.isEmpty() 
            && countryCodeCriteria.isEmpty() 
            && labCodeCriteria.isEmpty();
    }

    /**
     * Dumps all the sub-criteria which are not empty, separated by ", ".
     * Sub-criteria names are "Area", "Country" and "Lab".
     */
    public String toString() {
        List parts = new ArrayList();
        if (!areaCodeCriteria.isEmpty()) {
            parts.add(areaCodeCriteria.toString("Area"));
        }
        if (!countryCodeCriteria.isEmpty()) {
            parts.add(countryCodeCriteria.toString("Country"));
        }
        if (!labCodeCriteria.isEmpty()) {
            parts.add(labCodeCriteria.toString("Lab"));
        }
        return StringToolbox.join(", ", parts);
    }

    // ///////////////////////////////////////////////////////////////////////
    // Own
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Returns the current area code criteria, i.e. never the <code>null</code> instance.
     */
    public IntegerCriteria getAreaCodeCriteria() {
        // The live instance is returned, so changes made through it alter this criteria until the
        // next reset().
        return areaCodeCriteria;
    }

    /**
     * Returns the current country code criteria, i.e. never the <code>null</code> instance.
     */
    public StringCriteria getCountryCodeCriteria() {
        return countryCodeCriteria;
    }

    /**
     * Returns the current lab code criteria, i.e. never the <code>null</code> instance.
     */
    public StringCriteria getLabCodeCriteria() {
        return labCodeCriteria;
    }

    /**
     * Same as {@link #labIdMatch(LabId)} but for a lab country id.
     * @param countryId the lab country id to test.
     * @return true if countryId matches current criteria.
     */
    public boolean countryIdMatch(CountryId countryId) {
        // We don't test lab codes here since we test only countries

        // Check for country match
        if (!countryCodeCriteria.isEmpty()) {
            // Here the country criteria is matched against the CountryId as a Code. In labIdMatch
            // it is instead matched against the lab's country code string.
            if (!countryCodeCriteria.match(countryId)) {
                return false;
            }
        }

        // Check for area match
        if (!areaCodeCriteria.isEmpty()) {
            // Each non-empty part must match, so the parts combine with AND.
            if (!areaCodeCriteria.intMatch(countryId.getAreaCode())) {
                return false;
            }
        }

        return true; // Empty criteria match anything
    }

    /**
     * Checks if a labId matches the lab code, the country code and the area code. Each
     * test is done only if the corresponding criteria field is not empty. 
     * @param labId the labId to test.
     * @return true if labId matches current criteria.
     */
    public boolean labIdMatch(LabId labId) {
        // Check for lab code match
        if (!labCodeCriteria.isEmpty()) {
            if (!labCodeCriteria.match(labId)) {
                return false;
            }
        }

        // Check for country match
        if (!countryCodeCriteria.isEmpty()) {
            if (!countryCodeCriteria.stringMatch(labId.getCountryCode(), false)) {
                return false;
            }
        }

        // Check for area match
        if (!areaCodeCriteria.isEmpty()) {
            if (!areaCodeCriteria.intMatch(labId.getAreaCode())) {
                return false;
            }
        }

        return true; // Default: if all conditions are empty then there's a match
    }

    /**
     * Adds the alternate country code of JPN/JAP and GER/DDR when only one of the pair is selected.
     */
    public LabCriteria specialCases_JPN_GER() {
        // Special case JPN/JAP
        if (countryCodeCriteria != null) {
            // All four flags are computed before any addPattern() call, so adding one code cannot
            // change the other tests. Running this twice adds nothing more.
            boolean bJPN = countryCodeCriteria.stringMatch("JPN", false);
            boolean bJAP = countryCodeCriteria.stringMatch("JAP", false);
            boolean bGER = countryCodeCriteria.stringMatch("GER", false);
            boolean bDDR = countryCodeCriteria.stringMatch("DDR", false);

            if (bJPN && !bJAP) {
                countryCodeCriteria.addPattern("JAP");
            }
            if (bJAP && !bJPN) {
                countryCodeCriteria.addPattern("JPN");
            }

            if (bGER && !bDDR) {
                countryCodeCriteria.addPattern("DDR");
            }
            if (bDDR && !bGER) {
                countryCodeCriteria.addPattern("GER");
            }
        }

        // The criteria is modified in place, and this is returned only to allow call chaining.
        return this;
    }
}
