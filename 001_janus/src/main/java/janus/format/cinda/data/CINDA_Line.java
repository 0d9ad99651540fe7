/*
 * Holds one CINDA record as a data leaf and writes it back out as a fixed-column CINDA text line.
 * Callers fill the fields through the setters. getCINDAString then lays them out in column order,
 * padding each to its width, and appends free keyword/value pairs at the end. Every line shares
 * the single ID, whose code is "cinda" and which decode maps back from that string. The nested
 * AdditionalInfo type is a comparable keyword/value pair ordered by keyword, then by value.
 */
package janus.format.cinda.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.dictionaries.cinda.CindaReaderCode;
import janus.data.dictionaries.cinda.NewCindaQuantityCode;
import janus.data.dictionaries.cinda.OldNewCindaQuantityCode;
import janus.data.dictionaries.cinda.WorkType;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.database.CompoundMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;
import janus.format.cinda.data.reference.CINDA_Reference;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.brametro.tools.StringToolbox;

public class CINDA_Line extends DataLeaf {

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * The private constructor leaves ID as the only instance created here, and equals treats any
     * Id as equal to any other Id.
     */
    public static class Id extends DataLeafId {

        public static final long serialVersionUID = 5350643909130537284L;
        
        private Id() {
        }
        
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Id)) {
                return false;
            }
            Id oId = (Id)o;
            return true;
        }
        
        public String toString() {
            return "CINDA";
        }

        public String code() {
            return "cinda";
        }
        
        /**
         * Matches only the exact string returned by code(), not toString()'s "CINDA". Anything
         * else, including null, gives null, because the literal's equals accepts a null argument.
         */
        public static DataId decode(String str) {
            return "cinda".equals(str) ? CINDA_Line.ID : null;
        }
        
    }
    
    public static final Id ID = new Id();

    private int lineNumber;
    private char operation;
    private MaterialId materialId;
    private String reactionIn;
    private String reactionOut;
    private NewCindaQuantityCode quantityCode;
    private InstituteCode instituteCode;
    private String blockNumber;
    /**
     * A null value is written as blank columns by getCINDAString.
     */
    private Integer sequenceNumber;
    private int hierarchy;
    private WorkType workType;
    private CindaReaderCode readerCode;
    private CINDA_Energy energyMin;
    private CINDA_Energy energyMax;
    private CINDA_Reference reference;
    private String comments;
    private Date modificationDate;
    private OldNewCindaQuantityCode oldQuantityCode;
    /**
     * A raw TreeMap keyed by keyword strings, so the extra pairs come out in ascending keyword
     * order in getCINDAString.
     */
    private Map additionalInfos = new TreeMap();

    /**
     * Keyword and value must both be non-null, because equals, hashCode and compareTo dereference
     * them.
     */
    public static class AdditionalInfo implements Comparable {

        private String keyword;
        private String value;

        public AdditionalInfo(String keyword, String value) {
            this.keyword = keyword;
            this.value = value;
        }

        public boolean equals(Object o) {
            if (!(o instanceof AdditionalInfo)) {
                return false;
            }
            AdditionalInfo other = (AdditionalInfo)o;
            return keyword.equals(other.keyword) && value.equals(other.value);
        }

        public int hashCode() {
            int multiplier = 37;
            // Agrees with equals because it uses the same two fields; for example, keyword hash 1
            // and value hash 2 give 1 + 37*2 = 75.
            return keyword.hashCode() + multiplier*value.hashCode();
        }

        /**
         * Orders by keyword, then by value on a tie. Comparing with anything that is not an
         * AdditionalInfo throws IllegalArgumentException.
         */
        public int compareTo(Object o) {
            if (!(o instanceof AdditionalInfo)) {
                throw new IllegalArgumentException();
            }
            AdditionalInfo other = (AdditionalInfo)o;
            int diff = keyword.compareTo(other.keyword);
            if (diff == 0) {
                diff = value.compareTo(other.value);
            }
            return diff;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getValue() {
            return value;
        }

    }

    public CINDA_Line() {
        super(ID);
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public char getOperation() {
        return operation;
    }

    public void setOperation(char operation) {
        this.operation = operation;
    }

    public MaterialId getMaterialId() {
        return materialId;
    }

    public void setMaterialId(MaterialId materialId) {
        this.materialId = materialId;
    }

    public String getReactionIn() {
        return reactionIn;
    }

    public void setReactionIn(String reactionIn) {
        this.reactionIn = reactionIn;
    }

    public String getReactionOut() {
        return reactionOut;
    }

    public void setReactionOut(String reactionOut) {
        this.reactionOut = reactionOut;
    }

    public NewCindaQuantityCode getQuantityCode() {
        return quantityCode;
    }

    public void setQuantityCode(NewCindaQuantityCode quantityCode) {
        this.quantityCode = quantityCode;
    }

    public InstituteCode getInstituteCode() {
        return instituteCode;
    }

    public void setInstituteCode(InstituteCode instituteCode) {
        this.instituteCode = instituteCode;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public CindaReaderCode getReaderCode() {
        return readerCode;
    }

    public void setReaderCode(CindaReaderCode readerCode) {
        this.readerCode = readerCode;
    }

    public CINDA_Energy getEnergyMin() {
        return energyMin;
    }

    public void setEnergyMin(CINDA_Energy energyMin) {
        this.energyMin = energyMin;
    }

    public CINDA_Energy getEnergyMax() {
        return energyMax;
    }

    public void setEnergyMax(CINDA_Energy energyMax) {
        this.energyMax = energyMax;
    }

    public CINDA_Reference getReference() {
        return reference;
    }

    public void setReference(CINDA_Reference reference) {
        this.reference = reference;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public OldNewCindaQuantityCode getOldQuantityCode() {
        return oldQuantityCode;
    }

    public void setOldQuantityCode(OldNewCindaQuantityCode oldQuantityCode) {
        this.oldQuantityCode = oldQuantityCode;
    }

    /**
     * Returns null when the keyword was never set.
     */
    public String getAdditionalValue(String keyword) {
        return (String)additionalInfos.get(keyword);
    }

    /**
     * A keyword already present has its value replaced. A null keyword is rejected by the TreeMap
     * with NullPointerException.
     */
    public void setKeywordAndValue(String keyword, String value) {
        additionalInfos.put(keyword, value);
    }

    /**
     * A short debug form showing only block, sequence and material; null fields print as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Block=");
        sb.append(blockNumber);
        sb.append(" seq=");
        sb.append(sequenceNumber);
        sb.append(" materialId=");
        sb.append(materialId);
        return sb.toString();
    }

    /**
     * @return the string in CINDA format used to represent this CINDA_Line
     */
    public String getCINDAString() {
        // materialId, energyMin, energyMax, reference and modificationDate are dereferenced
        // unconditionally, so they must be set before this is called. Null code fields and a null
        // sequenceNumber fall back to blanks.
        StringBuffer cindaLine = new StringBuffer();
        cindaLine.append(operation);
        // The material columns depend on its type. Types 1, 2 and 4 are cast to natural, isotope
        // and compound ids and write Z in 3 columns. Type 5 writes 999 followed by the special
        // code, and any other type throws RuntimeException.
        switch (materialId.getType()) {
            case 1:
                NaturalMaterialId naturalId = (NaturalMaterialId)materialId;
                cindaLine.append(StringToolbox.rightJustisfy(naturalId.getZ(), 3, ' '));
                // These 4 characters fill the same columns as the 3-wide mass number plus the
                // 1-wide state written for isotopes, with a zero mass and a blank state.
                cindaLine.append("  0 ");
                break;
            case 2:
                IsotopeMaterialId isotopeId = (IsotopeMaterialId)materialId;
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getZ(), 3, ' '));
                cindaLine.append(StringToolbox.rightJustisfy(isotopeId.getA(), 3, ' '));
                // State 0 becomes a blank, and any other state is appended as its decimal digits,
                // which keeps the column one wide only for states 1 to 9.
                if (isotopeId.getState() == 0) {
                    cindaLine.append(' ');
                } else {
                    cindaLine.append(isotopeId.getState());
                }
                break;
            case 4:
                CompoundMaterialId compoundId = (CompoundMaterialId)materialId;
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getZ(), 3, ' '));
                // The compound code takes the 3 mass-number columns, and a blank fills the state
                // column.
                cindaLine.append(StringToolbox.rightJustisfy(compoundId.getCompoundCode(), 3, ' '));
                cindaLine.append(' ');
                break;
            case 5:
                SpecialMaterialId specialId = (SpecialMaterialId)materialId;
                // 999 fills the Z columns. The special code and a blank follow without padding, so
                // the width of this part depends on the code's length.
                cindaLine.append(999);
                cindaLine.append(specialId.getCode());
                cindaLine.append(' ');
                break;
            default:
                throw new RuntimeException("unexpected materialId in CINDA [" + materialId + "]");
        }
        cindaLine.append(reactionIn);
        cindaLine.append(',');
        // reactionIn, the comma and reactionOut share 15 columns. With reactionIn "N", the comma
        // takes one more and reactionOut gets 15 - 1 - 1 = 13 columns.
        cindaLine.append(StringToolbox.leftJustisfy(reactionOut, 15 - reactionIn.length() - 1, ' '));
        cindaLine.append(StringToolbox.leftJustisfy((quantityCode != null ? quantityCode.getKey() : ""), 4, ' '));
        cindaLine.append(StringToolbox.leftJustisfy((instituteCode != null ? instituteCode.getKey() : ""), 7, ' '));
        cindaLine.append(StringToolbox.rightJustisfy(blockNumber, 5, ' '));
        cindaLine.append(StringToolbox.rightJustisfy((sequenceNumber != null ? String.valueOf(sequenceNumber) : ""), 4, ' '));
        // hierarchy is appended as plain decimal digits with no padding, so it stays one column
        // wide only for 0 to 9.
        cindaLine.append(hierarchy);
        // A missing work type still takes one blank column.
        cindaLine.append(workType != null ? workType.getKey() : " ");
        cindaLine.append(StringToolbox.leftJustisfy((readerCode != null ? readerCode.getKey() : ""), 2, ' '));
        cindaLine.append(energyMin.getCINDAString());
        cindaLine.append(energyMax.getCINDAString());
        // The reference type code and a comma come before the reference text, which is padded to
        // 21 columns, followed by its date padded to 6.
        cindaLine.append(reference.getReferenceType().getReferenceTypeCode());
        cindaLine.append(',');
        cindaLine.append(StringToolbox.leftJustisfy(reference.getCINDAString(), 21, ' '));
        cindaLine.append(StringToolbox.leftJustisfy(reference.getReferenceDate().getCINDAString(), 6, ' '));
        cindaLine.append(StringToolbox.leftJustisfy(comments, 38, ' '));
        // The date is written as the year, then month and day each zero-padded to 2 digits, with
        // fields taken in the default time zone. Calendar.MONTH counts from 0, so March's 2
        // becomes "03".
        Calendar cal = new GregorianCalendar();
        cal.setTime(modificationDate);
        cindaLine.append(cal.get(Calendar.YEAR));
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.MONTH) + 1, 2, '0'));
        cindaLine.append(StringToolbox.rightJustisfy(cal.get(Calendar.DATE), 2, '0'));
        cindaLine.append(StringToolbox.leftJustisfy((oldQuantityCode != null ? oldQuantityCode.getKey() : ""), 3, ' '));
        //
        // add additionalInfos if any
        //
        if (!additionalInfos.isEmpty()) {
            Iterator it = additionalInfos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                cindaLine.append(";#");
                cindaLine.append(entry.getKey());
                cindaLine.append('=');
                cindaLine.append(entry.getValue());
            }
        }
        return cindaLine.toString();
    }

}

/* EOF */
