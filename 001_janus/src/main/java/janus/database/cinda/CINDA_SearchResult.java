/*
 * Wraps one CINDA line as a read-only table row and can turn its reference into the parameters of
 * a follow-up search. getValueAt maps column indexes to line fields in the order the
 * CINDA_SearchResults arrays expect. getOpenObject picks a builder from the reference type code,
 * and the two private builders fill EXFOR or ENDF criteria from the reference text plus the line's
 * material, incident particle and institute.
 */
package janus.database.cinda;

import janus.database.DataTypeId;
import janus.database.endf.SearchOpenENDFSearchParameters;
import janus.database.exfor.SearchOpenEXFORSearchParameters;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchResult;
import janus.format.cinda.data.CINDA_Line;
import janus.format.cinda.data.reference.CINDA_Reference;

/**
 * One row of a CINDA search result table: a CINDA line.
 * <p>
 * A line whose reference is EXFOR data opens as an EXFOR search: for the given entry (and
 * subentry) or, when the entry number is 00000 (data not yet in EXFOR), for the material,
 * incident particle and institute of the line. A line whose reference is an evaluated data library
 * opens as an ENDF search for the material and incident particle in that library, named as in
 * CINDA. Other lines open nothing.
 */
public class CINDA_SearchResult implements SearchResult {
    public static final long serialVersionUID = 5350643909130537284L;

    private final CINDA_Line line;

    public CINDA_SearchResult(CINDA_Line line) {
        this.line = line;
    }

    public CINDA_Line getLine() {
        return line;
    }

    /**
     * @return the line as written in a CINDA file
     */
    public String toCINDALineString() {
        return line.getCINDAString();
    }

    /**
     * Column order must stay in step with the CINDA_SearchResults headers and classes.
     */
    public Object getValueAt(int columnIndex) {
        // Only indexes 0 to 11 are handled; 12 or -1 falls past the switch into the
        // RuntimeException.
        switch (columnIndex) {
            case 0 : return line.getMaterialId();
            case 1 : return line.getReactionIn();
            case 2 : return line.getReactionOut();
            case 3 : return line.getQuantityCode();
            case 4 : return line.getEnergyMin();
            case 5 : return line.getEnergyMax();
            case 6 : return line.getWorkType();
            case 7 : return line.getInstituteCode();
            case 8 : return line.getReference();
            case 9 : return line.getComments();
            case 10 : return line.getBlockNumber();
            case 11 : return line.getSequenceNumber();
        }
        throw new RuntimeException(getClass() + ".getValueAt(" + columnIndex + ") : bad value for columnIndex");
    }

    public boolean isCellEditable(int columnIndex) {
        return false;
    }

    public SearchOpenObject getOpenObject() {
        CINDA_Reference reference = line.getReference();
        // A line without a reference has nothing to open.
        if (reference == null) {
            return null;
        }
        // Type codes '0' and '4' build an EXFOR search and '3' an ENDF search, from the reference
        // text trimmed of padding. Any other code returns null.
        switch (reference.getReferenceType().getReferenceTypeCode()) {
            case '0' :
            case '4' :
                return buildEXFORSearchParameters(reference.getCINDAString().trim());
            case '3' :
                return buildENDFSearchParameters(reference.getCINDAString().trim());
            default :
                return null;
        }
    }

    /**
     * @param exforReference "EXFORiiiii." or "EXFORiiiii.sss"
     */
    private SearchOpenObject buildEXFORSearchParameters(String exforReference) {
        // Shorter text, or text with another prefix, cannot hold a five-character accession
        // number, so nothing opens.
        if (!exforReference.startsWith("EXFOR") || exforReference.length() < 10) {
            return null;
        }
        SearchOpenEXFORSearchParameters result = new SearchOpenEXFORSearchParameters();
        // These are characters 5 to 9, right after "EXFOR"; for "EXFOR12345.002" this is "12345".
        String accessionNumber = exforReference.substring(5, 10);
        if (!"00000".equals(accessionNumber)) {
            result.getAccessionNumberCriteria().addPattern(accessionNumber);
            // Reads past the dot at index 10. "EXFOR12345.002" has length 14, so "002" becomes
            // subaccession point 2, while "EXFOR12345." has length 11 and adds none. Non-digit
            // text there throws NumberFormatException.
            if (exforReference.length() > 11) {
                result.getSubaccessionNumberCriteria().addPoint(Integer.parseInt(exforReference.substring(11)));
            }
            // A known entry is searched by its number alone, ignoring the line's material and
            // particle.
            return result;
        }
        // For entry 00000 each criterion is added only when the line has that field, so a line
        // with none of them yields parameters with no criteria.
        if (line.getMaterialId() != null) {
            result.getTargetMaterialCriteria().initWith(line.getMaterialId(), true);
        }
        if (line.getReactionIn() != null) {
            result.getIncidentParticleCriteria().addPattern(line.getReactionIn());
        }
        if (line.getInstituteCode() != null) {
            // The institute is matched by the key of its code.
            result.getInstituteCriteria().getLabCodeCriteria().addPattern(line.getInstituteCode().getKey());
        }
        return result;
    }

    /**
     * @param libraryName the library as named in CINDA
     */
    private SearchOpenObject buildENDFSearchParameters(String libraryName) {
        SearchOpenENDFSearchParameters result = new SearchOpenENDFSearchParameters();
        // The trimmed reference text becomes the dataset pattern as it is.
        result.getDatasetCriteria().addPattern(libraryName);
        if (line.getMaterialId() != null) {
            result.getMaterialCriteria().initWith(line.getMaterialId(), true);
        }
        // the incident particles of CINDA are coded as the datatypes, e.g. "N"
        if (line.getReactionIn() != null && DataTypeId.getInstance(line.getReactionIn()) != null) {
            result.getDatatypeCriteria().addPattern(line.getReactionIn());
        }
        return result;
    }
}
