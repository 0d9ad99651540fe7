package janus.format.endf.data.resonances;

import janus.data.Data;
import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.math.bd.BigDecimal;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Isotope resonances data.<br>
 * It provides an access to resonances data for the given isotope.
 *
 */
public class IsotopeResonancesData
        extends DataNode {

    /** Serial Version Id */
    public static final long serialVersionUID=5350643909130537284L;

    /**
     * Id of this node.
     */
    public static class Id
        extends DataNodeId {
            
        /** Serial Version Id */
        public static final long serialVersionUID=5350643909130537284L;

        /**
         * Isotope.
         */
        private IsotopeMaterialId isotopeId;

        /**
         * Index of this isotope in the ENDF MAT.
         */
        private int iIsotope;

        /**
         * Constructor.
         * @param	isotopeId	Isotope.
         * @param	iIsotope	Index of this isotope in the ENDF MAT.
         */
        public Id(IsotopeMaterialId isotopeId,
                int iIsotope) {
            super();
            this.isotopeId = isotopeId;
            this.iIsotope = iIsotope;
        }

        /**
         * Test object equality.
         * @param	o	Object to compare to.
         * @return	True if both objects are equal.
         */
        public boolean equals(Object o) {
            if(o == this) {
                return true;
            }
            if(!(o instanceof Id)) {
                return false;
            }
            Id oId = (Id)o;
            // Equality needs both the same index and an equal isotope. A null isotopeId here
            // throws NullPointerException.
            return iIsotope==oId.iIsotope
                    && isotopeId.equals(oId.isotopeId);
        }

        /**
         * Compare to another Id of same class.
         * @param	o	Object to compare to.
         * @return	0 if equals, < 0 if this is before, > 0 if this is after.
         */
        public int compareTo(Object o) {
            if(o == this) {
                return 0;
            }
            if(!(o instanceof Id)) {
                // An Id of another class is ordered by the superclass rule.
                return super.compareTo(o);
            }
            Id oId = (Id)o;
            int result = isotopeId.compareToSameClass(oId.isotopeId);
            if(result != 0)
                return result;
            // Ordering is by isotope first, then by index within the MAT.
            return iIsotope - oId.iIsotope;
        }

        /**
         * Get a text string representing this data Id.
         * @return      Text string representing this data Id.
         */
        public String toString() {
            // The index is not part of this text, so Ids that differ only by index print the same.
            // code() tells them apart.
            return "Isotope "+isotopeId.toString()
                    ;
        }

        /**
         * Get the code representing this object.
         * @return	Code representing this object.
         */
        public String code() {
            // The form is res_isotope(<isotope code>,<index>), which decode parses back.
            return "res_isotope("+isotopeId.code()
                    +","+iIsotope
                    +")";
        }

        /**
         * Get the data Id from a code.
         * @param   str   Data code.
         * @return  Data Id es represented by the code or null if code not
         * matching.
         */
        public static DataId decode(String str) {
            // The greedy group runs up to the last comma, so an isotope code that has commas still
            // parses. The index must be digits only.
            Pattern pat = Pattern.compile("res_isotope\\((.*),(\\d+)\\)");
            Matcher mat = pat.matcher(str);
            if(mat.matches()) {
                String isoStr = mat.group(1);
                int iIsotope = Integer.parseInt(mat.group(2));
                try {
                    IsotopeMaterialId isoId
                            = (IsotopeMaterialId)MaterialId.decode(isoStr);
                    return new Id(isoId,iIsotope);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Isotope.
     */
    private IsotopeMaterialId isotopeId;

    /**
     * Abundance of this isotope in the element.
     */
    private BigDecimal abundance;

    /**
     * Constructor.
     * @param	isotopeId	Isotope.
     * @param	iIsotope	Index of this isotope in the ENDF MAT.
     * @param   abundance       Abundance of this isotope in the element.
     */
    public IsotopeResonancesData(IsotopeMaterialId isotopeId,
            int iIsotope,
            BigDecimal abundance,
            RangeResonancesData[] rangesData) {
        super(new Id(isotopeId,iIsotope));
        this.isotopeId = isotopeId;
        this.abundance = abundance;
        // Null entries are skipped; the array itself must not be null.
        for(int i=0 ; i<rangesData.length ; i++) {
            if(rangesData[i] != null) {
                addData(rangesData[i]);
            }
        }
    }

    /**
     * Get isotope id.
     * @return		Isotope id.
     */
    public IsotopeMaterialId getIsotopeId() {
        return isotopeId;
    }

    /**
     * Get ranges resonances data of this isotope.
     * @return		Ranges resonances data of this isotope.
     */
    public RangeResonancesData[] getRangesResonancesDatas() {
        // Only children that are RangeResonancesData are returned, in the order getDatas gives.
        // Each call builds a new array.
        Data[] datas = getDatas();
        Vector v = new Vector();
        for(int i=0 ; i<datas.length ; i++) {
            if(datas[i] instanceof RangeResonancesData)
                v.add(datas[i]);
        }
        RangeResonancesData[] result = new RangeResonancesData[v.size()];
        for(int i=0 ; i<v.size() ; i++)
            result[i] = (RangeResonancesData)v.get(i);
        return result;
    }
}
